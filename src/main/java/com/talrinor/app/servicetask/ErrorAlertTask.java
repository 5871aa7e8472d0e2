package com.talrinor.app.servicetask;

import com.talrinor.app.util.AlertHelper;

/**
 * Sent by AlertHelper.sendErrorAlert: the error alert, a long vibration, as a refused PIN gives.
 */
public class ErrorAlertTask extends ServiceTask {

    @Override
    public void run() {
        new AlertHelper().showAlert(getContext(), 3);
    }
}
