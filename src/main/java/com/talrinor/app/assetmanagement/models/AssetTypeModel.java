/*
 * Describes an asset type through read-only accessors for its properties, attached files and
 * flags. It has no constructor or setter, so in plain Java the fields keep their defaults (null,
 * 0, false) unless something fills them reflectively, as JSON libraries do.
 */
package com.talrinor.app.assetmanagement.models;

import java.util.ArrayList;

public class AssetTypeModel {
    private String account;
    private String avatar;
    private String category;
    private String color;
    private String customId;
    private String fieldset;
    private ArrayList<AssetFileModel> files;
    private String icon;
    private long id;
    private String instructions;
    /**
     * The three boolean fields keep their is prefix, and their getters reuse the field name rather
     * than adding another is.
     */
    private boolean isApprovalRequired;
    private boolean isBundle;
    private boolean isCheckable;
    private String manufacturer;
    private String name;
    private String supplier;
    private String type;

    public String getAccount() {
        return account;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCategory() {
        return category;
    }

    public String getColor() {
        return color;
    }

    public String getCustomId() {
        return customId;
    }

    public String getFieldset() {
        return fieldset;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this model; it may
     * be null.
     */
    public ArrayList<AssetFileModel> getFiles() {
        return files;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getName() {
        return name;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getType() {
        return type;
    }

    public boolean isApprovalRequired() {
        return isApprovalRequired;
    }

    public boolean isBundle() {
        return isBundle;
    }

    public boolean isCheckable() {
        return isCheckable;
    }
}
