/*
 * Stores one device setting as a name=value database row and mirrors settings into the private
 * app_prefs shared preferences. The static helpers read, write, remove or clear single keys there.
 * updateLocalSharedSettings opens the app database and copies every row across in one editor.
 */
package com.talrinor.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.support.AppUtils;
import app.support.CrashReporter;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;
import me.bloice.db.Database;

/**
 * One device setting row (name=value), read and written by SettingsStore. The statics mirror
 * settings into the "app_prefs" shared preferences, which survive a database wipe.
 */
public class LocalSetting extends ActiveRecordBase {

    private static final String PREFS = "app_prefs";

    public String name;
    public String value;

    @Override
    public String toString() {
        return this.name + "=" + this.value;
    }

    public LocalSetting() {
        super();
    }

    public LocalSetting(Database database) {
        super(database);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getSharedSettings(Context context, String key) {
        // Null when the key was never stored.
        return prefs(context).getString(key, null);
    }

    public static void setSharedSettings(Context context, String key, String value) {
        // apply writes to disk in the background, but getSharedSettings sees the new value at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void removeLocalSharedSetting(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void deleteAllLocalSharedSetting(Context context) {
        // Removes every key in app_prefs, not only the ones copied from rows.
        prefs(context).edit().clear().apply();
    }

    /**
     * Copies every stored LocalSetting row into the shared preferences.
     */
    public static void updateLocalSharedSettings(Context context) {
        try {
            ActiveRecordBase db = ActiveRecordBase.open(context, AppUtils.getDatabaseName(), AppUtils.getDatabaseVersion());
            SharedPreferences.Editor editor = prefs(context).edit();
            // Keys with no row are left as they are. When two rows share a name, the later one
            // wins in the editor.
            for (LocalSetting setting : db.findAll(LocalSetting.class)) {
                editor.putString(setting.name, setting.value);
            }
            editor.apply();
        } catch (ActiveRecordException e) {
            // A database failure here leaves the preferences untouched, because the editor is
            // never applied.
            CrashReporter.reportException(e);
        }
    }
}
