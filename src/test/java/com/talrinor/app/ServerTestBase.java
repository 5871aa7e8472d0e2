package com.talrinor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.support.AppUtils;

import com.talrinor.app.receiverservice.ReceiverUpdaterService;
import com.talrinor.app.widgets.PasswordEditText;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.CompanyServer;

import uploadqueue.UploadQueueManager;

/** Starts the company-server stand-in and points the app's base URL at it. */
public abstract class ServerTestBase {
    protected CompanyServer server;

    @Before
    public void startServer() throws Exception {
        server = new CompanyServer(0, new File("stubs/server/data"));
        server.start();
        AppUtils.setBaseUrl(RuntimeEnvironment.getApplication(), server.getBaseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The upload queue is one object for the process; each test's application starts it afresh. */
    @Before
    public void resetUploadQueue() throws Exception {
        for (String name : new String[]{"_database", "queueRepository", "uploader", "_context"}) {
            Field field = UploadQueueManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field lastUpload = UploadQueueManager.class.getDeclaredField("lastUploadTime");
        lastUpload.setAccessible(true);
        lastUpload.setLong(null, 0L);
        UploadQueueManager.INSTANCE.getUploadInProgress().setValue(false);
    }

    /** The screens this test opened, so that none leaves its timer running into the next test. */
    private final List<CommonActivity> screens = new ArrayList<>();

    @Before
    public void trackScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                if (activity instanceof CommonActivity) {
                    screens.add((CommonActivity) activity);
                }
            }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    @After
    public void stopServer() {
        for (CommonActivity screen : screens) {
            screen.timer.cancel();
        }
        server.stop();
    }

    /** Stores what a completed setup stores, through the app's own settings store. */
    static CommonActivity completeSetup(String loginProcedure) {
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class).setup().get();
        host.getPreferences().putString("SETUP_COMPLETED", "1");
        host.getPreferences().putString("device_id", "41");
        host.getPreferences().putString("device_token", "device-token-41");
        if (loginProcedure != null) {
            host.getPreferences().putString("login_procedure", loginProcedure);
        }
        return host;
    }

    /** Runs the main looper until done holds; answers arrive from network threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Every stored row of type (for a wait, which can't throw). */
    static <T> List<T> stored(CommonActivity host, Class<T> type) {
        try {
            return host.getDatabase().findAll(type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the stand-in's user/login answer, as the login screen does. */
    static CommonActivity signIn() throws Exception {
        CommonActivity host = completeSetup(null);
        host.getPreferences().putString("device_byod", "1");
        LoginUserPassActivity login = Robolectric.buildActivity(LoginUserPassActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("guard@example.test");
        ((PasswordEditText) login.findViewById(R.id.userPass)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> login.getSession().hasApiToken());
        return host;
    }

    /** The first TextView under view showing text, or null. */
    static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the dashboard tile labelled label. */
    static void clickTile(DashboardActivity dashboard, String label) {
        ((View) findByText(dashboard.getWindow().getDecorView(), label).getParent()).performClick();
    }

    /** Runs the main looper until from starts an activity of the given class; returns its intent. */
    static Intent nextStarted(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        Intent[] next = {null};
        waitFor(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(screen.getName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The stand-in's data file for endpoint. */
    static JSONObject data(String endpoint) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/" + endpoint + ".json")), "UTF-8"));
    }

    /**
     * Signs in with the stand-in's login answer granting these too: "section.key=value" a sign-in
     * setting, a name with "/" or ":" a permission, any other a feature.
     */
    CommonActivity signInGranted(String... grants) throws Exception {
        JSONObject login = data("user/login");
        JSONObject attributes = login.getJSONObject("attributes");
        for (String grant : grants) {
            String[] entry = grant.split("[.=]");
            if (entry.length == 3) {
                JSONObject section = attributes.optJSONObject(entry[0]);
                attributes.put(entry[0], section == null ? section = new JSONObject() : section);
                section.put(entry[1], entry[2]);
            } else {
                attributes.getJSONObject(grant.contains("/") || grant.contains(":") ? "permission" : "feature").put(grant, "1");
            }
        }
        server.answer("user/login", login.toString());
        return signIn();
    }

    /** The same, clocked in. */
    CommonActivity signInOnDuty(String... grants) throws Exception {
        String[] all = Arrays.copyOf(grants, grants.length + 1);
        all[grants.length] = "timeclock.status=ON";
        return signInGranted(all);
    }

    /** The same on a device of the given account. */
    CommonActivity signInAt(String account, String... grants) throws Exception {
        CommonActivity host = signInOnDuty(grants);
        host.getPreferences().putString("device_account_id", account);
        return host;
    }

    /** Opens the dashboard. */
    static DashboardActivity openDashboard() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Opens the dashboard and taps the tile labelled label; returns the dashboard. */
    static DashboardActivity tapTile(int label) {
        DashboardActivity dashboard = openDashboard();
        clickTile(dashboard, dashboard.getString(label));
        return dashboard;
    }

    /** Hands a pushed task to the updater service, as the push relay does; returns the service. */
    static ReceiverUpdaterService push(Intent push) {
        return Robolectric.buildService(ReceiverUpdaterService.class, push.putExtra("what", "service_task")).create().startCommand(0, 1).get();
    }

    /** The intent an NFC tag holding address gives, written as the app's tag link writes it. */
    static Intent nfcTag(String address) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(address));
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(NdefRecord.createUri(address))});
        return intent;
    }

    /** Starts the screen that from opens next, with the intent it was given. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup().get();
    }

    /** The first view of this type under root, or null. */
    static <T extends View> T firstOf(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the nearest view at or above the one showing text that reacts to clicks. */
    static void click(Activity screen, String text) {
        View view = findByText(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Types text into the first field of the loaded form and presses its send button. */
    static void fillAndSubmit(Activity form, String text) throws InterruptedException {
        View root = form.getWindow().getDecorView();
        String send = form.getString(R.string.send_but);
        waitFor(() -> firstOf(form.findViewById(R.id.form_container), EditText.class) != null && findByText(root, send) != null);
        firstOf(form.findViewById(R.id.form_container), EditText.class).setText(text);
        findByText(root, send).performClick();
    }

    /** The list under id once it holds at least rows rows. */
    static ListView rows(Activity screen, int id, int rows) throws InterruptedException {
        ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    /** Waits until the list with this id shows at least one row, then lays out its rows. */
    static ListView rows(View root, int id) throws InterruptedException {
        return rows((ListView) root.findViewById(id));
    }

    /** The same for list. */
    static ListView rows(ListView list) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        return list;
    }

    /** The alert shown last, progress dialogs aside, or null. */
    static AlertDialog shownAlert() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The message of the alert shown last, progress dialogs aside, or null. */
    static String latestAlert() {
        AlertDialog alert = shownAlert();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    /** Presses the positive button of the alert shown last. */
    static void confirm() {
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks item of the newest list dialog. */
    static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Picks the entry showing label in the list alert shown last. */
    static void choose(String label) {
        AlertDialog sheet = shownAlert();
        ListAdapter entries = sheet.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (findByText(entries.getView(i, null, sheet.getListView()), label) != null) {
                shadowOf(sheet).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /**
     * Answers the scan from asked for: the scanner it started (the SDK stand-in or the manual entry
     * screen) gets code typed and confirmed, and its result goes back.
     */
    static void scan(Activity from, String code) throws InterruptedException {
        ShadowActivity.IntentForResult[] asked = {null};
        waitFor(() -> (asked[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        Activity scanner = Robolectric.buildActivity(classOf(asked[0]), asked[0].intent).setup().get();
        firstOf(scanner.getWindow().getDecorView(), EditText.class).setText(code);
        firstOf(scanner.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(from).receiveResult(asked[0].intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(ShadowActivity.IntentForResult asked) {
        try {
            return (Class<? extends Activity>) Class.forName(asked.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
