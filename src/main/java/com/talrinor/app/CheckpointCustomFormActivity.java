/*
 * Adds checkpoint-visit logging to the report form package activity whenever a checkpoint form is
 * submitted. createRequest is inherited unchanged. The response handler logs the visit on success
 * and also on a system error, where the request is first stored for later with a
 * submit_time_original stamp and the activity then finishes. In both cases, high-resolution
 * pictures are uploaded when highResolution is set.
 */
package com.talrinor.app;

import com.talrinor.app.models.CheckpointTourSessionLogModel;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.models.GtCheckpoint;
import com.talrinor.app.reportpackage.ReportCustomFormPackageActivity;

import logging.Logger;

import app.session.SessionStore;

import app.support.AppUtils;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import java.util.List;

import me.bloice.db.ActiveRecordException;

public class CheckpointCustomFormActivity extends ReportCustomFormPackageActivity {

    @Override
    public CapiRequest createRequest() {
        return super.createRequest();
    }

    @Override
    public CapiHandler createResponseListener() {
        final CheckpointCustomFormActivity activity = CheckpointCustomFormActivity.this;
        return new CapiHandler(this) {
            @Override
            public void onSystemError(ApiMessage message) {
                showMessage(R.string.error_saving_report);
                try {
                    // The stamp is added before saving, so the stored transaction keeps the time
                    // of the failed attempt.
                    request.addStringPart("submit_time_original", AppUtils.getCurrentTimestamp());
                    request.saveCapiTrx(activity);
                    logCheckpointVisit();
                    if (highResolution) {
                        uploadHighResPictures();
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                // The parent's response handling runs first, and only then is the visit logged.
                activity.onResponse(response);
                logCheckpointVisit();

                if (highResolution) {
                    uploadHighResPictures();
                }
            }
        };
    }

    private void logCheckpointVisit() {
        try {
            if (getIntent().hasExtra("checkpoint_id")) {
                CheckpointTourSessionModel tourSessionModel = CheckpointTourSessionModel.getOpenedSession(this);
                // -2 is returned when the extra is missing or not an int; the value is turned into
                // a string to match the ID column.
                String cp_id = String.valueOf(getIntent().getIntExtra("checkpoint_id", -2));
                List<GtCheckpoint> checkpoints = getDatabase().findByColumn(GtCheckpoint.class, "ID", cp_id);
                if (! checkpoints.isEmpty()) {
                    GtCheckpoint checkpoint = checkpoints.get(0);

                    // Unlike CheckPointNfcActivity.logCheckpointScan, last_scan_time and the
                    // message are updated here only while a tour session is open.
                    if (tourSessionModel != null) {
                        //log scan
                        CheckpointTourSessionLogModel enc = getDatabase().newEntity(CheckpointTourSessionLogModel.class);
                        enc.idsession = tourSessionModel.getID();
                        enc.idcheckpoint = checkpoint.id + "";
                        enc.log_time = AppUtils.getCurrentTimestamp();
                        enc.save();

                        checkpoint.last_scan_time = SessionStore.getNowSeconds();
                        showMessage(checkpoint.description + " " + getString(R.string.text_scanned));
                        Logger.info("OPENED RECORD", checkpoint._id + "");
                        checkpoint.update();
                    }
                }

            }
        } catch (ActiveRecordException are) {
            are.printStackTrace();
        }
    }

}
