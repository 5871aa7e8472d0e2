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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The jobs of the open runsheet, as RunsheetJobListActivity shows them: active jobs and completed
 * jobs (status_id 3) in two tabs, ordered by "sequence", with the progress header and the done,
 * payload and re-optimise buttons. The jobs are read from RunsheetHelper's RUN_SHEET_PACKAGE; the
 * current item's countdown header is drawn by RunsheetHelper.refreshView into rootView. A
 * runsheet that is not held yet is started (or, when resuming, fetched) on the server first.
 */
public class RunsheetJobFragment extends Fragment {
  /** The fragment's view; RunsheetHelper looks the header views up in it. */
  public View rootView;
  private CommonActivity activity;
  private String mode;
  private RunsheetHelper runsheetModel;
  private ItemAdapter activeAdapter, completedAdapter;
  private ListView activeListView, completedListView;
  private JSONArray activeJobs = new JSONArray(), completedJobs = new JSONArray();
  private EditText searchBox;
  // 0 shows the active jobs, 2 the completed ones, as RUNSHEET_TAB_ACTIVE stores it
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
    completedListView = (ListView) view.findViewById(R.id.completed_jobs_listview);
    activeAdapter = createAdapter(true);
    completedAdapter = createAdapter(false);
    activeListView.setAdapter(activeAdapter);
    completedListView.setAdapter(completedAdapter);
    // Completed jobs open nothing, as in the classic list.
    activeListView.setOnItemClickListener((parent, row, position, id) -> openJob(activeAdapter.getItem(position)));

    view.findViewById(R.id.tab_all_active_layout).setOnClickListener(v -> selectTab(0));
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
    if ("2".equals(storedTab)) {
      activeTab = 2;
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
   * already resumed pausedSessionId on the server, so only the package is fetched; the resumed
   * runsheet becomes the STARTED_RUNSHEET_ID. An initial open
   * starts runsheetId on the server, which needs the timeclock on, as RunSheetPickerActivity
   * does; its answer brings the package, and the id is kept as STARTED_RUNSHEET_ID.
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

  private void splitJobsByStatus() {
    activeJobs = new JSONArray();
    completedJobs = new JSONArray();
    try {
      JSONArray items = getRunsheetModel().getItems();
      List<JSONObject> sorted = new ArrayList<>();
      for (int i = 0; i < items.length(); i++) {
        sorted.add(items.getJSONObject(i));
      }
      Collections.sort(sorted, new LongFieldComparator("sequence"));
      for (JSONObject item : sorted) {
        if (getRunsheetModel().isCompleted(item)) {
          completedJobs.put(item);
        } else {
          activeJobs.put(item);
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
    RunsheetHelper.filterItems(completedJobs, completedAdapter, filter);
  }

  private void selectTab(int tab) {
    activeTab = tab;
    activity.getSession().addAsyncSessionSetting("RUNSHEET_TAB_ACTIVE", String.valueOf(tab), null);
    activeListView.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
    completedListView.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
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

  /** Rows show the job's labels; active rows carry their status icon, completed rows the finished one. */
  private ItemAdapter createAdapter(final boolean active) {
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
}
