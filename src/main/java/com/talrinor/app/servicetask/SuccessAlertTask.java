package com.talrinor.app.servicetask;

import com.talrinor.app.util.AlertHelper;

/**
 * Sent by AlertHelper.sendSuccessAlert: the success alert, a vibration and a beep, as an accepted
 * PIN gives.
 */
public class SuccessAlertTask extends ServiceTask {

    @Override
    public void run() {
        new AlertHelper().showAlert(getContext(), 5);
    }
}
