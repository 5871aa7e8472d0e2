/*
 * Adds a vehicles entry to the resource menu, offered only when the ResidentVehicle feature is
 * enabled and the base access rules pass. The feature is checked against the site when the user is
 * signed in to a site from a zone, and against the account otherwise. Running it shows an option
 * dialog whose barcode-scan choice opens the vehicle search screen in scan mode.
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
import com.talrinor.app.VehicleSearchActivity;
import com.talrinor.app.models.ResourceIntent;

public class VehicleRes extends ResourceIntent {

    @Override
    public int getIcon() {
        return R.drawable.ic_car_black_48dp;
    }

    @Override
    public int getLabel() {
        return R.string.lbl_vehicles;
    }

    @Override
    public Class getResourceClass() {
        return getClass();
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public String getTag() {
        return "Vehicles";
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.test_draw_vehicle).toString();
    }

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        return null;
    }

    @Override
    public boolean hasAccess() {
        // The ternary picks which feature check applies: with isSignedInSiteFromZone() true, only
        // the site feature counts. super.hasAccess() must pass as well.
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("ResidentVehicle") : getAsyncSession().hasFeature("ResidentVehicle")) &&
                super.hasAccess();
    }

    @Override
    public void onRun() {
        final CommonActivity context = getContextAsCommonActivity();

        // Option positions map to the switch cases below, with position 0 being the barcode-scan
        // search.
        final CharSequence[] items = {
            getText(R.string.search_scan_barcode)
        };

        // No dialog is built once the activity is finishing.
        if (!context.isFinishing()) {
            // Creating the registration button list
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertTheme));
            builder.setTitle(R.string.choose_option_menu);
            builder.setItems(items, (dialog, item) -> {
                switch (item) {
                    case 0:
                        Intent intent = new Intent(context, VehicleSearchActivity.class);
                        // Passes scan=true to the search screen, matching the scan-barcode option
                        // label.
                        intent.putExtra("scan", true);
                        context.startActivity(intent);
                        break;

                    case 1:
                        context.showMessage(R.string.feature_na);
                        break;

                    case 2:
                        context.showMessage(R.string.feature_na);
                        break;
                }
            });
            AlertDialog alert = builder.create();
            ListView listView = alert.getListView();
            // Rows get a transparent one-pixel divider, and header dividers stay enabled.
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContextAsCommonActivity(), R.color.transparent_color)));
            listView.setDividerHeight(1);
            listView.setHeaderDividersEnabled(true);
            alert.show();
        }
    }
}
