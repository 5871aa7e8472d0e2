/*
 * Provides the post-order entry, which opens an activity class chosen at runtime by
 * ActivityResolver, both from the menu and from a notification tap. Its badge follows the
 * "postorder_new" session counter. updateBadgeCount reads the counter asynchronously and zeroes
 * and hides the badge at "0". Otherwise it shows the count and replaces notifications with a
 * single summary. A static helper removes a cached list stored under a session-setting key.
 */
package com.talrinor.app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import app.support.ActivityResolver;
import app.support.CrashReporter;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.AsyncSession;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class PostOrderRes extends ResourceIntent{


    public static final String CACHE_LIST_KEY = "POST_CACHE_LIST_KEY";

    private static final String POSTORDER_NEW_COUNTER = "postorder_new";

    public static void clearCache(ActivityHost activityHost){
        activityHost.getSession().asyncDeleteSessionSetting(CACHE_LIST_KEY);
    }

    @Override
    public int getLabel() {
        return R.string.menu_postorder_title;
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.postorder_description).toString();
    }

    @Override
    public ActionType getActionType() {
        return ActionType.ACTIVITY_TOP;
    }

    @Override
    public int getIcon() {
        return R.drawable.fa_postorder;
    }

    /**
     * Resolved through ActivityResolver on each call, the same lookup that onNotificationClick
     * uses.
     */
    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        return ActivityResolver.getPostOrderClass();
    }


    @Override
    public Class getResourceClass() {
        return this.getClass();
    }

    @Override
    public boolean hasAccess() {
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("PostOrderFeature") :
                getAsyncSession().hasFeature("PostOrderFeature"))
                && super.hasAccess();
    }


    @Override
    public void onNotificationClick() {
        Intent i = new Intent((Context) getContext(), ActivityResolver.getPostOrderClass());
        getContext().startActivity(i);
    }


        @Override
        public void updateBadge(){
            // Unlike MessageBoardRes, no notifications are cleared before the recount; the "0"
            // branch clears them itself.
            updateBadgeCount();
        }


    @SuppressLint("StringFormatInvalid")
    @Override
    public void updateBadgeCount() {

        getAsyncSession().getAsyncSessionSetting(POSTORDER_NEW_COUNTER, "0", new AsyncSession.StringCallback() {
            @Override
            public void onValue(String val) {
                // Only the exact string "0" triggers the reset: the count is set to 0, the badge
                // hidden and notifications cleared. Any other text goes to parsing.
                if ("0".equals(val)) {
                    setBadgeCount(0);
                    hideBadge();
                    clearNotifications();
                } else {
                    try {
                        int count = Integer.parseInt(val);
                        setBadgeCount(count);
                        showBadge();
                        // Clears before adding so one summary notification reflects the latest
                        // count; for example, "5" yields the plural text.
                        clearNotifications();

                        final String text = (count == 1) ?
                                getContextAsCommonActivity().getString(R.string.alert_inbox_one_msg, val) :
                                getContextAsCommonActivity().getString(R.string.alert_inbox_multiple_msg, val);

                        // The timestamp is seconds since the epoch, narrowed to int.
                        addNotification(text, 1530, 0, 1, (int) (System.currentTimeMillis() / 1000), count);

                    } catch (NumberFormatException e) {
                        // Non-numeric counter text is reported, and the badge state is left as it
                        // was.
                        CrashReporter.reportException(e);
                    }
                }
            }
        });
    }

    @Override
    protected boolean hasAccessInBYOD() {
        return true;
    }

    @Override
    public String getTag() {
        return "Postorder";
    }
}
