package com.talrinor.app.fragmentdesign.runsheetfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.RunsheetHelper;
import com.talrinor.app.RunsheetStarter;

import app.support.AppUtils;
import app.support.CrashReporter;
import app.support.DialogHelper;
import app.support.JsonViewBinder;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import api.ItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The jobs of the open runsheet, as RunsheetJobListActivity shows them: active jobs, one row per
 * group and completed jobs (status_id 3) in three tabs, ordered by "sequence", with the progress
 * header and the done, payload and re-optimise buttons. The jobs are read from RunsheetHelper's
 * RUN_SHEET_PACKAGE; the current item's countdown header is drawn by RunsheetHelper.refreshView
 * into rootView. A runsheet that is not held yet is started (or, when resuming, fetched) on the
 * server first.
 */
public class RunsheetJobFragment extends Fragment {
  /** The fragment's view; RunsheetHelper looks the header views up in it. */
  public View rootView;
  private CommonActivity activity;
  private String mode;
  private RunsheetHelper runsheetModel;
  private ItemAdapter activeAdapter, groupedAdapter, completedAdapter;
  private ListView activeListView, groupedListView, completedListView;
  private JSONArray activeJobs = new JSONArray(), groupedJobs = new JSONArray(), completedJobs = new JSONArray();
  // Jobs are grouped by group_index, or by account_id when the first job has none; counts per group.
  private String groupKey = "account_id";
  private final Map<String, Integer> completedByGroup = new HashMap<>(), totalByGroup = new HashMap<>();
  private EditText searchBox;
  // 0 shows the active jobs, 1 the groups, 2 the completed ones, as RUNSHEET_TAB_ACTIVE stores it
  private int activeTab = 0;

  public void setMode(String mode) {
    this.mode = mode;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (CommonActivity) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_runsheet_job, container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (activity instanceof RunsheetFragmentActivity) {
      ((RunsheetFragmentActivity) activity).runsheetJobFragment = this;
    }
    activeListView = (ListView) view.findViewById(R.id.all_active_jobs_listview);
    groupedListView = (ListView) view.findViewById(R.id.grouped_jobs_listview);
    completedListView = (ListView) view.findViewById(R.id.completed_jobs_listview);
    activeAdapter = createAdapter(true, false);
    groupedAdapter = createAdapter(true, true);
    completedAdapter = createAdapter(false, false);
    activeListView.setAdapter(activeAdapter);
    groupedListView.setAdapter(groupedAdapter);
    completedListView.setAdapter(completedAdapter);
    // Completed jobs open nothing, as in the classic list.
    activeListView.setOnItemClickListener((parent, row, position, id) -> openJob(activeAdapter.getItem(position)));
    groupedListView.setOnItemClickListener((parent, row, position, id) -> openJob(groupedAdapter.getItem(position)));

    view.findViewById(R.id.tab_all_active_layout).setOnClickListener(v -> selectTab(0));
    view.findViewById(R.id.tab_grouped_layout).setOnClickListener(v -> selectTab(1));
    view.findViewById(R.id.tab_completed_layout).setOnClickListener(v -> selectTab(2));
    view.findViewById(R.id.runsheet_header_done_button).setOnClickListener(v -> onDoneClick());
    view.findViewById(R.id.runsheet_header_send_payload_button).setOnClickListener(v -> postSessionRequest("runsheetmobile/payload"));
    View optimizeButton = view.findViewById(R.id.runsheet_header_reoptimize_button);
    optimizeButton.setOnClickListener(v -> postSessionRequest("runsheetoptimization/reoptimizesession"));
    if (!activity.getSession().hasFeature("RunsheetRouteOptimizationFeature")) {
      optimizeButton.setVisibility(View.GONE);
    }

    searchBox = (EditText) view.findViewById(R.id.siteTaskFilter);
    searchBox.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        filterJobs();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    String storedTab = RunsheetHelper.getActiveTab(activity);
    if ("1".equals(storedTab) || "2".equals(storedTab)) {
      activeTab = Integer.parseInt(storedTab);
    }

    Bundle args = getArguments();
    if (args != null && args.getString("runsheet_id") != null) {
      loadRunsheet(args.getString("runsheet_id"), args.getBoolean("is_initial"), args.getBoolean("resuming"),
        args.getInt("paused_session_id", -1));
    } else {
      showJobs();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    showJobs();
    getRunsheetModel().refreshView();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (activity instanceof RunsheetFragmentActivity && ((RunsheetFragmentActivity) activity).runsheetJobFragment == this) {
      ((RunsheetFragmentActivity) activity).runsheetJobFragment = null;
    }
  }

  /**
   * A runsheet already held (HAS_RUN_SHEET) is shown as it is. When resuming, the picker has
   * already resumed pausedSessionId on the server, so only the package is fetched, and the
   * resumed runsheet becomes the STARTED_RUNSHEET_ID. An initial open starts runsheetId on the
   * server, which needs the timeclock on, as RunSheetPickerActivity does; its answer brings the
   * package, and the id is kept as STARTED_RUNSHEET_ID.
   */
  public void loadRunsheet(final String runsheetId, boolean initial, boolean isResuming, int pausedSessionId) {
    if (RunsheetHelper.hasRunSheet(activity) || !initial) {
      showJobs();
    } else if (isResuming) {
      activity.getSession().putSetting("STARTED_RUNSHEET_ID", runsheetId);
      RunsheetHelper.loadPayload(activity, this::showJobs);
    } else if (activity.getSession().isTimeclockOn()) {
      CapiRequest request = new CapiRequest(activity);
      request.addStringPart("runsheet_id", runsheetId);
      request.setEndpoint("runsheetmobile/startrunsheet");
      request.setHandler(new CapiHandler(activity) {
        @Override
        public void onDefaultSuccess(CapiResponse response) {
          activity.getSession().putSetting("STARTED_RUNSHEET_ID", runsheetId);
          showJobs();
        }
      });
      request.send();
    } else {
      activity.showAlert(getString(R.string.timeclock_must_be_enabled_to_start_runsheet));
    }
  }

  /**
   * A pushed status change of a runsheet item: the package is fetched again and the lists rebuilt.
   */
  public void handleAlarmStatus(String alarmStatus) {
    RunsheetHelper.loadPayload(activity, this::showJobs);
  }

  private RunsheetHelper getRunsheetModel() {
    if (runsheetModel == null) {
      runsheetModel = new RunsheetHelper(activity);
    }
    return runsheetModel;
  }

  /** Re-reads the package and rebuilds both lists and the progress header. */
  private void showJobs() {
    if (rootView == null) {
      return;
    }
    runsheetModel = null;
    splitJobsByStatus();
    filterJobs();
    selectTab(activeTab);

    TextView progressText = (TextView) rootView.findViewById(R.id.progressText);
    ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.top_bar_progressbar);
    String progress = getRunsheetModel().getProgressText();
    progressText.setText(progress);
    if (!progress.isEmpty()) {
      // "3/8" shows 3 of 8.
      progressBar.setMax(Integer.parseInt(progress.split("/")[1]));
      progressBar.setProgress(Integer.parseInt(progress.split("/")[0]));
    }
  }

