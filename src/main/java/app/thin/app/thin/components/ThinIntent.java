/*
 * An Intent aimed at a given activity class that carries an optional JSON payload as a string
 * extra named "payload", which the constructor stores at once through putPayload.
 */
package app.thin.app.thin.components;

import android.content.Intent;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.CommonActivity;

import org.json.JSONObject;

@Instrumented
public class ThinIntent extends Intent {
  public ThinIntent(CommonActivity activity, Class<?> value_to_pass, JSONObject payload) {
    super(activity, value_to_pass);
    putPayload(payload);
  }

  public void putPayload(JSONObject payload) {
    // A null payload adds no extra, so the receiving activity must cope with a missing "payload"
    // key.
    if (payload == null) return;
    this.putExtra("payload", JSONObjectInstrumentation.toString(payload));
  }


}
