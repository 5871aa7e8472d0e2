/*
 * Shows a filterable list of people loaded from assethub/getpersons and, on a tap, opens
 * AssetHubAssetAndBundlesListActivity for the chosen person. The adapter comes from the base
 * CapiListFilterActivity, and each of its items is a JSONObject. This subclass supplies the
 * request URL, the filter parameter name, the row layout and the title. It turns each item into a
 * row and into a navigation target.
 */
package com.talrinor.app.assetmanagement.assethub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.form.CapiListFilterActivity;

import app.support.CrashReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetHubPersonListActivity extends CapiListFilterActivity {

    @Override
    public String getListTitle() {
        return getString(R.string.check_asset_out_assigned_to_both);
    }

    @Override
    protected void onItemClick(int position, long id) {
        // The item needs both id and name; if either key is missing, getString throws, nothing
        // opens and the exception goes to CrashReporter.
        JSONObject s = adapter.getItem(position);
        try {
            String personId = s.getString("id");
            String personName = s.getString("name");
            Intent intent = new Intent(getContext(), AssetHubAssetAndBundlesListActivity.class);
            intent.putExtras(AssetHubAssetAndBundlesListActivity.createArguments(personName, personId));
            startActivity(intent);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // View ids differ from the variable names: R.id.customer_name holds the name, R.id.address
        // shows the type line and android.R.id.text2 shows the job title.
        TextView name = convertView
                .findViewById(R.id.customer_name);
        TextView address = convertView.findViewById(android.R.id.text2);
        TextView type = convertView.findViewById(R.id.address);

        try {
            // Fields are set in order, and a missing name skips the rest, which keep whatever text
            // the reused row view held; a missing type or job title shows as empty.
            JSONObject s = adapter.getItem(position);
            name.setText(s.getString("name"));
            type.setText(getString(R.string.type) + ": " + s.optString("type"));
            address.setText(getString(R.string.job_title) + ": " + s.optString("jobTitle"));
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
        return convertView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getRequestUrl() {
        return "assethub/getpersons";
    }

    @Override
    public String getFilterParamName() {
        return "term";
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.activity_assethub_person_list;
    }
}
