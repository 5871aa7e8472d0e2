/*
 * Shows the runsheets and site tasks a user can open, in two tabbed lists plus the searchable list
 * inherited from SearchFrmFragment. reload() rebuilds the state in a fixed order:
 * partitionRunsheets() splits RunsheetHelper's items into siteTaskList and runsheetList, both
 * adapters are rebuilt over those arrays, the search box is rewired to filter both, and the helper
 * is refreshed. Picking an inherited list row confirms in normal mode, may resume a paused session
 * on the server, and passes the id to the host through RunsheetOpenListener. Picking a tab row
 * goes to RunsheetStarter instead. setMode must be called before the view is created, because
 * onViewCreated and the row and click code read mode.
 */
package com.talrinor.app.fragmentdesign.runsheetfragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.RunsheetHelper;
import com.talrinor.app.RunsheetStarter;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.util.AppUtils;
import com.talrinor.form.SearchFrmFragment;

import app.support.CrashReporter;
import app.support.JsonViewBinder;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import api.ItemAdapter;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunsheetPickerFragment extends SearchFrmFragment {
  /**
   * The value "normal" shows the tabs and logo and asks for confirmation before opening. Any other
   * value, including null, skips the dialog and highlights the selected row instead.
   */
  private String mode;

  /**
   * Filled by partitionRunsheets, which creates new arrays each time, so the adapters must be
   * rebuilt after every partition, as reload() does.
   */
  private JSONArray siteTaskList;
  private JSONArray runsheetList;

  private ItemAdapter siteTaskAdapter;
  private ItemAdapter runsheetAdapter;

  private EditText searchBox;

  /**
   * Taken from the host in onAttach; onListItemClick and resumeOrStart call it, so both need the
   * fragment to be attached.
   */
  private RunsheetOpenListener listener;
  private ListView siteTaskListView;
  private ListView runsheetListView;

  private void setupRunsheetList() {
    // Replaced on every reload, so the adapter always wraps the freshly partitioned runsheetList.
    runsheetAdapter = createAdapter(runsheetList, runsheetListView);
    runsheetListView.setOnItemClickListener(this::onRunsheetClick);
  }

  private void setupTaskSearch() {
    // Hooks the inherited search field: onSearchStarting runs before each edit, and filterResults
    // runs with the whole text after it.
    final EditText searchInput = (EditText) getView().findViewById(R.id.searchText);
    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        onSearchStarting();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        filterResults(s.toString());
      }
    });
  }

  private void showRunsheetTasks() {
    RelativeLayout rootView = (RelativeLayout) getView();
    setTaggedVisibility(rootView, "runsheets_tag", View.VISIBLE);
    // Records the runsheet view under IN_RUNSHEET_SITE_TASKS with no callback. showSiteTasks
    // writes the same key with a callback that selects the site tab.
    activity.getSession().addAsyncSessionSetting("IN_RUNSHEET_SITE_TASKS", "RUNSHEET_TASKS_VIEW", null);
    setupTaskSearch();
  }

  private void setupSiteTaskList() {
    siteTaskAdapter = createAdapter(siteTaskList, siteTaskListView);
    siteTaskListView.setOnItemClickListener(this::onSiteTaskClick);
  }

  private void showSiteTasks() {
    boolean allowSiteTasks = hasSiteTaskAccess();
    if (allowSiteTasks) {
      RelativeLayout rootView = (RelativeLayout) getView();
      setTaggedVisibility(rootView, "site_tasks_tag", View.VISIBLE);
      // Asks the server only while no site tasks are held. fetchSiteJobs then calls reload() on
      // success, which repartitions the local items.
      if (siteTaskList == null || siteTaskList.length() == 0) {
        fetchSiteJobs();
      }
      // Once the setting is stored, the callback switches to tab 0 so the site task list shows
      // first.
      activity.getSession().addAsyncSessionSetting("IN_RUNSHEET_SITE_TASKS", "SITE_TASKS_VIEW", () -> selectSiteTab());
    } else {
      // Without a supervisor or admin role or the schedule task permission, the site section stays
      // hidden.
      hideSiteTasksTag();
    }
  }

  private TextWatcher searchWatcher;

  private void setupSearchFilter() {
    searchBox = (EditText) getView().findViewById(R.id.searchInputId);
    // reload() calls this on every refresh; the previous watcher is replaced, not stacked.
    searchBox.removeTextChangedListener(searchWatcher);
    searchBox.addTextChangedListener(searchWatcher = new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both lists are filtered with the same text so their contents stay in step with the box.
        String filterText = searchBox.getText().toString();
        RunsheetHelper.filterItems(siteTaskList, siteTaskAdapter, filterText);
        RunsheetHelper.filterItems(runsheetList, runsheetAdapter, filterText);
      }
    });
  }

  private void initViews() {
    siteTaskListView = (ListView) getView().findViewById(R.id.site_task_list);
    runsheetListView = (ListView) getView().findViewById(R.id.runsheet_list);

    // Site tasks mode (signed into a site from a zone, no runsheet held; RunSheetRes labels the tile
    // the same way) picks which section shows; the other section is hidden.
    String view = (SiteHelper.isZoneChanged(activity) && !RunsheetHelper.hasRunSheet(activity)) ? "SITE_TASKS_VIEW" : "RUNSHEET_TASKS_VIEW";
    switch (view) {
      case "SITE_TASKS_VIEW": {
        showSiteTasks();
        hideRunsheetsTag();
        break;
      }
      case "RUNSHEET_TASKS_VIEW": {
        showRunsheetTasks();
        hideSiteTasksTag();
        break;
      }
    }
  }

  /**
   * True when either role or the single permission is held.
   */
  private boolean hasSiteTaskAccess() {
    return activity.getSession().hasRole("supervisor") || activity.getSession().hasRole("admin")
      || activity.getSession().hasPermission("job/view/schedulestasks");
  }

  /**
   * Each item with status_id exactly "3" goes to runsheetList; every other value, such as "1" or
   * "4", goes to siteTaskList. Both arrays are recreated first, so repeated calls never accumulate
   * items. A JSONException, such as an item without status_id, is reported and ends the loop,
   * leaving the items split so far.
   */
  private JSONArray partitionRunsheets() {
    try {
      siteTaskList = new JSONArray();
      runsheetList = new JSONArray();
      JSONArray list = loadRunsheets();
      for (int i = 0; i < list.length(); i++) {
        JSONObject rs = list.getJSONObject(i);
        if (!rs.getString("status_id").equals("3")) {
          siteTaskList.put(rs);
        } else {
          runsheetList.put(rs);
        }
      }
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
    return siteTaskList;
  }

  private void fetchSiteJobs() {
    // Sends the device_account_id preference as site_id. The handler does not read the response;
    // it calls reload(), which rebuilds from RunsheetHelper's items.
    CapiRequest siterun = new CapiRequest(activity);
    siterun.setHandler(new CapiHandler(activity) {
      @Override
      public void onDefaultSuccess(CapiResponse c) {
        reload();
      }
    });
    siterun.addStringPart("site_id", activity.getPreferences().getString("device_account_id"));
    siterun.setEndpoint("runsheetmobile/sitejoblist");
    siterun.send();
  }

  private JSONArray loadRunsheets() {
    // Stays empty when the helper throws, so partitionRunsheets then yields two empty lists.
    JSONArray list = new JSONArray();
    RunsheetHelper runsheetHelper = getRunsheetHelper();
    try {
      list = runsheetHelper.getItems();
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
    return list;
  }

  private RunsheetHelper getRunsheetHelper() {
    return new RunsheetHelper(activity);
  }

  private void hideRunsheetsTag() {
    RelativeLayout rootView = (RelativeLayout) getView();
    setTaggedVisibility(rootView, "runsheets_tag", View.GONE);
  }

  private void hideSiteTasksTag() {
    RelativeLayout rootView = (RelativeLayout) getView();
    setTaggedVisibility(rootView, "site_tasks_tag", View.GONE);
  }

  /**
   * Runs last in reload(), after both adapters have been built over the current items.
   */
  private void syncRunsheets() {
    getRunsheetHelper().refresh();
  }

  /**
   * True only when runsheet_status_id is present and equals 5. A missing key gives false without
   * throwing; a value that cannot be read as an int is reported and also gives false.
   */
  private Boolean isInProgress(JSONObject item) {
    try {
      return (item.has("runsheet_status_id") && item.getInt("runsheet_status_id") == 5);
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
    return false;
  }

  /**
   * Each tab list reads the row from its own adapter, not the inherited one, and passes the whole
   * JSON object to RunsheetStarter.
   */
  private void onRunsheetClick(AdapterView<?> adapterView, View view, int i, long l) {
    JSONObject runsheet = (JSONObject) runsheetAdapter.getItem(i);
    RunsheetStarter starter = new RunsheetStarter(activity);
    try {
      starter.start(runsheet);
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
  }

  private void onSiteTaskClick(AdapterView<?> adapterView, View view, int i, long l) {
    JSONObject task = (JSONObject) siteTaskAdapter.getItem(i);
    RunsheetStarter starter = new RunsheetStarter(activity);
    try {
      starter.start(task);
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
  }

  private void selectSiteTab() {
    selectTab(0);
  }

  /**
   * Reached from the confirm dialog in normal mode. A row with runsheet_session_id and
   * runsheet_status_id 5 is first resumed on the server; only on success is paused_runsheet_id
   * cleared and the runsheet opened with that session and isResuming true. Any other row opens at
   * once with session -1. Without runsheet access only an alert shows.
   */
  private void resumeOrStart(final JSONObject item, final String runsheetId) {
    if (activity.getSession().canUseRunsheets()) {
      try {
        if (item.has("runsheet_session_id") && isInProgress(item)) {
          final int sessionId = item.getInt("runsheet_session_id");
          CapiRequest resume = new CapiRequest(activity);
          resume.addIntPart("session_id", sessionId);
          resume.setEndpoint("runsheetmobile/resumerunsheet");
          resume.setHandler(new CapiHandler(activity) {
            @Override
            public void onDefaultSuccess(CapiResponse c) {
              activity.getSession().removeSession("paused_runsheet_id");
              listener.openRunsheet(runsheetId, sessionId, true, true);
            }
          });
          resume.send();
        } else {
          listener.openRunsheet(runsheetId, -1, true, false);
        }
      } catch (JSONException e) {
        CrashReporter.reportException(e);
      }
    } else {
      activity.showAlert(getString(R.string.runsheet_access_denied));
    }
  }

  /**
   * The expand button's own label holds the toggle state. While it reads view_details, the details
   * are filled and shown and the label flips to hide_details; otherwise the four detail views are
   * hidden and the label flips back.
   */
  private void toggleDetails(TextView expandView,
                             JSONObject item,
                             TextView tourView,
                             JsonViewBinder binder,
                             TextView prestartView,
                             TextView siteAddrView,
                             TextView lastOccView, View v) {
    try {
      if (expandView.getText().equals(getString(R.string.view_details))) {
        // The tour line shows only when its description is present and non-empty and
        // checkpoint_tour_id is not the text "null".
        if (item.has("checkpoint_tour_description") && !item.getString("checkpoint_tour_description").equals("")
          && !item.getString("checkpoint_tour_id").equals("null")) {
          tourView.setVisibility(View.VISIBLE);
          binder.setLabeledJsonText(R.id.tourInfo, getString(R.string.tour), "checkpoint_tour_description");
        } else {
          tourView.setVisibility(View.GONE);
        }

        binder.setLabeledJsonText(R.id.site_address, getString(R.string.site_address), "site_address");
        binder.setLabeledJsonText(R.id.last_occurence, getString(R.string.last_occurrence), "last_occurence");

        // Both instructions are joined on a newline into one labelled block. A missing key throws
        // here and is reported, leaving the label unchanged so the next click tries again.
        String site_instruction = item.getString("default_site_instruction");
        String job_instruction = item.getString("specific_job_instruction");
        String siteid = site_instruction + "\n" + job_instruction;

        binder.setLabeledText(R.id.site_instruction, getString(R.string.site_instruction), siteid, false);
        prestartView.setVisibility(View.VISIBLE);
        siteAddrView.setVisibility(View.VISIBLE);
        lastOccView.setVisibility(View.VISIBLE);
        expandView.setText(getString(R.string.hide_details));
      } else {
        tourView.setVisibility(View.GONE);
        prestartView.setVisibility(View.GONE);
        siteAddrView.setVisibility(View.GONE);
        lastOccView.setVisibility(View.GONE);
        expandView.setText(getString(R.string.view_details));
      }
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
  }

  private void onSiteTabClick(View v) {
    selectTab(0);
  }

  private void onRunsheetTabClick(View v) {
    selectTab(2);
  }

  /**
   * Only direct children of root are checked, by tag equality; a tagged view nested deeper is not
   * changed.
   */
  private void setTaggedVisibility(ViewGroup root, String tag, int visibility) {
    int n = root.getChildCount();
    for (int i = 0; i < n; i++) {
      View c = root.getChildAt(i);
      Object t = c.getTag();
      if (t != null && t.equals(tag)) {
        c.setVisibility(visibility);
      }
    }
  }

  // 0 shows the site task list, 2 shows the runsheet list
  private void selectTab(int tab) {
    LinearLayout siteTab = (LinearLayout) getView().findViewById(R.id.site_tab);
    LinearLayout runsheetTab = (LinearLayout) getView().findViewById(R.id.runsheet_tab);
    // Any value other than 0 or 2 changes nothing here but still installs the tab listeners below.
    switch (tab) {
      case 0: {
        siteTaskListView.setVisibility(View.VISIBLE);
        runsheetListView.setVisibility(View.GONE);
        siteTab.setBackgroundColor(ContextCompat.getColor(activity, R.color.report_yellow));
        runsheetTab.setBackgroundColor(ContextCompat.getColor(activity, R.color.table_gray));
        break;
      }
      case 2: {
        siteTaskListView.setVisibility(View.GONE);
        runsheetListView.setVisibility(View.VISIBLE);
        siteTab.setBackgroundColor(ContextCompat.getColor(activity, R.color.table_gray));
        runsheetTab.setBackgroundColor(ContextCompat.getColor(activity, R.color.report_yellow));
        break;
      }
    }

    // Installed again on every call, each replacing the previous listener.
    siteTab.setOnClickListener(v -> onSiteTabClick(v));
    runsheetTab.setOnClickListener(v -> onRunsheetTabClick(v));
  }

  public void setMode(String mode) {
    this.mode = mode;
  }

  /**
   * Order matters: the lists are partitioned before adapters are built over them, and the search
   * watcher is replaced afterwards. Called from onResume in site tasks view, from the host's
   * refreshJobFragment, and after fetchSiteJobs succeeds.
   */
  public void reload() {
    partitionRunsheets();
    setupSiteTaskList();
    setupRunsheetList();
    setupSearchFilter();
    syncRunsheets();
  }

  /**
   * A recycled rowView is rebound in full for its new position. The status icon maps status_id 1
   * to open, 2 to added, 3 to quote and 4 to unknown; any other number also shows open.
   */
  public ItemAdapter createAdapter(JSONArray items, ListView listView) {
    ItemAdapter listAdapter = new ItemAdapter(activity, R.layout.task_list_item, items) {
      @Override
      public View getView(final int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
          LayoutInflater inflater = LayoutInflater.from(getContext());
          rowView = inflater.inflate(getLayoutResource(), parent, false);
        }
        rowView.setContentDescription(getString(R.string.runsheet_list_item, String.valueOf(position)));
        final JSONObject items = getItem(position);
        final JsonViewBinder binder = new JsonViewBinder(activity, rowView, items);
        bindRowDetails(binder, items, rowView);

        try {
          ImageView statusIcon = (ImageView) rowView.findViewById(R.id.icon);
          statusIcon.setVisibility(View.VISIBLE);
          if (items.has("status_id")) {
            switch (items.getInt("status_id")) {
              case 1:
                binder.setImageResource(R.id.icon, R.drawable.status_open);
                break;
              case 2:
                binder.setImageResource(R.id.icon, R.drawable.status_added);
                break;
              case 3:
                binder.setImageResource(R.id.icon, R.drawable.status_quote);
                break;
              case 4:
                binder.setImageResource(R.id.icon, R.drawable.status_unknown);
                break;
              default:
                binder.setImageResource(R.id.icon, R.drawable.status_open);
            }
          }
        } catch (JSONException e) {
          CrashReporter.reportException(e);
        }
        return rowView;
      }
    };
    listView.setAdapter(listAdapter);
    return listAdapter;
  }

  @Override
  public String getTitle() {
    // Uses the same test as initViews, so the title matches the section that is shown.
    if ((SiteHelper.isZoneChanged(activity) && !RunsheetHelper.hasRunSheet(activity))) {
      return getString(R.string.site_tasks);
    } else {
      return getString(R.string.runsheets);
    }
  }

  /**
   * The row's description is saved under current_runsheet in runsheetPref before the HAS_RUN_SHEET
   * check, so it is stored even when opening is refused. In normal mode, the confirm dialog is
   * titled continuing for a status-5 row and starting otherwise, and leads to resumeOrStart. Other
   * modes mark the row and open it directly with session -1.
   */
  @Override
  public void onListItemClick(int position, long id, View v) {
    JSONObject item = adapter.getItem(position);
    final String action = isInProgress(item) ? getString(R.string.continuing) : getString(R.string.starting);
    final String runsheetId;
    try {
      runsheetId = item.getString("id");
      getActivity().getSharedPreferences("runsheetPref", 0)
        .edit().putString("current_runsheet", item.getString("description")).apply();
    } catch (JSONException e) {
      CrashReporter.reportException(e);
      return;
    }

    if (activity.getSession().hasSessionSetting("HAS_RUN_SHEET")) {
      activity.showToast(R.string.access_denied);
    } else {
      if (mode != null && mode.equals("normal")) {
        activity.showConfirmDialog(action, () -> resumeOrStart(item, runsheetId));
      } else {
        adapter.setSelection(position, v);
        listener.openRunsheet(runsheetId, -1, true, false);
      }
    }
  }

  /**
   * The adhoc tag shows only when is_adhoc is exactly 1. Any exception while binding is reported,
   * so one bad row does not stop the list.
   */
  public void bindRowDetails(final JsonViewBinder binder, final JSONObject items, final View rowView) {
    try {
      binder.setLabeledJsonText(R.id.site_label, getString(R.string.site_tab), "site_label");
      binder.setLabeledJsonText(R.id.time_label, getString(R.string.alloted_time), "time_label");
      binder.setLabeledJsonText(R.id.job_label, getString(R.string.site_job), "job_label");
      binder.setLabeledJsonText(R.id.report_label, getString(R.string.report), "report_label");
      binder.setLabeledJsonText(R.id.runsheet_name, getString(R.string.run_sheet), "runsheet_name");

      TextView expandButton = (TextView) rowView.findViewById(R.id.more_details_id);
      TextView siteAddr = (TextView) rowView.findViewById(R.id.site_address);
      TextView lastOcc = (TextView) rowView.findViewById(R.id.last_occurence);
      TextView prestart = (TextView) rowView.findViewById(R.id.site_instruction);
      TextView tourView = (TextView) rowView.findViewById(R.id.tourInfo);


      TextView adhocView = rowView.findViewById(R.id.adhoc_tag);

      if (items.has("is_adhoc") && items.getInt("is_adhoc") == 1) {
        adhocView.setVisibility(View.VISIBLE);
      } else {
        adhocView.setVisibility(View.GONE);
      }

      expandButton.setOnClickListener(v -> toggleDetails(expandButton, items, tourView, binder, prestart, siteAddr, lastOcc, v));
    } catch (Exception e) {
      CrashReporter.reportException(e);
    }
  }

  /**
   * Keeps the host both as a CommonActivity and as the RunsheetOpenListener. A host that is not a
   * listener fails here at attach time rather than on the first pick.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (CommonActivity) getActivity();

    try {
      listener = (RunsheetOpenListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
        + " must implement OnHeadlineSelectedListener");
    }
  }

  /**
   * Drops the session entry stored under this fragment's preference key whenever it leaves the
   * foreground.
   */
  @Override
  public void onPause() {
    super.onPause();
    activity.getSession().removeSession(getPrefKey());
  }

  /**
   * Lists are rebuilt on return only in site tasks view.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (RunsheetHelper.isSiteTasksView(activity)) {
      reload();
    }
  }

  /**
   * In normal mode the tab selectors and the configured logo are shown. The fragment then
   * registers itself on the host so refreshJobFragment can reload it, which requires the host to
   * be a RunsheetFragmentActivity.
   */
  @Override
  public void onViewCreated(View v, Bundle savedState) {
    super.onViewCreated(v, savedState);
    Logger.e("COMMON", "Start:-" + RunsheetPickerFragment.class.getSimpleName());
    if (mode != null && mode.equals("normal")) {
      LinearLayout tabs = (LinearLayout) getView().findViewById(R.id.tabSelectors);
      tabs.setVisibility(View.VISIBLE);

      ImageView logo = v.findViewById(R.id.logo);
      if (logo != null) {
        logo.setImageResource(AppUtils.createAppConfig().getLogoResId());
      }
    }

    ((RunsheetFragmentActivity) activity).selectRunsheetFragment = this;
    initViews();
  }

  /**
   * Outside normal mode, the adapter's selectedPosition decides the highlight, and the highlighted
   * row view is stored back so later binds follow it. When a runsheet is held, the row whose id
   * equals STARTED_RUNSHEET_ID is selected and scrolled into view.
   */
  @Override
  public View getRowView(int position, View row) {
    final JSONObject item = adapter.getItem(position);
    JsonViewBinder rowBinder = new JsonViewBinder(activity, row, item);
    rowBinder.setJsonText(R.id.mainLabel, "description");
    rowBinder.setJsonTextOrHide(R.id.text2, "extra_line", true);
    rowBinder.setJsonTextOrHide(R.id.mainSub, "pause_message", true);
    row.setContentDescription(getString(R.string.runsheet_list_item, String.valueOf(position)));

    if (mode == null || !mode.equals("normal")) {
      if (adapter.selectedPosition == position && adapter.selectedView != null) {
        row.setBackgroundResource(R.color.button_selected);
        adapter.selectedView = row;
      } else {
        row.setBackgroundResource(R.drawable.apptheme_list_selector_holo_light);
      }
    }

    if (RunsheetHelper.hasRunSheet(activity)) {
      try {
        if (activity.getSession().getSetting("STARTED_RUNSHEET_ID") != null &&
          activity.getSession().getSetting("STARTED_RUNSHEET_ID").equals(item.getString("id"))) {
          adapter.setSelection(position, row);
          scrollToPosition(position);
        }
      } catch (JSONException e) {
        CrashReporter.reportException(e);
      }
    }

    return rowBinder.getView();
  }

  @Override
  public boolean matches(JSONObject rowData, String filterText) {
    return RunsheetHelper.descriptionMatches(rowData, filterText);
  }

  @Override
  public String getEndpoint() {
    return "runsheetmobile/availablerunsheets";
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_or_panel;
  }

  @Override
  public int getItemLayoutId() {
    return R.layout.runsheet_list_item;
  }

  @Override
  public int getIconResId() {
    return R.drawable.safety_logo_colour;
  }

  @Override
  public String getSearchHint() {
    return "";
  }

  @Override
  protected boolean isSearchEnabled() {
    return true;
  }

  /**
   * pausedSessionId is -1 when nothing is resumed; isResuming is true only after a successful
   * server resume.
   */
  public interface RunsheetOpenListener {
    void openRunsheet(String runsheetId, int pausedSessionId,
                      boolean initial, boolean isResuming);
  }
}
