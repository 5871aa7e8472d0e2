/*
 * Form screen that builds its form locally from a JSON schema stored in the session setting
 * siteTaskActionFrmKey, rather than fetching one. It returns RESULT_OK when a response arrives.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.app.Activity;
import android.os.Bundle;

import com.talrinor.form.CapiFrmActivity;

import api.CapiResponse;

import app.support.CrashReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class SiteTaskActionFormActivity extends CapiFrmActivity {


    @Override
    protected void loadForm() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(getLayoutId());
        // If the stored text is missing or is not a valid JSON object, parsing fails. The
        // exception is then reported and the activity finishes.
        String schemaJsonString = getSession().getSettingOr("siteTaskActionFrmKey","");

        JSONObject schemaObj;
        try {
            schemaObj = new JSONObject(schemaJsonString);

            // The schema must be assigned before generate, and onFormReady is called only after
            // generation succeeds.
            formObject.schema = schemaObj;
            formObject.generate();
            onFormReady();

        } catch (JSONException e) {
            CrashReporter.reportException(e);
            finish();
        }

    }



    @Override
    public void onResponse(CapiResponse response) {
        setResult(Activity.RESULT_OK, null);
        finish();
    }
}
