/*
 * Shows the given option strings as a list through FilterOptionAdapter, which gets both the
 * options and the caller's selected set. The constructor only stores the options, the set and the
 * listener. Nothing is built until onCreate inflates the layout, and at that point the adapter and
 * the done button's handler are wired to the same adapter instance.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Checkbox list of site task status filters. The done button hands the chosen set to the
 * listener (through ApplyFilterListener) and closes the dialog.
 */
public class FilterDialog extends Dialog {

    public interface FilterListener {
        void onFiltersSelected(Set<String> selected);
    }

    final ArrayList<String> options;
    /**
     * This is the reference the caller passed in, not a copy, and it is the same set handed to
     * FilterOptionAdapter in onCreate.
     */
    final Set<String> selected;
    FilterListener listener;

    public FilterDialog(Context context, ArrayList<String> options, Set<String> selected, FilterListener listener) {
        super(context);
        this.options = options;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_site_task_filter);

        FilterOptionAdapter optionAdapter = new FilterOptionAdapter(options, selected);
        RecyclerView optionList = (RecyclerView) findViewById(R.id.filter_options);
        optionList.setLayoutManager(new LinearLayoutManager(getContext()));
        optionList.setAdapter(optionAdapter);

        // The handler receives the adapter rather than the set, so it reads the choices from the
        // adapter when the button is clicked.
        findViewById(R.id.filter_done).setOnClickListener(new ApplyFilterListener(this, optionAdapter));
    }
}
