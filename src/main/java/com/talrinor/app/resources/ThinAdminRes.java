/*
 * Adds the thin-app admin screen as an activity-type resource, supplying ThinAppActivity as the
 * screen. It is available only when the account has the thin-admin feature and the permission to
 * show it in the guard tour, and the inherited check passes.
 */
package com.talrinor.app.resources;

import app.thin.app.thin.activity.ThinAppActivity;

import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class ThinAdminRes extends ResourceIntent {


    private static final String ACL_SHOW_THIN_ADMIN = "thinadmin/show_thin_admin_in_guard_tour";
    private static final String FEATURE_THIN_ADMIN = "ThinAdminFeature";

    @Override
    public String getTag() {
        return "ThinAdmin";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_manual;
    }

    @Override
    public int getLabel() {
        return R.string.show_thin_app;
    }

    @Override
    public String getContentDescription() {
        return "";
    }

    @Override
    public boolean hasAccess() {
        boolean hasMetas = getAsyncSession().hasFeature(FEATURE_THIN_ADMIN);
        boolean hasPermission = getAsyncSession().hasPermission(ACL_SHOW_THIN_ADMIN);
        // All three conditions must hold. The feature and permission lookups both run before this
        // line, even when the first one is false.
        return hasMetas && hasPermission && super.hasAccess();
    }

	@Override
	public ActionType getActionType() {
		return ActionType.ACTIVITY_TOP;
	}

	@Override
	public Class<ThinAppActivity> getActivityClass() {
		return ThinAppActivity.class;
	}

	@Override
	public Class getResourceClass() {
		return null;
	}
}
