/*
 * Read-only counters and status for one checkpoint tour session, exposed through getters only. The
 * three counts are stored separately; nothing here derives one from another or checks that they
 * add up.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

public class CheckpointTourSession {
    private long id;
    private int checkpointsMissedTotal;
    private int checkpointsScannedTotal;
    private int checkpointsTotal;
    private String status;

    public int getCheckpointsMissedTotal() {
        return checkpointsMissedTotal;
    }

    public int getCheckpointsScannedTotal() {
        return checkpointsScannedTotal;
    }

    public int getCheckpointsTotal() {
        return checkpointsTotal;
    }

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
