// Stand-in for the New Relic agent's JSONObjectInstrumentation, written for this project. Calls
// the plain JSONObject method.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {

    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
