/*
 * Full-screen bottom sheet that shows a title and a text field, reporting each edit through a
 * TextEntryListener when editable. The content view is built in show, so the views exist only
 * after show is called.
 */
package com.talrinor.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrinor.app.R;

public class TextEditDialog extends BottomSheetDialog {

    public interface TextEntryListener {
        void onTextEntered(String text);
    }

    private String title, text;
    private boolean editable;
    private EditText inputField;
    private TextEntryListener listener;

    public TextEditDialog(Context context, String title, String text, boolean editable, TextEntryListener listener) {
        super(context, R.style.FullScreenTheme);
        this.title = title;
        this.text = text;
        this.editable = editable;
        this.listener = listener;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    @Override
    public void show() {
        setContentView(getLayoutInflater().inflate(R.layout.dialog_text_edit, null));

        ((TextView) findViewById(R.id.title)).setText(title);
        inputField = (EditText) findViewById(R.id.text);
        inputField.setText(text);
        // Editable mode focuses the field and passes its whole text to the listener on every
        // change; read-only mode only stops the field taking focus.
        if (editable) {
            inputField.requestFocus();
            inputField.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    listener.onTextEntered(inputField.getText().toString());
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            inputField.setFocusable(false);
        }

        // The zoom button closes the dialog. Edits were already delivered as they were typed, so
        // nothing is sent on close.
        findViewById(R.id.zoom).setOnClickListener(this::onCloseClicked);

        super.show();
    }

}
