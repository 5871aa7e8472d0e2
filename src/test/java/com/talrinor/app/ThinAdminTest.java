/*
 * Robolectric tests walk the thin admin screens that the server describes, meaning tiles, lists,
 * forms and web pages reached from the dashboard's thin admin tile. Most tests start with
 * openRootTiles, which signs in with the clock set to ON and follows the started intents from the
 * dashboard to the app screen to the tile screen. From there, follow builds whichever screen the
 * current activity started next. The assertions check both what each screen shows and what each
 * request carried to the stub server.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.thin.app.thin.activity.ThinAppActivity;
import app.thin.app.thin.activity.ThinFormActivity;
import app.thin.app.thin.activity.ThinFormIntentActivity;
import app.thin.app.thin.activity.ThinListActivity;
import app.thin.app.thin.activity.ThinTileActivity;
import app.thin.app.thin.activity.ThinWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class ThinAdminTest extends ServerTestBase {

    /** Signed in and clocked in, from the dashboard's thin admin tile to the server's root tiles. */
    private ThinTileActivity openRootTiles() throws Exception {
        // The clock state is set directly in the session rather than through a punch-in request.
        signIn().getSession().putSetting("timeclock_status", "ON");
        DashboardActivity dashboard = tapTile(R.string.show_thin_app);
        // Each screen is built from the intent its parent actually started, so the parent's extras
        // reach the child as in a real launch.
        ThinAppActivity app = Robolectric.buildActivity(ThinAppActivity.class, nextStarted(dashboard, ThinAppActivity.class)).setup().get();
        ThinTileActivity tiles = Robolectric.buildActivity(ThinTileActivity.class, nextStarted(app, ThinTileActivity.class)).setup().get();
        // The tiles are filled from the server's answer; the wait ends once the Open incidents
        // tile is rendered.
        waitFor(() -> findByText(tiles.getWindow().getDecorView(), "Open incidents") != null);
        return tiles;
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup();
    }

    private ActivityController<ThinListActivity> openIncidentList() throws Exception {
        ThinTileActivity tiles = openRootTiles();
        click(tiles, "Open incidents");
        ActivityController<ThinListActivity> list = follow(tiles, ThinListActivity.class);
        // The test treats the create button turning visible as the sign that the list has loaded.
        waitFor(() -> list.get().findViewById(R.id.btn_create).getVisibility() == View.VISIBLE);
        return list;
    }

    private ActivityController<ThinFormActivity> openIncidentForm() throws Exception {
        ThinTileActivity tiles = openRootTiles();
        click(tiles, "New incident");
        return follow(tiles, ThinFormActivity.class);
    }

    @Test
    public void adminTileOpensTheServersTiles() throws Exception {
        ThinTileActivity tiles = openRootTiles();
        View root = tiles.getWindow().getDecorView();
        assertNotNull(findByText(root, "Site administration"));
        assertNotNull(findByText(root, "2"));
        assertNotNull(findByText(root, "Site map"));
    }

    @Test
    public void tileFollowsToAListThatSearches() throws Exception {
        ThinListActivity list = openIncidentList().get();
        // The tile's route passes status open to the list definition, and the data request runs
        // for account 12.
        assertEquals("open", server.last("thin/admin/IncidentList").get("status"));
        assertEquals("12", server.last("admin/IncidentList/data").get("account_id"));
        ListView rows = list.findViewById(R.id.list_view);
        View row = rows.getAdapter().getView(0, null, rows);
        assertNotNull(findByText(row, "Broken gate"));
        assertNotNull(findByText(row, "Open"));

        ((EditText) list.findViewById(R.id.search_box)).setText("gate");
        // The looper is advanced 700 ms past the typing so that any delayed search runs and sends
        // the term gate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitFor(() -> "gate".equals(server.last("admin/IncidentList/data").get("term")));
    }

    @Test
    public void rowTextWithAnUnknownColourClassStillShows() throws Exception {
        // The stub's white colour class is replaced with teal, so the row carries a class the test
        // expects to be unknown to the app.
        server.answer("admin/IncidentList/data", data("admin/IncidentList/data").toString().replace("\"white\"", "\"teal\""));
        ListView rows = openIncidentList().get().findViewById(R.id.list_view);
        TextView place = (TextView) findByText(rows.getAdapter().getView(0, null, rows), "North Gate");
        assertEquals(Color.parseColor("#736089"), place.getCurrentTextColor());
    }

    @Test
    public void rowMenuExecutesARouteAndCloses() throws Exception {
        ThinListActivity list = openIncidentList().get();
        ListView rows = list.findViewById(R.id.list_view);
        // Clicking the first row opens its menu, and choose(0) runs a route that closes incident
        // 31 and finishes the list.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        choose(0);
        waitFor(list::isFinishing);
        assertEquals("31", server.last("thin/admin/IncidentClose").get("incident_id"));
    }

    @Test
    public void filterFormNarrowsTheList() throws Exception {
        ActivityController<ThinListActivity> list = openIncidentList();
        list.get().findViewById(R.id.btn_create).performClick();
        // The intent started for a result is kept, both to build the filter form and later to
        // deliver that form's result back to the list.
        Intent asked = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        ThinFormIntentActivity filter = Robolectric.buildActivity(ThinFormIntentActivity.class, asked).setup().get();
        EditText status = firstOf(filter.findViewById(R.id.frmview_wrapper), EditText.class);
        assertEquals("open", status.getText().toString());
        status.setText("closed");
        click(filter, filter.getString(2131755916));
        assertTrue(filter.isFinishing());
        // The form's result is handed to the list by hand, because Robolectric does not route
        // results between separately built activities.
        shadowOf(list.get()).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The requests are cleared before the pause and resume, so the next data request seen is
        // the one carrying the filter's closed status.
        server.clearRequests();
        list.pause().resume();
        waitFor(() -> server.last("admin/IncidentList/data") != null);
        assertEquals("closed", server.last("admin/IncidentList/data").get("status"));
    }

    @Test
    public void formFromATileIsSubmittedToItsApiCall() throws Exception {
        ThinFormActivity form = openIncidentForm().get();
        assertNotNull(findByText(form.getWindow().getDecorView(), "New incident"));
        ViewGroup fields = form.findViewById(R.id.frmview_wrapper);
        firstOf(fields, EditText.class).setText("Gate left open");
        click(form, form.getString(2131755916));
        waitFor(form::isFinishing);
        // The form's first text field is sent as the subject parameter of admin/incident/save.
        assertEquals("Gate left open", server.last("admin/incident/save").get("subject"));
        assertEquals(form.getString(R.string.form_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formWithoutItsRequiredFieldIsNotSent() throws Exception {
        ThinFormActivity form = openIncidentForm().get();
        click(form, form.getString(2131755916));
        // With the subject left empty, the submit raises an alert naming the field and sends no
        // save request.
        assertTrue(latestAlert().contains("Subject"));
        assertNull(server.last("admin/incident/save"));
    }

    @Test
    public void menuItemOpensAWebPage() throws Exception {
        ThinTileActivity tiles = openRootTiles();
        click(tiles, "Site map");
        ThinWebViewActivity page = follow(tiles, ThinWebViewActivity.class).get();
        // The menu route is called for account 12, and the page path it answers with is loaded
        // relative to the server's base URL.
        assertEquals("12", server.last("thin/admin/SiteMap").get("account_id"));
        WebView web = page.findViewById(R.id.product_overview);
        assertEquals(server.getBaseUrl() + "/pages/site-map.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(findByText(page.getWindow().getDecorView(), "Site map"));
    }
}
