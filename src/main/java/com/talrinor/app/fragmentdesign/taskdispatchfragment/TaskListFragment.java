/*
 * Shows the task list loaded from the jobs/list endpoint, with caching, filling each row from its
 * JSON item, and reports the chosen task to the host activity through TaskSelectListener. The host
 * must implement that interface, and setMode must be called before the view is created: normal
 * mode shows a header and skips selection highlighting, while any other mode, null included,
 * highlights the selected row. Each row also lists zone and site assets and can expand or collapse
 * its details, with that state kept in the item's own JSON under show_more. The refresh button
 * clears the job cache and reloads.
 */
package com.talrinor.app.fragmentdesign.taskdispatchfragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.RequiredAssetDisplayModel;
import com.talrinor.app.resources.JobRes;
import com.talrinor.app.util.AppUtils;
import com.talrinor.app.widgets.WorkOrderRowBinder;
import com.talrinor.form.BaseFormFragment;

import adapters.AssetListAdapter;

import app.support.DiagnosticChecks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * The inherited adapter, activity field and loadData drive loading and rendering; this class
 * supplies the endpoint, cache key, layouts and per-row binding.
 */
@Instrumented
public class TaskListFragment extends BaseFormFragment {

    /**
     * Set in onAttach from the host activity; every task choice and refresh outside normal mode
     * goes through it.
     */
    private TaskSelectListener listener;
    /**
     * Compared only with the string normal; null and any other value take the highlighting path.
     */
    private String mode;

