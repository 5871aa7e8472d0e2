/*
 * RecyclerView adapter that shows one checkbox per option string and keeps a set of checked
 * options in step with the boxes. Each bound holder reads its checked state from the set and
 * writes every toggle back into it, so getSelected reflects the user's choices. The set passed to
 * the constructor is the one that gets changed; the adapter makes no copy of it.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.R;

import java.util.ArrayList;
import java.util.Set;

public class FilterOptionAdapter extends RecyclerView.Adapter<FilterOptionAdapter.FilterOptionViewHolder> {


    public class FilterOptionViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        FilterOptionViewHolder(View itemView) {
            super(itemView);
            // The inflated row layout must contain a CheckBox with the id checkbox.
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }


        /**
         * Adds or removes the option text. Adding an option already present, or removing one that
         * is absent, leaves the set unchanged.
         */
        private void updateSelection(final String option, final CompoundButton buttonView, final boolean isChecked) {
            if (isChecked) {
                selected.add(option);
            } else {
                selected.remove(option);
            }
        }


        public void bind(final String option) {
            this.checkBox.setText(option);
            // The previous listener is cleared before setChecked. Otherwise, restoring the state
            // of a recycled holder would fire the old option's listener and add or remove the
            // wrong option.
            this.checkBox.setOnCheckedChangeListener(null);
            this.checkBox.setChecked(selected.contains(option));
            // The lambda captures this option, so later toggles update the set entry for the
            // option now shown in this holder.
            this.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateSelection(option, buttonView, isChecked));
        }
    }


    /**
     * Shared with the caller; it holds the option texts that are currently checked.
     */
    private Set<String>       selected;
    private ArrayList<String> options;


    public FilterOptionAdapter(final ArrayList<String> options, final Set<String> selected) {
        this.options = options;
        this.selected = selected;
    }


    @Override
    public int getItemCount() {
        return this.options.size();
    }


    public Set<String> getSelected() {
        return selected;
    }


    @Override
    public void onBindViewHolder(final FilterOptionViewHolder holder, final int position) {
        final String option = this.options.get(position);
        holder.bind(option);
    }


    @Override
    public FilterOptionViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492928, parent, false);
        return new FilterOptionViewHolder(view);
    }
}
