/*
 * Exercises the resident package and vehicle screens reached from the dashboard tiles. Each test
 * picks a menu entry by position and asserts on the requests the fake server records. packageMenu
 * signs in with the package grant and leaves the tile's menu open. Forms are filled through the
 * shared fill and pick helpers: fill types into text fields in layout order, and pick chooses an
 * autocomplete suggestion by position. One test checks that a form missing a required field is
 * stopped before any request goes out.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PackageTest extends ResidentModulesTestBase {

    /**
     * Menu positions used in this file: 0 received, 1 received without tracking, 2 pickup, 3
     * reminders, 4 list, 5 to be returned, 6 inventory scan.
     */
    private DashboardActivity packageMenu() throws Exception {
        DashboardActivity dashboard = dashboard("ResidentPackageFeature");
        clickTile(dashboard, dashboard.getString(R.string.resource_tag_package));
        return dashboard;
    }

    /** Logging a package: the scanned tracking number and the resident go to the server. */
    @Test
    public void scannedPackageIsLogged() throws Exception {
        DashboardActivity dashboard = packageMenu();
        choose(0);
        PackageReceivedActivity form = open(dashboard, PackageReceivedActivity.class);
        scan(form, "1Z999");
        // Typing "Ros" and taking suggestion 0 selects the resident whose id, 4, is sent along
        // with the tracking number.
        pick(form, "Ros", 0);
        click(form, form.getString(R.string.send_but));
        waitFor(() -> server.last("resident_package/receive") != null);
        assertEquals("1Z999", server.last("resident_package/receive").get("tracking"));
        assertEquals("4", server.last("resident_package/receive").get("resident_id"));
    }

    /** A package without tracking gets the server's number, shown in the message popup. */
    @Test
    public void packageWithoutTrackingShowsTheNewNumber() throws Exception {
        DashboardActivity dashboard = packageMenu();
        choose(1);
        PackageReceivedNoTrackingActivity form = open(dashboard, PackageReceivedNoTrackingActivity.class);
        // fill sets only the first text field, the carrier, which is sent as "carrier".
        fill(form, "DHL");
        pick(form, "Ros", 0);
        click(form, form.getString(R.string.send_but));
        Intent popup = nextStarted(form, MessageActivity.class);
        // The popup's message must end with a colon followed by the number the server assigned.
        assertTrue(popup.getStringExtra("message").endsWith(":NT-000318"));
        assertEquals("DHL", server.last("resident_package/receivenotracking").get("carrier"));
    }

    /** Pickup: the unit found opens the server's pickup form for its guid. */
    @Test
    public void pickupSendsTheUnitsForm() throws Exception {
        DashboardActivity dashboard = packageMenu();
        choose(2);
        PackagePickupActivity lookup = open(dashboard, PackagePickupActivity.class);
        // Unit 4B is taken from the suggestions; its guid is sent both when fetching the pickup
        // form and when submitting it.
        pick(lookup, "4B", 0);
        click(lookup, "Find packages");
        PackagePickupFormActivity pickup = open(lookup, PackagePickupFormActivity.class);
        waitFor(() -> findByText(pickup.getWindow().getDecorView(), "Picked up by") != null);
        assertEquals("unit-guid-4b", server.last("resident_package/getpickupform").get("guid"));
        fill(pickup, "Rosa Diaz");
        click(pickup, pickup.getString(R.string.send_but));
        waitFor(() -> server.last("resident_package/pickup") != null);
        assertEquals("Rosa Diaz", server.last("resident_package/pickup").get("picked_up_by"));
        assertEquals("unit-guid-4b", server.last("resident_package/pickup").get("guid"));
    }

    /** Reminders go out from the menu; the package list and the inventory scan show the rows found. */
    @Test
    public void remindersListAndInventory() throws Exception {
        DashboardActivity dashboard = packageMenu();
        choose(3);
        // Reminders have no screen of their own, so the only sign of success is the done toast.
        waitFor(() -> dashboard.getString(R.string.send_reminders_done).equals(ShadowToast.getTextOfLatestToast()));

        // The tile is clicked again to reopen the menu before the next entry is chosen.
        clickTile(dashboard, dashboard.getString(R.string.resource_tag_package));
        choose(4);
        PackageListFormActivity list = open(dashboard, PackageListFormActivity.class);
        fill(list, "Rosa");
        click(list, "Search");
        // rowText ends each TextView's text with a newline, so the expected string spans the
        // tracking line and the resident line of the first row.
        assertTrue(rowText(rows(list, R.id.listView, 1), 0).contains("UPS: 1Z999\nRosa Diaz 555-0101"));
        assertEquals("Rosa", server.last("resident_package/listpackages").get("term"));

        clickTile(dashboard, dashboard.getString(R.string.resource_tag_package));
        choose(6);
        PackageInventoryScanActivity inventory = open(dashboard, PackageInventoryScanActivity.class);
        // Typing into the tracking field is what lets this search go out; the test further down
        // leaves it empty.
        fill(inventory, "1Z999");
        click(inventory, "Find package");
        assertTrue(rowText(rows(inventory, R.id.listView, 1), 0).startsWith("UPS: 1Z999"));
    }

    /** A package to be returned is marked returned (status 4) and the list reloads. */
    @Test
    public void packageToBeReturnedIsMarkedReturned() throws Exception {
        DashboardActivity dashboard = packageMenu();
        choose(5);
        PackageToBeReturnedListActivity list = open(dashboard, PackageToBeReturnedListActivity.class);
        ListView packages = rows(list, R.id.listView, 1);
        assertTrue(rowText(packages, 0).startsWith("FedEx: 7700"));
        shadowOf(packages).performItemClick(0);
        // Entry 1 of the row's menu sends status 4 for package 72.
        choose(1);
        waitFor(() -> server.last("resident_package/packagestatus") != null);
        assertEquals("72", server.last("resident_package/packagestatus").get("package_id"));
        assertEquals("4", server.last("resident_package/packagestatus").get("status"));
    }

    /** A form sent without its required tracking number is stopped with the fields to fill. */
    @Test
    public void inventoryScanWithoutTrackingIsNotSent() throws Exception {
        DashboardActivity dashboard = packageMenu();
        choose(6);
        PackageInventoryScanActivity inventory = open(dashboard, PackageInventoryScanActivity.class);
        // The button is clicked with the tracking field left empty.
        click(inventory, "Find package");
        assertTrue(latestAlert().contains("Tracking number"));
        // A null here shows that no inventoryscan request was recorded.
        assertNull(server.last("resident_package/inventoryscan"));
    }

    /** Vehicle search: the scanned plate is looked up and the server's answer shown. */
    @Test
    public void scannedVehicleIsLookedUp() throws Exception {
        DashboardActivity dashboard = dashboard("ResidentVehicle");
        clickTile(dashboard, dashboard.getString(R.string.lbl_vehicles));
        choose(0);
        VehicleSearchActivity search = open(dashboard, VehicleSearchActivity.class);
        scan(search, "ABC123");
        // The lookup answer appears only as a toast, so the test waits for its exact text.
        waitFor(() -> "ABC123: permit valid, unit 4B".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ABC123", server.last("resident_vehicle/lookup").get("code"));
    }
}
