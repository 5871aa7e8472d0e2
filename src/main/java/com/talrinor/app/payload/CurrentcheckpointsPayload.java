/*
 * Refreshes checkpoint configuration and the checkpoint list from one payload. run first removes
 * seven checkpoint settings and rewrites each one whose payload value is a JSON object. Then, in a
 * separate step, it deletes every GtCheckpoint row, inserts the payload's checkpoints through the
 * inherited batchInsert and updates the checkpoint badge count. The two steps have separate try
 * blocks, so a failure in the settings step still lets the checkpoint list be replaced.
 * getCommentFormPackage is the read side for one of these settings, the tour comment form.
 */
package com.talrinor.app.payload;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.models.GtCheckpoint;
import com.talrinor.app.resources.CheckpointOverviewRes;

import app.support.CrashReporter;

import logging.Logger;

import org.json.JSONObject;

@Instrumented
public class CurrentcheckpointsPayload extends BasePayload {

    public static final String CURRENT_CHECKPOINT_PAYLOAD = "Currentcheckpoints";

    public static final String SETTING_BARCODE_REGISTRY = "checkpoint_barcode_registry";
    public static final String SETTING_CHECKPOINT_TOUR_FORM = "checkpoint_tour_form";
    public static final String SETTING_CHECKPOINT_SUB_REPORTS = "checkpoint_sub_reports";
    public static final String SETTING_CHECKPOINT_SUB_FORMS = "checkpoint_sub_forms";
    public static final String SETTING_CHECKPOINT_GPS_SCAN = "checkpoint_gps_scan";
    public static final String SETTING_CHECKPOINT_MANUAL = "checkpoint_manual";
    public static final String SETTING_CHECKPOINT_MANUAL_REASON = "checkpoint_manual_reason";

    @Override
    public Class getModelClass() {
        return GtCheckpoint.class;
    }

    /**
     * Returns null both when no tour form is stored and when the stored text is not a valid JSON
     * object, so callers must check for null before use; the cause is only logged. The stored text
     * is parsed again on every call.
     */
    public static JSONObject getCommentFormPackage(CommonActivity context) {

        final String form = context.getSession().getSettingOr(SETTING_CHECKPOINT_TOUR_FORM, null);

        if (form == null) {

            Logger.error("TOUR", "PACK IS NULL FOR COMMENT FORM");
            return null;
        }

        try {
            return new JSONObject(form);

        } catch (Exception e) {
            Logger.error("TOUR", "JSON INVALID FOR COMMENT FORM");
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void run() {
        final JSONObject payload = getPayload();

        // Settings are cleared first so that keys absent from this payload do not keep older
        // values.
        try {
            // Removal runs before any payload lookup, so an exception while reading the payload
            // leaves these settings empty rather than holding older values.
            _context.getSession().removeSession(SETTING_BARCODE_REGISTRY);
            _context.getSession().removeSession(SETTING_CHECKPOINT_GPS_SCAN);
            _context.getSession().removeSession(SETTING_CHECKPOINT_SUB_FORMS);
            _context.getSession().removeSession(SETTING_CHECKPOINT_SUB_REPORTS);
            _context.getSession().removeSession(SETTING_CHECKPOINT_TOUR_FORM);
            _context.getSession().removeSession(SETTING_CHECKPOINT_MANUAL);
            _context.getSession().removeSession(SETTING_CHECKPOINT_MANUAL_REASON);


            // optJSONObject yields null if a present key holds something other than an object,
            // so only that setting is skipped and the others are still saved.
            JSONObject barcodeRegistry = payload.has(SETTING_BARCODE_REGISTRY) ?
                    getPayload().optJSONObject(SETTING_BARCODE_REGISTRY) : null;
            JSONObject tourForm = payload.has(SETTING_CHECKPOINT_TOUR_FORM) ?
                    getPayload().optJSONObject(SETTING_CHECKPOINT_TOUR_FORM) : null;
            JSONObject subForms = payload.has(SETTING_CHECKPOINT_SUB_FORMS) ?
                    getPayload().optJSONObject(SETTING_CHECKPOINT_SUB_FORMS) : null;
            JSONObject subReports = payload.has(SETTING_CHECKPOINT_SUB_REPORTS) ?
                    getPayload().optJSONObject(SETTING_CHECKPOINT_SUB_REPORTS) : null;
            JSONObject gpsScan = payload.has(SETTING_CHECKPOINT_GPS_SCAN) ?
                    getPayload().optJSONObject(SETTING_CHECKPOINT_GPS_SCAN) : null;

            JSONObject manual = payload.has(SETTING_CHECKPOINT_MANUAL) ?
                    getPayload().optJSONObject(SETTING_CHECKPOINT_MANUAL) : null;

            JSONObject reason = payload.has(SETTING_CHECKPOINT_MANUAL_REASON) ?
                    getPayload().optJSONObject(SETTING_CHECKPOINT_MANUAL_REASON) : null;

            // Each value is stored as the object's JSON text, which is the text
            // getCommentFormPackage parses back for the tour form. No completion callback is
            // passed, and each key is written independently of the others.
            if (barcodeRegistry != null)
                _context.getSession().addAsyncSessionSetting(SETTING_BARCODE_REGISTRY, JSONObjectInstrumentation.toString(barcodeRegistry), null);

            if (manual != null)
                _context.getSession().addAsyncSessionSetting(SETTING_CHECKPOINT_MANUAL, JSONObjectInstrumentation.toString(manual), null);

            if (reason != null)
                _context.getSession().addAsyncSessionSetting(SETTING_CHECKPOINT_MANUAL_REASON, JSONObjectInstrumentation.toString(reason), null);

            if (subForms != null)
                _context.getSession().addAsyncSessionSetting(SETTING_CHECKPOINT_SUB_FORMS, JSONObjectInstrumentation.toString(subForms), null);

            if (subReports != null)
                _context.getSession().addAsyncSessionSetting(SETTING_CHECKPOINT_SUB_REPORTS, JSONObjectInstrumentation.toString(subReports), null);

            if (gpsScan != null)
                _context.getSession().addAsyncSessionSetting(SETTING_CHECKPOINT_GPS_SCAN, JSONObjectInstrumentation.toString(gpsScan), null);

            if (tourForm != null)
                _context.getSession().addAsyncSessionSetting(SETTING_CHECKPOINT_TOUR_FORM, JSONObjectInstrumentation.toString(tourForm), null);

        } catch (Exception ex) {
            CrashReporter.reportException(ex);
        }

        try {
            (this._db = getActiveRecordBase()).delete(GtCheckpoint.class, null, null);
            batchInsert();
            // The badge is recomputed after the insert so that it counts the new rows.
            CheckpointOverviewRes overviewRes = new CheckpointOverviewRes();
            overviewRes.setContext(getContext());
            overviewRes.updateBadgeCount();

        } catch (Exception ex) {
            CrashReporter.reportException(ex);
        }
    }
}
