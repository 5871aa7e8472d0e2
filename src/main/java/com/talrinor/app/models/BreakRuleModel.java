/*
 * Holds one break type's grace-period flags, condition list and shift times, filled from a server
 * JSON object by setProperties.
 */
package com.talrinor.app.models;

import logging.Logger;

import me.bloice.db.ActiveRecordBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class <code>BreakRuleModel</code>
 * Contains the settings for this break type
 */
public class BreakRuleModel  extends ActiveRecordBase {
    public boolean grace_period_longer;
    public boolean grace_period_late;
    public boolean grace_period_early;
    public boolean grace_period;
    public JSONArray conditions;

    public long first_clockin_time;
    public String shift_start_time;
    public String shift_end_time;

    /**
     * Turns "HH:MM:SS" into seconds since midnight, e.g. "08:30:15" gives 8*3600 + 30*60 + 15 =
     * 30615; it needs all three colon-separated parts.
     */
    private int getTimeInSeconds(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 +
                Integer.parseInt(parts[1]) * 60 +
                Integer.parseInt(parts[2]);
    }

    public void setProperties(JSONObject jsonObject) {
        // Keys are read in order and the first missing or mistyped one throws, which is only
        // printed: fields before it are updated, the rest keep their old values.
        try {
            Logger.debug("pack", jsonObject.toString());
            grace_period_longer = jsonObject.getBoolean("grace_period_longer");
            grace_period_late = jsonObject.getBoolean("grace_period_late");
            grace_period_early = jsonObject.getBoolean("grace_period_early");
            grace_period = jsonObject.getBoolean("grace_period");
            conditions = jsonObject.getJSONArray("conditions");

            shift_start_time = jsonObject.getString("shift_start_time");
            shift_end_time = jsonObject.getString("shift_end_time");
            first_clockin_time = jsonObject.getLong("first_clockin_time");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
