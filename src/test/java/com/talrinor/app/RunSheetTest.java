/*
 * Drives the run-sheet screens against the fake server. It covers picking, starting and resuming a
 * run sheet; the job list's tabs and header buttons; per-item actions; chained report forms; the
 * reassign, pause and convert forms; the progress screen; pushes that reload the list; and a job
 * refused before its time window. Most tests begin with startRunSheet, which signs in on account 5
 * with the run-sheet grants, opens the tile, picks "North route", confirms, and waits for its
 * first job. Rows are clicked by the text they show, and reason dialogs are answered by typing
 * into them and pressing OK.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.fragmentdesign.checkpointfragment.CheckpointFragmentActivity;
import com.talrinor.app.fragmentdesign.runsheetfragment.RunsheetFragmentActivity;
import com.talrinor.app.fragmentdesign.sitetasksfragment.ConvertToSiteTaskFormActivity;
import com.talrinor.app.models.CapiTrxModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The 2000dp screen height lets more rows be laid out at once, which matters because clickRow only
 * scans rows that are currently children of the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RunSheetTest extends ServerTestBase {

    /** Signs in clocked in, with run sheets, route optimisation and reassignment, on a device with an account zone. */
    private DashboardActivity dashboard() throws Exception {
        // The grants enable run sheets, route optimisation, reassigning, requesting reassignment,
        // and converting run-sheet events to site tasks.
        CommonActivity host = signInAt("5", "MobilePlusRunsheetFeature", "RunsheetRouteOptimizationFeature",
                "mobileplus/reassign-from-mobile", "mobileplus/request-reassign-from-mobile",
                "feature.mobileplus/convert-runshet-events-to-site-tasks=1");
        // The zone is stored after sign-in but before the dashboard opens, so every screen opened
        // from the dashboard finds it.
        host.getPreferences().putString("device_account_zone_id", "5");
        return openDashboard();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the run-sheet tile and opens the screen it starts. */
    private RunsheetFragmentActivity openTile(DashboardActivity dashboard) throws Exception {
        clickTile(dashboard, dashboard.getString(R.string.label_run_sheet));
        return open(dashboard, RunsheetFragmentActivity.class);
    }

    /** Clicks the row showing text in the list under root. */
    private static void clickRow(View root, int listId, String text) {
        // Idling first runs pending layout and adapter work, so the list's children exist before
        // they are scanned.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findByText(list.getChildAt(i), text) != null) {
                // The adapter position is the first visible position plus the child index; for
                // example, with row 3 first on screen, child 1 is item 4. If no visible row holds
                // the text, an AssertionError naming it is thrown.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Types text into the reason dialog shown last and presses OK. */
    private static void answer(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = shownAlert();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks "North route" in the picker; the job list shows once the run sheet is started. */
    private RunsheetFragmentActivity startRunSheet() throws Exception {
        RunsheetFragmentActivity screen = openTile(dashboard());
        waitFor(() -> findByText(root(screen), "North route") != null);
        clickRow(root(screen), android.R.id.list, "North route");
        // Accepts the dialog that asks whether to start the picked run sheet.
        confirm();
        waitFor(() -> findByText(root(screen), "Gate check") != null);
        return screen;
    }

    @Test
    public void tileOpensThePickerAndOnceARunSheetIsStartedItsJobList() throws Exception {
        DashboardActivity dashboard = dashboard();
        RunsheetFragmentActivity picker = openTile(dashboard);
        waitFor(() -> findByText(root(picker), "North route") != null);
        // The picker also shows the paused run sheet's pause time next to it.
        assertNotNull(findByText(root(picker), "Paused at 10:15"));
        clickRow(root(picker), android.R.id.list, "North route");
        confirm();
        // Once the run sheet is recorded as started, the next tile click opens the same activity
        // class with runsheet_id set, and it shows the job list instead of the picker.
        waitFor(() -> RunsheetHelper.hasRunSheet(picker));
        assertEquals("301", server.last("runsheetmobile/startrunsheet").get("runsheet_id"));

        RunsheetFragmentActivity jobs = openTile(dashboard);
        assertEquals("301", jobs.getIntent().getStringExtra("runsheet_id"));
        waitFor(() -> findByText(root(jobs), "Gate check") != null);
    }

    @Test
    public void pickingAPausedRunSheetResumesItsSession() throws Exception {
        RunsheetFragmentActivity picker = openTile(dashboard());
        waitFor(() -> findByText(root(picker), "Harbour route") != null);
        clickRow(root(picker), android.R.id.list, "Harbour route");
        confirm();
        waitFor(() -> findByText(root(picker), "Gate check") != null);
        // "Harbour route" is the paused one, so picking it sends a resume for session 88 and
        // stores 302 as the started run sheet.
        assertEquals("88", server.last("runsheetmobile/resumerunsheet").get("session_id"));
        assertEquals("302", picker.getSession().getSetting("STARTED_RUNSHEET_ID"));
    }

    @Test
    public void classicPickerStartsTheRunSheetAndItsJobListShowsTheJobs() throws Exception {
        dashboard();
        RunSheetPickerActivity picker = Robolectric.buildActivity(RunSheetPickerActivity.class).setup().get();
        waitFor(() -> findByText(root(picker), "North route") != null);
        // The classic picker uses its own list id, unlike the fragment picker's android.R.id.list.
        clickRow(root(picker), R.id.listView, "North route");
        confirm();
        RunsheetJobListActivity list = open(picker, RunsheetJobListActivity.class);
        assertNotNull(findByText(root(list).findViewById(R.id.all_active_jobs_listview), "Gate check"));
        // The progress text reads done over total jobs for the started run sheet.
        assertEquals("1/3", ((TextView) root(list).findViewById(R.id.progressText)).getText().toString());
    }

    @Test
    public void jobListShowsTheJobsAndRefreshesReoptimisesAndClosesTheRunSheet() throws Exception {
        RunsheetFragmentActivity screen = startRunSheet();
        View root = root(screen);
        assertEquals("1/3", ((TextView) root.findViewById(R.id.progressText)).getText().toString());
        assertNotNull(findByText(root.findViewById(R.id.all_active_jobs_listview), "Late patrol"));
        root.findViewById(R.id.tab_grouped_layout).performClick();
        // Each tab click is followed by idling, so the tab's list is filled before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The grouped tab shows a per-group count rather than the overall one.
        assertNotNull(findByText(root.findViewById(R.id.grouped_jobs_listview), "1/2"));
        root.findViewById(R.id.tab_completed_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findByText(root.findViewById(R.id.completed_jobs_listview), "Lock up"));

        // The refresh button requests the payload and toasts when it arrives, sending the session
        // id the server gave.
        root.findViewById(R.id.runsheet_header_send_payload_button).performClick();
        waitFor(() -> screen.getString(R.string.message_payload_received).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("77", server.last("runsheetmobile/payload").get("session_id"));
        root.findViewById(R.id.runsheet_header_reoptimize_button).performClick();
        waitFor(() -> server.last("runsheetoptimization/reoptimizesession") != null);

        // Done asks for a reason. After "Rain" is given the screen finishes at once, and the close
        // call, with its reason, is found in the data of the first stored CapiTrxModel row.
        root.findViewById(R.id.runsheet_header_done_button).performClick();
        answer("Rain");
        assertTrue(screen.isFinishing());
        waitFor(() -> !RunsheetHelper.hasRunSheet(screen));
        String close = screen.getDatabase().findAll(CapiTrxModel.class).get(0).data;
        // The stored data is passed as the assertion message, so a failure shows what was actually
        // queued.
        assertTrue(close, close.contains("closerunsheet") && close.contains("Rain"));
    }

    @Test
    public void itemActionsSetTheStatusOpenMapsAndCheckInThenStartTheTour() throws Exception {
        RunsheetFragmentActivity screen = startRunSheet();
        View root = root(screen);
        clickRow(root, R.id.all_active_jobs_listview, "Gate check");
        // From here on, menu entries are chosen by their label text rather than by position.
        choose(screen.getString(R.string.mark_as_en_route));
        waitFor(() -> server.last("runsheetmobile/setstatus") != null);
        assertEquals("4", server.last("runsheetmobile/setstatus").get("status_id"));
        ListView list = root.findViewById(R.id.all_active_jobs_listview);
        // The adapter's item for "Gate check" itself carries the new status_id 4 after the
        // request.
        assertEquals("4", ((JSONObject) list.getItemAtPosition(0)).getString("status_id"));

        clickRow(root, R.id.all_active_jobs_listview, "Gate check");
        choose(screen.getString(R.string.take_me_here));
        // The map intent's data holds the job's coordinates URL-encoded, so the comma between 51.5
        // and -0.12 appears as %2C.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("destination=51.5%2C-0.12"));

        clickRow(root, R.id.all_active_jobs_listview, "Gate check");
        choose(screen.getString(R.string.item_details));
        // Item details first asks to check in. Confirming sends checkinitem for item 101 and a
        // setstatus with status 2, which is what the wait looks for.
        confirm();
        waitFor(() -> "2".equals(server.last("runsheetmobile/setstatus").get("status_id")));
        assertEquals("12", server.last("runsheetmobile/checkinitem").get("idaccount"));
        assertEquals("101", server.last("runsheetmobile/checkinitem").get("iditem"));

        clickRow(root, R.id.all_active_jobs_listview, "Gate check");
        choose(screen.getString(R.string.start_tour));
        // Starting the tour opens the checkpoint screen, which needs an idsession extra.
        Intent panel = nextStarted(screen, CheckpointFragmentActivity.class);
        assertNotNull(panel.getStringExtra("idsession"));
    }

    @Test
    public void checkedInItemReportChainsToItsNextFormAndTheSiteSignOutBringsTheJobsBack() throws Exception {
        // The default start answer is edited before the run sheet starts. Its RunsheetForm payload
        // becomes form 12_9, copied from the run sheet's forms, plus a new Departure form 12_10
        // with one text field, field_81, posting to submitform, so that the report can chain from
        // the first form into the second.
        JSONObject start = data("runsheetmobile/startrunsheet");
        JSONObject payloads = start.getJSONObject("attributes").getJSONObject("payload");
        JSONObject departure = new JSONObject().put("title", "Departure").put("apicall", "runsheetmobile/submitform").put("fields",
                new JSONArray().put(new JSONObject().put("type", "text").put("name", "field_81").put("label", "Alarm set")));
        payloads.put("RunsheetForm", new JSONObject().put("data", new JSONObject()
                .put("12_9", payloads.getJSONObject("Runsheet").getJSONObject("data").getJSONObject("forms").get("12_9")).put("12_10", departure)));
        server.answer("runsheetmobile/startrunsheet", start.toString());
        RunsheetFragmentActivity screen = startRunSheet();
        // The device flag is stored after the run sheet starts but before the report flow begins.
        screen.getPreferences().putString("device_byod", "0");
        clickRow(root(screen), R.id.all_active_jobs_listview, "Gate check");
        choose(screen.getString(R.string.item_details));
        confirm();
        waitFor(() -> server.last("runsheetmobile/setstatus") != null);
        clickRow(root(screen), R.id.all_active_jobs_listview, "Gate check");
        choose(screen.getString(R.string.report));
        RunSheetReportActivity report = open(screen, RunSheetReportActivity.class);
        fillAndSubmit(report, "Barrier fixed");
        // The second report screen is opened from the first, which is the chaining to the next
        // form that this test checks.
        fillAndSubmit(open(report, RunSheetReportActivity.class), "Alarm on");
        waitFor(() -> server.last("runsheetmobile/submitform") != null);
        // The first form is sent as a custom report with its notes and item 101, and it sets
        // status 3 for user 7. The second form's field_81 and item go to submitform.
        assertEquals("Barrier fixed", server.last("report/createreportfromcustom").get("notes"));
        assertEquals("101", server.last("report/createreportfromcustom").get("item_id"));
        assertEquals("3", server.last("runsheetmobile/setstatus").get("status_id"));
        assertEquals("7", server.last("runsheetmobile/setstatus").get("user_id"));
        assertEquals("Alarm on", server.last("runsheetmobile/submitform").get("field_81"));
        assertEquals("101", server.last("runsheetmobile/submitform").get("item_id"));

        // The sign-out's updater answer brings back the session and the started run sheet, as the server holds them.
        waitFor(() -> server.last("user/updater") != null && server.last("user/updater").get("old_site_id") != null
                && RunsheetHelper.hasRunSheet(screen) && screen.getSession().hasFeature("MobilePlusRunsheetFeature"));
        // After the updater answer, the session again holds an API token and the timeclock is on.
        assertTrue(screen.getSession().hasApiToken() && screen.getSession().isTimeclockOn());
        // A fresh dashboard's tile opens the restored run sheet's job list, not the picker.
        RunsheetFragmentActivity jobs = openTile(openDashboard());
        waitFor(() -> findByText(root(jobs).findViewById(R.id.all_active_jobs_listview), "Late patrol") != null);
    }

    @Test
    public void reassignRequestReassignPauseAndConvertFormsSendTheirAnswers() throws Exception {
        RunsheetFragmentActivity screen = startRunSheet();
        clickRow(root(screen), R.id.all_active_jobs_listview, "Gate check");
        choose(screen.getString(R.string.reassign));
        // The reassign form is fetched for item 101 first, and submitting "8" then sends that
        // value as user_id.
        fillAndSubmit(open(screen, ReassignFormActivity.class), "8");
        waitFor(() -> server.last("runsheetreassign/reassign") != null);
        assertEquals("101", server.last("runsheetreassign/reassignform").get("item"));
        assertEquals("8", server.last("runsheetreassign/reassign").get("user_id"));

        clickRow(root(screen), R.id.all_active_jobs_listview, "Gate check");
        choose(screen.getString(R.string.request_reassign));
        // Requesting reassignment asks for confirmation before its form opens.
        confirm();
        fillAndSubmit(open(screen, RequestReassignFormActivity.class), "Off sick");
        waitFor(() -> server.last("runsheetreassign/requestreassign") != null);
        assertEquals("101", server.last("runsheetreassign/requestreassign").get("item"));

        // The pause form is built directly rather than from a menu. Submitting "Lunch" pauses run
        // sheet 301, which is then stored as paused_runsheet_id.
        Activity pause = Robolectric.buildActivity(RunsheetFormActivity.class).setup().get();
        fillAndSubmit(pause, "Lunch");
        waitFor(pause::isFinishing);
        assertEquals("Lunch", server.last("runsheetmobile/pauserunsheet").get("reason"));
        assertEquals("301", screen.getSession().getSetting("paused_runsheet_id"));

        clickRow(root(screen), R.id.all_active_jobs_listview, "Gate check");
        choose(screen.getString(R.string.convert));
        Intent convert = nextStarted(screen, ConvertToSiteTaskFormActivity.class);
        // Feeding RESULT_OK back from the convert screen makes the job list request a new payload.
        shadowOf(screen).receiveResult(convert, Activity.RESULT_OK, new Intent());
        waitFor(() -> server.last("runsheetmobile/payload") != null);
    }

    @Test
    public void progressScreenShowsTheItemsAndRefusesToEndWithoutAReason() throws Exception {
        startRunSheet();
        RunSheetProgressActivity progress = Robolectric.buildActivity(RunSheetProgressActivity.class).setup().get();
        // The progress screen reads the same started run sheet and shows the same done and total
        // counts as the job list.
        assertEquals("1/3", ((TextView) root(progress).findViewById(R.id.runsheet_progress_bar_text)).getText().toString());
        assertNotNull(findByText(root(progress).findViewById(R.id.runsheet_list), "Late patrol"));
        progress.findViewById(R.id.runsheet_btn_start).performClick();
        waitFor(() -> progress.getString(R.string.runsheet_start_success).equals(ShadowToast.getTextOfLatestToast()));

        progress.findViewById(R.id.runsheet_btn_end).performClick();
        // A reason that is only a space is refused with the required-field toast; answering again
        // with a real reason finishes the screen.
        answer(" ");
        assertEquals(progress.getString(R.string.form_required), ShadowToast.getTextOfLatestToast());
        answer("Rain");
        assertTrue(progress.isFinishing());
    }

    @Test
    public void statusPushReloadsTheJobListAndShowsItsMessage() throws Exception {
        // MediaInfo(500, 0) gives every sound a 500 ms duration and no preparation delay, so the
        // push's vibrate-and-beep sound can play.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(500, 0));
        startRunSheet();
        // An UpdateStatusRunsheet push shows its message as a toast and reloads the job list,
        // which shows up as a new payload request.
        push(new Intent().putExtra("task", "UpdateStatusRunsheet")
                .putExtra("message", "Gate check was reassigned").putExtra("title", "Run sheet")
                .putExtra("sound_type", "VIBE_AND_BEEP").putExtra("status", "1"));
        waitFor(() -> "Gate check was reassigned".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> server.last("runsheetmobile/payload") != null);
    }

    @Test
    public void scheduleOfferPushReloadsTheJobList() throws Exception {
        startRunSheet();
        // Clearing the recorded requests ensures that the payload request seen below comes from
        // the push and not from starting the run sheet.
        server.clearRequests();
        push(new Intent().putExtra("task", "EntityMobileScheduleOccurrenceLogsOffer").putExtra("message", "Lock up was offered to you"));
        waitFor(() -> "Lock up was offered to you".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> server.last("runsheetmobile/payload") != null);
    }

    @Test
    public void jobBeforeItsTimeWindowIsRefused() throws Exception {
        RunsheetFragmentActivity screen = startRunSheet();
        // "Late patrol" is before its time window, so clicking it only shows the refusal toast,
        // and no setstatus request is recorded.
        clickRow(root(screen), R.id.all_active_jobs_listview, "Late patrol");
        assertEquals(screen.getString(R.string.start_time_not_reached), ShadowToast.getTextOfLatestToast());
        assertNull(server.last("runsheetmobile/setstatus"));
    }
}
