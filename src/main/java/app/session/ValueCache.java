/*
 * Wraps an Android LruCache of up to 500 string entries and refuses to store null keys, null
 * values and a fixed list of excluded keys. get returns null on a miss, which callers treat as
 * uncached.
 */
package app.session;

import android.util.LruCache;

public class ValueCache {
    private LruCache<String, String> cache;

    private ValueCache(int size) {
        this.cache = new LruCache<>(size);
    }

    public static ValueCache create() {
        return new ValueCache(500);
    }

    // Keys whose values are never kept in this cache
    private boolean isExcludedKey(String str) {
        // Reached only from put after its null check, so the switch never sees null.
        switch (str) {
            case "RUN_SHEET_PACKAGE":
            case "checkpoint_tour_form":
            case "sub_forms":
            case "JOB_CACHE_LIST_KEY":
            case "report_templates":
            case "report_flags":
                return true;
            default:
                return false;
        }
    }

    public void clear() {
        this.cache.evictAll();
    }

    public String get(String str) {
        return this.cache.get(str);
    }

    public void put(String key, String value) {
        if (key != null && value != null && !isExcludedKey(key)) {
            this.cache.put(key, value);
        }
    }

    public void remove(String str) {
        this.cache.remove(str);
    }
}
