/*
 * onViewCreated creates the helper, reads the task id from the arguments, wires the tour click and
 * starts loadTask. Each successful load goes through showTask, which parses the answer into the
 * task field, runs syncCurrentItem and then redraws every section, the action buttons included.
 * runAction and openTour read that same task field. Form actions go through startForm, which
 * reloads when the form returns RESULT_OK. Direct API actions reload once their request succeeds,
 * so the screen always redraws from a fresh answer after an action.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.fragmentdesign.sitetasksfragment.models.CheckpointTourSession;
import com.talrinor.app.fragmentdesign.sitetasksfragment.models.SiteTaskModel;
import com.talrinor.app.fragmentdesign.sitetasksfragment.models.SiteTaskSession;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.resources.SiteTasksRes;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.ActivityResolver;
import app.support.CrashReporter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One site task from "site-tasks/<id>" (arguments "site_task_id" and "task_type"): times, status,
 * session, description, instructions, required assets, the checkpoint tour and one button per
 * action the answer offers. An action with a remote report form opens
 * SiteTaskRemoteActionFormActivity, one with "fields" opens SiteTaskActionFormActivity through the
 * session key "siteTaskActionFrmKey", any other is sent to its apicall with the task id. After
 * each load the current item follows the task: in progress with a session it is stored, otherwise
 * it is cleared when it was this task.
 */
public class SiteTaskDetailFragment extends Fragment {
    /**
     * Both action form activities use this request code, and startForm registers the result task
     * under it before starting the activity.
     */
    private static final int ACTION_FORM_REQUEST = 7302;

    private SiteTaskHelper helper;
    private String siteTaskId;
    /**
     * Stays null until the first successful showTask, which is why openTour checks it.
     */
    private SiteTaskModel task;

