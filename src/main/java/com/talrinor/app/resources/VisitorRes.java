/*
 * Adds a visitors entry to the resource menu, available only when the account has
 * ResidentVisitorFeature and the base access rules pass. Unlike VehicleRes and WatchModeRes, it
 * has no site-level feature check. Running it shows a two-option dialog: position 0 opens the
 * visitor check-in screen, and position 1 opens the check-out screen with its type extra set to
 * "log".
 */
package com.talrinor.app.resources;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.VisitorCheckInActivity;
import com.talrinor.app.VisitorCheckOutActivity;
import com.talrinor.app.models.ResourceIntent;

public class VisitorRes extends ResourceIntent {
    @Override
    public int getIcon(){
        return 2131231031;
    }

    @Override
    public int getLabel() {
        return R.string.lbl_visitors;
    }

    @Override
    public Class getResourceClass() {
        return getClass();
    }

    @Override
    public String getTag() {
        return "Visitor";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public String getContentDescription() {
        return "";
    }

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        return null;
    }

    @Override
    public boolean hasAccess() {
        // Only the account-level feature is checked, whether or not the user signed in to a site
        // from a zone.
        return getAsyncSession().hasFeature("ResidentVisitorFeature") &&
            super.hasAccess();
    }

    @Override
    public void onRun() {
        final CommonActivity context = getContextAsCommonActivity();

        // Order matters: the switch below maps position 0 to check-in and position 1 to check-out.
        final CharSequence[] items = {
            getText(R.string.action_check_in),
            getText(R.string.action_check_out)
        };

        // No dialog is built once the activity is finishing.
        if (!context.isFinishing()) {
            // Creating the check in/out button list
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertTheme));
            builder.setTitle(R.string.choose_option_menu);
            builder.setItems(items, (dialog, item) -> {
                Intent intent;
                switch (item) {
                    case 0:
                        intent = new Intent(context, VisitorCheckInActivity.class);
                        context.startActivity(intent);
                        break;

                    case 1:
                        intent = new Intent(context, VisitorCheckOutActivity.class);
                        intent.putExtra("type", "log");
                        context.startActivity(intent);
                        break;
                }
            });
            AlertDialog alert = builder.create();
            ListView listView = alert.getListView();
            // Gives the rows a transparent one-pixel divider, the same styling as the vehicle
            // option dialog.
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContextAsCommonActivity(), R.color.transparent_color)));
            listView.setDividerHeight(1);
            listView.setHeaderDividersEnabled(true);
            alert.show();
        }

    }


}
