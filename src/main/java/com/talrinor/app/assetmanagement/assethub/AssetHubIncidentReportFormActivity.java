/*
 * Loads an incident report form for one asset, template and asset state, and submits it with an
 * extra "shouldcancel" flag. onCreate needs all three string extras before calling loadForm, and
 * createRequest sends them as "reportTemplate", "id" and "assetState". onFormLoaded validates the
 * form, then either shows AssetReportSubmitDialog so the user picks continue (flag 0) or cancel
 * (flag 1), or, when approval is required, submits straight away with the current cancelFlag. A
 * response shows a success toast, returns RESULT_OK and closes; back press asks for confirmation
 * before closing.
 */
package com.talrinor.app.assetmanagement.assethub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.talrinor.form.CapiFrmActivity;
import com.talrinor.form.RemoteCapiFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import java.util.ArrayList;

import dialogs.AssetReportSubmitDialog;

public class AssetHubIncidentReportFormActivity extends RemoteCapiFrmActivity {

    private String assetId = "";
    private String reportTemplateId = "";
    private String assetStatus = "";
    /**
     * Taken from EXTRA_IS_APPROVAL_REQUIRED; onFormLoaded uses it to decide whether the submit
     * dialog is shown.
     */
    private boolean isApprovalRequired = false;

    /**
     * Only cancelSubmit sets it to 1, so the approval-required path sends "0" unless cancel was
     * chosen earlier.
     */
    private int cancelFlag = 0; // 0 = continue, 1 = cancel

    /*************************************************
     * ############### Creation Methods ###############
     *************************************************/

    public static Bundle createArguments(
            String assetReportTemplateId, String assetId, String assetStatus, boolean isApprovalRequired) {
        // Empty strings are left out, and a missing template id, asset id or state makes onCreate
        // finish; the approval flag is always stored.
        final Bundle args = new Bundle();

        if (!TextUtils.isEmpty(assetReportTemplateId))
            args.putString("EXTRA_REPORT_TEMPLATE_ID", assetReportTemplateId);
        if (!TextUtils.isEmpty(assetId))
            args.putString("ASSET_ID", assetId);
        if (!TextUtils.isEmpty(assetStatus))
            args.putString("EXTRA_ASSET_STATUS", assetStatus);

        args.putBoolean("EXTRA_IS_APPROVAL_REQUIRED", isApprovalRequired);

        return args;
    }

    /*************************************************
     * ########### Activity Lifecycle Methods ###########
     *************************************************/

    @Override
    protected String getSchemaUrl() {
        return "assethub/getassetreportform";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        if (getIntent().hasExtra("EXTRA_IS_APPROVAL_REQUIRED")) {
            isApprovalRequired = getIntent().getBooleanExtra("EXTRA_IS_APPROVAL_REQUIRED", false);
        }

        // All three string extras must be present, otherwise the activity closes without loading a
        // form.
        if (getIntent().hasExtra("ASSET_ID") && getIntent().hasExtra("EXTRA_ASSET_STATUS") &&
                getIntent().hasExtra("EXTRA_REPORT_TEMPLATE_ID")) {
            reportTemplateId = getIntent().getStringExtra("EXTRA_REPORT_TEMPLATE_ID");
            assetId = getIntent().getStringExtra("ASSET_ID");
            assetStatus = getIntent().getStringExtra("EXTRA_ASSET_STATUS");
            Logger.log(CapiFrmActivity.logTag, "onCreate: assetId=" + assetId + " assetStatus=" + assetStatus + " reportTemplateId=" + reportTemplateId);
            loadForm();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(CapiResponse res) {
        showToast(com.talrinor.app.R.string.toast_incident_report_created_successfully);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The confirmation dialog receives a callback that finishes the activity, so leaving the
        // screen asks before unsaved input is lost.
        showConfirmDialog(getString(com.talrinor.app.R.string.lose_changes_message), () -> finishActivity(this));
    }

    private static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**************************
     * Requests
     *************************/
    @Override
    public CapiRequest createRequest() {
        final CapiRequest req = new CapiRequest(this);

        req.addStringPart("reportTemplate", reportTemplateId);
        req.addStringPart("id", assetId);
        req.addStringPart("assetState", assetStatus);
        return req;
    }

    /**
     * Builds the same three parts as createRequest, in a different order.
     */
    protected CapiRequest createSubmitRequest() {
        final CapiRequest req = new CapiRequest(this);

        req.addStringPart("id", assetId);
        req.addStringPart("reportTemplate", reportTemplateId);
        req.addStringPart("assetState", assetStatus);
        return req;
    }

    /* Form Methods */
    @Override
    public void onFormLoaded() {
        // An invalid form stops here, and nothing is submitted.
        if (!validateForm()) {
            return;
        }

        // The list starts empty; the only pair ever added is "shouldcancel" with the flag as "0"
        // or "1".
        final ArrayList<Pair<String, String>> submitList = new ArrayList<>();

        if (!isApprovalRequired) {
            AssetReportSubmitDialog dialog = new AssetReportSubmitDialog();
            dialog.activity = this;
            dialog.assetState = assetStatus;
            dialog.onContinue = () -> continueSubmit(submitList);
            dialog.onCancel = () -> cancelSubmit(submitList);
            dialog.show();
        } else {
            submitList.add(new Pair<>("shouldcancel", String.valueOf(cancelFlag)));
            submitWithPairs(submitList);
        }
    }

    /**
     * Sets the flag to 0 before adding it, so the pair sent is ("shouldcancel", "0").
     */
    private void continueSubmit(ArrayList<Pair<String, String>> submitList) {
        cancelFlag = 0;
        submitList.add(new Pair<>("shouldcancel", String.valueOf(cancelFlag)));
        submitWithPairs(submitList);
    }

    private void cancelSubmit(ArrayList<Pair<String, String>> submitList) {
        // Sets the flag to 1, so the pair sent is ("shouldcancel", "1").
        cancelFlag = 1;
        submitList.add(new Pair<>("shouldcancel", String.valueOf(cancelFlag)));
        submitWithPairs(submitList);
    }
}
