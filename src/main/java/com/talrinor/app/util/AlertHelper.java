/*
 * Produces device alerts in two ways. The static helpers pass an ErrorAlert or SuccessAlert
 * request to ServiceTask.start through an intent built with the given host. showAlert maps a
 * numeric alert type to a vibration pattern, the default notification ringtone, or both. showAlert
 * stores its context in a field that vibratePattern then reads, so the instance methods rely on
 * showAlert running first. Exceptions from any alert are caught and printed rather than thrown to
 * the caller.
 */
package com.talrinor.app.util;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.servicetask.ServiceTask;

public class AlertHelper {

    private Context context;

    /**
     * Builds an intent whose "what" extra is "service_task" and whose "task" extra names
     * ErrorAlert, then passes it with the host to ServiceTask.start.
     */
    public static void sendErrorAlert(ActivityHost host) {

        Intent intent = new Intent();
        intent.putExtra("what", "service_task");
        intent.putExtra("task", "ErrorAlert");
        ServiceTask.start(host, intent);
    }

    /**
     * Plays the default android notification ringtone.
     */

    private void playDefaultRingtone(Context c) throws IllegalArgumentException, SecurityException, IllegalStateException {
        // Any exception here is caught and printed, so the declared exceptions never reach a
        // caller.
        try {
            Uri notification =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(c.getApplicationContext(),
                    notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sendErrorAlert, but the "task" extra names SuccessAlert.
     */
    public static void sendSuccessAlert(ActivityHost host) {

        Intent intent = new Intent();
        intent.putExtra("what", "service_task");
        intent.putExtra("task", "SuccessAlert");
        ServiceTask.start(host, intent);
    }

    /**
     * Reads the context field set by showAlert. Each pattern is {delay, on, off, ...} in
     * milliseconds, and a repeat index of -1 plays it once.
     */
    private void vibratePattern(int type) {

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Only codes 100 to 103 vibrate; any other code does nothing.
        switch (type) {
            case 100:
                // Duration - 100 milliseconds
                // Pause - 200 milliseconds
                long[] short_pattern = {0, 100, 200};
                v.vibrate(short_pattern, -1);
                break;

            case 101:
                // Duration - 100 milliseconds
                // Pause - 100 milliseconds
                long[] beep_default = {0, 100, 100};
                v.vibrate(beep_default, -1);
                break;

            // Gives two 200 ms pulses, each followed by a 200 ms pause, for 800 ms in all.
            case 102:
                // Duration - 200 milliseconds
                // Pause - 200 milliseconds
                long[] siren_pattern = {0, 200, 200, 200, 200};

                v.vibrate(siren_pattern, -1);
                break;
            // A single 80 ms pulse with no delay before it.
            case 103:
                // Duration - 80 milliseconds
                long[] beep_siren = {0, 80};

                v.vibrate(beep_siren, -1);
                break;
        }
    }

    public void showAlert(Context c, int alertType) {
        // Must be stored before the switch, because vibratePattern reads this field and not the
        // parameter.
        context = c;

        // Types 1 to 6 are handled; any other value gives no alert.
        switch (alertType) {
            case 1: //Vibrate
                try {

                    this.vibratePattern(100);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2: //Beep
                try {

                    this.playDefaultRingtone(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3: //Long vibration
                try {

                    this.vibratePattern(102);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4: //Short vibration
                try {

                    this.vibratePattern(103);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //Combination
            case 5: //Vibrate & Beep
                // Vibration starts first and the ringtone plays alongside it; if vibratePattern
                // throws, the ringtone is skipped because both share one try.
                try {

                    this.vibratePattern(100);
                    this.playDefaultRingtone(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6: //Long vibration & Beep
                try {

                    this.vibratePattern(102);
                    this.playDefaultRingtone(context);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
