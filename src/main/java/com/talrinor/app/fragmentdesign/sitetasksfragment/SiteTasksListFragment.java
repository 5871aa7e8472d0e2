/*
 * onViewCreated builds the row adapter and wires the tab, filter, create and header buttons.
 * onResume registers the push receiver, refreshes the current-task header and fetches the list,
 * and onPause unregisters the receiver, so pushes only trigger reloads while the screen is
 * resumed. fetchTasks adds request parameters for the selected tab. showTasks parses the answer
 * into allTasks, shows or hides the create button, and hands off to applyStatusFilters. That
 * method compares each task's upper-cased status label with the set saved by the helper. Changing
 * the status filters re-filters allTasks without sending a new request, while changing the tab
 * always fetches again.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.fragmentdesign.sitetasksfragment.models.SiteTaskModel;
import com.talrinor.app.resources.SiteTasksRes;
import com.talrinor.app.servicetask.EntityMobileScheduleOccurrenceLogsConvertToSiteTaskTask;
import com.talrinor.app.servicetask.EntitySiteTaskOccurrencesAcceptConversionTask;
import com.talrinor.app.servicetask.EntitySiteTaskOccurrencesAutoDeclineConversionTask;
import com.talrinor.app.servicetask.EntitySiteTaskOccurrencesDeclineConversionTask;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.CrashReporter;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Site task list. Tabs pick my tasks (assigned to me or in my position), ad hoc tasks or all
 * tasks from the "site-tasks" endpoint; the status filters (SiteTaskHelper) are applied on the
 * device. The current task, if any, heads the list with its countdown. A row opens
 * SiteTaskDetailFragment; "create" opens the create form the answer's actions name.
 */
public class SiteTasksListFragment extends Fragment {
    /**
     * This differs from the detail screen's request code, which is 7302.
     */
    private static final int CREATE_SITE_TASK_REQUEST = 7301;

    private SiteTaskHelper helper;
    /**
     * Each new instance of the fragment starts on the my tasks tab.
     */
    private SiteTasksRes.SiteTaskFilter filter = SiteTasksRes.SiteTaskFilter.MY_TASK;
    private JsonListAdapter<SiteTaskModel> adapter;
    /**
     * Holds the last unfiltered answer so that applyStatusFilters can rebuild the shown rows
     * without a new request.
     */
    private final ArrayList<SiteTaskModel> allTasks = new ArrayList<>();
    /**
     * Null when the latest answer has no create action with an API call.
     */
    private String createApiCall;

    /** Site task pushes, as the service tasks re-broadcast them: each changes which tasks are mine. */
    private static final String[] PUSH_ACTIONS = {
            SiteTasksRes.REMOTE_SITE_TASK_OFFER_TASK, SiteTasksRes.REMOTE_SITE_TASK_ACCEPT_TASK,
            SiteTasksRes.REMOTE_SITE_TASK_DECLINE_TASK, SiteTasksRes.REMOTE_SITE_TASK_AUTO_DECLINE_TASK,
            EntitySiteTaskOccurrencesAcceptConversionTask.REMOTE_RUNSHEET_SITE_TASK_CONVERSION_ACCEPTED_TASK,
            EntitySiteTaskOccurrencesDeclineConversionTask.REMOTE_RUNSHEET_SITE_TASK_CONVERSION_DECLINED_TASK,
            EntitySiteTaskOccurrencesAutoDeclineConversionTask.REMOTE_AUTO_DECLINE_CONVERSION_COMMUNICATION_TASK,
            EntityMobileScheduleOccurrenceLogsConvertToSiteTaskTask.REMOTE_CONVERT_TO_SITE_TASK_TASK};

