/*
 * Plain holder for an asset's id, name and checked-out value, set once by the constructor.
 */
package com.talrinor.app.models;

public class RequiredAssetDisplayModel {
    public String id;
    public String name;
    public int checked_out;

    public RequiredAssetDisplayModel(String Id, String Name, int CheckedOut) {
        this.id = Id;
        this.name = Name;
        this.checked_out = CheckedOut;
    }
}
