/*
 * Turns a report package, a JSON object with at least "id" and "title", into a fillable form and
 * submits it to the server. The JSON reaches loadReportJson in one of two ways: from the activity
 * directly in two-pane mode, or through the "form_package" argument read in onResume. That call
 * sets up autosave and qualifiers, installs the schema, builds the form and refreshes the view.
 * createCapi supplies the account, location and form fields for the submission, and
 * createResponseHandler decides what follows. Both success and connection failure end the
 * activity; on failure the request is first saved with saveCapiTrx.
 */
package com.talrinor.app.fragmentdesign.reportsfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.R;
import com.talrinor.app.EntityType;
import com.talrinor.app.reportpackage.ReportFormType;
import com.talrinor.app.util.AppUtils;
import com.talrinor.form.FrmObject;
import com.talrinor.form.CapiFrmFragment;


import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ReportDetailsFragment extends CapiFrmFragment {
    public static String TAG2 = "ReportDetailsFragment";
    private String reportId;
    private String title;
    private String layoutMode;
    /**
     * Raw package text, kept alongside reportJson, its parsed form.
     */
    private String packageJson;

    private JSONObject reportJson;

    @Override
    public void initForm() {
    }

    private void configureForm() {
        try {
            // Turns on autosave and tags the form with this report's id and the logs form type;
            // reportId must already be parsed when this runs.
            formObject.setAutoSaveEnabled(true);
            JSONObject frm = new JSONObject();
            frm.put("form_id", reportId);
            frm.put("report_type", ReportFormType.REPORT_LOGS_FORM);
            formObject.addFrmQualifiers(frm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearDraft() {
        // Both draft helpers handle a fragment whose form object does not exist yet; in that case
        // hasDraft reports false.
        if (formObject != null) {
            formObject.clearSavedReport();
        }
    }

    public boolean hasDraft() {
        if (formObject != null) {
            return formObject.hasDraftReport();
        }

        return false;
    }

    public void onSubmitSucceeded(CapiResponse res) {

        // finish() only schedules the activity's end, so the caller's code after this call still
        // runs.
        activity.showMessage(R.string.ReportPackage_Alert_reportSent);
        activity.finish();
    }

    /**
     * On a parse error the activity is finished and the steps below are skipped.
     */
    public void loadReportJson(String jsonPayload) {
        try {
            this.packageJson = jsonPayload;
            // A payload that lacks "id" or "title" counts as a parse error too.
            reportJson = new JSONObject(this.packageJson);
            reportId = reportJson.getString("id");
            title = reportJson.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
            activity.finish();
            return;
        }
        configureForm();
        // The schema must be set before generate(). onResume treats a non-null schema as already
        // loaded, so this assignment also prevents a second load.
        formObject.schema = reportJson;
        formObject.generate();
        Logger.log("ReportDetailsFragment", "updateReportFragment");
        refreshView();
        // The header is shown only in "normal" mode, which is the mode used when the fragment
        // loads from its arguments in onResume, where its view exists.
        if (layoutMode != null && layoutMode.equals("normal")) {
            ((LinearLayout) getView().findViewById(R.id.layout_headerview)).setVisibility(View.VISIBLE);
            ImageView imageClient = (ImageView) getView().findViewById(R.id.image_client);
            if (imageClient != null) {
                imageClient.setImageResource(AppUtils.createAppConfig().getClientLogo());
            }
        }
        Logger.e("FORM_FIELDS", reportJson.toString());
    }

    @Override
    public CapiHandler createResponseHandler() {

        // Kept for the anonymous handler, where this would refer to the handler itself.
        final ReportDetailsFragment objFragment = this;
        return new CapiHandler(activity) {
            @Override
            public void onApiError(CapiResponse response) throws JSONException {
                Logger.log(TAG2, "getCapiHandler: apiError: capiResponse=" + response.toString());
                super.onApiError(response);
            }

            @Override
            public void onSystemError(ApiMessage error) {
                Logger.log(TAG2, "getCapiHandler: connectionError: paramCapiError=" + error.toString());

                try {
                    Logger.log(TAG2, "getCapiHandler: connectionError: high_resoultion_file_path=" + highResImageFile);
                    // On a connection failure the request is stamped with the current time as
                    // "submit_time_original" and stored with saveCapiTrx, and the user is told it
                    // failed. Flagged high-resolution files still upload before the activity ends.
                    request.addStringPart("submit_time_original", app.support.AppUtils.getCurrentTimestamp());
                    request.saveCapiTrx(ReportDetailsFragment.this.activity);
                    ReportDetailsFragment.this.activity.showMessage(R.string.ReportPackage_Alert_reportSubmitFailure);
                    if (highResImageFile) {
                        uploadHighResFiles();
                    }
                    ReportDetailsFragment.this.activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    app.support.CrashReporter.reportException(e);
                    super.onSystemError(error);
                }
            }

            @Override
            public void onDefaultSuccess(CapiResponse capiResponse) {
                Logger.log(TAG2, "getCapiHandler: success: res=" + capiResponse.toString());
                // Shows the sent message and finishes the activity first; the upload below still
                // starts because finish does not stop this method.
                objFragment.onSubmitSucceeded(capiResponse);

                Logger.log(TAG2, "getCapiHandler: success: high_resoultion_file_path=" + highResImageFile);
                if (highResImageFile) {
                    uploadHighResFiles();
                }
            }
        };
    }

    @Override
    public CapiRequest createCapi() {
        CapiRequest capi = new CapiRequest(activity);
        capi.addStringPart("idform", reportId);
        // Account and location come from device preferences; "idform" and "custom_form_id" both
        // carry reportId.
        String accountId = activity.getPreferences().getString("device_account_id");
        capi.addStringPart("idaccount", accountId);
        capi.addStringPart("idlocation", activity.getPreferences().getString("device_location_id"));
        capi.addStringPart("custom_form_id", reportId);
        capi.addStringPart("report_title", title);
        AppUtils.saveMultiChoiceSeparator(activity, capi, EntityType.REPORTS);
        // An empty or null account id is only recorded as a custom monitoring event with the form
        // id; the request is still returned.
        if (TextUtils.isEmpty(accountId)) {
            Map<String, Object> eventAttributes = new HashMap<>();
            eventAttributes.put("fromClass", TAG2);
            eventAttributes.put("formId", reportId);
            NewRelic.recordCustomEvent("Missing report idAccount", eventAttributes);
        }
        return capi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("COMMON", "Start:-" + ReportDetailsFragment.class.getSimpleName());


        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.e("Fragment DESTROY", "CALLED");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("Fragment PAUSE", "CALLED");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("Fragment RESUME", "CALLED");
        Bundle args = getArguments();
        // Loads from arguments only while the form has no schema. A resume after the form is
        // built, or after the activity already called loadReportJson, does not rebuild it.
        if (args != null && args.containsKey("form_package") && formObject.schema == null) {
            this.packageJson = args.getString("form_package");
            loadReportJson(this.packageJson);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.e("Fragment START", "CALLED");
    }

    @Override
    public void onViewStateRestored(Bundle outState) {
        super.onViewStateRestored(outState);
    }

    public void setLayoutMode(String mode) {
        // Set by the activity before loading; "normal" makes loadReportJson show the header.
        layoutMode = mode;
    }
}
