/*
 * Stores the payload's raw "data" text as the employee shift status in preferences, together with
 * the current timestamp of when it was processed.
 */
package com.talrinor.app.payload;

import app.support.AppUtils;

public class EmployeeShiftStatusPayload extends BasePayload {
    public static final String EMPLOYEE_SHIFT_PAYLOAD = "EmployeeShiftStatus";
    public static final String EMPLOYEE_SHIFT_STATUS_TAG = "EmployeeShiftStatus_tag";
    public static final String EMPLOYEE_SHIFT_PAYLOAD_TIME = "EmployeeShiftStatus_payload_time";

    @Override
    public Class<EmployeeShiftStatusPayload> getModelClass() {
        return EmployeeShiftStatusPayload.class;
    }

    @Override
    public void run() {
        try {
            // The status is written before the timestamp. If "data" is missing, getString throws
            // and neither preference changes.
            getContext().getPreferences().putString(EMPLOYEE_SHIFT_STATUS_TAG, getPayload().getString("data"));
            getContext().getPreferences().putString(EMPLOYEE_SHIFT_PAYLOAD_TIME, AppUtils.getCurrentTimestamp());
        } catch (Exception exer) {
            exer.printStackTrace();
        }


    }


}
