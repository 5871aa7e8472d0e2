package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void signOutFromTheTimeClockReturnsToLogin() throws Exception {
        signIn();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View tile = (View) findByText(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.time_clock)).getParent();
        tile.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent[] next = {null};
        waitFor(() -> {
            Intent started = shadowOf(dashboard).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(GuardTrackerActivity.class.getName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertTrue(server.last("user/signoff") != null);
        GuardTrackerActivity launcher = Robolectric.buildActivity(GuardTrackerActivity.class, next[0]).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
