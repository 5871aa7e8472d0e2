/*
 * Robolectric tests for job dispatch. Each signs in at account 88 with JobDispatchFeature, opens
 * jobs from the dashboard tile, the classic list or a push, and checks details, comments,
 * assignment, completion, workflow events and job report forms against the requests the test
 * server recorded. server.answer replaces the data for a path before a screen reads it, as the
 * comment and report tests do. The push helper hands a task to ReceiverUpdaterService and returns
 * the MessageActivity intent it starts, so tests can check the audio and message extras.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.fragmentdesign.taskdispatchfragment.TaskDispatchFragmentActivity;
import com.talrinor.app.receiverservice.ReceiverUpdaterService;
import com.talrinor.app.resources.JobRes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class JobsTest extends ServerTestBase {

    /**
     * Clicks the first job, Water leak, and waits for the detail text that jobs/details supplies.
     * Callers can therefore rely on the detail being loaded.
     */
    private TaskDispatchFragmentActivity openJob() throws Exception {
        signInAt("88", "JobDispatchFeature");
        DashboardActivity dashboard = tapTile(R.string.job);
        TaskDispatchFragmentActivity jobs = open(dashboard, TaskDispatchFragmentActivity.class);
        ListView list = rows(jobs.getWindow().getDecorView(), android.R.id.list);
        assertNotNull(findByText(list, "Water leak"));
        shadowOf(list).performItemClick(0);
        waitFor(() -> findByText(jobs.getWindow().getDecorView(), "Shut the main valve in room B2") != null);
        return jobs;
    }

    @Test
    public void jobTileListsJobsAndOpensTheDetail() throws Exception {
        TaskDispatchFragmentActivity jobs = openJob();
        View root = jobs.getWindow().getDecorView();
        assertNotNull(findByText(root, "Ann Lee"));
        assertNotNull(findByText(root, "Leak under the front desk"));
        // The sample job has two addresses, one row each.
        assertEquals(2, ((ViewGroup) jobs.findViewById(R.id.address_array_layout)).getChildCount());
        assertEquals("301", server.last("jobs/details").get("idjob"));
        assertNotNull(findByText(rows(root, R.id.comments_list), "Caller waits at the desk"));
    }

    @Test
    public void detailAddsACommentAssignsAndCompletes() throws Exception {
        // The canned details are changed to an unassigned job (assigned_to 0) and served before
        // the job opens. The test then expects the workflow panel to be hidden and uses the assign
        // button.
        JSONObject unassigned = data("jobs/details");
        unassigned.getJSONObject("attributes").put("assigned_to", "0").put("assigned_guid_label", "Unassigned");
        server.answer("jobs/details", unassigned.toString());
        TaskDispatchFragmentActivity jobs = openJob();
        assertEquals(View.GONE, jobs.findViewById(R.id.work_flow_events_panel).getVisibility());
        jobs.findViewById(R.id.add_comment_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Valve closed");
        // The new comment is added to the canned details before OK is pressed, so the details that
        // follow the post include it.
        unassigned.getJSONArray("data").put(new JSONObject().put("user", "Sam Guard").put("text", "Valve closed").put("create_time", "2100-01-01 08:30"));
        server.answer("jobs/details", unassigned.toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.last("jobs/addcomment") != null);
        assertEquals("Valve closed", server.last("jobs/addcomment").get("text"));
        assertNotNull(findByText(rows(rows(jobs, R.id.comments_list, 2)), "Valve closed"));

        jobs.findViewById(R.id.assign_job_button).performClick();
        View complete = jobs.findViewById(R.id.job_complete_button);
        // After assigning, the complete button must appear, and jobs/assignifnot must have been
        // sent with the job id.
        waitFor(() -> complete.isShown());
        assertEquals("301", server.last("jobs/assignifnot").get("job_id"));
        complete.performClick();
        // Completing removes the TaskDetail fragment, and jobs/completed carries the job id.
        waitFor(() -> jobs.getFragmentManager().findFragmentByTag("TaskDetail") == null);
        assertEquals("301", server.last("jobs/completed").get("idjob"));
    }

    @Test
    public void workflowEventFormSubmitsAndSignsInToTheJobSite() throws Exception {
        TaskDispatchFragmentActivity jobs = openJob();
        // A zone id is stored before the event is sent. The event must then lead to
        // device/changezonesite for account 88.
        jobs.getPreferences().putString("device_account_zone_id", "5");
        ((View) findByText(jobs.getWindow().getDecorView(), "Arrived on site")).performClick();
        JobStateEventFormActivity form = open(jobs, JobStateEventFormActivity.class);
        View submit = findByText(form.getWindow().getDecorView(), form.getString(R.string.send_but));
        submit.performClick();
        waitFor(() -> server.last("device/changezonesite") != null);
        assertEquals("301", server.last("jobs/event").get("idjob"));
        assertEquals("88", server.last("device/changezonesite").get("idaccount"));
    }

    @Test
    public void reportButtonOpensTheJobReportForm() throws Exception {
        TaskDispatchFragmentActivity jobs = openJob();
        jobs.findViewById(R.id.job_report_button).performClick();
        // The jsonform answer is replaced after the click but before the form screen is built. The
        // form thus loads this one-field form, whose apicall, report/submit, is where Send posts.
        server.answer("report/jsonform", "{\"name\":\"report/jsonform\",\"data\":[],\"attributes\":{\"apicall\":\"report/submit\","
                + "\"fields\":[{\"name\":\"summary\",\"type\":\"text\",\"label\":\"Summary\"}]}}");
        JobReportCustomFormActivity form = open(jobs, JobReportCustomFormActivity.class);
        waitFor(() -> findByText(form.getWindow().getDecorView(), form.getString(R.string.send_but)) != null);
        assertEquals("12", server.last("report/jsonform").get("id"));
        findByText(form.getWindow().getDecorView(), form.getString(R.string.send_but)).performClick();
        waitFor(() -> server.last("report/submit") != null);
        // The submit carries both the job id and the form id 12 that the form was loaded with.
        assertEquals("301", server.last("report/submit").get("idjob"));
        assertEquals("12", server.last("report/submit").get("idform"));
    }

    /** Runs a pushed task the way the push relay hands it to the updater service; returns the screen it opens. */
    private static Intent push(String task, String message, String soundType) {
        // Calls the overload that takes an intent, passing the task, message and sound_type
        // extras.
        ReceiverUpdaterService service = push(new Intent().putExtra("task", task).putExtra("message", message).putExtra("sound_type", soundType));
        Intent next = shadowOf(service).getNextStartedActivity();
        // Each task tested here must open MessageActivity.
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void jobPushesOpenTheMessageScreen() throws Exception {
        CommonActivity host = signInAt("88", "JobDispatchFeature");
        // A cached job list is seeded so the check below can show that the unassigned push clears
        // it.
        host.getSession().putSetting(JobRes.CACHE_LIST_KEY, "{}");
        Intent unassigned = push("JobUnassignedService", "Job 301 was unassigned", "SIREN");
        // The SIREN sound type becomes the lowercase audio extra siren.
        assertEquals("siren", unassigned.getStringExtra("audio"));
        assertNull(host.getSession().getSetting(JobRes.CACHE_LIST_KEY));
        // Robolectric's MediaPlayer needs media info before MessageActivity can play the sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, unassigned).setup().get();
        assertEquals("Job 301 was unassigned", ((TextView) message.findViewById(R.id.message)).getText().toString());

        // A push with no sound type gets no audio extra, while RemoteSpeak asks for its message to
        // be read and passes it as read_message.
        assertNull(push("NewJobMessage", "New job 302", null).getStringExtra("audio"));
        Intent speak = push("RemoteSpeak", "Go to gate 2", null);
        assertEquals("read", speak.getStringExtra("audio"));
        assertEquals("Go to gate 2", speak.getStringExtra("read_message"));
    }

    @Test
    public void classicJobListOpensJobDetail() throws Exception {
        signInAt("88", "JobDispatchFeature");
        JobListActivity list = Robolectric.buildActivity(JobListActivity.class).setup().get();
        ListView rows = rows(list.getWindow().getDecorView(), R.id.listView);
        shadowOf(rows).performItemClick(0);
        // The classic list opens JobDetailActivity, which must request jobs/details and then show
        // the caller and the workflow event.
        JobDetailActivity detail = open(list, JobDetailActivity.class);
        waitFor(() -> server.last("jobs/details") != null);
        waitFor(() -> findByText(detail.getWindow().getDecorView(), "Ann Lee") != null);
        assertNotNull(findByText(detail.getWindow().getDecorView(), "Arrived on site"));
    }
}
