/*
 * Activity that reports its start and stop to the monitoring library's ApplicationStateMonitor,
 * calling the superclass first each time, so the app's foreground state is tracked while this
 * screen shows.
 */
package com.talrinor.app;

import android.app.Activity;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class ContactScanActivity extends Activity implements TraceFieldInterface {
    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop(){
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
