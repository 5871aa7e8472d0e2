/*
 * Maps a checkpoint record received as JSON onto fields and works out when its next scan is due.
 * setProperties fills the fields. The timing methods take the due time as last_scan_time plus
 * scan_interval minutes and turn it into an alert level or display text. The static helpers either
 * load a checkpoint by id from the database or check cached session settings that hold JSON
 * objects keyed by "id_" plus a barcode id, answering null or false instead of throwing when a
 * setting is absent or unparsable.
 */
package com.talrinor.app.models;

import android.content.Context;
import android.database.DatabaseUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.ActivityHost;
import com.talrinor.app.AsyncSession;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.GuardTracker;
import com.talrinor.app.R;

import app.session.SessionStore;

import app.support.CrashReporter;

import formatting.PrettyTimeFormatter;

import java.util.Date;
import java.util.HashMap;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

@Instrumented
public class GtCheckpoint extends GuidModel {

    /**
     * String codes for the checkpoint type; the type field is filled from the ticket_create key in
     * setProperties.
     */
    public static final String m_TYPE_TOUR = "2";
    public static final String m_TYPE_RANDOM = "0";
    public static final String m_TYPE_INTERVAL = "1";
    public static final String m_ATTR_BARCODE_ID = "barcode_id";

    public int guid;
    public int id;
    public int idlocation;
    public String description;
    public int last_log_id = 0;
    public String create_user_id = "0";
    public String create_date = "0";
    public String update_user_id = "0";
    public String update_date = "0";
    /**
     * Epoch seconds of the last scan; 0 means never scanned, which both pretty-time methods treat
     * as a special case.
     */
    public int last_scan_time;
    /**
     * in minutes
     */
    public int scan_interval;
    public String type;
    public int sortorder = 1000;

    public String special_instructions;

    /**
     * Set only when the JSON carries both scan_action and scan_action_extra, so the two are filled
     * together or left as they were.
     */
    public String scan_action;
    public String scan_action_extra;

    /**
     * Rates lateness as the seconds between now and getScheduleScanTime: under 600 gives 0, 600 to
     * 899 gives 2, and 900 or more gives 3. For example, last_scan_time 1000 and scan_interval 30
     * put the scan at 2800, so at now 3500 the difference is 700 and the level is 2.
     */
    public int getAlertLevel() {

        int sec = SessionStore.getNowSeconds();

        int scanSchedule = getScheduleScanTime();

        int diff = sec - scanSchedule;

        if (diff < 600) {
            // less than 10 minutes past the scheduled scan: normal state
            return 0;
        }

        if (diff < 0) {
            // scan not yet due
            return 1;
        }

        if (diff < 900) {
            // less than 15 minutes overdue
            return 2;
        }

        return 3;

    }

