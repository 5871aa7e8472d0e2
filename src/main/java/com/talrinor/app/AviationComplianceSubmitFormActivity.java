/*
 * Submits a finished session: its checkpoint, its group, the JSON result from
 * session.getJSONResult, its start time, and an end time taken when the request is built. onCreate
 * loads the session from the "idsession" extra, computes the result, and applies the pack's
 * "end_form" schema; createRequest then reads both fields. A response sets idstatus to 1, the
 * value the result list's clear-completed button deletes.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.models.ComplianceSessionModel;
import com.talrinor.form.SettingJSONFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

import app.support.AppUtils;

import me.bloice.db.ActiveRecordException;

import org.json.JSONArray;
import org.json.JSONException;

@Instrumented
public class AviationComplianceSubmitFormActivity extends SettingJSONFrmActivity {

    private ComplianceSessionModel session;
    private JSONArray result;
    @Override
    public CapiRequest createRequest() {
            CapiRequest req = new CapiRequest(this);
            req.addStringPart("idcheckpoint", this.session.idcheckpoint);
            req.addStringPart("idgroup", this.session.idgroup);
            // result is computed in onCreate, so this relies on onCreate having found a session.
            req.addStringPart("result_data", result.toString());
            req.addStringPart("start_time", this.session.start_time);
            req.addStringPart("end_time", AppUtils.getCurrentTimestamp());
            com.talrinor.app.util.AppUtils.saveMultiChoiceSeparator(this, req, EntityType.REPORTS);
         return req;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.loadSession();
        if (session == null) {
            return;
        }

        this.result = session.getJSONResult(this);

        // An already submitted session shows a toast and the activity finishes.
        if(session.isSubmited()){
            showToast(getString(R.string.alert_session_submitted));
            finish();
        }

        new CompliancePackManager(this) {

            @Override
            public void onPackLoaded() {
                try {
                    AviationComplianceSubmitFormActivity.this.applySchema(compliancePack.getJSONObject("end_form"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.refresh();

    }

  @Override
  public void onResponse(CapiResponse response) {

    // save the form status
    session.idstatus = 1; // submited.
    try {
      // A failed update is only printed; the toast and finish still happen.
      session.update();
    } catch (ActiveRecordException e) {
      e.printStackTrace();
    }
    showToast(getString(R.string.submit_form_alert));
    finish();
  }

    public void loadSession() {
        Intent intent = getIntent();
        String sessionId = intent.getStringExtra("idsession");

        try {
            // If the id is missing or not numeric, the alert is shown and session stays null, so
            // onCreate returns early.
            this.session = getDatabase().findByID(ComplianceSessionModel.class, Long.parseLong(sessionId));
        } catch (Exception e) {
            showAlert(getString(R.string.no_record_found) + " " + sessionId);
        }
    }

}
