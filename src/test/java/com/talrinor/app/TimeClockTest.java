/*
 * Robolectric tests cover the time clock from the dashboard's tile: punch in, breaks, break rules
 * and their reminders, the grace clock-out alarm, and punch out. punchIn signs in on a shared
 * device and waits until the session holds the clock state, the break rules and session 55.
 * startBreak then opens the tile again and waits for the paused state. Events leave through the
 * upload queue, so eventBatch runs the queue and joins every batch file sent so far, letting tests
 * search them for event names such as punched.out or break.ended.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CompanyServer;

import uploadqueue.UploadQueueManager;

/** Time clock, breaks and their rules, from the dashboard's time clock tile. */
@RunWith(RobolectricTestRunner.class)
public class TimeClockTest extends FieldTestBase {

    private DashboardActivity punchIn() throws Exception {
        signInShared();
        DashboardActivity dashboard = tapTile(R.string.time_clock);
        choose(0);
        // All three conditions are needed, because later steps read the break rules and send
        // session 55 on punch-out.
        waitFor(() -> dashboard.getSession().isTimeclockOn() && dashboard.getSession().hasSessionSetting("breakrules")
                && "55".equals(dashboard.getSession().getSetting("timeclock_session_id")));
        return dashboard;
    }

    private void startBreak(DashboardActivity dashboard, int type) throws Exception {
        clickTile(dashboard, dashboard.getString(R.string.time_clock));
        choose(0);
        // The wait holds until the break dialog lists both break types, then type picks one of
        // them by position.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() == 2);
        choose(type);
        waitFor(() -> dashboard.getSession().isPaused());
    }

    /** What the event batches sent so far hold; runs the queue again, as it does at least a second apart. */
    private String eventBatch(CommonActivity host) {
        UploadQueueManager.INSTANCE.uploadData(host);
        StringBuilder sent = new StringBuilder();
        // Every synceventbatch request so far is joined, so callers search all batches sent so far
        // rather than only the latest one.
        for (CompanyServer.Request request : server.requests()) {
            if (request.endpoint.equals("user/synceventbatch")) {
                sent.append(request.get("batchfile"));
            }
        }
        return sent.toString();
    }

    @Test
    public void punchInTakeAndEndABreakThenPunchOutAfterTheShiftSummary() throws Exception {
        DashboardActivity dashboard = punchIn();
        assertEquals("55", dashboard.getSession().getSetting("timeclock_session_id"));

        // Break type 1 is started, then ended through the same tile with choose(0).
        startBreak(dashboard, 1);
        clickTile(dashboard, dashboard.getString(R.string.time_clock));
        choose(0);
        waitFor(() -> dashboard.getSession().isTimeclockOn());

        clickTile(dashboard, dashboard.getString(R.string.time_clock));
        // choose(1) on the tile starts the punch-out, which first shows the shift summary; closing
        // the summary sends the punch-out for session 55.
        choose(1);
        BreakNotificationActivity summary = Robolectric.buildActivity(BreakNotificationActivity.class,
                nextStarted(dashboard, BreakNotificationActivity.class)).setup().get();
        assertTrue(((TextView) summary.findViewById(R.id.break_description)).getText().toString().contains("meal"));
        summary.findViewById(R.id.close).performClick();
        waitFor(() -> server.last("user/punchout") != null);
        assertEquals("55", server.last("user/punchout").get("timeclock_session_id"));
        // The events are uploaded after the punch-out request, so the test waits for punched.out
        // in the batches before it checks the break events.
        waitFor(() -> eventBatch(dashboard).contains("punched.out"));
        assertTrue(eventBatch(dashboard).contains("break.started") && eventBatch(dashboard).contains("break.ended"));
    }

