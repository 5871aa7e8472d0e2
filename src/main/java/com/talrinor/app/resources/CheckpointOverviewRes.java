/*
 * Adds the checkpoint tile to the dashboard. Tapping it opens an action sheet whose entries depend
 * on the stored tours, any open tour session and the session's feature flags. The static helpers
 * gate a checkpoint scan behind a confirmation dialog whenever a pending report would be deleted.
 * The barcode path runs in order: register the result task, start the scanner, map the barcode to
 * a checkpoint, confirm if needed, then open CheckPointNfcActivity. updateBadgeCount stores an
 * alert count in the session, and updateBadge reads that count back to show or hide the badge.
 */
package com.talrinor.app.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CheckPointNfcActivity;
import com.talrinor.app.CheckpointOverviewActivity;
import com.talrinor.app.CheckpointTourScheduleListActivity;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.GpsCheckpointLookupActivity;
import com.talrinor.app.R;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.models.CheckpointTourModel;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.models.GtCheckpoint;
import com.talrinor.app.models.ResourceIntent;
import com.talrinor.app.reportpackage.ReportFormType;
import com.talrinor.app.reportpackage.ReportManager;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import app.support.ActivityResolver;
import app.support.AppUtils;
import app.support.CrashReporter;

import app.ui.ActionSheet;

import com.talrinor.app.barcode.BarcodeScanner;

import java.util.ArrayList;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;

public class CheckpointOverviewRes extends ResourceIntent
{
    public static final String TAG = "CheckpointOverviewRes";

    /**
     * Request code shared by the result task registered in startScanner and the scan it starts, so
     * the scanner's result is routed back to that task.
     */
    private static final int SCAN_CHECKPOINT_ID = 8292802;
    private static final String FEATURE_GPS_SCAN = "GpsScanCheckpointFeature";
    public static final String FEATURE_BARCODE = "BarcodeTourFeature";

    /**
     * Only checkpoints whose scan_action contains "exception_" or equals "report" go through the
     * confirmation dialog. An unknown id, a null scan_action or any other action runs the callback
     * at once.
     */
    public static void conditionalCheckpointConfirmationDialog(String cpId, Runnable callback, final CommonActivity context)
    {
        GtCheckpoint cp = GtCheckpoint.getCheckpointById(cpId, context);
        if(cp != null && cp.scan_action != null && (cp.scan_action.contains("exception_") || cp.scan_action.equals("report")))
            showCheckpointConfirmationDialog(cpId, callback, context);
        else
            callback.run();
    }

    /**
     * Returns the checkpoint tied to the pending custom-form-package checkpoint report, as found
     * by ReportManager in this activity's database, or null when there is none.
     */
    public static GtCheckpoint getSavedCheckpoint(CommonActivity context)
    {
        ReportManager rm = new ReportManager(context.getSession());

        GtCheckpoint _cp = rm.findCheckpoint(ReportFormType.REPORT_CUSTOM_FORM_PACKAGE_CHECKPOINT, context.getDatabase());
        if(_cp != null)
            return _cp;

        return null;
    }

    /**
     * Asks before discarding a pending checkpoint report. On confirm, the report is deleted before
     * the callback runs, so the callback starts with no pending report. On cancel the negative
     * action is null, so the callback never runs. Without a saved checkpoint report, the callback
     * runs immediately.
     */
    public static void showCheckpointConfirmationDialog(Runnable callback, final CommonActivity context)
    {
        ReportManager rm = new ReportManager(context.getSession());

        GtCheckpoint _cp = getSavedCheckpoint(context);
        if(_cp != null)
        {
            if(rm.isReportOfType(ReportFormType.REPORT_CUSTOM_FORM_PACKAGE_CHECKPOINT)){
                String alertMessage = context.getString(R.string.scanning_cp_will_delete_pending_report_dialog_message, _cp.description);
                String title = context.getString(R.string.confirm_check_point_dialog_title);

                context.showConfirmDialog(
                        title,
                        alertMessage,
                        context.getString(R.string.new_report),
                        context.getString(R.string.cancel),
                        () ->
                        {
                            rm.deleteReport();
                            callback.run();
                        },
                        null
                );
                return;
            }
        }

        callback.run();
    }

