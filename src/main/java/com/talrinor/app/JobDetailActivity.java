/*
 * Shows one job's details and comments, loaded either from the list row JSON passed in the intent
 * or from the "jobs/details" endpoint, and lets the user assign, complete, report on, map, comment
 * on or advance the job through workflow events. Every render starts from the shared response
 * field: loadJob, assignJob and onCreate replace it and then call showJobDetails, which builds the
 * details panel from its "attributes" object and then calls loadComments to fill the comment list
 * from its data array. onResume refetches whenever a job id is known, so a job first drawn from
 * the intent's JSON is still refreshed from the server right after creation. Workflow buttons
 * start JobStateEventFormActivity and the report button starts JobReportCustomFormActivity.
 */
package com.talrinor.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.resources.JobRes;
import com.talrinor.app.widgets.WorkOrderRowBinder;

import app.support.DiagnosticChecks;
import app.support.GpsHelper;
import app.support.JsonViewBinder;
import app.support.ViewInflater;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import api.ItemAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class JobDetailActivity extends CommonActivity {

    /**
     * Latest server response for the job, or the wrapped intent JSON; its "attributes" object
     * feeds the details panel and its data array feeds the comment list, and it is replaced on
     * every successful load or assignment.
     */
    private CapiResponse response;
    private String jobId;
    /**
     * Sent as "_counter" by loadJob and incremented after each use, so successive detail requests
     * from this activity carry 0, 1, 2 and so on.
     */
    private int requestCounter = 0;

    /**
     * The workflow event goes in the "package" extra and the whole job, serialized, in the "job"
     * extra; the form activity parses both as JSON in its onCreate and closes with an error if
     * either fails.
     */
    private void launchStateEventForm(String pack, JSONObject object, View view) {
        Intent intent = new Intent( getActivity(), JobStateEventFormActivity.class );

        intent.putExtra( "package", pack );
        intent.putExtra( "job", object instanceof JSONObject ? JSONObjectInstrumentation.toString(object) : object.toString() );

        startActivity( intent );
    }

    private void noOp () {

    }

    private void onAddCommentClick (View view) {
        showCommentDialog();
    }

    /**
     * Builds one full-width, equal-weight button per entry of the "worflow_events" array, read
     * from the current response's attributes under that exact key. The object parameter is only
     * handed on to the event form. A JSONException stops the loop, keeping the buttons already
     * added.
     */
    private void addWorkflowButtons (final JSONObject object) {
        LinearLayout layout = findViewById(R.id.layout_workflows_buttons);

        // Cleared first because showJobDetails runs again after every reload, and old buttons
        // would otherwise pile up beside the new ones.
        layout.removeAllViews();
        findViewById(R.id.work_flow_events_panel).setVisibility(View.VISIBLE);

        try {
            JSONArray list = response.getJSONObject("attributes").getJSONArray("worflow_events");

            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Button button = ViewInflater.inflateButton(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f );

                lp.setMargins(10,10,10,10);
                button.setLayoutParams( lp );

                // Captured inside the loop so each button's listener sends its own event rather
                // than the last one.
                final String pack = item instanceof JSONObject ? JSONObjectInstrumentation.toString(item) : item.toString();

                button.setText( item.getString("label") );
                button.setOnClickListener(view -> launchStateEventForm(pack, object, view) );
                layout.addView( button );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab 0 shows the details scroll panel and tab 1 the comments panel; the selected tab's button
     * turns transparent while the other gets the faded blue background. Any other value only
     * rewires the add-comment button.
     */
    private void switchTab (int tab) {
        ScrollView tab1       = findViewById(R.id.job_detail_panel);
        RelativeLayout tab2   = findViewById(R.id.job_detail_comments_panel);
        LinearLayout tab1_btn = findViewById(R.id.tab_details_button);
        LinearLayout tab2_btn = findViewById(R.id.tab_comments_button);

        Button btn = findViewById(R.id.add_comment_button);
        // Attached on every tab switch; each call replaces the earlier listener, so one tap still
        // opens one dialog.
        btn.setOnClickListener(view -> onAddCommentClick(view));

        switch (tab) {
            case 0:
                tab2.setVisibility(View.GONE);
                tab1.setVisibility(View.VISIBLE);

                tab2_btn.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.fade_blue));
                tab1_btn.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.transparent));
                break;
            case 1:
                tab2.setVisibility(View.VISIBLE);
                tab1.setVisibility(View.GONE);

                tab1_btn.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.fade_blue));
                tab2_btn.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.transparent));

                noOp();
                // Opening the comments tab refetches the job, and loadJob's success handler
                // rebuilds both the details and the comment list from the new response.
                loadJob();
                break;
        }
    }

    /**
     * Shows a four-line text box in an alert dialog; OK posts the text through submitComment and
     * Cancel does nothing. The isFinishing check keeps a dialog from being shown on an activity
     * that is already closing.
     */
    private void showCommentDialog () {
        final EditText input = new EditText(this);
        String message = getString(R.string.job_comment_label);
        input.setLines(4);

        if ( ! isFinishing() ) {
            new AlertDialog.Builder( new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog_Alert) ).
                    setTitle(getString(R.string.post_item_comment_title)).
                    setMessage(message).
                    setView(input).
                    setPositiveButton(getString(R.string.ok), (di, i) -> submitComment(input, di, i) ).
                    setNegativeButton(getString(R.string.cancel), (di, i) -> onCommentCancelled(di, i) ).
                    show();
        }
    }

    private static void onCommentCancelled(DialogInterface dialog, int which) {

    }

    /**
     * Binds the response's data array as comment rows. If response is null or getData throws, an
     * empty array is used, so the list shows nothing instead of failing.
     */
    private void loadComments() {
        ListView list = findViewById(R.id.comments_list);
        JSONArray comments;

        try {
            comments = response.getData();
        } catch (Exception e) {
            comments = new JSONArray();
        }

        list.setAdapter(new ItemAdapter( this, R.layout.row_item_job_comment, comments) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Check if an existing view is being reused, otherwise inflate the view
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(getLayoutResource(), parent, false);
                }

                view.setContentDescription(JobDetailActivity.this.getString(R.string.job_detail_comments_row_content_description, String.valueOf(position)));

                // Get the data item for this position
                JSONObject item = getItem(position);

                // Lookup view for data population
                TextView user = view.findViewById(R.id.tv_user);
                TextView text = view.findViewById(R.id.tv_text);
                TextView date = view.findViewById(R.id.tv_date);

                // Populate the data into the template view using the data object
                try {
                    user.setText( item.getString("user") );
                    // The pattern matches a literal backslash followed by n and the replacement
                    // produces a real newline, so text stored as "line1\nline2" with escaped
                    // breaks displays on two lines.
                    text.setText( item.getString("text").replaceAll("\\\\n", "\\\n") );
                    date.setText( item.getString("create_time") );
                } catch (JSONException e) {
                    // A missing key skips only the remaining fields of this row; earlier setText
                    // calls stay and the row is still returned.
                    e.printStackTrace();
                }

                // Return the completed view to render on screen
                return view;
            }
        });
    }

    private void setTabListeners () {
        LinearLayout tab1_btn = findViewById(R.id.tab_details_button);
        LinearLayout tab2_btn = findViewById(R.id.tab_comments_button);

        tab1_btn.setOnClickListener(view -> onDetailsTabClick(view) );
        tab2_btn.setOnClickListener(view -> onCommentsTabClick(view) );
    }

    /**
     * Renders the current response's attributes into the details panel. Any exception, including a
     * null response or missing "attributes", logs and skips the rest of the panel setup, but
     * loadComments still runs after the try.
     */
    private void showJobDetails () {
        try {
            findViewById(R.id.job_detail_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.job_details_row_address).setVisibility(View.GONE);

            final JSONObject job = response.getJSONObject("attributes");

            setTabListeners();

            WorkOrderRowBinder f = new WorkOrderRowBinder();
            f.bindWorkOrderRow(this, job, findViewById(R.id.red_border_section));

            View panel = findViewById(R.id.job_dispatch_row);
            // The dispatch block with company and address appears only when SiteHelper reports an
            // account zone; site_location must then be present, or the exception skips everything
            // below.
            if ( SiteHelper.hasAccountZone(this) ) {
                JsonViewBinder binder = new JsonViewBinder(this, findViewById(R.id.job_dispatch_row), job.getJSONObject("site_location") );

                panel.setVisibility(View.VISIBLE);
                binder.setJsonText( R.id.company_text, "company" );
                binder.setJsonText( R.id.address_1_text, "address_line_1" );
                binder.setJsonText( R.id.address_2_text, "city_state_zip" );
            } else {
                panel.setVisibility(View.GONE);
            }

            Button completeButton  = findViewById(R.id.job_complete_button);
            Button reportButton    = findViewById(R.id.job_report_button);
            Button mapButton       = findViewById(R.id.job_nav_button);
            LinearLayout addresses = findViewById(R.id.address_array_layout);

            addresses.removeAllViews();
            // Jobs with a workflow hide the single complete button and offer one button per
            // workflow event instead; both branches show the workflow panel, which the assignment
            // check further down may hide again.
            if ( job.has("has_work_flow") && job.getBoolean("has_work_flow") ) {
                completeButton.setVisibility(View.GONE);

                addWorkflowButtons(job);
            } else {
                completeButton.setVisibility( View.VISIBLE );
                findViewById(R.id.work_flow_events_panel).setVisibility(View.VISIBLE);
            }

            // A row is appended for each report field not flagged is_address. The container is
            // made visible only once a row is added, so a present but empty or address-only list
            // keeps whatever visibility the previous render left.
            if ( job.has("report_fields") ) {
                JSONArray fields = job.getJSONArray("report_fields");

                for (int i = 0; i < fields.length(); i++) {
                    JSONObject field = fields.getJSONObject(i);

                    // address fields are not listed here
                    if (field.has("is_address")) { continue; }

                    LinearLayout row = ViewInflater.inflateFieldRow(this);

                    ((TextView) row.findViewById(R.id.job_field_value)).setText( field.getString("value") );

                        // A field with "full", or with no "label", drops the label view so the
                        // value fills the row.
                        if ( field.has("full") || ! field.has("label") )
                            row.removeView( row.findViewById(R.id.job_field_label) );
                        else
                            ((TextView) row.findViewById(R.id.job_field_label)).setText( field.getString("label") );

                    addresses.addView( row );
                    addresses.setVisibility(View.VISIBLE);
                }
            } else {
                addresses.setVisibility(View.GONE);
            }

            View notePanel = findViewById(R.id.site_instructions_panel);
            if (job.has("site_instructions")) {
                notePanel.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.site_instruction_text)).setText( job.getString("site_instructions") );
            } else {
                notePanel.setVisibility(View.GONE);
            }

            mapButton.setOnClickListener(view -> openSiteMap(job, view) );
            mapButton.setVisibility(View.VISIBLE);

            // custom_form_id "0" hides the report button and any other id shows it and opens that
            // form. Without the key, the button keeps its earlier visibility and listener.
            if ( job.has("custom_form_id") ) {
                String frmId = job.getString("custom_form_id");
                int visibility;

                if ("0".equals(frmId) || frmId == null)
                    visibility = View.GONE;
                else
                    visibility = View.VISIBLE;

                reportButton.setVisibility(visibility);
                reportButton.setOnClickListener( view -> openCustomForm(frmId, view) );
            }

            // An assigned_to of "0" marks an unassigned job: the assign button appears and the
            // workflow panel is hidden, overriding the visibility set above, so this check has to
            // stay after the workflow block. A missing assigned_guid_label throws before the
            // assign and complete listeners are set.
            if ( job.has("assigned_to") && job.getString("assigned_to").equals("0") ) {
                findViewById(R.id.assign_job_button).setVisibility(View.VISIBLE);
                findViewById(R.id.text_group_label).setVisibility(View.GONE);
                findViewById(R.id.work_flow_events_panel).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.assigned_to_text)).setText(job.getString("assigned_guid_label"));
                findViewById(R.id.assign_job_button).setOnClickListener(view -> assignJob(view) );
            } else {
                findViewById(R.id.assign_job_button).setVisibility(View.GONE);
                findViewById(R.id.layout_workflows_buttons).setVisibility(View.VISIBLE);
                findViewById(R.id.text_group_label).setVisibility(View.VISIBLE);
                findViewById(R.id.work_flow_events_panel).setVisibility(View.VISIBLE);
            }

            completeButton.setOnClickListener(view -> onCompleteClick(view) );
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadComments();
    }

    /**
     * Posts the job id to "jobs/completed"; on success the job cache is cleared, the activity
     * finishes and a confirmation toast is shown.
     */
    private void completeJob () {
        CapiRequest request = new CapiRequest(this);

        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                JobRes.clearCache( JobDetailActivity.this.getActivity() );
                JobDetailActivity.this.finish();
                JobDetailActivity.this.showToast( JobDetailActivity.this.getString(R.string.job_completed) );
            }
        });

        request.addStringPart("idjob", this.jobId);
        request.setEndpoint("jobs/completed");
        request.send();
    }

    /**
     * Fetches "jobs/details" for jobId; on success the response replaces the field and both panels
     * are rebuilt. Comments are bound twice on this path, once inside showJobDetails and once
     * here, both from the same data.
     */
    private void loadJob () {
        CapiRequest request = new CapiRequest(this);

        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                JobDetailActivity.this.response = response;
                JobDetailActivity.this.showJobDetails();
                JobDetailActivity.this.loadComments();
            }
        });

        request.addStringPart("idjob", this.jobId);
        request.addIntPart("_counter", this.requestCounter++);
        request.setEndpoint("jobs/details");
        request.send();
    }

    private void openReportForm (String formId) {
        Intent i = new Intent(this, JobReportCustomFormActivity.class);
        i.putExtra("idjob", this.jobId);
        i.putExtra("form_id", formId);
        startActivity(i);
    }

    /**
     * Posts the dialog text as a comment, empty text included; the dialog and button index go
     * unused. Success reloads the job so the new comment appears.
     */
    private void submitComment (EditText input, DialogInterface di, int i) {
        Editable text = input.getText();
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("idjob", this.jobId);
        request.addStringPart("text", text.toString());
        request.setEndpoint("jobs/addcomment");
        request.setHandler(new CapiHandler() {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                JobDetailActivity.this.loadJob();
            }
        });
        request.send();
    }

    private void onDetailsTabClick (View view) {
        switchTab(0);
    }

    private void onCommentsTabClick (View view) {
        switchTab(1);
    }

    /**
     * Opens a maps view at the job's "lat" and "lon" when GpsHelper finds a location; otherwise,
     * or if those keys cannot be read, the user is told no location is saved.
     */
    private void openSiteMap (JSONObject job, View view) {
        if ( GpsHelper.hasLocation(job) ) {
            try {
                GpsHelper.openMaps(this, job.getString("lat"), job.getString("lon"));
            } catch (JSONException e) {
                e.printStackTrace();
                showToast( getString(R.string.no_location_saved) );
            }
        } else {
            String msg = getString(R.string.no_location_saved);
            showAlert(getString(R.string.got_location_problem), msg, null );
        }
    }

    private void openCustomForm (String formId, View view) {
        openReportForm(formId);
    }

    /**
     * Needs connectivity, else only a toast is shown. On success the assign response replaces the
     * current one and the details are redrawn from its attributes, so it must carry the job in the
     * same shape as a details response.
     */
    private void assignJob (View view) {
        if ( DiagnosticChecks.isOnline(this) ) {
            CapiRequest request = new CapiRequest(this);

            request.setHandler(new CapiHandler(this) {
                @Override
                public void onDefaultSuccess(CapiResponse capiResponse) {
                    JobRes.clearCache(JobDetailActivity.this);
                    JobDetailActivity.this.response = capiResponse;
                    JobDetailActivity.this.showJobDetails();
                    JobDetailActivity.this.showMessage(R.string.job_assigned);
                }
            });

            request.addStringPart("job_id", jobId);
            request.setEndpoint("jobs/assignifnot");
            request.send();
        } else {
            getActivity().showToast( getString(R.string.job_offline) );
        }
    }

    /**
     * The cache is cleared straight away, before the completion request answers, and again in its
     * success handler.
     */
    private void onCompleteClick (View view) {
        completeJob();
        JobRes.clearCache(this);
    }

    /**
     * Reads the job id and the optional cache-clear flag. A "pack" extra holding the list row is
     * wrapped as {"name":"success","attributes":pack} so showJobDetails reads it like a server
     * reply, and the early return skips the immediate fetch. If that JSON cannot be parsed, or
     * there is no pack, the job is fetched instead.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_job_detail);

        Intent intent = getIntent();

        if (intent != null) {
            this.jobId = intent.getStringExtra( "idjob" );

            if ( intent.hasExtra("clear_cache") && intent.getBooleanExtra("clear_cache", false) ) {
                JobRes.clearCache(this);
            }

            if ( intent.hasExtra("pack") ) {
                JSONObject json = new JSONObject();
                String pack = intent.getStringExtra( "pack" );

                try {
                    json.put( "name", "success" );
                    json.put( "attributes", new JSONObject(pack) );
                    this.response = new CapiResponse( JSONObjectInstrumentation.toString(json) );
                    showJobDetails();
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        loadJob();
    }

    /**
     * Refetches whenever a job id is known, so returning from a workflow form, report form or
     * comment shows server state; when onCreate has already fetched, this sends a second request.
     */
    @Override
    public void onResume () {
        super.onResume();

        if (this.jobId != null) {
            loadJob();
        }
    }
}