    @Test
    public void punchOutOnABreakIsRefused() throws Exception {
        DashboardActivity dashboard = punchIn();
        // During a break, choosing punch-out shows a refusal dialog and makes no punch-out
        // request.
        startBreak(dashboard, 0);
        clickTile(dashboard, dashboard.getString(R.string.time_clock));
        choose(1);
        assertEquals(dashboard.getString(R.string.punch_out_deny_concurrent_session),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, server.last("user/punchout"));
    }

    @Test
    public void breakRulesRemindAndAnEarlyEndIsAcknowledgedWithAReason() throws Exception {
        // the rules count from the clock-in, which is now 100 minutes ago: the rest break is due in 20
        long clockIn = System.currentTimeMillis() / 1000 - 6000;
        // The stub's fixed clock-in and shift-end times are swapped for real ones 28800 s (8 h)
        // apart, so the break rules are measured from the present.
        server.answer("user/punchin", new String(Files.readAllBytes(Paths.get("stubs/server/data/user/punchin.json")))
                .replace("1700000000", String.valueOf(clockIn)).replace("1700028800", String.valueOf(clockIn + 28800)));
        DashboardActivity dashboard = punchIn();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) dashboard.getSystemService(Activity.ALARM_SERVICE));
        // At least three alarms are awaited; the one whose intent carries the tag
        // break.reminder:400012 is used to build the notification, which must mention rest.
        waitFor(() -> alarms.getScheduledAlarms().size() >= 3);
        Intent reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if ("break.reminder:400012".equals(fired.getStringExtra("__tag_code"))) {
                reminder = fired;
            }
        }
        BreakNotificationActivity shown = Robolectric.buildActivity(BreakNotificationActivity.class, reminder).setup().get();
        assertTrue(((TextView) shown.findViewById(R.id.break_description)).getText().toString().contains("rest"));

        startBreak(dashboard, 0);
        clickTile(dashboard, dashboard.getString(R.string.time_clock));
        choose(0);
        // Ending the break early leads, through choose(0) and then choose(1), to the work
        // situation form, whose result is handed back to the dashboard by hand.
        choose(1);
        Intent formIntent = nextStarted(dashboard, BreakWorkSituationFormActivity.class);
        BreakWorkSituationFormActivity form = Robolectric.buildActivity(BreakWorkSituationFormActivity.class, formIntent).setup().get();
        fillAndSubmit(form, "Alarm at gate 2");
        shadowOf(dashboard).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // A short looper advance lets the dashboard act on the result; the ended event must then
        // be marked break.involuntary and carry the reason text and condition 12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> eventBatch(dashboard).contains("break.ended"));
        String batch = eventBatch(dashboard);
        assertTrue(batch, batch.contains("\"exception_type\":\"break.involuntary\"") && batch.contains("Alarm at gate 2")
                && batch.contains("\"condition_id\":\"12\""));
    }

    @Test
    public void graceClockOutReminderAsksToPunchOut() throws Exception {
        DashboardActivity dashboard = punchIn();
        dashboard.refreshDashboard();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) dashboard.getSystemService(Activity.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm grace = null;
        // The last scheduled alarm whose PendingIntent is a broadcast is taken as the grace alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).isBroadcastIntent()) {
                grace = alarm;
            }
        }
        // clock-in + shift (8 h) + the 600 min grace period from the login's settings
        assertEquals((1700000000L + 28800 + 36000) * 1000, grace.getTriggerAtMs());

        // Calling the receiver with the alarm's saved intent runs the same path as the alarm going
        // off, and it starts the dashboard that shows the grace-over dialog.
        new GraceClockOutReminderReceiver().onReceive(RuntimeEnvironment.getApplication(),
                shadowOf(grace.operation).getSavedIntent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DashboardActivity asked = Robolectric.buildActivity(DashboardActivity.class, opened).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(asked.getString(R.string.tc_grace_period_over_title), shadowOf(dialog).getTitle().toString());
        // Answering with the first option leads to the shift summary screen, as the punch-out did
        // in the first test.
        choose(0);
        nextStarted(asked, BreakNotificationActivity.class);
    }
}
