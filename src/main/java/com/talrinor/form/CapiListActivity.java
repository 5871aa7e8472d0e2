/*
 * List screens filled from a single CAPI request. onCreate sets the header texts, finds listView
 * and calls loadData. loadData shows a cached response when caching is on and valid, and otherwise
 * calls fetchFromServer, whose success handler calls showResults. showResults writes the response
 * back to the cache when enabled, then builds an adapter that passes rows to getItemView and
 * clicks to onItemClick. The cache is kept in a session setting named by getCacheKey.
 */
package com.talrinor.form;

import com.talrinor.app.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.CommonActivity;

import app.support.AppUtils;
import app.support.CrashReporter;

import api.CapiHandler;
import api.CapiListAdapter;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.owasp.encoder.Encode;

public abstract class CapiListActivity extends CommonActivity {
    /**
     * Package-visible so that CapiListFilterActivity can add its filter part; it is replaced on
     * each fetch.
     */
    CapiRequest request;
    protected CapiListAdapter adapter;
    private ListView listView;

    public abstract String getListTitle();

    /** Text under the title; none unless a list gives one. */
    public String getHeaderTitle() {
        return null;
    }

    protected abstract void onItemClick(int position, long id);

    protected abstract int getItemLayoutId();

    protected abstract View getItemView(int position, View view, ViewGroup parent);

    protected abstract String getRequestUrl();

    /**
     * Off by default. A cache is used only when a subclass turns this on and getCacheKey also
     * returns a non-null key.
     */
    protected boolean isCacheEnabled() {
        return false;
    }

    /**
     * The cache counts as valid only when a key exists and the stored response reports success; a
     * parse error is printed and counts as invalid.
     */
    private boolean hasValidCache() {
        if (this.getCacheKey() == null) {
            return false;
        }
        try {
            if (this.getCachedResponse().isSuccess()) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isCacheWritable() {
        return true;
    }

    /**
     * Stamps the response with __cache_time and stores its JSON text in the session under
     * getCacheKey.
     */
    private void saveCache(CapiResponse response) {
        try {
            response.put("__cache_time", AppUtils.getCurrentTimestamp());
            getSession().addAsyncSessionSetting(this.getCacheKey(), response.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an activity whose simple class name is ScheduledServicesList gets a key, which is that
     * name; every other list gets null and never caches.
     */
    protected String getCacheKey() {
        Logger.info("CACHED SESSION KEY", Encode.forJava(getActivity().getClass().getName()));
        if (getActivity().getClass().getSimpleName().equals("ScheduledServicesList")) {
            return getActivity().getClass().getSimpleName();
        }
        return null;
    }

    CapiResponse getCachedResponse() throws JSONException {
        // A missing setting falls back to "[]", which is then parsed as the response.
        String cached_data = getSession().getSettingOr(this.getCacheKey(), "[]");
        return new CapiResponse(cached_data);
    }

    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        return request;
    }

    /**
     * A JSONException from reading the cache is reported with its cause and message, and the
     * server is asked instead. A cache hit also passes through showResults, which saves it again
     * with a new __cache_time.
     */
    protected void loadData() {
        try {
            if (isCacheEnabled() && hasValidCache()) {
                showResults(getCachedResponse());
            } else {
                fetchFromServer();
            }
        } catch (JSONException e) {
            Map<String, Object> dataToSend = new HashMap<>();
            dataToSend.put("reloadFailCause", e.getCause());
            dataToSend.put("reloadFailMessage", e.getMessage());
            CrashReporter.reportExceptionWithData(e, dataToSend);
            fetchFromServer();
        }
    }

    /**
     * The anonymous handler sends results back to this activity's showResults. Failures to set the
     * endpoint or to send are reported with their cause and message.
     */
    void fetchFromServer() {
        CapiHandler handler;
        final CapiListActivity activity = this;

        request = createRequest();
        handler = new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                activity.showResults(response);
            }
        };
        request.setHandler(handler);
        try {
            request.setEndpoint(getRequestUrl());
            request.send();
        } catch (Exception ex) {
            Map<String, Object> dataToSend = new HashMap<>();
            dataToSend.put("submitFailCause", ex.getCause());
            dataToSend.put("submitFailMessage", ex.getMessage());
            CrashReporter.reportExceptionWithData(ex, dataToSend);
        }
    }

    void showResults(CapiResponse response) {
        if (isCacheEnabled() && isCacheWritable()) {
            saveCache(response);
        }
        final CapiListActivity activity = this;
        // Each row reuses the recycled view when one is given, otherwise inflates the adapter's
        // layout, and is then filled by the subclass.
        adapter = new CapiListAdapter(getActivity(), getItemLayoutId(), response) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(getViewType(), parent, false);
                }
                return ((CapiListActivity) activity).getItemView(position, view, parent);
            }
        };
        // listView must already be set, which onCreate does before it calls loadData.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> handleItemClickStatic(activity, parent, view, position, id));
    }

    private static void handleItemClickStatic(CommonActivity activity, AdapterView parent, View view, int position, long id) {
        ((CapiListActivity) activity).onItemClick(position, id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Every header view is optional. The list title goes into both activity_title and
        // subtitle, and the header title, possibly null, goes into subtitle_details.
        TextView mTitleTextView = (TextView) findViewById(R.id.activity_title);
        TextView mSubtitleTextView = (TextView) findViewById(R.id.subtitle_details);
        TextView mSubtitleTextView1 = (TextView) findViewById(R.id.subtitle);
        ImageView ivActivity = (ImageView) findViewById(R.id.ivActivity);
        if (ivActivity != null) {
            ivActivity.setImageResource(getIconResId());
        }
        if (mTitleTextView != null) {
            mTitleTextView.setText(getListTitle());
        }
        if (mSubtitleTextView1 != null) {
            mSubtitleTextView1.setText(getListTitle());
        }
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setText(getHeaderTitle());
        }
        listView = (ListView) findViewById(R.id.listView);
        loadData();
    }

    protected int getLayoutId() {
        return R.layout.social_list_activity;
    }

    protected int getIconResId() {
        return R.drawable.addfeeds;
    }
}
