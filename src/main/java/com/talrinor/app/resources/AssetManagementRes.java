/*
 * Adds the asset management entry to the resource list. It decides from site features and
 * permission strings whether the entry appears, builds an action sheet of asset actions when run,
 * and keeps a badge and notification for pending assets in step with a session setting. Permission
 * checks all go through getAsyncSession().hasPermission, and the menu items they gate either
 * launch AssetList, AssetForm or ScheduledServicesList or send requests through CapiRequest. Asset
 * downloads go through the AssetSyncManager returned by attach: the menus start them and
 * onActivityStopped stops them.
 */
package com.talrinor.app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.assetmanagement.AssetForm;
import com.talrinor.app.assetmanagement.AssetList;
import com.talrinor.app.assetmanagement.AssetSyncManager;
import com.talrinor.app.assetmanagement.ScheduledServicesList;
import com.talrinor.app.assetmanagement.SyncState;
import com.talrinor.app.models.ResourceIntent;

import app.support.AppUtils;
import app.support.CrashReporter;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.ui.ActionSheet;

import logging.Logger;

import requests.RequestBuilder;

import com.talrinor.app.barcode.BarcodeScanner;

public class AssetManagementRes extends ResourceIntent {

    /**
     * Intent extra key under which AssetList receives a SyncState value; the menu items and the
     * notification click both set it.
     */
    public static final String ASSETS_TYPE_TAG = "assets_type";

    /**
     * Permission strings passed to hasPermission; admin and manage each grant every can-check
     * below, except in canCreatePendingAssetOnly, where holding either makes the result false.
     */
    public static final String ACL_ASSETS_CREATE = "assets/asset/create";
    public static final String ACL_ASSETS_GET_PAYLOAD = "assets/getassetpayload";
    public static final String ACL_ASSETS_CREATE_ADHOC_ASSET = "assets/asset/assign/service/schedule";
    public static final String ACL_ASSETS_CREATE_AS_PENDING = "assets/asset/create/as/pending";
    private static final String ACL_ASSETS_CREATE_PENDING = "assets/asset/create/pending";
    public static final String ACL_ASSETS_MANAGE = "assets/manage";
    public static final String ACL_ASSET_MANAGEMENT_ADMIN = "assets/admin";
    private static final String ACL_ASSETS_VIEW_REPORTS = "assets/reports/view";
    public static final String ACL_ASSETS_PERFORM_MANUAL = "assets/services/perform/manualmobile";
    public static final String ACL_ASSETS_PERFORM_SCAN = "assets/services/perform/mobile";
    public static final String ACL_ASSETS_VIEW_ASSETS = "assets/asset/view";
    public static final String ACL_ASSET_EDIT = "assets/asset/edit";
    public static final String ACL_ASSET_MANAGEMENT_EDIT_LIMITED = "assets/asset/edit/limited";

    /**
     * Session setting that holds the pending count as a string; its default "0" hides the badge.
     */
    private static final String ASSET_MANAGEMENT_COUNTER_PENDING = "pending_assets";

    /**
     * Request code shared by the result task and the scanner start in startScanner, so the scan
     * result reaches the task registered under it.
     */
    private static final int SCAN_CHECKPOINT_ID = 8292802;

    @Override
    public int getIcon() {
        return R.drawable.media_articles_section_icon;
    }

    @Override
    public int getLabel() {
        return R.string.assets_title;
    }

