/*
 * Turns a break-rule payload into scheduled break alarms and a stored shift summary. run reads the
 * clock-in and shift times and saves the raw conditions and attributes as settings. It then walks
 * each condition, building up to two notification Intents, a reminder and the break itself, each
 * with matching AlarmSettings, plus one summary entry per break. The alarms are scheduled in one
 * batch after the loop, and the shift summary with its clock-in, clock-out and break lists is
 * stored last. Any exception outside the inner try stops the remaining steps and is only printed.
 */
package com.talrinor.app.payload;

import android.content.Intent;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.AlarmHelperAsync;
import com.talrinor.app.AlarmSettings;
import com.talrinor.app.BreakNotificationActivity;
import com.talrinor.app.GuardTracker;
import com.talrinor.app.R;
import com.talrinor.app.models.BreakRuleModel;

import app.support.AppUtils;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
public class BreakRulePayload extends BasePayload {
    @Override
    public Class getModelClass() {
        return BreakRuleModel.class;
    }

    @Override
    public void run() {
        try {
            JSONObject breaks = getPayload().getJSONObject("data");
            JSONArray conditions = breaks.getJSONArray("conditions");
            // Payload times are in seconds. They are multiplied by 1000 wherever a millisecond
            // value is needed, as in the formatting below.
            long clockInTime = breaks.getLong("first_clockin_time");
            long shiftStartTime = breaks.getLong("shift_start_time");
            long shiftEndTime = breaks.getLong("shift_end_time");

            JSONObject shift = new JSONObject();
            JSONObject clockIn = new JSONObject();
            clockIn.put("scheduled", AppUtils.formatTime(shiftStartTime * 1000));
            clockIn.put("actual", AppUtils.formatTime(clockInTime * 1000));
            shift.put("clockin_summary", clockIn);

            JSONObject clockOut = new JSONObject();
            clockOut.put("scheduled", AppUtils.formatTime(shiftEndTime * 1000));
            shift.put("clockout_summary", clockOut);

            if (breaks.has("attributes")) {
                final JSONObject attributes = breaks.getJSONObject("attributes");
                getAsyncSession().putSetting("break_attributes", attributes.toString());
            }

            getAsyncSession().putSetting("breakrules", conditions.toString());
            getAsyncSession().putSetting("first_clockin_time", clockInTime + "");

            final AlarmHelperAsync alarm = new AlarmHelperAsync(GuardTracker.getAppContext());

            //to be used in async mode
            final ArrayList<Intent> requests = new ArrayList<>();
            final ArrayList<AlarmSettings> settings = new ArrayList<>();

            // Loop around breaks and create alarms for each one
            JSONObject condition = null;
            JSONArray summary = new JSONArray();

            for (int i = 0; i < conditions.length(); i++) {
                condition = (JSONObject) conditions.get(i);

                int id = condition.getInt("condition_id");
                int start = condition.getInt("offsetStart");
                int end = condition.getInt("offsetEnd");
                // Offsets are minutes after first clock-in. With clockInTime 1000 and offsetStart
                // 30, startTime is 1000 + 1800 = 2800 seconds and startMills is 2800000.
                long startTime = (long) clockInTime + (start * 60);
                long startMills = startTime * 1000;
                // Stays 0 when the condition has no reminder, and that 0 is what the summary
                // records as scheduleTime.
                long scheduleTime = 0;

                String type = condition.getString("type");

                /* Schedule alarm for reminder first if it is set */
                int hasReminder = condition.getInt("hasReminder");

                long endTime = (long) clockInTime + (end * 60);
                long endMills = endTime * 1000;

                if (hasReminder == 1) {
                    String message = null;
                    String reminderType = null;
                    // The reminder fires that many minutes before the break start. For example,
                    // startMills 2800000 and 10 minutes give scheduleTime 2800000 - 600000 =
                    // 2200000.
                    int minutes = condition.getInt("reminderMinutes");
                    minutes = (int) minutes * 1;

                    // Work out when the reminder notification should be pushed to the user
                    scheduleTime = startMills - (minutes * 60 * 1000);

                    // Set message the user will see in the notification

                    reminderType = condition.getString("offsetType");
                    // Both message formats receive the break type and the reminder minutes;
                    // "specific_time" only selects a different string resource.
                    if (reminderType.equals("specific_time")) {
                        message = GuardTracker.getAppContext().getString(R.string.notificationBreakReminderMessage2, type, minutes);
                    } else {
                        message = GuardTracker.getAppContext().getString(R.string.notificationBreakReminderMessage, type, minutes);
                    }

                    // Request codes are built by text concatenation, so id 7 gives 40007 and id 12
                    // gives 400012. An id long enough to push the number past the int range makes
                    // parseInt throw, which ends the whole run through the outer catch.
                    int requestCode = Integer.parseInt("4000" + id);

                    // Set up Intent which triggers when alarm is active
                    Intent intent = new Intent(GuardTracker.getAppContext(), BreakNotificationActivity.class);
                    intent.putExtra("__request_code", requestCode);
                    intent.putExtra("message", message);
                    intent.putExtra("breakItem", JSONObjectInstrumentation.toString(condition));
                    intent.putExtra("only_signed_in", true);
                    intent.putExtra("__tag_code", "break.reminder:" + requestCode);
                    intent.putExtra("_alarm_description", message);

                    AlarmSettings alarmSettings = new AlarmSettings();
                    alarmSettings.setStartTimeFromMillis(scheduleTime);
                    alarmSettings.setMinLeadTime(43200000);

                    requests.add(intent);
                    settings.add(alarmSettings);

                    Logger.debug("Alarm scheduled at ", AppUtils.formatTime(scheduleTime) + " :  Code" + Integer.parseInt("4000" + id));


                }

                // Schedule alarm for break itself
                String reminderType = condition.getString("offsetType");
                // Offset-based breaks get a notification without snooze. "specific_time" breaks
                // get one with snooze that also carries scheduledStart. That branch has its own
                // try, so a failure there skips only that alarm while the summary entry below is
                // still added.
                if (!reminderType.equals("specific_time")) {
                    String message = GuardTracker.getAppContext().getString(R.string.notificationBreakMessage, type);

                    // The 8000 prefix keeps the break alarm's code apart from the reminder's 4000
                    // code for the same condition id.
                    final int requestCode = Integer.parseInt("8000" + id);

                    // Set up Intent which triggers when alarm is active
                    Intent notifyIntent = new Intent(GuardTracker.getAppContext(), BreakNotificationActivity.class);
                    notifyIntent.putExtra("__request_code", requestCode);
                    notifyIntent.putExtra("message", message);
                    notifyIntent.putExtra("breakItem", JSONObjectInstrumentation.toString(condition));
                    notifyIntent.putExtra("only_signed_in", true);
                    notifyIntent.putExtra("hasSnooze", false);
                    notifyIntent.putExtra("__tag_code", "break.notification:" + requestCode);
                    notifyIntent.putExtra("_alarm_description", message);


                    AlarmSettings alarmSettings = new AlarmSettings();
                    alarmSettings.setStartTimeFromMillis(startMills);
                    alarmSettings.setMinLeadTime(43200000);

                    requests.add(notifyIntent);
                    settings.add(alarmSettings);

                    Logger.debug(type + " Break scheduled at ", AppUtils.formatTime(startMills));
                } else {
                    String breakType = condition.getString("type");
                    try {
                        String message = GuardTracker.getAppContext().getString(R.string.notificationBreakMessage2, breakType);

                        final int requestCode = Integer.parseInt("8000" + id);

                        // Set up Intent which triggers when alarm is active
                        Intent notifyIntent = new Intent(GuardTracker.getAppContext(), BreakNotificationActivity.class);
                        notifyIntent.putExtra("__request_code", requestCode);
                        notifyIntent.putExtra("message", message);
                        notifyIntent.putExtra("only_signed_in", true);
                        notifyIntent.putExtra("breakItem", JSONObjectInstrumentation.toString(condition));
                        notifyIntent.putExtra("hasSnooze", true);
                        notifyIntent.putExtra("scheduledStart", startMills);
                        notifyIntent.putExtra("__tag_code", "break.notification:" + requestCode);
                        notifyIntent.putExtra("_alarm_description", breakType);

                        AlarmSettings alarmSettings = new AlarmSettings();
                        alarmSettings.setStartTimeFromMillis(startMills);
                        alarmSettings.setMinLeadTime(43200000);

                        requests.add(notifyIntent);
                        settings.add(alarmSettings);

                        Logger.debug(breakType + " Break scheduled at ", AppUtils.formatTime(startMills));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Push times of break itself to data stored for shift
                JSONObject breakSummary = new JSONObject();
                // A summary entry is written for every condition, whether or not a reminder was
                // set. scheduledEndTime is derived from offsetEnd the same way the start is
                // derived from offsetStart, and a missing "duration" throws and aborts the run.
                breakSummary.put("type", condition.getString("type"));
                breakSummary.put("scheduled", condition.getInt("duration"));
                breakSummary.put("scheduleTime", scheduleTime);
                breakSummary.put("scheduledStartTime", startMills);
                breakSummary.put("scheduledEndTime", endMills);
                breakSummary.put("isSpecificTime", condition.getString("offsetType").equals("specific_time"));
                breakSummary.put("breakID", condition.getInt("condition_id"));
                summary.put(breakSummary);

                // While a break_rule_id is already stored it is not overwritten, so only the first
                // condition processed without a stored value sets it.
                String break_rule_id = getAsyncSession().getSettingOr("break_rule_id", null);
                if (break_rule_id == null)
                    getAsyncSession().putSetting("break_rule_id", "" + condition.getInt("breakRule"));
            }


            // Scheduling happens once, after every condition has been processed. An exception
            // anywhere in the loop therefore means no alarms from this payload are scheduled at
            // all.
            alarm.scheduleAlarmsAsync(requests, settings);

            // Save shift summary
            shift.put("break_summary", summary);

            // Stored after scheduling, so if building the summary throws, the alarms are already
            // scheduled but shift_summary is not written.
            getAsyncSession().putJsonObject("shift_summary", shift);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleBreakNotification(long breakTime, String message, JSONObject breakItem, int id) {
    }
}
