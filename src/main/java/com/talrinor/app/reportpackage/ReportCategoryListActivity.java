/*
 * Lists custom report categories from report/getcustomreportcategorylist, showing each category's
 * description, and opens ReportListActivity for the tapped one. The category's id is passed on as
 * the idcategory extra. The base list activity fetches the rows and calls these overrides for the
 * URL, title, layout, row binding and taps.
 */
package com.talrinor.app.reportpackage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.form.CapiListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportCategoryListActivity extends CapiListActivity {

    @Override
    public String getRequestUrl() {
        return "report/getcustomreportcategorylist";
    }

    @Override
    public String getListTitle() {
        return getString(R.string.reports_custom_request);
    }

    @Override
    public int getItemLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void onItemClick(int position,long id) {

        // A row without an id throws JSONException, which is printed, and no list opens.
        JSONObject item = adapter.getItem(position);

        try {
            String categoryId = item.getString("id");
            Intent intent = new Intent(this, ReportListActivity.class);
            intent.putExtra("idcategory", categoryId);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        // simple_list_item_1 holds one TextView with id text1, which takes the description.
        TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
        JSONObject item = adapter.getItem(position);
        try {
            // A row without description shows empty text in the reused view.
            String description = item.getString("description");
            text1.setText(description);

        } catch (JSONException e) {
            text1.setText("");
            e.printStackTrace();
        }
        return convertView;
    }
}
