/*
 * Event recorder identified by code "tour.started"; prepare only defers to the inherited
 * EventRecorder behavior.
 */
package com.talrinor.app;

import com.talrinor.app.logs.EventRecorder;

import me.bloice.db.ActiveRecordBase;

public class TourStartedEvent extends EventRecorder {

    public TourStartedEvent(ActiveRecordBase db) {
        super(db);
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public String getCode() {
        return "tour.started";
    }
}
