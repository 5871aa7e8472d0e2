// Stand-in for the me.bloice.db ORM library, written for this project. A list adapter over
// entities. Subclasses fill items (or its alias records) in one of the hooks loadItems,
// reloadItems or reload(), and bind a row in one of getItemView, fillView or bindView. The row
// layout is inflated when no view is recycled. Items load on first use and on reload/refresh.
package me.bloice.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    protected List items = new ArrayList();
    protected List records = items;

    private final Context owner;
    private final int layoutRes;
    private boolean loaded;

    public RecordListAdapter(Context owner, int layoutRes) {
        this.owner = owner;
        this.layoutRes = layoutRes;
    }

    /**
     * Shows this list (null counts as empty) without running the hooks.
     */
    public void setItems(List list) {
        items = list != null ? list : new ArrayList();
        records = items;
        loaded = true;
        notifyDataSetChanged();
    }

    /**
     * Runs the hooks and shows the list they set; notify redraws the list view.
     */
    public void reload(boolean notify) {
        List before = items;
        records = before;
        loadItems();
        reloadItems();
        reload();
        if (items == before && records != before) {
            items = records;
        }
        if (items == null) {
            items = new ArrayList();
        }
        records = items;
        loaded = true;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void refresh(boolean notify) {
        reload(notify);
    }

    protected void loadItems() {
    }

    protected void reloadItems() {
    }

    protected void reload() {
    }

    protected View getItemView(int position, View view, ViewGroup parent) {
        return fillView(position, view, parent);
    }

    protected View fillView(int position, View view, ViewGroup parent) {
        return bindView(position, view, parent);
    }

    protected View bindView(int position, View view, ViewGroup parent) {
        return view;
    }

    @Override
    public int getCount() {
        if (!loaded) {
            reload(false);
        }
        return items.size();
    }

    @Override
    public ActiveRecordBase getItem(int position) {
        return (ActiveRecordBase) items.get(position);
    }

    /**
     * The position itself: callers hand the id back to getItem.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A missing layout id (View.NO_ID or 0) gets an empty view instead of a failed inflate.
            view = layoutRes == View.NO_ID || layoutRes == 0
                    ? new View(owner)
                    : LayoutInflater.from(owner).inflate(layoutRes, parent, false);
        }
        return getItemView(position, view, parent);
    }
}
