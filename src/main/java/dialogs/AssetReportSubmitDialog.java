package dialogs;

import android.app.AlertDialog;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

/**
 * Last question before an asset incident report is sent for the chosen asset state: Continue
 * runs onContinue, Cancel runs onCancel. Either way the caller submits the report.
 */
public class AssetReportSubmitDialog {
    public CommonActivity activity;
    public String assetState;
    public Runnable onContinue;
    public Runnable onCancel;

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(assetState)
                .setMessage(R.string.report_description)
                .setCancelable(false)
                .setPositiveButton(R.string.continue_text, (dialog, which) -> onContinue.run())
                .setNegativeButton(R.string.cancel, (dialog, which) -> onCancel.run())
                .show();
    }
}
