// Stand-in for the me.bloice.db ORM library, written for this project. Named lists of response
// data for one store, kept as rows of a ResponseCacheEntry table in the last opened database (so
// dropTable clears them too). Database failures are printed and count as a missing entry.
package me.bloice.db;

import api.CapiResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ResponseCache {

    private final String store;

    public ResponseCache(String store) {
        this.store = String.valueOf(store);
    }

    public boolean hasEntry(String name) {
        return find(name) != null;
    }

    /**
     * The entry as a successful response named name (see OfflineCache.response). Throws
     * JSONException when there is no entry.
     */
    public CapiResponse getEntry(String name, boolean offline) throws JSONException {
        ResponseCacheEntry entry = find(name);
        if (entry == null) {
            throw new JSONException("No entry " + name + " in " + store);
        }
        return OfflineCache.response(name, new JSONArray(entry.data), offline);
    }

    /**
     * Stores the response's data under the response's name.
     */
    public void saveResponse(CapiResponse response) throws JSONException {
        saveData(response.getData(), response.getName());
    }

    public void saveData(JSONArray data, String name) {
        try {
            ActiveRecordBase db = ActiveRecordBase.lastOpened();
            ResponseCacheEntry entry = find(db, name);
            if (entry == null) {
                entry = db.newEntity(ResponseCacheEntry.class);
                entry.store = store;
                entry.name = String.valueOf(name);
            }
            entry.data = data == null ? "[]" : data.toString();
            entry.save();
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    private ResponseCacheEntry find(String name) {
        try {
            return find(ActiveRecordBase.lastOpened(), name);
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            return null;
        }
    }

    private ResponseCacheEntry find(ActiveRecordBase db, String name) throws ActiveRecordException {
        List<ResponseCacheEntry> found = db.find(ResponseCacheEntry.class, "store = ? AND name = ?",
                new String[]{store, String.valueOf(name)});
        return found.isEmpty() ? null : found.get(0);
    }

    private static class ResponseCacheEntry extends ActiveRecordBase {
        public String store;
        public String name;
        public String data;
    }
}
