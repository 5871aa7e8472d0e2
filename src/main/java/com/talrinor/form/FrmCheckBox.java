/*
 * Wraps a single checkbox whose value is "1" when checked and "0" otherwise, seeded from the
 * payload's "checked" key, or from "value" when that is absent.
 */
package com.talrinor.form;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talrinor.app.R;

import app.support.ViewInflater;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmCheckBox extends FormWidget {

  private CheckBox _checkbox;
  protected int _priority;

  @Override
  public String getValue() {
    return _checkbox.isChecked() ? "1" : "0";
  }

  public FrmCheckBox(FrmActivity context, JSONObject payload) throws JSONException {
    super(context, payload);
    _checkbox = ViewInflater.inflateCheckBox(context);
    _checkbox.setText(getDisplayText());
    _checkbox.setContentDescription(context.getString(R.string.frm_checkbox));

    _layout.addView(_checkbox);
    if (payload.has("checked")) setValue(payload.getString("checked"));
    else if (payload.has("value")) setValue(payload.getString("value"));
    // The listener is added only with auto-save on, and after the initial setValue so seeding
    // reports nothing; it reports "true" or "false", not "1" or "0".
    if (isAutoSaveEnabled()) {
      _checkbox.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              listenToDataChange(isChecked + "");
            }
          });
    }
  }

  @Override
  public void setValue(String value) {
    // Only "1" or "true" check the box; any other string unchecks it.
    _checkbox.setChecked(value.equals("1") || value.equals("true"));
  }

  @Override
  public void setViewOnly() {
    _checkbox.setEnabled(false);
  }
}
