/*
 * Read-only holder for a task type's id, name and details, readable through getters only.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

public class TaskType {
    private long id;
    private String details;
    private String name;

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
