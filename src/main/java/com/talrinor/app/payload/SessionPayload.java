/*
 * Hands the payload's "data" object to the host session's addAsyncSettingsFromJSONObject, which
 * logs once when saved.
 */
package com.talrinor.app.payload;

import com.talrinor.app.models.GtCheckpoint;

import app.support.CrashReporter;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionPayload extends BasePayload {

    public SessionPayload() {
    }

    @Override
    public void run() {
        try {
            JSONObject data = this.getPayload().getJSONObject("data");
            // Takes the session from the host directly rather than through getAsyncSession. A
            // missing or non-object "data" is reported and nothing is passed on.
            this._context.getSession().addAsyncSettingsFromJSONObject(data,
                () -> Logger.info("SESSION", "SESSION PAYLOAD SAVED")
            );
        } catch (JSONException ex) {
            CrashReporter.reportException(ex);
        }
    }

    @Override
    public Class getModelClass() {
        return GtCheckpoint.class;
    }

}
