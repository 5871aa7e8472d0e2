/*
 * Builds an in-app broadcast with action "UpdateStatusRunsheet" carrying just four string extras
 * copied from the task bundle; any other bundle keys are dropped.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;

public class UpdateStatusRunsheetTask extends ServiceTask {
    @Override
    public void run() {
        Intent updateRunsheetStatusIntent = new Intent(
                "UpdateStatusRunsheet");
        updateRunsheetStatusIntent.setPackage(getContext().getPackageName());

        // Bundle.getString gives null for an absent key, so a missing message, title, sound_type
        // or status is still put, as null.
        updateRunsheetStatusIntent.putExtra("message",
                getBundle().getString("message"));
        updateRunsheetStatusIntent.putExtra("title",
                getBundle().getString("title"));
        updateRunsheetStatusIntent.putExtra("sound_type",
                getBundle().getString("sound_type"));
        updateRunsheetStatusIntent.putExtra("status",
                getBundle().getString("status"));

        getContext().sendBroadcast(updateRunsheetStatusIntent);
    }
}
