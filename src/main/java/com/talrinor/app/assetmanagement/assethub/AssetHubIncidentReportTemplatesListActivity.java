/*
 * Lists the incident report templates for one asset and state, filters them by a search term, and
 * opens the report form for a chosen template. onCreate reads the extras, wires a RecyclerView
 * whose adapter holds the templates list, and fetches the full list with an empty term. Each
 * keystroke restarts a one-second Timer; when it fires, the adapter's searchText is updated and
 * fetchTemplates runs again with the typed term. Every response refills the same list in place.
 * onTemplateClicked opens the form, and a RESULT_OK from it is passed up before this screen
 * finishes.
 */
package com.talrinor.app.assetmanagement.assethub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.assetmanagement.models.AssetIncidentReportTemplateModel;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.IncidentReportTemplateAdapter;

public class AssetHubIncidentReportTemplatesListActivity extends CommonActivity {

    public String logTag = "AssetHubIncidentReportTemplatesListActivity";

    private String assetId = "";
    private String assetStatus = "";
    /**
     * Never used by this screen itself; it is forwarded to the form activity in onTemplateClicked.
     */
    private boolean isApprovalRequired = false;

    private RecyclerView templatesRecyclerView;
    private IncidentReportTemplateAdapter templateAdapter;

    /**
     * The adapter keeps this instance, so fetchTemplates clears and refills it instead of
     * replacing it, and then notifies the adapter.
     */
    private List<AssetIncidentReportTemplateModel> templates = new ArrayList<>();

    private TextView emptyView;
    private View loadingView;
    private View backButton;

    private EditText searchInput;

    /**
     * Replaced on every text change because a cancelled Timer cannot schedule new tasks; cancelled
     * again in onDestroy.
     */
    private Timer timer = new Timer();

    /**
     * Passed to both addActivityResultTask and startActivityForResult so the form's result reaches
     * the task made in onTemplateClicked.
     */
    private int requestCode = 9959;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(logTag, "onCreate: savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(com.talrinor.app.R.layout.asset_hub_activity_select_report_template);

        // Bind intent extras.
        if (getIntent().hasExtra("EXTRA_IS_APPROVAL_REQUIRED")) {
            isApprovalRequired = getIntent().getBooleanExtra("EXTRA_IS_APPROVAL_REQUIRED", false);
        }

        // Both string extras are required; the approval flag is optional and defaults to false.
        if (getIntent().hasExtra("ASSET_ID") && getIntent().hasExtra("EXTRA_ASSET_STATUS")) {
            assetId = getIntent().getStringExtra("ASSET_ID");
            assetStatus = getIntent().getStringExtra("EXTRA_ASSET_STATUS");
            Logger.log(logTag, "onCreate: assetId=" + assetId + " assetStatus=" + assetStatus);
        } else {
            finish();
        }

        backButton = findViewById(com.talrinor.app.R.id.button_back_press);
        searchInput = findViewById(com.talrinor.app.R.id.edittext_template_search_filter);
        templatesRecyclerView = findViewById(com.talrinor.app.R.id.recyclerview_incident_report_templates);
        emptyView = findViewById(com.talrinor.app.R.id.error_state_view);
        loadingView = findViewById(com.talrinor.app.R.id.loading_incident_report_templates);
        backButton.setOnClickListener(this::onBackClicked);

        templateAdapter = new IncidentReportTemplateAdapter(this, templates);

        templatesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        templatesRecyclerView.setAdapter(templateAdapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            // Debounce delay: typing "pum" quickly cancels the tasks for "p" and "pu", so only one
            // request with term "pum" is sent, one second after the last keystroke.
            private final long DELAY = 1000; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Drops any pending search before scheduling the new one; a new Timer is needed
                // because the cancelled one would reject schedule.
                timer.cancel();
                timer = new Timer();

                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's own thread, so the adapter update
                                // and the request are posted to the main thread.
                                runOnUiThread(() -> //this is the main thread
                                {
                                    // The term is given to the adapter before the fetch, so it is
                                    // already set when the new results are shown.
                                    templateAdapter.searchText = s.toString();
                                    fetchTemplates(s.toString());
                                });
                            }
                        },
                        DELAY
                );
            }
        });

        // The first load passes an empty term, so no "term" part is sent and the full list is
        // requested.
        fetchTemplates("");
    }

    private void fetchTemplates(String searchString) {
        Logger.log(logTag, "fetchIncidentReportsTemplates: searchString=" + searchString);

        CapiRequest request = new CapiRequest(this);
        request.setEndpoint("assethub/getselectreportform");

        request.addStringPart("id", assetId);
        request.addStringPart("assetState", assetStatus);
        // An empty search, including clearing the field, omits "term", which again requests the
        // full list.
        if (!TextUtils.isEmpty(searchString))
            request.addStringPart("term", searchString);

        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse res) {
                Logger.log(logTag, "fetchIncidentReportsTemplates: success: res=" + res);

                try {
                    if (res.has("data") && res.getJSONArray("data") != null) {

                        JSONArray data = res.getJSONArray("data");

                        // The old results are dropped only when the response has a data array;
                        // otherwise the previous list stays on screen.
                        templates.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            final AssetIncidentReportTemplateModel reportTemplate = new Gson().fromJson(item.toString(), AssetIncidentReportTemplateModel.class);
                            // Elements that Gson maps to null are skipped and never added to the
                            // list.
                            if (reportTemplate != null)
                                templates.add(reportTemplate);
                        }

                        // An empty result shows the error state view in place of the list.
                        if (templates.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            templatesRecyclerView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            templatesRecyclerView.setVisibility(View.VISIBLE);
                        }

                        templateAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    Logger.log(logTag, "fetchIncidentReportsTemplates: Error: exception=" + e);
                    loadingView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                // Reached after success, missing data or a JSON error, so the loading view is
                // always hidden once the handler runs.
                loadingView.setVisibility(View.GONE);
            }
        });

        request.send();
        loadingView.setVisibility(View.VISIBLE);
    }

    /*************************************************
     * ############### Creation Methods ###############
     *************************************************/

    public static Bundle createArguments(String assetId, String assetStatus, boolean isApprovalRequired) {
        // Empty id or state is left out, which makes onCreate finish; the approval flag is always
        // stored.
        final Bundle args = new Bundle();
        if (!TextUtils.isEmpty(assetId))
            args.putString("ASSET_ID", assetId);
        if (!TextUtils.isEmpty(assetStatus))
            args.putString("EXTRA_ASSET_STATUS", assetStatus);

        args.putBoolean("EXTRA_IS_APPROVAL_REQUIRED", isApprovalRequired);

        return args;
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending search so no fetch is started after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    public void onTemplateClicked(AssetIncidentReportTemplateModel assetIncidentReportTemplate) {
        Logger.log(logTag, "onAssetIncidentReportTemplateClicked: assetIncidentReportTemplate=" + assetIncidentReportTemplate);

        final ActivityResultTask task = new ActivityResultTask() {
            @Override
            public void run() {
                // Only RESULT_OK is passed up; a cancelled form returns the user to this list.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        };

        final Intent intent = new Intent(getContext(),
                AssetHubIncidentReportFormActivity.class);
        // Passes the template id as a string, together with this screen's asset id, state and
        // approval flag.
        intent.putExtras(AssetHubIncidentReportFormActivity.createArguments(String.valueOf(assetIncidentReportTemplate.getId()), assetId, assetStatus, isApprovalRequired));
        addActivityResultTask(task, requestCode);
        startActivityForResult(intent, requestCode);
    }

}
