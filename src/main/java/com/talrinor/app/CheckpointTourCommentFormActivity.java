/*
 * Presents a comment form for a checkpoint tour, built from a schema taken from the current
 * checkpoints payload, and closes with a toast when no schema is available. The submitted request
 * carries the tour index from the launching intent and the submit time. A success shows a
 * confirmation and closes the screen. On a system error the request is stored for later
 * forwarding. In both cases, high-resolution pictures are uploaded when highResolution is set.
 */
package com.talrinor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.payload.CurrentcheckpointsPayload;
import com.talrinor.form.CapiFrmActivity;

import app.support.AppUtils;

import api.CapiRequest;
import api.ApiMessage;
import api.CapiHandler;
import api.CapiResponse;

import logging.Logger;

import org.json.JSONObject;

@Instrumented
public class CheckpointTourCommentFormActivity extends CapiFrmActivity {

    private String tourIndex;

    /**
     * Back does not call super, so leaving requires confirming the prompt; the confirm action
     * closes the screen without submitting anything.
     */
    @Override
    public void onBackPressed() {

        final CommonActivity c = this;

        showConfirmDialog(getString(R.string.submit_comments_before_leaving),
                () -> finishActivity(c));
    }

    private static void finishActivity(Activity a) {
        a.finish();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        Intent i = getIntent();
        // Left null when the launching intent has no tour_index extra, and then sent that way by
        // createRequest.
        tourIndex = i.getStringExtra("tour_index");

        JSONObject obj = CurrentcheckpointsPayload.getCommentFormPackage(this);
        if(obj == null) {
            showToast(R.string.unable_to_load_comment_form);
            finish();
            return;
        } else {
            Logger.e("COMMENT FORM", JSONObjectInstrumentation.toString(obj));
        }

        // The schema must be set before generate, and onFormReady runs only after the form has
        // been generated.
        formObject.schema = obj;

        formObject.generate();
        onFormReady();
        Logger.trace("CheckPointTourForm", "form Picture");
    }


    @Override
    public void onSaveInstanceState(Bundle b) {
        super.onSaveInstanceState(b);
    }

    @Override
    public void onResponse(CapiResponse resp) {
        showToast(R.string.checkpoint_comment_response);
        finish();
    }

    /**
     * Adds the tour index, the current timestamp and the multi-choice separator setting for the
     * REPORTS entity type.
     */
    @Override
    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("tour_index", tourIndex);
        request.addStringPart("submit_time",AppUtils.getCurrentTimestamp());
        com.talrinor.app.util.AppUtils.saveMultiChoiceSeparator(this,request,EntityType.REPORTS);
        return request;
    }

    @Override
    public CapiHandler createResponseListener() {
        final CapiFrmActivity c = this;
        return new CapiHandler(this) {

            @Override
            public void onSystemError(ApiMessage message) {

                // On a system error the request is stored for later forwarding and the activity
                // finishes. If storing throws, the error is shown and the activity
                // stays open.
                try {
                    // Records the time of the failed attempt alongside the original submit_time
                    // before the request is stored.
                    request.addStringPart("submit_time_original",AppUtils.getCurrentTimestamp());
                    request.saveCapiTrx(CheckpointTourCommentFormActivity.this);
                    showToast(R.string.trx_store_and_forwarded);

                    if (CheckpointTourCommentFormActivity.this.highResolution) {
                        CheckpointTourCommentFormActivity.this.uploadHighResPictures();
                    }

                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    super.onSystemError(message);
                }


            }

            // onResponse shows the toast and finishes the activity; the picture upload is then
            // started from the finishing activity.
            @Override
            public void onDefaultSuccess(CapiResponse resp) {
                c.onResponse(resp);

                if (CheckpointTourCommentFormActivity.this.highResolution) {
                    CheckpointTourCommentFormActivity.this.uploadHighResPictures();
                }
            }
        };
    }

    @Override
    public void loadForm() {

    }

    /**
     * Returns null, so the form supplies no title of its own.
     */
    @Override
    public String getFormTitle() {
        return null;
    }
}
