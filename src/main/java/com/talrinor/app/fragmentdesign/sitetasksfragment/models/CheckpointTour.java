/*
 * Read-only holder for a checkpoint tour's id, name and details, with getters and no setters or
 * constructor.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

public class CheckpointTour {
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
