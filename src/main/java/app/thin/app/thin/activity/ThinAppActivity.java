/*
 * Entry screen that routes straight to the admin root tile list and then finishes itself, so it
 * does not stay on the back stack.
 */
package app.thin.app.thin.activity;

import android.os.Bundle;

import app.thin.app.thin.components.ThinRouter;

import com.talrinor.app.CommonActivity;

public class ThinAppActivity extends CommonActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThinRouter.navigate(this, "admin/ThinAdminRootTileList");
        finish();
    }

}
