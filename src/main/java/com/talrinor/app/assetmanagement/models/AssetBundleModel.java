/*
 * Read-only holder of a bundle's avatar and id, filled reflectively.
 */
package com.talrinor.app.assetmanagement.models;

public class AssetBundleModel {

    private String avatar;

    private long id;

    public String getAvatar() {
        return avatar;
    }

    public long getId() {
        return id;
    }
}
