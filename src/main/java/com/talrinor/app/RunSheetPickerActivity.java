/*
 * Lists the runsheets available to the user from "runsheetmobile/availablerunsheets" and starts
 * the chosen one. Clicking a row reads its "id" and asks for confirmation; only then does
 * startRunsheet run, and it requires the timeclock to be on. A successful start stores the id in
 * the session as STARTED_RUNSHEET_ID, opens the runsheet job list and closes this picker.
 */
package com.talrinor.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talrinor.form.CapiListActivity;

import app.support.CrashReporter;
import app.support.JsonViewBinder;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RunSheetPickerActivity extends CapiListActivity {
    private void startRunsheet(String runsheetId) {
        // With the timeclock off no request is sent; an alert explains that it must be on.
        if (getSession().isTimeclockOn()) {
            CapiRequest request = new CapiRequest(this);
            request.addStringPart("runsheet_id", runsheetId);

            request.setHandler(new CapiHandler(this) {
                @Override
                public void onDefaultSuccess(CapiResponse response) {
                    // The id is saved before the job list opens; the reassign forms read the same
                    // STARTED_RUNSHEET_ID setting.
                    getSession().putSetting("STARTED_RUNSHEET_ID", runsheetId);
                    Intent intent = new Intent(RunSheetPickerActivity.this, RunsheetJobListActivity.class);

                    RunSheetPickerActivity.this.getActivity().startActivity(intent);
                    RunSheetPickerActivity.this.finish();
                }
            });

            request.setEndpoint("runsheetmobile/startrunsheet");
            request.send();
        } else {
            showAlert(this.getString(R.string.timeclock_must_be_enabled_to_start_runsheet));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getListTitle() {
        return getString(R.string.title_activity_runsheet);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(int i, long l) {
        String message = getString(R.string.start_runsheet_message);
        String runsheetId;

        JSONObject runsheet = adapter.getItem(i);

        try {
            // A row whose JSON has no "id" is reported and skipped, so no confirmation dialog is
            // shown.
            runsheetId = runsheet.getString("id");
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            return;
        }

        showConfirmDialog(message, () -> this.startRunsheet(runsheetId));
    }

    @Override
    public View getItemView(int i, View convertView, ViewGroup parent) {
        JSONObject runsheet = adapter.getItem(i);

        // The row's two text views are filled from the runsheet's "description" and "extra_line"
        // fields, and the view from the binder is the row shown.
        JsonViewBinder binder = new JsonViewBinder(getActivity(), convertView, runsheet);
        binder.setJsonText(R.id.description, "description");
        binder.setJsonText(R.id.text2, "extra_line");

        return binder.getView();
    }

    @Override
    public String getRequestUrl() {
        return "runsheetmobile/availablerunsheets";
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.listview_violations;
    }
    @Override
    public int getIconResId() {
        return R.drawable.icon_runsheet;
    }
}
