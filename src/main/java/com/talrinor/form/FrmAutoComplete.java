/*
 * Builds a labelled form field whose text box suggests entries from a server endpoint, keeping the
 * chosen entry's id in value apart from the text the user sees. The constructor wires an
 * AutocompleteAdapter whose endpoint and extra query come from the payload, then seeds value, the
 * shown label and the hint. Picking a suggestion in onItemClick stores the id, reports the value
 * and label pair through listenToDataChange, and may open the resident permission screen. Emptying
 * the text clears value, but typed text that is never picked leaves value as it was.
 */
package com.talrinor.form;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.app.VisitorPermissionOfResident;

import app.support.CrashReporter;
import app.support.ViewInflater;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmAutoComplete extends FormWidget implements AdapterView.OnItemClickListener {

  private AutoCompleteTextView _input;
  /**
   * Starts as "" and changes only through setValue or the payload seed, so getValue returns the
   * last picked or seeded id, not the typed text.
   */
  private String value = "";

  @Override
  public boolean getHasPreviewLabel() {
    return true;
  }

  @Override
  public String getPreviewLabel() {
    return preview_label;
  }

  @Override
  public String getValue() {
    return value;
  }

  public FrmAutoComplete(FrmActivity context, final JSONObject payload) throws JSONException {
    super(context, payload);
    final TextView label = new TextView(context);
    label.setText(getDisplayText());
    LinearLayout.LayoutParams params = FrmObject.defaultLayoutParams;
    label.setLayoutParams(params);

    _input = ViewInflater.inflateAutoCompleteTextView(context);
    _input.setLayoutParams(params);

    final AutocompleteAdapter adapter =
        new AutocompleteAdapter(context, android.R.layout.simple_dropdown_item_1line) {
          @Override
          String getEndpointPath() {
            String apicall = "";
            try {
              if (payload.has("apicall")) {
                apicall = payload.getString("apicall");
                apicall = "/api/" + apicall;
              } else if (payload.has("source")) {
                apicall = payload.getString("source");
              }
            } catch (JSONException e) {
              CrashReporter.reportException(e);
            }
            return apicall;
          }

          @Override
          public String getExtraParams() {
            if (payload.has("query_string")) {
              try {
                return payload.getString("query_string");
              } catch (Exception ex) {
                CrashReporter.reportException(ex);
              }
              return null;
            }
            return null;
          }
        };

    _input.setOnItemClickListener(this);

    _input.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().equals("")) {
              // clear the selected value when the text is emptied
              setValue("");
            }
          }

          @Override
          public void afterTextChanged(Editable s) {}

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });

    _input.setAdapter(adapter);

    // The literal string "null" counts as no value, so value stays "".
    if (payload.has("value")) {
      if (!payload.getString("value").equals("null")) {
        value = payload.getString("value");
      }
    }
    // The label goes both into the text box and into preview_label, so the preview matches before
    // any pick is made.
    if (payload.has("valueLabel")) {
      _input.setText(payload.getString("valueLabel"));
      preview_label = payload.getString("valueLabel");
    }
    if (payload.has("hint")) {
      _input.setHint(payload.getString("hint"));
    }
    _input.setContentDescription(context.getString(R.string.frm_autocomplete));
    _layout.addView(label);
    _layout.addView(_input);
  }

  /**
   * Stores the id only; the text box and preview label are left alone and no listener is told.
   */
  @Override
  public void setValue(String value) {
    Logger.e("autocomplete", "Property: " + getPropertyName() + " Value set to: " + value);
    this.value = value;
  }

  /**
   * Expects a "value" key; without it the exception is caught and neither value nor the listener
   * changes. The listener gets the whole object, label included.
   */
  public void setValue(JSONObject value) {
    try {
      setValue(value.getString("value"));
      listenToDataChange(value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setHint(String hint) {
    _input.setHint(hint);
  }

  @Override
  public void setPreviewLabel(String label) {
    Logger.e("autocomplete", "SETTING INPUT PREVIEW LABEL");
    _input.setText(label);
    preview_label = label;
  }

  @Override
  public void setViewOnly() {
    _input.setEnabled(false);
  }

  /**
   * Reads the id and label at the clicked position from the adapter and passes them on as one JSON
   * object.
   */
  @Override
  public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
    try {
      String value = ((AutocompleteAdapter) adapterView.getAdapter()).getValueAt(position);
      String valueLabel = ((AutocompleteAdapter) adapterView.getAdapter()).getLabel(position);
      JSONObject value_label = new JSONObject();
      value_label.put("value", value);
      value_label.put("valueLabel", valueLabel);
      setValue(value_label);
      Logger.e("autocomplete", "Label=" + valueLabel);
      Logger.e("autocomplete", "Label=");
      preview_label = valueLabel;
      // The permission screen opens only when all three hold: the hosting activity's simple class
      // name is VisitorCheckInActivity, the payload's apicall is the resident endpoint, and the
      // item carries a non-empty resident id.
      if (activity.getClass().getSimpleName().equals("VisitorCheckInActivity")
          && (payload.has("apicall")
              && payload.getString("apicall").equals("patrol_resident/BuildingResidentautocomplete"))
          && !((AutocompleteAdapter) adapterView.getAdapter()).getResidentId(position).equals("")) {
        if (isFragmentWidget) {
          Intent intent =
              new Intent(fragment.getActivity(), VisitorPermissionOfResident.class);
          // The id is handed over through a static field, set before startActivity is called.
          VisitorPermissionOfResident.residentId =
              ((AutocompleteAdapter) adapterView.getAdapter()).getResidentId(position);
          fragment.getActivity().startActivity(intent);
        } else {
          Intent intent = new Intent(activity, VisitorPermissionOfResident.class);
          VisitorPermissionOfResident.residentId =
              ((AutocompleteAdapter) adapterView.getAdapter()).getResidentId(position);
          activity.startActivity(intent);
        }
      }
    } catch (JSONException e) {
      // A JSON failure leaves the field unselected: value and preview label are both cleared.
      e.printStackTrace();
      setValue("");
      preview_label = "";
    }
  }

  /**
   * Clears the id and reports "" to the listener, unlike setValue(String), which reports nothing.
   */
  public void setDefaultValue() {
    setValue("");
    listenToDataChange("");
  }
}
