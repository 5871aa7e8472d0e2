/*
 * Lists site positions from "position/getsitepositionlist" so the device can be tied to one of
 * them. A tap is refused while a checkpoint tour session is open. Otherwise, after confirmation,
 * submitLocationChange stores the new location id and description in both preferences and shared
 * settings, then posts to "position/mobilechange". Success closes the screen, and an API or system
 * error puts the previous values back through restoreLocation.
 */
package com.talrinor.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.settings.LocalSetting;
import com.talrinor.form.CapiListFilterActivity;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PositionPickerList extends CapiListFilterActivity {
    @Override
    public CapiRequest createRequest() {
        // The list request carries no extra parts.
        CapiRequest request = new CapiRequest(this);
        return request;
    }

    @Override
    public String getListTitle() {
        return getString(R.string.select_device_location);
    }

    @Override
    public void onItemClick(int position, long id) {

        //if there is something opened, we cannot change location.
        if (CheckpointTourSessionModel.getOpenedSession(this) != null) {
            showError(getString(R.string.cannot_change_location_active_tour));
            return;
        }
        JSONObject object = adapter.getItem(position);

        try {
            // A row without "id" or "description" is logged in the catch block, and no dialog
            // appears.
            String checkpointId = object.getString("id");
            String description = object.getString("description");
            // The location changes only if the user confirms.
            showConfirmDialog(
                getString(R.string.you_are_about_to_connect_to, description),
                () -> submitLocationChange(checkpointId, description)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TextView txtDescription = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txtAddress = (TextView) convertView.findViewById(R.id.text2);
        TextView txtPhone = (TextView) convertView.findViewById(R.id.txt_status);

        JSONObject object = adapter.getItem(position);

        try {
            txtDescription.setText(object.getString("description"));
            // Address and phone are set only when their keys are present; "phone" is shown as the
            // phone label, ": ", and the number.
            if (object.has("address_formated")) {
                txtAddress.setText(object.getString("address_formated"));
            }
            if (object.has("phone")) {
                txtPhone.setText(getString(R.string.phone)+": " +object.getString("phone"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    public String getRequestUrl() {
        return "position/getsitepositionlist";
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_list_package;
    }


    @Override
    public int getIconResId() {
        return R.drawable.ic_location_light;
    }

    private void submitLocationChange(String id, String description) {
        // The old values are read before they are overwritten, so the error handlers can restore
        // them.
        String oldPosition = getPreferences().getString("device_location_id");
        String oldDescription = getPreferences().getString("device_location_description");
        // Local and shared settings are updated before the request, which sends the new id as
        // "__device_location_id"; a failed request puts the old ones back.
        getPreferences().putString("device_location_id", id);
        LocalSetting.setSharedSettings(this, "device_location_id", String.valueOf(id));
        getPreferences().putString("device_location_description", description);
        LocalSetting.setSharedSettings(this, "device_location_description", String.valueOf(description));
        //submit for location update
        CapiRequest request = new CapiRequest(getActivity());
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                // Success closes the picker, leaving the new values stored.
                finish();
            }

            @Override
            public void onApiError(CapiResponse response) throws JSONException {
                // Values are restored before super runs, so the default error handling sees the
                // old location again.
                restoreLocation(oldPosition, oldDescription);
                super.onApiError(response);
            }

            @Override
            public void onSystemError(ApiMessage error) {
                restoreLocation(oldPosition, oldDescription);
                super.onSystemError(error);
            }
        });
        // The previous location id is sent alongside the new one.
        request.addStringPart("__device_old_location_id", oldPosition);
        request.addStringPart("checkpoints_version", "3");
        request.addStringPart("report_package_version", "2");

        request.setEndpoint("position/mobilechange");
        request.send();
    }

    /**
     * Writes both stores, keeping preferences and shared settings in step.
     */
    private void restoreLocation(String id, String description) {
        getPreferences().putString("device_location_id", id);
        LocalSetting.setSharedSettings(this, "device_location_id", id);
        getPreferences().putString("device_location_description", description);
        LocalSetting.setSharedSettings(this, "device_location_description", description);
    }
}
