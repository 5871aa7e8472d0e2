/*
 * Action that navigates to the route named by its "route" key, sending the merged params with the
 * route request through ThinRouter.navigateWithData.
 */
package app.thin.app.thin.components.app.thin.components.action;

import app.thin.ThinConstants;
import app.thin.app.thin.components.ThinRouter;

import com.talrinor.app.CommonActivity;

import org.json.JSONObject;

public class ThinFollowAction extends ThinAction {
  public static String ROUTE = "route";

  @Override
  public String getType() {
    return ThinConstants.followAction;
  }

  @Override
  public String[] getRequiredKeys() {
    return new String[]{"route"};
  }

  @Override
  public void onRun(CommonActivity activity, JSONObject parent_params) {
    // Without a route it reports through cannotRun and stops before any request.
    if (getString(ROUTE) == null) {
      cannotRun("Route is not valid");
      return;
    }

    ThinRouter.navigateWithData(activity, this.getString(ROUTE), parent_params);
  }
}
