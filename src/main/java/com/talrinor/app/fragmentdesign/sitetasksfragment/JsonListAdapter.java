/*
 * Abstract array adapter base that keeps its own reference to the item list and also adds each
 * item to the superclass. Its count comes from that stored list. setItems clears the superclass
 * contents, reloads from the new list and notifies observers. Subclasses can read the layout id
 * through getLayoutResId.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.content.Context;

import api.GenericArrayAdapter;

import logging.Logger;

import java.util.ArrayList;

public abstract class JsonListAdapter<T> extends GenericArrayAdapter<T> {

    private int         layoutResId;
    private ArrayList<T> items;


    /**
     * loadItems runs before setLayoutResId, so the layout id field is still 0 while the items are
     * being added.
     */
    public JsonListAdapter(final Context context, final int layoutResId, final ArrayList<T> items) {
        super(context, layoutResId);
        loadItems(items);
        setLayoutResId(layoutResId);
    }


    private void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }


    private void loadItems(ArrayList<T> items) {

        try {
            this.items = new ArrayList<>();

            this.items = items;

            if (items != null) {
                Logger.e("JSON ARRAY", items.toString());
            }

            // A null list reaches this loop, and its exception is caught below. items then stays
            // null, so getCount reports 0.
            for (int i = 0; i < this.items.size(); i++) {
                add(this.items.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getLayoutResId() {
        return layoutResId;
    }


    public void setItems(ArrayList items) {
        // The superclass is emptied first, so items from the previous list are not kept alongside
        // the new ones.
        clear();
        loadItems(items);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The count follows the stored list reference rather than the superclass contents.
        return (items == null) ? 0 : items.size();
    }
}