    /**
     * The pending operator-log check comes first and overrides the checkpoint check. For a pending
     * checkpoint report, scanning the same checkpoint proceeds silently, while a different one
     * needs confirmation. Example: with cpId "42" and a saved checkpoint whose id is 42,
     * String.valueOf gives "42", TextUtils.equals matches, and the callback runs without a dialog.
     */
    public static void showCheckpointConfirmationDialog(String cpId, Runnable callback, final CommonActivity context)
    {
        ReportManager rm = new ReportManager(context.getSession());

        GtCheckpoint _cp = getSavedCheckpoint(context);
        if(rm.isReportOfType(ReportFormType.REPORT_LOGS_FORM)){
            String alertMessage = context.getString(R.string.alert_overwriting_operator_log);

            context.showConfirmDialog(
                    context.getString(R.string.information_dialog_title),
                    alertMessage,
                    context.getString(R.string.val_continue),
                    context.getString(R.string.cancel),
                    () ->
                    {
                        rm.deleteReport();
                        callback.run();
                    },
                    null
            );
            return;
        }

        // A saved checkpoint alone is not enough to prompt: the report must also be of the
        // checkpoint package type, otherwise execution falls through to the plain callback below.
        if(_cp != null)
        {
            if(rm.isReportOfType(ReportFormType.REPORT_CUSTOM_FORM_PACKAGE_CHECKPOINT))
            {
                if(TextUtils.equals(cpId, String.valueOf(_cp.id))){
                    // Same checkpoint as the pending report: proceed without asking
                    callback.run();
                    return;
                }

                String alertMessage = context.getString(R.string.scanning_another_cp_will_delete_pending_report_dialog_message, _cp.description);
                String title = context.getString(R.string.confirm_check_point_dialog_title);

                context.showConfirmDialog(
                        title,
                        alertMessage,
                        context.getString(R.string.val_continue),
                        context.getString(R.string.cancel),
                        () ->
                        {
                            rm.deleteReport();
                            callback.run();
                        },
                        null
                );
                return;
            }
        }

        callback.run();
    }

    @Override
    public int getLabel(){return R.string.lbl_checkpoint;}

    @Override
    public String getTag(){return "Checkpoint";}

    @Override
    public int getIcon(){return R.drawable.ic_nfc_black_36dp;}

    @Override
    public ActionType getActionType(){return ActionType.FUNCTION;}

    @Override
    public Class getResourceClass(){return getClass();}

    @Override
    public Class<CheckpointOverviewActivity> getActivityClass(){return CheckpointOverviewActivity.class;}

