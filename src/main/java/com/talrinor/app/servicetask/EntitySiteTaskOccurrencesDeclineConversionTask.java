/*
 * Re-sends the incoming task bundle, unchanged, as a broadcast with action
 * REMOTE_RUNSHEET_SITE_TASK_CONVERSION_DECLINED_TASK, for receivers in this app registered for
 * that action.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;

public class EntitySiteTaskOccurrencesDeclineConversionTask extends ServiceTask{

    public static final String REMOTE_RUNSHEET_SITE_TASK_CONVERSION_DECLINED_TASK = "REMOTE_RUNSHEET_SITE_TASK_CONVERSION_DECLINED_TASK";
    private static String TAG = EntitySiteTaskOccurrencesDeclineConversionTask.class.getSimpleName();
    @Override
    public void run() {
        Intent intent = new Intent(REMOTE_RUNSHEET_SITE_TASK_CONVERSION_DECLINED_TASK);
        // Limits delivery to components of this app's package only.
        intent.setPackage(getContext().getPackageName());
        intent.putExtras(getBundle());

        getContext().sendBroadcast(intent);
    }
}
