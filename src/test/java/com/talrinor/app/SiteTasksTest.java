package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.fragmentdesign.sitetasksfragment.ConvertToSiteTaskFormActivity;
import com.talrinor.app.fragmentdesign.sitetasksfragment.CreateSiteTaskRemoteFormActivity;
import com.talrinor.app.fragmentdesign.sitetasksfragment.SiteTaskActionFormActivity;
import com.talrinor.app.fragmentdesign.sitetasksfragment.SiteTaskRemoteActionFormActivity;
import com.talrinor.app.fragmentdesign.sitetasksfragment.SiteTasksFragmentActivity;
import com.talrinor.app.models.CheckpointTourSessionModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SiteTasksTest extends ServerTestBase {

    private SiteTasksFragmentActivity openSiteTasks(String... grants) throws Exception {
        // The feature goes first in the grant list; it has no "/", ":" or "=", so signInGranted
        // adds it as a feature. Any extra grants follow it.
        String[] all = new String[grants.length + 1];
        all[0] = "SiteTaskSiteFeature";
        System.arraycopy(grants, 0, all, 1, grants.length);
        signInAt("88", all);
        DashboardActivity dashboard = tapTile(R.string.label_site_tasks);
        return open(dashboard, SiteTasksFragmentActivity.class);
    }

    /** Opens the site tasks and taps task 701; returns the screen showing its detail. */
    private SiteTasksFragmentActivity openTask(String... grants) throws Exception {
        SiteTasksFragmentActivity tasks = openSiteTasks(grants);
        // rows waits for the list to show at least one row and lays the rows out, so that
        // performItemClick has a view to click.
        ListView list = rows(tasks.getWindow().getDecorView(), R.id.site_tasks_list);
        shadowOf(list).performItemClick(0);
        waitFor(() -> findByText(tasks.getWindow().getDecorView(), "Both doors must be locked") != null);
        return tasks;
    }

    /** Starts the form activity the screen opened, taps its send button and waits for endpoint. */
    private <T extends Activity> T submitForm(Activity from, Class<T> form, String endpoint) throws Exception {
        T screen = open(from, form);
        // Form fields load after the screen opens, so the send label is awaited. click then climbs
        // to the nearest ancestor that has a click listener.
        waitFor(() -> findByText(screen.getWindow().getDecorView(), screen.getString(R.string.send_but)) != null);
        click(screen, screen.getString(R.string.send_but));
        waitFor(() -> server.last(endpoint) != null);
        return screen;
    }

    @Test
    public void siteTaskTileListsTasksStartsOneAndTheBannerReopensIt() throws Exception {
        SiteTasksFragmentActivity tasks = openTask();
        assertEquals("taskSiteInstruction.siteTaskAssets.type", server.last("site-tasks").get("include[]"));
        RecyclerView assets = tasks.findViewById(R.id.site_task_assets);
        assertEquals(1, assets.getAdapter().getItemCount());

        JSONObject started = data("site-tasks/701");
        started.getJSONObject("data").put("status", "IN_PROGRESS")
                .put("session", new JSONObject().put("id", 5).put("startedOn", "2100-01-01T08:00:00+0000"));
        server.answer("site-tasks/701", started.toString());
        click(tasks, "Start");
        waitFor(() -> server.last("site-tasks/start") != null);
        assertEquals("701", server.last("site-tasks/start").get("id"));
        waitFor(() -> findByText(tasks.getWindow().getDecorView(), tasks.getString(R.string.site_task_started_at, "2100-01-01T08:00:00+0000")) != null);

        // A freshly opened dashboard shows a banner for the running task; clicking it opens the
        // site tasks screen again on the same task.
        DashboardActivity dashboard = openDashboard();
        assertEquals("Door check", ((TextView) dashboard.findViewById(R.id.siteTaskTitle)).getText().toString());
        dashboard.findViewById(R.id.siteTaskCard).performClick();
        SiteTasksFragmentActivity reopened = open(dashboard, SiteTasksFragmentActivity.class);
        waitFor(() -> findByText(reopened.getWindow().getDecorView(), "Both doors must be locked") != null);
    }

    @Test
    public void statusFiltersHideUncheckedStatuses() throws Exception {
        SiteTasksFragmentActivity tasks = openSiteTasks();
        rows(tasks.getWindow().getDecorView(), R.id.site_tasks_list);
        tasks.findViewById(R.id.btn_filters).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        RecyclerView options = filters.findViewById(R.id.filter_options);
        // A RecyclerView creates no item views until measured and laid out, so without these calls
        // findByText would find no option. The option label is searched in upper case, as the test
        // expects it to be shown.
        options.measure(0, 0);
        options.layout(0, 0, 480, 2000);
        findByText(options, tasks.getString(R.string.site_tasks_scheduled).toUpperCase()).performClick();
        filters.findViewById(R.id.filter_done).performClick();
        // With the scheduled option toggled off, the list is empty and the empty-state view is
        // shown.
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.site_tasks_empty).getVisibility());
        assertEquals(0, ((ListView) tasks.findViewById(R.id.site_tasks_list)).getAdapter().getCount());
    }

    @Test
    public void actionFormsSendTheirFields() throws Exception {
        SiteTasksFragmentActivity tasks = openTask();
        click(tasks, "Report");
        // Report first fetches its form from site-tasks/reportform (checked below) and then posts
        // to site-tasks/report. Complete posts to site-tasks/complete.
        submitForm(tasks, SiteTaskRemoteActionFormActivity.class, "site-tasks/report");
        assertEquals("701", server.last("site-tasks/reportform").get("id"));
        click(tasks, "Complete");
        submitForm(tasks, SiteTaskActionFormActivity.class, "site-tasks/complete");
        assertEquals("701", server.last("site-tasks/complete").get("id"));
    }

    @Test
    public void createButtonOpensTheCreateForm() throws Exception {
        // "siteTaskModule:create" contains ":", so it is granted as a permission, and the create
        // button is awaited until it becomes visible.
        SiteTasksFragmentActivity tasks = openSiteTasks("siteTaskModule:create");
        waitFor(() -> tasks.findViewById(R.id.btn_create).getVisibility() == View.VISIBLE);
        tasks.findViewById(R.id.btn_create).performClick();
        CreateSiteTaskRemoteFormActivity form = submitForm(tasks, CreateSiteTaskRemoteFormActivity.class, "site-tasks/create");
        // After a successful create, the form finishes itself and shows the "task created" toast.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.site_task_task_created), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runsheetItemConvertsToASiteTask() throws Exception {
        // The grant "feature.mobileplus/convert-runshet-events-to-site-tasks=1" splits on "." and
        // "=" into three parts. signInGranted therefore puts key
        // "mobileplus/convert-runshet-events-to-site-tasks" with value "1" into the "feature"
        // section.
        CommonActivity host = signInAt("88", "feature.mobileplus/convert-runshet-events-to-site-tasks=1");
        JSONObject item = new JSONObject().put("id", "901").put("account_id", "88").put("status_id", 1)
                .put("time_from_min", 0).put("time_from_max", 0).put("can_convert_to_site_task", true);
        new RunsheetStarter(host).start(item);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The item allows conversion; the test picks the last entry of the menu RunsheetStarter
        // shows, which leads to the conversion form.
        menu.clickOnItem(ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount() - 1);
        submitForm(host, ConvertToSiteTaskFormActivity.class, "Runsheetmobile/convertRunsheetItemToSiteTask");
        assertEquals("901", server.last("Runsheetmobile/convertRunsheetItemToSiteTaskForm").get("runsheetItemId"));
    }

    @Test
    public void siteTaskOfferPushRefreshesTheList() throws Exception {
        SiteTasksFragmentActivity tasks = openSiteTasks();
        rows(tasks.getWindow().getDecorView(), R.id.site_tasks_list);
        // The list has already fetched site-tasks once, so only requests recorded after this count
        // are searched for the refetch the push should cause.
        int before = server.requests().size();
        push(new Intent().putExtra("task", "EntitySiteTaskOccurrencesOffer").putExtra("message", "Door check was offered to you"));
        waitFor(() -> server.requests().subList(before, server.requests().size()).stream().anyMatch(r -> r.endpoint.equals("site-tasks")));
        assertEquals("Door check was offered to you", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tourOfATaskNotStartedIsRefused() throws Exception {
        SiteTasksFragmentActivity tasks = openTask();
        tasks.findViewById(R.id.site_task_tour).performClick();
        // Opening the tour of a task that was not started only shows a toast, and no checkpoint
        // tour session is opened.
        assertEquals(tasks.getString(R.string.site_tasks_start_task_to_access_tour), ShadowToast.getTextOfLatestToast());
        assertNull(CheckpointTourSessionModel.getOpenedSession(tasks));
    }
}
