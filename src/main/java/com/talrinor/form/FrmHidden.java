/*
 * A form field whose whole layout is set to GONE, so a labelled text box carries a value through
 * the form without ever being shown. The value comes from the form element unless it is the text
 * "null", and later reads and writes go straight to the text box.
 */
package com.talrinor.form;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.ViewInflater;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmHidden extends FormWidget {

	private EditText _input;

	public FrmHidden(final FrmActivity activity, final JSONObject formElement) throws JSONException {
		super(activity, formElement);

		final TextView label = new TextView(activity);
		label.setText(getDisplayText());
		label.setLayoutParams(FrmObject.defaultLayoutParams);

		_input = ViewInflater.inflateEditText(activity);
		_input.setLayoutParams(FrmObject.defaultLayoutParams);
		_input.setImeOptions(EditorInfo.IME_ACTION_DONE);

		if (formElement.has("hint")) {
			_input.setHint(formElement.getString("hint"));
		}

		if (formElement.has("value") && !formElement.getString("value").equals("null")) {
			_input.setText(formElement.getString("value"));
		}

		_layout.addView(label);
		_layout.addView(_input);

		_layout.setVisibility(View.GONE);

	}

	@Override
	public String getValue() {
		if (_input.getText() == null) {
			// A missing text is reported as an empty string so callers always get a non-null
			// value.
			return "";
		}
		return _input.getText().toString();
	}

	@Override
	public void setHint(String hint) {
		_input.setHint(hint);
	}

	@Override
	public void setValue(String value) {
		_input.setText(value);
	}

	@Override
	public void setViewOnly() {

	}
}
