/*
 * Robolectric tests that drive the guard's checkpoint features against the stub server:
 * downloading checkpoint and tour data, the overview with barcode and NFC tag linking, tag,
 * barcode and GPS scans, starting, commenting on and ending a tour, tour schedules and reminder
 * alarms. Each test first calls signInForTours, which sets the shared dashboard field every other
 * helper reads, and most then call syncCheckpoints so later screens find stored checkpoints. The
 * helpers walk the same tile and sheet path a guard uses. Checks read the requests the stub server
 * recorded, stored rows and logged events, toasts and the intents each screen started.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.fragmentdesign.checkpointfragment.CheckpointFragmentActivity;
import com.talrinor.app.logs.EventLog;
import com.talrinor.app.models.CheckpointTourModel;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.models.GtCheckpoint;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckpointTourTest extends ServerTestBase {
    /**
     * Set by signInForTours and read by every helper and test after it, so signInForTours has to
     * run first in each test.
     */
    private DashboardActivity dashboard;

    /** Signs in clocked in, with the barcode and GPS checkpoint features and the right to link tags. */
    private void signInForTours() throws Exception {
        signInOnDuty("BarcodeTourFeature", "GpsScanCheckpointFeature", "patrol/settings/writecheckpoints");
        dashboard = openDashboard();
    }

    /** Opens the checkpoint tile's sheet on the dashboard and picks an item. */
    private void chooseFromTile(int item) {
        clickTile(dashboard, dashboard.getString(R.string.lbl_checkpoint));
        choose(dashboard.getString(item));
    }

    /** Downloads the checkpoint data through the tile, as the guard does, until it is stored. */
    private void syncCheckpoints() throws Exception {
        chooseFromTile(R.string.download_checkpoint_data);
        // waitFor keeps polling until every one of these seven checkpoint settings is in the
        // session; with allMatch, one missing key keeps it waiting.
        waitFor(() -> Arrays.stream(new String[]{"checkpoint_tour_form", "checkpoint_gps_scan", "checkpoint_manual", "checkpoint_manual_reason",
                "checkpoint_barcode_registry", "checkpoint_sub_reports", "checkpoint_sub_forms"}).allMatch(dashboard.getSession()::hasSessionSetting));
    }

    /** Starts the one tour from the tile's picker; the panel then stands in the same screen. */
    private ActivityController<CheckpointFragmentActivity> startTour() throws Exception {
        chooseFromTile(R.string.start_tour);
        // The picker's started intent is replayed into a new activity, and setup() runs it through
        // create, start and resume.
        ActivityController<CheckpointFragmentActivity> host = Robolectric.buildActivity(CheckpointFragmentActivity.class,
                nextStarted(dashboard, CheckpointFragmentActivity.class)).setup();
        // The panel first lists the tours, and the tour must be picked from that list before the
        // panel shows its progress.
        ListView tours = host.get().findViewById(R.id.checkpoint_list);
        assertEquals("Night round", rowText(tours, 0, R.id.tour_name));
        // Clicks the row view the adapter returns, so the row's own click handling picks the tour
        // rather than a list item listener.
        tours.getAdapter().getView(0, null, tours).performClick();
        // Runs the work posted by the click on the main looper, so callers see the started tour.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The metas of the one event logged under code. */
    private JSONObject eventMeta(String code) throws Exception {
        // get(0) throws if no event has this code; if several do, only the first found is read.
        EventLog event = dashboard.getDatabase().findByColumn(EventLog.class, "code", code).get(0);
        return event.asJSON(event.getID()).getJSONObject("meta");
    }

    /** The text of view id in row pos of list. */
    private static String rowText(ListView list, int pos, int id) {
        // Builds a fresh row with no recycled view, so the text comes from the adapter's data
        // rather than what is drawn on screen.
        View row = list.getAdapter().getView(pos, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadStoresCheckpointsAndToursThatTheOverviewShows() throws Exception {
        signInForTours();
        syncCheckpoints();
        // The updater call must ask for exactly these four payloads in this order; the recorded
        // "payload[]" values are compared as their string form.
        assertEquals("[Currentcheckpoints, CheckpointTour, ReportPackage, EmergencyContacts]",
                String.valueOf(server.last("user/updater").all.get("payload[]")));
        assertEquals(1, dashboard.getDatabase().find(CheckpointTourModel.class, null, null).size());

        chooseFromTile(R.string.checkpoint_overview);
        CheckpointOverviewActivity overview = open(dashboard, CheckpointOverviewActivity.class);
        ListView list = overview.findViewById(R.id.checkpoint_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("North Gate", rowText(list, 0, R.id.item_title));
        // endsWith is used because the row's instruction text does not start with the instruction
        // itself.
        assertTrue(rowText(list, 0, R.id.checkpoint_instructions).endsWith("Check the padlock"));
    }

    @Test
    public void overviewLinksABarcodeAndAnNfcTagToCheckpoints() throws Exception {
        signInForTours();
        syncCheckpoints();
        chooseFromTile(R.string.checkpoint_overview);
        CheckpointOverviewActivity overview = open(dashboard, CheckpointOverviewActivity.class);
        // Row 1 is checkpoint 12, as the barcode request below shows; row 0 is checkpoint 11.
        shadowOf((ListView) overview.findViewById(R.id.checkpoint_list)).performItemClick(1);
        choose(overview.getString(R.string.link_checkpoint_barcode));
        scan(overview, "BC-77");
        waitFor(() -> server.last("checkpoint/setbarcodeid") != null);
        assertEquals("12", server.last("checkpoint/setbarcodeid").get("checkpoint_id"));
        assertEquals("BC-77", server.last("checkpoint/setbarcodeid").get("barcode_id"));
        // The confirmation toast is awaited separately, after the barcode request has been
        // recorded.
        waitFor(() -> overview.getString(R.string.barcode_save_confirmation).equals(ShadowToast.getTextOfLatestToast()));

        // The shadow package manager reports NFC support from here on, for the tag link that
        // follows.
        shadowOf(overview.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf((ListView) overview.findViewById(R.id.checkpoint_list)).performItemClick(0);
        choose(overview.getString(R.string.link_checkpoint_nfctag));
        // The tag to write names checkpoint 11 as the query of the tag URI, the same form the scan
        // tests feed in for checkpoint 12.
        assertEquals("urn://gt/cp?11", nextStarted(overview, WriteTagActivity.class).getStringExtra("name"));
    }

    @Test
    public void nfcTagOfAMessageCheckpointShowsItsMessageAndLogsTheScan() throws Exception {
        signInForTours();
        syncCheckpoints();
        Intent tag = nfcTag("urn://gt/cp?12");
        // Checks the manifest's intent filter: an NFC intent carrying the checkpoint URI resolves
        // to CheckPointNfcActivity.
        assertEquals(CheckPointNfcActivity.class.getName(),
                dashboard.getPackageManager().resolveActivity(tag, 0).activityInfo.name);
        CheckPointNfcActivity scan = Robolectric.buildActivity(CheckPointNfcActivity.class, tag).setup().get();
        Intent message = nextStarted(scan, MessageActivity.class);
        assertEquals("Lock the shutter", message.getStringExtra("message"));
        assertTrue(scan.isFinishing());
        // The scan of a message checkpoint both shows the message and stores a scan time on the
        // checkpoint.
        assertTrue(GtCheckpoint.getCheckpointById("12", scan).last_scan_time > 0);
    }

    @Test
    public void startTourScanItsCheckpointsAndEndIt() throws Exception {
        signInForTours();
        syncCheckpoints();
        ActivityController<CheckpointFragmentActivity> host = startTour();
        assertEquals("Night round", ((TextView) host.get().findViewById(R.id.tours_description)).getText().toString());
        // Progress reads scanned over total, so this tour has two checkpoints: North Gate and
        // checkpoint 12.
        assertEquals("0/2", ((TextView) host.get().findViewById(R.id.progress_text)).getText().toString());

        // North Gate is a manual checkpoint: its row opens the scan screen.
        shadowOf((ListView) host.get().findViewById(R.id.checkpoint_list)).performItemClick(0);
        CheckPointNfcActivity manual = open(host.get(), CheckPointNfcActivity.class);
        waitFor(manual::isFinishing);
        CheckPointNfcActivity tag = Robolectric.buildActivity(CheckPointNfcActivity.class, nfcTag("urn://gt/cp?12")).setup().get();
        waitFor(tag::isFinishing);
        // Progress is read only after the host is paused and resumed, as when the guard comes back
        // from the scan screens.
        host.pause().resume();
        assertEquals("2/2", ((TextView) host.get().findViewById(R.id.progress_text)).getText().toString());

        // With every checkpoint scanned, completing finishes the host at once, with no reason
        // dialog, unlike endingAnUnfinishedTourTakesOnlyAGivenReason.
        host.get().findViewById(R.id.btn_i_completed).performClick();
        assertTrue(host.get().isFinishing());
        assertEquals(null, CheckpointTourSessionModel.getOpenedSession(host.get()));
        assertEquals("1", eventMeta("tour.ended").getString("completed"));
    }

    @Test
    public void scheduledTourStartsFromTheScheduleList() throws Exception {
        signInForTours();
        syncCheckpoints();
        chooseFromTile(R.string.tour_schedules);
        CheckpointTourScheduleListActivity schedules = open(dashboard, CheckpointTourScheduleListActivity.class);
        ListView list = schedules.findViewById(R.id.listView);
        // The adapter is set later, so both a non-null adapter and the one schedule are awaited.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Night round", rowText(list, 0, R.id.content));
        shadowOf(list).performItemClick(0);
        // Starting a scheduled tour asks for confirmation first.
        confirm();
        CheckpointFragmentActivity host = open(schedules, CheckpointFragmentActivity.class);
        assertEquals("0/2", ((TextView) host.findViewById(R.id.progress_text)).getText().toString());
    }

    @Test
    public void tourCommentFormSendsTheCommentWithTheTourIndex() throws Exception {
        signInForTours();
        syncCheckpoints();
        CheckpointFragmentActivity host = startTour().get();
        host.findViewById(R.id.btn_comments).performClick();
        Intent open = nextStarted(host, CheckpointTourCommentFormActivity.class);
        CheckpointTourCommentFormActivity form = Robolectric.buildActivity(CheckpointTourCommentFormActivity.class, open).setup().get();
        assertEquals("Tour comments", ((TextView) form.findViewById(R.id.activity_title)).getText().toString());
        fillAndSubmit(form, "Gate 2 light is out");
        waitFor(() -> server.last("checkpointtour/comment") != null);
        assertEquals("Gate 2 light is out", server.last("checkpointtour/comment").get("comment"));
        // The tour_index extra the panel passes to the form is sent to the server unchanged.
        assertEquals(open.getStringExtra("tour_index"), server.last("checkpointtour/comment").get("tour_index"));
    }

    @Test
    public void tagIdOpensTheReportOfItsCheckpoint() throws Exception {
        signInForTours();
        syncCheckpoints();
        // A tag that carries only a raw id and no checkpoint URI; the downloaded data links this
        // id to checkpoint 13.
        Intent tag = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[] {4, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3});
        assertEquals(EmptyNFCTagActivity.class.getName(), dashboard.getPackageManager().resolveActivity(tag, 0).activityInfo.name);
        EmptyNFCTagActivity empty = Robolectric.buildActivity(EmptyNFCTagActivity.class, tag).setup().get();
        // The empty-tag screen looks the id up and hands over to the scan screen with the
        // checkpoint id.
        Intent scan = nextStarted(empty, CheckPointNfcActivity.class);
        assertEquals("13", scan.getStringExtra("checkpoint_id"));
        CheckPointNfcActivity nfc = Robolectric.buildActivity(CheckPointNfcActivity.class, scan).setup().get();
        // Checkpoint 13 has sub report form rep-5, so its scan opens that form instead of a
        // message.
        Intent report = nextStarted(nfc, CheckpointCustomFormActivity.class);
        assertEquals("rep-5", report.getStringExtra("sub_report_form_id"));
        CheckpointCustomFormActivity form = Robolectric.buildActivity(CheckpointCustomFormActivity.class, report).setup().get();
        // The form's title arrives later, so it is awaited before filling.
        waitFor(() -> "Server room report".contentEquals(((TextView) form.findViewById(R.id.activity_title)).getText()));
        fillAndSubmit(form, "21");
        waitFor(() -> server.last("report/submitcustomform") != null);
        assertEquals("13", server.last("report/submitcustomform").get("related_checkpoint_id"));
        // The value typed into the form is sent as its temperature field, along with the
        // checkpoint the report belongs to.
        assertEquals("21", server.last("report/submitcustomform").get("temperature"));
    }

    @Test
    public void gpsLookupFollowsTheFixAndScansTheChosenCheckpoint() throws Exception {
        signInForTours();
        syncCheckpoints();
        chooseFromTile(R.string.scan_checkpoint);
        GpsCheckpointLookupActivity lookup = open(dashboard, GpsCheckpointLookupActivity.class);
        ListView list = lookup.findViewById(R.id.checkpoint_list);
        // Before any fix, the lookup lists one checkpoint, Car Park.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Car Park", rowText(list, 0, R.id.item_title));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(-73.6);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // Feeds the fix to the location listeners; idling the looper delivers it before the text
        // is read.
        shadowOf((LocationManager) lookup.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Latitude and longitude are shown to six decimals and accuracy in whole metres: 45.5,
        // -73.6 and 8 give "45.500000, -73.600000 (8 m)".
        assertEquals("45.500000, -73.600000 (8 m)", ((TextView) lookup.findViewById(R.id.gps_location_text)).getText().toString());
        shadowOf(list).performItemClick(0);
        // Picking the row starts the scan screen for checkpoint 14.
        assertEquals("14", nextStarted(lookup, CheckPointNfcActivity.class).getStringExtra("checkpoint_id"));
    }

    @Test
    public void savedToursSetTheirReminderAlarmsForMessageActivity() throws Exception {
        // Tour 4 lists each of tour 5's days one slot later, so the two tours' slots for a day have neighbouring indexes.
        JSONObject tours = data("payload/CheckpointTour");
        JSONObject first = tours.getJSONArray("data").getJSONObject(0);
        // The copy starts with the first slot and then appends all of them, so a schedule [a, b,
        // c] becomes [a, a, b, c].
        JSONArray slots = new JSONArray().put(first.getJSONArray("schedule").get(0));
        for (int i = 0; i < first.getJSONArray("schedule").length(); i++) {
            slots.put(first.getJSONArray("schedule").get(i));
        }
        // Copying through toString gives tour 4 its own object, so tour 5 keeps its schedule.
        tours.getJSONArray("data").put(new JSONObject(first.toString()).put("id", "4").put("schedule", slots));
        // Registered before sign-in, so the download in syncCheckpoints gets this payload.
        server.answer("user/updater", "{\"name\": \"user/updater\", \"data\": [], \"attributes\": {\"payload\": {\"CheckpointTour\": " + tours + "}}}");
        signInForTours();
        syncCheckpoints();
        AlarmManager alarms = (AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE);
        // Collects the idtour extra of every scheduled alarm into a set; the wait ends only when
        // that set is exactly tours 4 and 5.
        waitFor(() -> shadowOf(alarms).getScheduledAlarms().stream().map(alarm -> shadowOf(alarm.operation).getSavedIntent()
                .getStringExtra("idtour")).collect(Collectors.toSet()).equals(new HashSet<>(Arrays.asList("4", "5"))));
        // The next scheduled alarm is the earliest one, whichever tour it belongs to.
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), reminder.getComponent().getClassName());
        assertTrue(reminder.getStringExtra("message").contains("Night round"));
        // The reminder is flagged to show only while the guard is signed in.
        assertTrue(reminder.getBooleanExtra("only_signed_in", false));
    }

    @Test
    public void barcodeScannerScreenRecordsTheScannedCode() throws Exception {
        signInForTours();
        // Built without an intent and without syncing; the scanner screen does not need downloaded
        // checkpoints for this.
        CheckpointBarcodeScannerActivity scanner = Robolectric.buildActivity(CheckpointBarcodeScannerActivity.class).setup().get();
        scan(scanner, "BC-12");
        // The toast joins the success text, an exclamation mark and the code: "...!BC-12".
        assertEquals(scanner.getString(R.string.text_scan_success) + "!BC-12", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownBarcodeFromTheTileShowsNoCheckpointMessage() throws Exception {
        signInForTours();
        syncCheckpoints();
        chooseFromTile(R.string.barcode);
        scan(dashboard, "NOPE-1");
        // A code linked to no stored checkpoint gives only the no-checkpoint toast.
        assertEquals(dashboard.getString(R.string.scan_barcode_error_no_checkpoint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endingAnUnfinishedTourTakesOnlyAGivenReason() throws Exception {
        signInForTours();
        syncCheckpoints();
        CheckpointFragmentActivity host = startTour().get();
        host.findViewById(R.id.btn_i_completed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With an empty reason, the positive button leaves the dialog open and shows the
        // empty-reason toast.
        assertTrue(ask.isShowing());
        assertEquals(host.getString(R.string.alert_empty_reason), ShadowToast.getTextOfLatestToast());
        // Types into the first EditText found in the dialog's view tree.
        firstOf(ask.getWindow().getDecorView(), EditText.class).setText("Dock flooded");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(host.isFinishing());
        // The incomplete end is logged with completed "0" and the reason typed.
        assertEquals("0", eventMeta("tour.ended").getString("completed"));
        assertEquals("Dock flooded", eventMeta("tour.ended").getString("incomplete_reason"));
    }
}
