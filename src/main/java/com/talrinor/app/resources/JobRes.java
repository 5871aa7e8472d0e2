/*
 * Adds the job-dispatch tile. Running it offers two choices: creating a new job in the task
 * dispatch screen, or the cache list, which only shows a no-data message. The badge and
 * notification follow the "job_current" session setting, which is read asynchronously. The status
 * constants and the cache key are static values for use by other classes.
 */
package com.talrinor.app.resources;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

import app.support.ActivityResolver;
import app.support.CrashReporter;

public class JobRes extends ResourceIntent
{
    private static final String JOB_COUNTER = "job_current";
    public static final String CACHE_LIST_KEY = "JOB_CACHE_LIST_KEY";
    public static final int STATUS_HOLD = 4;
    public static final int STATUS_PICKED_UP = 1;
    public static final int STATUS_RECEIVED = 0;
    public static final int STATUS_RETURNED = 2;
    public static final int STATUS_TOBE_RETURNED = 3;

    /**
     * Removes the cached job list stored in the session under CACHE_LIST_KEY.
     */
    public static void clearCache(ActivityHost activity)
    {
        activity.getSession().removeSession(CACHE_LIST_KEY);
    }

    @Override
    public int getLabel(){return R.string.job;}

    @Override
    public String getTag(){return "TaskDispatch";}

    @Override
    public int getIcon(){return R.drawable.ic_assignment_white_36dp;}

    @Override
    public ActionType getActionType(){return ActionType.ACTIVITY_TOP;}

    @Override
    public Class getResourceClass(){return getClass();}

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass(){return ActivityResolver.getTaskDispatchClass();}

    /**
     * Requires JobDispatchFeature, read from the site in a zone sign-in and from the user
     * otherwise, plus the base access rules.
     */
    @Override
    public boolean hasAccess()
    {
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("JobDispatchFeature") : getAsyncSession().hasFeature("JobDispatchFeature")) && super.hasAccess();
    }

    @Override
    public void onRun()
    {
        final CommonActivity context = getContextAsCommonActivity();

        final CharSequence[] items = {getText(R.string.job_create_new_set_case), getText(R.string.job_cache_list)};
        if(!context.isFinishing())
        {
            // The dialog is created before being shown so that its ListView exists and can get the
            // 1px list_divider separator.
            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_Dialog_Alert));
            builder.setTitle(R.string.choose_option_menu);
            builder.setItems(items, (dialog, item) ->
            {
                switch(item)
                {
                    case 0:
                        // The "incident" type extra tells the task dispatch screen which kind of
                        // job to create.
                        final Intent intent = new Intent(context, ActivityResolver.getTaskDispatchClass());
                        intent.putExtra("type", "incident");
                        context.startActivity(intent);
                        break;
                    case 1:
                        context.showMessage(R.string.jc_error_no_data_in_table);
                        break;
                }
            });
            AlertDialog taskDispatchDialog = builder.create();
            ListView listView = taskDispatchDialog.getListView();
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContextAsCommonActivity(), R.color.list_divider)));
            listView.setDividerHeight(1);
            listView.setHeaderDividersEnabled(true);
            taskDispatchDialog.show();
        }
    }

    @Override
    public void onNotificationClick()
    {
        Intent intent = new Intent((Context) getContext(), ActivityResolver.getTaskDispatchClass());
        getContext().startActivity(intent);
    }

    @Override
    public String getContentDescription()
    {
        return getContextAsCommonActivity().getText(R.string.job_desc).toString();
    }

    @Override
    public void updateBadge(){updateBadgeCount();}

    /**
     * The counter arrives as text through a callback. Exactly "0" clears the badge and
     * notifications. Any other value is parsed: "3" gives a badge of 3 and one plural notification
     * stamped with the current time in seconds, while "1" uses the singular text.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void updateBadgeCount()
    {
        getAsyncSession().getAsyncSessionSetting(JOB_COUNTER, "0", (text) ->
        {
            if("0".equals(text))
            {
                setBadgeCount(0);
                hideBadge();
                clearNotifications();
            }
            else
            {
                try
                {
                    // Notifications are cleared before parsing, so a value that fails to parse
                    // leaves them cleared while the badge keeps its previous state, and the error
                    // goes to the crash reporter.
                    clearNotifications();
                    final int count = Integer.parseInt(text);
                    setBadgeCount(count);
                    showBadge();
                    long date = System.currentTimeMillis() / 1000;

                    final String message;
                    if(count == 1)
                        message = getContextAsCommonActivity().getString(R.string.jc_notification_text_singular, text);
                    else
                        message = getContextAsCommonActivity().getString(R.string.jc_notification_text_plural, text);
                    addNotification(message, 100, (int) 0, 1, (int) date, count);
                }
                catch(NumberFormatException e)
                {
                    CrashReporter.reportException(e);
                }
            }
        });
    }
}
