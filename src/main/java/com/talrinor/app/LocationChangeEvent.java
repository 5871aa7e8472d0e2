/*
 * Event recorder identified by code "location.change"; prepare only defers to the inherited
 * EventRecorder behavior.
 */
package com.talrinor.app;

import com.talrinor.app.logs.EventRecorder;

import me.bloice.db.ActiveRecordBase;

public class LocationChangeEvent extends EventRecorder {
    public LocationChangeEvent(ActiveRecordBase db) {
        super(db);
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public String getCode() {
        return "location.change";
    }

}
