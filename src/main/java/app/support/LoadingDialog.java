/*
 * An indeterminate, non-cancelable progress dialog styled with the app theme and a transparent
 * window background. Its content is set to the loading_dialog layout when it is created.
 */
package app.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.talrinor.app.R;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressDialog create(Context context) {
        ProgressDialog dialog = new LoadingDialog(context, R.style.MyTheme);
        dialog.setIndeterminate(true);
        // Back presses and outside taps cannot close it, so the caller must call dismiss.
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);


    }
}
