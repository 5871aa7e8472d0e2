/*
 * JSON-backed UI component whose data lives in a payload object set by init. init stores the
 * payload and checks it against the subclass's required keys. A failed check only logs a warning,
 * so an invalid component is still returned. Lookups read from the payload, and a missing key
 * leads to a logged error and a null result.
 */
package components;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public abstract class ThinComponent extends JSONObject {
    public static String DTAG = "THINCOMPONENT";
    public JSONObject payload;

    public abstract String[] getRequiredKeys();

    public abstract String getType();

    public ThinComponent getMenuByKey(String key) {
        try {
            // Any JSONException, such as a missing key or a value that is not an object, ends in a
            // logged error and a null return.
            JSONObject payload = this.payload.getJSONObject(key);
            return new MenuComponent().init(payload);
        } catch (JSONException je) {
            Logger.error(DTAG, "Cannot find string: " + key);
        }

        return null;
    }

    public String getString(String key) {
        try {
            String value = this.payload.getString(key);
            return value;
        } catch (JSONException je) {
            Logger.error(DTAG, "Cannot find string: " + key);
        }

        return null;
    }

    public ThinComponent init(JSONObject payload) {
        this.payload = payload;

        // The null test comes first, so validate is never run against a null payload.
        if (payload == null || !validate()) {
            String message = "Component " + getClass().toString() + " is not valid with these parameters: ";
            message += ((payload instanceof JSONObject) ? JSONObjectInstrumentation.toString(payload) : String.valueOf(payload));
            Logger.warning(DTAG, message);
        }

        return this;
    }

    // Verify that all required keys are present in the JSON component
    public boolean validate() {
        for (String key : getRequiredKeys()) {
            // Returns false at the first missing key, so true means every required key is present.
            if (!payload.has(key)) {

                Logger.warning(DTAG, "Component is missing a key");
                return false;
            }
        }

        return true;
    }
}
