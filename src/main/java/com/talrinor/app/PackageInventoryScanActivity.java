/*
 * Shows package records in a searchable list driven by the "package_scan_form.json" schema. For
 * each record, getItemView fills three text lines: carrier and tracking number, resident name and
 * phone, and a received-at-by line.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrinor.form.CapiSearchListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInventoryScanActivity extends CapiSearchListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getItemView(int pos, View convertView) {
        JSONObject resident = adapter.getItem(pos);

        String resident_name_phone = "";
        String receiver_tracking = "";
        String received_time = "";

        TextView txtTitle = (TextView) convertView.findViewById(R.id.text1);
        TextView txtDescription = (TextView) convertView.findViewById(android.R.id.text2);
        TextView txtResidentTime = (TextView) convertView.findViewById(R.id.text3);

        // The three lines are all-or-nothing: any missing key blanks all of them, including lines
        // already built.
        try {
            // For example, carrier "Courier" and tracking "123" give "Courier: 123".
            receiver_tracking = resident.getString("carrier") + ": " + resident.getString("tracking");
            resident_name_phone = resident.getString("resident_name") + " " + resident.getString("resident_phone");
            received_time = resident.getString("received_time");
            String received_by = resident.getString("receiver_name");
            // The received time and receiver name fill the received_at_time_by_name format string.
            received_time = getString(R.string.received_at_time_by_name, received_time, received_by);
        } catch (final JSONException e) {
            e.printStackTrace();
            receiver_tracking = "";
            resident_name_phone = "";
            received_time = "";
        }

        txtTitle.setText(receiver_tracking);
        txtDescription.setText(resident_name_phone);
        txtResidentTime.setText(received_time);

        return convertView;
    }

    @Override
    public String getSchemaFile() {
        return "package_scan_form.json";
    }

    @Override
    public int getItemLayoutId() {
        return 2131492975;
    }
}
