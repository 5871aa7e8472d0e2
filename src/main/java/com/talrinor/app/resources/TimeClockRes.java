/*
 * Runs the employee time clock from a dashboard resource. The clock state is kept in the async
 * session under timeclock_status as OFF, ON or PAUSED, and onRun uses it to choose which list
 * dialog to show. Punch-in sends user/punchin and stores the returned session and shift data.
 * Breaks save a start record and an end record, and the end adds the break's length into the
 * shift_summary JSON. Punch-out first runs a chain of guards, then clears the session keys,
 * notifies the server when online, saves an offline record and can sign the user off. The
 * grace-period clock-out reminder is a single AlarmManager alarm that set-up, snooze and cancel
 * all reach through one PendingIntent identity.
 */
package com.talrinor.app.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.ActivityHost;
import com.talrinor.app.AlarmHelperAsync;
import com.talrinor.app.AlarmScheduler;
import com.talrinor.app.AsyncSession;
import com.talrinor.app.BreakController;
import com.talrinor.app.BreakNotificationActivity;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.DashboardActivity;
import com.talrinor.app.GraceClockOutReminderReceiver;
import com.talrinor.app.GuardTracker;
import com.talrinor.app.GuardTrackerActivity;
import com.talrinor.app.OpenIdLogoutWebViewActivity;
import com.talrinor.app.R;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.fragmentdesign.sitetasksfragment.SiteTaskHelper;
import com.talrinor.app.models.CheckpointTourSessionLogModel;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.models.ResourceIntent;
import com.talrinor.app.reportpackage.ReportFormType;
import com.talrinor.app.reportpackage.ReportManager;
import com.talrinor.app.settings.LocalSetting;

import receiverservice.ReceiverServiceStarter;

import app.session.SessionStore;

import app.support.ActivityResolver;
import app.support.AppUtils;
import app.support.CrashReporter;
import app.support.GpsHelper;
import app.support.PhoneHelper;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import core.BreakEndRequest;
import offline.BreakRecord;
import logging.Logger;
import core.PunchOutRequest;

import org.joda.time.DateTime;

import org.joda.time.base.BaseDateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import app.ui.DialogHelper;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time clock resource: punching in and out, breaks and the grace period clock-out reminder.
 */
@SuppressLint("ParcelCreator")
@Instrumented
public class TimeClockRes extends ResourceIntent implements BreakController.BreakListener {

    /**
     * Used both as the session setting key read by punchIn and punchOut and as the name of the
     * request part sent to the server for BYOD users.
     */
    public static final String BYOD_SHIFT_ID = "shift_id";
    public static final String FORCE_CLOCK_OUT_ACTION = "FORCE_CLOCK_OUT_ACTION";
    /**
     * These three values are stored under timeclock_status. getStatus falls back to OFF when the
     * key is absent, and onRun and updateBadge treat any value other than OFF or PAUSED as ON.
     */
    public static final String TIMECLOCK_ON = "ON";
    public static final String TIMECLOCK_OFF = "OFF";
    public static final String TIMECLOCK_PAUSED = "PAUSED";
    /**
     * Feature name checked in showPunchOutDialog. It decides whether the four-item menu with "sign
     * out but stay clocked in" is offered.
     */
    public static final String FEATURE_SIGN_OUT_ONLY = "GuardAppSignOutOnlyFeature";

    /**
     * showOnBreakDialog replaces this each time the guard ends a break there. endBreak reads it
     * only when the break ends with a non-null extra object.
     */
    private BreakController earlyBreakHandler;


    @Override
    protected boolean hasAccessInBYOD() {
        return true;
    }

    /**
     * @return the tag to be displayed for this <code>Resource</code>
     */
    @Override
    public String getTag() {
        return "TimeClock";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public Class getResourceClass() {
        return TimeClockRes.class;
    }

    /**
     * Returns null, so this resource has no activity of its own. Its work is done through the
     * dialogs that onRun opens.
     */
    @Override
    public Class<DashboardActivity> getActivityClass() {
        return null;
    }

    @Override
    public int getIcon() {
        return R.drawable.time_clock_icon_selector;
    }

    @Override
    public int getLabel() {
        return R.string.time_clock;
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.time_clock_content_description_label).toString();
    }

    @Override
    public void onActivityReady(Bundle icicle) {
        System.gc();
        // The prompt is offered at most once per session. The outer test needs the clock not ON
        // and time_clock_login_asked still "0". The flag is then set to "1" whether or not the
        // inner test let run() proceed, so a BYOD user or an existing session also uses up the
        // single ask.
        if (!getStatus().equals(TIMECLOCK_ON) && getAsyncSession().getSettingOr("time_clock_login_asked", "0").equals("0")) {
            // and that we are not already punched in
            if ("0".equals(getAsyncSession().getSettingOr("timeclock_session_id", "0")) && !getContextAsCommonActivity().getPreferences().isByod()) {
                run();
            }

            // Make sure that we ask one time
            getAsyncSession().addAsyncSessionSetting("time_clock_login_asked", "1", null);
        }
    }

    @Override
    protected boolean hasAccessPrivacyPolicy() {
        return true;
    }

    @Override
    public void onRun() {
        // The BYOD start-time gate is decided first, and only then the current clock state, so a
        // BYOD user before the shift starts never sees the punch-in menu.
        String clockState = getStatus();

        BaseDateTime shiftStartTime = new DateTime();
        boolean hasStartTime = false;
        JSONObject shiftArray = getShiftArray();

        if (shiftArray != null) {
            try {
                // next_shift comes from the EmployeeShiftStatus_tag preference. start_time_minimum
                // is in seconds and is multiplied by 1000, so 1,700,000,000 becomes
                // 1,700,000,000,000 ms, read in the shift's own time zone.
                JSONObject obj = shiftArray.getJSONObject("next_shift");
                if (obj != null && obj.has("date_time_label")) {
                    hasStartTime = true;
                    // java.util.TimeZone.getTimeZone returns GMT for an ID it does not recognise,
                    // so an unknown timezone string shifts the interpretation rather than failing.
                    DateTimeZone startTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(obj.getString("timezone")));
                    shiftStartTime = new DateTime(obj.getLong("start_time_minimum") * 1000, startTimeZone);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The BYOD rule: with no known next shift, or a shift that starts in the future, only the
        // too-early menu is shown. Non-BYOD users skip this gate entirely.
        if (getContextAsCommonActivity().getPreferences().isByod() && (!hasStartTime || shiftStartTime.isAfterNow())) {
            showBYODTooEarlyDialog();
        } else {
            if (clockState.equals(TIMECLOCK_OFF)) {
                showPunchInDialog();
            } else if (clockState.equals(TIMECLOCK_PAUSED)) {
                showOnBreakDialog();
            } else {
                showPunchOutDialog();
            }
        }
    }

    /**
     * Show dialog for a BYOD punch before the shift may start
     */
    private void showBYODTooEarlyDialog() {
        // Every dialog in this class checks isFinishing first, because showing a window on an
        // activity that is going away would fail.
        if (!getContextAsCommonActivity().isFinishing()) {
            DialogHelper.showListByResource(getContext().getContext(), R.string.time_clock_dialog_title, getMenuItem(R.array.punch_too_early_shift_list), getMenuItem(R.array.punch_too_early_shift_list_content_description),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The switch indexes follow the order of the string-array resource.
                            // Index 0 punches out and logs off, and any other index closes the
                            // dialog. Reordering the array changes which action runs.
                            switch (id) {
                                case 0:
                                    punchOut(true, false);
                                    break;
                                default:
                                    dialog.cancel();
                            }
                        }
                    });
        }
    }

