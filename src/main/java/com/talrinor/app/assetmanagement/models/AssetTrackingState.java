/*
 * Label and value pair with getters only; nothing here assigns either field.
 */
package com.talrinor.app.assetmanagement.models;

public class AssetTrackingState {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
