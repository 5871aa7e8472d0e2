/*
 * Shows the visitor log overview with two buttons. Check-in opens the visit-type chooser and
 * check-out opens the check-out screen, each started without extras.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class VisitorTabActivity extends CommonActivity {

    private void openChooseType(View view) {
        Intent intent = new Intent(this, VisitorChooseTypeActivity.class);
        startActivity(intent);
    }

    private void openCheckOut(View view) {
        Intent intent = new Intent(this, VisitorCheckOutActivity.class);
        startActivity(intent);
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_log_overview);

        Button checkInButton = (Button) findViewById(R.id.VisitorTabs_ChooseVisitLogType);
        Button checkOutButton = (Button) findViewById(R.id.VisitorTabs_CheckOut);

        // The handlers ignore the clicked view and only start the target activity on top of this
        // one.
        checkInButton.setOnClickListener(view -> openChooseType(view));
        checkOutButton.setOnClickListener(view -> openCheckOut(view));
    }
}
