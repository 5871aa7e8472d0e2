/*
 * Builds the site-tasks entry. Access needs the site-tasks feature, and the badge and notification
 * follow a stored count of tasks not completed. When run, or when its notification is clicked, it
 * opens the site-tasks fragment activity. The public constants and enums hold JSON field names,
 * API parameters, remote event names, permission strings, and filter, status and state values for
 * other classes to use. This class itself reads only FEATURE_SITE_TASKS and SITE_TASKS_COUNTER.
 */
package com.talrinor.app.resources;

import android.content.Intent;

import com.talrinor.app.AsyncSession;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.fragmentdesign.sitetasksfragment.SiteTasksFragmentActivity;
import com.talrinor.app.models.ResourceIntent;

import app.support.CrashReporter;

public class SiteTasksRes extends ResourceIntent {

    public static final String SITE_TASK_SELECTED_FILTER = "SITE_TASK_SELECTED_FILTER";
    public static final String SITE_TASK_SITE_TASKS = "site-tasks";
    public static final String SITE_TASK_SESSION = "session";

    public static final String REMOTE_SITE_TASK_OFFER_TASK = "EntitySiteTaskOccurrencesOffer";
    public static final String REMOTE_SITE_TASK_ACCEPT_TASK = "EntitySiteTaskOccurrencesAccept";
    public static final String REMOTE_SITE_TASK_DECLINE_TASK = "EntitySiteTaskOccurrencesDecline";
    public static final String REMOTE_SITE_TASK_AUTO_DECLINE_TASK = "EntitySiteTaskOccurrencesAutoDecline";

    public static final String SITE_TASK_ID = "id";
    public static final String SITE_TASK_STARTED_ON = "startedOn";
    public static final String SITE_TASK_DURATION_MINUTES = "durationMinutes";

	public static final String SITE_TASKS_TYPE_ONE_TIME = "ONE_TIME";
	public static final String SITE_TASKS_TYPE_RECURRING = "RECURRING";
	public static final String SITE_TASKS_TYPE_ADHOC = "ADHOC";

    public static final String SITE_TASK_TASK_TYPE = "taskType";
    public static final String SITE_TASK_TASK_TYPE_NAME = "name";

    public static final String SITE_TASK_RANGE_START_TIME = "rangeStartTime";
    public static final String SITE_TASK_RANGE_END_TIME = "rangeEndTime";
    public static final String SITE_TASK_DESCRIPTION_START_TIME = "startTime";
    public static final String SITE_TASK_DESCRIPTION_END_TIME = "endTime";

    public static final String SITE_TASK_TASK_STATUS = "status";

    public static final String SITE_TASKS_LIST_TYPE = "list_type";
    public static final String SITE_TASKS_LIST_TYPE_HEADER = "HEADER";
    public static final String SITE_TASKS_LIST_TYPE_CHILD = "CHILD";

    public static final String SITE_TASK_CURRENT_ITEM = "SITE_TASK_CURRENT_ITEM";

    public static final String SITE_TASK_TYPE = "type";
    public static final String SITE_TASK_OCCURRENCE_ID = "siteTaskOccurrence.id";
    /**
     * Shares the value "id" with SITE_TASK_ID and SITE_TASK_ACTION_ID, just as SITE_TASK_API_CALL
     * and SITE_TASK_ACTION_API_CALL share "apicall", so as map keys they address the same entry.
     */
    public static final String SITE_TASK_SCHEDULE_ID = "id";

    public static final String SITE_TASK_API_CALL = "apicall";
    public static final String SITE_TASK_API_INCLUDE = "include[]";
    public static final String SITE_TASK_API_INCLUDE_ASSET_TYPE = "taskSiteInstruction.siteTaskAssets.type";
    public static final String SITE_TASK_DESCRIPTION_JOB_TYPE = "description.jobType";

    public static final String SITE_TASK_ACTION_API_CALL = "apicall";
    public static final String SITE_TASK_ACTION_API = "API";
    public static final String SITE_TASK_ACTION_REMOTE = "REMOTE-REPORT-FORM";
    public static final String SITE_TASK_ACTION_TYPE = "type";
    public static final String SITE_TASK_ACTION_ID = "id";
    public static final String SITE_TASK_ACTION_TITLE = "title";
    public static final String SITE_TASK_ACTION_FIELDS = "fields";
    public static final String SITE_TASK_OFFERED_BY_NAME = "offeredBy.name";
    public static final String SITE_TASK_POSITION = "position";
    public static final String SITE_TASK_POSITION_PARAM = "assignedToMeOrInPosition";

