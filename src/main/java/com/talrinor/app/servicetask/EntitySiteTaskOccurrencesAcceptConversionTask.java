/*
 * Re-sends the incoming task bundle, unchanged, as a broadcast with action
 * REMOTE_RUNSHEET_SITE_TASK_CONVERSION_ACCEPTED_TASK, so receivers in this app registered for that
 * action handle the accepted conversion.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;

import logging.Logger;

public class EntitySiteTaskOccurrencesAcceptConversionTask extends ServiceTask{

    public static final String REMOTE_RUNSHEET_SITE_TASK_CONVERSION_ACCEPTED_TASK = "REMOTE_RUNSHEET_SITE_TASK_CONVERSION_ACCEPTED_TASK";
    private static String TAG = EntitySiteTaskOccurrencesAcceptConversionTask.class.getSimpleName();
    @Override
    public void run() {
        Logger.log(TAG, "run: ");

        Intent intent = new Intent(REMOTE_RUNSHEET_SITE_TASK_CONVERSION_ACCEPTED_TASK);
        // Limits delivery to this app's package, so the bundle never leaves the app.
        intent.setPackage(getContext().getPackageName());
        intent.putExtras(getBundle());

        getContext().sendBroadcast(intent);
    }
}
