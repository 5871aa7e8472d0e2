/*
 * Menu entry that opens the guard scheduling page in WebViewActivity. getUrl builds the page
 * address, and hasAccess gates the entry on the scheduling feature plus the base class checks.
 */
package com.talrinor.app.resources;

import com.talrinor.app.R;
import com.talrinor.app.WebViewActivity;
import com.talrinor.app.models.ResourceIntent;

import app.support.AppUtils;

public class AccountScheduleRes extends ResourceIntent {

    @Override
    public Class getResourceClass () {
        return getClass ();
    }

    @Override
    public ResourceIntent.ActionType getActionType () {
        return ResourceIntent.ActionType.WEB_URL;
    }

    @Override
    public Class<WebViewActivity> getActivityClass () {
        return WebViewActivity.class;
    }


    @Override
    public int getLabel () { return R.string.emt_schedule; }

    @Override
    public int getIcon (){ return R.drawable.ic_calendar; }

    @Override
    public String getTag () { return "Schedule"; }


    @Override
    public boolean hasAccess () {
        boolean hasAccess;

        // When signed in to a site through a zone, the feature is looked up on the site; otherwise
        // it is looked up on the account. Either result must also pass super.hasAccess.
        if(isSignedInSiteFromZone ()){
            hasAccess = getAsyncSession ().hasSiteFeature ("PatrolGuardSchedulingFeature");
        }
        else {
            hasAccess = getAsyncSession ().hasFeature ( "PatrolGuardSchedulingFeature" );
        }
        return hasAccess && super.hasAccess ();
    }

    @Override
    public String getContentDescription () {
        return getContextAsCommonActivity ().getText ( R.string.schedule ).toString ();
    }

    @Override
    protected boolean hasAccessPrivacyPolicy () {
        return true;
    }

    @Override
    protected boolean hasAccessInBYOD () {
        return true;
    }

    @Override
    public String getUrl () {
        String accountId = getSettings ().getString ( "device_account_id" );
        // The address joins the base URL, the scheduling path, the stored device_account_id and
        // the session's API token, for example base plus
        // /scheduling/customer/mobileschedule/idaccount/5/__token/ and the token.
        return AppUtils.getBaseUrl ( getContext().getContext() ) + "/scheduling/customer/mobileschedule/idaccount/" + accountId + "/__token/" + getAsyncSession ().getApiToken ();
    }
}
