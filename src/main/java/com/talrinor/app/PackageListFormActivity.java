/*
 * Shows a searchable list of packages described by the "package_list_form.json" schema, with a row
 * for each package. A row has three lines: carrier and tracking number, then resident name and
 * phone, then a received-time-and-receiver line. Row selection is turned off: isSelectionEnabled
 * returns false and toggleSelection does nothing.
 */
package com.talrinor.app;

import android.view.View;
import android.widget.TextView;

import com.talrinor.form.CapiSearchListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageListFormActivity extends CapiSearchListActivity {

    @Override
    public String getSchemaFile() {
        return "package_list_form.json";
    }

    @Override
    public View getItemView(int position, View convertView)  {
        JSONObject object = adapter.getItem(position);
        TextView txtTrackingNo = convertView.findViewById(R.id.txt_name);
        TextView txtResident = convertView.findViewById(android.R.id.text2);
        TextView txtCheckpointInfo = (TextView) convertView.findViewById(R.id.txt_status);
        String date = "", txtTrackingInfo = "", receiverNamef = "";
        // The received line is filled last. If any of the six keys is missing, all three lines
        // come out empty. For example, when only "received_time" is missing, the first two strings
        // are built, but the catch block clears them, and date is still "".
        try {
            txtTrackingInfo = object.getString("carrier")+": "+object.getString("tracking");
            receiverNamef = object.getString("resident_name") + " " + object.getString("resident_phone");
            date = getString(R.string.visit_received_by, object.getString("received_time"), object.getString("receiver_name"));
        } catch (JSONException e) {
            e.printStackTrace();
            txtTrackingInfo = "";
            receiverNamef = "";
        }
        txtTrackingNo.setText(txtTrackingInfo);
        txtResident.setText(receiverNamef);
        txtCheckpointInfo.setText(date);
        return convertView;
    }

    /**
     * Left empty because isSelectionEnabled returns false.
     */
    @Override
    public void toggleSelection(final long id) {

    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_package_list_form;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_list_package;
    }



}
