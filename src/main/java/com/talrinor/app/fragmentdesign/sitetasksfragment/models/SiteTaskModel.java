/*
 * Describes one site task: its time range, schedule, status, description and instructions, plus
 * the nested session, checkpoint tour, report template, task type and site instruction objects.
 * Only the started range date-time and the actions object have setters; the other fields are read
 * through getters.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

import org.json.JSONObject;

public class SiteTaskModel {
    private long id;
    /**
     * Range bounds are kept as raw strings; nothing in this class parses or compares them.
     */
    private String rangeStartTime;
    private String rangeEndTime;
    private String type;
    private int schedule;
    private String status;
    /**
     * getActions hands back this same JSONObject, so a caller that edits it changes the model's
     * actions as well.
     */
    private JSONObject actions;
    private String description;
    private String instructions;
    private Position position;
    private SiteTaskSession session;
    private CheckpointTour checkpointTour;
    private ReportTemplate reportTemplate;
    private TaskType taskType;
    private TaskSiteInstruction taskSiteInstruction;
    /**
     * A plain count of minutes with no unit conversion; it stays 0 when never assigned.
     */
    private int durationMinutes;
    private String rangeStartedDateTime;
    private String beginServiceDate;

    public void setRangeStartedDateTime(String rangeStartedDateTime) {
        this.rangeStartedDateTime = rangeStartedDateTime;
    }

    public JSONObject getActions() {
        return actions;
    }

    public void setActions(JSONObject actions) {
        this.actions = actions;
    }

    public CheckpointTour getCheckpointTour() {
        return checkpointTour;
    }

    public String getDescription() {
        return description;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public long getId() {
        return id;
    }

    public String getInstructions() {
        return instructions;
    }

    public Position getPosition() {
        return position;
    }

    public String getRangeEndTime() {
        return rangeEndTime;
    }

    public String getRangeStartTime() {
        return rangeStartTime;
    }

    public String getRangeStartedDateTime() {
        return rangeStartedDateTime;
    }

    public ReportTemplate getReportTemplate() {
        return reportTemplate;
    }

    public int getSchedule() {
        return schedule;
    }

    public SiteTaskSession getSiteTaskSession() {
        return session;
    }

    public String getStatus() {
        return status;
    }

    public TaskSiteInstruction getTaskSiteInstruction() {
        return taskSiteInstruction;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public String getType() {
        return type;
    }
}
