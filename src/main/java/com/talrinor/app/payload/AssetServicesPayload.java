/*
 * Keeps three service lists as JSON strings in session settings: service types, services and
 * service schedules. getScheduleServices joins them into a pick list of scheduled services for one
 * asset type. run copies whichever of the three arrays the payload's "data" object holds into
 * settings. getScheduleServices reads them back and matches asset type to service type, service
 * type to service, and scheduler id to schedule.
 */
package com.talrinor.app.payload;

import android.util.Log;

import app.support.CrashReporter;

import com.talrinor.app.CommonActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetServicesPayload extends BasePayload {

    public static String SERVICE_TYPES = "ServiceTypes";
    public static String SERVICES = "Services";
    public static String SERVICE_SCHEDULES = "ServiceSchedules";


    /**
     * Returns a JSONArray of {label, value} items that starts with a "Choose One" placeholder
     * whose value is empty. When any of the three settings is missing, or when parsing fails
     * partway, the items built so far are returned. Example: for assetTypeID 2, a type {id:5,
     * asset_type_id:2}, a service {service_type_id:5, scheduler_id:9, service_scheduler_id:31,
     * name:"Oil"} and a schedule {id:9, label:"Monthly"} give the item {value:31, label:"Monthly -
     * Oil"}.
     */
    public static JSONArray getScheduleServices(int assetTypeID, CommonActivity mContext) {

        JSONArray result = new JSONArray();

        final String serviceTypes = mContext.getSession().getSettingOr(SERVICE_TYPES, null);
        final String services = mContext.getSession().getSettingOr(SERVICES, null);
        final String serviceSchedules = mContext.getSession().getSettingOr(SERVICE_SCHEDULES, null);

        JSONObject chooseOnePickListOption = new JSONObject();
        try {
            chooseOnePickListOption.put("label", "Choose One");
            chooseOnePickListOption.put("value", "");
            result.put(chooseOnePickListOption);
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }

        if (serviceTypes == null || services == null || serviceSchedules == null)
            return result;

        try {

            JSONArray types = new JSONArray(serviceTypes);

            JSONArray servicesJSON = new JSONArray(services);
            JSONArray serviceSchedulesJSON = new JSONArray(serviceSchedules);
            ArrayList<Integer> servicesForTypeIDs = new ArrayList<>();
            ArrayList<JSONObject> scheduledServices = new ArrayList<>();

            // The loop stops at the first type whose asset_type_id matches, so servicesForTypeIDs
            // holds at most one id. Types with a null asset_type_id are skipped.
            for (int i = 0; i < types.length(); i++) {
                if(types.getJSONObject(i).isNull("asset_type_id"))
                    continue;
                if (types.getJSONObject(i).getInt("asset_type_id") == assetTypeID) {

                    servicesForTypeIDs.add(types.getJSONObject(i).getInt("id"));
                    break;
                }
            }

            //match
            JSONObject serviceData;
            // Each matching service is reduced to the three fields needed later. A service lacking
            // any of them throws, which ends the whole build with only the placeholder returned.
            for (int i = 0; i < servicesJSON.length(); i++) {
                serviceData = servicesJSON.getJSONObject(i);
                for (int j = 0; j < servicesForTypeIDs.size(); j++) {
                    if(serviceData.isNull("service_type_id"))
                        continue;
                    if (serviceData.getInt("service_type_id") == servicesForTypeIDs.get(j)) {
                        JSONObject temp = new JSONObject();
                        temp.put("service_scheduler_id", serviceData.getInt("service_scheduler_id"));
                        temp.put("name", serviceData.getString("name"));
                        temp.put("scheduler_id", serviceData.getInt("scheduler_id"));
                        scheduledServices.add(temp);
                    }
                }
            }

            // Output order follows the schedules array first and the matched services second. A
            // service is added once for every schedule whose id equals its scheduler_id.
            for (int i = 0; i < serviceSchedulesJSON.length(); i++) {
                JSONObject scheduler = serviceSchedulesJSON.getJSONObject(i);
                for (int j = 0; j < scheduledServices.size(); j++) {
                    if (scheduledServices.get(j).isNull("scheduler_id"))
                        continue;
                    JSONObject scheduleItem = scheduledServices.get(j);
                    if (scheduleItem.getInt("scheduler_id") == scheduler.getInt("id")) {

                        JSONObject itemData = new JSONObject();
                        itemData.put("value", scheduleItem.getInt("service_scheduler_id"));
                        itemData.put("label", scheduler.getString("label") + " - " + scheduleItem.getString("name"));
                        result.put(itemData);
                    }

                }
            }

            return result;
        } catch (JSONException ex) {
            ex.printStackTrace();
            CrashReporter.reportException(ex);
        }
        return result;
    }

    @Override
    protected Class getModelClass() {
        return null;
    }

    /**
     * Keys absent from this payload are not removed, so those settings keep the values from an
     * earlier payload. A payload without "data" leaves all three settings untouched.
     */
    @Override
    protected void run() {

        if (getPayload().has("data")) {
            try {
                String serviceData = getPayload().getString("data");
                JSONObject serviceJson = new JSONObject(serviceData);

                if (serviceJson.has(SERVICE_TYPES)) {
                    String serviceTypes = serviceJson.getString(SERVICE_TYPES);
                    getAsyncSession().putSetting(SERVICE_TYPES, serviceTypes);
                }

                if (serviceJson.has(SERVICES)) {
                    String services = serviceJson.getString(SERVICES);
                    getAsyncSession().putSetting(SERVICES, services);
                }

                if (serviceJson.has(SERVICE_SCHEDULES)) {
                    String serviceSchedules = serviceJson.getString(SERVICE_SCHEDULES);
                    getAsyncSession().putSetting(SERVICE_SCHEDULES, serviceSchedules);
                }

                Log.v("AssetServices", serviceData);

            } catch (JSONException e) {
                e.printStackTrace();
                CrashReporter.reportException(e);
            }
        }
    }
}
