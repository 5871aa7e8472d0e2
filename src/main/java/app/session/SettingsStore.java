/*
 * Stores device-level settings as name/value rows in the LocalSetting table, with no cache in
 * front. Reads return the first row with the name. Writes first delete every row with that name
 * through a condition built with escapeSql, then save a fresh row. clearInstall resets a completed
 * setup and restarts GuardTrackerActivity, but only when the guard is neither clocked in nor
 * paused.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.GuardTrackerActivity;
import com.talrinor.app.R;
import com.talrinor.app.settings.LocalSetting;

import logging.Logger;

import java.util.List;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;

public class SettingsStore {
    private Context context;
    private final ActiveRecordBase db;

    public SettingsStore(Context context, ActiveRecordBase db) {
        this.context = context;
        this.db = db;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    private static String escapeSql(String value) {
        // Example: it's becomes it''s; a null key gives null, which the condition concatenation
        // turns into the text null.
        return value == null ? null : value.replace("'", "''");
    }

    public void clearInstall(ActivityHost host) {
        // Clearing is refused while the timeclock is on or paused, and only a toast is shown.
        if (host.getSession().isTimeclockOn() || host.getSession().isPaused()) {
            host.showToast(host.getContext().getResources().getString(R.string.reload_phone_clokout));
        } else {
            LocalSetting.updateLocalSharedSettings(context);
            // Without SETUP_COMPLETED nothing further happens.
            if (host.getPreferences().hasSetting("SETUP_COMPLETED")) {
                host.getPreferences().remove("SETUP_COMPLETED");
                LocalSetting.removeLocalSharedSetting(context, "SETUP_COMPLETED");
                try {
                    DbLogger query = new DbLogger();
                    // The query has no condition added before deleteAll.
                    db.deleteAll(LocalSetting.class, query);
                    // host is cast to Context, so it must also be one; the EXIT extra is set on
                    // the relaunched GuardTrackerActivity.
                    Intent intent = new Intent(((Context) host).getApplicationContext(), GuardTrackerActivity.class);
                    intent.putExtra("EXIT", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    host.startActivity(intent);
                    Logger.debug("clearInstall", "recalling GuardTrackerActivity");
                } catch (ActiveRecordException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getString(String key) {
        return getStringOr(key, null);
    }

    public String getStringOr(String key, String defaultValue) {
        try {
            List rows = this.db.findByColumn(LocalSetting.class, "name", key);
            // A found row returns its value even when that value is null, so the default applies
            // only when no row exists.
            return rows.size() != 0 ? ((LocalSetting) rows.get(0)).value : defaultValue;
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public boolean hasSetting(String key) {
        return getStringOr(key, null) != null;
    }

    public boolean isByod() {
        // Only the text "1" means true.
        return TextUtils.equals(getString("device_byod"), "1");
    }

    public void putLong(String key, long value) {
        try {
            DbLogger query = new DbLogger();
            query.addCondition("name='" + escapeSql(key) + "'");
            List rows = this.db.find(LocalSetting.class, query);
            // Every row with the name is deleted, not just the first, so duplicates do not outlive
            // a write.
            for (int i = 0; i < rows.size(); i++) {
                ((LocalSetting) rows.get(i)).delete();
            }
            LocalSetting localSetting = this.db.newEntity(LocalSetting.class);
            localSetting.name = key;
            // Stored as decimal text, for example 1500 becomes "1500".
            localSetting.value = Long.toString(value);
            localSetting.save();
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, String value) {
        try {
            DbLogger query = new DbLogger();
            query.addCondition("name='" + escapeSql(key) + "'");
            List rows = this.db.find(LocalSetting.class, query);
            for (int i = 0; i < rows.size(); i++) {
                ((LocalSetting) rows.get(i)).delete();
            }
            LocalSetting localSetting = this.db.newEntity(LocalSetting.class);
            localSetting.name = key;
            localSetting.value = value;
            localSetting.save();
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row with the name; if none is found, nothing changes.
     */
    public void remove(String key) {
        DbLogger query = new DbLogger();
        query.addCondition("name='" + escapeSql(key) + "'");
        try {
            List rows = this.db.find(LocalSetting.class, query);
            for (int i = 0; i < rows.size(); i++) {
                ((LocalSetting) rows.get(i)).delete();
            }
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }
}
