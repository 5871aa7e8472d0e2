/*
 * Robolectric tests for the address book, emergency contacts, aviation compliance sessions,
 * boarding pass lookup and the barcode scanner setting. Each builds a dashboard through
 * ResidentModulesTestBase with the feature names it needs, drives the screens as a user would and
 * checks the requests the stub server recorded. The aviation and boarding pass screens are started
 * by running their resource objects directly, with setContext called before run.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.barcode.BarcodeManualInputActivity;
import com.talrinor.app.barcode.BarcodeSettingsActivity;
import com.talrinor.app.models.GtUser;
import com.talrinor.app.resources.AviationComplianceRes;
import com.talrinor.app.resources.AviationResultRes;
import com.talrinor.app.resources.AviationStartRes;
import com.talrinor.app.resources.BoardingPassScannerRes;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsAndAviationTest extends ResidentModulesTestBase {

    /** The team contacts an update brings are listed in the address book; a tap dials. */
    @Test
    public void addressBookListsTheTeamAndDials() throws Exception {
        // The team contact data is read from disk and registered before the dashboard exists, so
        // the sign-in update carries it.
        String team = new String(Files.readAllBytes(Paths.get("stubs/server/data/payload/TeamContact.json")));
        server.answer("user/updater", "{\"name\": \"user/updater\", \"data\": [], \"attributes\": {\"payload\": {\"TeamContact\": " + team + "}}}");
        DashboardActivity dashboard = dashboard("address_book/view");
        // The update is stored later, so the test waits for the contact before opening the book.
        waitFor(() -> stored(dashboard, GtUser.class).stream().anyMatch(contact -> "Rita".equals(contact.first_name)));
        clickTile(dashboard, dashboard.getString(R.string.address_book));
        AddressBookActivity book = open(dashboard, AddressBookActivity.class);
        ListView people = rows(book, R.id.list, 1);
        // A row shows the name with the role in brackets, then the phone, each line ending in a
        // newline.
        assertEquals("Rita Moss (Supervisor)\n555-0150\n", rowText(people, 0));
        shadowOf(people).performItemClick(0);
        // Tapping a contact starts a tel: URI with that number.
        assertEquals("tel:555-0150", shadowOf(book).getNextStartedActivity().getDataString());
    }

    /** Emergency contacts load for the account; offline, the copy kept last time is shown. */
    @Test
    public void emergencyContactsShowTheKeptCopyOffline() throws Exception {
        DashboardActivity dashboard = dashboard("EmergencyContactsFeature");
        clickTile(dashboard, dashboard.getString(R.string.emergency_contacts));
        EmergencyContactActivity contacts = open(dashboard, EmergencyContactActivity.class);
        assertTrue(rowText(rows(contacts, R.id.listView, 1), 0).contains("Fire Department\n555-0911\nStation 3"));
        // The contacts request carries the account id "12".
        assertEquals("12", server.last("postorder/getemergencycontacts").get("idaccount"));
        // With the server stopped, the second opening cannot fetch, so Fire Department here comes
        // from the copy kept before.
        server.stop();
        clickTile(dashboard, dashboard.getString(R.string.emergency_contacts));
        EmergencyContactActivity offline = open(dashboard, EmergencyContactActivity.class);
        assertTrue(rowText(rows(offline, R.id.listView, 1), 0).contains("Fire Department"));
    }

    /** Aviation compliance: the pack fetched, a session started, one sample answered, submitted, then listed. */
    @Test
    public void complianceSessionIsSampledAndSubmitted() throws Exception {
        DashboardActivity dashboard = dashboard();
        AviationComplianceRes pack = new AviationComplianceRes();
        pack.setContext(dashboard);
        pack.run();
        // The success toast marks the pack as fetched; the session is only started after it.
        waitFor(() -> dashboard.getString(R.string.aviation_message_modal_success_message).equals(ShadowToast.getTextOfLatestToast()));
        AviationStartRes start = new AviationStartRes();
        start.setContext(dashboard);
        start.run();
        AviationComplianceStartFrmActivity form = open(dashboard, AviationComplianceStartFrmActivity.class);
        fill(form, "3", "8");
        click(form, form.getString(R.string.send_but));
        AviationComplianceSampleForm sample = open(form, AviationComplianceSampleForm.class);
        assertEquals("Cabin search", ((TextView) sample.findViewById(R.id.groupNameView)).getText().toString());
        RecyclerView criteria = sample.findViewById(R.id.criteriaRecyclerView);
        waitFor(() -> criteria.getChildCount() == 2);
        criteria.getChildAt(0).findViewById(R.id.option0Button).performClick();
        criteria.getChildAt(1).findViewById(R.id.option2Button).performClick();
        sample.findViewById(R.id.btnObservation).performClick();
        AviationComplianceDetailActivity detail = open(sample, AviationComplianceDetailActivity.class);
        // One observation was recorded, so the sample size shows 1.
        assertEquals("1", ((TextView) detail.findViewById(R.id.sampleSizeView)).getText().toString());
        detail.findViewById(R.id.SubmitButton).performClick();
        AviationComplianceSubmitFormActivity submit = open(detail, AviationComplianceSubmitFormActivity.class);
        // The submit form builds its fields later; the Memo field is awaited before filling.
        waitFor(() -> findByText(submit.getWindow().getDecorView(), "Memo") != null);
        fill(submit, "All clear");
        click(submit, submit.getString(R.string.send_but));
        waitFor(() -> server.last("compliance/submitresult") != null);
        // The first value typed on the start form comes back as the checkpoint id of the result.
        assertEquals("3", server.last("compliance/submitresult").get("idcheckpoint"));
        // result_data must hold criterion 82 counted once as not applicable and zero in the other
        // two columns; this is a plain substring check, so key order matters.
        assertTrue(server.last("compliance/submitresult").get("result_data").contains("\"id\":\"82\",\"compliant\":0,\"non_compliant\":0,\"not_applicable\":1"));

        AviationResultRes results = new AviationResultRes();
        results.setContext(dashboard);
        results.run();
        AviationComplianceResultListActivity list = open(dashboard, AviationComplianceResultListActivity.class);
        ListView sessions = rows(list, R.id.listView, 1);
        // The session submitted above shows as Submitted in the result list.
        waitFor(() -> rowText(sessions, 0).contains("Submitted"));
    }

    /** A boarding pass scan is looked up; a service answer opens the ad hoc service form. */
    @Test
    public void boardingPassOpensTheServiceForm() throws Exception {
        DashboardActivity dashboard = dashboard();
        BoardingPassScannerRes tile = new BoardingPassScannerRes();
        tile.setContext(dashboard);
        tile.run();
        BoardingPassScannerActivity lookup = open(dashboard, BoardingPassScannerActivity.class);
        lookup.findViewById(R.id.barcode_button).performClick();
        scan(lookup, "M1LEE/ANN             EABC123 YULYYZAC 0301 123Y012A0042 100");
        AirportServiceAdhocFormActivity service = open(lookup, AirportServiceAdhocFormActivity.class);
        String sent = server.last("airportservice/boardingpasslookup").get("boarding_pass");
        // The lookup sends the scanned pass as code and value pairs; the record locator ABC123
        // comes from the scanned text.
        assertTrue(sent.contains("{\"code\":\"record_locator\"") && sent.contains("\"value\":\"ABC123\""));
        fill(service, "Wheelchair to gate");
        click(service, service.getString(R.string.send_but));
        waitFor(() -> server.last("airportservice/adhocservice") != null);
        // The service form posts id "1", taken from the lookup's answer.
        assertEquals("1", server.last("airportservice/adhocservice").get("id"));
    }

    /** With the built-in scanner turned off, scans are typed on the manual entry screen. */
    @Test
    public void scannerTurnedOffFallsBackToManualEntry() throws Exception {
        DashboardActivity dashboard = dashboard("ResidentVehicle");
        clickTile(dashboard, dashboard.getString(R.string.lbl_settings));
        // Item 7 of the settings sheet opens the barcode settings.
        choose(7);
        BarcodeSettingsActivity settings = open(dashboard, BarcodeSettingsActivity.class);
        ListView options = rows(settings, R.id.list, 1);
        CheckBox use = options.getAdapter().getView(0, null, options).findViewById(R.id.checkbox);
        use.performClick();
        // The first row's checkbox turns the built-in scanner off, and the stored setting reads
        // false.
        assertFalse(BarcodeSettingsActivity.isScannerEnabled(settings));
        clickTile(dashboard, dashboard.getString(R.string.lbl_vehicles));
        choose(0);
        VehicleSearchActivity search = open(dashboard, VehicleSearchActivity.class);
        // Peeks without consuming the started-for-result intent, so scan() can still answer it
        // with the typed code.
        Intent entry = shadowOf(search).peekNextStartedActivityForResult().intent;
        assertEquals(BarcodeManualInputActivity.class.getName(), entry.getComponent().getClassName());
        scan(search, "XYZ789");
        waitFor(() -> server.last("resident_vehicle/lookup") != null);
        // The typed code reaches the vehicle lookup unchanged.
        assertEquals("XYZ789", server.last("resident_vehicle/lookup").get("code"));
    }
}
