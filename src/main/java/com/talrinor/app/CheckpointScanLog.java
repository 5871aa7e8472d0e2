/*
 * Records checkpoint scan events under the code checkpoint.scan, using EventRecorder's handling of
 * the given record and its preparation.
 */
package com.talrinor.app;

import com.talrinor.app.logs.EventRecorder;

import me.bloice.db.ActiveRecordBase;

public class CheckpointScanLog extends EventRecorder {

    @Override
    public String getCode() {
        return "checkpoint.scan";
    }

    public CheckpointScanLog(ActiveRecordBase record) {
        super(record);
    }

    public void prepare() {
        super.prepare();
    }
}
