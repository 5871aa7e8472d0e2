/*
 * Writes the payload's "data" object as JSON text under RUN_SHEET_PACKAGE, the same key
 * RunsheetPayload uses, so whichever of the two runs later holds the value. Unlike
 * RunsheetPayload, it sets no HAS_RUN_SHEET flag.
 */
package com.talrinor.app.payload;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.models.CheckpointTourModel;

import app.support.CrashReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class RunsheetTasksPayload extends BasePayload
{


    public RunsheetTasksPayload()
    {
    }

    @Override
    public void run()
    {
        try
        {
            // Written with putSetting, not queued. A missing or non-object "data" is reported and
            // nothing is written.
            this.getAsyncSession().putSetting(
                "RUN_SHEET_PACKAGE", 
                this.getPayload().getJSONObject("data") instanceof JSONObject ? JSONObjectInstrumentation.toString(this.getPayload().getJSONObject("data")) : this.getPayload().getJSONObject("data").toString()
            );
        } catch (JSONException ex)
        {
            CrashReporter.reportException(ex);
                
        }
    }

    @Override
    public Class getModelClass()
    {
        return CheckpointTourModel.class;
    }

    /**
     * Uses the same loop as RunsheetPayload.batchUpdate: one saved CheckpointTourModel per
     * element, a non-object element ends the loop, and 0 is returned.
     */
    public int batchUpdate(JSONArray array)
    {

        try
        {
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject jo = (JSONObject) array.get(i);

                CheckpointTourModel t = (CheckpointTourModel) this.getActiveRecordBase().newEntity(CheckpointTourModel.class);

                t.setProperties(jo);

                t.save();

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

}
