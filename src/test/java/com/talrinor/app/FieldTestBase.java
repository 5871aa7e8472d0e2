package com.talrinor.app;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlarmManager;

/** What the time clock, site and safety tests share. */
public abstract class FieldTestBase extends ServerTestBase {

    /** The device lets the app set exact alarms. */
    @Before
    public void allowExactAlarms() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Signs in as signInGranted does, on a shared (not BYOD) device. */
    CommonActivity signInShared(String... grants) throws Exception {
        CommonActivity host = signInGranted(grants);
        host.getPreferences().putString("device_byod", "0");
        return host;
    }
}
