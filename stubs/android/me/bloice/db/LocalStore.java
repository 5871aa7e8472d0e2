// Stand-in for the me.bloice.db ORM library, written for this project. A JSON array kept in the
// session's settings under one key (written with putJsonArray, read back with getSetting); the
// static helpers read any key.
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
}
