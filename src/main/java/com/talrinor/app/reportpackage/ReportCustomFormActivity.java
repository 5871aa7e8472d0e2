/*
 * Loads a report's form from report/jsonform and submits the filled form, either read-only or
 * editable depending on the launch extras. onCreate reads form_id, report_id and view_only, and
 * fetches the stored row JSON from the session to fill the header. It then calls loadForm, which
 * relies on createFormRequest and so on those fields. Submitting goes through createRequest and
 * the handler from createResponseListener. Success finishes with RESULT_OK, while a system error
 * saves the request locally and finishes.
 */
package com.talrinor.app.reportpackage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.newrelic.agent.android.NewRelic;
import com.talrinor.app.EntityType;
import com.talrinor.app.R;
import com.talrinor.form.RemoteCapiFrmActivity;

import app.support.CrashReporter;
import app.support.AppUtils;

import api.CapiRequest;
import api.ApiMessage;
import api.CapiHandler;
import api.CapiResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportCustomFormActivity extends RemoteCapiFrmActivity {

    public String formId;
    public String reportId;
    /**
     * Sent as report_translations_version with both the form-load and the submit requests.
     */
    public String translationsVersion = "1";
    public static String TAG = ReportCustomFormActivity.class.getSimpleName();

    @Override
    public String getSchemaUrl() {
        return "report/jsonform";
    }

    @Override
    public CapiRequest createFormRequest() {
        CapiRequest request = new CapiRequest(this);
        // formId and reportId must be set from the intent before this runs; if the extras are
        // absent they stay null.
        request.addStringPart("id", formId);
        request.addStringPart("report_id", reportId);
        request.addStringPart("report_translations_version", translationsVersion);
        return request;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read after super.onCreate, but loadForm runs last so the form request sees
        // them.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent.hasExtra("form_id")) {
            formId = intent.getStringExtra("form_id");
        }
        if (intent.hasExtra("report_id")) {
            reportId = intent.getStringExtra("report_id");
        }
        if (intent.hasExtra("view_only")) {
            isViewOnly = intent.getBooleanExtra("view_only", false);
        }

        if (intent.hasExtra("item")) {
            final ReportCustomFormActivity activity = this;
            // The key comes from the launching list. The stored row JSON fills the header when the
            // lookup answers, with null as the default.
            getSession().getAsyncSessionSetting(
                    intent.getStringExtra("item"),
                    null,
                    (v) -> activity.showReportHeader(v)
            );
        }

        loadForm();
    }

    @Override
    public void onSaveInstanceState( final Bundle outState ) {
        super.onSaveInstanceState(outState);
        // Clearing the saved state means nothing is restored on recreation, so onCreate rebuilds
        // from the intent and reloads the form.
        outState.clear();
    }

    @Override
    public void onBackPressed() {
        // View-only exits without a result, while editable mode asks for confirmation first.
        if (isViewOnly) {
            finish();
        } else {
            final ReportCustomFormActivity activity = this;
            showConfirmDialog(
                    R.string.common_entry_needed_abort,
                    () -> activity.discardReportAndFinish()
            );
        }
    }

    private void discardReportAndFinish() {
        if (formObject != null) {
            formObject.clearSavedReport();
        }
        // RESULT_OK makes ReportBrowseListActivity, which starts this activity for request 1230,
        // reload its list.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResponse(CapiResponse response) {
        showToast(R.string.common_saved);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        // formId is sent both as idform and as custom_form_id.
        request.addStringPart("idform", formId);
        request.addStringPart("report_translations_version", translationsVersion);
        String accountId = getPreferences().getString("device_account_id");
        request.addStringPart("idaccount", accountId);

        request.addStringPart("idlocation", getPreferences().getString("device_location_id"));
        request.addStringPart("custom_form_id", formId);
        com.talrinor.app.util.AppUtils.saveMultiChoiceSeparator(this, request, EntityType.REPORTS);

        // An empty or null account id only records a custom analytics event with the class and
        // form id, and the request is still returned.
        if (TextUtils.isEmpty(accountId)) {
            Map<String, Object> eventAttributes = new HashMap<>();
            eventAttributes.put("fromClass",TAG);
            eventAttributes.put("formId",formId);
            NewRelic.recordCustomEvent("Missing report idAccount", eventAttributes);
        }
        return request;
    }

    @Override
    public CapiHandler createResponseListener() {
        final ReportCustomFormActivity activity = this;
        return new CapiHandler(ReportCustomFormActivity.this) {
            @Override
            public void onDefaultSuccess(
                    CapiResponse response
            ) {
                activity.onResponse(response);
                // onResponse has already called finish before the picture upload is started.
                if (highResolution) {
                    uploadHighResPictures();
                }
            }

            @Override
            public void onSystemError(
                    ApiMessage error
            ) {
                try {
                    // The request is stamped with the current time, stored as a local transaction,
                    // and the activity finishes. If any step throws, the exception is reported and
                    // the default system-error handling runs instead.
                    request.addStringPart(
                            "submit_time_original", AppUtils.getCurrentTimestamp()
                    );
                    request.saveCapiTrx(activity);
                    showToast(R.string.submit_report_failed_entry_saved);

                    if (highResolution) {
                        uploadHighResPictures();
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                    super.onSystemError(error);
                }
            }


            @Override
            public void onApiError(CapiResponse apiResponse) throws JSONException {
                super.onApiError(apiResponse);

            }
        };
    }

    private void showReportHeader(String strgObjReport) {
        try {
            JSONObject jsonObjectReport = new JSONObject(strgObjReport);
            String reportId = jsonObjectReport.getString("report_id");
            String reportType = jsonObjectReport.getString("type");

            // Same format as the list row, such as "#42 Theft", but with single spaces around the
            // reports_by string on the second line.
            String title = "#" + reportId + " " + reportType;
            TextView t1 = (TextView) findViewById(R.id.tvOptionalHeaderTitle_reportCustomFormActivity);
            TextView t2 = (TextView) findViewById(R.id.tvOptionalHeaderInfo_reportCustomFormActivity);

            t1.setText(title);
            String reportDate = jsonObjectReport.getString("date");
            String reportUserId = jsonObjectReport.getString("user");
            t2.setText(reportDate + " " + getString(R.string.reports_by)  + " " + reportUserId);
        } catch (JSONException e) {
            // A missing key is reported, and views set before it keep their new text.
            CrashReporter.reportException(e);
        }
    }
}
