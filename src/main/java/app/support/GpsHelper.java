/*
 * Location helpers: saving the last stored GPS fix as a location-change event on a record,
 * checking whether a JSON item carries coordinates, opening map navigation, and switching GPS
 * tracking. updateGps is the entry point for tracking. It returns early without location
 * permission, then evaluates isGpsEnabled and sends a StartGps or StopGps command in an intent to
 * ReceiverUpdaterService.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.LocationChangeEvent;
import com.talrinor.app.PermissionCheck;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.receiverservice.ReceiverUpdaterService;
import com.talrinor.app.settings.LocalSetting;
import com.talrinor.app.util.AppUtils;

import logging.Logger;

import me.bloice.db.ActiveRecordBase;

import org.json.JSONException;
import org.json.JSONObject;

import receiverservice.ReceiverServiceStarter;

public class GpsHelper {

    /**
     * Reads the fix values last stored under the gps_ shared-settings keys rather than asking a
     * location provider. Any failure while building or sending the event is only printed, so
     * callers get no signal.
     */
    public static void saveGpsLocation(Context context, ActiveRecordBase record) {
        String lat = LocalSetting.getSharedSettings(context, "gps_lat");
        String lon = LocalSetting.getSharedSettings(context, "gps_lon");
        String fixTime = LocalSetting.getSharedSettings(context, "gps_fixtime");
        String accuracy = LocalSetting.getSharedSettings(context, "gps_accuracy");
        String satelites = LocalSetting.getSharedSettings(context, "gps_satellites");

        try {
            EventRecorder recorder = new LocationChangeEvent(record);
            recorder.createEvent();
            recorder.addMeta("lat", lat);
            recorder.addMeta("lon", lon);
            recorder.addMeta("accuracy", accuracy);
            recorder.addMeta("fix_time", fixTime);
            recorder.addMeta("satelites", satelites);
            recorder.finishAndNotify(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startGps(ActivityHost context) {
        Intent i = new Intent(context.getContext(), ReceiverUpdaterService.class);
        i.putExtra("what", "StartGps");
        ReceiverServiceStarter.startReceiverService(context, i);
    }

    private static void stopGps(ActivityHost host) {
        Intent i = new Intent(host.getContext(), ReceiverUpdaterService.class);
        i.putExtra("what", "StopGps");
        ReceiverServiceStarter.startReceiverService(host, i);
    }

    /**
     * Both keys must exist and neither value may be the literal text "null"; for example
     * {"lat":"51.5","lon":"null"} gives false. A JSONException also leaves the result false.
     */
    public static boolean hasLocation(JSONObject item) {
        boolean hasLocation = false;
        try {
            if (item.has("lat") && item.has("lon")) {
                if (!item.getString("lat").equals("null") && !item.getString("lon").equals("null")) {
                    hasLocation = true;
                }
            }
        } catch (JSONException e) {
        }
        return hasLocation;
    }

    /**
     * Gates are checked in order, and any one can return false. If the account has zones and a
     * current site id is stored, the site must have GpsSiteFeature. The session must have
     * GpsSiteFeature. A stored user_signedin value other than "true" disables tracking, while an
     * absent value does not. Only after all of these pass does the app's location-tracking setting
     * decide.
     */
    private static boolean isGpsEnabled(ActivityHost context) {
        if (SiteHelper.hasAccountZone(context)){
            if (context.getPreferences().hasSetting("device_zone_current_site_id")) {
                if (context.getPreferences().getString("device_zone_current_site_id") != null) {
                    if (!context.getSession().hasSiteFeature("GpsSiteFeature")) {
                        Logger.debug("GPS", "GPS not enabled");
                        return false;
                    }
                }
            }
        }

        if (!context.getSession().hasFeature("GpsSiteFeature")) {

            Logger.debug("GPS", "GPS not enabled");
            return false;
        }

        String checkedIn = LocalSetting.getSharedSettings(context.getContext(), "user_signedin");
        if (checkedIn != null) {
            if (!checkedIn.equals("true")) {
                return false;
            }
        }

        Logger.debug("GPS", "GPS is enabled");
        return AppUtils.createAppSettings().isLocationTrackingEnabled();
    }

    public static void openMaps(Context mcontext, String longitude, String latitude) {
        try {
            // Puts the two arguments into the destination in the order given, joined by a
            // URL-encoded comma. Any failure, such as no activity handling the view intent, goes
            // to the crash reporter instead of propagating.
            Uri navigationIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + longitude + "%2C" + latitude + "&dir_action=navigate");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
            mcontext.startActivity(mapIntent);
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }



    public static void updateGps(ActivityHost host)
    {
        // Without permission neither command is sent, so the tracking state stays as it was.
        if (!PermissionCheck.hasLocationPermission(host.getContext()))
            return;


        if (!isGpsEnabled(host)){
            setGpsState(false, host);
        }
        else {
            setGpsState(true, host);
        }
    }

    private static void setGpsState(Boolean enabled, ActivityHost host){
        if (enabled)
            startGps(host);
        else
            stopGps(host);
    }
}
