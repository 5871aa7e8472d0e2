/*
 * Drives the asset hub and asset management screens against the company server held in the
 * inherited server field. Each test signs in with the asset features, then reaches a screen from a
 * dashboard menu, a scan, an NFC tag intent or a list row, and checks both what the screen shows
 * and which requests the server recorded. Activities the app starts are not run by themselves: a
 * test takes the started intent, builds that activity, and passes results back with receiveResult,
 * so the order of open, act and deliver follows the real back stack. Several tests replace a
 * server answer before the screen asks for it.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.microblink.activity.Pdf417ScanActivity;
import com.talrinor.app.assetmanagement.AssetForm;
import com.talrinor.app.assetmanagement.AssetList;
import com.talrinor.app.assetmanagement.AssetScanActivity;
import com.talrinor.app.assetmanagement.AssetStore;
import com.talrinor.app.assetmanagement.AssetSyncManager;
import com.talrinor.app.assetmanagement.PerformServiceForm;
import com.talrinor.app.assetmanagement.ScheduledServicesList;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetAndBundlesListActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetDetailsActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetStateSelectionActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubFormActionActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubIncidentReportFormActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubIncidentReportTemplatesListActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubPersonListActivity;
import com.talrinor.app.assetmanagement.assethub.EmptyAssetHubNFCTagActivity;
import com.talrinor.app.assetmanagement.models.AssetModel;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.CompanyServer;

/** Asset hub and asset management, each job started from the dashboard tile or intent that reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AssetsTest extends ServerTestBase {

    /** Signs in clocked in, with both asset features and the asset permissions. */
    private DashboardActivity dashboard() throws Exception {
        // Every test here signs in with this one set, so the menu positions passed to hubMenu and
        // assetMenu are always read against the same menus.
        signInOnDuty("AssetHubFeature", "AssetManagementFeature", "assetHubModule:view", "assets/admin",
                "staff:assets:write-nfc-with-device:execute", "assets/asset/assign/service/schedule");
        return openDashboard();
    }

    /** Types code into the scan screen (the camera's stand-in) the scan opened and hands its result back. */
    private static void sdkScan(Activity from, String code) throws Exception {
        // The scanner has to be the next activity the host started; its intent is kept so the
        // result can later be matched to that request.
        Intent started = nextStarted(from, Pdf417ScanActivity.class);
        Pdf417ScanActivity scanner = Robolectric.buildActivity(Pdf417ScanActivity.class, started).setup().get();
        // This depends on the scanner's layout: the content view's first child holds the code
        // field at index 0 and a view labelled OK, so a layout change breaks these lookups.
        ViewGroup layout = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(code);
        findByText(layout, "OK").performClick();
        // The scanner's own result code and intent are handed to the host as if the scanner had
        // finished, so the host's result handling runs with the typed code.
        shadowOf(from).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** Opens the screen the intent names, as the system would. */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume and attaches its window, so
        // views and their listeners are live when the test acts.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the screen shows text, letting its frames (and so its lists' rows) lay out, then returns the view showing it. */
    private static View shown(Activity screen, String text) throws Exception {
        waitFor(() -> {
            // Each poll advances the paused main looper by 20 ms, so posted layout passes and
            // adapter updates run before the tree is searched again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return findByText(screen.getWindow().getDecorView(), text) != null;
        });
        // The tree is searched a second time because the wait lambda only reports a boolean, not
        // the view it found.
        return findByText(screen.getWindow().getDecorView(), text);
    }

    /** Clicks the list row (or the row's parent view) showing text, once shown. */
    private static void clickRow(Activity screen, String text) throws Exception {
        // Rows exist only after the list has laid out, so a click without this wait could miss a
        // row that has not yet been built.
        shown(screen, text);
        click(screen, text);
    }

    /** The asset hub menu of a dashboard: scan, asset list, person list. */
    private static void hubMenu(DashboardActivity dashboard, int item) {
        // The hub opens from the tile labelled asset_management. Item is the position in the menu
        // that tile shows: 0 scan, 1 asset list, 2 person list.
        clickTile(dashboard, dashboard.getString(R.string.asset_management));
        choose(item);
    }

    /** The asset hub's asset list, from the hub menu, on its bundles tab. */
    private AssetHubAssetAndBundlesListActivity hubList() throws Exception {
        DashboardActivity dashboard = dashboard();
        hubMenu(dashboard, 1);
        // The list screen is built from the intent the dashboard started after the menu choice.
        return open(dashboard, AssetHubAssetAndBundlesListActivity.class);
    }

    /** The asset list on its assets tab. */
    private AssetHubAssetAndBundlesListActivity assetsTab() throws Exception {
        AssetHubAssetAndBundlesListActivity list = hubList();
        // Switching tabs is done by clicking the indicator view, just as a user's tap would.
        list.findViewById(R.id.assethub_assets_list_tab_indicator_view).performClick();
        return list;
    }

    /** The asset management menu of a dashboard: scan, create, services, update, active, pending. */
    private static void assetMenu(DashboardActivity dashboard, int item) {
        // Positions follow the order in the comment above; for example, updateAssets uses 3, and
        // the active and pending lists use 4 and 5.
        clickTile(dashboard, dashboard.getString(R.string.assets_title));
        choose(item);
    }

    /** Updates the asset payloads from the menu and waits until both assets are stored. */
    private static void updateAssets(DashboardActivity dashboard) throws Exception {
        assetMenu(dashboard, 3);
        // Three conditions must all hold: at least two assets are stored, the session setting
        // assets_total_downloaded is written, and no sync manager is still downloading (or there
        // is none). The count alone could be reached while a download is still running.
        waitFor(() -> AssetStore.countAssets(dashboard.getDatabase()) >= 2
                && dashboard.getSession().getSettingOr("assets_total_downloaded", null) != null
                && (AssetSyncManager.getInstance() == null || !AssetSyncManager.getInstance().isDownloading()));
    }

    @Test
    public void hubScanOpensTheScannedAssetsDetails() throws Exception {
        DashboardActivity dashboard = dashboard();
        hubMenu(dashboard, 0);
        sdkScan(dashboard, "AST-101");
        Intent details = nextStarted(dashboard, AssetHubAssetDetailsActivity.class);
        // The barcode typed into the scanner is what the hub sends; the ASSET_ID extra comes from
        // the server's answer for that code.
        assertEquals("AST-101", server.last("assethub/scanasset").get("barcode"));
        assertEquals("101", details.getStringExtra("ASSET_ID"));
    }

    @Test
    public void hubScanOfAnUnknownAssetSaysNothingWasFound() throws Exception {
        DashboardActivity dashboard = dashboard();
        // An empty data array makes the scan find nothing. The app reports that only with a toast,
        // so the test waits on the toast text.
        server.answer("assethub/scanasset", "{\"name\": \"assethub/scanasset\", \"data\": [], \"attributes\": {}}");
        hubMenu(dashboard, 0);
        sdkScan(dashboard, "AST-404");
        waitFor(() -> dashboard.getString(R.string.no_result_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AST-404", server.last("assethub/scanasset").get("barcode"));
    }

    @Test
    public void assetListShowsBundlesThenAssets() throws Exception {
        AssetHubAssetAndBundlesListActivity list = hubList();
        // The bundles tab label is formatted with "3", the bundle count that the stubbed answer
        // yields.
        shown(list, list.getString(R.string.bundles_tab_label_text, "3"));
        shown(list, "Patrol kit");
        // The bundle request is told apart from other getassets requests by its include[] value
        // "assets", and it must carry the isBundle filter set to "true".
        assertEquals("true", server.requests().stream().filter(r -> r.endpoint.equals("assethub/getassets")
                && "assets".equals(r.get("include[]"))).findFirst().get().get("filters[type.isBundle]"));
        list.findViewById(R.id.assethub_assets_list_tab_indicator_view).performClick();
        // After the tab click, the assets container shows and the bundles container is gone; the
        // assets tab label also counts three.
        assertEquals(View.VISIBLE, list.findViewById(R.id.assethub_assets_list_available_assets_container).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.assethub_bundles_list_all_assets_container).getVisibility());
        assertEquals(list.getString(R.string.assets_tab_label_text, "3"),
                ((TextView) list.findViewById(R.id.assethub_assets_list_tab_label)).getText().toString());
    }

    @Test
    public void detailsShowTheAssetAndItsReservations() throws Exception {
        AssetHubAssetAndBundlesListActivity list = assetsTab();
        clickRow(list, "Radio 7");
        // A row click opens a chooser: item 0 leads to details here, and item 1 leads to the state
        // selection in stateTemplateAndIncidentReportAreSent.
        choose(0);
        Intent started = nextStarted(list, AssetHubAssetDetailsActivity.class);
        assertEquals("101", started.getStringExtra("ASSET_ID"));
        AssetHubAssetDetailsActivity details = open(AssetHubAssetDetailsActivity.class, started);
        shown(details, "SN-7781");
        assertEquals("Radio 7", ((TextView) details.findViewById(R.id.details_name_text)).getText().toString());
        assertEquals("Radio", ((TextView) details.findViewById(R.id.details_type_text)).getText().toString());
        // include[] can repeat, so its first value is read from the request's full multi-valued
        // map.
        assertEquals("files", server.last("assethub/getasset").all.get("include[]").get(0));
        // Reservations load only when their tab is clicked. The person's name appears after that
        // second request, which filters by the asset id.
        details.findViewById(R.id.panel_reservations_tab).performClick();
        shown(details, "Alex Porter");
        assertEquals("101", server.last("assethub/getreservations").get("filters[asset]"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.panel_reservations_layout).getVisibility());
    }

    /** A related file of a kind the app has no icon for is still listed, with the plain file icon. */
    @Test
    public void detailsListAFileOfAnUnknownKind() throws Exception {
        JSONObject asset = data("assethub/getasset");
        // The stubbed asset's first type file is turned into a zip, a format the app has no icon
        // for, and the changed JSON is served as the getasset answer before the list opens.
        asset.getJSONObject("data").getJSONObject("type").getJSONArray("files").getJSONObject(0).put("name", "radio-manual.zip").put("format", "zip");
        server.answer("assethub/getasset", asset.toString());
        AssetHubAssetAndBundlesListActivity list = assetsTab();
        clickRow(list, "Radio 7");
        choose(0);
        AssetHubAssetDetailsActivity details = open(AssetHubAssetDetailsActivity.class, nextStarted(list, AssetHubAssetDetailsActivity.class));
        shown(details, "SN-7781");
        // Finding ".zip" shows that the row for the unknown format is still rendered.
        shown(details, ".zip");
    }

    /** A file on the company server opens with the session token beside its own query; a file elsewhere opens without it. */
    @Test
    public void tappedFileOpensWithTheTokenOnlyFromTheCompanyServer() throws Exception {
        JSONObject asset = data("assethub/getasset");
        JSONArray files = asset.getJSONObject("data").getJSONObject("type").getJSONArray("files");
        // The first file points at the company server and already has its own query, v=2; the
        // second file, appended below, sits on an outside host.
        files.getJSONObject(0).put("url", server.getBaseUrl() + "/files/radio-manual.pdf?v=2");
        files.put(new JSONObject().put("name", "radio-guide.pdf").put("format", "pdf").put("url", "https://docs.example.test/radio-guide.pdf"));
        server.answer("assethub/getasset", asset.toString());
        AssetHubAssetAndBundlesListActivity list = assetsTab();
        clickRow(list, "Radio 7");
        choose(0);
        AssetHubAssetDetailsActivity details = open(AssetHubAssetDetailsActivity.class, nextStarted(list, AssetHubAssetDetailsActivity.class));
        clickRow(details, "radio-manual");
        // The token is joined with "&" because the URL already has a query. token-7-abc is the
        // same token the sign-off request carries in BackgroundTest.
        assertEquals(server.getBaseUrl() + "/files/radio-manual.pdf?v=2&__token=token-7-abc", shadowOf(details).getNextStartedActivity().getDataString());
        clickRow(details, "radio-guide");
        // The outside URL is opened exactly as sent, with no token added.
        assertEquals("https://docs.example.test/radio-guide.pdf", shadowOf(details).getNextStartedActivity().getDataString());
    }

    /** A linked record sent as a URL string is kept as that URL, without the JSON quotes. */
    @Test
    public void assetKeepsALinkSentAsAUrlAsThePlainUrl() throws Exception {
        // The account arrives as a URL string instead of an object, which is the case this test
        // covers.
        AssetModel asset = new AssetModel(new JSONObject().put("id", 101).put("account", "https://example.test/api/v1/accounts/5"));
        assertEquals("https://example.test/api/v1/accounts/5", asset.getAccountId());
    }

    @Test
    public void bundleDetailsCheckOutAMemberAndWriteItsTag() throws Exception {
        // This answer gives the asset a checkable bundle type (isBundle and isCheckable both
        // true), so the details screen lists the bundle's members.
        server.answer("assethub/getasset", "{\"name\": \"assethub/getasset\", \"attributes\": {}, \"data\": {\"id\": 201, "
                + "\"name\": \"Patrol kit\", \"type\": {\"name\": \"Kit\", \"isCheckable\": true, \"isBundle\": true}}}");
        AssetHubAssetAndBundlesListActivity list = hubList();
        // title_view_bundle is the action text on a bundle row in the bundles tab.
        clickRow(list, list.getString(R.string.title_view_bundle));
        AssetHubAssetDetailsActivity details = open(list, AssetHubAssetDetailsActivity.class);
        RecyclerView members = details.findViewById(R.id.assets_list_recycler);
        // The stub yields three members. Scrolling to position 2 makes the last one, Keys 9, lay
        // out so that it can be found.
        waitFor(() -> members.getAdapter().getItemCount() == 3);
        members.scrollToPosition(2);
        View row = shown(details, "Keys 9");
        // The loop climbs from the text view to the row root with id container, so the check
        // button and the click target below belong to that one row.
        while (row.getId() != R.id.container) {
            row = (View) row.getParent();
        }
        assertEquals("201", server.last("assethub/getassets").get("filters[bundle.id]"));
        row.findViewById(R.id.check_action_btn).performClick();
        // The check action first asks for confirmation in a dialog titled with the bundle name;
        // confirming starts the form for member 103.
        assertEquals("Patrol kit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        assertEquals("103", nextStarted(details, AssetHubFormActionActivity.class).getStringExtra("ASSET_ID"));
        row.performClick();
        choose(1);
        assertEquals("urn://gt/at?103", nextStarted(details, WriteTagActivity.class).getStringExtra("name"));
    }

    @Test
    public void checkOutFormSendsTheFormAndRefreshesTheDetails() throws Exception {
        AssetHubAssetAndBundlesListActivity list = assetsTab();
        // title_check_out is the check-out action text shown on the asset's row.
        clickRow(list, list.getString(R.string.title_check_out));
        Intent started = nextStarted(list, AssetHubFormActionActivity.class);
        AssetHubFormActionActivity form = open(AssetHubFormActionActivity.class, started);
        fillAndSubmit(form, "Taken for the night round");
        // The form finishes only after the server has answered, so the request checks below follow
        // this wait.
        waitFor(form::isFinishing);
        assertEquals("Taken for the night round", server.last("assethub/checkoutasset").get("notes"));
        assertEquals("101", server.last("assethub/checkoutasset").get("id"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // Requests are cleared so the next wait sees only the refresh the list makes after the
        // result arrives.
        server.clearRequests();
        // Delivering RESULT_OK to the list starts that refresh and the check-out toast that names
        // the asset.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        waitFor(() -> server.last("assethub/getassets") != null);
        assertEquals(list.getString(R.string.asset_checkout_msg, "Radio 7"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateTemplateAndIncidentReportAreSent() throws Exception {
        AssetHubAssetAndBundlesListActivity list = assetsTab();
        clickRow(list, "Radio 7");
        choose(1);
        AssetHubAssetStateSelectionActivity states = open(list, AssetHubAssetStateSelectionActivity.class);
        shown(states, "Radio 7");
        Spinner spinner = states.findViewById(R.id.spinner_asset_state);
        // The test waits for the three state entries before selecting index 1, which the request
        // check below shows is DAMAGED.
        waitFor(() -> spinner.getCount() == 3);
        spinner.setSelection(1);
        // Clicking the selected-status indicator moves on to the report templates for the chosen
        // state.
        states.findViewById(R.id.indicator_asset_selected_status).performClick();
        Intent toTemplates = nextStarted(states, AssetHubIncidentReportTemplatesListActivity.class);
        AssetHubIncidentReportTemplatesListActivity templates = open(AssetHubIncidentReportTemplatesListActivity.class, toTemplates);
        clickRow(templates, "Damage report");
        // Choosing a template sends the chosen state to getselectreportform before the report form
        // opens.
        assertEquals("DAMAGED", server.last("assethub/getselectreportform").get("assetState"));
        Intent toReport = nextStarted(templates, AssetHubIncidentReportFormActivity.class);
        AssetHubIncidentReportFormActivity report = open(AssetHubIncidentReportFormActivity.class, toReport);
        fillAndSubmit(report, "Antenna snapped");
        // Submitting asks for confirmation, and createreport is sent only after it.
        confirm();
        waitFor(report::isFinishing);
        CompanyServer.Request sent = server.last("assethub/createreport");
        assertEquals("Antenna snapped", sent.get("description"));
        // "41" is the id the stubbed answer gives the Damage report template; shouldcancel is sent
        // as "0" on this path.
        assertEquals("41", sent.get("reportTemplate"));
        assertEquals("DAMAGED", sent.get("assetState"));
        assertEquals("0", sent.get("shouldcancel"));
        // Results go back down the chain by hand, report to templates and then templates to
        // states. Each screen finishes on receiving its result, unwinding back to the list.
        shadowOf(templates).receiveResult(toReport, shadowOf(report).getResultCode(), null);
        assertTrue(templates.isFinishing());
        shadowOf(states).receiveResult(toTemplates, shadowOf(templates).getResultCode(), null);
        assertTrue(states.isFinishing());
    }

    @Test
    public void personListOpensThePersonsAssetsAndReservations() throws Exception {
        DashboardActivity dashboard = dashboard();
        hubMenu(dashboard, 2);
        AssetHubPersonListActivity persons = open(dashboard, AssetHubPersonListActivity.class);
        shown(persons, "Alex Porter");
        ListView rows = persons.findViewById(R.id.listView);
        // Clicking child 0 selects the first person row, Alex Porter.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        AssetHubAssetAndBundlesListActivity list = open(persons, AssetHubAssetAndBundlesListActivity.class);
        // A list opened for a person shows that person's name before the check-in and check-out
        // title.
        assertEquals("Alex Porter - " + list.getString(R.string.checkin_checkout_title),
                ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        list.findViewById(R.id.assethub_reservations_list_tab_indicator_view).performClick();
        shown(list, "Pending");
        // Reservations filter by person id 31, and the asset request passes the same id as
        // person_id.
        assertEquals("31", server.last("assethub/getreservations").get("filters[person]"));
        assertEquals("31", server.last("assethub/getassets").get("person_id"));
    }

    @Test
    public void assetTagOpensTheTaggedAssetsDetails() throws Exception {
        dashboard();
        Intent tag = nfcTag("urn://gt/at?101");
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tag, 0);
        assertEquals(EmptyAssetHubNFCTagActivity.class.getName(), handler.activityInfo.name);
        EmptyAssetHubNFCTagActivity screen = open(EmptyAssetHubNFCTagActivity.class, tag);
        Intent details = nextStarted(screen, AssetHubAssetDetailsActivity.class);
        assertEquals("101", server.last("assethub/getasset").get("id"));
        assertEquals("101", details.getStringExtra("ASSET_ID"));
    }

    @Test
    public void updateDownloadsTheRemainingAssetsIntoTheActiveList() throws Exception {
        DashboardActivity dashboard = dashboard();
        JSONObject payload = data("payload/Asset");
        // The updater answer embeds the asset payload with total_count set to "2", so after this
        // first update nothing is left to page and getassetpayload is never called.
        server.answer("user/updater", new JSONObject().put("name", "user/updater").put("data", new JSONArray())
                .put("attributes", new JSONObject().put("payload", new JSONObject().put("Asset", payload.put("total_count", "2")))).toString());
        updateAssets(dashboard);
        assertEquals(null, server.last("assets/getassetpayload"));
        // Clearing the override brings back the stubbed updater answer. The next update then pages
        // from offset 2, the count already stored, until a third asset is stored.
        server.answer("user/updater", null);
        assetMenu(dashboard, 3);
        waitFor(() -> AssetStore.countAssets(dashboard.getDatabase()) == 3);
        // The updater names the payloads it wants in this order, as repeated payload[] values.
        assertEquals(Arrays.asList("Asset", "ScheduledServices", "AssetServices"), server.last("user/updater").all.get("payload[]"));
        assertEquals("2", server.last("assets/getassetpayload").get("offset"));
        assetMenu(dashboard, 4);
        AssetList active = open(dashboard, AssetList.class);
        shown(active, "Pump 3");
        shown(active, "Generator 1");
        // Ladder 4 is the pending asset that pendingAssetIsActivated activates, so it is missing
        // from the active list.
        assertEquals(null, findByText(active.getWindow().getDecorView(), "Ladder 4"));
    }

    @Test
    public void pendingAssetIsActivated() throws Exception {
        DashboardActivity dashboard = dashboard();
        updateAssets(dashboard);
        assetMenu(dashboard, 5);
        AssetList pending = open(dashboard, AssetList.class);
        shown(pending, "Ladder 4");
        ListView rows = pending.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Item 0 of the row chooser activates the asset. The stored row's status becomes Active,
        // and activate is sent with its id, 502.
        choose(0);
        waitFor(() -> "Active".equals(AssetStore.findById(pending.getDatabase(), pending, "502").optString("status")));
        assertEquals("502", server.last("assets/activate").get("asset_id"));
    }

    @Test
    public void scanOfANewBarcodeOpensTheCreateFormAndStoresTheSavedAsset() throws Exception {
        DashboardActivity dashboard = dashboard();
        // An empty getbyattribute answer marks the barcode as unknown, so the scan opens the
        // create form instead of an existing asset.
        server.answer("assets/getbyattribute", "{\"name\": \"assets/getbyattribute\", \"data\": [], \"attributes\": {}}");
        assetMenu(dashboard, 0);
        sdkScan(dashboard, "NEW-77");
        AssetForm form = open(dashboard, AssetForm.class);
        assertEquals("NEW-77", server.last("assets/getbyattribute").get("barcode"));
        fillAndSubmit(form, "Hand truck");
        waitFor(form::isFinishing);
        CompanyServer.Request saved = server.last("assets/saveasset");
        assertEquals("Hand truck", saved.get("name"));
        assertEquals("NEW-77", saved.get("barcode"));
        // The saved asset is stored locally under the id the server assigned, 504, and the same id
        // is returned to the caller in the result intent.
        assertEquals("Hand truck", AssetStore.findById(form.getDatabase(), form, "504").getString("name"));
        assertEquals("504", shadowOf(form).getResultIntent().getStringExtra("asset_id"));
    }

    @Test
    public void editedAssetReplacesItsRowInTheActiveList() throws Exception {
        DashboardActivity dashboard = dashboard();
        updateAssets(dashboard);
        // The save answer carries row 501 with its new name. The list shows that row once the
        // form's result is delivered below.
        server.answer("assets/saveasset", "{\"name\": \"assets/saveasset\", \"attributes\": {\"id\": \"501\"}, "
                + "\"data\": [{\"id\": \"501\", \"status\": \"Active\", \"name\": \"Generator 1B\"}]}");
        assetMenu(dashboard, 4);
        AssetList active = open(dashboard, AssetList.class);
        shown(active, "Generator 1");
        ListView rows = active.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Item 1 edits the asset; the form fetches its schema for asset 501 before filling.
        choose(1);
        Intent toForm = nextStarted(active, AssetForm.class);
        AssetForm form = open(AssetForm.class, toForm);
        fillAndSubmit(form, "Generator 1B");
        waitFor(form::isFinishing);
        assertEquals("501", server.last("assets/getformschema").get("asset_id"));
        assertEquals("Generator 1B", server.last("assets/saveasset").get("name"));
        // The list replaces its row only when the form's result and intent are delivered to it.
        shadowOf(active).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shown(active, "Generator 1B");
    }

    @Test
    public void assetTagOpensTheAssetsScheduledServices() throws Exception {
        dashboard();
        Intent tag = nfcTag("urn://gt/am?501");
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tag, 0);
        assertEquals(AssetScanActivity.class.getName(), handler.activityInfo.name);
        AssetScanActivity screen = open(AssetScanActivity.class, tag);
        Intent started = nextStarted(screen, ScheduledServicesList.class);
        assertEquals("501", server.last("assets/getbyattribute").get("asset_id"));
        assertEquals(1, started.getIntExtra("nfc_scanned", 0));
        ScheduledServicesList services = open(ScheduledServicesList.class, started);
        shown(services, "Battery check");
        assertEquals("501", server.last("services/getscheduledservices").get("asset_id"));
    }

    /** Offline, an asset's services come from the kept list, which stays whole for the next unfiltered look. */
    @Test
    public void offlineServicesOfAnAssetLeaveTheKeptListWhole() throws Exception {
        JSONObject services = data("services/getscheduledservices");
        // The first scheduled service entry is copied and its id, asset_id and service are
        // changed, which adds a second entry on asset 502 named Oil change.
        services.getJSONArray("data").put(new JSONObject(services.getJSONArray("data").getJSONObject(0).toString())
                .put("id", "702").put("asset_id", "502").put("service", new JSONObject().put("id", "802").put("name", "Oil change")));
        server.answer("services/getscheduledservices", services.toString());
        DashboardActivity dashboard = dashboard();
        assetMenu(dashboard, 2);
        shown(open(dashboard, ScheduledServicesList.class), "Oil change");
        // With the server stopped, the screens below can only show the list kept from the earlier
        // load.
        server.stop();
        Intent ofAsset = new Intent(dashboard, ScheduledServicesList.class).putExtra("asset_id", "501");
        ScheduledServicesList narrowed = open(ScheduledServicesList.class, ofAsset);
        shown(narrowed, "Battery check");
        // Narrowed to asset 501, only Battery check shows. Opening the full list afterwards still
        // shows Oil change, so the narrowing did not overwrite the kept list.
        assertEquals(null, findByText(narrowed.getWindow().getDecorView(), "Oil change"));
        assetMenu(dashboard, 2);
        shown(open(dashboard, ScheduledServicesList.class), "Oil change");
    }

    @Test
    public void scheduledServiceIsPerformed() throws Exception {
        DashboardActivity dashboard = dashboard();
        assetMenu(dashboard, 2);
        ScheduledServicesList services = open(dashboard, ScheduledServicesList.class);
        shown(services, "Battery check");
        ListView rows = services.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Item 1 of the service row's chooser opens the perform form.
        choose(1);
        PerformServiceForm form = open(services, PerformServiceForm.class);
        fillAndSubmit(form, "Battery at 80%");
        waitFor(form::isFinishing);
        CompanyServer.Request done = server.last("services/performservice");
        assertEquals("Battery at 80%", done.get("notes"));
        // The ids come from the stubbed service entry; completed_method is sent as "1" on this
        // path.
        assertEquals("801", done.get("service_id"));
        assertEquals("701", done.get("service_log_id"));
        assertEquals("1", done.get("completed_method"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }
}
