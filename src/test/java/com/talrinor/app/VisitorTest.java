/*
 * Drives the visitor-control screens of the app under Robolectric and checks both what the screens
 * show and the requests recorded by the test server. Each test builds a dashboard with one or more
 * feature names, opens a tile, picks dialog options by index and follows each started activity
 * with open(). Work that ends in a server request is read only after waitFor sees the request,
 * using server.last(endpoint). The values asserted here, such as contact "Ann Lee" and idlog
 * "901", are the replies the test server gives for these endpoints.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.resources.VisitorRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;

import server.CompanyServer;

/**
 * Robolectric runs the activities on the JVM, so views are clicked directly and started intents
 * are read from shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest extends ResidentModulesTestBase {

    /** Visitor control → contact search → log in → guest type → signature → visitor/logcheckin. */
    @Test
    public void foundVisitorSignsAndIsLogged() throws Exception {
        DashboardActivity dashboard = dashboard("IDControlFeature");
        clickTile(dashboard, dashboard.getString(R.string.visitor_control));
        // After the visitor tile, option 2 opens ContactSearchActivity here, but it opens
        // ContactNfcActivity when "VisitorIDScanFeature" is also enabled.
        choose(2);
        ContactSearchActivity search = open(dashboard, ContactSearchActivity.class);
        ListView results = rows(search, R.id.listView, 1);
        // The trailing newline is part of the row text the adapter renders.
        assertEquals("Ann Lee\n", rowText(results, 0));
        shadowOf(results).performItemClick(0);
        choose(1);
        VisitorChooseTypeActivity types = open(search, VisitorChooseTypeActivity.class);
        // The type list has no id; it is taken as the first child of the content view.
        ListView typeList = (ListView) ((ViewGroup) types.findViewById(android.R.id.content)).getChildAt(0);
        // Three guest types are offered; item 0 leads to the signature step here and item 1 to the
        // picture step in the contractor test.
        assertEquals(3, typeList.getAdapter().getCount());
        shadowOf(typeList).performItemClick(0);
        VisitorSignatureStep signature = open(types, VisitorSignatureStep.class);
        assertEquals("I will follow the site rules.", ((TextView) signature.findViewById(R.id.VisitorLog_SignatureDisclosure)).getText().toString());
        signature.findViewById(R.id.VisitorLog_Signature_Save).performClick();
        // The save finishes asynchronously, so the request is awaited before it is read.
        waitFor(() -> server.last("visitor/logcheckin") != null);
        CompanyServer.Request checkIn = server.last("visitor/logcheckin");
        // This route logs type "5"; the contractor photo route logs "6".
        assertEquals("5", checkIn.get("idlogtype"));
        // The data field is a JSON string, so only the guid entry is checked by substring.
        assertTrue(checkIn.get("data").contains("\"guid\":\"77\""));
        assertTrue(checkIn.files.containsKey("signature"));
    }

    /** A contractor's visit takes the photo first (the camera is Robolectric's). */
    @Test
    public void contractorPhotoIsSentWithTheLog() throws Exception {
        // A front-facing camera at index 0 lets the picture step find a camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Lets Robolectric decode the captured picture bytes even though they are not a valid
        // image.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        DashboardActivity dashboard = dashboard("IDControlFeature");
        clickTile(dashboard, dashboard.getString(R.string.visitor_control));
        choose(1);
        VisitorChooseTypeActivity types = open(dashboard, VisitorChooseTypeActivity.class);
        shadowOf((ListView) ((ViewGroup) types.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(1);
        VisitorPictureStep photo = open(types, VisitorPictureStep.class);
        // One press both takes the picture and sends the check-in with a "photo" file.
        photo.findViewById(R.id.takePictureButton).performClick();
        waitFor(() -> server.last("visitor/logcheckin") != null);
        assertEquals("6", server.last("visitor/logcheckin").get("idlogtype"));
        assertTrue(server.last("visitor/logcheckin").files.containsKey("photo"));
    }

    /** The contact profile: permissions, history, the visitor's label and check-out. */
    @Test
    public void contactProfileShowsPermissionsHistoryAndChecksOut() throws Exception {
        DashboardActivity dashboard = dashboard("IDControlFeature");
        clickTile(dashboard, dashboard.getString(R.string.visitor_control));
        choose(2);
        ContactSearchActivity search = open(dashboard, ContactSearchActivity.class);
        shadowOf(rows(search, R.id.listView, 1)).performItemClick(0);
        // Option 0 after choosing a contact opens the profile; option 1 opened the guest types in
        // the first test.
        choose(0);
        ContactProfileActivity profile = open(search, ContactProfileActivity.class);
        assertEquals("Ann Lee", ((TextView) profile.findViewById(R.id.contact_card_name)).getText().toString());
        assertTrue(rowText(rows(profile, R.id.lvPermission, 1), 0).contains("Weekdays only"));
        // The permission lookup sends the account id "12" and the visitor id "31".
        assertEquals("12", server.last("patrol_resident/residentpermission").get("idaccount"));
        assertEquals("31", server.last("patrol_resident/residentpermission").get("idvisitor"));
        // The left tab switches the profile to the visit history.
        profile.findViewById(R.id.llLeft).performClick();
        assertTrue(rowText(rows(profile, R.id.lvHistory, 1), 0).contains("Not Yet"));
        profile.findViewById(R.id.contact_actions).performClick();
        // In the actions menu, option 2 starts WriteTagActivity and option 1 checks the visitor
        // out.
        choose(2);
        assertEquals("urn://gt/ct?P1,25", nextStarted(profile, WriteTagActivity.class).getStringExtra("name"));
        profile.findViewById(R.id.contact_actions).performClick();
        choose(1);
        waitFor(() -> server.last("patrol_visitor/checkout") != null);
        // The checkout sends the same idlog, "901", as the one in the visitor log test.
        assertEquals("901", server.last("patrol_visitor/checkout").get("idlog"));
    }

    /** The visitor log lists the site's visits; a visitor still on site is checked out. */
    @Test
    public void visitorLogChecksOutAVisitorOnSite() throws Exception {
        DashboardActivity dashboard = dashboard("IDControlFeature");
        clickTile(dashboard, dashboard.getString(R.string.visitor_control));
        choose(0);
        VisitorCurrentLogList log = open(dashboard, VisitorCurrentLogList.class);
        // Two visits are expected: Ann Lee's and one dated 2024-05-01 14:20.
        ListView visits = rows(log, R.id.listView, 2);
        assertTrue(rowText(visits, 0).contains("Ann Lee"));
        assertTrue(rowText(visits, 1).contains("2024-05-01 14:20"));
        shadowOf(visits).performItemClick(0);
        // Tapping a visit that is still on site asks for confirmation before the checkout request.
        confirm();
        waitFor(() -> server.last("patrol_visitor/checkout") != null);
        assertEquals("901", server.last("patrol_visitor/checkout").get("idlog"));

        // buildActivity(...).setup() takes the tab activity through create, start and resume so
        // that its buttons are ready.
        VisitorTabActivity tab = org.robolectric.Robolectric.buildActivity(VisitorTabActivity.class).setup().get();
        tab.findViewById(R.id.VisitorTabs_CheckOut).performClick();
        VisitorCheckOutActivity checkOut = open(tab, VisitorCheckOutActivity.class);
        // The returned list is not used here.
        rows(checkOut, R.id.listView, 2);
        tab.findViewById(R.id.VisitorTabs_ChooseVisitLogType).performClick();
        nextStarted(tab, VisitorChooseTypeActivity.class);
    }

    /** The visitor tile's check-in form: the chosen resident's permissions, then visitor/logcheckin. */
    @Test
    public void checkInShowsTheResidentsPermissions() throws Exception {
        DashboardActivity dashboard = dashboard("ResidentVisitorFeature");
        // The tile runs on its own, so its context is set before run().
        VisitorRes tile = new VisitorRes();
        tile.setContext(dashboard);
        tile.run();
        choose(0);
        VisitorCheckInActivity checkIn = open(dashboard, VisitorCheckInActivity.class);
        fill(checkIn, "Ann", "Lee");
        // Typing "Ros" and picking result 0 selects the resident whose permissions open next.
        pick(checkIn, "Ros", 0);
        VisitorPermissionOfResident permissions = open(checkIn, VisitorPermissionOfResident.class);
        assertTrue(rowText(rows(permissions, R.id.listView, 1), 0).contains("GRANT"));
        // The permission query is keyed by idresident.
        assertEquals("44", server.last("patrol_resident/residentpermission").get("idresident"));
        // The button is found by its label "Check in".
        click(checkIn, "Check in");
        waitFor(() -> server.last("visitor/logcheckin") != null);
        assertEquals("Ann", server.last("visitor/logcheckin").get("first_name"));
        assertEquals("4", server.last("visitor/logcheckin").get("idresident"));
    }

    /** A scanned driving licence is parsed and matched against the server's contacts. */
    @Test
    public void scannedIdCardOpensTheMatchedContact() throws Exception {
        DashboardActivity dashboard = dashboard("IDControlFeature", "VisitorIDScanFeature");
        clickTile(dashboard, dashboard.getString(R.string.visitor_control));
        choose(2);
        ContactNfcActivity reader = open(dashboard, ContactNfcActivity.class);
        // The lookup fields come from this text: D1234567 and ANN appear on its DBD and DAC lines.
        scan(reader, "@\nANSI 636020080002DL00410278ZA03190008DLDAQ99\nDBDD1234567\nDCSLEE\nDACANN\nDBB19900402\nDAG12 MAIN ST\nDAISPRINGFIELD");
        ContactProfileActivity profile = open(reader, ContactProfileActivity.class);
        // contentEquals is used because getText returns a CharSequence rather than a String.
        waitFor(() -> profile.getString(R.string.contact_matched).contentEquals(((TextView) profile.findViewById(R.id.contact_lookup_layout)).getText()));
        assertEquals("D1234567", server.last("contactapp/lookup").get("id_number"));
        assertEquals("ANN", server.last("contactapp/lookup").get("first_name"));
        // The company shown comes from the matched contact the lookup returns.
        assertEquals("Company: Lee Couriers", ((TextView) profile.findViewById(R.id.tvGuest)).getText().toString());
    }

    /** A barcode that is no ID card is refused with a message. */
    @Test
    public void barcodeThatIsNoIdIsRefused() throws Exception {
        DashboardActivity dashboard = dashboard("IDControlFeature", "VisitorIDScanFeature");
        clickTile(dashboard, dashboard.getString(R.string.visitor_control));
        choose(2);
        ContactNfcActivity reader = open(dashboard, ContactNfcActivity.class);
        // This is a plain numeric code with no ID-card header.
        scan(reader, "4006381333931");
        assertEquals(reader.getString(R.string.unknown_barcode), latestAlert());
        // A refused code makes no lookup request.
        assertEquals(null, server.last("contactapp/lookup"));
    }
}
