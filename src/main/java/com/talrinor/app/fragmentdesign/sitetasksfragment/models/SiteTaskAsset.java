/*
 * Read-only asset entry: id, name, checkout status as text, and its type object, which
 * getSiteTaskAssetType returns from the field named type.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

public class SiteTaskAsset {
    private long id;
    private String name;
    private SiteTaskAssetType type;
    private String checkoutStatus;

    public String getCheckoutStatus() {
        return checkoutStatus;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SiteTaskAssetType getSiteTaskAssetType() {
        return type;
    }
}
