/*
 * Builds the run-sheet entry of the resource menu. Its label and access depend on whether the user
 * is signed into a site from a zone. When run, it opens either the job list of the started run
 * sheet or the run-sheet picker. Access combines a run-sheet feature check, a BYOD-only test of
 * the change_site_is_zone setting, and the inherited access check. The badge shows
 * RunsheetHelper's progress count and stays visible only while the helper reports a package. Of
 * the constants, this class itself reads only FEATURE_RUNSHEET, HAS_RUNSHEET and
 * STARTED_RUNSHEET_ID.
 */
package com.talrinor.app.resources;

import android.content.Intent;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.RunsheetHelper;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.models.ResourceIntent;

import app.support.ActivityResolver;

public class RunSheetRes extends ResourceIntent {

    public static final String PERMISSION_CAN_REQUEST_REASSIGN = "mobileplus/request-reassign-from-mobile";
    public static final String PERMISSION_CAN_FORCE_REASSIGN = "mobileplus/reassign-from-mobile";
    public static final String PERMISSION_CONVERT_TO_SITE_TASK = "mobileplus/convert-runshet-events-to-site-tasks";
    public static final String PERMISSION_PAUSE_RUNSHEET = "mobileplus/pause-resume-runsheets";

    public static final String FEATURE_ROUTE_OPTIMIZATION = "RunsheetRouteOptimizationFeature";
    private static final String FEATURE_RUNSHEET = "MobilePlusRunsheetFeature";
    public static final String HAS_RUNSHEET = "HAS_RUN_SHEET";
    public static final String RUNSHEET_STATUS_ID = "runsheet_status_id";
    public static final int RUNSHEET_PAUSE_STATUS_ID = 5;
    @Override
    public String getTag() {
        return "RunSheet";
    }

    public static final String PAUSE_RUNSHEET_FORM = "pauseRunsheet";
    public static final String SITE_TASKS_VIEW = "SITE_TASKS_VIEW";
    public static final String RUNSHEET_TAB_ACTIVE = "RUNSHEET_TAB_ACTIVE";
    public static final String RUNSHEET_TASKS_VIEW = "RUNSHEET_TASKS_VIEW";
    public static final String STARTED_RUNSHEET_ID = "STARTED_RUNSHEET_ID";
    public static final String RUNSHEET_PACKAGE = "RUN_SHEET_PACKAGE";
    public static final String RUNSHEET_CURRENT_FORM_PACKAGE = "RUN_SHEET_CURRENT_FORM_PACKAGE";
    public static final String RUNSHEET_CURRENT_ITEM = "RUN_SHEET_CURRENT_ITEM";
    public static final String RUNSHEET_SESSION_ID = "runsheet_session_id";
    public static final String IN_RUNSHEET_SITE_TASKS = "IN_RUNSHEET_SITE_TASKS";
    public static final String RUNSHEET_SITE_TASK_CONVERT_API = "Runsheetmobile/convertRunsheetItemToSiteTaskForm";
    public static final String RUNSHEET_CANCEL_SITE_TASK_CONVERSION_API = "runsheetmobile/cancelsitetaskconversion";

    @Override
    public int getIcon() {
        return R.drawable.ic_package;
    }

    @Override
    public int getLabel() {
    	// A zone sign-in with no run sheet gets the site-tasks label; every other case, including
    	// a sign-in not from a zone, gets the run-sheet label.
    	if (isSignedInSiteFromZone() && !RunsheetHelper.hasRunSheet(getContext())) {
    		return R.string.label_site_tasks;
		} else {
			return R.string.label_run_sheet;
		}
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.list_swipe_up_down).toString();
    }

    @Override
    public boolean hasAccess() {
		boolean hasAccess;
		// For zone sign-ins the feature is looked up on the site; otherwise the account must have
		// the feature and the account must also have a zone.
		if (isSignedInSiteFromZone()) {
			hasAccess = getAsyncSession().hasSiteFeature(FEATURE_RUNSHEET);
		} else {
			hasAccess = getAsyncSession().hasFeature(FEATURE_RUNSHEET) && SiteHelper.hasAccountZone(getContext());

		}

		if (getSettings().isByod()){
			// In BYOD mode, access also needs the BYOD check and a change_site_is_zone value other
			// than the exact string "false". A missing (null) value passes, and "FALSE" passes
			// too, since equals is case-sensitive.
			hasAccess = hasAccess && hasAccessInBYOD() && (getAsyncSession().getSetting("change_site_is_zone") == null || !getAsyncSession().getSetting("change_site_is_zone").equals("false"));
		}

        // The inherited check is applied last, so it can only narrow the access worked out above.
        return hasAccess && super.hasAccess();
    }

	@Override
	public <T extends CommonActivity> Class<T> getActivityClass() {
		return null;
	}

	@Override
	public Class<?> getResourceClass() {
		return null;
	}


	@Override
	public ActionType getActionType() {
		return ActionType.FUNCTION;
	}

    @Override
    public void onRun() {

		// Only the presence of the HAS_RUNSHEET key decides this branch; its stored value is not
		// read.
		if (getAsyncSession().hasSettingKey(HAS_RUNSHEET)){
			Intent intent = new Intent(getContext().getContext(), ActivityResolver.getRunsheetJobListClass());
			// The job list is started inside the callback, after the started run-sheet id has been
			// read with null as the default. The intent therefore carries whatever id arrives, and
			// the screen opens only once the value is delivered.
			getAsyncSession().getAsyncSessionSetting(STARTED_RUNSHEET_ID, null, (String s) -> {
					intent.putExtra("runsheet_id", s);
					intent.putExtra("is_initial", false);
					getContext().startActivity(intent);
			});
		} else {
			// With no run sheet key, the user is sent to the picker instead.
			Intent intent = new Intent(getContext().getContext(), ActivityResolver.getRunsheetPickerClass());
			getContext().startActivity(intent);
		}

    }

    @Override
    public void onNotificationClick() {

    }

    @Override
    public void updateBadge() {
    	// Without a run sheet the badge is hidden and no helper is built.
    	if(!RunsheetHelper.hasRunSheet(getContextAsCommonActivity())){
    		hideBadge();
    		return;
		}
		RunsheetHelper helper = new RunsheetHelper(getContextAsCommonActivity());

		int badgeCount = helper.getProgressCount();
		setBadgeCount(badgeCount);
		showBadge();

  		// The count has already been set and shown above; this package check decides the final
  		// visibility, so the badge ends up hidden whenever the helper reports no package.
  		if(helper.getHasPackage()){
  			showBadge();
		}else {
  			hideBadge();
		}
    }
}
