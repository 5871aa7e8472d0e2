package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.microblink.activity.Pdf417ScanActivity;
import com.talrinor.app.models.CheckpointTourModel;
import com.talrinor.app.models.GtCheckpoint;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckpointTourTest extends ServerTestBase {
    private DashboardActivity dashboard;

    /** Signs in clocked in, with the barcode and GPS checkpoint features and the right to link tags. */
    private void signInOnDuty() throws Exception {
        JSONObject login = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/user/login.json"))));
        JSONObject attributes = login.getJSONObject("attributes");
        attributes.getJSONObject("timeclock").put("status", "ON");
        attributes.getJSONObject("feature").put("BarcodeTourFeature", "1").put("GpsScanCheckpointFeature", "1");
        attributes.getJSONObject("permission").put("patrol/settings/writecheckpoints", "1");
        server.answer("user/login", login.toString());
        signIn();
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Picks the row labelled label in the list dialog shown last. */
    private static void choose(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (label.contentEquals((CharSequence) rows.getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        fail("no row " + label);
    }

    /** Opens the checkpoint tile's sheet on the dashboard and picks an item. */
    private void chooseFromTile(int item) {
        clickTile(dashboard, dashboard.getString(R.string.string_checkpoint_overview_res_0202));
        choose(dashboard.getString(item));
    }

    /** Downloads the checkpoint data through the tile, as the guard does, until it is stored. */
    private void syncCheckpoints() throws Exception {
        chooseFromTile(R.string.download_checkpoint_data);
        waitFor(() -> dashboard.getSession().getSettingOr("checkpoint_tour_form", null) != null
                && dashboard.getSession().getSettingOr("checkpoint_gps_scan", null) != null);
    }

    /** Types code into the scan screen that from started and hands its result back to from. */
    private static void scan(Activity from, String code) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity scanner = Robolectric.buildActivity(Pdf417ScanActivity.class, request.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        shadowOf(from).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The intent a tag written with text gives, as the NFC reader hands it to the manifest's filter. */
    private static Intent nfcText(String text) {
        NdefRecord record = NdefRecord.createMime("text/plain", text.getBytes());
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain");
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(record)});
        return intent;
    }

    /** The text of view id in row pos of list. */
    private static String rowText(ListView list, int pos, int id) {
        View row = list.getAdapter().getView(pos, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadStoresCheckpointsAndToursThatTheOverviewShows() throws Exception {
        signInOnDuty();
        syncCheckpoints();
        assertEquals("[Currentcheckpoints, CheckpointTour, ReportPackage, EmergencyContacts]",
                String.valueOf(server.last("user/updater").all.get("payload[]")));
        assertEquals(1, dashboard.getDatabase().find(CheckpointTourModel.class, null, null).size());

        chooseFromTile(R.string.checkpoint_overview);
        CheckpointOverviewActivity overview = Robolectric.buildActivity(CheckpointOverviewActivity.class,
                nextStarted(dashboard, CheckpointOverviewActivity.class)).setup().get();
        ListView list = overview.findViewById(R.id.checkpoint_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("North Gate", rowText(list, 0, R.id.item_title));
        assertTrue(rowText(list, 0, R.id.checkpoint_instructions).endsWith("Check the padlock"));
    }

    @Test
    public void overviewLinksABarcodeToACheckpoint() throws Exception {
        signInOnDuty();
        syncCheckpoints();
        chooseFromTile(R.string.checkpoint_overview);
        CheckpointOverviewActivity overview = Robolectric.buildActivity(CheckpointOverviewActivity.class,
                nextStarted(dashboard, CheckpointOverviewActivity.class)).setup().get();
        shadowOf((ListView) overview.findViewById(R.id.checkpoint_list)).performItemClick(1);
        choose(overview.getString(R.string.link_checkpoint_barcode));
        scan(overview, "BC-77");
        waitFor(() -> server.last("checkpoint/setbarcodeid") != null);
        assertEquals("12", server.last("checkpoint/setbarcodeid").get("checkpoint_id"));
        assertEquals("BC-77", server.last("checkpoint/setbarcodeid").get("barcode_id"));
        waitFor(() -> overview.getString(R.string.barcode_save_confirmation).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nfcTagOfAMessageCheckpointShowsItsMessageAndLogsTheScan() throws Exception {
        signInOnDuty();
        syncCheckpoints();
        Intent tag = nfcText("https://guard.example/checkpoint?12");
        assertEquals(CheckPointNfcActivity.class.getName(),
                dashboard.getPackageManager().resolveActivity(tag, 0).activityInfo.name);
        CheckPointNfcActivity scan = Robolectric.buildActivity(CheckPointNfcActivity.class, tag).setup().get();
        Intent message = nextStarted(scan, MessageActivity.class);
        assertEquals("Lock the shutter", message.getStringExtra("message"));
        assertTrue(scan.isFinishing());
        assertTrue(GtCheckpoint.getCheckpointById("12", scan).last_scan_time > 0);
    }
}
