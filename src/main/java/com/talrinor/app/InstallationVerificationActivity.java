/*
 * Checks an existing installation against the server again when launched with a "__request_code"
 * extra that carries the installation code and URL. If an installation code is stored, it sends
 * device/setup with license action 3 and the identifiers saved during setup, and a success only
 * records the check time. An API error instead ends any break, punches out a running timeclock
 * session, signs off, and clears the session, install data and app preferences before exiting the
 * process. Without a stored installation code it only removes the check time and finishes.
 */
package com.talrinor.app;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.talrinor.app.models.CheckpointTourSessionLogModel;
import com.talrinor.app.servicetask.ServiceTask;
import com.talrinor.app.settings.LocalSetting;

import core.BreakEndRequest;
import logging.Logger;
import core.PunchOutRequest;

import app.support.AppUtils;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;

public class InstallationVerificationActivity
        extends CommonActivity {


    /**
     * Verifies the installation with the server.
     *
     * @param paramString1 , installation code
     * @param paramString2 , installation url
     */

    private void verifyInstallation(final String paramString1, final String paramString2, final int licenseAction) {

        final InstallationVerificationActivity activity = this;

        final CapiRequest r = new CapiRequest(this);

        r.addStringPart("fail", "1");

        r.addIntPart("license_action", licenseAction);

        r.addStringPart("phone_number", AppUtils.getPhoneNumber(this));

        // The value sent is the one saved during setup under device_serial_id; AppUtils only
        // decides whether the field is sent at all.
        if (AppUtils.getDeviceUuid(this) != null) {
            String str = LocalSetting.getSharedSettings(this, "device_serial_id");
            r.addStringPart("device_local_identifier", str);
        }
        // Same rule for the IMEI: the value stored at setup is sent, but only if AppUtils
        // currently reports a device id.
        if (AppUtils.getDeviceId(this) != null) {
            String str = LocalSetting.getSharedSettings(this, "device_imei");
            r.addStringPart("device_imei", str);
        }
        r.addStringPart("code", paramString1);
        // Unlike the request sent at setup, this one also sends the URL as a field.
        r.addStringPart("url", paramString2);
        r.setHandler(new CapiHandler(this) {

            public void onApiError(CapiResponse paramAnonymousCapiResponse)
                    throws JSONException {
                // The default error handling runs first, and then the last successful check time
                // is removed.
                super.onApiError(paramAnonymousCapiResponse);

                getPreferences().remove("installation_check_time");

                try {
                    // A paused session is ended first: a break-end record is saved with the
                    // current time in epoch seconds and the stored session and break ids, and
                    // timeclock_status is set back to ON.
                    if (getSession().isPaused()) {
                        ((CommonActivity) getContext()).showMessage(R.string.onBreak);
                        String sessionId = getSession().getSettingOr("timeclock_session_id", "0");
                        BreakEndRequest bER = new BreakEndRequest(((CommonActivity) getContext()).getDatabase());
                        try {
                            String break_id = getSession().getSettingOr("break_id", "18");
                            bER.begin();
                            bER.putInt("time", (int) (System.currentTimeMillis() / 1000));
                            bER.putString("timeclock_session_id", sessionId);
                            bER.putString("break_id", break_id);
                            bER.save(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getSession().addAsyncSessionSetting("timeclock_status", "ON", null);

                    }
                    // A running timeclock is closed in two places with the same session id: a
                    // user/punchout request goes to the server and a PunchOutRequest is saved
                    // locally, and BYOD devices add the shift id to both. The session id is read
                    // before the session settings holding it are removed.
                    if (getSession().isTimeclockOn()) {
                        String sessionId = getSession().getSettingOr("timeclock_session_id", "0");
                        getSession().addAsyncSessionSetting("timeclock_status", "OFF", null);
                        getSession().removeSession("timeclock_session_id");
                        getSession().removeSession("timeclock_session_start_time");
                        CapiRequest PTAPIR = new CapiRequest(getActivity());
                        PTAPIR.setHandler(new CapiHandler(getContext()));
                        PTAPIR.addStringPart("timeclock_session_id", sessionId);
                        if (getActivity().getPreferences().isByod()) {
                            PTAPIR.addStringPart("shift_id", getSession().getSetting("shift_id"));
                        }
                        PTAPIR.sendTo("user/punchout");
                        PunchOutRequest localPunchOutRequest = new PunchOutRequest(getDatabase());
                        try {
                            localPunchOutRequest.begin();
                            localPunchOutRequest.putString("timeclock_session_id", sessionId);
                            if (getActivity().getPreferences().isByod()) {
                                localPunchOutRequest.putString("shift_id", getSession().getSetting("shift_id"));
                            }

                            localPunchOutRequest.save(getActivity());
                        } catch (Exception localException1) {
                            localException1.printStackTrace();
                        }
                    }
                    // With an API token, a SignOffNoticeService task is started, the session is
                    // cleared, checkpoint tour session log rows are deleted and the signing-off
                    // notification is cancelled.
                    if (getSession().hasApiToken()) {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("task", "SignOffNoticeService");
                        ServiceTask.start(getAppContext(), localIntent);
                        getSession().clearSession();
                        try {
                            getDatabase().delete(CheckpointTourSessionLogModel.class, "", null);
                        } catch (Exception localException2) {
                            localException2.printStackTrace();
                        }
                        ((NotificationManager) getActivity().getSystemService("notification")).cancel(R.string.signing_off);
                    }

                    // Install data, the session and the app_prefs file are cleared whatever the
                    // states above were; an exception anywhere in the block skips the remaining
                    // steps, but the process still exits below.
                    getPreferences().clearInstall(activity);
                    getSession().clearSession();
                    getSharedPreferences("app_prefs", 4).edit().clear().apply();

                } catch (Exception E) {
                    E.printStackTrace();
                }


                Logger.error("error", "URL is null");
                // The process ends after every API error, so control never returns to the caller.
                System.exit(0);
            }

            // A successful check only stores the current timestamp as installation_check_time.
            public void onDefaultSuccess(CapiResponse paramAnonymousCapiResponse) {
                getPreferences().putString("installation_check_time", AppUtils.getCurrentTimestamp());
            }

        });
        r.sendTo("device/setup");
    }


    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        Logger.info("Alarm", "-----------");

        if (getIntent() != null) {
            if (getIntent().hasExtra("__request_code")) {
                String installationCode = getIntent().getExtras().getString("installation_code");
                String installationUrl = getIntent().getExtras().getString("installation_url");
                // The URL and code are escaped with the OWASP Java encoder before they are logged.
                Logger.info("Installation", org.owasp.encoder.Encode.forJava(installationUrl + " : " + installationCode));
                // A check runs only when an installation code is stored; otherwise the check time
                // is dropped and the activity finishes.
                if (AppUtils.getInstallationCode(getAppContext()) != null) {
                    verifyInstallation(installationCode, installationUrl, 3);
                } else {
                    getPreferences().remove("installation_check_time");
                    finish();
                }
            }
        }

    }

}
