package com.talrinor.form;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import api.CapiHandler;
import api.CapiListAdapter;
import api.CapiRequest;
import api.CapiResponse;

import app.support.CrashReporter;

import com.talrinor.app.CommonActivity;

import org.json.JSONException;

/**
 * Fragment showing a list loaded from one endpoint (getEndpoint). The list is loaded once the view
 * exists and again on every query change; each answer replaces the adapter's rows.
 */
public abstract class BaseFormFragment extends Fragment {
    protected CommonActivity activity;
    protected CapiRequest request;
    protected CapiListAdapter adapter;
    private CapiResponse results;

    public abstract String getEndpoint();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CommonActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    protected CapiRequest createRequest() {
        return new CapiRequest(activity);
    }

    /** Sends a request to getEndpoint; its answer goes to onResponse. */
    public void loadData() {
        request = createRequest();
        request.setHandler(new CapiHandler(activity) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                onResponse(response);
            }
        });
        try {
            request.setEndpoint(getEndpoint());
            request.send();
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    public void onQueryChanged() {
        loadData();
    }

    /** Keeps the answer as the current results and shows its rows. */
    public void onResponse(CapiResponse response) {
        results = response;
        if (adapter != null) {
            try {
                adapter.setData(response.getData());
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        }
    }

    public CapiResponse getResults() {
        return results;
    }
}