    private CommonActivity commonActivity() {
        return (CommonActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_site_task_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper = new SiteTaskHelper(commonActivity());
        // With no arguments or no id, siteTaskId stays null, loadTask returns at once and the
        // layout keeps its inflated contents.
        siteTaskId = getArguments() != null ? getArguments().getString("site_task_id") : null;
        // The listener is attached before any task has loaded, so openTour has to cope with a null
        // task.
        view.findViewById(R.id.site_task_tour).setOnClickListener(v -> openTour());
        loadTask();
    }

    private void loadTask() {
        if (siteTaskId == null)
            return;
        CapiRequest request = new CapiRequest(commonActivity());
        // Sends the same include part as the list screen's request.
        request.addStringPart(SiteTasksRes.SITE_TASK_API_INCLUDE, SiteTasksRes.SITE_TASK_API_INCLUDE_ASSET_TYPE);
        request.setHandler(new CapiHandler(commonActivity()) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                showTask(response);
            }
        });
        request.setEndpoint(SiteTasksRes.SITE_TASK_SITE_TASKS + "/" + siteTaskId);
        request.send();
    }

    private void showTask(CapiResponse response) {
        // The answer can arrive after the fragment is detached, and getView and getString would
        // then fail.
        if (!isAdded())
            return;
        try {
            task = response.getDataAs(SiteTaskModel.class);
            // The actions come from the raw "data" object because they stay an org.json object
            // rather than a Gson field. On any exception nothing below runs and the views keep
            // their earlier contents.
            task.setActions(response.getJSONObject("data").optJSONObject("actions"));
        } catch (Exception e) {
            CrashReporter.reportException(e);
            return;
        }
        // This runs before the views are filled, so the stored current item already matches this
        // answer when the list screen reads it.
        syncCurrentItem();

        View root = getView();
        // The title uses the task type name when there is one and falls back to the description.
        // syncCurrentItem and the list rows follow the same rule.
        String title = task.getTaskType() != null ? task.getTaskType().getName() : task.getDescription();
        ((TextView) root.findViewById(R.id.site_task_title)).setText(title);
        ((TextView) root.findViewById(R.id.site_task_time)).setText(
                getString(R.string.site_tasks_start_end_time, task.getRangeStartTime(), task.getRangeEndTime()));
        ((TextView) root.findViewById(R.id.site_task_description)).setText(task.getDescription());
        ((TextView) root.findViewById(R.id.site_task_instructions)).setText(task.getInstructions());

        TextView status = (TextView) root.findViewById(R.id.site_task_status);
        // A label resource of 0 means the helper has no label for the status, so the status view
        // keeps its previous text and colour.
        if (task.getStatus() != null && helper.getStatusLabelRes(task.getStatus()) != 0) {
            status.setText(helper.getStatusLabelRes(task.getStatus()));
            status.setTextColor(helper.getStatusColor(task.getStatus()));
        }

        TextView sessionText = (TextView) root.findViewById(R.id.site_task_session);
        SiteTaskSession session = task.getSiteTaskSession();
        // The session line appears only once a start time exists. The end time is appended on a
        // second line when present.
        if (session != null && session.getStartedOn() != null) {
            String text = getString(R.string.site_task_started_at, session.getStartedOn());
            if (session.getEndedOn() != null)
                text += "\n" + getString(R.string.site_task_ended_at, session.getEndedOn());
            sessionText.setText(text);
            sessionText.setVisibility(View.VISIBLE);
        } else {
            sessionText.setVisibility(View.GONE);
        }

        TextView tourText = (TextView) root.findViewById(R.id.site_task_tour);
        if (task.getCheckpointTour() != null) {
            String text = task.getCheckpointTour().getName();
            // The scanned count needs both a task session and a tour session within it. Otherwise
            // only the tour name is shown.
            CheckpointTourSession tourSession = session == null ? null : session.getCheckpointTourSession();
            if (tourSession != null)
                text += "\n" + getString(R.string.site_task_tour_checkpoints_scanned,
                        tourSession.getCheckpointsScannedTotal(), tourSession.getCheckpointsTotal());
            tourText.setText(text);
            tourText.setVisibility(View.VISIBLE);
        } else {
            tourText.setVisibility(View.GONE);
        }

        RecyclerView assets = (RecyclerView) root.findViewById(R.id.site_task_assets);
        // The adapter is set only when the instruction and its asset list exist. Otherwise the
        // list keeps whatever adapter it had before, and the asset adapter's callback does
        // nothing.
        if (task.getTaskSiteInstruction() != null && task.getTaskSiteInstruction().getSiteTaskAssets() != null) {
            assets.setLayoutManager(new LinearLayoutManager(getActivity()));
            assets.setAdapter(new SiteTaskAssetAdapter(getActivity(), task.getTaskSiteInstruction().getSiteTaskAssets(), () -> { }));
        }

        showActions((LinearLayout) root.findViewById(R.id.site_task_actions));
    }

    /**
     * The current item is stored only for an in-progress task with a session. For any other state
     * it is removed only when it belongs to this task. For example, a stored id of "42" with a
     * completed task 42 is cleared, while a stored "17" is left alone.
     */
    private void syncCurrentItem() {
        SiteTaskSession session = task.getSiteTaskSession();
        // The status string is compared with the enum constant's name, so it must match exactly,
        // including case.
        if (SiteTasksRes.SiteTaskStatus.IN_PROGRESS.name().equals(task.getStatus()) && session != null) {
            try {
                JSONObject current = new JSONObject();
                current.put(SiteTasksRes.SITE_TASK_ID, task.getId());
                // The list screen's header reads "name", started on and duration minutes from this
                // object.
                current.put("name", task.getTaskType() != null ? task.getTaskType().getName() : task.getDescription());
                current.put(SiteTasksRes.SITE_TASK_STARTED_ON, session.getStartedOn());
                current.put(SiteTasksRes.SITE_TASK_DURATION_MINUTES, task.getDurationMinutes());
                helper.saveCurrentItem(current);
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        } else {
            JSONObject current = helper.getCurrentItem();
            // optString gives back a string, so the numeric task id is turned into a string before
            // comparing.
            if (current != null && TextUtils.equals(current.optString(SiteTasksRes.SITE_TASK_ID), String.valueOf(task.getId())))
                helper.clearCurrentItem();
        }
    }

    private void showActions(LinearLayout container) {
        // All old buttons are removed first so that a reload does not add duplicates.
        container.removeAllViews();
        JSONObject actions = task.getActions();
        if (actions == null)
            return;
        // Buttons are added in the order actions.keys() returns.
        Iterator<String> names = actions.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONObject action = actions.optJSONObject(name);
            // Entries that are not JSON objects get no button.
            if (action == null)
                continue;
            Button button = new Button(getActivity());
            // The button shows the action's title, or the action key when there is no title.
            button.setText(action.optString(SiteTasksRes.SITE_TASK_ACTION_TITLE, name));
            button.setOnClickListener(v -> runAction(action));
            container.addView(button);
        }
    }

    private void runAction(JSONObject action) {
        CommonActivity host = commonActivity();
        String apiCall = action.optString(SiteTasksRes.SITE_TASK_ACTION_API_CALL, null);
        // apiCall is null when the action has no API call, and itemId falls back to this task's
        // id.
        String itemId = action.optString(SiteTasksRes.SITE_TASK_ACTION_ID, String.valueOf(task.getId()));

        // The branches are checked in order: remote form type first, then "fields", then a plain
        // API call. An action that matches none of them does nothing when clicked.
        if (SiteTasksRes.SITE_TASK_ACTION_REMOTE.equals(action.optString(SiteTasksRes.SITE_TASK_ACTION_TYPE))) {
            Intent intent = new Intent(host, SiteTaskRemoteActionFormActivity.class);
            intent.putExtra("apicall", apiCall);
            intent.putExtra("id", itemId);
            startForm(intent);
        } else if (action.has(SiteTasksRes.SITE_TASK_ACTION_FIELDS)) {
            // The whole action object travels through the session under this key instead of as an
            // intent extra.
            host.getSession().putJsonObject("siteTaskActionFrmKey", action);
            startForm(new Intent(host, SiteTaskActionFormActivity.class));
        } else if (apiCall != null) {
            CapiRequest request = new CapiRequest(host);
            request.addStringPart(SiteTasksRes.SITE_TASK_ACTION_ID, itemId);
            request.setHandler(new CapiHandler(host) {
                @Override
                public void onDefaultSuccess(CapiResponse response) {
                    // The task is reloaded so that its new status, session and actions are drawn.
                    loadTask();
                }
            });
            request.setEndpoint(apiCall);
            request.send();
        }
    }

    private void startForm(Intent intent) {
        CommonActivity host = commonActivity();
        // The result task is registered before the activity starts. The task only reloads on
        // RESULT_OK, so a cancelled form leaves the screen as it is.
        host.addActivityResultTask(new ActivityResultTask() {
            @Override
            public void run() {
                if (resultCode == Activity.RESULT_OK)
                    loadTask();
            }
        }, ACTION_FORM_REQUEST);
        host.startActivityForResult(intent, ACTION_FORM_REQUEST);
    }

    /**
     * The tour runs as a local tour session: only once the task is in progress, and only when no
     * other tour is open.
     */
    private void openTour() {
        CommonActivity host = commonActivity();
        // Nothing happens if the click comes before the first load or if the task has no tour.
        if (task == null || task.getCheckpointTour() == null)
            return;
        if (!SiteTasksRes.SiteTaskStatus.IN_PROGRESS.name().equals(task.getStatus())) {
            host.showToast(R.string.site_tasks_start_task_to_access_tour);
            return;
        }
        String tourId = String.valueOf(task.getCheckpointTour().getId());
        CheckpointTourSessionModel session = CheckpointTourSessionModel.getOpenedSession(host);
        boolean isInitial = false;
        // An open session for a different tour blocks this one. An open session for this same tour
        // is reused, and isInitial stays false.
        if (session != null && !tourId.equals(session.idtour)) {
            host.showToast(R.string.site_task_finish_first_tour);
            return;
        }
        if (session == null) {
            // A new session is created only when none is open. A null result means creation
            // failed, and no panel opens.
            session = helper.createTourSession(tourId);
            if (session == null)
                return;
            isInitial = true;
        }
        Intent intent = new Intent(host, ActivityResolver.getCheckpointPanelClass());
        // The session id is passed as a string extra.
        intent.putExtra("idsession", "" + session.getID());
        intent.putExtra("is_initial", isInitial);
        startActivity(intent);
    }
}
