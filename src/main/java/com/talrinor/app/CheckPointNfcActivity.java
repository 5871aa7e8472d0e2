/*
 * Handles a checkpoint scan. It gets the checkpoint id from an NFC tag query or the
 * "checkpoint_id" extra, records the scan, looks up the checkpoint and acts on its scan_action. A
 * "message" action shows text. A "report" action opens a sub report, and any other action opens a
 * sub form; both come from async session lookups whose callbacks either start
 * CheckpointCustomFormActivity or fall back to logCheckpointScan and finish. The open tour session
 * is read once in onCreate and passed down every path, so the visit log is tied to it.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.models.CheckpointTourSessionLogModel;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.models.GtCheckpoint;

import logging.Logger;

import app.session.SessionStore;

import app.support.AppUtils;

import app.support.CrashReporter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.encoder.Encode;

/**
 * Entry point for all NFC/Barcode checkpoints.
 * How it works
 * we first check the session started
 *      then acquire checkpoint tour session and CHECKPOINT
 *          then check if checkpoint has sub form if so then fill the form
 *              if no form exists then just log scan
 *
 */

public class CheckPointNfcActivity extends CommonActivity {

    /**
     * The json is an array of form objects. The first one whose "id" equals scan_action_extra is
     * opened; for example, an element {"id":"7"} with scan_action_extra "7" starts the form. With
     * no match, null json or a parse error, the scan is only logged.
     */
    private void openReportFormFromScan(GtCheckpoint checkpoint, CheckpointTourSessionModel currentSession, String json) {
        try {
            if (json != null) {
                JSONArray forms = new JSONArray(json);

                for (int i = 0; i < forms.length(); i++) {
                    JSONObject obj = forms.getJSONObject(i);
                    // An element without "id" throws here, which ends the search and falls through
                    // to plain logging.
                    if (obj.getString("id").equals(checkpoint.scan_action_extra)) {
                        Intent intent = new Intent(getContext(), CheckpointCustomFormActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("report_form_id", checkpoint.scan_action_extra);
                        intent.putExtra("checkpoint_id", checkpoint.id);
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
        //Just log and finish
        logCheckpointScan(checkpoint, currentSession);
        finish();
    }

    /**
     * The json is an object keyed by "id_" plus the checkpoint id, so checkpoint 42 looks for key
     * "id_42". Only the presence of the key is checked, and the form activity loads the content
     * itself.
     */
    private void openSubFormFromScan(GtCheckpoint checkpoint, CheckpointTourSessionModel currentSession, String json) {
        try {
            if (json != null) {
                JSONObject obj = new JSONObject(json);
                String cpId = "id_" + checkpoint.id;
                if (obj.has(cpId)) {
                    Logger.info("nfc", "Has a subform");
                    Intent intent = new Intent(getContext(), CheckpointCustomFormActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("sub_form_id", cpId);
                    intent.putExtra("checkpoint_id", checkpoint.id);
                    getContext().startActivity(intent);
                    getActivity().finish();
                    return;
                } else {
                    Logger.info("nfc", "No subform for " + cpId);
                }
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
        //Just log and finish
        logCheckpointScan(checkpoint, currentSession);
        finish();
    }

    /**
     * Unlike the sub-form lookup, the key here is scan_action_extra used as is, with no "id_"
     * prefix.
     */
    private void openSubReportFromScan(GtCheckpoint checkpoint, CheckpointTourSessionModel currentSession, String json) {
        try {
            if (json != null) {
                JSONObject obj = new JSONObject(json);
                String cpId = checkpoint.scan_action_extra;
                if (obj.has(cpId)) {
                    Logger.info("nfc", "Has a sub report");
                    Intent intent = new Intent(getContext(), CheckpointCustomFormActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("sub_report_form_id", cpId);
                    intent.putExtra("checkpoint_id", checkpoint.id);
                    getContext().startActivity(intent);
                    finish();
                    return;
                } else {
                    Logger.info("nfc", "No sub_report for id_" + checkpoint.id);
                }
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
        //lets log here
        logCheckpointScan(checkpoint, currentSession);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an API token, onCreate returns after the base setup and processes nothing.
        if (! getSession().hasApiToken()) {
            return;
        }

        final CheckpointTourSessionModel currentSession =  CheckpointTourSessionModel.getOpenedSession(this);
        NfcTagReader reader = new NfcTagReader(getIntent());
        // The tag query takes priority. The intent extra is used only when the tag yields no id,
        // and a scan event is recorded only for tag-read ids.
        String idcheckpoint = reader.getQuery();

        if (idcheckpoint == null) {
            if (getIntent().hasExtra("checkpoint_id")) {
                idcheckpoint = getIntent().getStringExtra("checkpoint_id");
            }
        } else {
            AppUtils.recordScanEvent(this, idcheckpoint, "NFCScan");
        }

        // -1 means no manual reason. It is also getIntExtra's default, so an extra of the wrong
        // type is treated the same way.
        int nlreason = -1;
        if (getIntent().hasExtra("manual_reason")) {
            nlreason = getIntent().getIntExtra("manual_reason", -1);
        }

        if (idcheckpoint == null) {
            showMessage(R.string.cannot_read_data);
            finish();
            return;
        }

        // createEvent must come before addMeta. A failure while logging is reported but does not
        // stop the checkpoint handling below.
        EventRecorder logger = new CheckpointScanLog(getDatabase());
        try {
            logger.createEvent();
            logger.addMeta("idcheckpoint", idcheckpoint);

            if (nlreason != -1) {
                logger.addIntMeta("reason_manual", nlreason);
            }

            if (currentSession != null) {
                logger.addMeta("tour_index", currentSession.getBatchId());
            }


            logger.finishAndNotify(this);

            Logger.info("SAVING TOKEN======", idcheckpoint);
        } catch (Exception ex) {
            Logger.error("NFC_LOG_ERROR", "NFC ERROR CREATING LOG");
            CrashReporter.reportException(ex);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // Only the first checkpoint whose ID column matches is used.
            List<GtCheckpoint> checkpoints = getDatabase().findByColumn(GtCheckpoint.class, "ID", idcheckpoint);
            if (checkpoints.size() > 0) {//we have a record here.
                GtCheckpoint checkpoint = checkpoints.get(0);
                // A message checkpoint shows scan_action_extra as text, and the visit is logged
                // right away because no form follows.
                if ("message".equals(checkpoint.scan_action)) {
                    Intent intent = new Intent(getContext(), MessageActivity.class);
                    intent.putExtra("message", checkpoint.scan_action_extra);
                    getContext().startActivity(intent);
                    logCheckpointScan(checkpoint, currentSession);
                    finish();
                    return;
                }
                // The lookups are asynchronous, so this catch covers only errors raised while
                // starting them. A failed report lookup falls back to the report package list; any
                // other action just logs the visit.
                try {
                    //lookup report or form
                    if ("report".equals(checkpoint.scan_action)) {
                        lookupSubReportForScan(checkpoint, currentSession);
                    } else {
                        lookupSubFormForScan(checkpoint, currentSession);
                    }
                } catch (Exception ex) {
                    CrashReporter.reportException(ex);
                    if ("report".equals(checkpoint.scan_action)) {
                        lookupReportFormForScan(checkpoint, currentSession);
                    } else {
                        logCheckpointScan(checkpoint, currentSession);
                        finish();
                    }
                }
            } else {
                Logger.error("NFC_TOKEN", Encode.forJava("Cannot find checkpoint " + idcheckpoint));
                showMessage(R.string.cannot_read_data);
                finish();
            }

        } catch (Exception nfe) {
            Logger.error("NFC_TOKEN", "Exception Cannot find checkpoint");
            nfe.printStackTrace();
            CrashReporter.reportException(nfe);
            showMessage(R.string.cannot_read_data);
            finish();
        }
    }

    private void lookupSubFormForScan(final GtCheckpoint checkpoint, final CheckpointTourSessionModel currentScheduledTour) {
        // The sub-form map is delivered to the callback as a JSON string, and the activity stays
        // open until openSubFormFromScan finishes it.
        getSession().getAsyncCheckpointSubForm(forms -> openSubFormFromScan(checkpoint, currentScheduledTour, forms));
    }

    private void lookupSubReportForScan(final GtCheckpoint checkpoint, final CheckpointTourSessionModel currentScheduledTour) {
        getSession().getAsyncCheckpointSubReports(forms -> openSubReportFromScan(checkpoint, currentScheduledTour, forms));
    }

    /**
     * Used only as the fallback when the sub-report lookup throws.
     */
    private void lookupReportFormForScan(final GtCheckpoint checkpoint, final CheckpointTourSessionModel currentScheduledTour) {
        getSession().getAsyncReportPackage(forms -> openReportFormFromScan(checkpoint, currentScheduledTour, forms));
    }


    /**
     * The tour log row is written only while a tour session is open. last_scan_time, the "scanned"
     * message and the checkpoint update happen either way. Any failure is reported and the user is
     * asked to scan again.
     */
    private void logCheckpointScan(GtCheckpoint checkpoint, CheckpointTourSessionModel currentScheduledTour) {
        try {
            if (currentScheduledTour != null) {
                //log scan
                CheckpointTourSessionLogModel enc = getDatabase().newEntity(CheckpointTourSessionLogModel.class);
                enc.idsession = currentScheduledTour.getID();
                enc.idcheckpoint = checkpoint.id + "";
                enc.log_time = AppUtils.getCurrentTimestamp();
                enc.save();
            }
            checkpoint.last_scan_time = SessionStore.getNowSeconds();
            showMessage(checkpoint.description + " " + getString(R.string.text_scanned));
            Logger.info("OPENED RECORD", checkpoint._id + "");
            checkpoint.update();
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.reportException(ex);
            showMessage(R.string.error_scanning_checkpoint_try_again);
        }
    }
}
