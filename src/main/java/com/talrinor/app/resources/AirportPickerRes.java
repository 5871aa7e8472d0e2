package com.talrinor.app.resources;

import com.talrinor.app.AiportPickerList;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.models.ResourceIntent;

/**
 * Opens the airport picker list and is shown only when the account has a zone.
 */
public class AirportPickerRes extends ResourceIntent {

    @Override
    public Class getResourceClass () {
        return getClass();
    }

    @Override
    public ActionType getActionType () { return ActionType.ACTIVITY_TOP; }

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass () {
        // The cast is unchecked, because generics are erased at runtime, so the caller's T is not
        // verified here.
        return (Class<T>) AiportPickerList.class;
    }

    @Override
    public int getLabel () { return R.string.airports; }

    @Override
    public int getIcon (){ return R.drawable.ic_airport; }


    /**
     * Returns the tag that categorizes the ResourceIntent
     * @return The tag of the ResourceIntent
     */
    @Override
    public String getTag() {

        return "Sites";
    }

    /**
     * Renders the content description for accessibility to provide description about the Res.
     * @return The content description
     */
    @Override
    public String getContentDescription () {
        return getContextAsCommonActivity().getText ( R.string.airport ).toString ();
    }

    /**
     * Returns true if resource is visible to user
     *
     * @return the boolean if resource can be seen by the user
     */
    @Override
    public boolean hasAccess () {

        // There is no feature or permission check. Access depends only on the account zone and the
        // base class checks.
        boolean hasAccess = SiteHelper.hasAccountZone ( getContextAsCommonActivity () );
        return hasAccess && super.hasAccess ();
    }
}
