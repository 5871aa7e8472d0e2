package com.talrinor.app;

import android.content.Context;
import android.content.Intent;

import com.talrinor.app.receiver.CommonBroadcastReceiver;
import com.talrinor.app.resources.TimeClockRes;

/**
 * Alarm receiver of the grace-period clock-out reminder that TimeClockRes sets (request code
 * 191). While the user is still clocked in, it marks the session with force_clock_out=true (the
 * flag TimeClockRes clears when the reminder is done) and opens the dashboard with
 * TimeClockRes.FORCE_CLOCK_OUT_ACTION.
 */
public class GraceClockOutReminderReceiver extends CommonBroadcastReceiver {

    private Context context;

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (getSession().isTimeclockOn() || getSession().isPaused()) {
            getSession().putSetting("force_clock_out", "true");
            Intent open = new Intent(context, DashboardActivity.class);
            open.setAction(TimeClockRes.FORCE_CLOCK_OUT_ACTION);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
    }
}
