/*
 * Signs the device in to a site within its account zone and signs it back out. signInTo and
 * signInToSite record the account being left and run changeZoneTask, which posts idaccount and
 * idzone. On success the task stores the returned settings, queues any pending data and calls
 * onZoneChanged, which records the zone and chains loadSiteFeatures, loadUserPayloads and
 * finishSignOut. signOut resets the zone keys, then re-enters the BYOD zone, signs in to a pending
 * site or only refreshes user data. The activity, pending data, callback and previous account id
 * are static, so every instance shares them and the last constructor call decides the activity.
 */
package com.talrinor.app;

import android.text.TextUtils;

import com.talrinor.app.models.ReceiverCommonService;
import com.talrinor.app.settings.LocalSetting;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.session.SettingsStore;
import app.support.AppUtils;
import app.support.CrashReporter;
import app.support.DiagnosticChecks;

import logging.Logger;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteHelper {

    public CapiRequest requestBuilder; // optional pre-configured request used for the zone change
    /**
     * Used by signOut, when pendingSignIn is set, to sign straight in to the next site.
     */
    public static String pendingSiteId;
    public static String pendingSiteDescription;
    /**
     * Read by finishSignOut; when false, the activity stays open after the zone change completes.
     */
    public static boolean finishWhenDone = true;
    public String changeZoneUrl = "device/changezonesite";

    /**
     * Target of the zone change, set just before changeZoneTask runs and read again in its success
     * handler.
     */
    private String accountId, siteDescription;
    /**
     * When true, signOut on a BYOD device that is not leaving its BYOD site sign-in continues into
     * signInToSite with the pending site, then resets the flag.
     */
    static Boolean pendingSignIn = false;
    private static Runnable afterSignOut;
    private static CommonActivity currentActivity;
    private static JSONObject pendingData;

    public SiteHelper(CommonActivity act) {
        // changeZoneTask reads this field only when the response arrives, so a helper constructed
        // in between changes which activity receives the result.
        currentActivity = act;
    }

    public void setAfterSignOut(Runnable r) {
        afterSignOut = r;
    }

    /**
     * Adds a Json object to be submitted once change zone is done
     */
    public void setPendingData(JSONObject data) {
        // Cleared only after it is queued on a successful zone change; after a failed change it
        // stays set for the next one.
        pendingData = data;
    }

    /**
     * Account id the device is leaving; loadUserPayloads sends it once as old_site_id and then
     * clears it.
     */
    static String previousAccountId;

    /**
     * Signs in to a new site.
     */
    public void signInTo(final String newAccountId, String prompt) {
        Logger.debug("flow", "SiteHlper.signInTo");
        // Only a device already on a site records its account id; otherwise any earlier value is
        // kept.
        if (isZoneChanged(currentActivity))       // already signed in to another site
            previousAccountId = currentActivity.getPreferences().getString("device_account_id");
        accountId = newAccountId;     // this is where we're signing in to.
        siteDescription = prompt;
        changeZoneTask.run();

    }

    /**
     * Signs in to the given site, or just finishes the activity when there is no zone to change.
     */
    public void signInToSite(String site_id, String desc) {
        Logger.debug("flow", "SiteHelper.signInTo");
        String currentActivezoneId = currentActivity.getPreferences().getString("device_zone_current_site_id");
        // With no account zone, and either no current site or the same site, there is nothing to
        // change, so the activity just closes.
        if (!hasAccountZone(currentActivity) && (currentActivezoneId == null || currentActivezoneId.equals(site_id))) {
            currentActivity.finish();
        } else {
            String byod_site = currentActivity.getSession().getSetting("byod_site_signin");
            // Marks the BYOD site sign-in, which changeZoneTask and getZoneAccountId read when
            // choosing byod_zone_id.
            if (currentActivity.getPreferences().isByod() && TextUtils.equals(byod_site, "false"))
                currentActivity.getSession().addAsyncSessionSetting("byod_site_signin", "true", null);
            if (isZoneChanged(currentActivity))
                previousAccountId = currentActivity.getPreferences().getString("device_account_id");
            accountId = site_id;
            siteDescription = desc;
            changeZoneTask.run();
            // Shown as soon as the request is sent, before its response arrives.
            currentActivity.showMessage("Signed in " + desc);
        }


    }

    /**
     * Writes the zone flag, description, site id and change time both to preferences and to
     * LocalSetting shared settings, and drops visitor_log_type_tag. It then loads the site's
     * features and, after that, refreshes user data and finishes.
     */
    public static void onZoneChanged(String zoneId, String zoneDescription, CommonActivity act) {
        act.getPreferences().putString("device_zone_changed", "1");
        LocalSetting.setSharedSettings(act, "device_zone_changed", "1");
        act.getPreferences().putString("device_zone_current_description", zoneDescription);
        LocalSetting.setSharedSettings(act, "device_zone_current_description", zoneDescription);
        act.getPreferences().putString("device_zone_current_site_id", zoneId);
        LocalSetting.setSharedSettings(act, "device_zone_current_site_id", zoneId);
        Calendar c = Calendar.getInstance();
        // Epoch milliseconds, read back by getZoneChangedTime and getZoneChangedDateTime.
        act.getPreferences().putString("device_zone_changed_time", c.getTimeInMillis() + "");
        LocalSetting.setSharedSettings(act, "device_zone_changed_time", c.getTimeInMillis() + "");
        act.getPreferences().remove("visitor_log_type_tag");
        loadSiteFeatures(act, () -> reloadAndFinish(act), zoneId);
    }

    private final Runnable changeZoneTask = new Runnable() {
        @Override
        public void run() {
            Logger.debug("flow", "SiteHlper.change");
            // Uses a caller-supplied requestBuilder when one is set, otherwise a fresh request.
            CapiRequest capiRequest = requestBuilder;
            if (capiRequest == null)
                capiRequest = new CapiRequest(currentActivity);
            capiRequest.setHandler(new CapiHandler(currentActivity) {
                @Override
                public void onDefaultSuccess(CapiResponse resp) {
                    CommonActivity act = currentActivity;
                    if (act == null) {
                        Logger.error("Tag:tralala", "activity is null");
                    }
                    try {
                        JSONArray jarrConfig = resp.getData();
                        for (int i = 0; i < jarrConfig.length(); i++) {
                            JSONObject jObj = jarrConfig.getJSONObject(i);
                            // Each returned name/value pair is written under its name to
                            // preferences and to shared settings.
                            act.getPreferences().putString(jObj.getString("name"), jObj.getString("value"));
                            LocalSetting.setSharedSettings(act, jObj.getString("name"), jObj.getString("value"));
                        }
                        if (pendingData != null) {
                            // queue the pending data now that the zone has changed
                            RunsheetHelper.create(act).startItemWithStatus(pendingData, 2);
                            String byod_site = act.getSession().getSetting("byod_site_signin");
                            if (act.getPreferences().isByod() && TextUtils.equals(byod_site, "false"))
                                act.getSession().addAsyncSessionSetting("byod_site_signin", "true", null);
                            pendingData = null;
                        }
                        // Records the zone through the handler's context rather than
                        // currentActivity.
                        onZoneChanged(accountId, siteDescription, (CommonActivity) context);
                    } catch (Exception e) {
                        CrashReporter.reportException(e);
                    }
                }
            });
            capiRequest.addStringPart("idaccount", accountId);
            String byod_site = currentActivity.getSession().getSetting("byod_site_signin");
            // A BYOD device signed in to its own site sends its BYOD zone id, and any other device
            // sends its account zone id.
            if (currentActivity.getPreferences().isByod() && TextUtils.equals(byod_site, "true")) {
                capiRequest.addStringPart("idzone", currentActivity.getSession().getSetting("byod_zone_id"));
            } else {
                capiRequest.addStringPart("idzone", currentActivity.getPreferences().getString("device_account_zone_id"));
            }


            capiRequest.sendTo(changeZoneUrl);
        }
    };

    /**
     * Offline, it only shows a toast, and with no active site it does nothing. Otherwise it
     * cancels tour alarms, clears the dispatch sign-in flags and the session, and resets
     * device_account_id to the zone account id. It then clears the zone keys in preferences and
     * shared settings and picks the next step from the BYOD state.
     */
    public static void signOut(final CommonActivity act) {
        if (!DiagnosticChecks.isOnline(act)) {
            act.showToast(act.getString(R.string.cant_change_site));
        } else if (!isZoneChanged(act)) {


        } else {
            // cancel all tour pending alarms
            AlarmHelperAsync alarmHelper = new AlarmHelperAsync(GuardTracker.getAppContext());
            alarmHelper.cancelTourAlarms(act);

            // for new site signin from dispatch cases, if needed
            String isSignedInFDispatch = LocalSetting.getSharedSettings(act, "isSignedInFromDispatch");
            if (isSignedInFDispatch != null && isSignedInFDispatch.equals("true")) {
                LocalSetting.setSharedSettings(act, "isSignedInFromDispatch", "false");
                LocalSetting.removeLocalSharedSetting(act, "signedInFrom");
            }

            previousAccountId = act.getPreferences().getString("device_account_id"); // kept until the updater request sends it as old_site_id
            // Must run before getZoneAccountId below, which still reads the BYOD keys kept here.
            clearSessionKeepingByod(act);// clean up session

            SettingsStore prefs = act.getPreferences();
            prefs.putString("device_account_id", getZoneAccountId(act));
            prefs.putString("device_zone_changed", "0");
            prefs.putString("device_zone_current_description", "");
            prefs.remove("device_zone_current_site_id");
            prefs.putString("device_zone_changed_time", null);
            LocalSetting.setSharedSettings(act, "device_account_id", getZoneAccountId(act));
            LocalSetting.setSharedSettings(act, "device_zone_changed", "0");
            LocalSetting.setSharedSettings(act, "device_zone_current_description", "");
            LocalSetting.setSharedSettings(act, "device_zone_changed_time", null);

            LocalSetting.removeLocalSharedSetting(act, "device_zone_current_site_id");
            act.getPreferences().remove("visitor_log_type_tag");

            act.showMessage(R.string.changed_site_please_wait);


            String byod_site = act.getSession().getSetting("byod_site_signin");
            if (act.getPreferences().isByod()) {
                if (TextUtils.equals(byod_site, "true")) {
                    // A BYOD device leaving its own site stores the flag as false and, in the
                    // callback, re-enters its BYOD zone.
                    act.getSession().addAsyncSessionSetting("byod_site_signin", "false", () -> resignToByodZone(act));
                } else if (pendingSignIn) { //after sign out enter into new site id
                    SiteHelper changeSiteHelper = new SiteHelper(act);
                    changeSiteHelper.signInToSite(pendingSiteId, pendingSiteDescription);
                    pendingSignIn = false;
                }
            } else {
                // A non-BYOD device only refreshes user data, and no further step follows.
                loadUserPayloads(act, () -> doNothing());
            }

        }
    }


    /**
     * Clears the session for a zone change, keeping a personal device's site sign-in flag and the
     * BYOD zone that it signs back in to.
     */
    static void clearSessionKeepingByod(CommonActivity act) {
        // Reads the three keys, clears the session and writes back each one that had a value, so
        // keys that were absent stay absent.
        String[] kept = {"byod_site_signin", "byod_zone_id", "byod_zone_description"};
        String[] values = new String[kept.length];
        for (int i = 0; i < kept.length; i++) values[i] = act.getSession().getSetting(kept[i]);
        act.getSession().clearSession();
        for (int i = 0; i < kept.length; i++) if (values[i] != null) act.getSession().putSetting(kept[i], values[i]);
    }

    /**
     * Empty when the device has no account zone.
     */
    public static String getZoneDescription(CommonActivity act) {
        if (!hasAccountZone(act))
            return "";
        else
            return act.getPreferences().getString("device_zone_current_description");
    }

    /**
     * Empty unless a site is active.
     */
    public static String getZoneSiteId(CommonActivity act) {
        if (!isZoneChanged(act))
            return "";
        else
            return act.getPreferences().getString("device_zone_current_site_id");
    }

    /**
     * Null when no site is active or device_site_task_time is missing or not a number; otherwise
     * the stored time goes to formatElapsed.
     */
    public static String getSiteTaskTime(CommonActivity act) {
        long time;
        try {
            if (!isZoneChanged(act))
                return null;
            else
                time = Long.parseLong(LocalSetting.getSharedSettings(act, "device_site_task_time"));
        } catch (Exception ignore) {
            return null;
        }
        return AppUtils.formatElapsed(time);
    }

    /**
     * An absent change time is passed on as 0, and a stored value that is not a number gives null.
     */
    public static String getZoneChangedTime(ActivityHost act) {
        long time;
        try {
            time = Long.parseLong(act.getPreferences().getStringOr("device_zone_changed_time", "0"));
        } catch (Exception ignore) {
            return null;
        }
        return AppUtils.formatElapsed(time);
    }

    /**
     * Parses the time as getZoneChangedTime does, but formats it as a clock time using the host's
     * context.
     */
    public static String getZoneChangedDateTime(ActivityHost act) {
        long time;
        Calendar c = Calendar.getInstance();
        try {
            time = Long.parseLong(act.getPreferences().getStringOr("device_zone_changed_time", "0"));
        } catch (Exception ignore) {
            return null;
        }
        c.setTimeInMillis(time);
        return com.talrinor.app.util.AppUtils.formatTime(act.getContext(), c.getTime());

    }

    /**
     * Empty without an account zone. A BYOD device signed in to its own site gets byod_zone_id
     * from the session, and any other device gets device_account_zone_id.
     */
    public static String getZoneAccountId(CommonActivity act) {
        if (!hasAccountZone(act))
            return "";
        else {
            String byod_site = act.getSession().getSetting("byod_site_signin");
            if (act.getPreferences().isByod() && TextUtils.equals(byod_site, "true"))
                return act.getSession().getSetting("byod_zone_id");
            return act.getPreferences().getString("device_account_zone_id");
        }
    }
    /**
     * Makes the same choice as getZoneAccountId, for a service host.
     */
    public static String getZoneAccountIdForService(ReceiverCommonService act) {
        if (!hasAccountZone(act))
            return "";
        else {
            String byod_site = act.getSession().getSetting("byod_site_signin");
            if (act.getPreferences().isByod() && TextUtils.equals(byod_site, "true"))
                return act.getSession().getSetting("byod_zone_id");
            return act.getPreferences().getString("device_account_zone_id");
        }
    }
    /**
     * A site is active when an account zone exists and device_zone_changed holds anything other
     * than "0"; a missing flag counts as "0".
     */
    public static boolean isZoneChanged(CommonActivity act) {
        return hasAccountZone(act) && !act.getPreferences().getStringOr("device_zone_changed", "0").equals("0");
    }

    public static boolean isByodSiteSignin(ActivityHost act) {
        String byod_site = act.getSession().getSetting("byod_site_signin");
        return act.getPreferences().isByod() && TextUtils.equals(byod_site, "true");
    }

    public static boolean isZoneChangedForService(ReceiverCommonService act) {
        return hasAccountZone(act) && !act.getPreferences().getStringOr("device_zone_changed", "0").equals("0");
    }
    /** A device bound to one site (a location id) works in site mode. */
    public static boolean isSiteMode(ActivityHost act) {
        return !act.getPreferences().getStringOr("device_location_id", "0").equals("0");
    }

    /**
     * An absent or "0" device_account_zone_id means there is no account zone.
     */
    public static boolean hasAccountZone(ActivityHost act) {
        return !act.getPreferences().getStringOr("device_account_zone_id", "0").equals("0");
    }

    private static void doNothing() {

    }

    /**
     * Last step of a zone change: runs the shared afterSignOut callback, shows the confirmation
     * and closes the activity unless finishWhenDone is false.
     */
    private static void finishSignOut(CommonActivity act) {
        if (afterSignOut != null)
            afterSignOut.run();
        act.showMessage(R.string.site_sign_in_done);
        if (finishWhenDone)
            act.finish();
    }


    private static void reloadAndFinish(final CommonActivity act) {
        loadUserPayloads(act, () -> finishSignOut(act));
    }

    /**
     * Records the session's BYOD zone as the current zone, which reloads features and user data
     * like any other zone change.
     */
    private static void resignToByodZone(final CommonActivity act) {
        onZoneChanged(act.getSession().getSetting("byod_zone_id"), act.getSession().getSetting("byod_zone_description"), act);
    }

    /**
     * Flattens each attribute group into site features named group_key, which hasSiteFeature
     * reads. For example, group "features" with key "PanicButtonFeature" becomes
     * "features_PanicButtonFeature". A group that is not an object is
     * reported and skipped, and the other groups still load. after runs on success, API error and
     * transport error alike.
     */
    private static void loadSiteFeatures(final CommonActivity act, final Runnable after, String idaccount) {
        final CapiRequest payloads = new CapiRequest(act);
        Logger.debug("flow", "Load Site Freatures");
        payloads.setEndpoint("account/getsettings");
        payloads.setHandler(new CapiHandler(act) {
            @Override
            public void onDefaultSuccess(CapiResponse resp) {

                JSONObject perms = null;
                try {
                    perms = resp.getAttributes();
                    Iterator<String> IKeys1 = perms.keys();
                    while (IKeys1.hasNext()) {
                        String subKey1 = IKeys1.next();
                        try {
                            JSONObject jsonObj = perms.getJSONObject(subKey1);
                            Iterator<String> IKeys2 = jsonObj.keys();
                            while (IKeys2.hasNext()) {

                                String subKey2 = IKeys2.next();
                                String data = jsonObj.getString(subKey2);
                                act.getSession().putSiteFeature(subKey1 + "_" + subKey2, data);

                            }
                        } catch (Exception e) {
                            CrashReporter.reportException(e);
                            Logger.error("SESSION_ERROR", subKey1 + " : " + perms);
                        }
                    }
                } catch (JSONException e) {
                    // A JSONException while reading the attributes is reported and skips every
                    // group, but after still runs below.
                    CrashReporter.reportException(e);

                }
                if (after != null)
                    after.run();
            }

            @Override
            public void onApiError(CapiResponse response) throws JSONException {
                super.onApiError(response);
                if (after != null)
                    after.run();
            }

            @Override
            public void notifyError(ApiMessage message) {
                super.notifyError(message);
                if (after != null)
                    after.run();
            }
        });
        payloads.addStringPart("account_id", idaccount);
        payloads.send();
    }

    /**
     * Posts user/updater with the auth payload fields, and on success refreshes the activity's
     * user data and then runs after. No error callback is overridden here, so after runs only on
     * success.
     */
    private static void loadUserPayloads(final CommonActivity act, final Runnable after) {
        final CapiRequest payloads = new CapiRequest(act);
        Logger.debug("flow", "loadSitePayyloads");
        payloads.setEndpoint("user/updater");
        payloads.setHandler(new CapiHandler(act) {
            @Override
            public void onDefaultSuccess(CapiResponse resp) {
                try {
                    ((CommonActivity) this.context).refreshUserData();
                } catch (Exception e) {
                    CrashReporter.reportException(e);
                }
                if (after != null)
                    after.run();
            }
        });


        RequestAuth.addPayloadFields(payloads, act);
        // Clearing the id after adding it keeps later updater calls from sending old_site_id
        // again.
        if (previousAccountId != null) {
            payloads.addStringPart("old_site_id", previousAccountId);
            previousAccountId = null;
        }
        payloads.send();
    }
}