    /** Shows the push's message and reloads the list while it is on screen. */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra is optional, and the list reloads whether or not one is present.
            if (intent.getStringExtra("message") != null)
                commonActivity().showToast(intent.getStringExtra("message"));
            fetchTasks();
        }
    };

    private CommonActivity commonActivity() {
        return (CommonActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_site_tasks_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper = new SiteTaskHelper(commonActivity());

        // The adapter starts empty and is filled by applyStatusFilters.
        adapter = new JsonListAdapter<SiteTaskModel>(getActivity(), R.layout.site_task_list_item, new ArrayList<>()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // A row is inflated only when there is no recycled one. bindRow overwrites every
                // field it sets, so recycled rows show no stale data.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(getLayoutResId(), parent, false);
                }
                bindRow(getItem(position), row);
                return row;
            }
        };
        ListView list = (ListView) view.findViewById(R.id.site_tasks_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this::onTaskClick);

        view.findViewById(R.id.btn_my_tasks).setOnClickListener(v -> selectFilter(SiteTasksRes.SiteTaskFilter.MY_TASK));
        view.findViewById(R.id.btn_adhoc_tasks).setOnClickListener(v -> selectFilter(SiteTasksRes.SiteTaskFilter.ADHOC_TASK));
        view.findViewById(R.id.btn_all_tasks).setOnClickListener(v -> selectFilter(SiteTasksRes.SiteTaskFilter.ALL_TASK));
        view.findViewById(R.id.btn_filters).setOnClickListener(v -> showFilters());
        view.findViewById(R.id.btn_create).setOnClickListener(v -> openCreateForm());
        view.findViewById(R.id.header_section).setOnClickListener(v -> openCurrentTask());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside this method the local name filter refers to the IntentFilter and hides the tab
        // field of the same name.
        IntentFilter filter = new IntentFilter();
        for (String action : PUSH_ACTIONS)
            filter.addAction(action);
        // From API 33 a receiver registered at runtime must state whether it is exported. On older
        // versions senders need the named package permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            getActivity().registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            getActivity().registerReceiver(pushReceiver, filter, getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        // The header is refreshed on each resume because the detail screen may have stored or
        // cleared the current item.
        showCurrentTask();
        fetchTasks();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, and a fragment that was never resumed
        // would fail here.
        getActivity().unregisterReceiver(pushReceiver);
    }

    private void bindRow(SiteTaskModel task, View row) {
        String title = task.getTaskType() != null ? task.getTaskType().getName() : task.getDescription();
        ((TextView) row.findViewById(R.id.site_task_title)).setText(title);
        ((TextView) row.findViewById(R.id.site_task_time)).setText(
                getString(R.string.site_tasks_start_end_time, task.getRangeStartTime(), task.getRangeEndTime()));
        TextView status = (TextView) row.findViewById(R.id.site_task_status);
        if (task.getStatus() != null) {
            status.setText(getStatusLabel(task.getStatus()));
            status.setTextColor(helper.getStatusColor(task.getStatus()));
        } else {
            // Clearing the text stops a recycled row from keeping another task's status.
            status.setText("");
        }
    }

    /** The upper-cased label, the form the stored filters use. */
    private String getStatusLabel(String status) {
        // A resource of 0 means no label, and then the raw status is returned unchanged. Otherwise
        // the label is upper-cased, so a label reading "Done" becomes "DONE".
        int label = helper.getStatusLabelRes(status);
        return label == 0 ? status : getString(label).toUpperCase();
    }

    private void selectFilter(SiteTasksRes.SiteTaskFilter filter) {
        this.filter = filter;
        // A tab change always fetches again, and the saved status filters are applied to the new
        // answer.
        fetchTasks();
    }

    private void showCurrentTask() {
        View header = getView().findViewById(R.id.header_section);
        JSONObject current = helper.getCurrentItem();
        // Without a stored current item the header is hidden, and so is its click target.
        if (current == null) {
            header.setVisibility(View.GONE);
            return;
        }
        header.setVisibility(View.VISIBLE);
        ((TextView) getView().findViewById(R.id.site_tasks_current_task)).setText(
                getString(R.string.site_tasks_current_task_lbl) + ": " + current.optString("name"));
        // optInt gives 0 when the duration is missing.
        helper.startCountdown(current.optString(SiteTasksRes.SITE_TASK_STARTED_ON),
                current.optInt(SiteTasksRes.SITE_TASK_DURATION_MINUTES), true);
    }

    private void fetchTasks() {
        final CommonActivity host = commonActivity();
        CapiRequest request = new CapiRequest(host);
        request.addStringPart(SiteTasksRes.SITE_TASK_API_INCLUDE, SiteTasksRes.SITE_TASK_API_INCLUDE_ASSET_TYPE);
        // My tasks sends the position from the "device_location_id" preference, and ad hoc tasks
        // sends the ad hoc type. All tasks sends only the include part.
        if (filter == SiteTasksRes.SiteTaskFilter.MY_TASK) {
            request.addStringPart(SiteTasksRes.SITE_TASK_POSITION_PARAM, host.getPreferences().getString("device_location_id"));
        } else if (filter == SiteTasksRes.SiteTaskFilter.ADHOC_TASK) {
            request.addStringPart(SiteTasksRes.SITE_TASK_TYPE, SiteTasksRes.SITE_TASKS_TYPE_ADHOC);
        }
        request.setHandler(new CapiHandler(host) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                showTasks(response);
            }
        });
        request.setEndpoint(SiteTasksRes.SITE_TASK_SITE_TASKS);
        request.send();
    }

    /**
     * Rows come through Gson; "actions" is an org.json object, so it is set from the raw row. A
     * create action in the answer's actions shows the create button to holders of the create
     * permission.
     */
    private void showTasks(CapiResponse response) {
        // A late answer for a detached fragment is dropped, because getView would be null.
        if (!isAdded())
            return;
        // allTasks is cleared first, and tasks is added only after every row has its actions. A
        // parsing failure therefore leaves the list empty rather than stale or partly filled.
        allTasks.clear();
        try {
            JSONArray rows = response.getData();
            ArrayList<SiteTaskModel> tasks = response.getDataAsType(new TypeToken<ArrayList<SiteTaskModel>>() {}.getType());
            for (int i = 0; i < tasks.size(); i++) {
                // Row i of the raw array is assumed to be task i of the Gson list.
                tasks.get(i).setActions(rows.getJSONObject(i).optJSONObject("actions"));
            }
            allTasks.addAll(tasks);
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }

        // The create action is read even if parsing the rows failed.
        JSONObject actions = response.getActions();
        JSONObject create = actions == null ? null : actions.optJSONObject("create");
        createApiCall = create == null ? null : create.optString(SiteTasksRes.SITE_TASK_ACTION_API_CALL, null);
        // The button shows only when the answer names a create API call and the session holds the
        // create permission.
        boolean canCreate = createApiCall != null
                && commonActivity().getSession().hasPermission(SiteTasksRes.PERMISSION_CREATE_SITE_TASK);
        getView().findViewById(R.id.btn_create).setVisibility(canCreate ? View.VISIBLE : View.GONE);

        applyStatusFilters();
    }

    private void applyStatusFilters() {
        Set<String> selected = helper.getSelectedFilters();
        ArrayList<SiteTaskModel> shown = new ArrayList<>();
        for (SiteTaskModel task : allTasks) {
            // Tasks without a status are always shown. Others are shown only if their label is in
            // the saved set, so an empty set shows only tasks without a status.
            if (task.getStatus() == null || selected.contains(getStatusLabel(task.getStatus())))
                shown.add(task);
        }
        adapter.setItems(shown);
        // The empty view appears whenever filtering leaves no rows, even when allTasks is not
        // empty.
        getView().findViewById(R.id.site_tasks_empty).setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showFilters() {
        ArrayList<String> options = new ArrayList<>();
        // The options are labelled the same way as the rows, in enum order, so the checks in
        // applyStatusFilters find them.
        for (SiteTasksRes.SiteTaskStatus status : SiteTasksRes.SiteTaskStatus.values()) {
            options.add(getStatusLabel(status.name()));
        }
        // The saved set is stored first, then applied to the cached tasks without a new request.
        new FilterDialog(getActivity(), options, helper.getSelectedFilters(), selected -> {
            helper.saveSelectedFilters(selected);
            applyStatusFilters();
        }).show();
    }

    private void openDetail(String siteTaskId, SiteTasksRes.SiteTaskFilter taskType) {
        Fragment detailFragment = new SiteTaskDetailFragment();
        Bundle args = new Bundle();
        args.putString("site_task_id", siteTaskId);
        // The task_type argument carries the current tab's enum name.
        args.putString("task_type", taskType.name());
        detailFragment.setArguments(args);
        // Replacing the container and adding to the back stack lets Back return to this list,
        // which then fetches again in onResume.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, detailFragment)
                .addToBackStack(SiteTaskDetailFragment.class.getSimpleName())
                .commit();
    }

    private void onTaskClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the filtered rows that the adapter holds, not allTasks.
        openDetail(String.valueOf(adapter.getItem(position).getId()), filter);
    }

    private void openCurrentTask() {
        JSONObject current = helper.getCurrentItem();
        // The current task is always opened with MY_TASK as its type, whatever tab is selected.
        if (current != null)
            openDetail(current.optString(SiteTasksRes.SITE_TASK_ID), SiteTasksRes.SiteTaskFilter.MY_TASK);
    }

    private void openCreateForm() {
        CommonActivity host = commonActivity();
        // The result task is registered before the form starts. The list reloads only on
        // RESULT_OK.
        host.addActivityResultTask(new ActivityResultTask() {
            @Override
            public void run() {
                if (resultCode == Activity.RESULT_OK)
                    fetchTasks();
            }
        }, CREATE_SITE_TASK_REQUEST);
        Intent intent = new Intent(host, CreateSiteTaskRemoteFormActivity.class);
        intent.putExtra(SiteTasksRes.SITE_TASK_API_CALL, createApiCall);
        host.startActivityForResult(intent, CREATE_SITE_TASK_REQUEST);
    }
}
