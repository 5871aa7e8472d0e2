/*
 * Switches a TextView's text color between two color resources after each edit, depending on
 * whether the text is now empty.
 */
package com.talrinor.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class EmptyTextColorWatcher implements TextWatcher {
    final FormHost formHost;
    final TextView view;

    EmptyTextColorWatcher(FormHost formHost, TextView view) {
        this.formHost = formHost;
        this.view = view;
    }

    public void afterTextChanged(Editable editable) {
        // Only the final text matters, so the before and on-change callbacks are left empty.
        if (editable.toString().isEmpty()) {
            this.view.setTextColor(this.formHost.context.getResources().getColor(2131099780));
        } else {
            this.view.setTextColor(this.formHost.context.getResources().getColor(2131100323));
        }

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
