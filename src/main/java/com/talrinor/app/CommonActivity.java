package com.talrinor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrinor.app.settings.LocalSetting;

import app.session.SettingsStore;
import app.support.AppUtils;
import app.support.CrashReporter;
import app.support.DiagnosticChecks;
import app.support.LoadingDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

import logging.Logger;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

/**
 * Base of every screen: the database, session and device settings (each opened on first use),
 * messages and dialogs, the progress dialog 1000/1001, activity-result tasks and the way home.
 */
public class CommonActivity extends Activity implements ActivityHost, ContextProvider {

    private AsyncSession session;
    private ActiveRecordBase database;
    private final ArrayList<ActivityResultTask> resultTasks = new ArrayList<>();
    private static CommonActivity foreground;

    protected SettingsStore appSettings;
    protected Bundle savedState;
    public Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        timer = new Timer(true);
        getPreferences();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleResume();
    }

    /** Marks this screen as the one in front, as each resume does. */
    public void handleResume() {
        foreground = this;
    }

    @Override
    protected void onPause() {
        if (foreground == this) {
            foreground = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    // ---- database, session, settings

    @Override
    public ActiveRecordBase getDatabase() {
        // Null when opening failed; the next call tries again.
        if (database == null) {
            try {
                database = ActiveRecordBase.open(this, AppUtils.getDatabaseName(), AppUtils.getDatabaseVersion());
            } catch (ActiveRecordException e) {
                Logger.error("DB_ERROR", "Can't open Database in CommonActivity");
                CrashReporter.reportException(e);
            }
        }
        return database;
    }

    @Override
    public AsyncSession getSession() {
        if (session == null) {
            session = new AsyncSession(this, getDatabase());
        }
        return session;
    }

    @Override
    public SettingsStore getPreferences() {
        if (appSettings == null) {
            appSettings = new SettingsStore(this, getDatabase());
        }
        return appSettings;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public CommonActivity getActivity() {
        return this;
    }

    /** The device-settings key that holds the signed-in user's own preferences. */
    public String getUserPrefKey() {
        return "user_prefs_" + getSession().getUserId();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    // ---- messages

    @Override
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(int message) {
        showToast(getString(message));
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    public void showToast(int message, int duration) {
        showToast(getString(message), duration);
    }

    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    public void showMessage(int message) {
        showMessage(getString(message));
    }

    /** A message that stays for the given toast duration. */
    public void showMessage(String message, int duration) {
        showToast(message, duration);
    }

    public void showMessage(int message, int duration) {
        showToast(getString(message), duration);
    }

    public void showSuccess(String message) {
        showMessage(message);
    }

    public void showSuccess(int message) {
        showMessage(message);
    }

    public void showError(String message) {
        showAlertDialog(message, getString(R.string.error), null);
    }

    public void showError(int message) {
        showError(getString(message));
    }

    public void showAlert(String message) {
        showAlertDialog(message, null, null);
    }

    public void showAlert(int message) {
        showAlert(getString(message));
    }

    public void showAlert(String title, String message) {
        showAlertDialog(message, title, null);
    }

    public void showAlert(String title, String message, Runnable onOk) {
        showAlertDialog(message, title, onOk);
    }

    /** An alert with one OK button; onOk (may be null) runs when it is pressed. */
    public void showAlertDialog(String message, String title, Runnable onOk) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> run(onOk))
                .show();
    }

    public void showDialog(String title, String message, Runnable onOk) {
        showAlertDialog(message, title, onOk);
    }

    public void showDialog(String title, String message, String ok, Runnable onOk, Runnable onCancel) {
        showConfirmDialog(title, message, ok, onOk, onCancel);
    }

    public void showConfirmDialog(String title, String message, String ok, Runnable onOk, Runnable onCancel) {
        showConfirmDialog(title, message, ok, getString(android.R.string.cancel), onOk, onCancel);
    }

    /** A question with two answers; each runnable may be null. */
    public void showConfirmDialog(String title, String message, String ok, String cancel, Runnable onOk, Runnable onCancel) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ok, (dialog, which) -> run(onOk))
                .setNegativeButton(cancel, (dialog, which) -> run(onCancel))
                .show();
    }

    public void showConfirmDialog(int title, int message, int ok, Runnable onOk) {
        showConfirmDialog(getString(title), getString(message), getString(ok), onOk, null);
    }

    public void showConfirmDialog(int message, Runnable onOk) {
        showConfirmDialog(null, getString(message), getString(android.R.string.ok), onOk, null);
    }

    public void showConfirmDialog(String message, Runnable onOk) {
        showConfirmDialog(null, message, getString(android.R.string.ok), onOk, null);
    }

    /** The message with one button that runs the action. */
    public void showActionDialog(String message, String action, Runnable onAction) {
        showConfirmDialog(null, message, action, onAction, null);
    }

    /** Two options for one message: the first runnable goes with option1, the second with option2. */
    public void showChoiceDialog(String message, String option1, String option2, Runnable onOption1, Runnable onOption2) {
        showConfirmDialog(null, message, option1, option2, onOption1, onOption2);
    }

    public void showChoiceDialog(String title, String message, String positive, String negative, Runnable onPositive, Runnable onNegative) {
        showConfirmDialog(title, message, positive, negative, onPositive, onNegative);
    }

    /** A cancel and two answers to one message (labels in that order), each with its runnable (may be null). */
    public void showChoiceDialog(String title, String message, String cancel, String first, String second,
                                 Runnable onFirst, Runnable onSecond, Runnable onCancel) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(first, (dialog, which) -> run(onFirst))
                .setNegativeButton(second, (dialog, which) -> run(onSecond))
                .setNeutralButton(cancel, (dialog, which) -> run(onCancel))
                .show();
    }

    private static void run(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Keeps the device's push token, which the app's push service hands out. */
    public void savePushToken(String token) {
        getPreferences().putString("push_token", token);
    }

    public String getLocalizedString(int id) {
        return getString(id);
    }

    public void setViewText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    /** Shows the text in the screen's header, or the app's name when it is null. */
    public void updateHeader(String text) {
        setViewText(R.id.header_title, text != null ? text : getString(R.string.app_name));
    }

    /** Loads the picture at url off the main thread and shows it in view. */
    public void loadImage(ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(in);
                runOnUiThread(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                Logger.error("IMAGE", "Could not load " + url);
            }
        }).start();
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    // ---- dialogs 1000 (loading) and 1001 (busy)

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 1000 || id == 1001 || id == 2000 || id == 3000) {
            return LoadingDialog.create(this);
        }
        return super.onCreateDialog(id);
    }

    public void showProgressDialog(int message) {
        showDialog(1000);
    }

    public void dismissProgressDialog() {
        removeDialog(1000);
    }

    // ---- activity results

    /** Runs task when a result for requestCode arrives. */
    public void addActivityResultTask(ActivityResultTask task, int requestCode) {
        task.requestCode = requestCode;
        resultTasks.add(task);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultTask task : new ArrayList<>(resultTasks)) {
            if (task.requestCode == requestCode) {
                resultTasks.remove(task);
                task.resultCode = resultCode;
                task.resultIntent = data;
                task.result = data == null ? null : data.getStringExtra("result");
                task.run();
            }
        }
    }

    /** Runs the action once the work already queued on the main thread is done; null runs nothing. */
    public void runOnFinish(Runnable action) {
        if (action != null) {
            runDeferred(action);
        }
    }

    /** Runs the action on the main thread after the current work. */
    public void runDeferred(Runnable action) {
        getWindow().getDecorView().post(action);
    }

    // ---- navigation

    /** The dashboard, or the password change first when the server asks for one. */
    public void goToHome() {
        Class<?> next = getSession().isPasswordResetRequired() ? ResetPasswordActivity.class : DashboardActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }

    public void redirectToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /** Asks the screen behind context, if it is one, to show fresh data. */
    public static void updateViews(Context context) {
        if (context instanceof CommonActivity) {
            CommonActivity activity = (CommonActivity) context;
            activity.runOnUiThread(activity::onRefreshRequested);
        }
    }

    public static void updateViewsWithMessage(Context context, String message) {
        updateViews(context);
        if (context instanceof CommonActivity) {
            CommonActivity activity = (CommonActivity) context;
            activity.runOnUiThread(() -> activity.showMessage(message));
        }
    }

    /** A background service got an answer: the screen in front shows fresh data. */
    public static void handleServiceResponse(Context service) {
        updateViews(foreground);
    }

    /** Site-level features apply when the device signed in to a site of its zone. */
    public boolean usesSiteFeatures() {
        return SiteHelper.isZoneChanged(this);
    }

    /** A shared (not own) device checks features on the device's site. */
    public boolean isDeviceMode() {
        return !getPreferences().isByod();
    }

    public boolean isFlashLightOn(CommonActivity activity) {
        return "1".equals(LocalSetting.getSharedSettings(activity, "flashLight"));
    }

    public boolean isOfflineMode() {
        return !DiagnosticChecks.isOnline(this);
    }

    public boolean hasCompanyProfile() {
        return getSession().hasSessionSetting("company_id");
    }

    /** Ends the screen with an OK result carrying the data. */
    public void deliverResult(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    public String getActionBarTitle() {
        return getString(R.string.app_name);
    }

    public void recreateActivity() {
        recreate();
    }

    // Hooks that screens override.

    /** Item actions changed the data the screen shows; a run-sheet fragment screen rebuilds its job list. */
    void refreshData() {
        refreshJobFragment();
    }

    public void refreshUserData() {
    }

    public void refreshScreen() {
    }

    public void onDataRefreshed() {
    }

    public void onRefresh() {
    }

    public void onReload() {
    }

    public void onAssetDownloadFinished() {
    }

    public void onFlashLightTurnedOff() {
    }

    public void showNotification(String message, String title, String type, String alarmStatus) {
    }

    public void refreshJobFragment() {
    }

    public void refreshPhoneNumberField() {
    }

    public void refreshDashboard() {
    }

    public void onRefreshRequested() {
    }
}
