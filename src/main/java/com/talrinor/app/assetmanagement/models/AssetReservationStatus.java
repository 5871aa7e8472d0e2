/*
 * Reservation states, each carrying a display label that getStatus does not use for lookup.
 */
package com.talrinor.app.assetmanagement.models;

public enum AssetReservationStatus {
    PENDING("Pending"),
    COMPLETED("Completed"),
    MISSED("Missed"),
    CANCELED("Cancelled");

    public final String value;

    AssetReservationStatus(String value) {
        this.value = value;
    }
}
