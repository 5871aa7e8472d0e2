/*
 * Two sync states, each holding an integer code in value.
 */
package com.talrinor.app.assetmanagement;

public enum SyncState {
    PENDING(2),
    ACTIVE(1);

    public final int value;

    SyncState(int value) {
        this.value = value;
    }
}