    /**
     * True when at least one CheckpointTourModel row exists, using an unconditioned query. A
     * database error is printed and treated as "no tour", which hides the tour entries in onRun.
     */
    private boolean hasTour()
    {
        try
        {
            DbLogger query = new DbLogger();
            return getContextAsCommonActivity().getDatabase().findOne(CheckpointTourModel.class, query) != null;
        }
        catch(ActiveRecordException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasTourOpened()
    {
        return CheckpointTourSessionModel.getOpenedSession(getContext()) != null;
    }

    @Override
    public void onNotificationClick()
    {
        Intent intent = new Intent((Context) getContext(), CheckpointOverviewActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * Each add*Item call is followed by addChoice, which pairs the entry with its description
     * text, so entries and descriptions must stay added in the same order.
     */
    @Override
    public void onRun()
    {
        CommonActivity context = getContextAsCommonActivity();
        ActionSheet sheet = new ActionSheet(context);
        if(hasTour())
        {
            // An open session offers "resume" and passes that session's id as a string under
            // "idsession". Otherwise the tour picker is offered.
            if(hasTourOpened())
            {
                Bundle bundle = new Bundle();
                bundle.putString("idsession", "" + CheckpointTourSessionModel.getOpenedSession(getContext()).getID());
                sheet.addActivityItemFromResourceWithExtras(R.string.resume_tour, ActivityResolver.getCheckpointPanelClass(), bundle, false);
                sheet.addChoice(getString(R.string.resume_check_point_description));
            }
            else
            {
                sheet.addActivityItemFromResource(R.string.start_tour, ActivityResolver.getCheckpointPickerClass());
                sheet.addChoice(getString(R.string.start_check_point_tour_description));
            }
            sheet.addActivityItemFromResource(R.string.tour_schedules, CheckpointTourScheduleListActivity.class);
            sheet.addChoice(getString(R.string.tour_schedules_description));
        }
        sheet.addActivityItemFromResource(R.string.checkpoint_overview, CheckpointOverviewActivity.class);
        sheet.addChoice(getString(R.string.checkpoint_overview_description));


        // When signed in to a site from a zone, or in site mode, the barcode entry depends on the
        // site's feature flag; otherwise it depends on the user's feature flag.
        if(isSignedInSiteFromZone()){
            if(getAsyncSession().hasSiteFeature(FEATURE_BARCODE)){
                sheet.addItemFromResource(R.string.barcode, this::startScanner);
                sheet.addChoice(getString(R.string.barcode_description));
            }
        } else {
            if(SiteHelper.isSiteMode(getContext())){
                if(getAsyncSession().hasSiteFeature(FEATURE_BARCODE)){
                    sheet.addItemFromResource(R.string.barcode, this::startScanner);
                    sheet.addChoice(getString(R.string.barcode_description));
                }
            } else {
                if(getAsyncSession().hasFeature(FEATURE_BARCODE)){
                    sheet.addItemFromResource(R.string.barcode, this::startScanner);
                    sheet.addChoice(getString(R.string.barcode_description));
                }
            }
        }

        // The GPS scan entry has no separate site-mode branch: outside a zone sign-in it always
        // uses the user feature flag.
        if(isSignedInSiteFromZone()){
            if(getAsyncSession().hasSiteFeature(FEATURE_GPS_SCAN)){
                sheet.addActivityItemFromResource(R.string.scan_checkpoint, GpsCheckpointLookupActivity.class);
                sheet.addChoice(getString(R.string.scan_checkpoint_description));
            }
        } else {
            if(getAsyncSession().hasFeature(FEATURE_GPS_SCAN)){
                sheet.addActivityItemFromResource(R.string.scan_checkpoint, GpsCheckpointLookupActivity.class);
                sheet.addChoice(getString(R.string.scan_checkpoint_description));
            }
        }

        // Asks the updater endpoint for fresh checkpoints, tours, report packages and emergency
        // contacts at the stated format versions, and reloads the dashboard when the default
        // success path fires.
        sheet.addItemFromResource(R.string.download_checkpoint_data, () ->
        {
            final CapiRequest request = new CapiRequest((CommonActivity) getContext());
            request.setEndpoint("user/updater");
            request.setHandler(new CapiHandler((CommonActivity) getContext())
            {
                @Override
                public void onDefaultSuccess(CapiResponse response)
                {
                    getContextAsCommonActivity().refreshDashboard();
                }
            });
            request.addStringPart("checkpoints_version", "3");
            request.addStringPart("report_package_version", "2");
            request.addStringPart("payload[]", "Currentcheckpoints");
            request.addStringPart("payload[]", "CheckpointTour");
            request.addStringPart("payload[]", "ReportPackage");
            request.addStringPart("payload[]", "EmergencyContacts");
            request.send();
        });
        sheet.addChoice(getString(R.string.download_checkpoint_data_description));

        sheet.setTitleFromResource(R.string.checkpoint_tour_navigation_title);
        sheet.show();
    }

    /**
     * The result task is registered under SCAN_CHECKPOINT_ID before the scan starts, so the
     * scanner's result has a handler waiting for it.
     */
    private void startScanner()
    {
        final CommonActivity contextActivity = getContextAsCommonActivity();
        contextActivity.addActivityResultTask(new ActivityResultTask()
        {
            private static void startNfcActivity(CommonActivity context, final String cpId)
            {
                Intent intent = new Intent(context, CheckPointNfcActivity.class);
                intent.putExtra("checkpoint_id", cpId);
                context.startActivity(intent);
            }

            @Override
            public void run()
            {
                final CommonActivity context = getContextAsCommonActivity();
                // A null parse result or a barcode that maps to no checkpoint stops the flow with
                // a toast. In either case no scan event is recorded and no screen opens.
                String barcode = BarcodeScanner.parseResult(resultIntent, context);
                Logger.debug("barcode", barcode);
                if(barcode == null){
                    context.showToast( R.string.scan_barcode_error );
                    return;
                }
                Logger.info("barcode", barcode );
                String checkpointId = GtCheckpoint.getCheckpointIdByBarcodeId(context, barcode);
                if(checkpointId == null){
                    context.showToast( R.string.scan_barcode_error_no_checkpoint );
                    return;
                }

                // The scan event is recorded before any confirmation dialog, so it is logged even
                // if the user then cancels.
                AppUtils.recordScanEvent(context, checkpointId, "BarcodeScan");
                final Runnable next = () -> startNfcActivity(context, checkpointId);
                conditionalCheckpointConfirmationDialog(checkpointId, next, CheckpointOverviewRes.this.getContextAsCommonActivity());
            }
        }, SCAN_CHECKPOINT_ID);

        BarcodeScanner localBarcodeApi = new BarcodeScanner(contextActivity);
        localBarcodeApi.startScan(SCAN_CHECKPOINT_ID);
    }

    @Override
    public String getContentDescription()
    {
        return getContextAsCommonActivity().getText(R.string.dashboard_checkpoints).toString();
    }

    /**
     * The count is recomputed first because updateBadgeCount writes the value that is read back
     * from the session here. Without access, the badge is hidden regardless of that count.
     */
    @Override
    public void updateBadge()
    {
        updateBadgeCount();
        if(!hasAccess())
        {
            hideBadge();
            return;
        }
        int count = getContext().getSession().getResourceBadgeCount(getClass().getSimpleName());
        if(count == 0)
        {
            setBadgeCount(0);
            hideBadge();
        }
        else
        {
            setBadgeCount(count);
            showBadge();
        }
    }

    /**
     * Counts type '1' checkpoints at alert level 2 or 3, adds one notification per such
     * checkpoint, and stores the total for updateBadge. Example: levels 1, 2 and 3 give two
     * notifications and a count of 2. Any exception is reported, and the stored count is left as
     * it was.
     */
    @Override
    public void updateBadgeCount()
    {
        clearNotifications();

        try
        {
            DbLogger query = new DbLogger();
            query.addCondition("type='1'");
            ArrayList<GtCheckpoint> checkpoints = (ArrayList<GtCheckpoint>) getContext().getDatabase().find(GtCheckpoint.class, query);

            int index;
            int alert = 0;

            for(index = 0; index < checkpoints.size(); index++)
            {
                GtCheckpoint checkpoint = checkpoints.get(index);
                if(checkpoint.getAlertLevel() == 2 || checkpoint.getAlertLevel() == 3)
                {
                    addNotification(checkpoint.description + " " + getText(R.string.scan_checkpoint_nfc), 0, (int) checkpoint.getID(), checkpoint.getAlertLevel(), checkpoint.getScheduleScanTime(), 1);
                    alert++;
                }
            }
            getContext().getSession().setResourceBadgeCount(getClass().getSimpleName(), alert);
        }
        catch(Exception e)
        {
            CrashReporter.reportException(e);
        }
    }
}
