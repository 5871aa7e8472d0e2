/*
 * Read-only holder for a person's identity, contact and job fields. The class declares no
 * constructor or setters, so each field stays at its Java default (null, 0, false) unless code
 * that writes private fields directly, such as reflection, fills it.
 */
package com.talrinor.app.assetmanagement.models;

public class AssetPerson {
    private String account;
    private String customId;
    private String department;
    private long id;
    private String jobTitle;
    private String email;
    private String firstName;
    private boolean isImported;
    private String lastName;
    private String name;
    private String notes;
    private String primaryPhone;
    private String relatedTo;
    private String secondaryPhone;
    private String type;

    public String getAccount() {
        return account;
    }

    public String getCustomId() {
        return customId;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public long getId() {
        return id;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Returns the stored name field as is; it is not built from firstName and lastName.
     */
    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getPrimaryPhone() {
        return primaryPhone;
    }

    public String getRelatedTo() {
        return relatedTo;
    }

    public String getSecondaryPhone() {
        return secondaryPhone;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the isImported field; the getter omits the get prefix.
     */
    public boolean isImported() {
        return isImported;
    }

}
