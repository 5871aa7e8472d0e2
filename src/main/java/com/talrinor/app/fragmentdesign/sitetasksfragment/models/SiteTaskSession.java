/*
 * Read-only record of one work session on a site task: start and end stamps kept as strings,
 * status text, the employee, and the checkpoint tour session whose scan counters belong to it.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

public class SiteTaskSession {
    private String endedOn;
    private Employee employee;
    private long id;
    private CheckpointTourSession checkpointTourSession;
    private String startedOn;
    private String status;

    public CheckpointTourSession getCheckpointTourSession() {
        return checkpointTourSession;
    }

    public Employee getEmployee() {
        return employee;
    }

    public String getEndedOn() {
        return endedOn;
    }

    public long getId() {
        return id;
    }

    public String getStartedOn() {
        return startedOn;
    }

    public String getStatus() {
        return status;
    }
}
