/*
 * Adds an emergency-contacts tile that opens EmergencyContactActivity. It is flagged as an
 * emergency resource and is shown only when the EmergencyContactsFeature flag is on.
 */
package com.talrinor.app.resources;

import com.talrinor.app.EmergencyContactActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class EmergencyContactsRes extends ResourceIntent
{
    public static final String EMERGENCY_CONTACTS_PACKAGE = "EMERGENCY_CONTACTS_PACKAGE";

    @Override
    protected boolean isEmergencyRes(){return true;}

    @Override
    protected boolean hasAccessPrivacyPolicy(){return true;}

    @Override
    public int getLabel(){return R.string.emergency_contacts;}

    @Override
    public String getTag(){return "Emergency";}

    @Override
    public int getIcon(){return R.drawable.ic_perm_phone_msg_black_36dp;}

    @Override
    public Class getResourceClass(){return null;}

    @Override
    public ActionType getActionType(){return ActionType.ACTIVITY_TOP;}

    @Override
    public Class<EmergencyContactActivity> getActivityClass(){return EmergencyContactActivity.class;}

    /**
     * In a zone sign-in the site's flag is checked, otherwise the user's flag, and the base
     * class's access rules must also pass.
     */
    @Override
    public boolean hasAccess()
    {
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("EmergencyContactsFeature") : getAsyncSession().hasFeature("EmergencyContactsFeature")) && super.hasAccess();
    }

    @Override
    public String getContentDescription()
    {
        return getContextAsCommonActivity().getText(R.string.emergency_contacts_desc).toString();
    }
}
