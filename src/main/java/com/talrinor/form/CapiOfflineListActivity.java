/*
 * List screen that displays a CAPI response it is handed and makes no request of its own. onCreate
 * sets the header texts and finds listView. Other code must then call showResults, which builds an
 * adapter that asks getItemView for each row and sends clicks to onItemClick.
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

import api.CapiListAdapter;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

public abstract class CapiOfflineListActivity extends CommonActivity {
    public CapiRequest request;
    protected CapiListAdapter adapter;
    private ListView listView;
    private String logTag = CapiOfflineListActivity.class.getSimpleName();

    public abstract String getListTitle();

    /** Text under the title; none unless a list gives one. */
    public String getHeaderTitle() {
        return null;
    }

    protected abstract void onItemClick(int position, long id);

    protected abstract int getItemLayoutId();

    protected abstract View getItemView(int position, View view, ViewGroup parent);

    /**
     * onCreate must run first, since listView is found only there; each call replaces the adapter
     * and the click listener.
     */
    public void showResults(CapiResponse response) {
        Logger.debug(logTag, "success: CapiResponse=" + response);
        final CapiOfflineListActivity activity = this;
        adapter = new CapiListAdapter(getActivity(), getItemLayoutId(), response) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled view is reused; otherwise the adapter's layout is inflated before the
                // subclass fills it.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(getViewType(), parent, false);
                }
                return ((CapiOfflineListActivity) activity).getItemView(position, view, parent);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> handleItemClickStatic(activity, parent, view, position, id));
    }

    private static void handleItemClickStatic(CommonActivity activity, AdapterView parent, View view, int position, long id) {
        ((CapiOfflineListActivity) activity).onItemClick(position, id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The header views are optional; the list title fills both activity_title and subtitle,
        // and the header title fills subtitle_details.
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
    }

    protected int getLayoutId() {
        return R.layout.social_list_activity;
    }

    protected int getIconResId() {
        return R.drawable.addfeeds;
    }
}
