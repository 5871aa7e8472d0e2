/*
 * Shows one custom report form inside a form activity, getting the schema from whichever launch
 * extra onCreate finds first: a report package entry, a checkpoint sub form, a report template, a
 * checkpoint sub report, or a run sheet package item. The loaders run asynchronously through the
 * session, add hidden related_checkpoint_id and tour_index fields, and hand the schema to
 * showForm, which sets the save qualifiers before the inherited formObject generates the form.
 * createRequest and the response listener send the filled form, and on success onResponse clears
 * the tour setting kept for the checkpoint. Leaving by back marks the checkpoint as missed in an
 * open tour under the key batchid_checkpointId. For run sheet items, findNextForm looks up the
 * following form in the item's form package and openNextForm relaunches this screen for it.
 */
package com.talrinor.app.reportpackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.EntityType;
import com.talrinor.app.R;
import com.talrinor.app.RunsheetHelper;
import com.talrinor.app.AsyncSession;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.models.GtCheckpoint;
import com.talrinor.app.resources.RunSheetRes;
import com.talrinor.form.CapiFrmActivity;

import logging.Logger;

import app.support.AppUtils;
import app.support.CrashReporter;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.bloice.db.DbLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ReportCustomFormPackageActivity extends CapiFrmActivity {

    /**
     * Sent as fromClass in the analytics event that createRequest records when the account id is
     * missing.
     */
    public static String TAG = "ReportCustomFormPackageActivity";
    private String formId;
    private String formPackageItem;
    private String subFormId;
    private String reportFormId;
    private String subReportFormId;
    /**
     * Stays 0 when the intent has no checkpoint_id, and becomes -2 when getIntExtra falls back to
     * its default; qualifier and dialog code treat only values above 0 as a checkpoint, and the
     * tour-setting code skips 0 and -2.
     */
    private int checkpointId;
    /**
     * Created on first use by getPackageHelper and reused afterwards.
     */
    private RunsheetHelper packageHelper;
    /**
     * Holds the schema chosen by loadFormFromPackage or, for run sheet items, a parsed copy of the
     * package form.
     */
    private JSONObject formSchema;


    @Override
    public String getFormTitle() {
        return null;
    }

    /**
     * Builds the qualifiers the form uses for its saved report, and the first matching branch
     * wins: formId gives form_id with REPORT_LOGS_FORM; otherwise a checkpoint above 0 with a sub
     * form id gives checkpoint_id and sub_form_id; otherwise a checkpoint above 0 with a report or
     * sub report form id gives checkpoint_id and report_form_id. When none of these match, as for
     * a run sheet item, an empty object is still added.
     */
    private void addFormQualifiers() {
        try {
            // Autosave is switched on before any put can throw, so it stays on even when building
            // the qualifiers fails.
            formObject.setAutoSaveEnabled(true);
            JSONObject obj = new JSONObject();

            // First check for regular saved reports
            if (formId != null) {
                obj.put("form_id", formId);
                obj.put("report_type", ReportFormType.REPORT_LOGS_FORM);
            }
            else if (checkpointId > 0 && subFormId != null) {
                // Add qualifiers for package & tour special cases
                obj.put("checkpoint_id", checkpointId);
                obj.put("sub_form_id", subFormId);
                obj.put("report_type", ReportFormType.REPORT_CUSTOM_FORM_PACKAGE_CHECKPOINT);
            }
            else if (checkpointId > 0 && (reportFormId != null || subReportFormId != null)) {
                // This local shadows the formId field, and reportFormId wins when both are set;
                // e.g. reportFormId null and subReportFormId "8" gives report_form_id "8".
                String formId = reportFormId == null ? subReportFormId : reportFormId;
                obj.put("checkpoint_id", checkpointId);
                obj.put("report_form_id", formId);
                obj.put("report_type", ReportFormType.REPORT_CUSTOM_FORM_PACKAGE_CHECKPOINT);
            }

            formObject.addFrmQualifiers(obj);
            // Run sheet items are kept as temporary run sheet reports; every other launch is kept
            // as a draft report.
            if (formPackageItem != null) {
                formObject.addSavedReportType(ReportManager.ReportKind.RUNSHEET_TEMP_REPORT);
            } else {
                formObject.addSavedReportType(ReportManager.ReportKind.DRAFT_REPORT);
            }
        } catch (JSONException e) {
            // A JSONException skips the remaining qualifier and report-type calls; showForm still
            // goes on to generate the form.
            e.printStackTrace();
        }

    }

    /**
     * Adds qualifiers only for the launch modes addFormQualifiers knows, using the same
     * checkpoint-above-0 rule, so they are in place before the schema is assigned and generate
     * runs; onFormReady follows generation.
     */
    private void showForm(JSONObject obj) {
        if (((reportFormId != null || subFormId != null || subReportFormId != null) && checkpointId > 0) || formId != null || formPackageItem != null)
            addFormQualifiers();

        formObject.schema = obj;
        formObject.generate();
        onFormReady();
        Logger.log("ReportCustomForm","form Picture");
    }

    /**
     * Supplies the checkpoint's description for the back-press dialog; the id is logged through
     * DbLogger before the lookup.
     */
    private String getCheckpointDescription(int checkpointId) {
        new DbLogger().log("id="+checkpointId);
        GtCheckpoint checkpoint = GtCheckpoint.getCheckpointById(String.valueOf(checkpointId), this);
        return checkpoint.description;
    }

    private RunsheetHelper getPackageHelper() {
        if (packageHelper != null)
            return packageHelper;

        packageHelper = new RunsheetHelper(this);
        return packageHelper;
    }

    /**
     * Reads the report templates string from the session first, then waits for the async report
     * package; addCheckpointFieldsToArray searches that templates string for the form.
     */
    private void fetchReportForm(String formId, int checkpointId, AsyncSession.JsonCallback callback) {
        String allReportForms =getSession().getReportTemplates();
        getSession().getAsyncReportPackage(response -> addCheckpointFieldsToArray(allReportForms, formId, checkpointId, callback, response));
    }

    /**
     * The async response is expected to be a JSON object keyed by sub form id, which
     * addCheckpointFieldsToObject unpacks.
     */
    private void fetchSubForm(String subFormId, int checkpointId, AsyncSession.JsonCallback callback) {
        getSession().getAsyncCheckpointSubForm(response -> addCheckpointFieldsToObject(subFormId, checkpointId, callback, response));
    }

    /**
     * Same shape as fetchSubForm, but against the checkpoint sub reports response, unpacked by
     * addCheckpointFieldsToPackage.
     */
    private void fetchSubReportForm(String subReportFormId, int checkpointId, AsyncSession.JsonCallback callback) {
        getSession().getAsyncCheckpointSubReports(response -> addCheckpointFieldsToPackage(subReportFormId, checkpointId, callback, response));
    }

    /**
     * Walks the templates array and, for each entry whose id equals formId, appends the hidden
     * fields to that entry's fields array in place and passes the entry to the callback; with no
     * match the callback is not called. Any exception, such as an entry without id or fields, is
     * reported and the callback gets null, which onReportFormLoaded turns into finish.
     */
    private void addCheckpointFieldsToArray(String allForms,String formId, int checkpointId, AsyncSession.JsonCallback callback, String response) {

        try {
            org.json.JSONArray subFormArray = new org.json.JSONArray(allForms);
            for (int i = 0; i < subFormArray.length(); i++) {
                JSONObject forms = subFormArray.getJSONObject(i);
                // getString throws for an entry without an id, which ends the whole walk in the
                // catch below.
                if (forms.getString("id").equals(formId)) {
                    JSONArray fieldsArray;
                    fieldsArray = forms.getJSONArray("fields");

                    //Append Related checkpoint Id
                    JSONObject relatedCheckpoint = new JSONObject();
                    relatedCheckpoint.put("type","hidden");
                    relatedCheckpoint.put("name", "related_checkpoint_id");
                    relatedCheckpoint.put("value", checkpointId);
                    fieldsArray.put(relatedCheckpoint);

                    //Append Tour Id
                    CheckpointTourSessionModel session = CheckpointTourSessionModel.getOpenedSession(this);
                    if(session != null) {
                        JSONObject tourIndex = new JSONObject();
                        tourIndex.put("type", "hidden");
                        tourIndex.put("name", "tour_index");
                        tourIndex.put("value", session.getBatchId());
                        fieldsArray.put(tourIndex);
                    }

                    if (callback != null)
                        callback.onObject(forms);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
            if (callback != null)
                callback.onObject(null);
        }
    }

    /**
     * Unpacks the form stored under subFormId, e.g. response {"12":{"fields":[...]}} with
     * subFormId "12" yields the inner object, then appends the same hidden fields as
     * addCheckpointFieldsToArray and calls back with it. A missing key or fields array throws, is
     * reported, and the callback gets null.
     */
    private void addCheckpointFieldsToObject(String subFormId, int checkpointId, AsyncSession.JsonCallback callback, String response) {

        try {
            // This local formObject shadows the inherited form field; only the parsed JSON is
            // changed here.
            JSONObject formObject = new JSONObject(response);
            formObject = formObject.getJSONObject(subFormId);

            JSONArray fieldsArray;
            fieldsArray = formObject.getJSONArray("fields");
            JSONObject relatedCheckpoint = new JSONObject();
            relatedCheckpoint.put("type","hidden");
            relatedCheckpoint.put("name", "related_checkpoint_id");
            relatedCheckpoint.put("value", checkpointId);
            fieldsArray.put(relatedCheckpoint);

            CheckpointTourSessionModel session = CheckpointTourSessionModel.getOpenedSession(this);
            if(session != null) {
                JSONObject tourId = new JSONObject();
                tourId.put("type", "hidden");
                tourId.put("name", "tour_index");
                tourId.put("value", session.getBatchId());
                fieldsArray.put(tourId);
            }

            if (callback != null)
                callback.onObject(formObject);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
            if (callback != null)
                callback.onObject(null);
        }
    }

    /**
     * Same steps as addCheckpointFieldsToObject, applied to the checkpoint sub reports response.
     */
    private void addCheckpointFieldsToPackage(String subFormId, int checkpointId, AsyncSession.JsonCallback callback, String response) {

        try {
            JSONObject formObject = new JSONObject(response);
            formObject = formObject.getJSONObject(subFormId);

            JSONArray fieldsArray;
            fieldsArray = formObject.getJSONArray("fields");
            JSONObject relatedCheckpoint = new JSONObject();
            relatedCheckpoint.put("type","hidden");
            relatedCheckpoint.put("name", "related_checkpoint_id");
            relatedCheckpoint.put("value", checkpointId);
            fieldsArray.put(relatedCheckpoint);

            CheckpointTourSessionModel session = CheckpointTourSessionModel.getOpenedSession(this);
            if(session != null) {
                JSONObject tourId = new JSONObject();
                tourId.put("type", "hidden");
                tourId.put("name", "tour_index");
                tourId.put("value", session.getBatchId());
                fieldsArray.put(tourId);
            }

            if (callback != null)
                callback.onObject(formObject);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
            if (callback != null)
                callback.onObject(null);
        }
    }

    /**
     * Runs when leaving while keeping the saved report. With a tour open and a checkpoint other
     * than 0 or -2, it stores "missed" under batchid_checkpointId, e.g. batch 7 and checkpoint 15
     * give "7_15", before closing the given activity.
     */
    private void finishWithMissedTour(Activity activity) {
        if(CheckpointTourSessionModel.getOpenedSession(this) != null && checkpointId != -2 && checkpointId != 0)
            getSession().addAsyncSessionSetting(CheckpointTourSessionModel.getOpenedSession(this).batchid + "_" + checkpointId, "missed", null);

        activity.finish();
    }

    /**
     * Clears the saved report, then does the same missed marking and finish as
     * finishWithMissedTour, so a discarded form leaves no saved report.
     */
    private void discardAndFinish(Activity activity) {

        if (formObject != null)
            formObject.clearSavedReport();

        if(CheckpointTourSessionModel.getOpenedSession(this) != null && checkpointId != -2 && checkpointId != 0)
            getSession().addAsyncSessionSetting(CheckpointTourSessionModel.getOpenedSession(this).batchid + "_" + checkpointId, "missed", null);

        activity.finish();
    }

    /**
     * Offers the save-or-discard choice only when a draft exists and the screen is not a run sheet
     * item; the close action keeps the saved report and the discard action clears it, and both
     * mark the checkpoint missed in an open tour.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBackPressed() {
        Activity c = this;
        Runnable close = () -> finishWithMissedTour(c);
        Runnable discard = () -> discardAndFinish(c);

        if (formObject != null && formObject.hasDraftReport() && formPackageItem == null) {
            String message = getString(R.string.save_draft_message);
            // With a checkpoint above 0, the generic message is replaced by one naming the
            // checkpoint's description.
            if (checkpointId > 0) {
                String checkpointDescription = getCheckpointDescription(checkpointId);
                message = getString(R.string.save_checkpoint_draft_message, checkpointDescription);
            }
            showChoiceDialog(
                    getString(R.string.save_changes),
                    message,
                    getString(R.string.cancel_label),
                    getString(R.string.save_as_draft),
                    getString(R.string.discard),
                    close,
                    discard,
                    null
            );
        }else{
            // Run sheet items and forms without a draft get a plain exit confirmation whose
            // confirm action discards the saved report.
            showConfirmDialog(getString(R.string.alert_exit_cancel_message), discard);
        }
    }


    /**
     * Parses the report package array and shows the first entry whose id equals formId. A parse
     * error is reported and closes the screen; when no entry matches, nothing is shown and the
     * screen stays open.
     */
    private void loadFormFromPackage(String jsonArray) {
        try {
            JSONArray jsonArrayObj = new JSONArray(jsonArray);
            for (int i = 0; i < jsonArrayObj.length(); i++) {
                JSONObject obj = (JSONObject) jsonArrayObj.get(i);
                if (obj.getString("id").equals(formId)) {
                    formSchema = obj;
                    showForm(obj);
                    return;
                }
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            finish();
        }
    }

    /**
     * A null form means the loader failed, so the screen closes instead of generating a form; the
     * report and sub report handlers below follow the same rule.
     */
    private void onSubFormLoaded(JSONObject formObject){
        if (formObject == null) {
            finish();
            return;
        }
        showForm(formObject);
    }

    private void onReportFormLoaded(JSONObject formObject){
        if (formObject == null) {
            finish();
            return;
        }
        showForm(formObject);
    }

    private void onSubReportFormLoaded(JSONObject formObject) {
        if (formObject == null) {
            finish();
            return;
        }
        showForm(formObject);
    }

    /**
     * On a system error the listener shows an error toast, stamps submit_time_original on the
     * request, saves it with saveCapiTrx, uploads high-resolution pictures when enabled and closes
     * the screen; a failure in these steps is only printed. On success it runs onResponse first,
     * which finishes the activity, and then starts the picture upload.
     */
    @Override
    public CapiHandler createResponseListener() {
        return new CapiHandler(this) {
            @Override
            public void onSystemError(ApiMessage message) {
                showToast(R.string.error_submission);

                try {
                    request.addStringPart("submit_time_original", AppUtils.getCurrentTimestamp());
                    request.saveCapiTrx(ReportCustomFormPackageActivity.this);
                    if(highResolution)
                        uploadHighResPictures();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDefaultSuccess(api.CapiResponse response) {
                ReportCustomFormPackageActivity.this.onResponse(response);

                if(highResolution)
                    uploadHighResPictures();
            }
        };
    }

    @Override
    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);

        request.addStringPart("uuid", formUuid);
        request.addStringPart("idform", formId);
        String idAccount = getPreferences().getString("device_account_id");
        request.addStringPart("idaccount", idAccount);
        request.addStringPart("idlocation", getPreferences().getString("device_location_id"));
        request.addStringPart("custom_form_id", formId);
        com.talrinor.app.util.AppUtils.saveMultiChoiceSeparator(this, request, EntityType.REPORTS);

        // A missing account id does not stop the request; it is only reported as a custom
        // analytics event carrying this class and the form id.
        if (TextUtils.isEmpty(idAccount)) {
            Map<String, Object> params = new HashMap<>();
            params.put("fromClass", TAG);
            params.put("formId", formId);
            NewRelic.recordCustomEvent("Missing report idAccount", params);
        }
        return request;
    }

    /**
     * Checks the launch extras in a fixed order, form_id, sub_form_id, report_form_id,
     * sub_report_form_id, then form_package_item, and takes the first that is present and
     * non-empty; no match closes the screen. For example, an intent with both form_id and
     * checkpoint_id takes the form_id path and leaves checkpointId at 0, since only the later
     * branches read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        try {
            if (intent.hasExtra("form_id") && intent.getStringExtra("form_id") != null && !intent.getStringExtra("form_id").equals("")) {
                formId = intent.getStringExtra("form_id");
                // The package arrives asynchronously, so loadFormFromPackage shows the form later.
                getSession().getAsyncReportPackage(response -> loadFormFromPackage(response));
            }
            else if (intent.hasExtra("sub_form_id") && intent.getStringExtra("sub_form_id") != null && !intent.getStringExtra("sub_form_id").equals("")) {
                subFormId = intent.getStringExtra("sub_form_id");
                if (intent.hasExtra("checkpoint_id"))
                    checkpointId = intent.getIntExtra("checkpoint_id", -2);
                fetchSubForm(subFormId, checkpointId, (objectResponse) -> onSubFormLoaded(objectResponse));
            }
            else if (intent.hasExtra("report_form_id") && intent.getStringExtra("report_form_id") != null && !intent.getStringExtra("report_form_id").equals("")) {
                reportFormId = intent.getStringExtra("report_form_id");
                if (intent.hasExtra("checkpoint_id"))
                    checkpointId = intent.getIntExtra("checkpoint_id", -2);
                fetchReportForm(reportFormId, checkpointId, (objectResponse) -> onReportFormLoaded(objectResponse));
            }
            else if (intent.hasExtra("sub_report_form_id") && intent.getStringExtra("sub_report_form_id") != null && !intent.getStringExtra("sub_report_form_id").equals("")) {
                subReportFormId = intent.getStringExtra("sub_report_form_id");
                if (intent.hasExtra("checkpoint_id"))
                    checkpointId = intent.getIntExtra("checkpoint_id", -2);
                fetchSubReportForm(subReportFormId, checkpointId, (objectResponse) -> onSubReportFormLoaded(objectResponse));
            }
            else if (intent.hasExtra("form_package_item") && intent.getStringExtra("form_package_item") != null && !intent.getStringExtra("form_package_item").equals("")) {
                formPackageItem = intent.getStringExtra("form_package_item");
                JSONObject packageItem = new JSONObject(formPackageItem);
                // A null from packageForm means the item's form is in neither the handed-on
                // package nor the run sheet package, so the screen closes.
                if (packageForm(packageItem) != null) {
                    JSONObject form = packageForm(packageItem);
                    // The form is serialized and re-parsed, so formSchema is a separate copy from
                    // the one the helper returns.
                    String formJson = !(form instanceof JSONObject) ? form.toString() : JSONObjectInstrumentation.toString(form);
                    formSchema = new JSONObject(formJson);

                    // Run sheet items can carry a checkpoint too, which the back-press message and
                    // the tour settings use.
                    if (intent.hasExtra("checkpoint_id"))
                        checkpointId = intent.getIntExtra("checkpoint_id", -2);

                    showForm(formSchema);
                    // Runs after the form is shown and sets continueAfterSubmit when the package
                    // holds another form after this one.
                    findNextForm(packageItem);
                } else {
                    finish();
                }
            }
            else {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    /** Set when the current item's form package holds a form after this one. */
    public boolean continueAfterSubmit;
    /**
     * Custom form id of the form after this one, with the "<account_id>_" prefix already removed;
     * null when there is none.
     */
    private String nextFormId;
    // Taken when the screen opens: completing the item signs out of its site, which clears the session.
    private String formPackage;

    /** The item's form: from the form package an earlier form of the chain handed on, else from the run sheet package. */
    private JSONObject packageForm(JSONObject packageItem) throws JSONException {
        String handedOn = getIntent().getStringExtra("form_package");
        if (handedOn == null) {
            return getPackageHelper().getForm(packageItem);
        }
        // The key joins the account and form ids, e.g. account "5" and form "9" give "5_9";
        // optJSONObject returns null when the handed-on package has no such key.
        return new JSONObject(handedOn).optJSONObject(packageItem.getString("account_id") + "_" + packageItem.getString("custom_form_id"));
    }

    /**
     * The current item's form package (RUN_SHEET_CURRENT_FORM_PACKAGE, from the RunsheetForm
     * payload) keys the item's forms "<account_id>_<custom_form_id>" in the order they are filled.
     * The key after this item's form names the next form.
     */
    private void findNextForm(JSONObject packageItem) throws JSONException {
        // A handed-on package takes precedence, so every form in the chain reads the package
        // captured when the first form opened.
        formPackage = getIntent().hasExtra("form_package") ? getIntent().getStringExtra("form_package")
                : getSession().getSetting(RunSheetRes.RUNSHEET_CURRENT_FORM_PACKAGE);
        String key = packageItem.getString("account_id") + "_" + packageItem.getString("custom_form_id");
        if (formPackage == null) {
            return;
        }
        // The search depends on keys() yielding the keys in the package's order.
        Iterator<String> keys = new JSONObject(formPackage).keys();
        while (keys.hasNext()) {
            // When the key is the last one, the loop ends with nextFormId still null and
            // continueAfterSubmit still false.
            if (keys.next().equals(key) && keys.hasNext()) {
                // E.g. keys "5_9" then "5_12" with current key "5_9": the next key "5_12" minus
                // the prefix "5_" gives "12".
                nextFormId = keys.next().substring(packageItem.getString("account_id").length() + 1);
                continueAfterSubmit = true;
                return;
            }
        }
    }

    /** Opens the next form of the item's form package, for the same item. */
    public void openNextForm() {
        // Relaunches this activity for the same run sheet item: it copies the current extras,
        // swaps the item's custom_form_id for nextFormId, and passes formPackage so packageForm
        // and findNextForm read the same package. It needs the run sheet item path and a
        // nextFormId set by findNextForm; a JSON failure is reported and nothing starts.
        try {
            JSONObject packageItem = new JSONObject(formPackageItem);
            packageItem.put("custom_form_id", nextFormId);
            Intent next = new Intent(this, getClass());
            next.putExtras(getIntent());
            next.putExtra("form_package_item", packageItem.toString());
            next.putExtra("form_package", formPackage);
            next.putExtra("id", nextFormId);
            startActivity(next);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Loading happens in onCreate and the async loaders, so this hook does nothing.
     */
    @Override
    public void loadForm() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the superclass fills it means nothing is restored on
        // recreation, so the screen rebuilds from its intent in onCreate.
        outState.clear();
    }

    @Override
    public void onResponse(api.CapiResponse resp) {

        // Removes the tour setting stored under the same batchid_checkpointId key that the
        // back-press paths write, so a submitted checkpoint's "missed" marker is dropped.
        if(CheckpointTourSessionModel.getOpenedSession(this) != null && checkpointId != -2 && checkpointId != 0)
            getSession().asyncDeleteSessionSetting(CheckpointTourSessionModel.getOpenedSession(this).batchid + "_" + checkpointId);

        showToast(R.string.please_wait_toast);
        finish();
    }
}
