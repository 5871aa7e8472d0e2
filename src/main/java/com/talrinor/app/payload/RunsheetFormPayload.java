/*
 * Saves the payload's "data" object as JSON text, queued with a logging callback, under the
 * session setting RUN_SHEET_CURRENT_FORM_PACKAGE. getModelClass returns null.
 */
package com.talrinor.app.payload;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import app.support.CrashReporter;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class RunsheetFormPayload extends BasePayload
{


    public RunsheetFormPayload()
    {
    }

    @Override
    public void run()
    {
        try
        {
            // getJSONObject either returns a JSONObject or throws, so the instanceof test holds
            // whenever it is reached. The text therefore comes from the New Relic instrumentation
            // wrapper. A missing or non-object "data" is reported instead.
            this.getAsyncSession().addAsyncSessionSetting(
                "RUN_SHEET_CURRENT_FORM_PACKAGE",
                this.getPayload().getJSONObject("data") instanceof JSONObject ? JSONObjectInstrumentation.toString(this.getPayload().getJSONObject("data")) : this.getPayload().getJSONObject("data").toString(),
                () -> Logger.info("RUN_SHEET_CURRENT_FORM_PACKAGE", "RUN_SHEET_CURRENT_FORM_PACKAGE SAVED")
            );
        } catch (JSONException ex)
        {
            CrashReporter.reportException(ex);

        }
    }

    @Override
    public Class getModelClass()
    {
        return null;
    }


 
}
