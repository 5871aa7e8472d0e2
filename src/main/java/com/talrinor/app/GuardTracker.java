package com.talrinor.app;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.talrinor.app.settings.LocalSetting;

import app.session.ValueCache;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: keeps the app-wide Context for code that has no screen at hand.
 */
public class GuardTracker extends Application {
    private static GuardTracker instance;
    private final Map<String, ValueCache> caches = new HashMap<>();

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

    /** The app's cache of this kind, one for all screens, so a value one screen changes reads the same on the others. */
    public static synchronized ValueCache sharedCache(String kind) {
        if (instance == null) {
            return ValueCache.create();
        }
        return instance.caches.computeIfAbsent(kind, name -> ValueCache.create());
    }

    /** Forgets the settings mirrored into the shared preferences. */
    public void clearSharedPreferences() {
        LocalSetting.deleteAllLocalSharedSetting(this);
    }
}
