/*
 * Keeps the signed-in session as named string values in three database tables (session settings,
 * site features, temp data), reached through ActiveRecordBase. Settings and site features also
 * have ValueCache copies, obtained by name from GuardTracker.sharedCache. Reads check the cache
 * first and fall back to the first matching row; writes delete the old row for the key, update the
 * cache, then save a new row. Settings whose stored type is JSONObject or JSONArray keep their
 * text in an app file named after the key, and the row holds only that file name. restoreSession
 * rebuilds all settings from a server response, and many public checks are lookups of one fixed
 * key or prefix.
 */
package app.session;

import android.content.Context;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.GuardTracker;
import com.talrinor.app.models.Msg;
import com.talrinor.app.models.SiteFeatureLoadModel;
import com.talrinor.app.models.TempDataModel;
import com.talrinor.app.settings.LocalSetting;
import com.talrinor.app.settings.SessionSetting;

import app.support.AppUtils;
import app.support.CrashReporter;

import api.CapiResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

@Instrumented
public class SessionStore {
    /**
     * Left null by the single-argument constructor; file-backed settings, restoreSession and
     * setApiToken use it.
     */
    private Context context;
    private final ActiveRecordBase db;
    /**
     * Holds setting values by name; getSettingOr reads it before the database, and clearSession
     * empties it.
     */
    private ValueCache sessionCache = GuardTracker.sharedCache("session");
    private ValueCache siteFeatureCache = GuardTracker.sharedCache("site_feature");

    public SessionStore(Context context, ActiveRecordBase db) {
        this.context = context;
        this.db = db;
        // The result is unused; the lookup only loads a stored api_token into sessionCache early.
        hasApiToken();
    }

    public SessionStore(ActiveRecordBase db) {
        this.db = db;
        hasApiToken();
    }

