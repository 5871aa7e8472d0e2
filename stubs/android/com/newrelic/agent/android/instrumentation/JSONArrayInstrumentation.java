// Stand-in for the New Relic agent's JSONArrayInstrumentation, written for this project. Calls
// the plain JSONArray method.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONArray;

public final class JSONArrayInstrumentation {

    private JSONArrayInstrumentation() {
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
