package com.talrinor.app;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.talrinor.app.settings.LocalSetting;

import app.session.ValueCache;

/**
 * The application: keeps the app-wide Context for code that has no screen at hand.
 */
public class GuardTracker extends Application {
    private static GuardTracker instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
    }

    public static GuardTracker getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static ValueCache createCache() {
        return ValueCache.create();
    }

    /** Forgets the settings mirrored into the shared preferences. */
    public void clearSharedPreferences() {
        LocalSetting.deleteAllLocalSharedSetting(this);
    }
}
