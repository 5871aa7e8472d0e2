/*
 * Action that requests the route named by its "route" key, sending the merged params, and then
 * finishes the current activity through ThinRouter.openRouteAndFinish.
 */
package app.thin.app.thin.components.app.thin.components.action;

import app.thin.ThinConstants;
import app.thin.app.thin.components.ThinRouter;

import com.talrinor.app.CommonActivity;

import org.json.JSONObject;

public class ThinExecuteAction extends ThinAction {
  public static String ROUTE = "route";

  @Override
  public String getType() {
    return ThinConstants.executeAction;
  }

  @Override
  public String[] getRequiredKeys() {
    return new String[]{"route"};
  }

  @Override
  public void onRun(CommonActivity activity, JSONObject parent_params) {
    // A null route goes to cannotRun and returns, so no request is sent.
    if (getString(ROUTE) == null) {
      cannotRun("Route is not valid");
      return;
    }
    ThinRouter.openRouteAndFinish(activity, this.getString(ROUTE), parent_params);
  }
}
