/*
 * Describes the quick-position entry, which opens PositionPickerList as an ACTIVITY_TOP action
 * with a target icon and a described label. Access needs the position-picker feature, read from
 * the site session when signed in from a zone and from the account otherwise, plus the base check.
 */
package com.talrinor.app.resources;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.PositionPickerList;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class PositionPickerRes extends ResourceIntent {

    @Override
    public int getLabel() {
        return R.string.quick_position;
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.quick_position_description).toString();
    }

    @Override
    public ActionType getActionType() {
        return ActionType.ACTIVITY_TOP;
    }

    @Override
    public int getIcon() {
        return R.drawable.fa_target;
    }

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        // Makes an unchecked cast of PositionPickerList.class to whatever type parameter T the
        // caller expects.
        return (Class<T>) PositionPickerList.class;
    }

    @Override
    public Class getResourceClass() {
        return this.getClass();
    }

    @Override
    public boolean hasAccess() {
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("PositionPickerFeature") :
                getAsyncSession().hasFeature("PositionPickerFeature"))
                && super.hasAccess();
    }

    @Override
    public String getTag() {
        return "position";
    }
}
