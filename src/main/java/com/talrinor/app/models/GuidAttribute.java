/*
 * Holds one named attribute value; GuidModel returns this class from getAttributeClass.
 */
package com.talrinor.app.models;

public class GuidAttribute extends UserKeyValueModel {

    public String value;
    public String name;
    public int uid;

}
