/*
 * Re-sends the incoming task bundle, unchanged, as a broadcast with action
 * REMOTE_DECLINE_NEW_REASSIGN_EVENT_TASK, for receivers in this app registered for that action.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;

import logging.Logger;

public class EntityMobileScheduleOccurrenceLogsDeclineTask extends ServiceTask {

    public static final String REMOTE_DECLINE_NEW_REASSIGN_EVENT_TASK = "REMOTE_DECLINE_NEW_REASSIGN_EVENT_TASK";
    private static String TAG = EntityMobileScheduleOccurrenceLogsDeclineTask.class.getSimpleName();

    @Override
    public void run() {
        Logger.log(TAG, "run: ");

        Intent intent = new Intent(REMOTE_DECLINE_NEW_REASSIGN_EVENT_TASK);
        // Limits delivery to components of this app's package, so other apps never get the bundle.
        intent.setPackage(getContext().getPackageName());
        intent.putExtras(getBundle());

        getContext().sendBroadcast(intent);
    }
}
