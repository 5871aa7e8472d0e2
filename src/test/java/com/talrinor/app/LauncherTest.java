/*
 * Launches the entry activity under Robolectric and checks which screen it starts next: the setup
 * screen, with its URL and code fields, on a fresh install, and the login screen once the setup
 * flag is stored.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Builds and fully sets up the launcher, then returns the first intent it started, which is
     * null if it started none.
     */
    private Intent launch() {
        GuardTrackerActivity launcher = Robolectric.buildActivity(GuardTrackerActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void freshInstallOpensSetupScreen() {
        Intent next = launch();
        assertEquals(InitialSetupActivity.class.getName(), next.getComponent().getClassName());
        InitialSetupActivity setup = Robolectric.buildActivity(InitialSetupActivity.class, next).setup().get();
        assertNotNull(setup.findViewById(R.id.installation_url));
        assertNotNull(setup.findViewById(R.id.installation_code));
    }

    @Test
    public void completedSetupWithoutSignInOpensLogin() {
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class).setup().get();
        // The flag is written before launch() builds the launcher, so it must come first for the
        // login branch to be taken.
        host.getPreferences().putString("SETUP_COMPLETED", "1");
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }
}
