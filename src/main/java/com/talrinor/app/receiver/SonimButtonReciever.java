/*
 * Receives hardware key broadcasts and starts an activity only when the key is held for two
 * seconds. Subclasses supply the key-down and key-up actions, the session setting that turns the
 * feature on and the Intent to launch. onReceive stores the Context first, because getSession and
 * the launch both depend on getContext.
 */
package com.talrinor.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import logging.Logger;

import org.owasp.encoder.Encode;

public abstract class SonimButtonReciever extends CommonBroadcastReceiver {

    /**
     * Static, so a launch posted by one onReceive call can be cancelled by a later call, even on
     * another instance or subclass.
     */
    private static Handler handler;
    private static Runnable launchRunnable;
    private Context context = null;

    protected abstract Intent createLaunchIntent();

    protected abstract String getSettingKey();

    protected abstract String getKeyDownAction();

    protected abstract String getKeyUpAction();

    private void launchActivity() {
        Intent intent = createLaunchIntent();
        context.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        String action = intent.getAction();
        Logger.info("SONIM_".getClass().toString(), Encode.forJava("Key action received  :" + action));

        // With the default "1", a missing setting counts as enabled, and any other stored value
        // turns the key off.
        if (getSession().getSettingOr(getSettingKey(), "1").equals("1")) {
            // The activity is launched only if the key is held down for two seconds
            if (action != null && action.equals(getKeyDownAction())) {
                // Cancels any earlier pending launch, so a repeated key-down restarts the
                // two-second wait.
                if (handler != null) {
                    handler.removeCallbacks(launchRunnable);
                }
                launchRunnable = this::launchActivity;
                if (handler == null) {
                    handler = new Handler();
                }
                // Key down at 0 ms schedules the launch for 2000 ms. A key up at 1500 ms removes
                // it, while holding past 2000 ms lets it run.
                handler.postDelayed(launchRunnable, 2000);
            } else if (action != null && action.equals(getKeyUpAction())) {
                if (handler != null) {
                    handler.removeCallbacks(launchRunnable);
                }
            }
        }
   }
}
