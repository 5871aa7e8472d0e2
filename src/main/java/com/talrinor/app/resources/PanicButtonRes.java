/*
 * Describes the panic-button entry, which has a siren icon and a described label. It is flagged as
 * an emergency resource, returns true for the privacy-policy hook, and opens PanicButtonActivity
 * as an ACTIVITY_TOP action. Access requires the panic-button feature, read from the site or
 * account session depending on zone sign-in, together with the base access check.
 */
package com.talrinor.app.resources;

import com.talrinor.app.PanicButtonActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class PanicButtonRes extends ResourceIntent {


    @Override
    protected boolean isEmergencyRes() {
        return true;
    }

    @Override
    protected boolean hasAccessPrivacyPolicy() {
        return true;
    }

    @Override
    public int getLabel() {
        return R.string.panic_button;
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.panic_button_description).toString();
    }

    @Override
    public ActionType getActionType() {
        // ACTIVITY_TOP is paired with the non-null activity class returned below.
        return ActionType.ACTIVITY_TOP;
    }

    @Override
    public int getIcon() {
        return R.drawable.fa_siren;
    }

    @Override
    public Class<PanicButtonActivity> getActivityClass() {
        return PanicButtonActivity.class;
    }

    @Override
    public Class getResourceClass() {
        return this.getClass();
    }

    @Override
    public boolean hasAccess() {
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("PanicButtonFeature") :
                getAsyncSession().hasFeature("PanicButtonFeature"))
                && super.hasAccess();
    }

    @Override
    public String getTag() {
        return "Panic button";
    }
}
