/*
 * Parses the payload's "data" string as a JSON array and stores it in the session under
 * SCHEDULES_SERVICES_TAG.
 */
package com.talrinor.app.payload;

import android.util.Log;

import org.json.JSONArray;

public class ScheduledServicesPayload extends BasePayload {

    public static final String SCHEDULES_SERVICES_PAYLOAD = "ScheduledServices";
    
    public static final String SCHEDULES_SERVICES_TAG = "scheduled_services";

    @Override
    public void run() {
        try {
            this.getAsyncSession().putJsonArray(SCHEDULES_SERVICES_TAG, new JSONArray(this.getPayload().getString("data")));
            // Reads the value back for the log, showing "not" if nothing is stored. Invalid JSON
            // stops before this point and is only printed.
            Log.i(SCHEDULES_SERVICES_TAG, this.getAsyncSession().getSettingOr(SCHEDULES_SERVICES_TAG, "not"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Class getModelClass() {
        return ScheduledServicesPayload.class;
    }

}
