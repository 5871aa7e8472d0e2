package com.talrinor.app.servicetask;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.receiverservice.ReceiverUpdaterService;

import receiverservice.ReceiverServiceStarter;

/**
 * A unit of work run by ReceiverUpdaterService. The intent extra "task" names the subclass
 * (servicetask.&lt;task&gt;Task); the service creates it, hands it the intent's extras with init and
 * calls run.
 */
public abstract class ServiceTask {

    private Context context;
    private Bundle bundle;

    /**
     * Sends the task intent to ReceiverUpdaterService, marked as a service task, through the
     * starter that respects the stored service state.
     */
    public static void start(ActivityHost host, Intent intent) {
        intent.setClass(host.getContext(), ReceiverUpdaterService.class);
        intent.putExtra("what", "service_task");
        ReceiverServiceStarter.startReceiverService(host, intent);
    }

    /**
     * Same as start(host, intent) for callers that only hold a Context.
     */
    public static void start(Context context, Intent intent) {
        intent.setClass(context, ReceiverUpdaterService.class);
        intent.putExtra("what", "service_task");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);
        else
            context.startService(intent);
    }

    /**
     * Whether the extras suit this task. The base task takes any extras; the service skips the
     * task when this returns false.
     */
    public boolean checkAppVersion(Bundle extras) {
        return true;
    }

    public void init(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract void run();
}
