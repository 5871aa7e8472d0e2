/*
 * Stores a checkpoint tour's text, schedule and checkpoint list as strings, and reschedules its
 * alarms after each save.
 */
package com.talrinor.app.models;

import com.talrinor.app.AlarmHelperAsync;
import com.talrinor.app.GuardTracker;

import logging.Logger;

import me.bloice.db.ActiveRecordBase;

import org.json.JSONObject;

public class CheckpointTourModel extends ActiveRecordBase {
    public String id;
    public String description;
    public String details;
    public String checkpointlist;
    public String schedule;

    @Override
    public void afterSaveCustom() throws Exception {
        AlarmHelperAsync atsc = new AlarmHelperAsync(GuardTracker.getAppContext());
        atsc.scheduleTourAlarms(this);

    }

    public void setProperties(JSONObject jsonObject) {
        // The "checkpoints" key fills checkpointlist; a missing key stops the copy there, leaving
        // later fields unchanged.
        try {
            Logger.debug("pack", jsonObject.toString());
            this.description = jsonObject.getString("description");
            this.details = jsonObject.getString("details");
            this.id = jsonObject.getString("id");
            this.schedule = jsonObject.getString("schedule");
            this.checkpointlist = jsonObject.getString("checkpoints");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
