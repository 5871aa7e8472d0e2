/*
 * Click handler that passes the adapter's current set of checked options to the dialog's listener,
 * if one is attached, and then dismisses the dialog.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.view.View;

import java.util.Set;

class ApplyFilterListener implements View.OnClickListener {
    final FilterDialog        dialog;
    final FilterOptionAdapter optionAdapter;


    ApplyFilterListener(FilterDialog dialog, FilterOptionAdapter optionAdapter) {
        this.dialog = dialog;
        this.optionAdapter = optionAdapter;
    }


    @Override
    public void onClick(final View view) {
        // getSelected hands back the adapter's own set, so the listener receives the same Set
        // object that the checkboxes update.
        final Set<String> selected = this.optionAdapter.getSelected();
        if (this.dialog.listener != null) {
            this.dialog.listener.onFiltersSelected(selected);
        }
        // The dialog is dismissed whether or not a listener was attached.
        this.dialog.dismiss();
    }
}
