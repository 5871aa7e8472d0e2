/*
 * Re-sends the incoming task bundle, unchanged, as a broadcast with action
 * REMOTE_ASSET_RESERVATION_CANCELLATION_TASK, so receivers in this app registered for that action
 * handle the cancellation.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;

import logging.Logger;

public class NotificationAssetReservationCancellationTask extends ServiceTask {

    public static final String REMOTE_ASSET_RESERVATION_CANCELLATION_TASK = "REMOTE_ASSET_RESERVATION_CANCELLATION_TASK";
    private static String TAG = NotificationAssetReservationCancellationTask.class.getSimpleName();

    @Override
    public void run() {
        Logger.log(TAG, "run: ");

        Intent intent = new Intent(REMOTE_ASSET_RESERVATION_CANCELLATION_TASK);
        // Limits delivery to this app's package, so the bundle never leaves the app.
        intent.setPackage(getContext().getPackageName());
        intent.putExtras(getBundle());

        getContext().sendBroadcast(intent);
    }
}
