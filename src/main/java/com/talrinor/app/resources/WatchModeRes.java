/*
 * Adds a watch-mode entry that opens WatchModeActivity and is flagged as an emergency resource. It
 * is gated on WatchModeFeature, checked as a site feature when signed in to a site from a zone and
 * as an account feature otherwise, plus the base access rules. onRun does nothing itself, and the
 * badge is shown with a green drawable on every update.
 */
package com.talrinor.app.resources;

import com.talrinor.app.R;
import com.talrinor.app.WatchModeActivity;
import com.talrinor.app.models.ResourceIntent;

public class WatchModeRes extends ResourceIntent {

    @Override
    public int getIcon() {
        return 2131231032;
    }

    @Override
    public int getLabel() {
        return R.string.lbl_watch_mode;
    }

    @Override
    public Class getResourceClass() {
        // Returns null here; getActivityClass supplies the screen for the ACTIVITY_TOP action
        // type.
        return null;
    }

    @Override
    public String getTag() {
        return "WatchMode";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.ACTIVITY_TOP;
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.desc_watch_mode_res).toString();
    }

    @Override
    public Class<WatchModeActivity> getActivityClass() {
        return WatchModeActivity.class;
    }

    @Override
    public boolean hasAccess() {
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("WatchModeFeature") : getAsyncSession().hasFeature("WatchModeFeature"))
            && super.hasAccess();
    }

    @Override
    protected boolean hasAccessPrivacyPolicy() {
        return true;
    }

    @Override
    protected  boolean isEmergencyRes() {
        return true;
    }

    @Override
    public void onRun() {

    }

    @Override
    public void updateBadge() {
        // Sets the drawable before showing the badge, so it appears green on every update; no
        // count is set.
        setBadgeViewDrawable(R.drawable.ic_notification_green_12dp);
        showBadge();
    }

}
