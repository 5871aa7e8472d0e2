/*
 * Lists jobs from the "jobs/list" endpoint through the CapiListActivity base, with caching on
 * under a fixed key, and binds each row with WorkOrderRowBinder. Tapping a row, or its workflow
 * button when the row layout has one, opens JobDetailActivity with the row's JSON so the details
 * can be drawn before the server answers. The list reloads on every resume, and the filter button
 * clears the job cache before reloading.
 */
package com.talrinor.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.resources.JobRes;
import com.talrinor.app.widgets.WorkOrderRowBinder;
import com.talrinor.form.CapiListActivity;

import app.support.DiagnosticChecks;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class JobListActivity extends CapiListActivity {
    private void onRefreshClick (View view) {
        JobRes.clearCache( this );
        loadData();
    }

    /**
     * The workflow button acts exactly like tapping the row; the id is passed as 0 because
     * onItemClick does not read it.
     */
    private void onItemButtonClick (int position, View view) {
        onItemClick(position, 0);
    }

    @Override
    public String getListTitle () {
        return getString(R.string.left_menu_job_list);
    }

    /**
     * Offline taps only show a toast. The row's "id" becomes the "idjob" extra and the whole row
     * is passed as "pack"; a row without "id" is logged and nothing opens.
     */
    @Override
    public void onItemClick (int position, long id) {
        try {
            if ( DiagnosticChecks.isOnline(this) ) {
                JSONObject item = adapter.getItem(position);
                String jobId    = item.getString("id");
                Intent intent   = new Intent(this, JobDetailActivity.class);

                intent.putExtra("pack", JSONObjectInstrumentation.toString(item));

                intent.putExtra("idjob", jobId);
                startActivity(intent);
            } else {
                showToast( getString(R.string.job_offline) );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestUrl () {
        return "jobs/list";
    }

    /**
     * Binding errors are logged and the view is returned as far as it was filled, so one bad row
     * does not break the list.
     */
    @Override
    public View getItemView (int position, View view, ViewGroup parent) {
        // Get the data item for this position
        final JSONObject item = adapter.getItem(position);

        View btn = view.findViewById(R.id.workflow_button);

        if (btn != null)
            btn.setOnClickListener(view1 -> onItemButtonClick(position, view1));

        try {
            WorkOrderRowBinder f = new WorkOrderRowBinder();
            f.bindWorkOrderRow(this, item, view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Return the completed view to render on screen
        return view;
    }

    @Override
    public int getIconResId() {
        return R.drawable.injury_mng_logo;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_item_job_list;
    }

    @Override
    public int getLayoutId () {
        return R.layout.activity_job_list;
    }

    @Override
    public String getCacheKey () {
        return "JOB_CACHE_LIST_KEY";
    }

    @Override
    public boolean isCacheEnabled () {
        return true;
    }

    @Override
    public void onResume () {
        super.onResume();

        loadData();

        Button btn = findViewById(R.id.filter_btn);
        btn.setOnClickListener((view) -> onRefreshClick(view) );
    }
}
