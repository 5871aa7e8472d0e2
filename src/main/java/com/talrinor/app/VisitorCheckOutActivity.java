package com.talrinor.app;

/**
 * Visitor check-out, opened from the visitor tab and the visitor tile (extra "type", "log"): the
 * site's visitor log, where tapping a visitor still on site checks it out.
 */
public class VisitorCheckOutActivity extends VisitorCurrentLogList {

    @Override
    public String getListTitle() {
        return getString(R.string.check_out_visitor);
    }
}