    @Override
    public String getTag() {
        return "Asset Management";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public Class getResourceClass() {
        return getClass();
    }

    @Override
    public boolean hasAccess() {
        // When signed in to a site from a zone, only the site feature is checked; otherwise site
        // mode must be off and the account feature present. Either way at least one permission
        // from canViewAssetManagement is needed, and the parent's own check must also pass.
        boolean featureAccess = isSignedInSiteFromZone()
                ? getAsyncSession().hasSiteFeature("AssetManagementFeature") && canViewAssetManagement()
                : !SiteHelper.isSiteMode(getContext())
                        && getAsyncSession().hasFeature("AssetManagementFeature")
                        && canViewAssetManagement();
        return featureAccess && super.hasAccess();
    }

    @Override
    public void onActivityReady(Bundle b) {
        // The download prompt appears only when this setting reads exactly "ON", the stored totals
        // show assets still missing, and no download is already running; a null setting skips it.
        String syncState = getAsyncSession().getSettingOr("timeclock_status", null);

        if ( syncState !=null && syncState.equals("ON") && hasRemainingAssetsToDownload()) {

            if (!AssetSyncManager.attach(getAsyncSession(), getContextAsCommonActivity()).isDownloading()){
                displayDownloadAssetsMenu();
            }
        }
    }

    @Override
    public void onNotificationClick() {
        // Tapping the pending-assets notification opens the list filtered to pending assets.
        final Context ctx = getContext().getContext();
        Intent intent = new Intent(ctx, AssetList.class);
        intent.putExtra(ASSETS_TYPE_TAG, SyncState.PENDING.value);
        ctx.startActivity(intent);
    }

    @Override
    public String getContentDescription() {
        final CommonActivity activity = getContextAsCommonActivity();
        final CharSequence descriptionText = activity.getText(R.string.content_desc_asset_mgmt);
        return descriptionText.toString();
    }

    @Override
    public void updateBadge(){

        // Clears first and then recounts, so the notification follows the latest pending count.
        clearNotifications();
        updateBadgeCount();
    }

    @Override
    public void onActivityStopped() {
        // Stops any download running through the sync manager when the activity stops.
        AssetSyncManager.attach(getAsyncSession(), getContextAsCommonActivity()).stopDownload();
    }
    @SuppressLint("StringFormatInvalid")
    @Override
    public void updateBadgeCount() {

        // The value arrives in a callback. "0" hides the badge, and "0" is also the default when
        // the setting is unset. Any other number sets the badge and adds one notification: "3"
        // gives badge 3 and the plural text, "1" gives the singular text.
        getAsyncSession().getAsyncSessionSetting(ASSET_MANAGEMENT_COUNTER_PENDING,"0", value -> {
            if("0".equals(value)){
                hideBadge();
            } else {
                try {
                    int badgeCount = Integer.parseInt(value);
                    setBadgeCount(badgeCount);

                    showBadge();

                    // Cleared again here, right before adding, because the callback runs later
                    // than the clear in updateBadge.
                    clearNotifications();

                    // The timestamp is seconds since the epoch, cast to int.
                    addNotification((badgeCount==1 ? getContextAsCommonActivity().getString(R.string.asset_list_notification_actions_single, value )
                                    : getContextAsCommonActivity().getString(R.string.asset_list_notification_actions_plural, value)),
                            1930,0,1,(int) (System.currentTimeMillis() / 1000), badgeCount);


                } catch (NumberFormatException nfe){
                    // A non-numeric value is reported and leaves the badge as it was.
                    CrashReporter.reportException(nfe);
                }
            }
        });

    }

    @Override
    public <T extends CommonActivity>Class<T> getActivityClass(){
        // No activity class here; onRun shows the action sheet instead.
        return null;
    }

    @Override
    protected void onRun() {
        displayAssetResMenu();
    }

    private ActionSheet getDownloadAssetsMenu(){
        // Prompt shown by onActivityReady: the yes item starts the asset download, and the no item
        // does nothing.
        ActionSheet actionSheet = new ActionSheet((CommonActivity)getContextAsCommonActivity());

        actionSheet.setTitle(getString(R.string.asset_download_modal_text));

        actionSheet.addItem(getText(R.string.asset_download_modal_yes_option),new Runnable() {
            @Override
            public void run() {
                AssetSyncManager.attach(getAsyncSession(), getContextAsCommonActivity()).startDownload();
            }
        });

        actionSheet.addItem(getText(R.string.asset_download_modal_no_option),new Runnable() {
            @Override
            public void run() {}
        });
        return actionSheet;
    }

    private void displayDownloadAssetsMenu(){
        getDownloadAssetsMenu().show();
    }

    /**
     * Any one of these eight permissions is enough for hasAccess to show the entry.
     */
    private boolean canViewAssetManagement() {
        return getAsyncSession().hasPermission(ACL_ASSET_MANAGEMENT_ADMIN) ||
                getAsyncSession().hasPermission(ACL_ASSETS_MANAGE) ||
                getAsyncSession().hasPermission(ACL_ASSET_EDIT) ||
                getAsyncSession().hasPermission(ACL_ASSETS_CREATE_PENDING) ||
                getAsyncSession().hasPermission(ACL_ASSETS_CREATE) ||
                getAsyncSession().hasPermission(ACL_ASSETS_VIEW_ASSETS) ||
                getAsyncSession().hasPermission(ACL_ASSETS_PERFORM_MANUAL) ||
                getAsyncSession().hasPermission(ACL_ASSETS_VIEW_REPORTS);
    }

    public boolean canEditAsset() {
        return getAsyncSession().hasPermission(ACL_ASSET_MANAGEMENT_ADMIN) ||
                getAsyncSession().hasPermission(ACL_ASSETS_MANAGE) ||
                getAsyncSession().hasPermission(ACL_ASSET_EDIT);
    }

    /**
     * Gates the scheduled-services menu item; either the scan or the manual perform permission is
     * enough.
     */
    public boolean canViewScheduleService() {
        return getAsyncSession().hasPermission(ACL_ASSET_MANAGEMENT_ADMIN) ||
                getAsyncSession().hasPermission(ACL_ASSETS_MANAGE) ||
                getAsyncSession().hasPermission(ACL_ASSETS_VIEW_ASSETS) ||
                getAsyncSession().hasPermission(ACL_ASSETS_PERFORM_MANUAL) ||
                getAsyncSession().hasPermission(ACL_ASSETS_PERFORM_SCAN);

    }

    /**
     * Admin, manage or create-as-pending each suffice alone, but plain create also needs view:
     * create without view returns false.
     */
    public boolean canCreateAsset() {
        return getAsyncSession().hasPermission(ACL_ASSET_MANAGEMENT_ADMIN) ||
                getAsyncSession().hasPermission(ACL_ASSETS_MANAGE) ||
                getAsyncSession().hasPermission(ACL_ASSETS_CREATE_AS_PENDING) ||
                (getAsyncSession().hasPermission(ACL_ASSETS_VIEW_ASSETS) &&
                 getAsyncSession().hasPermission(ACL_ASSETS_CREATE));
    }

    /**
     * True only when the pending-create permission is held and none of admin, manage, create or
     * edit is.
     */
    public boolean canCreatePendingAssetOnly() {
        return getAsyncSession().hasPermission(ACL_ASSETS_CREATE_PENDING) &&
                !getAsyncSession().hasPermission(ACL_ASSET_MANAGEMENT_ADMIN) &&
                !getAsyncSession().hasPermission(ACL_ASSETS_MANAGE) &&
                !getAsyncSession().hasPermission(ACL_ASSETS_CREATE) &&
                !getAsyncSession().hasPermission(ACL_ASSET_EDIT);
    }

    /**
     * Also decides whether the update request asks for the AssetServices payload.
     */
    public boolean canCreateAdhocAsset() {
        return canCreateAsset() &&
                getAsyncSession().hasPermission(ACL_ASSETS_CREATE_ADHOC_ASSET);
    }

    /**
     * AssetForm opens in one of three modes chosen by extra: the createForm flag here, asset_id
     * for editing, or barcode for a scanned new asset.
     */
    private void openAssetCreateForm(CommonActivity activity) {
        Intent assetFormIntent = new Intent(activity, AssetForm.class);
        assetFormIntent.putExtra("createForm", true);
        activity.startActivity(assetFormIntent);
    }

    public void openAssetEditForm(CommonActivity activity, String assetId) {
        Intent assetFormIntent = new Intent(activity, AssetForm.class);
        assetFormIntent.putExtra("asset_id", assetId);
        activity.startActivity(assetFormIntent);
    }


    public void openBarcodedAssetCreateForm(CommonActivity activity, String barcode) {
        Intent assetFormIntent = new Intent(activity, AssetForm.class);
        assetFormIntent.putExtra("barcode", barcode);
        activity.startActivity(assetFormIntent);
    }

    /**
     * Admin or manage users get the manager sheet, which adds list items; everyone else gets the
     * common menu only.
     */
    private void displayAssetResMenu() {
        boolean canViewFullAssetList = (isManager());

        if ( canViewFullAssetList ) {
            runManager();
        } else {
            runOfficer();
        }
    }

    private boolean isManager() {
        return getAsyncSession().hasPermission(ACL_ASSET_MANAGEMENT_ADMIN)
                || getAsyncSession().hasPermission(ACL_ASSETS_MANAGE);
    }

    private boolean hasRemainingAssetsToDownload(){
        try {
            // Both totals are stored as strings. Count "120" with downloaded "80" gives true; a
            // missing, empty or non-numeric value gives false, and a non-numeric one is also
            // reported.
            String assetsTotalCount = getAsyncSession().getSetting("assets_total_count");
            String assetsTotalDownloaded = getAsyncSession().getSetting("assets_total_downloaded");

            if(assetsTotalCount !=null && !assetsTotalCount.isEmpty() && assetsTotalDownloaded !=null && !assetsTotalDownloaded.isEmpty() ) {
                return Integer.parseInt(assetsTotalCount) > Integer.parseInt(assetsTotalDownloaded);
            } else {
                return false;
            }
        } catch (Exception e) {
            CrashReporter.reportException(e);
            return false;
        }
    }

    private void runManager() {
        final CommonActivity activity = getContextAsCommonActivity();
        // Built from the common menu, so the active and pending list items come after its items.
        ActionSheet menu = getMenu();

        menu.addItemFromResource(R.string.asset_active_list, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, AssetList.class);
                intent.putExtra(ASSETS_TYPE_TAG, SyncState.ACTIVE.value);
                activity.startActivity(intent);
            }
        });

        menu.addItemFromResource(R.string.asset_pending_list, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, AssetList.class);
                intent.putExtra(ASSETS_TYPE_TAG, SyncState.PENDING.value);
                activity.startActivity(intent);
            }
        });

        menu.addChoice(getString(R.string.asset_admin_group));
        menu.show();
    }

    private void runOfficer() {
        ActionSheet menu = getMenu();
        menu.show();
    }

    private ActionSheet getMenu() {

        // Each item is followed by addChoice with its sub-text string; the create and schedule
        // items are added only when their checks pass.
        final ActionSheet menu = new ActionSheet(getContextAsCommonActivity());

        menu.addItem(getText(R.string.assets_menu_scan), new Runnable() {
            @Override
            public void run() {
                startScanner();
            }
        });

        menu.addChoice(getString(R.string.assets_menu_scan_sub_text));

        if(canCreateAsset())
        {
            menu.addItem(getText(R.string.assets_menu_create), new Runnable() {
                @Override
                public void run() {
                    openAssetCreateForm(getContextAsCommonActivity());
                }
            });

            menu.addChoice(getString(R.string.assets_menu_create_sub_text));
        }

        // canViewScheduleService already covers admin and manage, so the item appears whenever
        // that check passes.
        if (isManager() || canViewScheduleService()) {
            menu.addItem(getText(R.string.asset_schedule_menu_text), new Runnable() {
                @Override
                public void run() {
                    CommonActivity activity = getContextAsCommonActivity();
                    Intent intent = new Intent(activity, ScheduledServicesList.class);
                    activity.startActivity(intent);
                }
            });

            menu.addChoice(getString(R.string.asset_schedule_menu_sub_text));
        }
        /*
            Updates the assets payload and, if assets remain to be downloaded,
            starts the download.
        */
        menu.addItem(getText(R.string.asset_update_menu_text), new Runnable() {
            @Override
            public void run() {
                final CommonActivity activity = getContextAsCommonActivity();
                CapiRequest capi = new CapiRequest(getContextAsCommonActivity());
                capi.setEndpoint("user/updater");
                capi.setHandler(new CapiHandler(activity) {
                    @Override
                    public void onDefaultSuccess(CapiResponse response){

                        final CommonActivity activity = getContextAsCommonActivity();
                        activity.showToast(R.string.asset_update_menu_success);

                        // Checked once the response has arrived: the download starts only if the
                        // stored totals then show assets missing; otherwise the progress dialog is
                        // dismissed here.
                        if (hasRemainingAssetsToDownload()){
                            AssetSyncManager.attach(getAsyncSession(), activity).startDownload();
                        } else {
                            activity.dismissProgressDialog();
                        }
                    }
                });
                // Payload names go as repeated payload[] parts; AssetServices is added only for
                // users who may create ad hoc assets.
                capi.addStringPart("payload[]", "Asset");
                capi.addStringPart("payload[]","ScheduledServices");
                if (canCreateAdhocAsset()){
                    capi.addStringPart("payload[]","AssetServices");
                }
                capi.send();
            }
        });

        menu.addChoice(getString(R.string.asset_update_menu_sub_text));

        return menu;
    }

    private void startScanner(){

        final CommonActivity activity = getContextAsCommonActivity();

        // The result task is registered before the scan starts, so it is in place when a result
        // comes back under SCAN_CHECKPOINT_ID.
        activity.addActivityResultTask(new ActivityResultTask() {
            @Override
            public void run() {

                final CommonActivity activity = getContextAsCommonActivity();

                String barcode = BarcodeScanner.parseResult(resultIntent, activity);

                // A null parse result ends here: nothing is logged, recorded or sent.
                if (barcode == null) {
                    return;
                }

                Logger.e("barcode", barcode);

                // Records the scan event before the asset lookup for the barcode is sent.
                AppUtils.recordScanEvent(activity, barcode, "BarcodeScan");

                barcodeScan(activity,barcode);
            }
        }, SCAN_CHECKPOINT_ID);

        BarcodeScanner bcs = new BarcodeScanner(activity);
        bcs.startScan(SCAN_CHECKPOINT_ID);
    }

    private void barcodeScan(CommonActivity activity,String barcode){
        // Asks for assets matching the barcode attribute; the RequestBuilder, given the activity
        // and the barcode, handles the response.
        CapiRequest capi = new CapiRequest(activity);
        RequestBuilder b = new RequestBuilder(activity.getActivity());
        b.setActivity(activity);
        b.setBarcode(barcode);
        capi.setHandler(b);
        capi.setEndpoint("assets/getbyattribute");
        capi.addStringPart("barcode", barcode);
        capi.send();
    }

}
