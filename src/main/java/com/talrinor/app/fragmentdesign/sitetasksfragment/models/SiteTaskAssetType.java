/*
 * Holds an asset type's id and name, exposed through getters only.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

public class SiteTaskAssetType {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
