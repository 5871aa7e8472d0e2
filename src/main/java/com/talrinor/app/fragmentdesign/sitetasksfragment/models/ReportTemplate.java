/*
 * Read-only holder for a report template's id, name and details, with getters and no setters.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

public class ReportTemplate {
    private long id;
    private String name;
    private String details;

    public String getDetails() {
        return details;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
