/*
 * Provides the lone-worker entry of the resource menu, which shows a two-item dialog when run.
 * Access depends on a lone-worker feature flag read from either the site or the account session.
 * The first item calls the static signalPresence, which posts to the lone-worker log endpoint and,
 * on success, shows a toast and runs a callback. The second item opens the lone-worker list
 * screen.
 */
package com.talrinor.app.resources;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.LoneWorkerListActivity;
import com.talrinor.app.R;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.models.ResourceIntent;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

public class LoneWorkerRes extends ResourceIntent {

    public LoneWorkerRes() {

    }

    /**
     * This and the privacy-policy hook below override base-class flags and return true
     * unconditionally.
     */
    @Override
    protected boolean isEmergencyRes() {
        return true;
    }

    @Override
    protected boolean hasAccessPrivacyPolicy() {
        return true;
    }


    @Override
    public int getLabel() {
        return R.string.lone_worker;
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.lone_worker_description).toString();
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public int getIcon() {
        return R.drawable.fa_loneworker;
    }

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        return (Class<T>) LoneWorkerListActivity.class;
    }

    @Override
    public Class getResourceClass() {
        return this.getClass();
    }

    @Override
    public boolean hasAccess() {
        // Chooses which feature set to check. If signed into a site from a zone, it checks the
        // site feature. Otherwise it checks the account-level feature when there is no account
        // zone, and the site feature again when there is one. The result is then ANDed with the
        // base check.
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("LoneWorkerMobileSiteFeature") :
                (!SiteHelper.hasAccountZone(getContext()) ?
                        getAsyncSession().hasFeature("LoneWorkerMobileSiteFeature") : getAsyncSession().hasSiteFeature("LoneWorkerMobileSiteFeature")))
                && super.hasAccess();
    }

    @Override
    public String getTag() {
        return "Report";
    }

    @Override
    public void onRun() {
        final CommonActivity runActivity = getContextAsCommonActivity();
        final CharSequence[] menuList = new CharSequence[]{
                getText(R.string.lone_worker_work),
                getText(R.string.lone_worker_list),
        };

        // Skips the dialog when the activity is finishing, because showing a dialog on a closing
        // window can fail.
        if (!runActivity.isFinishing()) {
           AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(runActivity, R.style.PopupDialogTheme));
            builder.setTitle(R.string.menu);
            builder.setItems(menuList,
                    (dialog, which) -> {
                        // The which index follows menuList order: 0 signals presence and 1 opens
                        // the list, so reordering the array means renumbering these cases.
                        switch (which) {
                            case 0:
                                // Passes an empty callback rather than null because signalPresence
                                // runs its callback unconditionally on success.
                                signalPresence(getContextAsCommonActivity(), () -> {
                                });
                                break;
                            case 1:
                                runActivity.startActivity(new Intent(runActivity, LoneWorkerListActivity.class));
                                break;
                        }
                    });
            AlertDialog alert = builder.create();

            // Styles the item list with a one-pixel translucent grey divider between create() and
            // show().
            ListView listView = alert.getListView();
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContextAsCommonActivity(), R.color.trans_pale_grey)));
            listView.setDividerHeight(1);
            listView.setHeaderDividersEnabled(true);

            alert.show();
        }
    }



    /**
     * clearCache below deletes the session setting stored under this key.
     */
    public static final String CACHE_LIST_KEY = "LW_RES";
    public static final String JOB_COUNTER = "job_current";

    public static final int STATUS_RECEIVED = 0;
    public static final int STATUS_PICKED_UP = 1;
    public static final int STATUS_RETURNED = 2;
    public static final int STATUS_TOBE_RETURNED = 3;
    public static final int STATUS_HOLD = 4;

    public static void clearCache(ActivityHost activityHost){
        activityHost.getSession().asyncDeleteSessionSetting(CACHE_LIST_KEY);
    }

    /**
     * Sets only an endpoint with no payload and overrides only the default success hook; callback
     * must be non-null.
     */
    public static void signalPresence(CommonActivity activity, Runnable callback) {
        CapiRequest capiRequest = new CapiRequest(activity);
        capiRequest.setHandler(new CapiHandler(activity) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                ((CommonActivity)context).showToast(R.string.signal_presence_done);
                callback.run();
            }
        });
        capiRequest.setEndpoint("loneworker/mobilelog");
        capiRequest.send();
    }
}
