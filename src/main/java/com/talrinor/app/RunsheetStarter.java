/*
 * Checks whether a runsheet JSON item may be started by the current user and, if so, opens its
 * action menu. start ignores null items and runs validateRunsheet, which shows a message and
 * returns false at the first failed rule. It then refuses with an alert if a checkpoint tour
 * session is open.
 */
package com.talrinor.app;

import com.talrinor.app.models.CheckpointTourSessionModel;

import app.support.AppUtils;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RunsheetStarter {
    private final CommonActivity activity;
    private RunsheetHelper runsheetHelper;

    public RunsheetStarter(CommonActivity activity) {
        this.activity = activity;
    }

    private void submitRunsheet(JSONObject runsheet) throws JSONException {
        RunSheetActionMenu menu = new RunSheetActionMenu(activity);
        menu.setItemJson(runsheet);
        menu.buildActionMenu();
        menu.show();
    }

    /**
     * Creates the helper once and reuses it.
     */
    private RunsheetHelper getRunsheetHelper() {
        if (runsheetHelper != null) return runsheetHelper;
        runsheetHelper = new RunsheetHelper(activity);

        return runsheetHelper;
    }

    /**
     * Rules in order: completed items fail; another current item blocks; status 4 or 2 requires
     * the runsheet's user_id to match the session user and skips the time checks; otherwise now
     * must be at or after time_from_min and, unless time_from_max is 0, at or before it. E.g. min
     * 1000, max 0, now 1500 passes.
     */
    private boolean validateRunsheet(JSONObject runsheet) throws JSONException {
        if (getRunsheetHelper().isCompleted(runsheet)) {
            activity.showMessage(R.string.run_sheet_already_completed);

            return false;
        }

        int statusId = runsheet.getInt("status_id");
        long startTime = runsheet.getLong("time_from_min");
        long endTime = runsheet.getLong("time_from_max");

        Logger.e("STATUS RUNSHEET", String.valueOf(statusId));
        Logger.e("START TIME RUNSHEET", String.valueOf(startTime));
        Logger.e("END TIME RUNSHEET", String.valueOf(endTime));
        Logger.e("CURRENT UNIX TIME", String.valueOf(AppUtils.getCurrentUnixTime()));

        if (RunsheetHelper.hasCurrentItem(activity) && !getRunsheetHelper().isCurrentItem(runsheet)) {
            activity.showMessage(R.string.you_cant_start_multiple_events);

            return false;
        } 
        else if (statusId == 4 || statusId == 2) {
            String staffId = runsheet.getString("user_id");

            if (!staffId.equals(getRunsheetHelper().getActivity().getSession().getUserId())) {
                activity.showMessage(R.string.not_authorized_start_runsheet);

                return false;
            }
        } 
        else if (AppUtils.getCurrentUnixTime() < startTime) {
            activity.showMessage(R.string.start_time_not_reached);

            return false;
        } 
        else if (endTime != 0 && AppUtils.getCurrentUnixTime() > endTime) {
            activity.showMessage(R.string.runsheet_deadline_reached);

            return false;
        }

        return true;
    }

    public void start(JSONObject runsheet) throws JSONException {
        if (runsheet == null) return;
        if (!validateRunsheet(runsheet)) return;

        // An open checkpoint tour session takes precedence and shows an alert instead of the menu.
        if (CheckpointTourSessionModel.getOpenedSession(getRunsheetHelper().getActivity()) != null) {
            getRunsheetHelper().getActivity().showAlert(R.string.running_checkpoint_op);
        } 
        else if (!RunsheetHelper.hasCurrentItem(activity) || getRunsheetHelper().isCurrentItem(runsheet)) {
            submitRunsheet(runsheet);
        }
    }
}
