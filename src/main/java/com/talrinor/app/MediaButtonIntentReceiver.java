/*
 * Turns a double press of a headset media button into opening the watch mode screen. The time of
 * the last press is kept in SharedPreferences so it survives between broadcasts.
 */
package com.talrinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import logging.Logger;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            int action = event.getAction();
            // Key-down events are ignored, so one physical press counts once.
            if (action == KeyEvent.ACTION_UP || action == KeyEvent.ACTION_MULTIPLE) {

                Logger.e("HEADET", "HEADSET ACTION UP");

                SharedPreferences buttonPrefs = context.getSharedPreferences("header_button_last_click", Context.MODE_PRIVATE);
                // Starts at 0 when no press is stored, which makes the delta the whole current
                // epoch time, so a first press never qualifies.
                long last = buttonPrefs.getLong("last", 0);
                long now = System.currentTimeMillis();

                long delta = now - last;

                Logger.e("HEADSET", "HEADSET DELTA " + delta);

                // Two presses within 800 ms open the watch mode screen
                if (delta < 800) {
                    Logger.e("HEADET", "HEADSET STARTING ACTIVITY");

                    SharedPreferences.Editor editor = buttonPrefs.edit();

                    // Storing 0 makes the next press a new first press, so a triple press does not
                    // open the screen twice.
                    editor.putLong("last", 0);
                    editor.apply();

                    Intent openIntent = new Intent(context, WatchModeActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver's context.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Passes the trigger time in milliseconds as text, along with button_status 1.
                    openIntent.putExtra("time", "" + System.currentTimeMillis());
                    Logger.e("TIMEHEADSET", "" + System.currentTimeMillis());
                    openIntent.putExtra("button_status", 1);

                    context.startActivity(openIntent);


                } else {

                    SharedPreferences.Editor editor = buttonPrefs.edit();

                    // Example: a press at time t is stored; a second at t+500 gives delta 500 and
                    // opens the screen, while one at t+900 is just stored as a new first press.
                    editor.putLong("last", System.currentTimeMillis());
                    editor.apply();

                    Logger.e("HEADET", "FIRST CLICK");
                }
            }
        }
    }
}