    /**
     * Show dialog for punch in
     */
    private void showPunchInDialog() {
        if (!getContextAsCommonActivity().isFinishing()) {
            DialogHelper.showListByResource(getContext().getContext(), R.string.time_clock_dialog_title, getMenuItem(R.array.punch_in_shift_list), getMenuItem(R.array.punch_in_shift_list_content_description),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            switch (id) {
                                case 0:
                                    // punchIn is queued through the activity's runOnFinish instead
                                    // of being called directly inside the click handler.
                                    getContextAsCommonActivity().runOnFinish(() -> punchIn());
                                    break;
                                case 1:
                                    // This calls punchOut with log-off while the clock is OFF.
                                    // punchOut's guards and session cleanup still run before the
                                    // sign-off.
                                    punchOut(true, false);
                                    break;
                                default:
                                    dialog.cancel();
                            }
                        }
                    });
        }
    }

    /**
     * Show dialog for punch out
     */
    private void showPunchOutDialog() {

        if (!getContextAsCommonActivity().isFinishing()) {

            // The four-item menu needs the feature flag, a non-BYOD device and online mode.
            // Indexes 0 to 2 run the same actions in both menus, so both arrays must keep those
            // first three entries in the same order.
            if (getAsyncSession().hasFeature(FEATURE_SIGN_OUT_ONLY) && !getSettings().isByod() && !getContextAsCommonActivity().isOfflineMode()) {
                DialogHelper.showListByResource(getContext().getContext(), R.string.time_clock_dialog_title, getMenuItem(R.array.punch_out_and_sign_out_sign_off_only_shift_list), getMenuItem(R.array.punch_out_and_sign_out_sign_off_only_shift_list_content_description),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                switch (id) {
                                    case 0:
                                        startBreak();
                                        break;
                                    case 1:
                                        // The first argument selects log-off. Here it is false, so
                                        // the user stays signed in after punching out; index 2
                                        // passes true to also sign off.
                                        punchOut(false, false);
                                        break;
                                    case 2:
                                        punchOut(true, false);
                                        break;
                                    case 3:
                                        signOutAndStayClockedIn();
                                        break;
                                    default:
                                        dialog.cancel();
                                }
                            }
                        });
            } else {
                DialogHelper.showListByResource(getContext().getContext(), R.string.time_clock_dialog_title, getMenuItem(R.array.punch_out_and_sign_out_shift_list), getMenuItem(R.array.punch_out_and_sign_out_shift_list_content_description),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                switch (id) {
                                    case 0:
                                        startBreak();
                                        break;
                                    case 1:
                                        punchOut(false, false);
                                        break;
                                    case 2:
                                        punchOut(true, false);
                                        break;
                                    default:
                                        dialog.cancel();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Asks the user to allow exact alarms in the system settings.
     */
    private void showRequestScheduleExactAlarmDialog() {
        // Reached from setUpGraceClockOutReminder and snoozeGraceClockOutReminder when exact
        // alarms are not allowed. The dialog cannot be dismissed by tapping outside, and OK opens
        // the system exact-alarm screen for this package. Any exception is reported instead of
        // thrown back to those callers.
        Logger.log(TAG, "showRequestScheduleExactAlarmDialog:");
        if (!getContextAsCommonActivity().isFinishing()) {
            try {
                AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getContextAsCommonActivity(), R.style.FallbackThemeDialogs)).create();
                alertDialog.setMessage(getContextAsCommonActivity().getString(R.string.request_schedule_exact_alarms_message));
                alertDialog.setTitle(getContextAsCommonActivity().getString(R.string.request_schedule_exact_alarms_title));
                alertDialog.setCancelable(false);

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContextAsCommonActivity().startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getContextAsCommonActivity().getPackageName())));
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            } catch (Exception exception) {
                CrashReporter.reportException(exception);
            }
        }
    }

    @Override
    public void onEndBreak(JSONObject extra) {
        // BreakListener callback. endBreak runs 300 ms later through a Handler on the calling
        // thread's looper, carrying the extra data the listener received.
        new Handler().postDelayed(() -> endBreak(extra), 300);
    }

    private void endBreak(JSONObject extra) {
        CommonActivity context = getContextAsCommonActivity();
        // Precondition: break_end_time must already hold a millisecond timestamp, as
        // showOnBreakDialog stores it. This parse sits outside the try block below.
        long breakEndTime = Long.parseLong(getAsyncSession().getSetting("break_end_time"));

        String timeclockSessionId = getAsyncSession().getSettingOr("timeclock_session_id", "0");

        ActiveRecordBase db = getContext().getDatabase();
        BreakEndRequest breakEndRequest = new BreakEndRequest(db);

        // Update status of time clock to be on again
        getAsyncSession().addAsyncSessionSetting("timeclock_status", TIMECLOCK_ON, () -> updateBadge());

        try {

            // Gets the id the break started with and advances the counter for the next break, so
            // this start/end pair shares one break_id.
            String breakId = getBreakId();

            breakEndRequest.begin();
            // A non-null extra means the early-break controller collected fields, which are copied
            // into the request. Only the toast text differs otherwise.
            if (extra != null) {
                earlyBreakHandler.addBreakFields(breakEndRequest, extra);
                context.showToast(R.string.tc_call_ended);
            } else {
                context.showToast(R.string.tc_off_break_report_sent_to_server);
            }
            // Stored as whole seconds. For example, break_end_time 1,900,000 ms is saved as 1900.
            breakEndRequest.putInt("time", (int) (breakEndTime / 1000));
            breakEndRequest.putString("timeclock_session_id", timeclockSessionId);
            breakEndRequest.putString("break_id", breakId);
            breakEndRequest.save(context);


            // This is break length in ms. With break_time 1,000,000 and end 1,900,000 it is
            // 900,000. It must be computed before break_time is deleted below, or getBreakTime
            // would return 0 and the whole end timestamp would count.
            final long totalBreakTime = breakEndTime - getBreakTime(context);
            final String breakType = getAsyncSession().getSettingOr("timeclock_break", "break");

            String shiftSummaryString = getAsyncSession().getSettingOr("shift_summary", "");
            // An empty or invalid shift_summary, or one without break_summary, throws here. The
            // exception is caught and reported; the end record is already saved and the cleanup
            // after the try still runs.
            final JSONObject shiftSummaryObject = new JSONObject(shiftSummaryString);

            final JSONArray breakSummaryArray = shiftSummaryObject.getJSONArray("break_summary");
            final JSONArray newBreaksArray = new JSONArray();

            final JSONArray breakSummaryUnscheduledArray = shiftSummaryObject.has("break_summary_unscheduled") ? shiftSummaryObject.getJSONArray("break_summary_unscheduled") : null;

            boolean alertedFromSchedule = false;
            // Only the first break_summary item whose type matches the break type adds to the
            // "<type>_summary" setting's actual total. Later matches are skipped through
            // alertedFromSchedule.
            for (int i = 0; i < breakSummaryArray.length(); i++) {
                JSONObject item = breakSummaryArray.getJSONObject(i);
                String type = item.getString("type");
                if (type.equals(breakType)) {

                    if (!alertedFromSchedule) {
                        String breakSummaryOfType = getAsyncSession().getSettingOr(breakType + "_summary", "{}");
                        JSONObject breakSummaryObjectOfType = new JSONObject(breakSummaryOfType);

                        // Adds onto any earlier total. For example, actual 600,000 plus 900,000
                        // stores 1,500,000 in rest_summary for a rest break.
                        long oldActual = breakSummaryObjectOfType.has("actual") ? breakSummaryObjectOfType.getLong("actual") : 0;
                        breakSummaryObjectOfType.put("actual", oldActual + totalBreakTime);

                        getAsyncSession().putJsonObject(breakType + "_summary", breakSummaryObjectOfType);
                        alertedFromSchedule = true;
                    }
                }

                // Every item is copied unchanged, so break_summary is rewritten with the same
                // objects in the same order.
                newBreaksArray.put(item);
            }
            // With no scheduled item of this type, the time goes into an "unschedule_<type>" entry
            // instead. A null result from updateUnscheduledBreak leaves the existing array in
            // place.
            if (!alertedFromSchedule) {
                JSONArray updated = updateUnscheduledBreak(breakType, totalBreakTime, breakSummaryUnscheduledArray);
                if (updated != null) {
                    shiftSummaryObject.put("break_summary_unscheduled", updated);
                }
            }
            shiftSummaryObject.put("break_summary", newBreaksArray);
            getAsyncSession().addAsyncSessionSetting("shift_summary", shiftSummaryObject, null);

        } catch (Exception e) {
            CrashReporter.reportException(e);
        }

        // Clear settings of the finished break
        getAsyncSession().asyncDeleteSessionSetting("timeclock_break");
        // These deletions run even when the try block failed, so the break state never outlives
        // the end of the break.
        getAsyncSession().asyncDeleteSessionSetting("break_time");
        getAsyncSession().asyncDeleteSessionSetting("timeclock_break_time");
        getAsyncSession().asyncDeleteSessionSetting("break_end_time");

        // Update gps tracker
        GpsHelper.updateGps(context);

        // Update the display to make sure the time clock icon has been updated.
        context.refreshDashboard();
    }

    /**
     * Takes the stored counter, defaulting to "18", and writes it plus one. For example, "18" is
     * returned and "19" is stored, so the next break gets 19. A non-numeric value throws
     * NumberFormatException to the caller.
     */
    private String getBreakId() {
        // Get Last break ID set. Default to break id 18
        String breakId = getAsyncSession().getSettingOr("break_id", "18");

        // Increment by one.
        String newBreakId = String.valueOf(Integer.parseInt(breakId) + 1);
        getAsyncSession().putSetting("break_id", newBreakId);

        // Return break id
        return breakId;
    }

    /**
     * Returns the break start in ms. break_time, already in ms, is preferred. Otherwise
     * timeclock_break_time is read as seconds, so "1500" gives 1,500,000. It is 0 when neither key
     * exists or parsing fails.
     */
    private static long getBreakTime(ActivityHost context) {
        long breakTime = 0;
        try {
            if (context.getSession().hasSettingKey("break_time")) {
                breakTime = Long.parseLong(context.getSession().getSettingOr("break_time",
                        "0"));
            } else if (context.getSession().hasSettingKey("timeclock_break_time")) {
                breakTime = Long.parseLong(context.getSession().getSettingOr(
                        "timeclock_break_time", "0")) * 1000;
            }
        } catch (Exception e) {
            // No break time is set, return 0.
        }

        return breakTime;
    }

    /**
     * Passes the stored start timestamp to AppUtils.formatElapsed. It returns null when no start
     * time is stored or it cannot be parsed.
     */
    public String getBreakTimeDiff(ActivityHost context) {
        long diff = getBreakTime(context);

        if (diff > 0) {
            return AppUtils.formatElapsed(diff);
        }
        return null;
    }


    /**
     * Gets the time when the current break started.
     */
    public static String getBreakStartTime(ActivityHost context) {
        // Sets a Calendar to the break start in ms and formats it as a time. With no stored start
        // this formats the epoch instant 0.
        long diff = getBreakTime(context);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(diff);

        return com.talrinor.app.util.AppUtils.formatTime(context.getContext(), calendar.getTime());
    }

    @SuppressLint("HandlerLeak")
    public void punchIn() {

        final CommonActivity context = getContextAsCommonActivity();
        GpsHelper.updateGps(context);

        CapiRequest request = new CapiRequest(context);
        if (context.getPreferences().isByod()) {
            request.addStringPart(BYOD_SHIFT_ID, getAsyncSession().getSetting(BYOD_SHIFT_ID));
        }

        request.setHandler(new CapiHandler((Context) getContext()) {
            @Override
            public void onDefaultSuccess(CapiResponse data) {
                final CommonActivity context = getContextAsCommonActivity();
                try {
                    getAsyncSession().addAsyncSessionSetting("timeclock_status", TIMECLOCK_ON, null);
                    String sessionId = data.getAttributes().getString("session_id");

                    // Update the session that the guard should view
                    if (context.getPreferences().isByod()) {
                        // For BYOD, the server chooses the site or zone. SiteHelper signs in to it
                        // with finishWhenDone off, and the static pending site fields are filled
                        // from the same attributes. A zone also marks byod_site_signin "false" and
                        // stores its id and description both in the session and in shared
                        // settings.
                        getAsyncSession().addAsyncSessionSetting("change_site_is_zone", String.valueOf(data.getAttributes().getBoolean("change_site_is_zone")), null);

                        final SiteHelper helper = new SiteHelper(context);
                        SiteHelper.finishWhenDone = false;
                        helper.signInTo(data.getAttributes().getString("change_site_id"), data.getAttributes().getString("change_site_description"));

                        SiteHelper.pendingSiteId = data.getAttributes().getString("change_site_id");
                        SiteHelper.pendingSiteDescription = data.getAttributes().getString("change_site_description");

                        if (data.getAttributes().getBoolean("change_site_is_zone")) {
                            getAsyncSession().addAsyncSessionSetting("byod_site_signin", "false", null);
                            getAsyncSession().addAsyncSessionSetting("byod_zone_id", data.getAttributes().getString("change_site_id"), null);
                            getAsyncSession().addAsyncSessionSetting("byod_zone_description", data.getAttributes().getString("change_site_description"), null);
                            LocalSetting.setSharedSettings(getContext(), "byod_zone_id", data.getAttributes().getString("change_site_id"));
                            LocalSetting.setSharedSettings(getContext(), "byod_zone_description", data.getAttributes().getString("change_site_description"));
                        }
                    }

                    getAsyncSession().addAsyncSessionSetting("timeclock_session_id", sessionId, null);
                    // break_id is reset to "18" on every punch-in. This matches the default used
                    // by getBreakId and startScheduledBreak, so a session's first break always
                    // gets that id.
                    getAsyncSession().addAsyncSessionSetting("break_id", "18", null);

                    // The session start time is recorded in seconds.
                    getAsyncSession().putSetting("timeclock_session_start_time", "" + SessionStore.getNowSeconds());

                    // This feature requires a grace period to work
                    if (getAsyncSession().hasGracePeriodLateClockout() && data.getAttributes().has("first_clockin_time")
                            && data.getAttributes().has("shift_start_time") && data.getAttributes().has("shift_end_time")) {
                        getAsyncSession().putSetting("shift_start_time", data.getAttributes().getString("shift_start_time"));
                        getAsyncSession().putSetting("shift_end_time", data.getAttributes().getString("shift_end_time"));
                        getAsyncSession().putSetting("first_clockin_time", "" + data.getAttributes().getLong("first_clockin_time"));
                        // shift_duration is converted to ms for setUpGraceClockOutReminder. Start
                        // 3600 and end 32400 seconds give 28800 × 1000 = 28,800,000.
                        // first_clockin_time stays in seconds and is scaled only when the alarm is
                        // computed.
                        long shiftDuration = 1000 * (Long.parseLong(getAsyncSession().getSetting("shift_end_time")) - Long.parseLong
                                (getAsyncSession().getSetting("shift_start_time")));
                        getAsyncSession().putSetting("shift_duration", "" + shiftDuration);
                        getAsyncSession().putSetting("setup_grace_clock_out_reminder", "true");
                        context.showToast(R.string.shift_duration_toast);
                    } else {
                        // reset session data
                        getAsyncSession().asyncDeleteSessionSetting("setup_grace_clock_out_reminder");
                        getAsyncSession().asyncDeleteSessionSetting("force_clock_out");
                        // Without the grace data, the reminder flags are dropped and any alarm
                        // left from an earlier session is cancelled.
                        disableGraceClockOutReminder();
                    }

                    if (data.getAttributes().has("has_breakrules")) {
                        // Stored as the string "true" or "false". It decides the break-type menu
                        // in startBreak, the summary bookkeeping in startScheduledBreak, and the
                        // shift-summary path in punchOut.
                        getAsyncSession().putSetting("has_breakrules", data.getAttributes().getBoolean("has_breakrules") + "");
                    }

                    updateBadge();
                    GpsHelper.updateGps(context);

                    context.showToast(R.string.call_started);
                    context.refreshDashboard();

                } catch (Exception e) {
                    // Settings written before a failing line, such as the ON status, are kept; the
                    // exception is only reported.
                    CrashReporter.reportException(e);
                }
            }
        });

        request.sendTo("user/punchin");
    }


    /**
     * andLogOff signs the user off after punching out. fromForcedAction marks a call from the
     * grace-period dialog. The guards are checked in order, and the first match shows a message
     * and stops. For forced calls, the runnable that clears force_clock_out and cancels the alarm
     * is passed to the dialog in the checkpoint, run-sheet, paused and zone cases, but not in the
     * site-task or network cases.
     */
    public void punchOut(final Boolean andLogOff, final Boolean fromForcedAction) {
        final CommonActivity context = getContextAsCommonActivity();
        Runnable clearGraceClockOutStatusRunnable = new Runnable() {
            @Override
            public void run() {
                clearGraceClockOutReminder();
            }
        };

        // Check that there isn't an active checkpoint
        if (CheckpointTourSessionModel.getOpenedSession(context) != null) {
            context.showDialog(getString(R.string.punch_out_deny_because_session_active),
                    null,
                    fromForcedAction ? clearGraceClockOutStatusRunnable : null);
        }
        // Check that there isn't an active site task
        else if (SiteTaskHelper.hasCurrentItem(context)) {
            context.showDialog(getString(R.string.punch_out_deny_site_task_active),
                    null,
                    null);
        } else if (getAsyncSession().hasSettingKey("HAS_RUN_SHEET")) {
            context.showDialog(getString(R.string.punch_out_deny_because_run_sheet_active), null, fromForcedAction
                    ? clearGraceClockOutStatusRunnable : null);
        }
        // Check that there isn't a paused session
        else if (getAsyncSession().isPaused()) {
            context.showDialog(getString(R.string.punch_out_deny_concurrent_session),
                    null,
                    fromForcedAction ? clearGraceClockOutStatusRunnable : null);
        }
        // Check if we need network connection for logout
        else if (andLogOff && shouldLogoutFromIDPWebview() && !PhoneHelper.isNetworkConnected(context)) {
            context.showDialog(getString(R.string.logout_error_no_network),
                    null,
                    null);
        } else if (SiteHelper.isZoneChanged(context) && !context.getPreferences().isByod()) {
            context.showDialog(getString(R.string.punch_out_deny_zone_active),
                    null,
                    fromForcedAction ? clearGraceClockOutStatusRunnable : null);
        } else if (getAsyncSession().getSetting("byod_site_signin") != null && getAsyncSession().getSetting("byod_site_signin").equals("true")) {
            context.showDialog(getString(R.string.punch_out_deny_zone_active),
                    null,
                    fromForcedAction ? clearGraceClockOutStatusRunnable : null);
        } else {
            // Check if we have break rules
            if (getAsyncSession().getSettingOr("has_breakrules", "false").equals("true")) {

                // Show the shift summary before punching out
                Intent notifyIntent = new Intent(GuardTracker.getAppContext(), BreakNotificationActivity.class);
                // With break rules, this branch only opens the shift-summary activity, passing
                // andLogOff as "leave". No settings are cleared and no punch-out request is sent
                // from here.
                notifyIntent.putExtra("__request_code", 81000);
                notifyIntent.putExtra("__tag_code", "shift.summary");
                notifyIntent.putExtra("only_signed_in", true);
                notifyIntent.putExtra("leave", andLogOff);
                context.startActivity(notifyIntent);
            } else {

                if (context.getPreferences().isByod()) {
                    context.getPreferences().remove("EmployeeShiftStatus_tag");
                    context.getPreferences().remove("EmployeeShiftStatus_payload_time");
                }

                // Get the session
                String timeclockSessionId = getAsyncSession().getSettingOr("timeclock_session_id", "0");
                final String byodShiftId = getAsyncSession().getSetting(BYOD_SHIFT_ID);

                // Update status to be off again
                getAsyncSession().addAsyncSessionSetting("timeclock_status", TIMECLOCK_OFF, null);

                getAsyncSession().asyncDeleteSessionSetting("timeclock_session_id");
                getAsyncSession().asyncDeleteSessionSetting("timeclock_session_start_time");
                getAsyncSession().asyncDeleteSessionSetting("shift_id");
                getAsyncSession().asyncDeleteSessionSetting("has_breakrules");
                getAsyncSession().asyncDeleteSessionSetting("breakrules");
                getAsyncSession().asyncDeleteSessionSetting("first_clockin_time");
                getAsyncSession().asyncDeleteSessionSetting("rest_summary");
                getAsyncSession().asyncDeleteSessionSetting("meal_summary");
                getAsyncSession().asyncDeleteSessionSetting("shift_summary");
                getAsyncSession().asyncDeleteSessionSetting("force_clock_out");
                getAsyncSession().asyncDeleteSessionSetting("setup_grace_clock_out_reminder");
                getAsyncSession().asyncDeleteSessionSetting("shift_start_time");
                getAsyncSession().asyncDeleteSessionSetting("shift_end_time");
                getAsyncSession().asyncDeleteSessionSetting("shift_duration");
                getAsyncSession().asyncDeleteSessionSetting("break_attributes");
                disableGraceClockOutReminder();

                // The server request is sent only when connected. The PunchOutRequest below is
                // saved whether online or not.
                if (PhoneHelper.isNetworkConnected(context)) {
                    CapiRequest request = new CapiRequest(context);
                    request.setHandler(new CapiHandler((Context) getContext()) {
                        @Override
                        public void onSystemError(ApiMessage message) {
                            // Dont care about the result, the system error will be displayed when we are back in punched out state, so ignore here
                        }
                    });
                    request.addStringPart("timeclock_session_id", timeclockSessionId);
                    if (context.getPreferences().isByod())
                        request.addStringPart(BYOD_SHIFT_ID, byodShiftId);
                    request.sendTo("user/punchout");
                }

                context.showToast(R.string.call_ended);
                updateBadge();
                GpsHelper.updateGps(context);

                // Store the punch out locally as well
                PunchOutRequest offlineRequest = new PunchOutRequest(getContext().getDatabase());

                try {
                    offlineRequest.begin();
                    offlineRequest.putString("timeclock_session_id", timeclockSessionId);
                    if (context.getPreferences().isByod())
                        offlineRequest.putString(BYOD_SHIFT_ID, byodShiftId);

                    offlineRequest.save(context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // A BYOD user in a changed zone is signed out of it once the punch-out above has
                // read the session, which the sign-out clears.
                if (SiteHelper.isZoneChanged(context) && context.getPreferences().isByod()) {
                    SiteHelper.signOut(context);
                }

                // Update the display to make sure the time clock icon has been updated.
                context.refreshDashboard();

                // Logging off needs the network. Offline, the user is punched out but stays signed
                // in and sees an error.
                if (andLogOff) {
                    if (!PhoneHelper.isNetworkConnected(context)) {
                        context.showDialog(getString(R.string.logout_error_no_network),
                                null,
                                null);
                    } else {
                        // Runs once the pending work of the activity has finished
                        Runnable onAllFinished = () -> {
                            ReceiverServiceStarter.stopReceiverService(getContext());
                            if (shouldLogoutFromIDPWebview()) {
                                context.startActivity(new Intent(context, OpenIdLogoutWebViewActivity.class));
                            } else {
                                context.startActivity(new Intent(context, GuardTrackerActivity.class));
                            }
                            ((Activity) getContext()).finish();
                        };

                        // The sign-off request is sent before clearSession wipes the session.
                        // Deleting with an empty where clause removes every row of both checkpoint
                        // tables.
                        signOff(context);
                        getAsyncSession().clearSession();

                        try {
                            getContext().getDatabase().delete(CheckpointTourSessionModel.class, "", null);
                            getContext().getDatabase().delete(CheckpointTourSessionLogModel.class, "", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String loginPro = context.getPreferences().getString("login_procedure");
                        // A SAML login leaves a SAMLLogout flag in shared settings.
                        if (loginPro != null && loginPro.equals("saml"))
                            LocalSetting.setSharedSettings((Context) getContext(), "SAMLLogout", "Yes");

                        getContextAsCommonActivity().runOnFinish(onAllFinished);
                    }
                } else {
                    if (PhoneHelper.isNetworkConnected(context)) {
                        // Without log-off, runOnFinish is called with no follow-up action, and
                        // only when online.
                        getContextAsCommonActivity().runOnFinish(null);
                    }
                }
            }
        }
    }


    /**
     * Posts user/signoff and refreshes GPS right after sending, without waiting for the reply.
     * Callers clear the session straight after this call.
     */
    private void signOff(final CommonActivity context) {
        CapiRequest request = new CapiRequest(context);
        request.setHandler(new CapiHandler(context) {
            @Override
            public void onSystemError(ApiMessage message) {
                // After the default error handling, the transaction is saved with saveCapiTrx.
                // Database failures there are reported, not thrown.
                super.onSystemError(message);

                try {
                    request.saveCapiTrx((ActivityHost) getContext());
                } catch (ActiveRecordException e) {
                    CrashReporter.reportException(e);
                }
            }

            @Override
            public void onDefaultSuccess(CapiResponse data) throws JSONException {
                super.onDefaultSuccess(data);
                // On success the signed-in flag is set to "false" in both temporary session data
                // and shared settings.
                getAsyncSession().putTempData("user_signedin", "false");
                LocalSetting.setSharedSettings(getContext(), "user_signedin", "false");
            }
        });
        request.sendTo("user/signoff");


        GpsHelper.updateGps(context);
    }

    /**
     * Signs the employee out of the app while the time clock keeps running.
     */
    private void signOutAndStayClockedIn() {
        CommonActivity context = this.getContextAsCommonActivity();

        // Exception #1 - Must have network connection
        if (!PhoneHelper.isNetworkConnected(context)) {
            context.showDialog(getString(R.string.logout_error_no_network),
                    null,
                    null);
            return;
        }

        // Exception #2 - Must have no active checkpoint tour events
        if (CheckpointTourSessionModel.getOpenedSession(context) != null) {
            context.showDialog(getString(R.string.punch_out_deny_because_session_active),
                    null,
                    null);
            return;
        }

        // Exception #3 - Must have no active site task
        if (SiteTaskHelper.hasCurrentItem(context)) {
            context.showDialog(getString(R.string.punch_out_deny_site_task_active),
                    null,
                    null);
            return;
        }

        // Exception #4 - Must have no active run sheet item
        if (getAsyncSession().hasSettingKey("HAS_RUN_SHEET")) {
            context.showDialog(getString(R.string.sign_out_but_stay_clock_in_error_run_sheet_active),
                    null,
                    null);
            return;
        }

        // Must have network availability for logout
        if (shouldLogoutFromIDPWebview() && !PhoneHelper.isNetworkConnected(context)) {
            context.showDialog(getString(R.string.logout_error_no_network),
                    null,
                    null);
            return;
        }

        // Do not allow the worker to sign out if there are draft reports that have not yet been submitted to the server
        final ReportManager reportManager = new ReportManager(context.getSession());
        if (reportManager.isReportOfType(ReportFormType.REPORT_LOGS_FORM)) {
            // The first button deletes the draft and calls this method again, so every guard runs
            // once more. The second opens the report inbox flagged with hasDraftReport. In both
            // cases this call returns without signing out.
            context.showConfirmDialog(context.getString(R.string.sign_out_message_title),
                    context.getString(R.string.sign_out_but_stay_clock_in_error_report_pending),
                    context.getString(R.string.sign_out_and_delete_reports),
                    context.getString(R.string.review_inbox_reports),
                    () -> {
                        reportManager.deleteReport();
                        signOutAndStayClockedIn();
                    },
                    () -> {
                        Intent inbox = new Intent(context, ActivityResolver.getReportClass());
                        inbox.putExtra("hasDraftReport", true);
                        context.startActivity(inbox);
                    });
            return;
        }

        // Clear the grace period reminder
        disableGraceClockOutReminder();

        // Same order as punchOut's log-off: request, session wipe, checkpoint table wipe. Here the
        // activity switch happens immediately instead of through runOnFinish.
        signOff(context);
        getAsyncSession().clearSession();

        try {
            getContext().getDatabase().delete(CheckpointTourSessionModel.class, "", null);
            getContext().getDatabase().delete(CheckpointTourSessionLogModel.class, "", null);
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }

        // The identity-provider web view is used when a sign-out URL is configured and the user is
        // not BYOD. Otherwise the app's entry activity opens, then the receiver service stops and
        // this activity finishes.
        if (shouldLogoutFromIDPWebview()) {
            context.startActivity(new Intent(context, OpenIdLogoutWebViewActivity.class));
        } else {
            context.startActivity(new Intent(context, GuardTrackerActivity.class));
        }

        ReceiverServiceStarter.stopReceiverService(getContext());
        ((Activity) getContext()).finish();
    }

    private boolean shouldLogoutFromIDPWebview() {
        String signOutUrl = preferences.getString("OPEN_ID_SIGN_OUT_URL", null);
        // A null or empty OPEN_ID_SIGN_OUT_URL preference, or a BYOD device, means the plain
        // in-app logout is used.
        return signOutUrl != null && !signOutUrl.isEmpty() && !getSettings().isByod();
    }

    private String getStatus() {
        return getAsyncSession().getSettingOr("timeclock_status", TIMECLOCK_OFF);
    }

    private void startBreak() {

        // With break rules, the guard chooses rest or meal from a menu. The breakrules value is
        // fetched asynchronously, and if it is null no menu appears and no break starts. Without
        // rules, a generic "break" starts immediately.
        if (getAsyncSession().getSettingOr("has_breakrules", "false").equals("true")) {
            getAsyncSession().getAsyncSessionSetting("breakrules", null, breakrules -> {
                if (breakrules != null) {
                    DialogHelper.showListByResource(getContext().getContext(), R.string.take_a_break, getMenuItem(R.array.take_a_break_list), getMenuItem(R.array.take_a_break_list_content_description),
                            (dialog, which) -> {
                                switch (which) {
                                    case 0:
                                        // The toast is shown after startScheduledBreak returns,
                                        // even if that call swallowed an exception.
                                        startScheduledBreak("rest");
                                        getContextAsCommonActivity().showToast(R.string.started_rest);
                                        break;
                                    case 1:
                                        startScheduledBreak("meal");
                                        getContextAsCommonActivity().showToast(R.string.started_meal);
                                        break;
                                    default:

                                        dialog.cancel();
                                }
                            });
                }
            });
        } else {
            startScheduledBreak("break");
            getContextAsCommonActivity().showToast(R.string.started_break);
        }
    }


    /**
     * Starts a break of the given type: status PAUSED, a saved BreakRecord, and the break start
     * time. With break rules, it also cancels the reminder alarms of the matching scheduled break
     * and clears its snooze flag. Exceptions are printed only, and steps already done stay in
     * effect.
     */
    public void startScheduledBreak(String breakType) {
        try {
            CommonActivity context = getContextAsCommonActivity();
            BreakRecord breakRecord = new BreakRecord(getContext().getDatabase());

            String timeclockSessionId = getAsyncSession().getSettingOr("timeclock_session_id", "0");
            // break_id is read here but not advanced. endBreak's getBreakId returns this same
            // value and then increments it, so both records of one break carry the same id, for
            // example "18".
            String breakCount = getAsyncSession().getSettingOr("break_id", "18");

            // Update status of time clock to be on break now
            AsyncSession asyncSession = getAsyncSession();
            asyncSession.addAsyncSessionSetting("timeclock_status", TIMECLOCK_PAUSED, () -> updateBadge());

            String type = breakType;


            breakRecord.begin();
            // The start record uses whole seconds, while break_time below uses ms. getBreakTime
            // and endBreak rely on the ms value.
            breakRecord.putInt("time", (int) (System.currentTimeMillis() / 1000));
            breakRecord.putString("timeclock_session_id", timeclockSessionId);
            breakRecord.putString("break_id", breakCount);
            breakRecord.putString("type", type);
            breakRecord.save(context);


            getAsyncSession().addAsyncSessionSetting("timeclock_break", type, null);

            // Remember when the break started so it can be shown while on break
            getAsyncSession().putSetting("break_time", "" + System.currentTimeMillis());

            if (getAsyncSession().getSettingOr("has_breakrules", "false").equals("true")) {
                String shiftSummaryString = getAsyncSession().getSettingOr("shift_summary", "{}");
                JSONObject shiftSummaryObject = new JSONObject(shiftSummaryString);
                JSONArray breakSummaryArray = shiftSummaryObject.getJSONArray("break_summary");

                // Picks which scheduled break of this type the guard is taking now, using the
                // rules in getMostRecentBreak. With null, no alarms are touched.
                JSONObject scheduledBreak = getMostRecentBreak(type, breakSummaryArray);

                if (scheduledBreak != null) {
                    Logger.log("mostrecent sched", scheduledBreak.toString());
                    AlarmHelperAsync helper = new AlarmHelperAsync(GuardTracker.getAppContext());

                    // build a list of things to delete
                    ArrayList<String> alarmsToDelete = new ArrayList<String>();
                    // Alarm keys are built by concatenating strings. For breakID 7 they are
                    // "break.reminder:40007", "break.notification:80007" and "break.snooze:820071"
                    // through "break.snooze:820073".
                    alarmsToDelete.add("break.reminder:4000" + scheduledBreak.getInt("breakID"));
                    alarmsToDelete.add("break.notification:8000" + scheduledBreak.getInt("breakID"));
                    for (int i = 1; i <= 3; i++)
                        alarmsToDelete.add("break.snooze:8200"
                                + scheduledBreak.getInt("breakID") + i);
                    helper.cancelAlarmsAsync(alarmsToDelete);

                    // getMostRecentBreak returned an object held inside this same array, so the
                    // identity comparison finds that instance.
                    if (scheduledBreak.has("hasSnooze") && scheduledBreak.getBoolean("hasSnooze")) {
                        for (int i = 0; i <= breakSummaryArray.length(); i++) {
                            if (breakSummaryArray.getJSONObject(i) == scheduledBreak) {
                                breakSummaryArray.getJSONObject(i).remove("hasSnooze");
                                break;
                            }
                        }
                    }
                    shiftSummaryObject.put("break_summary", breakSummaryArray);
                    // Written back as a string. endBreak writes the JSONObject itself and reads
                    // the value back by parsing text.
                    getAsyncSession().addAsyncSessionSetting("shift_summary", shiftSummaryObject.toString(), null);
                }
            }

            GpsHelper.updateGps(context);

            context.refreshDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds totalBreakTime to the entry whose type is "unschedule_" + breakType, or appends a new
     * entry. For example, [{type:"unschedule_meal", actual:600000}] with meal and 300000 becomes
     * actual 900000 in the same array. A null array becomes a new one-entry array. The result is
     * null only when a JSON error occurs.
     */
    public static JSONArray updateUnscheduledBreak(String breakType, final long totalBreakTime,
                                                   JSONArray breakSummaryUnscheduledArray) {
        try {
            if (breakSummaryUnscheduledArray != null) {
                for (int i = 0; i < breakSummaryUnscheduledArray.length(); i++) {
                    JSONObject item = breakSummaryUnscheduledArray.getJSONObject(i);
                    String type = item.getString("type");
                    if (type.equals("unschedule_" + breakType)) {
                        long oldActual = item.has("actual") ? item.getLong("actual")
                                : 0;
                        breakSummaryUnscheduledArray.getJSONObject(i).put("actual",
                                oldActual + totalBreakTime);
                        return breakSummaryUnscheduledArray;
                    }
                }
            } else {
                breakSummaryUnscheduledArray = new JSONArray();
            }
            JSONObject obj = new JSONObject();
            obj.put("type", "unschedule_" + breakType);
            obj.put("actual", totalBreakTime);
            breakSummaryUnscheduledArray.put(obj);
            return breakSummaryUnscheduledArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Parses the EmployeeShiftStatus_tag preference. It returns null when the preference is absent
     * or is not a valid JSON object.
     */
    private JSONObject getShiftArray() {
        JSONObject shiftArray = null;

        try {
            if (getContextAsCommonActivity().getPreferences().getString("EmployeeShiftStatus_tag") != null) {
                String shiftString = getContextAsCommonActivity().getPreferences().getString("EmployeeShiftStatus_tag");

                shiftArray = new JSONObject(shiftString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shiftArray;
    }

    /**
     * Returns the break of the given type to treat as current, or null. A break's start is
     * scheduleTime, or scheduledStartTime when scheduleTime is 0 or less. The first break with
     * hasSnooze true wins at once. Otherwise the kept candidate is replaced according to the
     * specific-time and window rules below. A missing key throws, is caught, and returns whatever
     * candidate was held at that point.
     */
    public static JSONObject getMostRecentBreak(String type, JSONArray shifts) {
        JSONObject foundShift = null;
        try {
            long now = System.currentTimeMillis();
            for (int i = 0; i < shifts.length(); i++) {
                JSONObject shift = shifts.getJSONObject(i);
                String eventType = shift.getString("type");

                if (eventType.equals(type)) {
                    // Despite its name, foundShiftStart is the start of the break being examined.
                    // foundStart below is the start of the candidate already kept.
                    long foundShiftStart = shift.getLong("scheduleTime") <= 0 ? shift
                            .getLong("scheduledStartTime") : shift
                            .getLong("scheduleTime");
                    if (shift.has("hasSnooze") && shift.getBoolean("hasSnooze")) {
                        return shift;
                    } else if (shift.getBoolean("isSpecificTime")) {
                        if (foundShift != null) {

                            long foundStart = foundShift.getLong("scheduleTime") <= 0 ? foundShift
                                    .getLong("scheduledStartTime")
                                    : foundShift.getLong("scheduleTime");

                            if (now >= foundShiftStart
                                    || (foundShiftStart > foundStart)) {
                                // No need to replace foundShift with this shift
                                continue;

                            }
                        }
                    } else {
                        // Window break: a later match replaces the candidate unless it starts
                        // after the kept one, its window has not opened (now before both
                        // scheduledStartTime and its start), or its window has ended (now after
                        // scheduledEndTime).
                        if (foundShift != null) {

                            long foundStart = foundShift.getLong("scheduleTime") <= 0 ? foundShift
                                    .getLong("scheduledStartTime")
                                    : foundShift.getLong("scheduleTime");

                            if (foundShiftStart > foundStart
                                    || (now < shift.getLong("scheduledStartTime") && now < foundShiftStart)
                                    || now > shift.getLong("scheduledEndTime")) {
                                // No need to replace foundShift
                                continue;
                            }
                        }
                    }

                    foundShift = shift;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return foundShift;
    }

    /**
     * AlarmManager.cancel matches PendingIntents by request code and intent. This builds the same
     * broadcast to GraceClockOutReminderReceiver with code 191 that the set-up and snooze paths
     * use, so it removes whichever of them is pending.
     */
    public void disableGraceClockOutReminder() {
        AlarmManager alarmManager = (AlarmManager) getContextAsCommonActivity().getSystemService(Context.ALARM_SERVICE);
        Intent gcoreceiverIntent = new Intent(getContextAsCommonActivity(), GraceClockOutReminderReceiver.class);
        PendingIntent gcoPendingIntent;
        // From Android 12 (API 31), a PendingIntent must declare FLAG_MUTABLE or FLAG_IMMUTABLE,
        // so the flag is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            gcoPendingIntent = PendingIntent.getBroadcast(getContextAsCommonActivity(), 191, gcoreceiverIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            gcoPendingIntent = PendingIntent.getBroadcast(getContextAsCommonActivity(), 191, gcoreceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (alarmManager != null) {
            alarmManager.cancel(gcoPendingIntent);
        }
    }

    public void setUpGraceClockOutReminder() {
        // The alarm is armed only with the grace-period feature, a stored shift duration and a
        // clock that is ON or PAUSED. In every other case any existing alarm is cancelled.
        boolean shouldSetUpGraceReminder = getAsyncSession().hasGracePeriodLateClockout() && getAsyncSession().hasShiftDuration()
                && (getAsyncSession().isTimeclockOn() || getAsyncSession().isTimeclockPaused());
        if (shouldSetUpGraceReminder) {

            disableGraceClockOutReminder();

            // all in milliseconds
            long clockinTimeStamp = Long.parseLong(getAsyncSession().getSetting("first_clockin_time")) * 1000;
            long gracePeriod = Long.parseLong(getAsyncSession().getGracePeriodLateClockout()) * 60 * 1000;
            long shiftDuration = Long.parseLong(getAsyncSession().getSetting("shift_duration"));
            long timeForAlarm = clockinTimeStamp + shiftDuration + gracePeriod;

            // create the pending intent to trigger the alarm
            Intent gcoreceiverIntent = new Intent(getContextAsCommonActivity(), GraceClockOutReminderReceiver.class);
            AlarmManager alarmManager = (AlarmManager) getContextAsCommonActivity().getSystemService(Context.ALARM_SERVICE);

            PendingIntent gcoPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                gcoPendingIntent = PendingIntent.getBroadcast(getContextAsCommonActivity(), 191, gcoreceiverIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                gcoPendingIntent = PendingIntent.getBroadcast(getContextAsCommonActivity(), 191, gcoreceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // On Android 12 and later, exact alarms need the user's permission. Without it, the
            // pending set-up is recorded through AlarmScheduler and the permission dialog is shown
            // instead of setting the alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeForAlarm, gcoPendingIntent);
                } else {
                    AlarmScheduler.setExactAlarmStatus(getContextAsCommonActivity(), AlarmScheduler.ExactAlarmStatus.SETUP_GRACE);
                    showRequestScheduleExactAlarmDialog();
                }
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeForAlarm, gcoPendingIntent);
            }
        } else {
            disableGraceClockOutReminder();
        }
    }

    /**
     * Drops force_clock_out and cancels the current alarm, then re-arms the same PendingIntent
     * identity for now plus 300,000 ms, which is five minutes.
     */
    public void snoozeGraceClockOutReminder() {

        clearGraceClockOutReminder();

        // all in milliseconds
        long clockinTimeStamp = System.currentTimeMillis();
        long timeForAlarm = clockinTimeStamp + 300000;

        // create the pending intent to trigger the alarm
        Intent gcoreceiverIntent = new Intent(getContextAsCommonActivity(), GraceClockOutReminderReceiver.class);
        AlarmManager alarmManager = (AlarmManager) getContextAsCommonActivity().getSystemService(Context.ALARM_SERVICE);

        PendingIntent gcoPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            gcoPendingIntent = PendingIntent.getBroadcast((Context) getContext(), 191, gcoreceiverIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            gcoPendingIntent = PendingIntent.getBroadcast((Context) getContext(), 191, gcoreceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeForAlarm, gcoPendingIntent);
            } else {
                // Records that the snooze is waiting for permission, which is distinct from the
                // set-up status used in setUpGraceClockOutReminder.
                AlarmScheduler.setExactAlarmStatus(getContextAsCommonActivity(), AlarmScheduler.ExactAlarmStatus.SNOOZE_GRACE);
                showRequestScheduleExactAlarmDialog();
            }
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeForAlarm, gcoPendingIntent);
        }
    }

    /**
     * Used both directly and, through punchOut's runnable, when a forced punch-out is blocked by a
     * guard.
     */
    private void clearGraceClockOutReminder() {
        getAsyncSession().asyncDeleteSessionSetting("force_clock_out");
        disableGraceClockOutReminder();
    }

    /**
     * Shown when the grace period is over. The dialog cannot be cancelled, so the guard must pick
     * an item. Both punch-out items pass fromForcedAction true, and item 2 only snoozes.
     */
    public void showForcedPunchOutDialog() {
        if (!getContextAsCommonActivity().isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper((Context) getContext(), R.style.FallbackThemeDialogs));
            builder.setTitle(R.string.tc_grace_period_over_title).setItems(getMenuItem(R.array.grace_period_over_shift_list), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            punchOut(false, true);
                            break;
                        case 1:
                            punchOut(true, true);
                            // falls through: the reminder is snoozed as well
                        case 2:
                            snoozeGraceClockOutReminder();
                            break;
                        default:
                            break;
                    }
                }
            });
            AlertDialog dialog = builder.create();
            ListView listView = dialog.getListView();
            // Adds a one-pixel light-grey divider between the list items.
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContextAsCommonActivity(), R.color.lt_gray)));
            listView.setDividerHeight(1);
            listView.setHeaderDividersEnabled(true);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public void showOnBreakDialog() {
        if (!getContextAsCommonActivity().isFinishing()) {
            DialogHelper.showListByResource(getContext().getContext(), R.string.time_clock_dialog_title, getMenuItem(R.array.on_break_shift_list), getMenuItem(R.array.on_break_shift_list_content_description),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            switch (id) {
                                case 0:
                                    // Start a new instance of the break handler for early breaks
                                    earlyBreakHandler = new BreakController(getContextAsCommonActivity(), TimeClockRes.this);
                                    // Set the current time as the ending time of the break.
                                    getAsyncSession().putSetting("break_end_time", "" + System.currentTimeMillis());


                                    // break_end_time is stored before either path, so endBreak can
                                    // parse it whether the break ends now or later. With a pending
                                    // acknowledgement, this object is the controller's listener,
                                    // and its onEndBreak ends the break after a short delay.
                                    if (earlyBreakHandler.hasPendingAcknowledgement()) {
                                        earlyBreakHandler.showBreakDialog();
                                    } else {
                                        // End break immediately when no acknowledgement is needed.
                                        endBreak(null);
                                    }
                                    break;
                                case 1:
                                    // The guard may punch out while on break. Here the break is
                                    // not ended first; punchOut clears the session's break-related
                                    // summaries but not timeclock_break or break_time.
                                    punchOut(false, false);
                                    break;
                                case 2:
                                    punchOut(true, false);
                                    break;
                                default:
                                    dialog.cancel();
                            }
                        }
                    });
        }
    }

    @Override
    public void updateBadge() {
        try {
            String status = getStatus();
            if (status.equals(TIMECLOCK_OFF)) {
                setBadgeViewDrawable(R.drawable.time_clock_off);
                setBadgeViewDrawableContentDescription(getContextAsCommonActivity().getString(R.string.time_clock_off_description));
                showBadge();
            } else if (status.equals(TIMECLOCK_PAUSED)) {
                setBadgeViewDrawable(R.drawable.time_clock_paused);
                setBadgeViewDrawableContentDescription(getContextAsCommonActivity().getString(R.string.time_clock_paused_description));
                showBadge();
            } else {
                setBadgeViewDrawable(R.drawable.time_clock_on);
                setBadgeViewDrawableContentDescription(getContextAsCommonActivity().getString(R.string.time_clock_on_description));
                showBadge();
            }
        } catch (Exception e) {
            // If the badge cannot be updated, the error is reported and the app's entry activity
            // is started, replacing the current activity.
            CrashReporter.reportException(e);
            CommonActivity context = getContextAsCommonActivity();
            context.startActivity(new Intent(context, GuardTrackerActivity.class));
            context.finish();
        }
    }

}
