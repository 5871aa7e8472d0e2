/*
 * Adds a web-portal entry for users who hold the admin, manager or supervisor role or the
 * dashboard permission. Running it asks the server at user/getssolinkmain for a single sign-on
 * link. The success handler reads the url attribute from the response and opens it with an
 * ACTION_VIEW intent, so whichever installed app handles that URL shows the portal.
 */
package com.talrinor.app.resources;

import android.content.Intent;
import android.net.Uri;

import com.talrinor.app.AviationComplianceStartFrmActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;

public class SsoWebLoginRes extends ResourceIntent {

    private static final String ACL_AVIATION_ACCESS_DASHBOARD = "AccessDashboardFeature";

    @Override
    public String getTag() {
        return "Checkpoint";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_checkpoint_logo;
    }

    @Override
    public int getLabel() {
        return R.string.label_checkpoint_web_portal;
    }

    @Override
    public String getContentDescription() {
        return "";
    }

    @Override
    public boolean hasAccess() {
        // Any one of the three roles or the permission is enough, but the inherited check below
        // must pass as well.
        boolean hasRole = getAsyncSession().hasRole("admin") || getAsyncSession().hasRole("manager") || getAsyncSession().hasRole("supervisor");
        boolean hasPermission = getAsyncSession().hasPermission(ACL_AVIATION_ACCESS_DASHBOARD);
        boolean validAccess = hasRole || hasPermission;
        return validAccess && super.hasAccess();
    }

	@Override
	public ActionType getActionType() {
		return ActionType.FUNCTION;
	}

	@Override
	public Class<AviationComplianceStartFrmActivity> getActivityClass() {
		return AviationComplianceStartFrmActivity.class;
	}

	@Override
	public Class getResourceClass() {
		return getClass();
	}

	@Override
    public void onRun() {

        CapiRequest request = new CapiRequest(getContextAsCommonActivity());

        // The handler is attached before sendTo so the response has somewhere to go; only the
        // default success path is overridden here.
        request.setHandler(new CapiHandler(getContextAsCommonActivity()){
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                try {
                    // If the response has no url string attribute, JSONException is thrown and
                    // only printed, so nothing opens and the user stays on the current screen.
                    String url = response.getAttributes().getString("url");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Uses the handler's own context field, which comes from CapiHandler, rather
                    // than the resource's context.
                    context.startActivity(intent);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        request.sendTo("user/getssolinkmain");
    }

}
