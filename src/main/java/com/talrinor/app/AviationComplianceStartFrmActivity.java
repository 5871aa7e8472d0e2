/*
 * Creates a new compliance session from the pack's "start_form" schema. onCreate loads the
 * compliance pack and applies that schema. onFormLoaded then reads idcheckpoint, idgroup and
 * idlinetype, stamps a start time, and saves the session only when checkpoint and group are
 * non-empty. The saved _id goes to the sample form as the "idsession" string, and that form begins
 * at index "0".
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrinor.app.models.ComplianceSessionModel;
import com.talrinor.form.SettingJSONFrmActivity;

import api.CapiResponse;

import app.support.AppUtils;

import me.bloice.db.ActiveRecordException;

import org.json.JSONException;

// Aviation Compliance Session
// Start: Checkpoint, CheckpointGroup, Line Type
public class AviationComplianceStartFrmActivity extends SettingJSONFrmActivity {

    /**
     * Left empty; the form's outcome is handled in onFormLoaded.
     */
    @Override
    public void onResponse(CapiResponse response) {

    }

    @Override
    public void onFormLoaded() {
        try {
            ComplianceSessionModel session = getDatabase().newEntity(ComplianceSessionModel.class);
            session.idcheckpoint = this.getFieldValue("idcheckpoint");
            session.start_time = AppUtils.getCurrentTimestamp();
            session.idgroup = this.getFieldValue("idgroup");
            session.idlinetype = this.getFieldValue("idlinetype");

            // Only checkpoint and group are required; idlinetype may be empty.
            if(TextUtils.isEmpty(session.idcheckpoint) || TextUtils.isEmpty(session.idgroup)){
                showAlert("Please fill the form ");
                return;
            }

            session.save();

            Intent intent = new Intent(this, AviationComplianceSampleForm.class);
            // _id is read after save so that the sample form receives the stored row's id.
            intent.putExtra("idsession", session._id + "");
            startActivity(intent);
            finish();

        } catch (ActiveRecordException e) {
            e.printStackTrace();
            showAlert("Could not start the session, please try again");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       // refresh loads the pack, and onPackLoaded then applies its start form schema to this
       // activity.
       new CompliancePackManager(this) {

            @Override
            public void onPackLoaded() {
                try {
                    AviationComplianceStartFrmActivity.this.applySchema(compliancePack.getJSONObject("start_form"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.refresh();
    }

}
