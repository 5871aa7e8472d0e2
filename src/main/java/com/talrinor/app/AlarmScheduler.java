/*
 * Schedules repeating alarms that launch an activity, and keeps a JSON entry for each one in the
 * private preferences file scheduled_alarms so that alarms can later be found and cancelled by
 * request code or by tag. schedule first cancels any alarm with the same request code, then stores
 * the new entry, then registers it with AlarmManager. Cancelling goes the other way: a stored JSON
 * entry is turned back into an Intent. The integer extra __request_code is the key throughout: it
 * is the PendingIntent request code, part of the generated action, and the match key in the stored
 * list. The read-modify-write of the list in removeAlarm and saveAlarm runs under one static lock.
 */
package com.talrinor.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

@Instrumented
public class AlarmScheduler {

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * Used for system services, preferences and as the PendingIntent base; createPendingIntent
     * casts it to ContextWrapper, so any other Context type fails there with ClassCastException.
     */
    private final Context context;

    /**
     * Static so that instances built on different contexts still serialize their rewrites of the
     * one shared preference list.
     */
    private static final Object ALARMS_LOCK = new Object();

    /**
     * Each stored value equals its constant's name, so getExactAlarmStatus can rebuild the
     * constant with valueOf from what setExactAlarmStatus wrote.
     */
    public enum ExactAlarmStatus {
        NOT_REQUESTED("NOT_REQUESTED"),
        SETUP_GRACE("SETUP_GRACE"),
        SNOOZE_GRACE("SNOOZE_GRACE");

        private String value;

