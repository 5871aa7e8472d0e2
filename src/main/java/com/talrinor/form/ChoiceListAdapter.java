/*
 * Shows a list of ChoiceItem rows in a RecyclerView. Each row's title is a string resource
 * formatted with the item's count, and its subtitle is the item's label. Tapping a row's icon
 * reports that row's position to the ChoiceHost, which also formats the title strings. The adapter
 * keeps the list reference it was given, so changes to that list only appear after the usual
 * RecyclerView notify calls.
 */
package com.talrinor.form;

import com.talrinor.app.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

public class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.ChoiceViewHolder> {
    /**
     * Receives icon clicks and also formats each row's title text.
     */
    private ChoiceHost listener;
    private List<ChoiceItem> items;

    public ChoiceListAdapter(ChoiceHost listener, List<ChoiceItem> items) {
        this.listener = listener;
        this.items = items;
    }

    /**
     * Only the position is forwarded; the clicked view is ignored.
     */
    private void onItemClicked(int pos, View view) {
        this.listener.onChoiceClicked(pos);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, int position) {
        ChoiceItem current = this.items.get(position);
        String label = this.listener.getString(R.string.scanned_barcodes_item_text, current.count);
        holder.titleView.setText(label);
        holder.subtitleView.setText(current.label);
        // The click handler is replaced on each bind and captures the position passed to that
        // bind.
        holder.iconView.setOnClickListener(view -> this.onItemClicked(position, view));
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(2131493064, parent, false);
        return new ChoiceViewHolder(root);
    }

    /**
     * Looks up the three child views once per row so onBindViewHolder only sets values.
     */
    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;

        ChoiceViewHolder(View root) {
            super(root);
            this.titleView = (TextView) root.findViewById(R.id.title);
            this.subtitleView = (TextView) root.findViewById(R.id.description);
            this.iconView = (ImageView) root.findViewById(R.id.iconImage);
        }
    }

    /**
     * Equality and hash use only the label, so ("A", 1) and ("A", 5) are equal and collapse to one
     * entry in sets or map keys.
     */
    public static class ChoiceItem {
        Integer count;
        String label;

        public ChoiceItem(String label, Integer count) {
            this.label = label;
            this.count = count;
        }

        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && ChoiceItem.class == o.getClass()) {
                ChoiceItem that = (ChoiceItem) o;
                return Objects.equals(this.label, that.label);
            } else {
                return false;
            }
        }

        public int hashCode() {
            return Objects.hash(this.label);
        }
    }
}
