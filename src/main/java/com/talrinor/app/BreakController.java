/*
 * Drives the start-break and end-break dialogs and turns the chosen option into a JSONObject
 * handed to BreakListener.onEndBreak. In the start dialog, option 0 opens a confirmation list that
 * reports a voluntary break end. Option 1 opens a form activity, and the form's result extras fill
 * the data instead. Break rules come from the session setting breakrules. findBreakRule picks the
 * rule of a type whose start lies nearest to now, and addBreakFields and hasPendingAcknowledgement
 * both depend on it.
 */
package com.talrinor.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import core.BreakEndRequest;

import app.support.CrashReporter;
import app.ui.DialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakController {

    /**
     * Receives the break data built from a dialog choice; both callers check for null, so without
     * a listener the choice is dropped.
     */
    public interface BreakListener {
        void onEndBreak(JSONObject data);
    }

    private CommonActivity activity;
    private BreakListener listener;

    public BreakController(CommonActivity activity, BreakListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * True while fewer than the rule's duration minutes have passed since the break started; for
     * example, duration 15 gives a 900,000 ms window. With no stored start time the start is 0, so
     * the difference is huge and the result is false. A rule without duration is reported and also
     * yields false.
     */
    private boolean isBreakActive(JSONObject rule) {
        boolean active = false;
        try {
            long breakStartTime = getBreakTimeMillis(activity);
            long now = System.currentTimeMillis();
            if ((now - breakStartTime) < (rule.getLong("duration") * 60000)) {
                active = true;
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
        return active;
    }

    /**
     * Returns the break start in milliseconds. break_time is taken as milliseconds, while
     * timeclock_break_time is taken as seconds and multiplied by 1000. break_time wins when both
     * exist, and an absent or unparseable value gives 0.
     */
    private long getBreakTimeMillis(ActivityHost act) {
        long start = 0;
        try {
            if (act.getSession().hasSessionSetting("break_time")) {
                start = Long.parseLong(act.getSession().getSettingOr("break_time", "0"));
            } else if (act.getSession().hasSessionSetting("timeclock_break_time")) {
                start = Long.parseLong(act.getSession().getSettingOr("timeclock_break_time", "0"));
                start *= 1000;
            }
        } catch (Exception ex) {
            start = 0;
        }
        return start;
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a closing window.
     * Choice 0 reports exception_type break.voluntary, and any other choice cancels.
     */
    private void showEndBreakDialog() {
        if (!activity.isFinishing()) {
            DialogHelper.showSubtitledList(activity, activity.getString(R.string.end_break),
                    activity.getString(R.string.end_break_subtitle),
                    getOptionArray(R.array.end_break_options),
                    getOptionArray(R.array.end_break_actions), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            JSONObject breakData = new JSONObject();
                            try {
                                breakData.put("exception_type", "break.voluntary");
                                if (listener != null)
                                    listener.onEndBreak(breakData);
                            } catch (Exception e) {
                                CrashReporter.reportException(e);
                            }
                            break;
                        default:
                            dialog.cancel();
                    }
                }
            });
        }
    }

    private void handleBreakChoice(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                showEndBreakDialog();
                break;
            case 1:

                // The form is started with request code 10101, and the task below is registered
                // under the same code. run reads resultIntent, so that field must be set before
                // the task runs.
                Intent workSituationForm = new Intent(activity, BreakWorkSituationFormActivity.class);
                activity.startActivityForResult(workSituationForm, 10101);
                ActivityResultTask task = new ActivityResultTask() {
                    @Override
                    public void run() {
                        JSONObject breakData = new JSONObject();
                        try {
                            // Only extras the form returned are copied, so the listener may get an
                            // object with neither key.
                            if (resultIntent.hasExtra("exception_type")) {
                                breakData.put("exception_type", resultIntent.getStringExtra("exception_type"));
                            }
                            if (resultIntent.hasExtra("reason_type")) {
                                breakData.put("reason_type", resultIntent.getStringExtra("reason_type"));
                            }
                            if (listener != null)
                                listener.onEndBreak(breakData);
                        } catch (Exception e) {
                            CrashReporter.reportException(e);
                        }
                    }
                };
                activity.addActivityResultTask(task, 10101);
                break;
            default:
                dialog.cancel();
        }
    }

    /**
     * Copies exception_type, then sets condition_id from the rule nearest to now for the session's
     * timeclock_break type (default break), then copies reason_type. If any step throws, for
     * example because no rule matches, the error is reported and the request comes back with only
     * the fields put before the failure.
     */
    public BreakEndRequest addBreakFields(BreakEndRequest request, JSONObject breakData) {
        try {

            if (breakData.has("exception_type")) {
                request.putString("exception_type", breakData.getString("exception_type"));
            }

            String taskType = activity.getSession().getSettingOr("timeclock_break", "break");
            JSONObject breakRole = findBreakRule(taskType);
            request.putInt("condition_id", breakRole.getInt("condition_id"));

            if (breakData.has("reason_type")) {
                request.putString("reason_type", breakData.getString("reason_type"));
            }

        } catch (Exception ex) {
            CrashReporter.reportException(ex);
        }
        return request;
    }

    /**
     * True only when the nearest rule has requiresAcknowledgement set true and the break is still
     * within that rule's duration. A rule without the key, a missing rule or any error gives
     * false.
     */
    public boolean hasPendingAcknowledgement() {
        try {
            String taskType = activity.getSession().getSettingOr("timeclock_break", "break");
            JSONObject breakRole = findBreakRule(taskType);
            if (breakRole.has("requiresAcknowledgement")) {
                return (breakRole.getBoolean("requiresAcknowledgement") && isBreakActive(breakRole));
            }
        } catch (Exception ex) {
            CrashReporter.reportException(ex);
        }
        return false;
    }

    protected CharSequence[] getOptionArray(int id) {
        return activity.getResources().getStringArray(id);
    }

    /**
     * Keeps the rule of breakType whose start is nearest to now, before or after. The start is
     * first_clockin_time in seconds plus offsetStart minutes: clock-in 1,000,000 with offset "30"
     * gives 1,001,800 s, which is compared as 1,001,800,000 ms. Because the comparison is strict,
     * a tie keeps the earlier rule. No match, or breakrules that does not parse as a JSON array,
     * returns null.
     */
    public JSONObject findBreakRule(String breakType) {
        long now = System.currentTimeMillis();
        JSONObject closest = null;
        try {
            JSONArray arr = new JSONArray(activity.getSession().getSettingOr("breakrules", ""));
            // A rule can be chosen only if its distance is under Integer.MAX_VALUE milliseconds,
            // about 24.8 days.
            long closestTime = Integer.MAX_VALUE;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject breakRule = arr.getJSONObject(i);
                if (breakType.equals(breakRule.getString("type"))) {
                    long ruleStart = Long.parseLong(activity.getSession().getSetting("first_clockin_time")) + (Integer.parseInt(breakRule.getString("offsetStart")) * 60);
                    long diff = Math.abs(now - (ruleStart * 1000));
                    if (diff < closestTime) {
                        closestTime = diff;
                        closest = breakRule;
                    }
                    Log.v("DIFF", "" + diff + " " + (ruleStart * 1000) + " " + now);
                }
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
        return closest;
    }

    /**
     * Shows the start-break list unless the activity is finishing, and routes the chosen index to
     * handleBreakChoice.
     */
    public void showBreakDialog() {
        if (!activity.isFinishing()) {
            DialogHelper.showSubtitledList(activity,
                    activity.getString(R.string.start_break),
                    activity.getString(R.string.start_break_subtitle),
                    getOptionArray(R.array.start_break_options),
                    getOptionArray(R.array.start_break_actions),
                    (dialog, which) -> BreakController.this.handleBreakChoice(dialog, which));
        }
    }

}