  /**
   * A group's row is its first active job in sequence order, counted "completed/total" for the
   * group, as in the classic list.
   */
  private void splitJobsByStatus() {
    activeJobs = new JSONArray();
    groupedJobs = new JSONArray();
    completedJobs = new JSONArray();
    completedByGroup.clear();
    totalByGroup.clear();
    Set<String> shownGroups = new HashSet<>();
    try {
      JSONArray items = getRunsheetModel().getItems();
      List<JSONObject> sorted = new ArrayList<>();
      for (int i = 0; i < items.length(); i++) {
        sorted.add(items.getJSONObject(i));
      }
      Collections.sort(sorted, new LongFieldComparator("sequence"));
      groupKey = !sorted.isEmpty() && sorted.get(0).has("group_index") ? "group_index" : "account_id";
      for (JSONObject item : sorted) {
        String group = item.optString(groupKey);
        boolean completed = getRunsheetModel().isCompleted(item);
        totalByGroup.merge(group, 1, Integer::sum);
        completedByGroup.merge(group, completed ? 1 : 0, Integer::sum);
        if (completed) {
          completedJobs.put(item);
        } else {
          activeJobs.put(item);
          if (shownGroups.add(group)) {
            groupedJobs.put(item);
          }
        }
      }
    } catch (JSONException e) {
      // A package without items shows two empty lists.
      CrashReporter.reportException(e);
    }
  }

  /** Filters the shown tab's jobs by the search text; an empty text shows them all. */
  private void filterJobs() {
    String filter = searchBox.getText().toString();
    RunsheetHelper.filterItems(activeJobs, activeAdapter, filter);
    RunsheetHelper.filterItems(groupedJobs, groupedAdapter, filter);
    RunsheetHelper.filterItems(completedJobs, completedAdapter, filter);
  }

  private void selectTab(int tab) {
    activeTab = tab;
    activity.getSession().addAsyncSessionSetting("RUNSHEET_TAB_ACTIVE", String.valueOf(tab), null);
    activeListView.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
    groupedListView.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
    completedListView.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
    int[] tabs = {R.id.tab_all_active_layout, R.id.tab_grouped_layout, R.id.tab_completed_layout};
    for (int i = 0; i < tabs.length; i++) {
      rootView.findViewById(tabs[i]).setBackgroundColor(ContextCompat.getColor(activity,
        i == tab ? R.color.jmn_bottom_line_blue_active : R.color.jmn_bottom_line_blue_inactive));
    }
  }

