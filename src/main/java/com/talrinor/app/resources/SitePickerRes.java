/*
 * Adds the site picker as an activity-type resource, supplying SitesPickerList as the screen to
 * open. It is limited to accounts that have a zone, with an extra BYOD rule on the
 * change_site_is_zone setting.
 */
package com.talrinor.app.resources;

import android.text.TextUtils;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.SitesPickerList;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.models.ResourceIntent;

public class SitePickerRes extends ResourceIntent {

    @Override
    public String getTag() {
        return "Sites";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_my_sites;
    }

    @Override
    public int getLabel() {
        return R.string.choose_site;
    }

        @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.site_picker_instructions).toString();
    }

    @Override
    public boolean hasAccess() {
        // Without an account zone the entry is hidden, whatever the inherited check says.
        boolean isZone = SiteHelper.hasAccountZone(getContextAsCommonActivity());
        return isZone  && super.hasAccess();
    }

	@Override
	public ActionType getActionType() {
		return ActionType.ACTIVITY_TOP;
	}

	@Override
	public <T extends CommonActivity> Class<T> getActivityClass() {
		// Unchecked cast to the caller's type parameter; callers receive SitesPickerList whatever
		// T they ask for.
		return (Class<T>) SitesPickerList.class;
	}

	@Override
	public Class getResourceClass() {
		return getClass();
	}

	@Override
	protected boolean hasAccessInBYOD() {
		String changeSiteIsZone = getAsyncSession().getSetting("change_site_is_zone");
		// On top of the inherited BYOD check, change_site_is_zone must not equal "false". A
		// missing value passes, and TextUtils.equals tolerates null on either side.
		return  super.hasAccessInBYOD() && (changeSiteIsZone == null || !TextUtils.equals(changeSiteIsZone, "false"));
	}

	@Override
	protected boolean hasAccessPrivacyPolicy() {
    	return true;
	}

}