    @Override
    public String getTitle() {
        return getString(R.string.title_task_dispatch);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getCacheKey() {
        // onResume skips loading while the session holds a setting under this key.
        return "JOB_CACHE_LIST_KEY";
    }

    @Override
    public String getEndpoint() {
        return "jobs/list";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.task_list_item;
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public int getPlaceholderId() {
        return R.drawable.work_order_placeholder;
    }

    @Override
    public void onListItemClick(int position, long id, View view) {
        try {

            // Offline taps only show a message; no selection or callback happens.
            if(DiagnosticChecks.isOnline(activity)) {

                JSONObject item = adapter.getItem(position);
                // A missing id throws JSONException, which is caught below, so the listener is
                // never called for such an item.
                String taskId = item.getString("id");
                if (mode != null && mode.equals("normal")) {
                    // The pack argument is the whole item serialized as a JSON string; isNew is
                    // always false from the list.
                    listener.onTaskSelected(taskId, JSONObjectInstrumentation.toString(item), false);
                } else {
                    // Outside normal mode the row is highlighted before the listener runs.
                    adapter.setSelection(position, view);
                    listener.onTaskSelected(taskId, JSONObjectInstrumentation.toString(item), false);
                }

            } else {
                activity.showMessage(getString(R.string.service_is_disabled));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // activity is set here; later callbacks read it and assume the fragment is attached.
        this.activity = (CommonActivity)getActivity();
        try {
            // A host that does not implement TaskSelectListener fails here at attach time rather
            // than on the first tap.
            listener = (TaskSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data loads on resume only when the session has no setting under the cache key; otherwise
        // the rows already held are kept.
        if(!activity.getSession().hasSessionSetting(getCacheKey())) loadData();

        final TaskListFragment taskListFragment = TaskListFragment.this;
        // The refresh listener is attached again on each resume, replacing the earlier one.
        Button btnTaskListRefresh = (Button)getView().findViewById(R.id.event_list_refresh_btn);
        btnTaskListRefresh.setOnClickListener(view -> taskListFragment.refresh(view));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.e("COMMON", "Start:-"+TaskListFragment.class.getSimpleName());

        // Mode must already be set here, since the header and logo are shown only in normal mode.
        if (mode != null && mode.equals("normal")) {
            LinearLayout linearHead = (LinearLayout)getView().findViewById(R.id.head_layout);
            linearHead.setVisibility(View.VISIBLE);
            ImageView imgLogo = (ImageView) view.findViewById(R.id.logo);
            // The logo view is optional in the layout, so it is set only when found.
            if(imgLogo != null) {
                imgLogo.setImageResource(AppUtils.createAppConfig().getLogoResId());
            }

        }
    }

    private void refresh(View view) {
        // The cache is cleared before loadData, not after, so the reload starts from an empty job
        // cache.
        JobRes.clearCache(activity);
        loadData();
        if (mode != null && mode.equals("normal")) {
        } else {
            // Outside normal mode the listener gets an empty id and pack;
            // TaskDispatchFragmentActivity then updates an existing detail fragment with the empty
            // id, or opens a new one with it.
            listener.onTaskSelected("", "", false);
        }
    }

    @Override
    public View getRowView(int position, View view) {
        try {
            JSONObject jo = adapter.getItem(position);

            // Normal mode sets no selection background at all.
            if (mode != null && mode.equals("normal")) {

            } else {
                // Highlight precedence is the adapter's current selection first, then the idjob
                // intent extra, then the selected-task id in the session; when the intent has
                // idjob, the session id is never consulted.
                if (adapter.selectedPosition == position && adapter.selectedView != null) {
                    view.setBackgroundResource(R.color.darkened_grey);
                    // Rows are recycled, so the stored selected view is repointed to whichever
                    // view now shows the selected position.
                    adapter.selectedView = view;
                } else if (getActivity().getIntent().hasExtra("idjob")) {
                    // Matching the launch task id selects and scrolls to that row; for example
                    // idjob 42 selects the row whose item id is 42.
                    if (getActivity().getIntent().getStringExtra("idjob").equals(jo.getString("id"))) {
                        adapter.setSelection(position, view);
                        scrollToPosition(position);
                    } else {
                        view.setBackgroundResource(R.drawable.selector_task_list_item_normal);
                    }
                } else {
                    // This session key is cleared by TaskDispatchFragmentActivity when Back closes
                    // the screen.
                    if (activity.getSession().getSetting("cuurrent_selected_Task_id") != null) {
                        if (activity.getSession().getSetting("cuurrent_selected_Task_id").equals(jo.getString("id"))) {
                            adapter.setSelection(position, view);
                            scrollToPosition(position);
                        } else {
                            view.setBackgroundResource(R.drawable.selector_task_list_item_normal);
                        }
                    } else {
                        view.setBackgroundResource(R.drawable.selector_task_list_item_normal);
                    }
                }
            }

            // Binding runs in every mode, after the background has been chosen.
            new WorkOrderRowBinder().bindWorkOrderRow(activity, jo, view);
            // now attach a click listener to an 'action' segment
            View actionSegment = view.findViewById(R.id.work_order_fragment_action_segment_rl);
            if(actionSegment != null) {
                // perform an action on single click
                actionSegment.setOnClickListener(view1 -> onItemActionClicked(position, view, view1));
            }

                View divider_line = view.findViewById(R.id.divider_line);
                TextView tv_zone_assets_count = (TextView) view.findViewById(R.id.tv_zone_assets_count);
                TextView tv_total_count = (TextView) view.findViewById(R.id.tv_total_count);
                TextView tv_site_assets_count = (TextView) view.findViewById(R.id.tv_site_assets_count);

                RecyclerView zone_assets_rv = (RecyclerView) view.findViewById(R.id.zone_assets_rv);
                RecyclerView site_assets_rv = (RecyclerView) view.findViewById(R.id.site_assets_rv);

                // Both asset lists are rebuilt from the item on every bind, starting empty.
                List<RequiredAssetDisplayModel> mAssetList_zone = new ArrayList<>();
                List<RequiredAssetDisplayModel> mAssetList_site = new ArrayList<>();

                // A missing or null assets_zone leaves the zone list empty.
                if (jo.has("assets_zone") && !jo.isNull("assets_zone")) {
                    JSONArray jsonArray = jo.getJSONArray("assets_zone");
                    for (int i = 0;
                         i < jsonArray.length();
                         i++) {
                        JSONObject assetDetails = jsonArray.getJSONObject(i);
                        if(assetDetails != null) {
                            // Entries lacking id, name or checked_out are skipped silently; a
                            // checked_out value that is not an int throws, which abandons the rest
                            // of this row's setup in the catch below.
                            if(assetDetails.has("id") && assetDetails.has("name") && assetDetails.has("checked_out")){
                                StringBuilder name = new StringBuilder();
                                // A non-empty type name is prefixed; for example type Radio and
                                // name Unit 3 display as Radio: Unit 3, and without a type just
                                // Unit 3.
                                if(assetDetails.has("type") && assetDetails.getJSONObject("type").has("name") && !TextUtils.isEmpty(assetDetails.getJSONObject("type").getString("name"))) {
                                    name.append(assetDetails.getJSONObject("type").getString("name")).append(": ");
                                }
                                name.append(assetDetails.getString("name"));
                                mAssetList_zone.add(new RequiredAssetDisplayModel(assetDetails.getString("id"), name.toString(), assetDetails.getInt("checked_out")));
                            }
                        }
                    }
                }

                // Site assets follow the same rules as zone assets above.
                if (jo.has("assets_site") && !jo.isNull("assets_site")) {
                    JSONArray jsonArray = jo.getJSONArray("assets_site");
                    for (int i = 0;
                         i < jsonArray.length();
                         i++) {
                        JSONObject assetDetails = jsonArray.getJSONObject(i);
                        if(assetDetails != null) {
                            if(assetDetails.has("id") && assetDetails.has("name") && assetDetails.has("checked_out")){
                                StringBuilder name = new StringBuilder();
                                if(assetDetails.has("type") && assetDetails.getJSONObject("type").has("name") && !TextUtils.isEmpty(assetDetails.getJSONObject("type").getString("name"))) {
                                    name.append(assetDetails.getJSONObject("type").getString("name")).append(": ");
                                }
                                name.append(assetDetails.getString("name"));
                                mAssetList_site.add(new RequiredAssetDisplayModel(assetDetails.getString("id"), name.toString(), assetDetails.getInt("checked_out")));
                            }
                        }
                    }
                }

                // Each non-empty list gets its own adapter whose callback performs a click on the
                // row view.
                if(mAssetList_zone.size() > 0) {
                    zone_assets_rv.setLayoutManager(new LinearLayoutManager(activity));
                    zone_assets_rv.setAdapter(new AssetListAdapter(activity, mAssetList_zone, new Runnable() {
                        @Override
                        public void run() {
                            view.performClick();
                        }
                    }));
                } else {
                    // A null adapter clears assets left over from a recycled row.
                    zone_assets_rv.setAdapter(null);
                }
                if(mAssetList_site.size() > 0) {
                    site_assets_rv.setLayoutManager(new LinearLayoutManager(activity));
                    site_assets_rv.setAdapter(new AssetListAdapter(activity, mAssetList_site, new Runnable() {
                        @Override
                        public void run() {
                            view.performClick();
                        }
                    }));
                } else {
                    site_assets_rv.setAdapter(null);
                }

                int zone_count = mAssetList_zone.size();
                int site_count = mAssetList_site.size();

                // For example, 2 zone assets and 1 site asset give a total of 3; a zero total
                // keeps the divider hidden when expanded.
                int total_count = zone_count + site_count;

                TextView show_more_details = (TextView) view.findViewById(R.id.show_more_details);
                TextView work_order_fragment_notes_textview = (TextView) view.findViewById(R.id.work_order_fragment_notes_textview);
                TextView toggle_label = (TextView) view.findViewById(R.id.toggle_label);

                tv_total_count.setText(getString(R.string.asset_count, total_count));
                tv_zone_assets_count.setText(getString(R.string.zone_asset_count, zone_count));
                tv_site_assets_count.setText(getString(R.string.site_asset_count, site_count));

                // The show_more flag lives in the item JSON, so a row's expanded state survives
                // recycling and rebinding.
                if(jo.has("show_more")){
                    if(!jo.getBoolean("show_more")){
                        jo.put("show_more", false);
                        show_more_details.setVisibility(View.GONE);
                        divider_line.setVisibility(View.GONE);
                        work_order_fragment_notes_textview.setVisibility(View.GONE);
                        toggle_label.setText(getString(R.string.show_more));
                    } else {
                        show_more_details.setVisibility(View.VISIBLE);
                        if(total_count > 0){
                            divider_line.setVisibility(View.VISIBLE);
                        }
                        work_order_fragment_notes_textview.setVisibility(View.VISIBLE);
                        toggle_label.setText(getString(R.string.show_less));
                        jo.put("show_more", true);
                    }
                }else {
                    // Items without the flag start collapsed, and writing false here makes sure
                    // the flag exists for toggleShowMore.
                    jo.put("show_more", false);
                    show_more_details.setVisibility(View.GONE);
                    divider_line.setVisibility(View.GONE);
                    work_order_fragment_notes_textview.setVisibility(View.GONE);
                    toggle_label.setText(getString(R.string.show_more));
                }

                // The listener captures this bind's views and total, while toggleShowMore reads
                // the flag from the adapter item by position.
                toggle_label.setOnClickListener(v -> toggleShowMore(position, show_more_details, total_count, divider_line, work_order_fragment_notes_textview, toggle_label, v));

        } catch(Exception e) {
            // Any failure while binding is only printed; the view is still returned, possibly
            // half-filled.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Inverts the stored show_more flag, expanding when it is absent, then applies the same
     * visibility rules as getRowView and writes the new flag back into the item.
     */
    private void toggleShowMore(int position, TextView show_more_details, int total_count, View divider_line, TextView work_order_fragment_notes_textview, TextView toggle_label, View v) {
        try {
            boolean showDetails = true;
            if(adapter.getItem(position).has("show_more")){
                showDetails = !adapter.getItem(position).getBoolean("show_more");
            }
            if(showDetails){
                show_more_details.setVisibility(View.VISIBLE);
                if(total_count > 0){
                    divider_line.setVisibility(View.VISIBLE);
                }
                work_order_fragment_notes_textview.setVisibility(View.VISIBLE);
                toggle_label.setText(getString(R.string.show_less));
                adapter.getItem(position).put("show_more", true);
            } else {
                show_more_details.setVisibility(View.GONE);
                divider_line.setVisibility(View.GONE);
                work_order_fragment_notes_textview.setVisibility(View.GONE);
                toggle_label.setText(getString(R.string.show_more));
                adapter.getItem(position).put("show_more", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends action-segment taps through the same path as a row tap, including the online check and
     * selection.
     */
    private void onItemActionClicked(int position, View rowView,
                                     View actionSegmentView) {
        // onListItemClick does not read this id; selection goes by position.
        final long id = getId();
        onListItemClick(position, id, rowView); // first 'select' item and pass that back to the detail

    }
    /**
     * Not saved with the fragment, so a host must call it again after recreation, as
     * TaskDispatchFragmentActivity does.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }


    /**
     * Implemented by the host activity; id is the item id, pack the item as a JSON string, isNew
     * whether the task is new.
     */
    public interface TaskSelectListener {
        void onTaskSelected(String id, String pack, boolean isNew);
    }
}
