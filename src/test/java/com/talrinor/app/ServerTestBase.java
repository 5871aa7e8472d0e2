package com.talrinor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import app.support.AppUtils;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.CompanyServer;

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
}
