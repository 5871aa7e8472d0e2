/*
 * Event recorder identified by code "gps.enabled"; prepare only defers to the inherited
 * EventRecorder behavior.
 */
package com.talrinor.app;

import com.talrinor.app.logs.EventRecorder;

import me.bloice.db.ActiveRecordBase;

public class GpsEnabledEvent extends EventRecorder {
    public GpsEnabledEvent(ActiveRecordBase db) {
        super(db);
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public String getCode() {
        return "gps.enabled";
    }

}
