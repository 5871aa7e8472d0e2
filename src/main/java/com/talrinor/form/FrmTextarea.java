/*
 * Multi-line text widget inflated from a layout with a title, an EditText and a zoom button that
 * opens the text in a full-screen TextEditDialog. Edits made in the dialog are written back into
 * the EditText, so getValue and the auto-save watcher see them like typed text. Only the value and
 * hint payload keys are read here. reCast turns a BARCODE_MULTI subType into FrmBarcodeMulti.
 */
package com.talrinor.form;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talrinor.app.R;

import app.support.CrashReporter;
import app.support.ViewInflater;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmTextarea extends FormWidget {

    private EditText _input;
    /**
     * Read when the zoom button is clicked, not when the listener is built, so a later setViewOnly
     * also makes the dialogs opened after it read-only.
     */
    private boolean isEditable = true;

    public final String SUBTYPE_BARCODE_MULTI = "BARCODE_MULTI";

    public FrmTextarea(final FrmActivity activity, JSONObject payload) throws JSONException {
        super(activity, payload);

        final View v = ViewInflater.inflateTextArea(activity);
        ((TextView)v.findViewById(R.id.title)).setText(getDisplayText());
        _input = (EditText)v.findViewById(R.id.text);
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        if(payload.has("value") && !payload.getString("value").equals("null"))
        {
            _input.setText(payload.getString("value"));
        }

        if(payload.has("hint"))
        {
            _input.setHint(payload.getString("hint"));
        }

        // The dialog gets a snapshot of the current text. Each change in the dialog calls setText
        // here, which also fires the auto-save watcher when one is attached.
        v.findViewById(R.id.zoom).setOnClickListener(view -> new TextEditDialog(
                activity,
                getDisplayText(),
                _input.getText().toString(),
                isEditable,
                text -> _input.setText(text)
        ).show());

        _layout.addView(v);

        _input.setContentDescription(activity.getString(R.string.frm_textArea));

        if(isAutoSaveEnabled()){
            _input.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                public void afterTextChanged(Editable s) {
                    listenToDataChange(s.toString());
                }
            });
        }

    }

    public void setHint(String hint) {

        _input.setHint(hint);
    }

    @Override
    public void setIsCommentForm() {
        // Replaces any filters already on the field with a 256-character limit.
        _input.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(256)
        });
    }

    @Override
    public void setViewOnly() {
        isEditable = false;
        // Removing the key listener blocks typing but keeps the field enabled, unlike FrmText,
        // which disables its input.
        _input.setKeyListener(null);
    }

    public void setValue(String _value) {
        _input.setText(_value);
    }

    @Override
    public FormWidget reCast() {
        try {
            if(    payload.has("subType")
                    && payload.getString("subType")!=null
                    && payload.getString("subType").equals(SUBTYPE_BARCODE_MULTI)){
                return new FrmBarcodeMulti(activity, payload);
            }
            return super.reCast();
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            return this;
        }
    }

    @Override
    public String getValue() {
        // Returns an empty string, never null, when the field has no Editable.
        return _input.getText() == null ? "" : _input.getText().toString();
    }

}
