/*
 * Lists packages from "resident_package/listpackagestobereturned", using the same three-line row
 * as the package list form. Tapping a row opens a two-choice status dialog. The choice is posted
 * to "resident_package/packagestatus", and on success the list is fetched again so its rows
 * reflect the new status.
 */
package com.talrinor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrinor.form.CapiListActivity;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageToBeReturnedListActivity extends CapiListActivity {
    @Override
    public String getListTitle() {
        return getString(R.string.package_to_be_returned_list);
    }

    @Override
    public void onItemClick(int position, long id) {
        // The row id, cast to int, is used as the adapter index.
        JSONObject object = adapter.getItem((int) id);

        try {
            // A missing "id" key is logged in the catch block, and no dialog is shown.
            String packageId = object.getString("id");



            CharSequence[] items = new CharSequence[2];
            items[0] = getText(R.string.in_storage);
            items[1] = getText(R.string.package_return);


            // The dialog is skipped while the activity is finishing, because showing a window for
            // a closing activity fails.
            if (!isFinishing()) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.AppDialog)
                );
                dialogBuilder.setTitle(R.string.status_select);
                //and set the items via the setItems method, and set the listener to it.
                dialogBuilder.setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        updatePackageStatus(packageId, 2);
                    } else if (which == 1) {
                        updatePackageStatus(packageId, 4);
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                // The list view exists once create() has run, so the divider can be styled before
                // show().
                ListView listView = alertDialog.getListView();
                listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.primary_text)));
                listView.setDividerHeight(1);
                listView.setHeaderDividersEnabled(true);
                alertDialog.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public View getItemView(int position, View convertView, ViewGroup parent) {
        JSONObject object = adapter.getItem(position);
        TextView txtTrackingNo = convertView.findViewById(R.id.txt_name);
        TextView txtResident = convertView.findViewById(android.R.id.text2);
        TextView txtCheckpointInfo = (TextView) convertView.findViewById(R.id.txt_status);
        // The received line is built last. If any of the six keys is missing, all three lines are
        // left empty, as the catch block clears the first two.
        String date = "", txtTrackingInfo = "", receiverNamef = "";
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

    @Override
    public String getRequestUrl() {
        return "resident_package/listpackagestobereturned";
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_list_package;
    }

    /**
     * Posts "package_id" and the integer "status". On success, loadData reloads the list. Failures
     * are handled by the default CapiHandler behaviour.
     */
    private void updatePackageStatus(String packageId, int status)
    {
        CapiRequest request = new CapiRequest(this);
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                loadData();
            }
        });
        request.addStringPart("package_id", packageId);
        request.addIntPart("status", status);
        request.setEndpoint("resident_package/packagestatus");
        request.send();
    }
}
