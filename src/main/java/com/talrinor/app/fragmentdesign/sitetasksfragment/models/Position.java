package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

/**
 * The position a site task belongs to, read from the task's "position" object.
 */
public class Position {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
