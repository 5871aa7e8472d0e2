package com.talrinor.app.servicetask;

import com.talrinor.app.ActivityHost;

import api.CapiHandler;
import api.CapiRequest;

/**
 * Sent by InstallationVerificationActivity when the refused licence re-check ends the guard's
 * shift: the server is told of the sign-off with user/signoff. The screen ends the process, so
 * the updater service sends it.
 */
public class SignOffNoticeServiceTask extends ServiceTask {

    @Override
    public void run() {
        CapiRequest request = new CapiRequest((ActivityHost) getContext());
        request.setHandler(new CapiHandler(getContext()));
        request.sendTo("user/signoff");
    }
}