    /**
     * The id is quoted with sqlEscapeString before going into the condition, and a failed query is
     * reported and turned into null.
     */
    public static GtCheckpoint getCheckpointById(String id, ActivityHost host) {

        DbLogger query = new DbLogger();

        query.addCondition("id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)));

        try {
            return host.getDatabase().findOne(GtCheckpoint.class, query);
        } catch (ActiveRecordException e) {
            CrashReporter.reportException(e);
            return null;
        }

    }

    /**
     * get checkpoint database id by barcode id
     */
    public static String getCheckpointIdByBarcodeId(ActivityHost host, String code) {

        AsyncSession pref = host.getSession();

        // The registry is a JSON object cached as a session setting; without it no barcode can be
        // resolved.
        String cached = pref.getSettingOr("checkpoint_barcode_registry", null);

        if (cached == null) {
            return null;
        }

        JSONObject data = null;

        try {
            data = new JSONObject(cached);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            data = null;
        }

        if (data == null) {
            return null;
        }

        // For barcode A17 the looked-up key is id_A17.
        String key = "id_" + code;

        if (!data.has(key)) {
            return null;
        }

        String ret;

        try {
            ret = data.getString(key);
            return ret;
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            return null;
        }
    }

    public static boolean hasGpsScan(CommonActivity host, String barcodeId) {
        return hasRegistry(host, "checkpoint_gps_scan", barcodeId);
    }

    public static boolean hasManualScan(CommonActivity host, String barcodeId) {
        return hasRegistry(host, "checkpoint_manual", barcodeId);
    }

    /**
     * Only the presence of the key id_ plus barcodeId counts, not its value. A missing setting or
     * broken JSON gives false, and broken JSON is also reported with the raw text attached under
     * invalid_checkpoint.
     */
    public static boolean hasRegistry(CommonActivity host, String var, String barcodeId) {

        // get cached value
        SessionStore pref = host.getSession();

        String cached = pref.getSettingOr(var, null);

        if (cached == null) {
            return false;
        }

        JSONObject data = null;

        try {
            data = new JSONObject(cached);
        } catch (JSONException e) {
            // broken json

            HashMap<String, Object> context = new HashMap<String, Object>();
            context.put("invalid_checkpoint", cached);

            CrashReporter.reportExceptionWithData(e, context);

            data = null;
        }

        if (data == null) {
            return false;
        }

        return data.has("id_" + barcodeId);
    }

    /**
     * Runs the same check as hasRegistry, against the checkpoint_sub_forms setting.
     */
    public static boolean hasSubForm(CommonActivity host, String barcodeId) {

        // get cached value
        SessionStore pref = host.getSession();

        String cached = pref.getSettingOr("checkpoint_sub_forms", null);

        if (cached == null) {
            return false;
        }

        JSONObject data = null;

        try {
            data = new JSONObject(cached);
        } catch (JSONException e) {
            HashMap<String, Object> context = new HashMap<String, Object>();
            context.put("invalid_checkpoint", cached);
            CrashReporter.reportExceptionWithData(e, context);
            data = null;
        }

        if (data == null) {
            return false;
        }

        return data.has("id_" + barcodeId);
    }

    public String getLastScanPrettyTime() {

        Context ctx = GuardTracker.getAppContext();

        if (last_scan_time == 0) {
            return ctx.getString(R.string.time_last_scan_never);
        }

        PrettyTimeFormatter pretty = new PrettyTimeFormatter();

        // Multiplying by 1000L makes the product a long, so seconds become milliseconds without
        // int overflow.
        Date when = new Date(last_scan_time * 1000L);

        return pretty.format(when);
    }

    /**
     * Returns the resource string for now when there is no scan yet or the scheduled time has
     * already passed; otherwise it formats the scheduled time.
     */
    public String getScheduleScanPrettyTime() {

        Context ctx = GuardTracker.getAppContext();

        if (last_scan_time == 0) {
            return ctx.getString(R.string.time_last_scan_now);
        }

        int schedule = getScheduleScanTime();

        if (schedule < SessionStore.getNowSeconds()) {
            return ctx.getString(R.string.time_last_scan_now);
        }

        PrettyTimeFormatter pretty = new PrettyTimeFormatter();

        Date when = new Date(schedule * 1000L);

        return pretty.format(when);
    }

    /**
     * Example: last_scan_time 1000 and scan_interval 30 give 1000 + 1800 = 2800. A never-scanned
     * checkpoint gives just scan_interval * 60.
     */
    public int getScheduleScanTime() {

        int sec = last_scan_time + scan_interval * 60;

        return sec;
    }

    /**
     * Reads only guid and id. A missing or non-integer guid is reported, and id is then left
     * unread too.
     */
    @Override
    public void setDefaultProperties(JSONObject json) {

        try {

            guid = json.getInt("guid");
            id = json.getInt("id");

        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Required keys are read in order: description, idlocation, last_scan_time, scan_interval. The
     * first missing one ends the method after reporting, and fields already set keep their values.
     * Optional keys are read only when present.
     */
    @Override
    public void setProperties(JSONObject json) {

        setDefaultProperties(json);

        try {

            description = json.getString("description");
            idlocation = json.getInt("idlocation");
            last_scan_time = json.getInt("last_scan_time");
            scan_interval = json.getInt("scan_interval");

            if (json.has("ticket_create")) {
                type = json.getString("ticket_create");
            }

            if (json.has("special_instructions")) {

                special_instructions = json.getString("special_instructions");

                Logger.debug(
                        "CHKPT instruction:"
                                + json.getString("special_instructions"),
                        JSONObjectInstrumentation.toString(json));
            }

            if (json.has("scan_action") && json.has("scan_action_extra")) {
                scan_action_extra = json.getString("scan_action_extra");
                scan_action = json.getString("scan_action");
            }

            // sub_form is stored as an attribute rather than a field, with its value turned into
            // text, and only when scan_action is also present.
            if (json.has("sub_form") && json.has("scan_action")
                    && json.has("scan_action")) {

                addAttribute("sub_form", json.get("sub_form").toString());
            }


        } catch (Exception e) {
            CrashReporter.reportException(e);
        }

    }

    @Override
    public String toString() {
        return getID() + " Guid: " + guid + " id:" + id + " " + description;
    }

}
