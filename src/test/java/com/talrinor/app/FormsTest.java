package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talrinor.app.fragmentdesign.reportsfragment.ReportFragmentActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forms and reports (issue 6): each job from the dashboard or the intent that reaches it. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest extends ServerTestBase {

    /** Signs in clocked in (the tiles need it), then loads the report package from the checkpoint tile's download item. */
    private DashboardActivity dashboardWithReports() throws Exception {
        server.answer("user/login", new String(Files.readAllBytes(Paths.get("stubs/server/data/user/login.json")))
                .replace("\"OFF\"", "\"ON\""));
        signIn();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        clickTile(dashboard, dashboard.getString(2131755522));
        ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        sheet.clickOnItem(sheet.getItems().length - 1);
        waitFor(() -> dashboard.getSession().getSetting("report_templates") != null);
        return dashboard;
    }

    /** The report screen the Report tile's menu item opens. */
    private static ReportFragmentActivity openReports(DashboardActivity dashboard, int item) throws Exception {
        clickTile(dashboard, dashboard.getString(R.string.report_interface));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent next = nextStarted(dashboard, ReportFragmentActivity.class);
        return Robolectric.buildActivity(ReportFragmentActivity.class, next).setup().get();
    }

    /** The input that follows the label text in a form. */
    static EditText input(View root, String label) {
        ViewGroup field = (ViewGroup) findByText(root, label).getParent();
        for (int i = 0; i < field.getChildCount(); i++) {
            if (field.getChildAt(i) instanceof EditText) {
                return (EditText) field.getChildAt(i);
            }
        }
        throw new AssertionError("no input for " + label);
    }

    @Test
    public void reportFromTheTileIsSentAndItsDraftReopens() throws Exception {
        DashboardActivity dashboard = dashboardWithReports();
        ReportFragmentActivity reports = openReports(dashboard, 0);
        View root = reports.getWindow().getDecorView();
        shadowOf((ListView) reports.findViewById(R.id.proposal_list)).performItemClick(0);
        waitFor(() -> findByText(root, "What happened") != null);
        input(root, "What happened").setText("Broken fence");

        reports.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        reports.finish();

        reports = openReports(dashboard, 0);
        View reopened = reports.getWindow().getDecorView();
        waitFor(() -> findByText(reopened, "What happened") != null);
        assertEquals("Broken fence", input(reopened, "What happened").getText().toString());
        findByText(reopened, "Send report").performClick();
        waitFor(() -> server.last("report/submitcustomform") != null);
        assertEquals("Broken fence", server.last("report/submitcustomform").get("field_1"));
        assertEquals("31", server.last("report/submitcustomform").get("idform"));
        assertEquals(";", server.last("report/submitcustomform").get("multiChoiceSeparator"));
    }
}
