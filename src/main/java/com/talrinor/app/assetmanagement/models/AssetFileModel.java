package com.talrinor.app.assetmanagement.models;

/**
 * One element of a "files" array (asset, type or bundle). Filled by Gson from the field names;
 * format is the file extension without the dot.
 */
public class AssetFileModel {

    private String name;

    private String format;

    private String url;

    public String getName() {
        return name;
    }

    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }
}
