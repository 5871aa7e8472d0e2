/*
 * Shows one segmented control button, labelled with the display text, in a horizontal row;
 * getValue always returns "" and setValue ignores its input, so the widget holds no value of its
 * own.
 */
package com.talrinor.form;

import android.widget.LinearLayout;

import com.talrinor.app.R;
import com.talrinor.app.widgets.SegmentedControlButton;

import app.support.ViewInflater;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmCheckBoxComplianceRadio extends FormWidget {

  private SegmentedControlButton _checkbox;
  protected int _priority;

  @Override
  public String getValue() {
    return "";
  }

  public FrmCheckBoxComplianceRadio(FrmActivity context, JSONObject payload) throws JSONException {
    super(context, payload);
    _layout.setOrientation(LinearLayout.HORIZONTAL);
    _checkbox = ViewInflater.inflateSegmentedControlButton(context);
    _checkbox.setText(getDisplayText());
    _checkbox.setContentDescription(context.getString(R.string.frm_checkbox_compliance));
    _layout.addView(_checkbox);
  }

  @Override
  public void setValue(String value) {}

  @Override
  public void setViewOnly() {
    _checkbox.setEnabled(false);
  }
}
