/*
 * Re-sends the incoming task bundle, unchanged, as a broadcast with action
 * REMOTE_ACCEPT_NEW_REASSIGN_EVENT_TASK, so receivers in this app that listen for that action
 * handle the accept.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;

import logging.Logger;

public class EntityMobileScheduleOccurrenceLogsAcceptTask extends ServiceTask {

    public static final String REMOTE_ACCEPT_NEW_REASSIGN_EVENT_TASK = "REMOTE_ACCEPT_NEW_REASSIGN_EVENT_TASK";
    private static String TAG = EntityMobileScheduleOccurrenceLogsAcceptTask.class.getSimpleName();
    @Override
    public void run() {
        Logger.log(TAG, "run: ");

        Intent intent = new Intent(REMOTE_ACCEPT_NEW_REASSIGN_EVENT_TASK);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(getContext().getPackageName());
        intent.putExtras(getBundle());

        getContext().sendBroadcast(intent);
    }
}