  private void openJob(JSONObject item) {
    try {
      new RunsheetStarter(activity).start(item);
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
  }

  private void postSessionRequest(String url) {
    RunsheetHelper.postSessionRequest(activity, getRunsheetModel().runsheetPackage, url, () -> {
      activity.showMessage(R.string.message_payload_received);
      showJobs();
    });
  }

  /**
   * The runsheet cannot be finished while a job is current. It closes without a reason only when
   * every job is completed; otherwise a reason is asked for.
   */
  private void onDoneClick() {
    if (RunsheetHelper.hasCurrentItem(activity)) {
      activity.showMessage(R.string.message_runsheet_cant_early_finished);
    } else if (getRunsheetModel().allItemsCompleted()) {
      getRunsheetModel().closeRunsheet();
      activity.showToast(R.string.message_runsheet_finished);
      activity.finish();
    } else if (!activity.isFinishing()) {
      DialogHelper.INSTANCE.showInputDialog(activity, getString(R.string.alert_early_close_runsheet), (dialog, reason) -> closeWithReason(dialog, reason));
    }
  }

  private void closeWithReason(AlertDialog dialog, String reason) {
    // A blank reason leaves the dialog open so the user can enter one.
    if (AppUtils.isBlank(reason)) {
      activity.showMessage(R.string.message_reason_cant_be_blank);
      return;
    }
    dialog.dismiss();
    getRunsheetModel().closeRunsheetWithReason(reason);
    activity.showToast(R.string.message_runsheet_finished);
    activity.finish();
  }

  /**
   * Rows show the job's labels and details; active rows carry their status icon, completed rows the
   * finished one, and group rows their group's count.
   */
  private ItemAdapter createAdapter(final boolean active, final boolean grouped) {
    return new ItemAdapter(activity, R.layout.item_runsheet_card, new JSONArray()) {
      @Override
      public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
          row = LayoutInflater.from(getContext()).inflate(getLayoutResource(), parent, false);
        }
        JSONObject item = getItem(position);
        JsonViewBinder binder = new JsonViewBinder(activity, row, item);
        binder.setJsonText(R.id.item_title, "label");
        binder.setJsonText(R.id.item_subtitle1, "label_2");
        binder.setJsonText(R.id.item_subtitle2, "label_3");
        binder.setLabeledJsonText(R.id.item_site_title, getString(R.string.jmn_site_label_caption), "site_label");
        binder.setLabeledJsonText(R.id.item_date, getString(R.string.jmn_time_label_caption), "time_label");
        binder.setLabeledJsonText(R.id.item_position, getString(R.string.jmn_job_label_caption), "job_label");
        binder.setLabeledJsonText(R.id.item_bottom_text, getString(R.string.jmn_report_label_caption), "report_label");
        bindDetails(binder, item, row);
        TextView groupCount = (TextView) row.findViewById(R.id.grouped_items_count);
        groupCount.setVisibility(grouped ? View.VISIBLE : View.GONE);
        String group = item.optString(groupKey);
        groupCount.setText(completedByGroup.get(group) + "/" + totalByGroup.get(group));

        int icon = R.drawable.job_status_finished_card;
        if (active) {
          switch (item.optInt("status_id")) {
            case 4: icon = R.drawable.job_status_on_ground_card; break;
            case 2: icon = R.drawable.job_status_on_route_card; break;
            default: icon = R.drawable.job_status_stopped_card;
          }
          View playButton = row.findViewById(R.id.play_button);
          if (playButton != null) {
            playButton.setOnClickListener(v -> openJob(item));
          }
        }
        binder.setImageResource(R.id.icon, icon);
        return row;
      }
    };
  }

  /**
   * As RunsheetJobListActivity.bindJobRow: the tour line, the unassigned label, and the toggle that
   * shows the address, last occurrence and instructions.
   */
  private void bindDetails(final JsonViewBinder binder, final JSONObject item, View row) {
    binder.setLabeledJsonText(R.id.tour_indicator, getString(R.string.jmn_tour_label), "checkpoint_tour_description");
    row.findViewById(R.id.tour_indicator).setVisibility(item.optString("checkpoint_tour_description", "null").equals("null") ? View.GONE : View.VISIBLE);

    int status = item.optInt("status_id");
    TextView unassigned = (TextView) row.findViewById(R.id.job_deprecated);
    unassigned.setText(R.string.jmn_job_on_demand_unassigned_label);
    unassigned.setVisibility(status == 5 && getRunsheetModel().requestReassignFromMobile || status == 8 ? View.VISIBLE : View.GONE);

    final TextView toggle = (TextView) row.findViewById(R.id.install_toggle);
    final int[] details = {R.id.item_address, R.id.last_occurence, R.id.item_instructions};
    toggle.setText(R.string.jmn_show_install);
    for (int id : details) {
      row.findViewById(id).setVisibility(View.GONE);
    }
    toggle.setOnClickListener(v -> {
      boolean show = toggle.getText().equals(getString(R.string.jmn_show_install));
      binder.setLabeledJsonText(R.id.item_address, getString(R.string.jmn_address_label_caption), "site_address");
      binder.setLabeledJsonText(R.id.last_occurence, getString(R.string.jmn_last_occ_label_caption), "last_occurence");
      binder.setLabeledText(R.id.item_instructions, getString(R.string.jmn_instruction_label_caption),
        item.optString("default_site_instruction") + "\n" + item.optString("specific_job_instruction"), false);
      for (int id : details) {
        row.findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
      }
      toggle.setText(show ? R.string.jmn_hide_install : R.string.jmn_show_install);
    });
  }
}
