/*
 * Shows a labelled text field for a barcode next to a scan button; the field's text is the value,
 * filled by typing, from the payload, or through setValue. Pressing the button turns the
 * flashLight setting off, starts BarcodeScanner for the widget's fragment or activity, and records
 * this field's name as that host's currentField.
 */
package com.talrinor.form;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.app.settings.LocalSetting;

import app.support.CrashReporter;
import app.support.ViewInflater;

import org.json.JSONException;
import org.json.JSONObject;

import com.talrinor.app.barcode.BarcodeScanner;

public class FrmBarcode extends FormWidget {
  private EditText _input;

  @Override
  public String getValue() {
    // Returns "" rather than null when the field has no text.
    if (_input.getText() == null) return "";
    return _input.getText().toString();
  }

  public FrmBarcode(final FrmActivity context, final JSONObject payload) throws JSONException {
    super(context, payload);
    final TextView label = new TextView(context);
    label.setText(getDisplayText());
    LinearLayout.LayoutParams params = FrmObject.defaultLayoutParams;
    label.setLayoutParams(params);
    LinearLayout barcodeLayout = ViewInflater.inflateLinearLayout(context);
    _input = (EditText) barcodeLayout.findViewById(R.id.field_barcode);
    barcodeLayout.setLayoutParams(params);
    _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
    _input.setEnabled(true);
    _input.setContentDescription(context.getString(R.string.frm_barcode));
    barcodeLayout.setOrientation(LinearLayout.HORIZONTAL);
    Button _photo = (Button) barcodeLayout.findViewById(R.id.barcode_button);
    _photo.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {

            // The stored flash setting is reset to "0" before every scan.
            LocalSetting.setSharedSettings(activity, "flashLight", "0");

            if (isFragmentWidget) {
              BarcodeScanner cameraFile = new BarcodeScanner(context, fragment);
              cameraFile.startScan(82892);
              try {
                fragment.currentField = payload.getString("name");
              } catch (JSONException e) {
                CrashReporter.reportException(e);
              }
            } else {
              BarcodeScanner cameraFile = new BarcodeScanner(context);
              cameraFile.startScan(82892);
              try {
                activity.currentField = payload.getString("name");
              } catch (JSONException e) {
                CrashReporter.reportException(e);
              }
            }
          }
        });
    // A payload value of the literal string "null" leaves the field empty.
    if (payload.has("value") && !payload.getString("value").equals("null"))
      _input.setText(payload.getString("value"));
    if (payload.has("hint")) {
      _input.setHint(payload.getString("hint"));
    }
    _layout.addView(label);
    _layout.addView(barcodeLayout);
  }

  @Override
  public void setValue(String value) {
    // Replaces the text outright and does not call listenToDataChange.
    _input.setText(value);
  }

  @Override
  public void setHint(String hint) {
    _input.setHint(hint);
  }

  @Override
  public void setViewOnly() {
    _input.setEnabled(false);
  }
}
