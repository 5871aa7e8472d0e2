/*
 * Supplies fixed values that describe a lock-phone entry for the resource menu: a label, a lock
 * icon, the FUNCTION action type and the "Communication" tag, with an empty description and no
 * activity class.
 */
package com.talrinor.app.resources;

import com.talrinor.app.DashboardActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class LockPhoneRes extends ResourceIntent {


    @Override
    public int getLabel() {
        return R.string.lock_phone_phone;
    }

    @Override
    public String getContentDescription() {
        return "";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public int getIcon() {
        return R.drawable.fa_lock;
    }

    @Override
    public Class getResourceClass() {
        return this.getClass();
    }

    @Override
    public boolean hasAccess() {
        // Returns false outright, without checking session features or calling super.hasAccess()
        // as the other resources do.
        return false;
    }

    @Override
    public String getTag() {
        return "Communication";
    }

    @Override
    public Class<DashboardActivity> getActivityClass() {
        return null;
    }

}
