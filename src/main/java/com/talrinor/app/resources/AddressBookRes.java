package com.talrinor.app.resources;

import com.talrinor.app.AddressBookActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

/**
 * Class AddressBookRes
 *
 * A resource intent for the address book feature.
 */
public class AddressBookRes extends ResourceIntent {

    /**
     * This permission is checked only when the user holds none of the listed roles.
     */
    private static final String ACL_ADDRESS_BOOK_VIEW = "address_book/view";

    /**
     * Returns the resource class associated with this ResourceIntent.
     *
     * @return  The resource class
     */
    @Override
    public Class getResourceClass() {
        return getClass ();
    }


    /**
     * Returns the action type.
     *
     * @return  The action type
     */
    @Override
    public ActionType getActionType() {
        return ActionType.ACTIVITY_TOP;
    }


    /**
     * Returns the class name of the activity.
     *
     * @return  The activity class name
     */
    @Override
    public Class<AddressBookActivity> getActivityClass() {
        return AddressBookActivity.class;
    }


    /**
     * Returns the icon resource associated with the address book feature.
     * @return  The resource Integer
     */
    @Override
    public int getIcon() {
        return R.drawable.ic_addressee;
    }


    /**
     * Returns the label reference for this ResourceIntent.
     *
     * @return  The label integer
     */
    @Override
    public int getLabel() {
        return R.string.address_book;
    }

    @Override
    protected boolean isEmergencyRes(){
        return true;
    }


    /**
     * Returns the tag for grouping of the resource.
     *
     * @return  The resource tag
     */
    @Override
    public String getTag() {
        return "AddressBook";
    }


    /**
     * Allowed for admins, managers, supervisors or users with the address book view permission.
     *
     * @return  The boolean if user allowed to view
     */
    @Override
    public boolean hasAccess() {

        // Any one of the admin, manager or supervisor roles grants access, and the view permission
        // is the fallback for everyone else.
        boolean hasAccess = getAsyncSession().hasRole ( "admin" ) || getAsyncSession().hasRole ( "manager" ) || getAsyncSession().hasRole ( "supervisor" ) || getAsyncSession ().hasPermission ( ACL_ADDRESS_BOOK_VIEW );
        // Even an allowed role is still subject to the base class checks.
        return hasAccess && super.hasAccess();
    }

    /**
     * Content Description for accessibility to provide description about the Res.
     */
    @Override
    public String getContentDescription () {
        return getContextAsCommonActivity().getText ( R.string.addresB ).toString ();
    }


    @Override
    protected boolean hasAccessPrivacyPolicy() {
        return true;
    }

}
