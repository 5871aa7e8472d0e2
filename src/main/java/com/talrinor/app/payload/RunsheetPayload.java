/*
 * Stores a run sheet package in the session: the "data" object as JSON text under
 * RUN_SHEET_PACKAGE and a "1" flag under HAS_RUN_SHEET. When present, the status id and the pause
 * action are stored too. batchUpdate separately turns a JSON array into saved CheckpointTourModel
 * rows.
 */
package com.talrinor.app.payload;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.models.CheckpointTourModel;

import app.support.CrashReporter;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class RunsheetPayload extends BasePayload
{


    public RunsheetPayload()
    {
    }

    @Override
    public void run()
    {
        try
        {
            // The package is stored before this returns, so the screens that the request's
            // handler refreshes next read it; HAS_RUN_SHEET is queued only after it.
            this.getAsyncSession().putSetting(
                "RUN_SHEET_PACKAGE", 
                this.getPayload().getJSONObject("data") instanceof JSONObject ? JSONObjectInstrumentation.toString(this.getPayload().getJSONObject("data")) : this.getPayload().getJSONObject("data").toString()
            );

            this.getAsyncSession().addAsyncSessionSetting(
                "HAS_RUN_SHEET",
                "1",
                () -> Logger.info("HAS_RUN_SHEET", "HAS_RUN_SHEET SAVED")
            );

            //runsheet_status_id
            if (this.getPayload().getJSONObject("data").has("runsheet_status_id"))
            {
                // The id is read as an int and rewritten as text, so 7 is stored as "7". A
                // non-numeric value throws and is reported. The pause step below is then skipped,
                // while the two settings above are already stored or queued.
                this.getAsyncSession().addAsyncSessionSetting(
                    "runsheet_status_id",
                    "" + this.getPayload().getJSONObject("data").getInt("runsheet_status_id"),
                    () -> Logger.info("RUN_SHEET_PACKAGE", "runsheet_status_id SAVED")
                );
            }

            //pauseRunsheet
            if (this.getPayload().getJSONObject("data").has("actions"))
            {
                // "actions" must be an object when present, or JSONException is thrown.
                // pauseRunsheet is stored as text, as given.
                JSONObject actionsObject = this.getPayload().getJSONObject("data").getJSONObject("actions");
                if (actionsObject.has("pauseRunsheet"))
                {
                    this.getAsyncSession().addAsyncSessionSetting(
                        "pauseRunsheet",
                        actionsObject.getString("pauseRunsheet"),
                        () -> Logger.info("RUN_SHEET_PACKAGE", "pauseRunsheet SAVED")
                    );
                }
            }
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
     * Creates and saves one CheckpointTourModel per array element, filled by setProperties. An
     * element that is not a JSONObject fails the cast, and the printed exception ends the loop,
     * keeping rows saved before it. It returns 0 every time, not the number saved.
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
