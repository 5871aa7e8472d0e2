/*
 * Robolectric tests drive the dashboard's tiles against a stub server, then check both the
 * requests the app sent and the state it left in preferences and the session. The helpers chain:
 * zoneDashboard builds a shared-device dashboard placed in zone 40, openSites opens the site list
 * and clicks its first row, and signInToTheFirstSite answers the dialogs and waits for the picker
 * to close. Several tests therefore call zoneDashboard first and then signInToTheFirstSite before
 * using any site-only tile. The tests cover site sign-in and sign-out, a personal device moving
 * between its shift zone and a site, position changes including a refused one, schedules, lone
 * worker presence, panic calls, watch mode, the torch, GPS with maps, PIN and password changes,
 * and the reload refusal while clocked in.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.settings.LocalSetting;
import com.talrinor.app.widgets.PasswordEditText;

import app.session.SessionStore;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sites, positions, schedules, lone worker, safety and settings tiles of the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SitesSafetyTest extends FieldTestBase {

    /** A shared device set up in zone 40 (the zone's account). */
    private ActivityController<DashboardActivity> zoneDashboard(String... features) throws Exception {
        // Both the zone and account preferences are written before the dashboard activity is
        // built, so they are already in place when it is created.
        CommonActivity host = signInShared(features);
        host.getPreferences().putString("device_account_zone_id", "40");
        host.getPreferences().putString("device_account_id", "40");
        // Robolectric's setup() takes the activity through create, start and resume, so the
        // dashboard is live on return.
        return Robolectric.buildActivity(DashboardActivity.class).setup();
    }

    private SitesPickerList openSites(DashboardActivity dashboard) throws Exception {
        // The tile is found by its visible label, resolved from the same string resource the
        // dashboard uses.
        clickTile(dashboard, dashboard.getString(R.string.choose_site));
        SitesPickerList sites = open(dashboard, SitesPickerList.class);
        // Clicking the first row raises the choice that callers answer next; the picker is
        // returned so callers can wait for it to close.
        shadowOf(rows(sites, R.id.listView, 1)).performItemClick(0);
        return sites;
    }

    private void signInToTheFirstSite(ActivityController<DashboardActivity> dashboard) throws Exception {
        SitesPickerList sites = openSites(dashboard.get());
        // choose(0) and confirm() answer the dialogs raised by the row click; waiting for
        // isFinishing keeps later steps from running before the picker closes.
        choose(0);
        confirm();
        waitFor(sites::isFinishing);
        // The pause and resume cycle is run so that any work the dashboard does on resume sees the
        // new site before callers inspect its views.
        dashboard.pause().resume();
    }

    @Test
    public void signInToASiteOfTheZoneAndOutAgainKeepsTheGuardSignedInAndClockedIn() throws Exception {
        ActivityController<DashboardActivity> dashboard = zoneDashboard("timeclock.status=ON");
        signInToTheFirstSite(dashboard);
        // The zone's customers are fetched with zone 40, and the picked site, 301, becomes the
        // account for both the zone-site change and the settings request.
        assertEquals("40", server.last("customerzone/getzonecustomers").get("idzone"));
        assertEquals("301", server.last("device/changezonesite").get("idaccount"));
        assertEquals("301", server.last("account/getsettings").get("account_id"));
        // The panic feature comes from site 301's settings, which shows the session now holds the
        // site's features and not only the zone's.
        assertTrue(dashboard.get().getSession().hasSiteFeature("PanicButtonFeature"));
        assertEquals("301", dashboard.get().getPreferences().getString("device_zone_current_site_id"));

        // A click on the clock container, then a confirm, signs the device out of the site; the
        // updater request reports 301 as the old site.
        dashboard.get().findViewById(R.id.clockContainer).performClick();
        confirm();
        waitFor(() -> server.last("user/updater") != null && "301".equals(server.last("user/updater").get("old_site_id")));
        // After the sign-out the account id is back at the zone, 40, and the zone-changed flag is
        // reset to "0".
        assertEquals("40", dashboard.get().getPreferences().getString("device_account_id"));
        assertEquals("0", dashboard.get().getPreferences().getString("device_zone_changed"));
        // The updater's answer gives back the session the sign-out cleared.
        SessionStore session = dashboard.get().getSession();
        // One SessionStore reference is kept and polled, so the test passes only if the refreshed
        // token, clock state and features land in that same object.
        waitFor(() -> session.hasApiToken() && session.isTimeclockOn() && session.hasFeature("ThinAdminFeature"));
        assertEquals("Sam Guard", session.getSetting("user_name"));
    }

    @Test
    public void personalDeviceSignsInToASiteOfItsShiftZoneAndBackToTheZone() throws Exception {
        // The times are Unix seconds: the shift starts at now, its earliest start is ten minutes
        // back (now - 600) and it ends eight hours later (28800 s), so the shift is already under
        // way when the wait for the late-start label runs.
        long now = System.currentTimeMillis() / 1000;
        JSONObject shift = new JSONObject().put("next_shift", new JSONObject().put("shift_id", "501").put("account_label", "Harbour")
                .put("position_label", "Patrol").put("date_time_label", "Now").put("timezone", "UTC")
                .put("start_time_minimum", now - 600).put("start_time_unix", now).put("end_time_unix", now + 28800));
        // The shift is nested under attributes.payload.EmployeeShiftStatus.data of the updater
        // answer.
        server.answer("user/updater", new JSONObject().put("name", "user/updater").put("data", new JSONArray()).put("attributes",
                new JSONObject().put("payload", new JSONObject().put("EmployeeShiftStatus", new JSONObject().put("data", shift)))).toString());
        // The stock punch-in answer is extended so that punching in moves the device into zone 27
        // (change_site_is_zone) and records session 808, which the final punch-out must send back.
        JSONObject punchIn = data("user/punchin");
        punchIn.getJSONObject("attributes").put("change_site_is_zone", true).put("change_site_id", "27")
                .put("change_site_description", "Harbour").put("session_id", "808");
        server.answer("user/punchin", punchIn.toString());
        // The zone's customer list is cut to a single site, 632, so the site picker's first row is
        // that site.
        server.answer("customerzone/getzonecustomers", new JSONObject().put("name", "customerzone/getzonecustomers").put("attributes", new JSONObject())
                .put("data", new JSONArray().put(new JSONObject().put("id", "632").put("description", "Fuel berth").put("phone", "").put("type", "site"))).toString());
        CommonActivity host = signIn();
        host.getPreferences().putString("device_account_zone_id", "27");
        host.getPreferences().putString("device_account_id", "27");
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        Button punch = dashboard.get().findViewById(R.id.shiftPunchButton);
        waitFor(() -> dashboard.get().getString(R.string.late_start).contentEquals(punch.getText()));
        // Punching in from the shift card signs the personal device into the shift's zone:
        // byod_site_signin stays "false", and the zone id and label come from the punch-in answer.
        punch.performClick();
        SessionStore session = host.getSession();
        waitFor(() -> "false".equals(session.getSetting("byod_site_signin")) && "27".equals(session.getSetting("byod_zone_id"))
                && "Harbour".equals(session.getSetting("byod_zone_description")) && ShadowToast.showedToast(host.getString(R.string.site_sign_in_done)));
        assertEquals("27", host.getPreferences().getString("device_account_id"));

        // Signing in to a site from inside the zone sends zone 27 with site 632 and makes 632 the
        // device account, while the updater reports 27 as the old site.
        signInToTheFirstSite(dashboard);
        assertEquals("27", server.last("device/changezonesite").get("idzone"));
        assertEquals("632", server.last("device/changezonesite").get("idaccount"));
        assertEquals("632", host.getPreferences().getString("device_account_id"));
        waitFor(() -> server.last("user/updater") != null && server.last("user/updater").get("old_site_id") != null);
        assertEquals("27", server.last("user/updater").get("old_site_id"));
        // The time zone label ends with the site's name, and the clock container used below for
        // the sign-out is shown.
        assertTrue(((TextView) dashboard.get().findViewById(R.id.time_zone_label)).getText().toString().endsWith("Fuel berth"));
        assertTrue(dashboard.get().findViewById(R.id.clockContainer).isShown());

        // Requests are cleared so the waits below only see what this sign-out sends.
        server.clearRequests();
        dashboard.get().findViewById(R.id.clockContainer).performClick();
        confirm();
        waitFor(() -> server.last("account/getsettings") != null && server.last("user/updater") != null);
        // Leaving the site returns the device to the zone: settings are fetched for 27 and the
        // updater reports 632 as the old site.
        assertEquals("27", server.last("account/getsettings").get("account_id"));
        assertEquals("632", server.last("user/updater").get("old_site_id"));
        // timeclock_session_id must still be 808, which shows the punch-in survives both the site
        // sign-in and the sign-out.
        waitFor(() -> session.hasApiToken() && session.isTimeclockOn() && session.hasFeature("ThinAdminFeature")
                && "808".equals(session.getSetting("timeclock_session_id")));
        assertEquals("27", host.getPreferences().getString("device_zone_current_site_id"));
        assertEquals("27", host.getPreferences().getString("device_account_id"));
        assertEquals("false", session.getSetting("byod_site_signin"));

        // After a resume the punch button reads clock out, and punching out sends session 808 from
        // the original punch-in.
        dashboard.pause().resume();
        waitFor(() -> dashboard.get().getString(R.string.clock_out).contentEquals(punch.getText()));
        punch.performClick();
        confirm();
        waitFor(() -> server.last("user/punchout") != null);
        assertEquals("808", server.last("user/punchout").get("timeclock_session_id"));
    }

    @Test
    public void siteScheduleOpensInTheWebView() throws Exception {
        // With these two features granted, the site list offers the schedule option that choose(3)
        // takes.
        DashboardActivity dashboard = zoneDashboard("PatrolGuardSchedulingFeature", "schedule/customers").get();
        openSites(dashboard);
        choose(3);
        WebViewActivity page = open(dashboard, WebViewActivity.class);
        // The expected URL joins the server base, the mobile schedule path, the chosen site 301
        // and the session token.
        assertEquals(server.getBaseUrl() + "/scheduling/customer/mobileschedule/idaccount/301/__token/token-7-abc",
                shadowOf((WebView) page.findViewById(R.id.product_overview)).getLastLoadedUrl());
    }

    @Test
    public void changePositionOfTheDeviceAndKeepItWhenTheServerRefuses() throws Exception {
        // The device starts on position 70, so picking the second row must send 70 as the old
        // location and then store 72.
        DashboardActivity dashboard = zoneDashboard("PositionPickerFeature").get();
        dashboard.getPreferences().putString("device_location_id", "70");
        clickTile(dashboard, dashboard.getString(R.string.quick_position));
        PositionPickerList positions = open(dashboard, PositionPickerList.class);
        shadowOf(rows(positions, R.id.listView, 1)).performItemClick(1);
        confirm();
        waitFor(positions::isFinishing);
        assertEquals("70", server.last("position/mobilechange").get("__device_old_location_id"));
        assertEquals("72", positions.getPreferences().getString("device_location_id"));

        // The next change is answered with an .error payload that carries a validation message;
        // the checks below expect the stored id 72 and its description to remain.
        server.answer("position/mobilechange", "{\"name\":\"position/mobilechange.error\",\"data\":[{\"name\":\"invalid\",\"description\":[\"Position closed\"]}],\"attributes\":{}}");
        clickTile(dashboard, dashboard.getString(R.string.quick_position));
        PositionPickerList refused = open(dashboard, PositionPickerList.class);
        shadowOf(rows(refused, R.id.listView, 1)).performItemClick(0);
        confirm();
        // The refused request still carries 72 as the old location, which confirms the first
        // change was kept.
        waitFor(() -> "72".equals(server.last("position/mobilechange").get("__device_old_location_id")));
        waitFor(() -> "72".equals(refused.getPreferences().getString("device_location_id")));
        // The id is checked in both the activity's preferences and the shared settings, so both
        // stores must agree after a refusal.
        assertEquals("72", LocalSetting.getSharedSettings(refused, "device_location_id"));
        assertEquals("Loading dock", refused.getPreferences().getString("device_location_description"));
    }

    @Test
    public void myScheduleListsTheMonthAndTheScheduleTileOpensTheWebSchedule() throws Exception {
        // Account 20 is stored so that the web schedule URL opened later carries idaccount 20.
        signInGranted("PatrolGuardSchedulingFeature").getPreferences().putString("device_account_id", "20");
        DashboardActivity dashboard = tapTile(R.string.label_schedule);
        ViewMyScheduleActivity schedule = open(dashboard, ViewMyScheduleActivity.class);
        ListView list = (ListView) schedule.findViewById(R.id.lstMonthlySchedule);
        // The adapter is filled once the month request answers, so the test waits for both stubbed
        // entries before it reads the totals.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("15 Hours", ((TextView) schedule.findViewById(R.id.txtTotalWorkingHours)).getText().toString());
        assertEquals("Patrol", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtSiteAddress)).getText().toString());
        // The month request is anchored on today's date, formatted as yyyyMMdd.
        assertEquals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()),
                server.last("timeclock/fetchmonthschedule").get("reference_date"));

        clickTile(dashboard, dashboard.getString(R.string.emt_schedule));
        WebViewActivity page = open(dashboard, WebViewActivity.class);
        // Only the URL's suffix is compared here; the prefix is the stub server's base URL.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.product_overview)).getLastLoadedUrl()
                .endsWith("/scheduling/customer/mobileschedule/idaccount/20/__token/token-7-abc"));
    }

    @Test
    public void loneWorkerListSignalsPresence() throws Exception {
        signInShared("LoneWorkerMobileSiteFeature");
        DashboardActivity dashboard = tapTile(R.string.lone_worker);
        // choose(1) answers the dialog raised by the lone worker tile and leads to the lone worker
        // list.
        choose(1);
        LoneWorkerListActivity list = open(dashboard, LoneWorkerListActivity.class);
        shadowOf(rows(list, R.id.listView, 1)).performItemClick(0);
        // Success needs both the mobile log request and the confirmation toast as the latest
        // toast.
        waitFor(() -> server.last("loneworker/mobilelog") != null
                && list.getString(R.string.signal_presence_done).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void panicButtonCallsAfterTheCountdownAndDialsTheEmergencyNumber() throws Exception {
        ActivityController<DashboardActivity> dashboard = zoneDashboard();
        // CALL_PHONE is granted on the application before the panic screen opens, so no permission
        // request comes between the countdown and the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        signInToTheFirstSite(dashboard);
        clickTile(dashboard.get(), dashboard.get().getString(R.string.panic_button));
        PanicButtonActivity panic = open(dashboard.get(), PanicButtonActivity.class);
        // Advancing the main looper by seven seconds runs out the countdown, after which the call
        // request carries user 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        waitFor(() -> server.last("Call_Panic/Makecall") != null);
        assertEquals("7", server.last("Call_Panic/Makecall").get("iduser"));
        waitFor(() -> panic.getString(R.string.panic_calling).contentEquals(((TextView) panic.findViewById(R.id.panic_status_text)).getText()));

        // The alarm button first shows the missing-number dialog; once SETTING_911 is set in the
        // session, the same button starts a tel: intent with that number.
        panic.findViewById(R.id.btn_alarm).performClick();
        assertEquals(panic.getString(R.string.emergency_number_missing), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        panic.getSession().putSetting("SETTING_911", "911");
        panic.findViewById(R.id.btn_alarm).performClick();
        assertEquals("tel:911", shadowOf(panic).getNextStartedActivity().getDataString());
    }

    @Test
    public void watchModeRecordsAndQueuesTheVideo() throws Exception {
        ActivityController<DashboardActivity> dashboard = zoneDashboard();
        signInToTheFirstSite(dashboard);
        clickTile(dashboard.get(), dashboard.get().getString(R.string.lbl_watch_mode));
        WatchModeActivity watch = open(dashboard.get(), WatchModeActivity.class);
        // Starting and then stopping a recording leads to a patrolrecording/create request for
        // user 7.
        watch.findViewById(R.id.camera_start).performClick();
        watch.findViewById(R.id.stop).performClick();
        waitFor(() -> server.last("patrolrecording/create") != null);
        assertEquals("7", server.last("patrolrecording/create").get("iduser"));
    }

    @Test
    public void flashLightTileTurnsTheTorchOnAndOff() throws Exception {
        // The flash feature and camera "0" are registered on Robolectric's shadows so the tile has
        // a torch to switch; the two clicks turn it on and then off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        DashboardActivity dashboard = zoneDashboard().get();
        clickTile(dashboard, dashboard.getString(R.string.flash_light));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        clickTile(dashboard, dashboard.getString(R.string.flash_light));
        assertTrue(!shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void punchInStartsTheGpsAndASiteOpensInMaps() throws Exception {
        DashboardActivity dashboard = zoneDashboard("GpsSiteFeature").get();
        clickTile(dashboard, dashboard.getString(R.string.time_clock));
        choose(0);
        waitFor(() -> server.last("user/punchin") != null);
        boolean started = false;
        // Every started service is drained, since the GPS start need not be the first one; any
        // intent with what=StartGps counts.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started |= "StartGps".equals(service.getStringExtra("what"));
        }
        assertTrue(started);

        openSites(dashboard);
        choose(1);
        Intent maps;
        // Started activities are drained until an ACTION_VIEW intent appears, skipping any that
        // were started earlier.
        do {
            maps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(maps.getAction()));
        // The destination is the site's latitude and longitude, with the comma URL-encoded as %2C.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=45.5017%2C-73.5673&dir_action=navigate",
                maps.getDataString());
    }

    @Test
    public void settingsTileChangesThePinAndThePassword() throws Exception {
        // With this feature granted, choose(1) in the settings dialog opens the PIN screen and
        // choose(2) opens the password screen.
        signInShared("employee/password/me");
        DashboardActivity dashboard = tapTile(R.string.lbl_settings);
        choose(1);
        SettingPinActivity pin = open(dashboard, SettingPinActivity.class);
        ((EditText) pin.findViewById(R.id.pin)).setText("2468");
        ((EditText) pin.findViewById(R.id.pin_retype)).setText("2468");
        pin.findViewById(R.id.submit).performClick();
        waitFor(pin::isFinishing);
        assertEquals("2468", server.last("user/changepin").get("pin"));

        clickTile(dashboard, dashboard.getString(R.string.lbl_settings));
        choose(2);
        SettingPasswordActivity password = open(dashboard, SettingPasswordActivity.class);
        ((PasswordEditText) password.findViewById(R.id.activity_reset_password_input_current)).setText("secret1");
        ((PasswordEditText) password.findViewById(R.id.activity_reset_password_input_new_password)).setText("secret2");
        ((PasswordEditText) password.findViewById(R.id.activity_reset_password_input_new_confirm_password)).setText("secret2");
        password.findViewById(R.id.activity_reset_password_submit_button).performClick();
        // The change is finished once the session holds the new API token taken from the server's
        // answer.
        waitFor(() -> "token-7-new".equals(password.getSession().getApiToken()));
        assertEquals("secret2", server.last("user/changepassword").get("password"));
    }

    @Test
    public void reloadSettingsIsRefusedWhileClockedIn() throws Exception {
        DashboardActivity dashboard = zoneDashboard().get();
        clickTile(dashboard, dashboard.getString(R.string.time_clock));
        choose(0);
        // Because the session is clocked in, choose(2) in the settings dialog is answered with the
        // reload refusal toast.
        waitFor(() -> dashboard.getSession().isTimeclockOn());
        clickTile(dashboard, dashboard.getString(R.string.lbl_settings));
        choose(2);
        assertEquals(dashboard.getString(R.string.reload_phone_clokout), ShadowToast.getTextOfLatestToast());
    }
}
