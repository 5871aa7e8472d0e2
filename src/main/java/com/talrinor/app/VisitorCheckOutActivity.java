package com.talrinor.app;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Visitor check-out, opened from the visitor tab and the visitor tile (extra "type"). A plain
 * stand-in: a visitor is checked out from the contact profile ("patrol_visitor/checkout" with the
 * visit's idlog), and nothing here says which visit to check out, so the screen shows only its
 * title.
 */
public class VisitorCheckOutActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.check_out_visitor);
        setContentView(title);
    }
}
