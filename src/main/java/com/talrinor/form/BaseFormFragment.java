package com.talrinor.form;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import api.CapiHandler;
import api.CapiListAdapter;
import api.CapiRequest;
import api.CapiResponse;

import app.support.AppUtils;
import app.support.CrashReporter;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import org.json.JSONException;

/**
 * Fragment showing a list loaded from one endpoint (getEndpoint). The fragment view is
 * getLayoutId(); its list (getListViewId) gets one getItemLayoutId() row per item of the answer,
 * bound by getRowView, and a tap goes to onListItemClick. The list is loaded once the view exists
 * and again on every query change; each answer replaces the adapter's rows. With isCacheEnabled()
 * the answer is kept in the session under getCacheKey() and shown from there until it is removed.
 */
public abstract class BaseFormFragment extends Fragment {
    protected CommonActivity activity;
    protected CapiRequest request;
    protected CapiListAdapter adapter;
    protected ListView listView;
    private CapiResponse results;

    public abstract String getEndpoint();

    public abstract int getLayoutId();

    public abstract int getItemLayoutId();

    /** Binds one item to its row view and returns the view to show. */
    public abstract View getRowView(int position, View row);

    public void onListItemClick(int position, long id, View v) {
    }

    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public int getIconResId() {
        return 0;
    }

    /** Id of the ListView inside getLayoutId(); a layout without one gets a list appended. */
    public int getListViewId() {
        return android.R.id.list;
    }

    /** Layout shown in place of an empty list; 0 for none. */
    public int getEmptyLayoutResource() {
        return 0;
    }

    /** Text shown in place of an empty list when there is no empty layout; none by default. */
    public String getEmptyMessage() {
        return null;
    }

    /** Placeholder picture of the list's rows; 0 for none. */
    public int getPlaceholderId() {
        return 0;
    }

    public String getCacheKey() {
        return null;
    }

    public boolean isCacheEnabled() {
        return false;
    }

    /** Session key of the state this fragment keeps while it is shown. */
    public String getPrefKey() {
        return getClass().getSimpleName();
    }

    protected boolean isSearchEnabled() {
        return false;
    }

    public String getSearchHint() {
        return null;
    }

    /** Runs before each change of a search text; nothing by default. */
    public void onSearchStarting() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CommonActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = (TextView) view.findViewById(R.id.activity_title);
        if (title != null && getTitle() != null) {
            title.setText(getTitle());
        }
        TextView subtitle = (TextView) view.findViewById(R.id.subtitle_details);
        if (subtitle != null && getSubtitle() != null) {
            subtitle.setText(getSubtitle());
        }
        ImageView icon = (ImageView) view.findViewById(R.id.ivActivity);
        if (icon != null && getIconResId() != 0) {
            icon.setImageResource(getIconResId());
        }
        View search = view.findViewById(R.id.et_search);
        if (search instanceof EditText) {
            search.setVisibility(isSearchEnabled() ? View.VISIBLE : View.GONE);
            ((EditText) search).setHint(getSearchHint());
        }

        View list = view.findViewById(getListViewId());
        if (list instanceof ListView) {
            listView = (ListView) list;
        } else if (view instanceof ViewGroup) {
            listView = new ListView(activity);
            ((ViewGroup) view).addView(listView);
        }
        if (listView != null) {
            listView.setOnItemClickListener((parent, row, position, id) -> onListItemClick(position, id, row));
            View empty = createEmptyView();
            if (empty != null && view instanceof ViewGroup) {
                empty.setVisibility(View.GONE);
                ((ViewGroup) view).addView(empty);
                listView.setEmptyView(empty);
            }
        }
        loadData();
    }

    private View createEmptyView() {
        if (getEmptyLayoutResource() != 0) {
            return LayoutInflater.from(activity).inflate(getEmptyLayoutResource(), (ViewGroup) getView(), false);
        }
        if (getEmptyMessage() != null) {
            TextView text = new TextView(activity);
            text.setText(getEmptyMessage());
            return text;
        }
        return null;
    }

    protected CapiRequest createRequest() {
        return new CapiRequest(activity);
    }

    /**
     * Shows the cached answer when caching is on and one is kept; otherwise sends a request to
     * getEndpoint, whose answer goes to onResponse.
     */
    public void loadData() {
        if (isCacheEnabled() && getCacheKey() != null && activity.getSession().hasSessionSetting(getCacheKey())) {
            try {
                CapiResponse cached = new CapiResponse(activity.getSession().getSetting(getCacheKey()));
                if (cached.isSuccess()) {
                    onResponse(cached);
                    return;
                }
            } catch (JSONException e) {
                // An unreadable cache is replaced by a server fetch.
                CrashReporter.reportException(e);
            }
        }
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
        if (isCacheEnabled() && getCacheKey() != null) {
            try {
                response.put("__cache_time", AppUtils.getCurrentTimestamp());
                activity.getSession().addAsyncSessionSetting(getCacheKey(), response.toString(), null);
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        }
        if (adapter != null) {
            try {
                adapter.setData(response.getData());
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        } else if (listView != null) {
            adapter = new CapiListAdapter(activity, getItemLayoutId(), response) {
                @Override
                public View getView(int position, View row, ViewGroup parent) {
                    // Recycled rows are reused; a row is inflated only when there is none.
                    if (row == null) {
                        row = LayoutInflater.from(getContext()).inflate(getViewType(), parent, false);
                    }
                    return getRowView(position, row);
                }
            };
            listView.setAdapter(adapter);
        }
    }

    public CapiResponse getResults() {
        return results;
    }

    /** Scrolls the list so that the row at position is shown. */
    public void scrollToPosition(int position) {
        if (listView != null) {
            listView.setSelection(position);
        }
    }
}
