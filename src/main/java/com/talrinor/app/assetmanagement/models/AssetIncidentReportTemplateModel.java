/*
 * Read-only holder of an incident report template's id, label and details, with no setters, filled
 * reflectively.
 */
package com.talrinor.app.assetmanagement.models;

public class AssetIncidentReportTemplateModel {

    private String details;

    private long id;

    private String label;

    public String getDetails() {
        return details;
    }

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
