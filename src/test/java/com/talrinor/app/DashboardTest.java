package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ServerTestBase {

    /** Signs in through the stand-in's user/login answer, as the login screen does. */
    private CommonActivity signIn() throws Exception {
        CommonActivity host = completeSetup(null);
        host.getPreferences().putString("device_byod", "1");
        LoginUserPassActivity login = Robolectric.buildActivity(LoginUserPassActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.userName)).setText("guard@example.test");
        ((com.talrinor.app.widgets.PasswordEditText) login.findViewById(R.id.userPass)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> login.getSession().hasApiToken());
        return host;
    }

    @Test
    public void dashboardShowsTilesAndTheNextShift() throws Exception {
        signIn();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TableLayout grid = (TableLayout) ((ViewGroup) dashboard.findViewById(R.id.tableLayout)).getChildAt(0);
        assertTrue(grid.getChildCount() > 0);
        waitFor(() -> "North Gate : Patrol".contentEquals(((TextView) dashboard.findViewById(R.id.shiftName_view)).getText()));
        assertEquals("EmployeeShiftStatus", server.last("user/updater").get("payload"));
    }
}
