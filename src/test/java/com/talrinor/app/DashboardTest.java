/*
 * Robolectric tests that sign in against the test server and check two things. One test checks the
 * dashboard's tile grid, the shift it shows and the updater request it sends. The other checks
 * that signing off from the time clock leads back through the launcher to the login screen.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ServerTestBase {

    @Test
    public void dashboardShowsTilesAndTheNextShift() throws Exception {
        signIn();
        DashboardActivity dashboard = openDashboard();
        // The tableLayout view holds the grid as its first child, and this cast depends on that
        // nesting.
        TableLayout grid = (TableLayout) ((ViewGroup) dashboard.findViewById(R.id.tableLayout)).getChildAt(0);
        assertTrue(grid.getChildCount() > 0);
        waitFor(() -> "North Gate : Patrol".contentEquals(((TextView) dashboard.findViewById(R.id.shiftName_view)).getText()));
        // The dashboard is expected to call user/updater with the EmployeeShiftStatus payload
        // while it shows the shift.
        assertEquals("EmployeeShiftStatus", server.last("user/updater").get("payload"));
    }

    @Test
    public void signOutFromTheTimeClockReturnsToLogin() throws Exception {
        signIn();
        DashboardActivity dashboard = tapTile(R.string.time_clock);
        // Item 0 of the time clock's choice list is the one this test expects to send the
        // sign-off.
        choose(0);
        Intent next = nextStarted(dashboard, GuardTrackerActivity.class);
        assertTrue(server.last("user/signoff") != null);
        // The launcher is built from the intent the dashboard started, and after sign-off it must
        // pass on to LoginActivity.
        GuardTrackerActivity launcher = Robolectric.buildActivity(GuardTrackerActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
