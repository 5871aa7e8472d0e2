/*
 * Form screen that shows its CAPI response as a list. onResponse builds an adapter over the
 * response, and each row comes from getItemView. A click adds or removes the row id in
 * selectedIds, but only when isSelectionEnabled returns true, which it does not by default.
 */
package com.talrinor.form;

import com.talrinor.app.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrinor.app.CommonActivity;

import api.CapiListAdapter;
import api.CapiResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class CapiSearchListActivity extends CapiFrmActivity {
    protected CapiListAdapter adapter;
    private ListView listView;
    private final List<Long> selectedIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Found after super.onCreate, which may already load the form; onResponse needs this field
        // set.
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void onResponse(CapiResponse response) {
        final CapiSearchListActivity activity = this;
        adapter = new CapiListAdapter(getActivity(), getItemLayoutId(), response) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(getViewType(), parent, false);
                }
                getItem(position);

                return ((CapiSearchListActivity) activity).getItemView(position, view);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> handleItemClickStatic(activity, parent, view, position, id));
    }

    private static void handleItemClickStatic(CommonActivity activity, AdapterView parent, View view, int position, long id) {
        ((CapiSearchListActivity) activity).toggleSelection(id);
    }

    protected abstract int getItemLayoutId();

    protected abstract View getItemView(int position, View view);

    @Override
    public int getLayoutId() {
        return R.layout.proto_frm_capi_search_list_activity;
    }

    protected boolean isSelectionEnabled() {
        return false;
    }

    /**
     * contains and remove box id to a Long, so they match by value, and a second click on the same
     * row deselects it.
     */
    protected void toggleSelection(long id) {
        if (!isSelectionEnabled()) {
            return;
        }
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
    }
}
