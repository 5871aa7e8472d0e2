package com.talrinor.app;

import com.talrinor.app.logs.EventRecorder;

import me.bloice.db.ActiveRecordBase;

/**
 * Event recorded under code "tour.ended" when a checkpoint tour is closed; the panel adds its
 * batchid, end_time, completed and incomplete_reason metas.
 */
public class TourEndedEvent extends EventRecorder {

    public TourEndedEvent(ActiveRecordBase db) {
        super(db);
    }

    @Override
    public String getCode() {
        return "tour.ended";
    }
}
