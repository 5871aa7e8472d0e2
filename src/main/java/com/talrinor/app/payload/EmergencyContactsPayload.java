/*
 * Saves the emergency contact list from the payload's "data" array as text under the
 * EMERGENCY_CONTACTS_PACKAGE session setting. It logs a message once the asynchronous save reports
 * completion through its callback.
 */
package com.talrinor.app.payload;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import com.talrinor.app.AsyncSession;

import app.support.CrashReporter;

import logging.Logger;

import org.json.JSONArray;

@Instrumented
public class EmergencyContactsPayload extends BasePayload {
    public static final String  EMERGENCY_CONTACTS_PAYLOAD = "EmergencyContacts";

    @Override
    protected Class getModelClass() {
        return null;
    }

    @Override
    protected void run() {

        try {
            // getJSONArray throws when "data" is missing or not an array. The exception is
            // reported and nothing is saved, so this code leaves any earlier stored list in place.
            JSONArray emergencyContacts = getPayload().getJSONArray("data");
            getAsyncSession().addAsyncSessionSetting("EMERGENCY_CONTACTS_PACKAGE",!(emergencyContacts instanceof JSONArray) ? emergencyContacts.toString() : JSONArrayInstrumentation.toString(emergencyContacts), new AsyncSession.Callback() {

                @Override
                public void onDone() {
                    Logger.debug("EMERGENCY_CONTACTS_PACKAGE","EMERGENCY_CONTACTS_PACKAGE SAVED");
                }
            } );

        } catch (Exception exp) {

            CrashReporter.reportException(exp);

        }



    }
}