        ExactAlarmStatus(java.lang.String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Cancels the system alarm for this intent, then drops every stored entry whose __request_code
     * equals the intent's (0 when the extra is missing). If cancelling throws, it returns before
     * the stored list is touched. The list is written back even when no entry matched.
     */
    private void removeAlarm(Intent intent) {
        try {
            ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE))
                .cancel(createPendingIntent(intent));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        synchronized (ALARMS_LOCK) {
            JSONArray alarms = loadAlarms(context);
            // findByRequestCode reloads the list on its own; its result only decides whether
            // filtering is needed, and the filter below works on the copy loaded above.
            JSONObject obj = findByRequestCode(intent.getIntExtra("__request_code", 0));
            if (obj != null) {
                Logger.debug("alarm", "Found same: " + obj);

                try {
                    JSONArray newList = new JSONArray();
                    for (int i = 0; i < alarms.length(); i++) {
                        try {
                            JSONObject alarm = alarms.getJSONObject(i);
                            // An entry without an int __request_code throws here before the put,
                            // so it is left out of the rebuilt list as well.
                            if (!(alarm.getInt("__request_code") == intent.getIntExtra("__request_code", 0))) {
                                newList.put(alarm);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If anything in this block fails, alarms keeps the unfiltered list and that
                    // is what gets written.
                    alarms = new JSONArray(JSONArrayInstrumentation.toString(newList));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SharedPreferences prefs = context.getSharedPreferences("scheduled_alarms", Context.MODE_PRIVATE);
            Logger.debug("alarm", (alarms instanceof JSONArray ? JSONArrayInstrumentation.toString(alarms) : alarms.toString()));
            // apply writes to disk asynchronously, but later reads through the same preferences
            // already see the new string.
            prefs.edit()
                .putString("scheduled_alarms", (alarms instanceof JSONArray ? JSONArrayInstrumentation.toString(alarms) : alarms.toString())).apply();
        }
    }

    public void cancel(Intent intent) {
        removeAlarm(intent);
    }

    /**
     * Rebuilds the intent from a stored entry so that removeAlarm can work out the same request
     * code and generated action that were used when the alarm was set.
     */
    private void removeFromJson(JSONObject alarm) throws JSONException, ClassNotFoundException {
        removeAlarm(toIntent(alarm));
    }

    /**
     * Only the first entry whose __tag_code equals the tag is cancelled; when none matches,
     * nothing happens.
     */
    public void cancelByTag(String tag) throws JSONException, ClassNotFoundException {
        JSONObject alarm = findByTag(tag);
        if (alarm != null) {
            Intent intent = toIntent(alarm);
            cancel(intent);
        }
    }

    /**
     * Iterates a snapshot loaded once. Each match goes through removeAlarm, which reloads and
     * rewrites the stored list, while this snapshot stays unchanged during the loop. Entries
     * without __tag_code are skipped; for example, prefix "tour_" matches both "tour_7" and
     * "tour_12".
     */
    public void cancelByTagPrefix(String s) throws JSONException, ClassNotFoundException {
        JSONArray alarms = loadAlarms(this.context);
        for (int i = 0; i < alarms.length(); i++) {
            JSONObject alarm = (JSONObject) alarms.get(i);
            if (alarm.has("__tag_code")) {
                if (alarm.getString("__tag_code").startsWith(s)) {
                    removeFromJson(alarm);
                }
            }
        }
    }

    /**
     * Returns NOT_REQUESTED while the key is absent; otherwise the stored string is passed to
     * valueOf.
     */
    public static ExactAlarmStatus getExactAlarmStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("scheduled_alarms", Context.MODE_PRIVATE);
        return prefs.contains("ACTION_REQUEST_SCHEDULE_EXACT_ALARM_KEY") ?
            ExactAlarmStatus.valueOf(prefs.getString("ACTION_REQUEST_SCHEDULE_EXACT_ALARM_KEY", ExactAlarmStatus.NOT_REQUESTED.getValue()))
            : ExactAlarmStatus.NOT_REQUESTED;
    }

    /**
     * RTC_WAKEUP means the trigger time is wall-clock milliseconds and the alarm wakes the device.
     * Exact settings use setRepeating; the others use setInexactRepeating, which lets the system
     * shift deliveries.
     */
    private void setAlarm(Intent intent, AlarmSettings settings) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (settings.isExact()) {
            mgr.setRepeating(AlarmManager.RTC_WAKEUP, settings.getNextTriggerTime(), settings.getInterval(), createPendingIntent(intent));
        } else {
            mgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, settings.getNextTriggerTime(), settings.getInterval(), createPendingIntent(intent));
        }
    }

    /**
     * Copies every extra as returned by Bundle.get and adds __component (the target class name),
     * __setting_code (the settings as a JSON string) and __setting_code_first (the readable
     * next-trigger label). The intent must name an explicit component, because getComponent() is
     * dereferenced.
     */
    private static JSONObject buildAlarmJson(Intent intent, AlarmSettings settings) {
        JSONObject data = new JSONObject();
        Bundle bundle = intent.getExtras();

        for (Object s : bundle.keySet().toArray()) {
            String key = s.toString();
            try {
                // A key whose put throws JSONException is skipped; the remaining extras are still
                // copied.
                data.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            data.put("__component", intent.getComponent().getClassName());
            JSONObject settingsJson = settings.toJson();
            data.put("__setting_code", (settingsJson instanceof JSONObject ? JSONObjectInstrumentation.toString(settingsJson) : settingsJson.toString()));
            data.put("__setting_code_first", settings.getNextTriggerLabel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Removes every entry with the intent's request code before appending the new one, so after a
     * save exactly one entry carries that code.
     */
    private void saveAlarm(Intent intent, AlarmSettings settings) {
        synchronized (ALARMS_LOCK) {
            JSONArray alarms = loadAlarms(context);
            if (findByRequestCode(intent.getIntExtra("__request_code", 0)) != null) {
                try {
                    JSONArray newList = new JSONArray();
                    for (int i = 0; i < alarms.length(); i++) {
                        try {
                            JSONObject alarm = alarms.getJSONObject(i);
                            if (!(alarm.getInt("__request_code") == intent.getIntExtra("__request_code", 0))) {
                                newList.put(alarm);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    alarms = new JSONArray(JSONArrayInstrumentation.toString(newList));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            alarms.put(buildAlarmJson(intent, settings));

            context.getSharedPreferences("scheduled_alarms", Context.MODE_PRIVATE)
                   .edit()
                   .putString("scheduled_alarms", JSONArrayInstrumentation.toString(alarms)).apply();
        }
    }

    /**
     * Returns null for a null entry. The target class is loaded by name. Every key not starting
     * with "__" is put back through getString, so a stored {"count":3} comes back as the String
     * extra "3". Of the reserved keys, only __request_code is restored, as an int.
     */
    public Intent toIntent(JSONObject obj) throws JSONException, ClassNotFoundException {
        if (obj == null) return null;
        Intent intent = new Intent(context, Class.forName(obj.getString("__component")));
        Iterator<String> keys = obj.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.startsWith("__")) {
                intent.putExtra(key, obj.getString(key));
            }
        }
        intent.putExtra("__request_code", obj.getInt("__request_code"));
        return intent;
    }

    /**
     * Writes to the same preferences file as the alarm list, under its own key.
     */
    public static void setExactAlarmStatus(Context context, ExactAlarmStatus status) {
        SharedPreferences prefs = context.getSharedPreferences("scheduled_alarms", Context.MODE_PRIVATE);
        prefs.edit().
                                   putString("ACTION_REQUEST_SCHEDULE_EXACT_ALARM_KEY",
                                       status.getValue()).
                                                             apply();
    }

    /**
     * Returns the first entry with the given code, or null. Entries that fail to parse are
     * skipped.
     */
    private JSONObject findByRequestCode(int code) {
        JSONArray alarms = loadAlarms(this.context);
        for (int i = 0; i < alarms.length(); i++) {
            try {
                JSONObject alarm = alarms.getJSONObject(i);
                if (alarm.getInt("__request_code") == code) {
                    return alarm;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An entry without __tag_code throws inside the try and is skipped, so untagged alarms never
     * match.
     */
    private JSONObject findByTag(String tag) {
        JSONArray alarms = loadAlarms(this.context);
        for (int i = 0; i < alarms.length(); i++) {
            try {
                JSONObject alarm = alarms.getJSONObject(i);
                if (alarm.getString("__tag_code").equals(tag)) {
                    return alarm;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private PendingIntent createPendingIntent(Intent alarmIntent) {
        if (alarmIntent.getAction() == null) {
            alarmIntent.setAction("schedule://" + alarmIntent.getIntExtra("__request_code", 0));
        }
        Logger.debug("alarm", "Code for intent = " + alarmIntent.getIntExtra("__request_code", 0));

        // From Android 12 (S) on, a mutability flag is mandatory, so FLAG_MUTABLE is added only
        // there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(((ContextWrapper) this.context).getBaseContext(),
                alarmIntent.getIntExtra("__request_code", 0), alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT
                    | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getActivity(((ContextWrapper) this.context).getBaseContext(),
                alarmIntent.getIntExtra("__request_code", 0), alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }

    /**
     * Parses a fresh array on each call, so callers get independent copies. The result is empty
     * when the key is absent or the stored text is not valid JSON.
     */
    public static JSONArray loadAlarms(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("scheduled_alarms", Context.MODE_PRIVATE);
        try {
            Logger.debug("alarm", "Retreive list:" + prefs.getString("scheduled_alarms", "[]"));
            return new JSONArray(prefs.getString("scheduled_alarms", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * A minLeadTime of -1 turns the check off. Otherwise the alarm is skipped when its next
     * trigger lies more than minLeadTime ms after now. With minLeadTime 600000, a trigger 30
     * minutes ahead is skipped and one 5 minutes ahead is scheduled. The order is cancel, then
     * store, then register.
     */
    public void schedule(Intent intent, AlarmSettings settings) {
        if ((settings.minLeadTime != -1) && (settings.getNextTriggerTime() > Calendar.getInstance().getTimeInMillis() + settings.minLeadTime)) {
            Logger.debug("alarm_not_scheduled", "Alarm is set in too late. ");
            return;
        }
        Logger.debug("minimum schedule time :", "" + settings.minLeadTime);
        removeAlarm(intent);
        saveAlarm(intent, settings);
        setAlarm(intent, settings);
    }
}
