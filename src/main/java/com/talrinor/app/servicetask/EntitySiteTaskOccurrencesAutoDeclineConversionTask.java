/*
 * Re-sends the incoming task bundle, unchanged, as a broadcast with action
 * REMOTE_AUTO_DECLINE_CONVERSION_COMMUNICATION_TASK, so receivers in this app registered for that
 * action handle the automatic decline.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;

import logging.Logger;

public class EntitySiteTaskOccurrencesAutoDeclineConversionTask extends ServiceTask {

    public static final String REMOTE_AUTO_DECLINE_CONVERSION_COMMUNICATION_TASK = "REMOTE_AUTO_DECLINE_CONVERSION_COMMUNICATION_TASK";
    private static String TAG = EntitySiteTaskOccurrencesAutoDeclineConversionTask.class.getSimpleName();

    @Override
    public void run() {
        Logger.log(TAG, "run: ");

        Intent intent = new Intent(REMOTE_AUTO_DECLINE_CONVERSION_COMMUNICATION_TASK);
        // Limits delivery to this app's package, so the bundle never leaves the app.
        intent.setPackage(getContext().getPackageName());
        intent.putExtras(getBundle());

        getContext().sendBroadcast(intent);
    }
}
