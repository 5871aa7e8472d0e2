/*
 * Single-line text widget: a label plus an EditText configured from the payload's disable,
 * subType, caps, value and hint keys. getValue reads the current text, and setValue and setHint
 * write to the same field. When auto-save is on, every edit is passed to listenToDataChange.
 * reCast swaps in a barcode widget when the payload asks for one.
 */
package com.talrinor.form;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.app.R;

import app.support.CrashReporter;
import app.support.ViewInflater;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmText extends FormWidget {

    private EditText _input;

    public final String SUBTYPE_BARCODE = "BARCODE";

    private boolean isDisable = false;

    public FrmText(final FrmActivity activity, JSONObject payload) throws JSONException {
        super(activity, payload);

        TextView text = new TextView(activity);
        text.setText(this.getDisplayText());
        // The label and the input share the single defaultLayoutParams object from FrmObject.
        LinearLayout.LayoutParams params = FrmObject.defaultLayoutParams;
        text.setLayoutParams(params);

        if (payload.has("disable")) {
            isDisable = payload.getBoolean("disable");
        }

        // The disable flag must be read before this call, since it is passed to createEditText and
        // also decides whether setDisable runs below.
        _input = ViewInflater.createEditText(activity, isDisable);
        _input.setLayoutParams(params);

        if (isDisable) {
            setDisable();
        }

        // Signed decimal input, so values such as -3.5 can be typed.
        if (payload.has("subType") && "NUMBER".equals(payload.getString("subType"))) {
            _input.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // Any caps value other than the strings null and false turns on word capitalisation.
        // Because setInputType replaces the whole type, it also overrides the number type set
        // above when both keys are given.
        if(payload.has("caps") && !payload.getString("caps").equals("null")
                && !payload.getString("caps").equals("false"))
        {
            _input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }

        // The literal string null counts as no value, so the field stays empty.
        if(payload.has("value") && !payload.getString("value").equals("null"))
        {
            _input.setText(payload.getString("value"));
        }

        if(payload.has("hint"))
        {
		_input.setHint(payload.getString("hint"));
	}

        _layout.addView(text);
        _layout.addView(_input);

        // Any subType at all, including NUMBER or BARCODE, gets the complex-text description.
        if (payload.has("subType")) {
            _input.setContentDescription(activity.getString(R.string.frm_complex_text));
        } else {
            _input.setContentDescription(activity.getString(R.string.frm_simple_text));
        }

        if(isAutoSaveEnabled()){
            _input.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                // Runs after each change, so every keystroke sends the full current text.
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
    public void setViewOnly() {

        _input.setEnabled(false);
    }

    public void setValue(String _value) {

        _input.setText(_value);
    }

    @Override
    public FormWidget reCast() {
        try {
            if(    payload.has("subType")
                    && payload.getString("subType")!=null
                    && payload.getString("subType").equals(SUBTYPE_BARCODE)){
                return new FrmBarcode(activity, payload);
            }
            return super.reCast();
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            return this;
        }
    }

    /**
     * The input is not switched off. Instead a tap release is consumed and shows a message, while
     * other touch events return false and still reach the field.
     */
    public void setDisable() {
        _input.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                activity.showMessage(activity.getString(R.string.disable_frm_msg));
                return true;
            }
            return false;
        });
    }

    @Override
    public String getValue() {
        // Never returns null: an absent Editable yields an empty string.
        return _input.getText() == null ? "" : _input.getText().toString();
    }
}
