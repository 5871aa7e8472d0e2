/*
 * Keeps one long scan counter in app-private shared preferences; the getter returns 0 until the
 * setter has stored a value.
 */
package com.microblink.secured;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class ScanCountStore {
    SharedPreferences preferences = null;

    public ScanCountStore(Context context) {
        preferences = context.getSharedPreferences("com.microblink.ping.preferences", Context.MODE_PRIVATE);
    }

    public final long getScansCount() {
        // The field is package-visible and can be nulled; then reads give 0 and writes are
        // dropped.
        if (null == preferences) {
            return 0;
        }
        return preferences.getLong("com.microblink.ping.preferences.scansCount", 0);
    }

    @SuppressLint("CommitPrefEdits")
    public final void setScansCount(long count) {
        if (null != preferences) {
            // commit() writes synchronously before returning.
            preferences.edit().putLong("com.microblink.ping.preferences.scansCount",count).commit();
        }
    }
}
