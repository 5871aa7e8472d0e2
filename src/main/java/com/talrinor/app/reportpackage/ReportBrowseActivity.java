/*
 * Shows the report browse categories fetched from report/getbrowsecategories, one label per row,
 * and opens ReportBrowseListActivity for the tapped category, passing its form_id along. The base
 * list activity runs the request and the list, and calls these overrides for the URL, title, row
 * layout, row binding and taps.
 */
package com.talrinor.app.reportpackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.form.CapiListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBrowseActivity extends CapiListActivity {

    @Override
    public String getRequestUrl() {
        return "report/getbrowsecategories";
    }

    @Override
    public String getListTitle() {
        return getString(R.string.reports_browse);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.list_row_report_category;
    }

    @Override
    public void onItemClick(int position,long id) {

        // A row without form_id throws JSONException, which is only printed, so nothing opens.
        JSONObject item = adapter.getItem(position);
        try {
            String formId = item.getString("form_id");
            Intent intent = new Intent(this, ReportBrowseListActivity.class);
            intent.putExtra("form_id", formId);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        TextView textView = (TextView) convertView.findViewById(R.id.textView_name);
        JSONObject item = adapter.getItem(position);
        try {
            // If label is missing, the row view keeps whatever text it already had.
            textView.setText(item.getString("label"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
