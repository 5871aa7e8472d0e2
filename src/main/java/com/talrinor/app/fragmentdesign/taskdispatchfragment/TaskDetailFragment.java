/*
 * Shows one job and its comments inside activity_job_detail. updateTask draws a list-row pack at
 * once by wrapping it as a success answer, then loadJob asks jobs/details for the server copy.
 * Every answer is kept in response and drawn by showJobDetails, which ends with showComments
 * reading the answer's data array. The job actions do one of two things: they start another
 * activity, or they send a request whose success reloads, replaces or closes the job. response,
 * jobId and rootView are shared by all of them, and nothing is drawn before onCreateView has set
 * rootView.
 */
package com.talrinor.app.fragmentdesign.taskdispatchfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.JobReportCustomFormActivity;
import com.talrinor.app.JobStateEventFormActivity;
import com.talrinor.app.R;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.resources.JobRes;
import com.talrinor.app.widgets.WorkOrderRowBinder;

import app.support.CrashReporter;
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

/**
 * One job of the task list, as JobDetailActivity shows it, in activity_job_detail: a details tab
 * (work order row, dispatch address, report fields, site instructions, workflow or complete
 * button, report form, map, assign) and a comments tab. A "pack" (the list row's JSON) is drawn at
 * once; "jobs/details" then replaces it, and its data array holds the comments.
 */
public class TaskDetailFragment extends Fragment {
  private CommonActivity activity;
  private View rootView;
  private String mode;
  private String jobId;
  /** Last job payload; attributes is the job, data the comments. */
  private CapiResponse response;
  /**
   * Each loadJob sends the current value as _counter and then increments it, so the detail
   * requests of one fragment carry 0, 1, 2 and so on.
   */
  private int requestCounter = 0;

