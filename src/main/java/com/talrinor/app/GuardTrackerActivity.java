package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens setup until the device is set up, then login until a user is signed in,
 * then the dashboard. Also started again after an install is cleared.
 */
public class GuardTrackerActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next;
        if (!getPreferences().hasSetting("SETUP_COMPLETED")) {
            next = InitialSetupActivity.class;
        } else if (!getSession().hasApiToken()) {
            next = LoginActivity.class;
        } else {
            next = DashboardActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }
}
