package com.talrinor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.support.AppUtils;

import com.talrinor.app.widgets.PasswordEditText;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    @After
    public void stopServer() {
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
}
