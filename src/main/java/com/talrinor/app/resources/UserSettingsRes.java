/*
 * Builds the settings entry of the resource menu. When it is bound to a view, it fills two
 * parallel lists of menu entries; when it is run, it shows them in a dismissable list dialog and
 * routes a tap to the matching screen or action. bindToView must run before onRun, because onRun
 * reads the lists that bindToView rebuilds, and until then both lists are empty. A help-center
 * badge flag kept in shared preferences ties the dialog, the help-center action and updateBadge
 * together. First use raises the flag with a notification, and opening the help center or
 * dismissing the dialog clears it.
 */
package com.talrinor.app.resources;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationCompat;

import com.talrinor.app.CameraSettingActivity;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.DiagnosticActivity;
import com.talrinor.app.GuardTracker;
import com.talrinor.app.LocalSettingsActivity;
import com.talrinor.app.R;
import com.talrinor.app.SessionSettingsActivity;
import com.talrinor.app.SettingPasswordActivity;
import com.talrinor.app.SettingPinActivity;
import com.talrinor.app.StorageSettingsActivity;
import com.talrinor.app.SystemActivity;
import com.talrinor.app.WebViewActivity;
import com.talrinor.app.barcode.BarcodeSettingsActivity;
import com.talrinor.app.models.ResourceIntent;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import app.ui.DialogHelper;

public class UserSettingsRes extends ResourceIntent {
    /**
     * Log tag for every Logger call in this class.
     */
    private String TAG = "UserSettingsRes";
    /**
     * Id passed to addNotification when the help-center badge is first raised.
     */
    private int notificationCode = 1931;
    /**
     * Shared-preferences key for the help-center badge. If the key is absent, the flag has never
     * been set; true shows the badge; false hides it and clears notifications.
     */
    public static final String SHOW_HELP_CENTER_BADGE = "SHOW_HELP_CENTER_BADGE";
    public static final String USE_IN_APP_CAMERA = "USE_IN_APP_CAMERA";

    /**
     * Entries the settings dialog can dispatch on; each carries the string resource used as its
     * label.
     */
    public enum MenuItemType {
        HELP_CENTER_ITEM(R.string.help_center_menu_item),
        CHANGE_PIN_ITEM(R.string.change_pin),
        CHANGE_PASSWORD_ITEM(R.string.change_password),
        RELOAD_SETTINGS_ITEM(R.string.reload_settings_menu_item),
        CAMERA_SETTING(R.string.camera_setting),
        SYNC_STATUS_ITEM(R.string.server_sync_status),
        SYSTEM_DIAGNOSTICS_ITEM(R.string.system_diagnostics),
        SESSION_SETTINGS_ITEM(R.string.session_settings),
        BARCODE_SCANNER_SETTINGS_ITEM(R.string.barcode_scanner_settings),
        LOCAL_SETTINGS_SETTINGS_ITEM(R.string.local_settings),
        STORAGE_SETTINGS_ITEM(R.string.storage_settings);

        private int resourceId;
        MenuItemType(int inputResourceId) {
            resourceId = inputResourceId;
        }
        @Override
        public String toString(){
            // The label is resolved from the application context on each call, so it is read from
            // resources when the list is built, not when the enum is loaded.
            return GuardTracker.getAppContext().getString(resourceId);
        }
    }

    /**
     * A parallel set of labels built from the test_ string resources. bindToView adds one of these
     * for every MenuItemType it adds, at the same position.
     */
    public enum TestMenuItemType {
        TEST_HELP_CENTER_ITEM(R.string.test_help_center_menu_item),
        TEST_CHANGE_PIN_ITEM(R.string.test_change_pin),
        TEST_CHANGE_PASSWORD_ITEM(R.string.test_change_password),
        TEST_RELOAD_SETTINGS_ITEM(R.string.test_reload_settings_menu_item),
        TEST_CAMERA_SETTING(R.string.test_camera_setting),
        TEST_SYNC_STATUS_ITEM(R.string.test_server_sync_status),
        TEST_SYSTEM_DIAGNOSTICS_ITEM(R.string.test_system_diagnostics),
        TEST_SESSION_SETTINGS_ITEM(R.string.test_session_settings),
        TEST_BARCODE_SCANNER_SETTINGS_ITEM(R.string.test_barcode_scanner_settings),
        TEST_LOCAL_SETTINGS_SETTINGS_ITEM(R.string.test_local_settings),
        TEST_STORAGE_SETTINGS_ITEM(R.string.test_storage_settings);

