/*
 * Orders JSONObjects in ascending order of a long value stored under a key fixed at construction.
 */
package com.talrinor.app;

import java.util.Comparator;

import app.support.CrashReporter;

import org.json.JSONException;
import org.json.JSONObject;

class JsonLongComparator implements Comparator<JSONObject> {

    private final String KEY_NAME;

    public JsonLongComparator(String keyName){
        this.KEY_NAME = keyName;
    }

    /**
     * If either object lacks the key or holds a value that isn't numeric, the error is reported
     * and 0 is returned, so such an object compares equal to the other one.
     */
    @Override
    public int compare(JSONObject a, JSONObject b) {
        int ret = 0;
        try {
            long valA = a.getLong(this.KEY_NAME);
            long valB = b.getLong(this.KEY_NAME);
            if (valA>valB) ret = 1;
            else if (valA<valB) ret = -1;
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
        return ret;
    }
}
