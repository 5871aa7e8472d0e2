// Stand-in for the me.bloice.db ORM library, written for this project. Keeps a list response's
// data in the session's settings under one key and hands it back as a CapiResponse.
package me.bloice.db;

import app.session.SessionStore;

import api.CapiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCache {

    private final String key;
    private SessionStore session;

    public OfflineCache(String key) {
        this.key = key;
    }

    /**
     * The stored list (empty when nothing is stored) as a successful response; see response().
     */
    public CapiResponse load(SessionStore session, boolean offline) throws JSONException {
        this.session = session;
        String text = session.getSetting(key);
        return response(key, text == null ? new JSONArray() : new JSONArray(text), offline);
    }

    public void save(JSONArray data, SessionStore session) {
        this.session = session;
        session.putJsonArray(key, data);
    }

    public boolean hasData(SessionStore session) {
        this.session = session;
        return session.hasSessionSetting(key);
    }

    /**
     * Replaces the stored list with the response's data, through the session last passed to this
     * cache. Does nothing before any session was passed.
     */
    public void update(CapiResponse response) throws JSONException {
        if (session != null) {
            save(response.getData(), session);
        }
    }

    /**
     * A response that passes CapiResponse.isSuccess: name, data, "success": true, and attributes
     * holding only "offline" with the given flag.
     */
    static CapiResponse response(String name, JSONArray data, boolean offline) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("success", true);
        json.put("attributes", new JSONObject().put("offline", offline));
        json.put("data", data);
        return new CapiResponse(json.toString());
    }
}
