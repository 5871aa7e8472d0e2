package com.talrinor.app;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Visitors currently on site, opened from the visitor control menu. A plain stand-in: no request
 * for the current visitor logs appears in the code, so the screen shows only its title.
 */
public class VisitorCurrentLogList extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.current_visitor_log);
        setContentView(title);
    }
}
