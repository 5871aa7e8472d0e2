/*
 * Activity with no behavior beyond CommonActivity's own onCreate.
 */
package com.talrinor.app;

import android.os.Bundle;

public class EventLogActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
