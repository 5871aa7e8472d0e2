// Stand-in for the me.bloice.db ORM library, written for this project. The short-named form of
// LocalStore: b is load, i is save, e is exists for this key, and c and g find or remove the rows
// matching two key/value pairs.
package me.bloice.db;

import app.session.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class g_2 extends LocalStore {

    public g_2(String key) {
        super(key);
    }

    public JSONArray b(SessionStore session) throws JSONException {
        return load(session);
    }

    public void i(JSONArray data, SessionStore session) {
        save(data, session);
    }

    public boolean e(SessionStore session) {
        return exists(session, key);
    }

    /**
     * The first row whose key1 and key2 values, as text, equal value1 and value2. Throws
     * JSONException when no row matches.
     */
    public JSONObject c(String key1, String key2, String value1, String value2, SessionStore session)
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
     * Removes every row matched as in c, then stores the rest.
     */
    public void g(String key1, String key2, String value1, String value2, SessionStore session)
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
