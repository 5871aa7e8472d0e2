/*
 * Provides the package-handling entry. Access depends on the resident-package feature, read from
 * the site when signed in from a zone and from the account otherwise. Running it shows a
 * seven-item dialog: six items open package screens, and one sends a reminders request to the
 * server and shows a toast on success. Status codes 0 to 4 are exposed as public constants.
 */
package com.talrinor.app.resources;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.PackageInventoryScanActivity;
import com.talrinor.app.PackageListFormActivity;
import com.talrinor.app.PackagePickupActivity;
import com.talrinor.app.PackageReceivedActivity;
import com.talrinor.app.PackageReceivedNoTrackingActivity;
import com.talrinor.app.PackageToBeReturnedListActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

public class PackageRes extends ResourceIntent {


    /**
     * Package status codes; LoneWorkerRes and ReportRes declare the same names with the same
     * values.
     */
    public static final int STATUS_RECEIVED = 0;
    public static final int STATUS_PICKED_UP = 1;
    public static final int STATUS_RETURNED = 2;
    public static final int STATUS_TOBE_RETURNED = 3;
    public static final int STATUS_HOLD = 4;

    public PackageRes() {
    }

    @Override
    public int getLabel() {
        return R.string.resource_tag_package;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public int getIcon() {
        return R.drawable.fa_package;
    }

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        // Returns no activity class because the entry is driven entirely by the dialog in onRun.
        return null;
    }

    @Override
    public Class getResourceClass() {
        return this.getClass();
    }

    @Override
    public boolean hasAccess() {
        // The feature check is ANDed with the base access check, so both must pass.
        return (isSignedInSiteFromZone() ? getAsyncSession().hasSiteFeature("ResidentPackageFeature") :
                getAsyncSession().hasFeature("ResidentPackageFeature"))
                && super.hasAccess();
    }

    @Override
    public String getTag() {
        return "Package";
    }

    @Override
    public String getContentDescription() {
        return "";
    }

    @Override
    public void onRun() {
        final CommonActivity actx = getContextAsCommonActivity();
        final CharSequence[] menuList = new CharSequence[]{
                getText(R.string.package_logging),
                getText(R.string.pick_up_requests),
                getText(R.string.pick_up_by_resident),
                getText(R.string.package_send_reminders),
                getText(R.string.package_list),
                getText(R.string.package_report_monitoring),
                getText(R.string.package_scan_inventory)
        };
        // No dialog is built when the activity is finishing, since a dialog on a closing window
        // can fail to show.
        if (!actx.isFinishing()) {
           AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(actx, R.style.PopupDialogTheme));
            builder.setTitle(R.string.menu);
            builder.setItems(menuList,
                    (dialog, which) -> {
                        // Cases 0 to 6 map to menuList positions in order, so inserting or
                        // reordering a menu string requires renumbering these cases.
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(actx, PackageReceivedActivity.class);
                                // Only the logging item passes an extra: a "scan" flag set to
                                // true.
                                intent.putExtra("scan", true);
                                actx.startActivity(intent);
                                break;
                            case 1:
                                actx.startActivity(new Intent(actx, PackageReceivedNoTrackingActivity.class));
                                break;
                            case 2:
                                actx.startActivity(new Intent(actx, PackagePickupActivity.class));
                                break;
                            case 3:
                                // Sends reminders in place without opening a screen; only the
                                // success path is handled here, as a toast.
                                CapiRequest capiRequest = new CapiRequest(actx);
                                capiRequest.setHandler(new CapiHandler(actx) {
                                    @Override
                                    public void onDefaultSuccess(CapiResponse response) {
                                        // The outer-instance qualifier makes the text lookup go
                                        // through this resource rather than the anonymous handler.
                                        actx.showToast(PackageRes.this.getText(R.string.send_reminders_done));
                                    }
                                });
                                capiRequest.sendTo("resident_package/sendnotifications");
                                break;
                            case 4:
                                actx.startActivity(new Intent(actx, PackageListFormActivity.class));
                                break;
                            case 5:
                                actx.startActivity(new Intent(actx, PackageToBeReturnedListActivity.class));
                                break;
                            case 6:
                                actx.startActivity(new Intent(actx, PackageInventoryScanActivity.class));
                                break;
                        }
                    });
            AlertDialog alert = builder.create();

            // Applies the same one-pixel translucent grey divider as the other resource dialogs,
            // between create() and show().
            ListView listView = alert.getListView();
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContextAsCommonActivity(), R.color.trans_pale_grey)));
            listView.setDividerHeight(1);
            listView.setHeaderDividersEnabled(true);

            alert.show();
        }
    }

}
