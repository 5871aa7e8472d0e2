/*
 * Re-sends the incoming task bundle, unchanged, as a broadcast with action
 * REMOTE_REMIND_TO_RETURN_ASSET_TASK, for receivers in this app registered for that reminder
 * action.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;

import logging.Logger;

public class RemindToReturnAssetTask extends ServiceTask {

    public static final String REMOTE_REMIND_TO_RETURN_ASSET_TASK = "REMOTE_REMIND_TO_RETURN_ASSET_TASK";
    private static String TAG = RemindToReturnAssetTask.class.getSimpleName();

    @Override
    public void run() {
        Logger.log(TAG, "run: ");

        Intent intent = new Intent(REMOTE_REMIND_TO_RETURN_ASSET_TASK);
        // Limits delivery to components of this app's package only.
        intent.setPackage(getContext().getPackageName());
        intent.putExtras(getBundle());

        getContext().sendBroadcast(intent);
    }
}