        private int resourceId;
        TestMenuItemType(int inputResourceId) {
            resourceId = inputResourceId;
        }
        @Override
        public String toString(){
            return GuardTracker.getAppContext().getString(resourceId);
        }
    }

    @Override
    protected boolean hasAccessInBYOD() {
        return true;
    }

    @Override
    protected boolean hasAccessPrivacyPolicy() {
        return true;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_settings_black_48dp;
    }

    @Override
    public int getLabel() {
        return R.string.lbl_settings;
    }

    @Override
    public Class getResourceClass() {
        return getClass();
    }

    @Override
    public String getTag() {
        return "Setting";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.desc_settings_res).toString();
    }

    /**
     * Menu items to populate the dropdown list
     */
    private List<MenuItemType> itemSettingsTypes = new ArrayList<>();

    /**
     * Kept at the same length and order as itemSettingsTypes, so position i names the same entry
     * in both lists.
     */
    private List<TestMenuItemType> testItemSettingsTypes = new ArrayList<>();

    /**
     * Turns the entries into dialog labels at the same positions. indexOf finds each entry's first
     * position, which works because bindToView adds each value at most once: for example, a list
     * of HELP_CENTER_ITEM and CHANGE_PIN_ITEM gives labels at indices 0 and 1.
     */
    private CharSequence[] getMenuItemList(List<MenuItemType> itemSettings){
        CharSequence[] menuItemList = new CharSequence[itemSettings.size()];
        for(MenuItemType i: itemSettings){
            menuItemList[itemSettings.indexOf(i)] = i.toString();
        }
        return menuItemList;
    }

    /**
     * Same mapping for the test labels, under the same rule that no value appears twice.
     */
    private CharSequence[] getTestMenuItemList(List<TestMenuItemType> testItemSettings){
        CharSequence[] testMenuItemList = new CharSequence[testItemSettings.size()];
        for(TestMenuItemType i: testItemSettings){
            testMenuItemList[testItemSettings.indexOf(i)] = i.toString();
        }
        return testMenuItemList;
    }

    @Override
    public void onRun() {
        // Both arrays are built from the lists as they stand now; if bindToView has not run yet,
        // they are empty.
        CharSequence[] menuItemList = getMenuItemList(itemSettingsTypes);
        CharSequence[] testMenuItemList = getTestMenuItemList(testItemSettingsTypes);
        // Nothing is shown while the activity is finishing, so the dialog is never attached to an
        // activity that is being torn down.
        if (!getContextAsCommonActivity().isFinishing()) {
            // The tapped position indexes itemSettingsTypes directly, so the dialog rows must
            // follow that list's order. With a SAML login, for example, position 2 is
            // RELOAD_SETTINGS_ITEM because CHANGE_PASSWORD_ITEM was left out.
            final android.content.DialogInterface.OnClickListener mItemListener = (dialog, item) -> {
                switch (itemSettingsTypes.get(item)) {
                    case HELP_CENTER_ITEM:
                        showHelpCenter();
                        break;
                    case CHANGE_PIN_ITEM:
                        // The host context is cast to Context so it can build an explicit intent
                        // for each settings screen.
                        Intent i1 = new Intent((Context) getContext(), SettingPinActivity.class);
                        getContext().startActivity(i1);
                        break;
                    case CHANGE_PASSWORD_ITEM:
                        Intent i2 = new Intent((Context) getContext(), SettingPasswordActivity.class);
                        getContext().startActivity(i2);
                        break;
                    case RELOAD_SETTINGS_ITEM:
                        // Reload opens no screen; it hands the stored preferences and the context
                        // to clearInstall, which decides what happens next.
                        getContext().getPreferences().clearInstall(getContext());
                        break;
                    case SYNC_STATUS_ITEM:
                        getContext().startActivity(new Intent((Context) getContext(), SystemActivity.class));
                        break;
                    case SYSTEM_DIAGNOSTICS_ITEM:
                        getContext().startActivity(new Intent((Context) getContext(), DiagnosticActivity.class));
                        break;
                    case SESSION_SETTINGS_ITEM:
                        Intent intent = new Intent((Context) getContext(), SessionSettingsActivity.class);
                        getContext().startActivity(intent);
                        break;
                    case BARCODE_SCANNER_SETTINGS_ITEM:
                        Intent barcodeSettingsIntent = new Intent((Context) getContext(), BarcodeSettingsActivity.class);
                        getContext().startActivity(barcodeSettingsIntent);
                        break;
                    case LOCAL_SETTINGS_SETTINGS_ITEM:
                        Intent localSettingsIntent = new Intent((Context) getContext(), LocalSettingsActivity.class);
                        getContext().startActivity(localSettingsIntent);
                        break;
                    case CAMERA_SETTING:
                        Intent cameraSettingIntent = new Intent((Context) getContext(), CameraSettingActivity.class);
                        getContext().startActivity(cameraSettingIntent);
                        break;
                    case STORAGE_SETTINGS_ITEM:
                        Intent storageSettingsIntent = new Intent((Context) getContext(), StorageSettingsActivity.class);
                        getContext().startActivity(storageSettingsIntent);
                        break;
                    default:
                        Logger.error(TAG, "onItemClick: error = menu item unknown");
                        break;
                }
            };
            // Runs on every dismissal of the dialog. It clears the help-center flag before
            // recomputing the badge, so updateBadge takes its hide-and-clear branch.
            DialogInterface.OnDismissListener mDismissListener = dialog -> {
                // Clearing badges
                preferences.edit().putBoolean(SHOW_HELP_CENTER_BADGE, false).apply();
                updateBadge();
            };

            // The visible labels and the test labels are passed side by side, together with the
            // tap and dismiss listeners.
            DialogHelper.showListDismissable(getContextAsCommonActivity(), getContextAsCommonActivity().getString(R.string.lbl_settings), menuItemList, testMenuItemList, mItemListener, mDismissListener);
        }

    }

    /**
     * Reflects the help-center flag in the badge, but only once bindToView has put
     * HELP_CENTER_ITEM into the list; before that it does nothing.
     */
    @Override
    protected void updateBadge() {

        if(itemSettingsTypes.contains(MenuItemType.HELP_CENTER_ITEM)) {
            // First launch or preference is not in shared prefs yet
            if (!preferences.contains(SHOW_HELP_CENTER_BADGE)) {
                // The timestamp argument is the current epoch time in whole seconds, narrowed to
                // int.
                addNotification(getString(R.string.settings_notification), notificationCode, NotificationCompat.PRIORITY_DEFAULT, 1, (int) (System.currentTimeMillis() / 1000), 1);
                showBadge();
                setBadgeCount(1);
                // Stores true so later calls take the else branch and show the badge from the
                // saved value instead of posting another notification.
                preferences.edit().putBoolean(SHOW_HELP_CENTER_BADGE, true).apply();
            } else { // Update badge from SharedPrefs value
                if (preferences.getBoolean(SHOW_HELP_CENTER_BADGE, false)) {
                    showBadge();
                    setBadgeCount(1);
                } else {
                    // A false flag hides the badge, sets its count to zero and clears
                    // notifications.
                    hideBadge();
                    setBadgeCount(0);
                    clearNotifications();
                }
            }
        }
    }

    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        return null;
    }

    @Override
    public void bindToView(View view) {
        // Read once per bind. A value of "saml" removes the password-change and local-settings
        // entries, while null or any other value keeps them.
        String login_procedure = getContextAsCommonActivity().getPreferences().getString("login_procedure");
        // Both lists are cleared first so repeated binds rebuild them instead of appending
        // duplicates, which would also break the indexOf mapping in getMenuItemList.
        itemSettingsTypes.clear();
        testItemSettingsTypes.clear();
        itemSettingsTypes.add(MenuItemType.HELP_CENTER_ITEM);
        testItemSettingsTypes.add(TestMenuItemType.TEST_HELP_CENTER_ITEM);
        itemSettingsTypes.add(MenuItemType.CHANGE_PIN_ITEM);
        testItemSettingsTypes.add(TestMenuItemType.TEST_CHANGE_PIN_ITEM);
        // Password change needs both a non-SAML login and the employee/password/me permission. A
        // SAML login gives 9 entries, a non-SAML login without the permission gives 10, and a
        // non-SAML login with it gives 11.
        if (((login_procedure == null) || (!login_procedure.equals("saml"))) &&
            getAsyncSession().hasPermission("employee/password/me")) {
            itemSettingsTypes.add(MenuItemType.CHANGE_PASSWORD_ITEM);
            testItemSettingsTypes.add(TestMenuItemType.TEST_CHANGE_PASSWORD_ITEM);
        }
        itemSettingsTypes.add(MenuItemType.RELOAD_SETTINGS_ITEM);
        testItemSettingsTypes.add(TestMenuItemType.TEST_RELOAD_SETTINGS_ITEM);

        itemSettingsTypes.add(MenuItemType.CAMERA_SETTING);
        testItemSettingsTypes.add(TestMenuItemType.TEST_CAMERA_SETTING);
        itemSettingsTypes.add(MenuItemType.SYNC_STATUS_ITEM);
        testItemSettingsTypes.add(TestMenuItemType.TEST_SYNC_STATUS_ITEM);
        itemSettingsTypes.add(MenuItemType.SYSTEM_DIAGNOSTICS_ITEM);
        testItemSettingsTypes.add(TestMenuItemType.TEST_SYSTEM_DIAGNOSTICS_ITEM);
        itemSettingsTypes.add(MenuItemType.SESSION_SETTINGS_ITEM);
        testItemSettingsTypes.add(TestMenuItemType.TEST_SESSION_SETTINGS_ITEM);
        itemSettingsTypes.add(MenuItemType.BARCODE_SCANNER_SETTINGS_ITEM);
        testItemSettingsTypes.add(TestMenuItemType.TEST_BARCODE_SCANNER_SETTINGS_ITEM);
        if ((login_procedure == null) || (!login_procedure.equals("saml"))) {
            itemSettingsTypes.add(MenuItemType.LOCAL_SETTINGS_SETTINGS_ITEM);
            testItemSettingsTypes.add(TestMenuItemType.TEST_LOCAL_SETTINGS_SETTINGS_ITEM);
        }
        itemSettingsTypes.add(MenuItemType.STORAGE_SETTINGS_ITEM);
        testItemSettingsTypes.add(TestMenuItemType.TEST_STORAGE_SETTINGS_ITEM);

        // The base binding runs only after both lists are complete.
        super.bindToView(view);
    }

    /**
     * Clears the badge flag and refreshes the badge before any page is launched.
     */
    private void showHelpCenter() {
        Logger.debug(TAG, "showHelpCenter");

        // Clearing badge
        preferences.edit().putBoolean(SHOW_HELP_CENTER_BADGE, false).apply();
        updateBadge();

        // Tries a Custom Tab first. If no installed app can handle it, launchUrl throws
        // ActivityNotFoundException, and the same address is opened in WebViewActivity with the
        // help-center label as its title.
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl((Context) getContext(), Uri.parse("https://help.example/hc/en-us"));
        } catch (ActivityNotFoundException e) {
            Logger.debug(TAG, "showHelpCenter: there is no browser that supports Chrome Custom Tabs installed, using webViewActivity as fallback");
            Intent i = new Intent((Context) getContext(), WebViewActivity.class);
            i.putExtra("url", "https://help.example/hc/en-us");
            i.putExtra("title", getString(R.string.help_center_menu_item));
            getContext().startActivity(i);
        }
    }

}
