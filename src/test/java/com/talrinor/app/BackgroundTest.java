/*
 * Exercises the app's background work against the company server: the updater service started at
 * sign-in, payload storage, the upload queue, vibration alerts and service tasks, push messages,
 * hardware key and headset broadcasts, shake detection, and the system screens under settings.
 * Started services do not run by themselves. runStartedServices drains the started-service queue
 * and builds each updater service intent, so a test calls it after the step that starts one.
 * Location fixes, sensor events and broadcasts are simulated through Robolectric shadows, and the
 * main looper is advanced by hand wherever the app posts delayed work.
 */
package com.talrinor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.talrinor.app.models.CapiTrxModel;
import com.talrinor.app.models.GtUser;
import com.talrinor.app.models.UploadQueueItem;
import com.talrinor.app.payload.PrivacyPolicyPackagePayload;
import com.talrinor.app.receiverservice.ReceiverUpdaterService;
import com.talrinor.app.settings.LocalSetting;
import com.talrinor.app.settings.SessionSetting;
import com.talrinor.app.util.AlertHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import me.bloice.db.ActiveRecordBase;
import server.CompanyServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String read(String path) throws Exception {
        // Reads a stub file as text with the platform's default charset.
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/" + path)));
    }

    /** Signs in as a clocked-in guard whose account tracks locations and reads shakes. */
    private CommonActivity signInClockedIn() throws Exception {
        // The updater service registers for GPS and for the accelerometer under these two feature
        // names, as the tests using this sign-in check through listener counts.
        return signInOnDuty("GpsSiteFeature", "PanicButtonShakeDetectionFeature");
    }

    /** Runs the updater service with each intent the app started it with; returns the last one. */
    private ReceiverUpdaterService runStartedServices() {
        ReceiverUpdaterService service = null;
        Intent intent;
        // The loop drains every started service intent and builds only the updater ones,
        // discarding the rest. It returns null when no updater was started, so callers that use
        // the result depend on one having started.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(ReceiverUpdaterService.class.getName())) {
                // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, delivering
                // the intent.
                service = Robolectric.buildService(ReceiverUpdaterService.class, intent).create().startCommand(0, 1).get();
            }
        }
        // Idling the main looper lets work posted during onStartCommand run before the method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private LocationManager locations() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void sendFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        // The fix reaches the listeners registered with the location manager, which means the
        // listener the updater service holds.
        shadowOf(locations()).simulateLocation(fix);
    }

    private static List<UploadQueueItem> queue(ActiveRecordBase db) throws Exception {
        return db.findAll(UploadQueueItem.class);
    }

    @Test
    public void updaterServiceRunsAfterSignInWithItsNotificationAndGps() throws Exception {
        signInClockedIn();
        ReceiverUpdaterService service = runStartedServices();
        assertEquals(service.getString(R.string.updater_service_started),
                shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
        assertEquals("RUNNING", service.getSession().getSetting("RECEIVER_UPDATER_STATE"));
        // Exactly one location listener is registered, and it belongs to the service.
        assertEquals(1, shadowOf(locations()).getLocationUpdateListeners().size());

        // This broadcast goes to the app's own package with what=StopGps, and it removes that
        // listener.
        app.sendBroadcast(new Intent("com.talrinor.app.broadcast.service").setPackage(app.getPackageName()).putExtra("what", "StopGps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(locations()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void updaterAnswerPayloadsAreStored() throws Exception {
        CommonActivity host = signIn();
        JSONObject payloads = new JSONObject();
        for (String name : new String[]{"Session", "TeamContact", "MessageBoard", "PrivacyPolicyPackage", "MobileDeviceMigration"}) {
            // "{{base}}" in each stub is replaced with the live server URL, so any URLs inside the
            // payloads point at this server.
            payloads.put(name, new JSONObject(read("payload/" + name + ".json").replace("{{base}}", server.getBaseUrl())));
        }
        server.answer("user/updater", new JSONObject().put("name", "user/updater").put("data", new JSONArray())
                .put("attributes", new JSONObject().put("payload", payloads)).toString());
        DashboardActivity dashboard = openDashboard();
        // The wait needs three stored effects: gps_update_rate "45", a message board package
        // containing "Gate 4 closed", and the clocked-in location policy turned off.
        waitFor(() -> "45".equals(dashboard.getSession().getSetting("gps_update_rate"))
                && stored(host, SessionSetting.class).stream().anyMatch(s -> "messageboard_package".equals(s.name)
                        && String.valueOf(s.value).contains("Gate 4 closed"))
                && !PrivacyPolicyPackagePayload.isPrivacyPolicyEnabled(host.getSession(), "location/record/clocked_in"));
        assertTrue(host.getDatabase().findAll(GtUser.class).stream().anyMatch(c -> "Pat Lead".equals(c.first_name + " " + c.last_name)));
        // The migration payload writes installation_code as NEWCODE into the shared settings.
        assertEquals("NEWCODE", LocalSetting.getSharedSettings(host, "installation_code"));
    }

    @Test
    public void dashboardOptimizesTheQueueOnce() throws Exception {
        CommonActivity host = signIn();
        shadowOf(app).clearStartedServices();
        // Two PatrolRecording rows are queued, one with status 10 and one with status 0; 10 is the
        // status uploaded rows reach in the tests below.
        for (int status : new int[]{10, 0}) {
            UploadQueueItem item = host.getDatabase().newEntity(UploadQueueItem.class);
            item.className = "com.talrinor.app.models.PatrolRecording";
            item.status = status;
            item.save();
        }
        Robolectric.buildActivity(DashboardActivity.class).setup();
        runStartedServices();
        List<UploadQueueItem> left = queue(host.getDatabase());
        // Opening the dashboard runs the optimization, which leaves only the status-0 row and sets
        // isQueueOptimized.
        assertEquals(1, left.size());
        assertEquals(0, left.get(0).status);
        assertEquals("true", LocalSetting.getSharedSettings(host, "isQueueOptimized"));
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // A second dashboard starts no service, because the flag is already set.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void alertsAndTheSignOffNoticeRunAsServiceTasks() throws Exception {
        CommonActivity host = signIn();
        shadowOf(app).clearStartedServices();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        AlertHelper.sendSuccessAlert(host);
        runStartedServices();
        // Android vibration patterns alternate off and on times starting with off, so success is a
        // 100 ms buzz and error is two 200 ms buzzes.
        assertArrayEquals(new long[]{0, 100, 200}, shadowOf(vibrator).getPattern());
        AlertHelper.sendErrorAlert(host);
        runStartedServices();
        assertArrayEquals(new long[]{0, 200, 200, 200, 200}, shadowOf(vibrator).getPattern());

        // A service task is chosen by its "task" extra. The sign-off it sends carries the session
        // token.
        com.talrinor.app.servicetask.ServiceTask.start((Context) host, new Intent().putExtra("task", "SignOffNoticeService"));
        runStartedServices();
        waitFor(() -> server.last("user/signoff") != null);
        assertEquals("token-7-abc", server.last("user/signoff").get("__token"));
    }

    @Test
    public void locationFixesAreRecordedAndUploaded() throws Exception {
        CommonActivity host = signInClockedIn();
        runStartedServices();
        sendFix(45.5, -73.6);
        waitFor(() -> server.last("user/synceventbatch") != null);
        // batchfile is a JSON array in string form; its first event is the location change, with
        // lat kept as the string "45.5".
        JSONObject event = new JSONArray(server.last("user/synceventbatch").get("batchfile")).getJSONObject(0);
        assertEquals("location.change", event.getString("code"));
        assertEquals("45.5", event.getJSONObject("meta").getString("lat"));
        waitFor(() -> {
            try {
                // A successful upload marks the queue row with status 10. Database exceptions
                // while the service is writing count as not yet done.
                return queue(host.getDatabase()).get(0).status == 10;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void refusedBatchKeepsItsRowsQueuedAndListed() throws Exception {
        CommonActivity host = signInClockedIn();
        // An answer named as an error, with an invalid entry, refuses the batch.
        server.answer("user/synceventbatch", "{\"name\":\"user/synceventbatch.error\",\"data\":[{\"name\":\"invalid\",\"description\":[\"Batch refused\"]}],\"attributes\":{}}");
        runStartedServices();
        sendFix(45.5, -73.6);
        waitFor(() -> server.last("user/synceventbatch") != null);
        waitFor(() -> {
            try {
                // A refused row stays queued with m_STATUS_ERROR instead of being removed.
                return queue(host.getDatabase()).get(0).status == UploadQueueItem.m_STATUS_ERROR;
            } catch (Exception e) {
                return false;
            }
        });
        SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
        assertEquals("1 " + system.getString(R.string.total_items),
                ((TextView) system.findViewById(R.id.systemTotalTextView)).getText().toString());
        UploadQueueItemActivity items = Robolectric.buildActivity(UploadQueueItemActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) items.findViewById(android.R.id.content)).getChildAt(0);
        // The queue list's first row reads as the event code followed by "Status = ".
        assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().startsWith("location.change Status = "));
    }

    @Test
    public void failedSignOffIsKeptAndSentLaterFromTheUploadQueue() throws Exception {
        CommonActivity host = signIn();
        DashboardActivity dashboard = openDashboard();
        // The port is kept so the restarted server listens at the URL the app already uses.
        int port = server.getPort();
        server.stop();
        clickTile(dashboard, dashboard.getString(R.string.time_clock));
        // Item 0 of the time clock menu signs off. With the server down, the sign-off ends up as a
        // queue row whose text contains user/signoff.
        choose(0);
        waitFor(() -> {
            try {
                return queue(host.getDatabase()).toString().contains("user/signoff");
            } catch (Exception e) {
                return false;
            }
        });

        server = new CompanyServer(port, new File("stubs/server/data"));
        server.start();
        Thread.sleep(1000);
        SystemActivity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
        // The settings button on the system screen sends the queue again; the test then waits
        // until the sign-off arrives and every row has status 10.
        system.findViewById(R.id.settingsButton).performClick();
        waitFor(() -> server.last("user/signoff") != null);
        waitFor(() -> {
            try {
                return queue(host.getDatabase()).stream().allMatch(row -> row.status == 10);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void pushMessageReachesItsServiceTask() throws Exception {
        signIn();
        shadowOf(app).clearStartedServices();
        TracktikFirebaseService push = Robolectric.buildService(TracktikFirebaseService.class).create().get();
        // A push whose data has task=RemoteSpeak is routed to a service task, and the updater
        // service then starts MessageActivity with the message text.
        push.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("task", "RemoteSpeak").addData("message", "Gate 4 is open").build());
        ReceiverUpdaterService service = runStartedServices();
        Intent alert = shadowOf(service).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Gate 4 is open", alert.getStringExtra("message"));
    }

    @Test
    public void newPushTokenIsSaved() throws Exception {
        signIn();
        DashboardActivity dashboard = openDashboard();
        TracktikFirebaseService push = Robolectric.buildService(TracktikFirebaseService.class).create().get();
        push.onNewToken("push-token-9");
        // The token is saved through the main looper, so it reaches the preferences only after the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("push-token-9", dashboard.getPreferences().getString("push_token"));
    }

    @Test
    public void heldRedKeyOpensThePanicScreen() throws Exception {
        signIn();
        app.sendBroadcast(new Intent("com.sonim.intent.action.SOS_KEY_DOWN"));
        // The red key is held down for two seconds without a key-up, and the panic screen starts
        // with an int siren extra of 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent panic = shadowOf(app).getNextStartedActivity();
        assertEquals(PanicButtonActivity.class.getName(), panic.getComponent().getClassName());
        assertEquals(1, panic.getIntExtra("siren", 0));
    }

    @Test
    public void redKeyReleasedEarlyOpensNothing() throws Exception {
        signIn();
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("com.sonim.intent.action.SOS_KEY_DOWN"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Releasing the key after one second cancels the pending start, so nothing opens in the
        // following two seconds.
        app.sendBroadcast(new Intent("com.sonim.intent.action.SOS_KEY_UP"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void yellowKeyRecordsAPatrolVideoThatIsUploaded() throws Exception {
        signIn();
        app.sendBroadcast(new Intent("com.sonim.intent.action.YELLOW_KEY_DOWN"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent watch = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchModeActivity.class.getName(), watch.getComponent().getClassName());
        WatchModeActivity screen = Robolectric.buildActivity(WatchModeActivity.class, watch).setup().get();
        // Stopping watch mode uploads the recording as an mp4 file part, sent with user id 7.
        screen.findViewById(R.id.stop).performClick();
        waitFor(() -> server.last("patrolrecording/create") != null);
        CompanyServer.Request upload = server.last("patrolrecording/create");
        assertEquals("7", upload.get("iduser"));
        assertTrue(upload.files.get("file_video").endsWith(".mp4"));
    }

    @Test
    public void headsetDoublePressOpensWatchMode() throws Exception {
        signInClockedIn();
        runStartedServices();
        for (int press = 0; press < 2; press++) {
            // Two headset hook key-ups in a row count as a double press and start watch mode with
            // button_status 1.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent watch = shadowOf(app).getNextStartedActivity();
        assertEquals(WatchModeActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(1, watch.getIntExtra("button_status", 0));
    }

    @Test
    public void shakeOpensThePanicScreenUntilTheServiceStops() throws Exception {
        signInClockedIn();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the service starts, so the service finds a sensor to
        // listen to.
        shadowOf(sensors).addSensor(accelerometer);
        ReceiverUpdaterService service = runStartedServices();
        for (int i = 0; i < 30; i++) {
            // Thirty readings of 20 on the x axis, 20 ms apart (20,000,000 ns), give about 0.6 s
            // of hard shaking.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{20, 0, 0}).setTimestamp(i * 20_000_000L).build());
        }
        Intent panic = shadowOf(app).getNextStartedActivity();
        assertEquals(PanicButtonActivity.class.getName(), panic.getComponent().getClassName());
        // Here the siren extra is the string "1", unlike the int extra sent by the red key.
        assertEquals("1", panic.getStringExtra("siren"));
        // onDestroy unregisters the sensor listener, which leaves none.
        service.onDestroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /** Opens the settings tile's menu entry labelled label. */
    private static void openSetting(DashboardActivity dashboard, int label) {
        clickTile(dashboard, dashboard.getString(R.string.lbl_settings));
        // The menu entry is chosen by its label text, not by its position.
        choose(dashboard.getString(label));
    }

    @Test
    public void systemScreensOpenFromTheSettingsMenu() throws Exception {
        CommonActivity host = signIn();
        DashboardActivity dashboard = openDashboard();
        openSetting(dashboard, R.string.server_sync_status);
        SystemActivity system = open(dashboard, SystemActivity.class);
        assertEquals("0 " + system.getString(R.string.total_items),
                ((TextView) system.findViewById(R.id.systemTotalTextView)).getText().toString());

        openSetting(dashboard, R.string.system_diagnostics);
        DiagnosticActivity diagnostics = open(dashboard, DiagnosticActivity.class);
        ListView checks = diagnostics.findViewById(R.id.lv_diagnostics);
        waitFor(() -> checks.getAdapter().getCount() == 3);
        // The three diagnostic rows load asynchronously; the third row's detail is the server URL.
        assertEquals(server.getBaseUrl(), ((app.support.DiagnosticItem) checks.getAdapter().getItem(2)).detail);

        // This setting is stored only so the test can check that the local settings list hides it
        // while device_id is shown.
        host.getPreferences().putString("device_installation_code", "CODE-1");
        openSetting(dashboard, R.string.local_settings);
        LocalSettingsActivity local = open(dashboard, LocalSettingsActivity.class);
        ListAdapter rows = ((ListView) local.findViewById(R.id.simple_list)).getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            names.append(((LocalSetting) rows.getItem(i)).name).append(' ');
        }
        assertTrue(names.toString(), names.toString().contains("device_id ") && !names.toString().contains("device_installation_code"));

        File cached = new File(host.getExternalCacheDir(), "photo.jpg");
        assertTrue(cached.createNewFile());
        openSetting(dashboard, R.string.storage_settings);
        StorageSettingsActivity storage = open(dashboard, StorageSettingsActivity.class);
        // The storage screen already shows a dialog when it opens; the wait below detects the new
        // confirm dialog that clearing the cache raises.
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        storage.findViewById(R.id.cache_empty_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != menu);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !cached.exists());
    }
}
