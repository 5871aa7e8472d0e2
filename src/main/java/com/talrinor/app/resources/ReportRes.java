/*
 * Runs the report entry. onRun shows a list dialog whose items depend on whether the stored report
 * is a logs form, letting the user open a draft, start a new report or browse saved ones. Starting
 * a new report goes through the static showCreateNewReportConfirmationDialog, which acts by report
 * type: it saves and proceeds, asks before overwriting, delegates to the checkpoint confirmation,
 * or proceeds directly. One ReportManager over the async session serves the menu and its click
 * handlers.
 */
package com.talrinor.app.resources;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;

import app.support.ActivityResolver;
import app.ui.DialogHelper;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;
import com.talrinor.app.reportpackage.ReportBrowseActivity;
import com.talrinor.app.reportpackage.ReportFormType;
import com.talrinor.app.reportpackage.ReportManager;

import org.json.JSONObject;

public class ReportRes extends ResourceIntent {

    public static final int STATUS_RECEIVED = 0;
    public static final int STATUS_PICKED_UP = 1;
    public static final int STATUS_RETURNED = 2;
    public static final int STATUS_TOBE_RETURNED = 3;
    public static final int STATUS_HOLD = 4;

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.report_description).toString();
    }

    @Override
    public int getLabel() {
        return R.string.report_interface;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public int getIcon() {
        return R.drawable.fa_newreport;
    }

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        return ActivityResolver.getReportClass();
    }

    @Override
    public Class getResourceClass() {
        return this.getClass();
    }

    @SuppressLint("StringFormatInvalid")
    public static void showCreateNewReportConfirmationDialog(boolean forceNew, JSONObject data,
                                                             ReportManager reportManager, Runnable onSuccessCallback, CommonActivity context) {

        // logs form: continue directly or ask before replacing the existing report
        if (reportManager.isReportOfType(ReportFormType.REPORT_LOGS_FORM)) {

            // Saves the given data as the logs report before deciding, so the save happens even if
            // the user then cancels the dialog.
            boolean saved = reportManager.saveLogsReport(data, context);

            // Proceeds without asking only when the save succeeded and no new report was forced;
            // the menu passes forceNew as true, so the overwrite dialog always appears there.
            if (saved && !forceNew) {
                onSuccessCallback.run();
            } else {
                // display a confirmation dialog
                String title = context.getString(R.string.package_overwrite_title);
                String message = context.getString(R.string.package_overwrite_message);
                String createNew = context.getString(R.string.create_new);
                String cancel = context.getString(R.string.dialog_cancel);

                // Confirming deletes the existing report and then runs the callback, in that
                // order, which from the menu opens the report screen.
                Runnable yes = () -> {
                    reportManager.deleteReport();
                    onSuccessCallback.run();
                };
                // No cancel action is passed, so declining runs neither the deletion nor the
                // callback.
                Runnable no = null;
                context.showConfirmDialog(title, message, createNew, cancel, yes, no);
            }


            // if custom checkpoint, confirm first
        } else if (reportManager.isReportOfType(ReportFormType.REPORT_CUSTOM_FORM_PACKAGE_CHECKPOINT)) {

            CheckpointOverviewRes.showCheckpointConfirmationDialog(onSuccessCallback, context);


            // default do not confirm
        } else {
            // Any other report type proceeds with no confirmation.
            onSuccessCallback.run();
        }
    }

    @Override
    public String getTag() {
        return "Report";
    }

    @Override
    public void onRun() {
        showReportLogMenu();
    }

    private void showReportLogMenu() {
        final CommonActivity context = getContextAsCommonActivity();
        final ReportManager reportManager = new ReportManager(getAsyncSession());

        // A logs-form report adds an "open draft" item at index 0, shifting every other item down
        // by one.
        boolean canNewRemotely = reportManager.isReportOfType(ReportFormType.REPORT_LOGS_FORM);

        final CharSequence[] menuList = getReportLogMenuList(canNewRemotely);
        final CharSequence[] headerList = new CharSequence[]{getText(R.string.create_from_proposal), getText(R.string.logging_archive_report)};

        // The listener must match the list built above. With a draft, 0 opens it, 1 creates a new
        // report and 2 browses. Without one, 0 creates and 1 browses. The last, cancel index has
        // no case, so nothing runs for it.
        DialogInterface.OnClickListener clickListener = canNewRemotely ?
                (dialog, which) -> {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(context, ActivityResolver.getReportClass());
                            intent.putExtra("hasDraftReport", true);
                            context.startActivity(intent);
                            break;
                        case 1:
                            Runnable onSuccessNew = () -> context.startActivity(new Intent(context, ActivityResolver.getReportClass()));
                            // Fetches the logs-form entry so the confirmation path can save it
                            // before offering to overwrite.
                            JSONObject pickedData = reportManager.findPackageEntry(ReportFormType.REPORT_LOGS_FORM);
                            showCreateNewReportConfirmationDialog(true, pickedData, reportManager, onSuccessNew, context);
                            break;
                        case 2:
                            intent = new Intent(context, ReportBrowseActivity.class);
                            intent.putExtra("type", "all");
                            context.startActivity(intent);
                            break;
                    }

                } : (dialog, which) -> {
            Intent intent;
            switch (which) {
                case 0:
                    Runnable onSuccessNew = () -> context.startActivity(new Intent(context, ActivityResolver.getReportClass()));
                    // Passes null data because this branch is taken only when the report was not a
                    // logs form, so the save branch that reads the data is skipped.
                    showCreateNewReportConfirmationDialog(true, null, reportManager, onSuccessNew, context);
                    break;
                case 1:
                    intent = new Intent(context, ReportBrowseActivity.class);
                    intent.putExtra("type", "all");
                    context.startActivity(intent);
                    break;
            }
        };


        // The dialog is shown only while the activity is not finishing, using the context obtained
        // through getContext().getContext().
        if (!context.isFinishing()) {
            DialogHelper.showListByResource(getContext().getContext(), R.string.report_interface, menuList, headerList, clickListener);
        }
    }

    /**
     * Returns four items with a draft option or three without; the order must agree with the
     * switch cases in showReportLogMenu.
     */
    private CharSequence[] getReportLogMenuList(boolean canNewRemotely) {
        return canNewRemotely ?
                new CharSequence[]{
                        getText(R.string.open_draft_report),
                        getText(R.string.create_new_report),
                        getText(R.string.list_saved_report),
                        getText(R.string.dialog_cancel)
                }
                :
                new CharSequence[]{
                        getText(R.string.create_new_report),
                        getText(R.string.list_saved_report),
                        getText(R.string.dialog_cancel)
                }
                ;
    }


}
