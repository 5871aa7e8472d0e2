/*
 * A multi-select form field built on MultiSpinner. The constructor fills an adapter with labels
 * and builds _propmap, a map from each label to its stored key, which the spinner uses to turn
 * selected labels into keys. Values go in and out as one string joined with the separator.
 * setSeparator re-applies the last string given to setValue, so changing the separator keeps the
 * selection. Bundled values take a separate spinner path for both reading and writing.
 */
package com.talrinor.form;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.app.widgets.MultiSpinner;

import app.support.CrashReporter;
import app.support.ViewInflater;
import logging.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrmMultiList extends FormWidget implements MultiSpinner.OnItemsSelectedListener {
    int TYPE_AUTOCOMPLETE = 3;
    private MultiSpinner _spinner;
    private Map<String, String> _propmap;
    /**
     * Empty by default, so values are joined without any delimiter until setSeparator is called.
     */
    private String separator = "";
    /**
     * Last string passed to setValue, kept so setSeparator can re-parse it with the new separator.
     */
    private String currentValue = "";

    public FrmMultiList(FrmActivity activity, JSONObject config) throws JSONException {
        super(activity, config);
        _propmap = new HashMap<String, String>();

        TextView label = new TextView(activity);
        label.setText(getDisplayText());
        label.setLayoutParams(FrmObject.defaultLayoutParams);
        _spinner = ViewInflater.inflateMultiSpinner(activity);
        _spinner.setSeparator(getSeparator());
        _spinner.setLayoutParams(FrmObject.defaultLayoutParams);

        // Type 0, meaning no recognised "listType", reads "list" as an array of objects with
        // "label" and "value".
        int _listType = 0;
        final int TYPE_STRINGS = 1;
        final int TYPE_KEYVAL = 2;
        if (config.has("listType"))
            if ("strings".equals(config.getString("listType")))
                _listType = TYPE_STRINGS;
        if (config.has("listType"))
            if ("keyVal".equals(config.getString("listType")))
                _listType = TYPE_KEYVAL;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 2131493083);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinner.setAdapter(adapter);
        _spinner.setContentDescription(activity.getString(R.string.test_report_multi_list));

        // An object such as {"r":"Red"} adds "Red" to the adapter and maps "Red" to "r". If two
        // keys share a label, the later key wins in the map. Key-value mode is switched on only
        // when at least one entry was read.
        if (_listType == TYPE_KEYVAL) {
            JSONObject listObj = config.getJSONObject("list");
            Iterator<String> keys = listObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String val = listObj.getString(key);
                adapter.add(val);
                _propmap.put(val, key);
            }
            if(_propmap.size() > 0) {
                _spinner.setKeyVal(_propmap);
                _spinner.useKeyValueMap = true;
            }
        } else {
            _spinner.useKeyValueMap = false;
            JSONArray listArr = config.getJSONArray("list");

            try {
                for (int i = 0; i < listArr.length(); i++) {
                    String itemLabel = "";
                    String key = "";
                    // For strings, label and key are the same text, so "Red" is stored as "Red".
                    if (_listType == TYPE_STRINGS) {
                        itemLabel = listArr.get(i).toString();
                        key = listArr.get(i).toString();
                    } else {
                        JSONObject obj = listArr.getJSONObject(i);
                        itemLabel = obj.getString("label");
                        key = obj.getString("value");
                    }
                    adapter.add(itemLabel);
                    _propmap.put(itemLabel, key);
                }
                _spinner.setKeyVal(_propmap);
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        }

        _layout.addView(label);
        _layout.addView(_spinner);
        // Items are set only after the adapter and key map are filled, and the initial value is
        // applied after that.
        _spinner.setItems(activity.getString(R.string.choose_from_list), this);

        if (config.has("value"))
            setValue(config.getString("value"));

        // With auto-save, every selection reports the joined value as a data change.
        if (isAutoSaveEnabled()) {
            _spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (getValue() != null)
                        listenToDataChange(getValue());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    private String getSeparator() {
        return separator;
    }

    @Override
    public String getValue() {
        return _spinner.joinSelectedValues(getSeparator());

    }

    /**
     * Only logs; the selection is read on demand through getValue.
     */
    @Override
    public void onItemsSelected(boolean[] selected) {
        Logger.e("selected", "Checking selected list");
    }

    public void setSeparator(String separator) {
        this.separator = separator;
        _spinner.setSeparator(separator);
        _spinner.restoreSelectedValues(currentValue);
    }

    @Override
    public void setValue(String value) {
        currentValue = value;
        _spinner.setSelectedValuesFromString(value);
    }

    @Override
    public void setViewOnly() {
        _spinner.setEnabled(false);
    }

    /**
     * A clean request reads the spinner's bundled form; otherwise it returns the separator-joined
     * value.
     */
    @Override
    public String getValue(boolean clean) {
        if(clean){
            return _spinner.getSelectedValuesFromBundle();
        }else{
            return getValue();
        }
    }

    /**
     * Bundled values go straight to the spinner and are not kept in currentValue, so a later
     * setSeparator restores the last plain value instead.
     */
    @Override
    public void setValue(String value, boolean bundledProperty) {
        if(!bundledProperty){
            setValue(value);
        }else{
            Logger.log("REPORT", value);
            _spinner.setSelectedValuesFromBundle(value);
        }
    }
}