    public enum SiteTaskFilter {
        MY_TASK,
        ADHOC_TASK,
        ALL_TASK
    }

    public enum SiteTaskOpenState {
        CLOSED,
        OPEN
    }

    public enum SiteTaskStatus {
        SCHEDULED,
        IN_PROGRESS,
        COMPLETED,
        INCOMPLETE,
        MISSED,
        CANCELLED,
        PENDING,
        CONVERTING
    }
    public enum CheckInState {
        CHECKED_IN,
        CHECKED_OUT
    }

    public static final String PERMISSION_CREATE_SITE_TASK = "siteTaskModule:create";
    public static final String PERMISSION_EDIT_SITE_TASK = "siteTaskModule:edit";
    public static final String PERMISSION_ASSIGN_SITE_TASK = "siteTaskModule:assign";

    private static final String FEATURE_SITE_TASKS = "SiteTaskSiteFeature";

    @Override
    public String getTag() {
        return "SiteTasks";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_site_tasks;
    }

    @Override
    public int getLabel() {
        return R.string.label_site_tasks;
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.label_site_tasks).toString();
    }

    @Override
    public boolean hasAccess() {
        boolean hasClientFeature, hasFeature;

        // The site feature is checked first because, on a BYOD device, it alone grants the
        // feature.
        hasClientFeature = getAsyncSession().hasSiteFeature(FEATURE_SITE_TASKS);

        // A site feature on a non-BYOD device does not count: there, and whenever the site feature
        // is absent, the account feature alone decides. Example: site feature on but not BYOD
        // gives access only if the account also has the feature.
        if (hasClientFeature && getSettings().isByod()){
            hasFeature = true;
		} else {
			hasFeature = getAsyncSession().hasFeature(FEATURE_SITE_TASKS);
		}

        // The inherited check is applied last and can only narrow the result.
        return hasFeature && super.hasAccess();

    }

	@Override
	public <T extends CommonActivity> Class<T> getActivityClass() {
		return null;
	}

	@Override
	public Class<?> getResourceClass() {
		return getClass();
	}


	@Override
	public ActionType getActionType() {
		return ActionType.FUNCTION;
	}

	@Override
    public void onRun() {
        Intent intent = new Intent(getContext().getContext(), SiteTasksFragmentActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onNotificationClick() {
        // A notification click behaves exactly like choosing the entry from the menu.
        onRun();
    }

    /**
     * Session-setting key whose value is the count of not-completed site tasks, stored as a
     * string.
     */
    private static final String SITE_TASKS_COUNTER = "site_tasks_not_completed";
    @Override
    public void updateBadge() {

        // The count is read asynchronously with "0" as the default, so the badge and notification
        // change inside the callback, not by the time updateBadge returns.
        getAsyncSession().getAsyncSessionSetting(SITE_TASKS_COUNTER, "0", new AsyncSession.StringCallback() {
            @Override
            public void onValue(String value) {
                // Only the exact string "0" takes this branch. A value such as "00" goes to
                // parsing, becomes 0, and gets a shown badge of 0 and a plural notification.
                if("0".equals(value)){
                    setBadgeCount(0);
                    hideBadge();
                    // Clearing notifications may throw here; the exception is reported and the
                    // badge stays hidden.
                    try {
                        clearNotifications();
                    }catch (Exception e){
                        CrashReporter.reportException(e);
                    }
                }else{
                    try{
                        // A non-numeric value throws before anything changes, so the badge and
                        // notifications keep their previous state and only the error is reported.
                        int counter = Integer.parseInt(value);
                        setBadgeCount(counter);
                        showBadge();

                        // The previous notification is removed before the current count is posted.
                        clearNotifications();
                        // Exactly 1 uses the singular string. Any other parsed count, negatives
                        // included, uses the plural string formatted with the raw text; for
                        // example, "3" yields the plural message with 3.
                        String text = counter == 1 ? getContextAsCommonActivity().getString(R.string.site_task_incomplete_singular):getContextAsCommonActivity().getString(R.string.site_task_incomplete_plural,value);
                        // The timestamp argument is the current time in whole epoch seconds,
                        // narrowed to int; the parsed count is passed last.
                        addNotification(text,1531,0,1,(int)(System.currentTimeMillis()/1000), counter);
                    }catch (NumberFormatException e){
                        CrashReporter.reportException(e);
                    }
                }
            }
        });
    }

}
