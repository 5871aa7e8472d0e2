/*
 * Base fragment that shows a header, a footer and a list of JSON items, while subclasses supply
 * the items, row views, texts and click handling. onAttach caches the host as CommonActivity.
 * onViewCreated then fills the optional header views, finds the list view and builds the adapter
 * from getItems and getItemLayoutId. The adapter inflates a row only when no recycled view is
 * passed and hands every row to getRowView, and item clicks go through dispatchItemClick to
 * onItemClicked.
 */
package com.talrinor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import api.ItemAdapter;

import org.json.JSONArray;

@Instrumented
public abstract class ListFragmentBase extends Fragment implements TraceFieldInterface {

    protected ItemAdapter adapter;
    protected CommonActivity activity;
    private ListView listView;

    protected abstract JSONArray getItems();

    protected abstract int getItemLayoutId();

    protected abstract String getFooterText();

    protected abstract String getHeaderText();

    protected abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);

    protected abstract View getRowView(int position, View convertView, ViewGroup parent);

    /**
     * The same icon for every subclass; it is set only when the layout has header_icon.
     */
    private int getIconResId() {
        return R.drawable.ic_assignment_black_24dp;
    }

    private int getListLayoutId() {
        return R.id.proposal_list;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Must run after onViewCreated has assigned listView. The content description is set on every
     * bind, so a recycled row takes its new position rather than keeping the old one.
     */
    private void setUpList() {
        final ListFragmentBase fragment = this;
        adapter = new ItemAdapter(activity, getItemLayoutId(), getItems()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater vi = LayoutInflater.from(getContext());
                    convertView = vi.inflate(getLayoutResource(), parent, false);
                }
                convertView.setContentDescription(getString(R.string.list_item_positioned, String.valueOf(position)));
                return fragment.getRowView(position, convertView, parent);
            }

        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> dispatchItemClick(fragment, parent, view, position, id));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private static void dispatchItemClick(ListFragmentBase fragment, AdapterView<?> parent, View view, int position, long id) {
        fragment.onItemClicked(parent, view, position, id);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses getActivity rather than the argument, and a host that is not a CommonActivity fails
        // the cast here.
        this.activity = (CommonActivity) getActivity();
    }

    @Override
    @SuppressLint("NewApi")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each of these views is optional and is skipped when the layout lacks it; title and
        // header both show getHeaderText.
        TextView title = (TextView) view.findViewById(R.id.header_title);
        TextView header = (TextView) view.findViewById(R.id.header_text);
        TextView footer = (TextView) view.findViewById(R.id.footer_text);
        ImageView icon = (ImageView) view.findViewById(R.id.header_icon);
        if (icon != null) {
            icon.setImageResource(getIconResId());
        }
        if (title != null) {
            title.setText(getHeaderText());
        }
        if (header != null) {
            header.setText(getHeaderText());
        }
        if (footer != null) {
            footer.setText(getFooterText());
        }
        // The list id is the same for every subclass, so each layout must contain proposal_list
        // for setUpList to have a list to fill.
        listView = (ListView) view.findViewById(getListLayoutId());
        setUpList();
    }

    @Override
    public void _nr_setTrace(Trace newTrace) {
    }
}
