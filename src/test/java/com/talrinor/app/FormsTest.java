/*
 * Robolectric tests that drive the report screens the way a guard would: sign in, fetch the report
 * package, open a form from the dashboard tile, a category list or a JSON list, fill its fields
 * and press Send. Each test then reads the requests the test server recorded and checks field keys
 * such as t1 or field_1, the form id and the attached file names. Tests that use the package start
 * with dashboardWithReports, which only returns once report_templates and the ';' separator are in
 * the session. The answer helper links screens started for a result: it builds the started
 * activity, lets the test act on it, and feeds its result code and intent back to the host.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.microblink.activity.Pdf417ScanActivity;
import com.talrinor.app.camera.CapturePhotoActivity;

import com.talrinor.app.fragmentdesign.reportsfragment.ReportFragmentActivity;
import com.talrinor.app.reportpackage.ReportBrowseActivity;
import com.talrinor.app.reportpackage.ReportBrowseListActivity;
import com.talrinor.app.reportpackage.ReportCategoryListActivity;
import com.talrinor.app.reportpackage.ReportCustomFormActivity;
import com.talrinor.app.reportpackage.ReportCustomFormPackageActivity;
import com.talrinor.app.reportpackage.ReportListJsonActivity;
import com.talrinor.app.reportpackage.ReportListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CompanyServer;

/** Forms and reports: each job from the dashboard or the intent that reaches it. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest extends ServerTestBase {

    /** Signs in clocked in (the tiles need it), then loads the report package from the checkpoint tile's download item. */
    DashboardActivity dashboardWithReports(String... grants) throws Exception {
        signInOnDuty(grants);
        DashboardActivity dashboard = tapTile(2131755522);
        ShadowAlertDialog sheet = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Picks the last item of the dialog's list, so any item added after it would change what
        // this selects.
        sheet.clickOnItem(sheet.getItems().length - 1);
        // Both settings must be stored before returning, because later steps read the templates
        // and the submit check at the end expects ';' as multiChoiceSeparator.
        waitFor(() -> dashboard.getSession().getSetting("report_templates") != null
                && ";".equals(dashboard.getSession().getSetting("reportAssetMultiChoiceSeparator")));
        return dashboard;
    }

    /** The report screen the Report tile's menu item opens. */
    static ReportFragmentActivity openReports(DashboardActivity dashboard, int item) throws Exception {
        // The tile opens a menu, and item picks its entry: 0 leads to the list of forms to fill
        // and 1 to saved reports. open then returns the ReportFragmentActivity that was started.
        clickTile(dashboard, dashboard.getString(R.string.report_interface));
        choose(item);
        return open(dashboard, ReportFragmentActivity.class);
    }

    /** The first input beside the label text in a form. */
    static EditText input(View root, String label) {
        // Finds the label by its text and takes the first EditText under the label's parent, so a
        // label and its input must share a parent. If the label is missing, findByText gives null
        // and getParent throws.
        return firstOf((View) findByText(root, label).getParent(), EditText.class);
    }

    /**
     * Callback for answer. It may throw, so test bodies can call helpers that throw checked
     * exceptions.
     */
    interface Act<T> {
        void on(T screen) throws Exception;
    }

    /** Runs the screen the host started for a result, lets act work on it, and hands its result back. */
    static <T extends Activity> T answer(Activity host, Class<T> screen, Act<T> act) throws Exception {
        ShadowActivity shadow = shadowOf(host);
        // A one-element array lets the lambda store the matched request, because a local that a
        // lambda captures must be effectively final.
        ShadowActivity.IntentForResult[] started = {null};
        // Each evaluation takes the next started-for-result intent, so an intent for some other
        // screen is consumed and passed over until one names the wanted class.
        waitFor(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null
                && screen.getName().equals(started[0].intent.getComponent().getClassName()));
        T opened = Robolectric.buildActivity(screen, started[0].intent).setup().get();
        act.on(opened);
        // Hands the opened screen's result code and data to the host through the original intent,
        // so the host sees its own request answered.
        shadow.receiveResult(started[0].intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        return opened;
    }

    @Test
    public void everyKindOfFieldIsSentWithItsValue() throws Exception {
        // Menu item 0 opens the list of forms, and row 2 is the form that holds one field of each
        // kind.
        ReportFragmentActivity reports = openReports(dashboardWithReports(), 0);
        View root = reports.getWindow().getDecorView();
        shadowOf((ListView) reports.findViewById(R.id.proposal_list)).performItemClick(2);
        waitFor(() -> findByText(root, "Guard name") != null);
        input(root, "Guard name").setText("Sam");
        input(root, "Notes").setText("All quiet");
        ((Spinner) ((ViewGroup) findByText(root, "Weather").getParent()).getChildAt(1)).setSelection(1);
        // Idles the main looper so the spinner's new selection is handled before the next field is
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        input(root, "Rain gauge").setText("4 mm");
        ((ViewGroup) findByText(root, "Areas").getParent()).getChildAt(1).performClick();
        // Picking items 0 and 2 here is what yields 'gate;roof', joined with the package's ';'
        // separator.
        ShadowAlertDialog areas = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        areas.clickOnItem(0);
        areas.clickOnItem(2);
        confirm();
        findByText(root, "Lights on").performClick();
        AutoCompleteTextView resident = (AutoCompleteTextView) input(root, "Resident");
        resident.setText("Ann");
        // The lookup for 'Ann' must fill the adapter with two suggestions before one can be
        // chosen.
        waitFor(() -> resident.getAdapter().getCount() == 2);
        ListView dropDown = new ListView(reports);
        dropDown.setAdapter(resident.getAdapter());
        // The item click listener is called directly with a ListView over the same adapter and
        // position 0, which selects the first suggestion.
        resident.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        ((ViewGroup) input(root, "Tag").getParent()).getChildAt(1).performClick();
        // The button beside Tag starts the barcode screen for a result. Typing TAG-88 there and
        // pressing OK sends it back into the field.
        answer(reports, Pdf417ScanActivity.class, scanner -> {
            firstOf(scanner.getWindow().getDecorView(), EditText.class).setText("TAG-88");
            findByText(scanner.getWindow().getDecorView(), "OK").performClick();
        });

        findByText(root, "Send").performClick();
        waitFor(() -> server.last("report/submitcustomform") != null);
        CompanyServer.Request sent = server.last("report/submitcustomform");
        // No step above sets h1, w1, d1, d2 or a1, so their expected values must come from the
        // form the server supplies.
        assertEquals("33", sent.get("idform"));
        assertEquals("Sam", sent.get("t1"));
        assertEquals("All quiet", sent.get("t2"));
        assertEquals("rain", sent.get("l1"));
        assertEquals("4 mm", sent.get("c1"));
        // Dialog items 0 and 2, joined by ';'.
        assertEquals("gate;roof", sent.get("m1"));
        // The Lights on click above is sent as 1.
        assertEquals("1", sent.get("k1"));
        assertEquals("site-9", sent.get("h1"));
        assertEquals("9:30", sent.get("w1"));
        assertEquals("2024-3-5", sent.get("d1"));
        assertEquals("2024-3-6 14:45", sent.get("d2"));
        assertEquals("501", sent.get("a1"));
        assertEquals("TAG-88", sent.get("b1"));
        // The autocomplete lookup sends the typed text as term.
        assertEquals("Ann", server.last("report/residentautocomplete").get("term"));
    }

    @Test
    public void longListChoiceIsWrittenBackIntoItsField() throws Exception {
        ReportFragmentActivity reports = openReports(dashboardWithReports(), 0);
        View root = reports.getWindow().getDecorView();
        // Row 2 again: the form whose Zone field opens the long-list search.
        shadowOf((ListView) reports.findViewById(R.id.proposal_list)).performItemClick(2);
        waitFor(() -> findByText(root, "Zone") != null);
        // Clicking the Zone input itself, not a button beside it, starts the search screen for a
        // result.
        input(root, "Zone").performClick();
        answer(reports, FormLongListSearchActivity.class, picker -> {
            ((EditText) picker.findViewById(R.id.Search)).setText("12");
            ListView choices = picker.findViewById(R.id.screen_list_listview);
            assertEquals(1, choices.getAdapter().getCount());
            shadowOf(choices).performItemClick(0);
        });
        // The field shows the entry's label, while the submitted value checked below is its key,
        // z12.
        assertEquals("Zone 12", input(root, "Zone").getText().toString());
        input(root, "Guard name").setText("Sam");
        findByText(root, "Send").performClick();
        waitFor(() -> server.last("report/submitcustomform") != null);
        assertEquals("z12", server.last("report/submitcustomform").get("z1"));
    }

    @Test
    public void pictureSignatureAndDrawingLandInTheSubmittedForm() throws Exception {
        // The camera feature and USE_IN_APP_CAMERA are set before the form opens, because the
        // photo fields are expected to start CapturePhotoActivity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("USE_IN_APP_CAMERA", true).commit();
        ReportFragmentActivity reports = openReports(dashboardWithReports(), 0);
        View root = reports.getWindow().getDecorView();
        // Row 3 is the form with the photo, signature and drawing fields.
        shadowOf((ListView) reports.findViewById(R.id.proposal_list)).performItemClick(3);
        waitFor(() -> findByText(root, "Photo of damage") != null);
        findByText(root, "Photo of damage").performClick();
        // Each camera screen is closed without any action, yet every photo field still ends up
        // with a file in the submit.
        answer(reports, CapturePhotoActivity.class, camera -> { });
        findByText(root, "Close-up").performClick();
        answer(reports, CapturePhotoActivity.class, camera -> { });
        findByText(root, "Document").performClick();
        answer(reports, CapturePhotoActivity.class, camera -> { });
        findByText(root, "Driver signature").performClick();
        // The signature pad and the annotation map both save through their t_save button.
        answer(reports, SignatureActivity.class, pad -> findByText(pad.getWindow().getDecorView(), pad.getString(R.string.t_save)).performClick());
        findByText(root, "Mark the damage").performClick();
        answer(reports, AnnotationMapActivity.class, map -> findByText(map.getWindow().getDecorView(), map.getString(R.string.t_save)).performClick());

        findByText(root, "Send").performClick();
        waitFor(() -> server.last("report/submitcustomform") != null);
        CompanyServer.Request sent = server.last("report/submitcustomform");
        // Photo and document fields upload files named form-file-..., while the signature and
        // drawing fields use the sign- prefix.
        assertTrue(sent.files.get("field_41").startsWith("form-file-"));
        assertTrue(sent.files.get("field_42").startsWith("form-file-"));
        assertTrue(sent.files.get("field_45").startsWith("form-file-"));
        assertTrue(sent.files.get("field_43").startsWith("sign-"));
        assertTrue(sent.files.get("field_44").startsWith("sign-"));
        // The large-file upload is expected as a request of its own, apart from the form submit.
        waitFor(() -> server.last("reportfileuploader/uploadlargefile") != null);
    }

    @Test
    public void savedReportIsFoundByCategoryAndEdited() throws Exception {
        // The patrol/report/edit grant is given because this test edits a saved report.
        DashboardActivity dashboard = dashboardWithReports("patrol/report/edit");
        clickTile(dashboard, dashboard.getString(R.string.report_interface));
        // Menu item 1 browses saved reports by category.
        choose(1);
        ReportBrowseActivity categories = open(dashboard, ReportBrowseActivity.class);
        ListView categoryList = categories.findViewById(R.id.listView);
        waitFor(() -> categoryList.getAdapter() != null);
        shadowOf(categoryList).performItemClick(0);
        ReportBrowseListActivity saved = open(categories, ReportBrowseListActivity.class);
        ((EditText) saved.findViewById(R.id.et_filter)).setText("fence");
        // The filter text reaches getbrowsereportlist as term, and this category sends form_id -1.
        waitFor(() -> "fence".equals(server.last("report/getbrowsereportlist").get("term")));
        assertEquals("-1", server.last("report/getbrowsereportlist").get("form_id"));
        ListView savedList = saved.findViewById(R.id.listView);
        waitFor(() -> savedList.getAdapter() != null && findByText(savedList, "#1201 Incident Report") != null);
        shadowOf(savedList).performItemClick(0);
        // Choosing Edit on the row starts ReportCustomFormActivity for a result, and the form
        // loads through report/jsonform with report_id 1201.
        choose(saved.getString(R.string.reports_report_edit));

        answer(saved, ReportCustomFormActivity.class, edit -> {
            View root = edit.getWindow().getDecorView();
            waitFor(() -> findByText(root, "What happened") != null);
            assertEquals("#1201 Incident Report", ((TextView) edit.findViewById(R.id.tvOptionalHeaderTitle_reportCustomFormActivity)).getText().toString());
            input(root, "What happened").setText("Fence mended");
            findByText(root, "Send").performClick();
        });
        assertEquals("1201", server.last("report/jsonform").get("report_id"));
        waitFor(() -> server.last("report/submitcustomform") != null);
        assertEquals("Fence mended", server.last("report/submitcustomform").get("field_1"));
        // field_2 is never changed in the editor, so its submitted value comes from the saved
        // report.
        assertEquals("North side, near gate 2", server.last("report/submitcustomform").get("field_2"));
    }

    @Test
    public void customReportIsPickedByCategoryAndSent() throws Exception {
        signIn();
        // Built without any intent extras, right after sign-in.
        ReportCategoryListActivity categories = Robolectric.buildActivity(ReportCategoryListActivity.class).setup().get();
        ListView categoryList = categories.findViewById(R.id.listView);
        waitFor(() -> categoryList.getAdapter() != null);
        shadowOf(categoryList).performItemClick(0);
        ReportListActivity forms = open(categories, ReportListActivity.class);
        ListView formList = forms.findViewById(R.id.listView);
        waitFor(() -> formList.getAdapter() != null);
        // Category row 0 asks for custom reports with idcategory 5. The form row then loads
        // jsonform id 31, which is also sent as idform.
        assertEquals("5", server.last("report/getcustomreportlist").get("idcategory"));
        shadowOf(formList).performItemClick(0);
        ReportCustomFormActivity form = open(forms, ReportCustomFormActivity.class);
        View root = form.getWindow().getDecorView();
        waitFor(() -> findByText(root, "What happened") != null);
        assertEquals("31", server.last("report/jsonform").get("id"));
        input(root, "What happened").setText("Window left open");
        findByText(root, "Send").performClick();
        waitFor(() -> server.last("report/submitcustomform") != null);
        assertEquals("Window left open", server.last("report/submitcustomform").get("field_1"));
        assertEquals("31", server.last("report/submitcustomform").get("idform"));
    }

    @Test
    public void reportListOpensThePackageFormAndSendsIt() throws Exception {
        DashboardActivity dashboard = dashboardWithReports();
        ReportListJsonActivity list = Robolectric.buildActivity(ReportListJsonActivity.class,
                new Intent(dashboard, ReportListJsonActivity.class)).setup().get();
        // Row 1 of the JSON list opens the package form whose id is 32.
        shadowOf((ListView) list.findViewById(R.id.screen_list_listview)).performItemClick(1);
        ReportCustomFormPackageActivity form = open(list, ReportCustomFormPackageActivity.class);
        View root = form.getWindow().getDecorView();
        waitFor(() -> findByText(root, "Log entry") != null);
        input(root, "Log entry").setText("Gate 3 locked at 22:00");
        findByText(root, "Send").performClick();
        waitFor(() -> server.last("report/submitcustomform") != null);
        assertEquals("32", server.last("report/submitcustomform").get("idform"));
        assertEquals("Gate 3 locked at 22:00", server.last("report/submitcustomform").get("field_5"));
        // Sending also finishes the form screen.
        waitFor(form::isFinishing);
    }

    @Test
    public void listBasesBindRowsAndFilterAsTheUserTypes() throws Exception {
        DashboardActivity dashboard = dashboardWithReports();
        ReportListJsonActivity list = Robolectric.buildActivity(ReportListJsonActivity.class,
                new Intent(dashboard, ReportListJsonActivity.class)).setup().get();
        ListView forms = list.findViewById(R.id.screen_list_listview);
        EditText search = list.findViewById(R.id.Search);
        // The filter narrows the four rows to one, and clearing it brings all four back.
        search.setText("INSPECT");
        assertEquals(1, forms.getAdapter().getCount());
        assertTrue(findByText(forms, "Every kind of field") != null);
        search.setText("");
        assertEquals(4, forms.getAdapter().getCount());

        ReportBrowseListActivity saved = Robolectric.buildActivity(ReportBrowseListActivity.class,
                new Intent(dashboard, ReportBrowseListActivity.class).putExtra("form_id", "-2")).setup().get();
        ListView rows = saved.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter() != null && findByText(rows, "2024-03-05 10:12  by  Sam Guard") != null);
        // Nothing was typed, so no term is sent.
        assertEquals(null, server.last("report/getbrowsereportlist").get("term"));
    }

    @Test
    public void reportWithItsRequiredFieldEmptyIsNotSent() throws Exception {
        ReportFragmentActivity reports = openReports(dashboardWithReports(), 0);
        View root = reports.getWindow().getDecorView();
        shadowOf((ListView) reports.findViewById(R.id.proposal_list)).performItemClick(0);
        waitFor(() -> findByText(root, "What happened") != null);
        findByText(root, "Send report").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Validation lists each missing required field as ' - <label> is required' on its own
        // line, and no submit request follows.
        assertEquals(" - What happened is required\n", latestAlert());
        assertEquals(null, server.last("report/submitcustomform"));
    }

    @Test
    public void reportFromTheTileIsSentAndItsDraftReopens() throws Exception {
        DashboardActivity dashboard = dashboardWithReports();
        ReportFragmentActivity reports = openReports(dashboard, 0);
        View root = reports.getWindow().getDecorView();
        shadowOf((ListView) reports.findViewById(R.id.proposal_list)).performItemClick(0);
        waitFor(() -> findByText(root, "What happened") != null);
        input(root, "What happened").setText("Broken fence");

        // Backing out and confirming with the positive button keeps the typed text. finish then
        // closes the screen, so the next openReports builds a fresh one that shows it.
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
        // The separator loaded with the package goes out with the submission.
        assertEquals(";", server.last("report/submitcustomform").get("multiChoiceSeparator"));
        waitFor(reports::isFinishing);
        clickTile(dashboard, dashboard.getString(R.string.report_interface));
        // Once the draft has been sent, the tile menu's first item must read create_new_report
        // again.
        assertEquals(dashboard.getString(R.string.create_new_report), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
    }
}
