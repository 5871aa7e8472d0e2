package com.talrinor.app;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Resident chosen on the visitor check-in form (residentId, set by the autocomplete field before
 * it opens this screen). A plain stand-in: no request for a resident's visitor permissions
 * appears in the code, so the screen only names the resident id.
 */
public class VisitorPermissionOfResident extends CommonActivity {

    public static String residentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(residentId);
        setContentView(text);
    }
}
