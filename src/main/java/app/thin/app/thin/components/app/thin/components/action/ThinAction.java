/*
 * Base for actions described by JSON: runAction merges the action's params into the caller's,
 * creates the concrete action from its type key through ActionType, and runs it. run records the
 * activity, then calls beforeRun, onRun and afterRun in that order. The hooks and cannotRun do
 * nothing here, so subclasses override what they need.
 */
package app.thin.app.thin.components.app.thin.components.action;

import app.thin.ActionType;
import app.thin.ThinConstants;

import components.ThinComponent;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.CommonActivity;

import java.util.Iterator;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public abstract class ThinAction extends ThinComponent {
  /**
   * Merges the action's "params" into parent_params in place, overwriting existing keys, so the
   * caller's object keeps the merged values afterwards; without one, a new object carries them.
   */
  public static void runAction(final CommonActivity activity, final JSONObject action, JSONObject parent_params)
      throws JSONException {
    // Logs the whole action object at error level before any other step.
    Logger.e(DTAG, action instanceof JSONObject ? JSONObjectInstrumentation.toString(action) : action.toString());
    if (parent_params == null) parent_params = new JSONObject();
    if (action.has("params")) {
      final JSONObject params_object = action.getJSONObject("params");
      final Iterator<String> iterator = params_object.keys();
      while (iterator.hasNext()) {
        final String key = iterator.next();
        parent_params.put(key, params_object.get(key));
      }
    }
    // A missing type key throws JSONException to the caller; when ActionType returns null, the
    // action is skipped without a message.
    final ThinAction thinAction = ActionType.getInstance(action.getString(ThinConstants.typeKey),
        action);
    if (thinAction == null) return;
    thinAction.run(activity, parent_params);
  }


  public abstract void onRun(CommonActivity activity, JSONObject parentParams);

  /**
   * Set by run before any hook, so beforeRun, onRun and afterRun can read it.
   */
  public CommonActivity activity;

  public void run(CommonActivity activity, JSONObject parentParams) {
    this.activity = activity;
    beforeRun();
    onRun(activity, parentParams);
    afterRun();
  }

  public void beforeRun() {

  }

  /**
   * Subclasses call this when a required value is missing; here it does nothing, so such failures
   * pass silently.
   */
  public void cannotRun(String msg) {

  }

  public void afterRun() {

  }
}