    private String findTempData(String key, String defaultValue) {
        try {
            List rows = this.db.findByColumn(TempDataModel.class, "name", key);
            // A row whose value is null returns null, not the default, so hasTempData treats it as
            // absent.
            return rows.size() != 0 ? ((TempDataModel) rows.get(0)).value : defaultValue;
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    private boolean siteFeatureExists(String key) {
        return getSiteFeature(key, null) != null;
    }

    private boolean hasTempData(String key) {
        return findTempData(key, null) != null;
    }

    // JSON values are kept in a file named after the setting
    private boolean isSerialized(SessionSetting sessionSetting) {
        String type = sessionSetting.type;
        // Types are stored as Class.toString text, for example "class org.json.JSONObject", which
        // is what storeSetting writes, so only those two exact classes count.
        return type != null && (type.equals(JSONObject.class.toString()) || sessionSetting.type.equals(JSONArray.class.toString()));
    }

    private String writeFile(String fileName, String contents) {
        try (FileOutputStream out = this.context.openFileOutput(fileName, 0)) {
            out.write(contents.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The name is returned only when the file was written in full; null means writing failed.
        return fileName;
    }

    private void deleteSetting(SessionSetting sessionSetting) {
        // The file goes first, while the row still names it; if the row delete then fails, the row
        // stays, and later reads fall back to the default because the file is gone.
        if (isSerialized(sessionSetting)) {
            new File(this.context.getFilesDir(), sessionSetting.name).delete();
        }
        try {
            sessionSetting.delete();
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    private void deleteSession(String key) {
        try {
            // Only the first matching row is removed; the cache is left to the caller.
            List rows = this.db.findByColumn(SessionSetting.class, "name", key);
            if (rows.size() != 0) {
                deleteSetting((SessionSetting) rows.get(0));
            }
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    private void deleteSiteFeature(String key) {
        try {
            List rows = this.db.findByColumn(SiteFeatureLoadModel.class, "name", key);
            if (rows.size() != 0) {
                ((SiteFeatureLoadModel) rows.get(0)).delete();
            }
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    private void deleteTempData(String key) {
        try {
            List rows = this.db.findByColumn(TempDataModel.class, "name", key);
            if (rows.size() != 0) {
                ((TempDataModel) rows.get(0)).delete();
            }
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    public static int getNowSeconds() {
        // Narrowed to int seconds; restoreSession uses it for the start and expiry stamps.
        return (int) AppUtils.getCurrentUnixTime();
    }

    public String getSetting(String key) {
        return getSettingOr(key, null);
    }

    /**
     * Example: with no row, getSiteFeature("x", "off") caches "off", after which
     * siteFeatureExists("x") returns true. A null default is not cached, since ValueCache drops
     * null values.
     */
    public String getSiteFeature(String key, String defaultValue) {
        String cached = this.siteFeatureCache.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            List rows = this.db.findByColumn(SiteFeatureLoadModel.class, "name", key);
            if (rows.size() != 0) {
                defaultValue = ((SiteFeatureLoadModel) rows.get(0)).value;
            }
            // Unlike getSettingOr, a fallback is cached here and returned to later callers.
            this.siteFeatureCache.put(key, defaultValue);
            return defaultValue;
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public String getSonimSetting(String key, String defaultValue) {
        return getSettingOr("sonim_" + key, defaultValue);
    }

    public String getTempData(String key) {
        return findTempData(key, null);
    }

    public String getApiToken() {
        return getSetting("api_token");
    }

    public String getUserId() {
        return getSetting("user_id");
    }

    public boolean hasEmergency(String name) {
        return hasSessionSetting("emergency_" + name);
    }

    public boolean hasFeature(String feature) {
        return hasSessionSetting("feature_" + feature);
    }

    public boolean isGpsEnabled() {
        return hasSessionSetting("gps_gps_service") && getSetting("gps_gps_service") != null;
    }

    public boolean hasGracePeriodLateClockout() {
        String setting = getSetting("settings_grace_period_late_clockout");
        // restoreSession stores values with JSONObject.getString, which renders a JSON null as the
        // text "null", so that text counts as unset here.
        return setting != null && !TextUtils.equals(setting, "null");
    }

    public boolean isPasswordResetRequired() {
        // Only the exact text "1" means required; a missing key or any other value means not
        // required.
        return hasSettingKey("user_password_reset") && getSettingOr("user_password_reset", "0").equals("1");
    }

    public boolean hasPermission(String permission) {
        // The admin role grants every permission without a per-permission key.
        return hasRole("admin") || hasSessionSetting("permission_" + permission);
    }

    public boolean hasRole(String role) {
        return hasSessionSetting("role_" + role);
    }

    public boolean hasSettingKey(String key) {
        // Any non-null value counts, so a stored "0" still makes this true; hasSessionSetting
        // behaves the same way.
        return getSettingOr(key, null) != null;
    }

    public boolean hasSessionSetting(String key) {
        return getSettingOr(key, null) != null;
    }

    public boolean hasShiftDuration() {
        return hasSessionSetting("shift_duration") && getSetting("shift_duration") != null;
    }

    public boolean hasSiteFeature(String feature) {
        // Site features live in their own table under a "features_" prefix, separate from the
        // "feature_" session settings read by hasFeature.
        return siteFeatureExists("features_" + feature);
    }

    public boolean isTimeclockOn() {
        return TextUtils.equals(getSetting("timeclock_status"), "ON");
    }

    public boolean isTimeclockPaused() {
        return TextUtils.equals(getSetting("timeclock_status"), "PAUSED");
    }

    public boolean hasApiToken() {
        // Also warms sessionCache when the token is found in the database.
        return getSetting("api_token") != null;
    }

    /** Tours may be started only while the guard is clocked in. */
    public boolean canStartTours() {
        return isTimeclockOn();
    }

    /** Runsheets are a feature of the account or of the signed-in site. */
    public boolean canUseRunsheets() {
        return hasFeature("MobilePlusRunsheetFeature") || hasSiteFeature("MobilePlusRunsheetFeature");
    }

    /** Features of the guard's company arrive with the company section of the sign-in answer. */
    public boolean isCompanyFeatureEnabled(String feature) {
        return TextUtils.equals(getSetting("company_" + feature), "1");
    }

    /** Whether one location is still sent with each request while tracking is off. */
    public boolean isSingleLocationEnabled() {
        return TextUtils.equals(getSetting("gps_single_location"), "1");
    }

    /** Whether the account saves report drafts as they are typed (the sign-in's settings). */
    public boolean isReportAutoSaveEnabled() {
        return TextUtils.equals(getSetting("settings_report_auto_save"), "1");
    }

    /** Whether a scanned tour opens the checkpoints panel. */
    public boolean useCheckpointsPanel() {
        return TextUtils.equals(getSetting("settings_checkpoints_panel"), "1");
    }

    /** Whether the user can be reached for messages. */
    public boolean isAvailable() {
        // Only an explicit "0" makes the user unavailable; a missing setting counts as available.
        return !TextUtils.equals(getSetting("user_available"), "0");
    }

    public boolean isSuspended() {
        return TextUtils.equals(getSetting("user_suspended"), "1");
    }

    /** Screens log their close under their class name. */
    public void logScreenClose(String screen) {
        Logger.info("SCREEN", screen + " closed");
    }

    public boolean isPaused() {
        // Same check as isTimeclockPaused.
        return TextUtils.equals(getSetting("timeclock_status"), "PAUSED");
    }

    public boolean restoreSession(CapiResponse capiResponse) {
        try {
            // Everything from the previous session goes first: settings, their JSON files, the
            // cache and stored Msg rows. Site features and temp data are kept.
            clearSession();
            JSONObject json = capiResponse.getAttributes();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                // The payload entry is skipped. Any other entry must be an object; otherwise
                // getJSONObject throws, the key is logged and the loop moves on, keeping fields
                // already stored from that section.
                if (!next.equals("payload")) {
                    try {
                        JSONObject jSONObject = json.getJSONObject(next);
                        Iterator<String> keys2 = jSONObject.keys();
                        while (keys2.hasNext()) {
                            String next2 = keys2.next();
                            // Each field becomes section_field; for example {"user":{"id":"42"}}
                            // stores "42" under user_id, and nested objects or arrays are stored
                            // as their JSON text.
                            putSetting(next + "_" + next2, jSONObject.getString(next2));
                        }
                    } catch (Exception unused) {
                        Logger.log("SESSION_ERROR", next);
                    }
                }
            }
            // Expiry is 36000 seconds, ten hours, after now; with now at 1000 it stores "37000".
            putSetting("session_exp", Integer.toString(getNowSeconds() + 36000));
            putSetting("session_start", Integer.toString(getNowSeconds()));
            // The token is mirrored to temp data and shared settings; an empty string is written
            // when the response had no api token.
            putTempData("session_token", getSettingOr("api_token", ""));
            LocalSetting.setSharedSettings(this.context, "session_token", getSettingOr("api_token", ""));
            // isGpsEnabled comes first so that getGpsService is not null for equalsIgnoreCase; the
            // flag is only ever set to true here.
            if (isGpsEnabled() && getGpsService().equalsIgnoreCase("gps_only")) {
                AppUtils.useGpsProvider = true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void putSetting(String key, String value) {
        storeSetting(key, value, String.class);
    }

    protected void storeSetting(String key, String value, Class valueType) {
        // The old row and any file it names are removed before the new value is written.
        if (hasSessionSetting(key)) {
            deleteSession(key);
        }
        try {
            // The cache is set before the save, so if save throws, the cache still serves the new
            // value until cleared. ValueCache skips null values and its excluded keys.
            this.sessionCache.put(key, value);
            SessionSetting row = this.db.newEntity(SessionSetting.class);
            row.name = key;
            row.type = valueType.toString();
            if (isSerialized(row)) {
                // The file is named after the key and the row keeps only that name;
                // readSettingValue later opens it by that name.
                row.value = writeFile(key, value);
                if (row.value == null) {
                    // On a failed write no row is saved and the cached value is dropped, so with
                    // the old row already deleted the key reads as absent.
                    this.sessionCache.remove(key);
                    return;
                }
            } else {
                row.value = value;
            }
            row.save();
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as decimal text, for example 3 becomes "3"; getResourceBadgeCount parses it back.
     */
    public void setResourceBadgeCount(String resource, int count) {
        putSetting("resource_badge_count_" + resource, "" + count);
    }

    public void putJsonArray(String key, JSONArray json) {
        // The runtime class is passed as the type, so isSerialized matches only a plain JSONArray;
        // JSONArrayInstrumentation.toString is the New Relic traced form of toString.
        storeSetting(key, !(json instanceof JSONArray) ? json.toString() : JSONArrayInstrumentation.toString(json), json.getClass());
    }

    public void setApiToken(String token) {
        // The same token goes to three places; the temp data copy is not touched by clearSession.
        putSetting("api_token", token);
        putTempData("session_token", token);
        LocalSetting.setSharedSettings(this.context, "session_token", token);
    }

    public void putJsonObject(String key, JSONObject json) {
        storeSetting(key, !(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json), json.getClass());
    }

    public boolean isGraceClockOutReminderSet() {
        return TextUtils.equals(getSetting("setup_grace_clock_out_reminder"), "true");
    }

    public void putAll(JSONObject json) {
        // Keys are copied as they are, without the section prefix that restoreSession adds; a key
        // whose value getString rejects is skipped without stopping the rest.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                putSetting(key, json.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void putSiteFeature(String key, String value) {
        new SiteFeatureLoadModel();
        // Replaces an existing row; as in storeSetting, the cache is updated before the save.
        if (siteFeatureExists(key)) {
            deleteSiteFeature(key);
        }
        try {
            this.siteFeatureCache.put(key, value);
            SiteFeatureLoadModel row = this.db.newEntity(SiteFeatureLoadModel.class);
            row.name = key;
            row.value = value;
            row.save();
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    public void putTempData(String key, String value) {
        new TempDataModel();
        // Temp data has no cache, so every read goes to the database.
        if (hasTempData(key)) {
            deleteTempData(key);
        }
        try {
            TempDataModel row = this.db.newEntity(TempDataModel.class);
            row.name = key;
            row.value = value;
            row.save();
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        // Only the session cache is dropped; the next getSettingOr reloads from the database.
        this.sessionCache.clear();
    }

    public void clearSession() {
        Logger.log("Clearing Session", "now");
        try {
            ActiveRecordBase activeRecordBase = this.db;
            String objectType = JSONObject.class.toString();
            String arrayType = JSONArray.class.toString();
            // JSON-typed rows are fetched first so their files can be deleted; the TYPE values
            // match the Class.toString text that storeSetting saved.
            for (SessionSetting sessionSetting : activeRecordBase.find(SessionSetting.class, "TYPE IN ('" + objectType + "','" + arrayType + "')", null)) {
                deleteSetting(sessionSetting);
            }
            this.sessionCache.clear();
            // Removes every remaining settings row at once. Any exception is swallowed and skips
            // the remaining steps.
            this.db.delete(SessionSetting.class, null, null);
            this.db.delete(Msg.class, null, null);
        } catch (Exception unused) {
        }
    }

    public void clearSiteFeatures() {
        Logger.log("Clearing Site Feature", "now");
        try {
            this.siteFeatureCache.clear();
            this.db.delete(SiteFeatureLoadModel.class, null, null);
        } catch (Exception unused) {
        }
    }

    /**
     * Removes the row and its file first, then the cached copy; a missing key changes nothing in
     * the database.
     */
    public void removeSession(String key) {
        deleteSession(key);
        this.sessionCache.remove(key);
    }

    public boolean isForceClockOut() {
        return TextUtils.equals(getSetting("force_clock_out"), "true");
    }

    public String getCheckpointSubForms() {
        return getSetting("checkpoint_sub_forms");
    }

    public String getCheckpointSubReports() {
        return getSetting("checkpoint_sub_reports");
    }

    public String getEmergency(String name) {
        return getSetting("emergency_" + name);
    }

    public String getGpsService() {
        return getSetting("gps_gps_service");
    }

    public String getGracePeriodLateClockout() {
        return getSetting("settings_grace_period_late_clockout");
    }

    public String getReportTemplates() {
        // report_templates and report_flags are excluded from ValueCache, so each call reads them
        // from the database.
        String setting = getSetting("report_templates");
        try {
            String reportFlags = getSetting("report_flags");
            // The quoted placeholders, as they appear in JSON text, are swapped for raw JSON; for
            // example {"enum":"#\/SiteLocations"} with site_locations ["A","B"] becomes
            // {"enum":["A","B"]}.
            setting = setting.replace("\"#\\/SiteLocations\"", getSetting("site_locations"));
            setting = setting.replace("\"#\\/ReportFlags\"", reportFlags);
        } catch (Exception e) {
            // A null template or replacement makes replace throw; the error is reported, and the
            // text is returned as far as it was replaced.
            CrashReporter.reportException(e);
        }
        return setting;
    }

    public int getResourceBadgeCount(String resource) {
        // A missing count reads as 0; stored text that is not an integer makes parseInt throw.
        return Integer.parseInt(getSettingOr("resource_badge_count_" + resource, "0"));
    }

    /**
     * Lines are joined without separators; compact JSON from toString contains no raw line breaks.
     * If the file cannot be read, null is returned, and getSettingOr gives its fallback.
     */
    protected String readSettingValue(SessionSetting sessionSetting) {
        String value = sessionSetting.value;
        if (isSerialized(sessionSetting)) {
            // For JSON rows the stored value is the file name, which equals the key.
            try (FileInputStream in = this.context.openFileInput(value);
                 InputStreamReader inputStreamReader = new InputStreamReader(in);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        return sb.toString();
                    }
                    sb.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return value;
    }

    public String getSettingOr(String key, String defaultValue) {
        // A cache hit skips the database, so a row changed outside this class stays unseen until
        // clearCache or clearSession.
        String cached = this.sessionCache.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            List rows = this.db.findByColumn(SessionSetting.class, "name", key);
            if (rows.size() != 0) {
                String value = readSettingValue((SessionSetting) rows.get(0));
                if (value != null) {
                    defaultValue = value;
                    this.sessionCache.put(key, defaultValue);
                }
            }
            // Only a value found in the database is cached; a fallback is never cached.
            return defaultValue;
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
