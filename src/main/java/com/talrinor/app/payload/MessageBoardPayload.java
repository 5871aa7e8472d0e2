/*
 * Saves the message board text from the payload's "data" field under a session setting and logs
 * what that setting then holds.
 */
package com.talrinor.app.payload;

import app.support.CrashReporter;

import logging.Logger;

import org.owasp.encoder.Encode;

public class MessageBoardPayload extends BasePayload {
    private static final String MESSAGE_BOARD_SETTING_TAG = "messageboard_package";

    @Override
    public Class<MessageBoardPayload> getModelClass() {
        return MessageBoardPayload.class;
    }

    @Override
    public void run() {
        try {


            getAsyncSession().addAsyncSessionSetting(MESSAGE_BOARD_SETTING_TAG, getPayload().getString("data"), null);

            // The logged value is read back from the session, falls back to "not" when absent, and
            // is escaped with Encode.forJava before it is logged.
            Logger.error(MESSAGE_BOARD_SETTING_TAG, Encode.forJava(getAsyncSession().getSettingOr(MESSAGE_BOARD_SETTING_TAG, "not")));
        } catch (Exception exp) {
            CrashReporter.reportException(exp);
        }

    }




}
