/*
 * Read-only holder of account data for assets; with no constructor or setters, its private fields
 * can only be filled reflectively, as Gson does in these models, and unset fields stay null or 0.
 */
package com.talrinor.app.assetmanagement.models;

public class AssetAccountModel {

    private String address;

    private String avatar;

    private String closedDate;

    private String customId;

    /**
     * Stays 0 when the source data has no id.
     */
    private long id;

    private String name;

    private String region;

    private String subType;

    private String type;

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getClosedDate() {
        return closedDate;
    }

    public String getCustomId() {
        return customId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }
}
