/*
 * Lets the user pick one entry of a long list field, filtering by label, and returns the chosen
 * entry's label, value and JSON to the caller. The field arrives as a JSON string in the "field"
 * extra and is kept in the static fieldData, which prepareViews fills and getItems turns into the
 * list items. Cancel, back and a pick all clear fieldData, so the next launch parses its own extra
 * instead of reusing the last field.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import logging.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormLongListSearchActivity extends JSONFilterListActivity {

    // we'll store the field data for the current
    // field on this static variable
    public static JSONObject fieldData;

    /* 0 not specified, 1 strings , 2 keyVal */
    private int listType;
    private JSONArray items;

    private void parseList(JSONObject field) throws JSONException {
        // A keyVal "list" object becomes an array with each key as value, e.g. {"a":"Apple"} gives
        // [{"label":"Apple","value":"a"}]; other types use the "list" array as given.
        if (listType == 2) {
            JSONObject list = field.getJSONObject("list");
            Iterator<String> keys = list.keys();

            items = new JSONArray();
            while (keys.hasNext()) {
                String k = keys.next();
                String v = list.getString(k);
                JSONObject temp = new JSONObject();
                temp.put("label", v);
                temp.put("value", k);
                items.put(temp);
            }
        } else {
            items = field.getJSONArray("list");
        }
    }

    private void onCancelClicked(View view) {
        setResult(RESULT_CANCELED);
        fieldData = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        fieldData = null;
        super.onBackPressed();
    }

    private void loadFieldData() {
        // Data already present is kept; the extra is not parsed again.
        if (fieldData != null) return;

        Intent intent = getIntent();
        // Here we check if expected extra field had been passed
        String serializedField = intent.getStringExtra("field");
        // A missing extra shows an error toast and closes; unparsable JSON only prints the trace
        // and leaves fieldData null, so getItems returns an empty list.
        if (serializedField == null) {
            showToast(R.string.error);
            finish();
        } else try {
            fieldData = new JSONObject(serializedField);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareViews() {
        loadFieldData();
    }

    @Override
    public JSONArray getItems() {
        if (fieldData != null) {
            Logger.info("field", fieldData.toString());
            try {
                // Reset on each call so a field without "listType" is read as a plain array, even
                // after a keyVal field.
                listType = 0;
                if (fieldData.has("listType")) {
                    String strListType = fieldData.getString("listType");
                    if ("strings".equals(strListType)) listType = 1;
                    if ("keyVal".equals(strListType)) listType = 2;
                }

                parseList(fieldData);
                return items;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    @Override
    public String getTitleText() {

        String label = "";
        try {
            // A field without "label" gives an empty title.
            label = fieldData.getString("label");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return label;
    }

    @Override
    public void onItemClicked(int position, long id) {
        JSONObject item = adapter.getItem(position);
        Intent returnIntent = new Intent();
        try {
            // If a key is missing, the extras set before it remain and the result is still
            // RESULT_OK.
            returnIntent.putExtra("label", item.getString("label"));
            returnIntent.putExtra("value", item.getString("value"));
            returnIntent.putExtra("json", item.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(RESULT_OK, returnIntent);
        fieldData = null;
        finish();
    }

    @Override
    public View bindItemView(int position, View view) {
        //Set list items
        TextView label = (TextView) view.findViewById(R.id.nameTextView);
        JSONObject item = adapter.getItem(position);
        try {
            label.setText(item.getString("label"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean matchesFilter(JSONObject item, String constraint) {
        try {
            // Case-insensitive substring match, e.g. constraint "app" matches "Green Apple"; an
            // item without "label" never matches.
            return item.getString("label").toLowerCase().contains(constraint.toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Button cancelButton = (Button) findViewById(R.id.cancelSearch);
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_longlist_select;
    }

    @Override
    public int getLayoutId(){
        return R.layout.long_list_search;
    }
}