  public void setMode(String mode) {
    this.mode = mode;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host must be a CommonActivity; any other activity fails this cast.
    this.activity = (CommonActivity) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept because find and every drawing step look views up from it.
    rootView = inflater.inflate(R.layout.activity_job_detail, container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    view.findViewById(R.id.tab_details_button).setOnClickListener(v -> switchTab(0));
    view.findViewById(R.id.tab_comments_button).setOnClickListener(v -> switchTab(1));
    view.findViewById(R.id.add_comment_button).setOnClickListener(v -> showCommentDialog());
    Bundle args = getArguments();
    if (args != null) {
      // Without arguments nothing is shown until updateTask is called.
      updateTask(args.getString("task_id"), args.getString("pack"), args.getBoolean("is_initial"));
    }
  }

  /**
   * Shows job id. A pack is drawn without waiting for the network; the server copy follows. An
   * empty id (a refreshed list with nothing selected) clears nothing and loads nothing.
   */
  public void updateTask(String id, String pack, boolean isNew) {
    jobId = id;
    // jobId is stored before this check, so a call made before the view exists keeps the id but
    // draws and loads nothing.
    if (jobId == null || jobId.isEmpty() || rootView == null) {
      return;
    }
    if (pack != null && !pack.isEmpty()) {
      try {
        // The pack is wrapped as {"name":"success","attributes":pack} so showJobDetails reads it
        // exactly like a server answer. It has no data array, so comments arrive only with the
        // server copy.
        JSONObject json = new JSONObject();
        json.put("name", "success");
        json.put("attributes", new JSONObject(pack));
        response = new CapiResponse(json.toString());
        showJobDetails();
      } catch (JSONException e) {
        // A pack that does not parse is only reported; the server load below still runs.
        CrashReporter.reportException(e);
      }
    }
    loadJob();
  }

  /**
   * The return type is inferred from the assignment, so a view of another type fails with a
   * ClassCastException at the caller.
   */
  private <T extends View> T find(int id) {
    return rootView.findViewById(id);
  }

  private void loadJob() {
    CapiRequest request = new CapiRequest(activity);
    request.setHandler(new CapiHandler(activity) {
      @Override
      public void onDefaultSuccess(CapiResponse answer) {
        response = answer;
        showJobDetails();
      }
    });
    request.addStringPart("idjob", jobId);
    request.addIntPart("_counter", requestCounter++);
    request.setEndpoint("jobs/details");
    request.send();
  }

  private void switchTab(int tab) {
    find(R.id.job_detail_panel).setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
    find(R.id.job_detail_comments_panel).setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
    if (tab == 1) {
      // The comments are refetched each time their tab is shown.
      loadJob();
    }
  }

  private void showJobDetails() {
    if (rootView == null) {
      return;
    }
    try {
      // A missing attributes object throws here and skips every step down to the catch, but
      // showComments still runs after it.
      final JSONObject job = response.getJSONObject("attributes");
      find(R.id.job_detail_layout).setVisibility(View.VISIBLE);
      find(R.id.job_details_row_address).setVisibility(View.GONE);
      new WorkOrderRowBinder().bindWorkOrderRow(activity, job, find(R.id.red_border_section));

      View panel = find(R.id.job_dispatch_row);
      // The dispatch address needs both the account zone and a site_location object; otherwise the
      // row is hidden.
      if (SiteHelper.hasAccountZone(activity) && job.has("site_location")) {
        JsonViewBinder binder = new JsonViewBinder(activity, panel, job.getJSONObject("site_location"));
        panel.setVisibility(View.VISIBLE);
        binder.setJsonText(R.id.company_text, "company");
        binder.setJsonText(R.id.address_1_text, "address_line_1");
        binder.setJsonText(R.id.address_2_text, "city_state_zip");
      } else {
        panel.setVisibility(View.GONE);
      }

      Button completeButton = find(R.id.job_complete_button);
      LinearLayout workflows = find(R.id.layout_workflows_buttons);
      // Each answer redraws the job, so old workflow buttons are removed first to keep them from
      // piling up.
      workflows.removeAllViews();
      // A job with a workflow gets one button per event instead of the complete button.
      if (job.optBoolean("has_work_flow")) {
        completeButton.setVisibility(View.GONE);
        JSONArray events = job.optJSONArray("worflow_events");
        // A missing events array gives no buttons, because the null check ends the loop at once.
        for (int i = 0; events != null && i < events.length(); i++) {
          final JSONObject event = events.getJSONObject(i);
          Button button = ViewInflater.inflateButton(activity);
          button.setText(event.getString("label"));
          button.setOnClickListener(v -> openWorkflowEvent(event, job));
          workflows.addView(button);
        }
      } else {
        completeButton.setVisibility(View.VISIBLE);
      }
      // The listener is set in both cases, even when the button is hidden.
      completeButton.setOnClickListener(v -> completeJob());

      LinearLayout fields = find(R.id.address_array_layout);
      // Cleared for the same reason as the workflow buttons.
      fields.removeAllViews();
      JSONArray reportFields = job.optJSONArray("report_fields");
      for (int i = 0; reportFields != null && i < reportFields.length(); i++) {
        JSONObject field = reportFields.getJSONObject(i);
        // address fields are not listed here
        if (field.has("is_address")) {
          continue;
        }
        LinearLayout row = ViewInflater.inflateFieldRow(activity);
        ((TextView) row.findViewById(R.id.job_field_value)).setText(field.getString("value"));
        // A field marked full, or one without a label, keeps only its value view.
        if (field.has("full") || !field.has("label")) {
          row.removeView(row.findViewById(R.id.job_field_label));
        } else {
          ((TextView) row.findViewById(R.id.job_field_label)).setText(field.getString("label"));
        }
        fields.addView(row);
      }

      if (job.has("site_instructions")) {
        find(R.id.site_instructions_panel).setVisibility(View.VISIBLE);
        ((TextView) find(R.id.site_instruction_text)).setText(job.getString("site_instructions"));
      } else {
        find(R.id.site_instructions_panel).setVisibility(View.GONE);
      }

      find(R.id.job_nav_button).setOnClickListener(v -> openSiteMap(job));
      Button reportButton = find(R.id.job_report_button);
      if (job.has("custom_form_id")) {
        final String formId = job.getString("custom_form_id");
        // A form id of "0" hides the button. Any other id shows it and opens that form.
        reportButton.setVisibility("0".equals(formId) ? View.GONE : View.VISIBLE);
        reportButton.setOnClickListener(v -> openReportForm(formId));
      }

      // Unassigned jobs ("0") show the assign button instead of the workflow panel.
      boolean unassigned = "0".equals(job.optString("assigned_to"));
      find(R.id.assign_job_button).setVisibility(unassigned ? View.VISIBLE : View.GONE);
      find(R.id.work_flow_events_panel).setVisibility(unassigned ? View.GONE : View.VISIBLE);
      // Both panels follow the unassigned flag, so each answer sets their visibility again.
      find(R.id.text_group_label).setVisibility(unassigned ? View.GONE : View.VISIBLE);
      if (unassigned) {
        ((TextView) find(R.id.assigned_to_text)).setText(job.optString("assigned_guid_label"));
        find(R.id.assign_job_button).setOnClickListener(v -> assignJob());
      }
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
    // Outside the try, so the comments list is rebuilt even when the job JSON was incomplete.
    showComments();
  }

  private void showComments() {
    JSONArray comments;
    try {
      comments = response.getData();
    } catch (Exception e) {
      // An answer without a readable data array shows an empty list instead of failing.
      comments = new JSONArray();
    }
    ListView list = find(R.id.comments_list);
    // A new adapter is set on each draw, so the list always reflects the latest response.
    list.setAdapter(new ItemAdapter(activity, R.layout.row_item_job_comment, comments) {
      @Override
      public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused; a new row is inflated only when the list passes none.
        if (row == null) {
          row = LayoutInflater.from(getContext()).inflate(getLayoutResource(), parent, false);
        }
        JSONObject item = getItem(position);
        ((TextView) row.findViewById(R.id.tv_user)).setText(item.optString("user"));
        // The two characters \n in the text become a line break.
        ((TextView) row.findViewById(R.id.tv_text)).setText(item.optString("text").replaceAll("\\\\n", "\\\n"));
        ((TextView) row.findViewById(R.id.tv_date)).setText(item.optString("create_time"));
        return row;
      }
    });
  }

  private void openWorkflowEvent(JSONObject event, JSONObject job) {
    Intent intent = new Intent(activity, JobStateEventFormActivity.class);
    // The event and the whole job travel as JSON strings under "package" and "job".
    intent.putExtra("package", event.toString());
    intent.putExtra("job", job.toString());
    startActivity(intent);
  }

  private void openReportForm(String formId) {
    Intent intent = new Intent(activity, JobReportCustomFormActivity.class);
    intent.putExtra("idjob", jobId);
    intent.putExtra("form_id", formId);
    startActivity(intent);
  }

  private void openSiteMap(JSONObject job) {
    // Without a saved location the user gets an alert instead of the map.
    if (GpsHelper.hasLocation(job)) {
      GpsHelper.openMaps(activity, job.optString("lat"), job.optString("lon"));
    } else {
      activity.showAlert(getString(R.string.got_location_problem), getString(R.string.no_location_saved), null);
    }
  }

  private void showCommentDialog() {
    final EditText input = new EditText(activity);
    // A four-line input; the text is sent as typed, empty included.
    input.setLines(4);
    new AlertDialog.Builder(activity)
      .setTitle(getString(R.string.post_item_comment_title))
      .setMessage(getString(R.string.job_comment_label))
      .setView(input)
      .setPositiveButton(getString(R.string.ok), (dialog, which) -> submitComment(input.getText().toString()))
      .setNegativeButton(getString(R.string.cancel), null)
      .show();
  }

  private void submitComment(String text) {
    CapiRequest request = new CapiRequest(activity);
    request.addStringPart("idjob", jobId);
    request.addStringPart("text", text);
    request.setEndpoint("jobs/addcomment");
    request.setHandler(new CapiHandler(activity) {
      @Override
      public void onDefaultSuccess(CapiResponse answer) {
        // Reloading brings the new comment back in the answer's data array.
        loadJob();
      }
    });
    request.send();
  }

  /** Once the server confirms, the job cache is cleared and the detail closes. */
  private void completeJob() {
    CapiRequest request = new CapiRequest(activity);
    request.setHandler(new CapiHandler(activity) {
      @Override
      public void onDefaultSuccess(CapiResponse answer) {
        JobRes.clearCache(activity);
        activity.showToast(getString(R.string.job_completed));
        activity.onBackPressed();
      }
    });
    // The request carries only the job id.
    request.addStringPart("idjob", jobId);
    request.setEndpoint("jobs/completed");
    request.send();
  }

  /** Needs a connection; the answer replaces the job shown. This endpoint takes "job_id". */
  private void assignJob() {
    if (!DiagnosticChecks.isOnline(activity)) {
      // Offline, a toast is shown and no request is sent.
      activity.showToast(getString(R.string.job_offline));
      return;
    }
    CapiRequest request = new CapiRequest(activity);
    request.setHandler(new CapiHandler(activity) {
      @Override
      public void onDefaultSuccess(CapiResponse answer) {
        JobRes.clearCache(activity);
        // The answer is drawn as the job, so showJobDetails reads its attributes the same way it
        // reads a jobs/details answer.
        response = answer;
        showJobDetails();
        activity.showMessage(R.string.job_assigned);
      }
    });
    request.addStringPart("job_id", jobId);
    request.setEndpoint("jobs/assignifnot");
    request.send();
  }
}
