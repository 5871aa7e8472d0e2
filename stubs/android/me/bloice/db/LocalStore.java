// Stand-in for the me.bloice.db ORM library, written for this project. A JSON array kept in the
// session's settings under one key (written with putJsonArray, read back with getSetting); the
// static helpers read any key, and findRow and removeRows find or remove the rows matching two
// key/value pairs.
package me.bloice.db;

import app.session.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalStore {

    final String key;

    public LocalStore(String key) {
        this.key = key;
    }

    /**
     * The stored array, or an empty one when nothing is stored under the key.
     */
    public JSONArray load(SessionStore session) throws JSONException {
        String text = session.getSetting(key);
        return text == null ? new JSONArray() : new JSONArray(text);
    }

    public void save(JSONArray data, SessionStore session) {
        session.putJsonArray(key, data);
    }

    public static boolean exists(SessionStore session, String key) {
        return session.hasSessionSetting(key);
    }

    /**
     * Throws JSONException when nothing is stored under the key or the value is not an object.
     */
    public static JSONObject loadObject(SessionStore session, String key) throws JSONException {
        String text = session.getSetting(key);
        if (text == null) {
            throw new JSONException("Nothing stored under " + key);
        }
        return new JSONObject(text);
    }

    public boolean exists(SessionStore session) {
        return exists(session, key);
    }

    /**
     * The first row whose key1 and key2 values, as text, equal value1 and value2. Throws
     * JSONException when no row matches.
     */
    public JSONObject findRow(String key1, String key2, String value1, String value2, SessionStore session)
            throws JSONException {
        JSONArray rows = load(session);
        for (int n = 0; n < rows.length(); n++) {
            JSONObject row = rows.optJSONObject(n);
            if (matches(row, key1, key2, value1, value2)) {
                return row;
            }
        }
        throw new JSONException("No row with " + key1 + "=" + value1 + " and " + key2 + "=" + value2);
    }

    /**
     * Removes every row matched as in findRow, then stores the rest.
     */
    public void removeRows(String key1, String key2, String value1, String value2, SessionStore session)
            throws JSONException {
        JSONArray rows = load(session);
        JSONArray kept = new JSONArray();
        for (int n = 0; n < rows.length(); n++) {
            if (!matches(rows.optJSONObject(n), key1, key2, value1, value2)) {
                kept.put(rows.get(n));
            }
        }
        if (kept.length() != rows.length()) {
            save(kept, session);
        }
    }

    private static boolean matches(JSONObject row, String key1, String key2, String value1, String value2) {
        return row != null && value1 != null && value2 != null
                && value1.equals(row.optString(key1, null)) && value2.equals(row.optString(key2, null));
    }
}
