package com.talrinor.app;

import com.talrinor.form.CapiFrmActivity;

import api.CapiResponse;

/**
 * Visitor check-in, opened from the visitor tile: the local form "visitor_checkin.json" (the
 * visitor's names and the resident visited; picking a resident opens that resident's visitor
 * permissions), sent to "visitor/logcheckin". A successful check-in shows a confirmation and
 * closes the screen, as a logged visit does.
 */
public class VisitorCheckInActivity extends CapiFrmActivity {

    @Override
    public String getSchemaFile() {
        return "visitor_checkin.json";
    }

    @Override
    public void onResponse(CapiResponse response) {
        showMessage(R.string.visitor_log_success);
        finish();
    }
}
