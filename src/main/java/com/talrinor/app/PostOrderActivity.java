/*
 * Lists post orders from "postorder/getsubjects" for the account in the "device_account_id"
 * preference, and fetches the list again on every resume. Each row shows the description and the
 * last-modified time, with a background colour chosen by the "acknowledged" flag. A tap opens
 * PostOrderDetailsActivity with the order's id and acknowledged flag.
 */
package com.talrinor.app;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.talrinor.form.CapiListFilterActivity;

import app.support.JsonViewBinder;

import api.CapiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PostOrderActivity extends CapiListFilterActivity {

    public String getEmptyListText() {
        return getString(R.string.post_order_list_empty);
    }

    @Override
    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("idaccount", getPreferences().getString("device_account_id"));
        return request;
    }

    @Override
    public String getListTitle() {
        return getText(R.string.post_orders).toString();
    }

    @Override
    public void onItemClick(int position, long id) {
        try {
            // The row id, cast to int, is the adapter index. If "id" or "acknowledged" is missing,
            // the exception is logged and no details screen opens.
            String idValue = adapter.getItem((int) id).getString("id");
            Boolean readByClient = adapter.getItem((int) id).getBoolean("acknowledged");
            Intent intent = new Intent(this, PostOrderDetailsActivity.class);
            intent.putExtra("acknowledged", readByClient);
            intent.putExtra("id", idValue);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        JSONObject object = adapter.getItem(position);
        JsonViewBinder b  = new JsonViewBinder(this, convertView, object);
        // The "description" value goes into the view with id txt_date.
        b.setJsonText(R.id.txt_date, "description");
        try {
            b.setTextKeepVisible(
                R.id.txt_order_date,
                getResources().getString(R.string.last_modified) + " " +object.getString("last_modified")
            );
        } catch (Resources.NotFoundException | JSONException e) {
            e.printStackTrace();
        }

        // A missing or non-boolean "acknowledged" counts as false, which picks the unopened_order
        // colour.
        Boolean readByClient = false;
        if (object.has("acknowledged")) {
            try {
                readByClient = object.getBoolean("acknowledged");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        b.setBackgroundColor(
            R.id.layout_details_order,
            (readByClient)
                ? ContextCompat.getColor(getContext(), R.color.opened_order)
                : ContextCompat.getColor(getContext(), R.color.unopened_order)
        );
        return b.getView();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_forklift_light;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the list on every resume, including the return from the details screen.
        loadData();
    }

    @Override
    public String getRequestUrl() {
        return "postorder/getsubjects";
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_list_post_order;
    }
}
