/*
 * Drives the main dashboard screen. On creation it sends device and user details to the crash
 * reporter, and with an API token it registers for push tokens and may start a queue-optimizing
 * service task; without one it redirects to login. After the layout is built once,
 * refreshDashboard runs on every resume and refresh request: it rebuilds the resource icon grid,
 * keeps the time-clock resource in a field, then updates each status card from session settings,
 * preferences and the local database. The shift windows that punch clicks read are set by
 * showNextShift from the cached shift-status payload. The clock and break labels tick on the
 * activity's shared timer through their own TimerTask fields, and each refresh cancels a field's
 * previous task before scheduling a new one.
 */
package com.talrinor.app;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talrinor.app.fragmentdesign.sitetasksfragment.SiteTaskHelper;
import com.talrinor.app.fragmentdesign.sitetasksfragment.SiteTasksFragmentActivity;
import com.talrinor.app.models.CheckpointTourModel;
import com.talrinor.app.models.CheckpointTourSessionLogModel;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.models.ResourceIntent;
import com.talrinor.app.models.UploadQueueItem;
import com.talrinor.app.receiverservice.ReceiverUpdaterService;
import com.talrinor.app.resources.MessageBoardRes;
import com.talrinor.app.resources.TimeClockRes;
import com.talrinor.app.settings.LocalSetting;
import com.talrinor.app.util.AppUtils;
import com.talrinor.app.util.MultiSwipeRefreshLayout;

import logging.Logger;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

import receiverservice.ReceiverServiceStarter;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.ActivityResolver;
import app.support.CrashReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TimerTask;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;

import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends CommonActivity implements MessageBoardRes.MessageReceiver {
    /**
     * Cards bound once in bindViews. The shiftCard field is the clockContainer view;
     * updateShiftCard and refreshShiftStatus use a local variable of the same name bound to a
     * different view, shiftContainer.
     */
    private LinearLayout shiftCard, runsheetCard, runsheetStartCard, breakCard, checkpointTourCard, siteTaskCard;
    /**
     * Set by showNextShift from the cached next_shift payload, in the shift's own time zone, and
     * read by onPunchButtonClick; both stay null until showNextShift has handled a payload with a
     * next shift.
     */
    private DateTime shiftStartWindow, shiftEndWindow;
    private View notificationBanner;
    /**
     * Holds the resources with access from the latest buildResourceGrid, in grid order. It is
     * cleared and refilled on each rebuild, and notifyResourcesReady and findResourceByTag scan
     * it.
     */
    private ArrayList<ResourceIntent> resourceIntents = null;
    /**
     * Resource classes, loaded on first use by getResourceClasses and reused for every later grid
     * rebuild.
     */
    private ArrayList<Class> resourceClasses = null;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    /**
     * The last TimeClockRes created by buildResourceGrid. It is stored before the access check, so
     * it is set even when that resource gets no icon.
     */
    private ResourceIntent timeClockResource = null;
    /**
     * Current repeating tasks on the shared timer. They are kept so a refresh can cancel the old
     * task before scheduling a new one; otherwise each refresh would add another per-second
     * update.
     */
    private TimerTask breakTimerTask = null;
    private TimerTask clockTimerTask = null;
    /**
     * One helper for the activity's lifetime, created in the constructor and used by
     * updateSiteTaskCard for the current site task and its countdown.
     */
    SiteTaskHelper siteTaskHelper;

    public DashboardActivity() {
        siteTaskHelper = new SiteTaskHelper(getActivity());
    }

    /**
     * The content view must be set before bindViews and the header can look up views.
     * resourceIntents is created here, so refreshDashboard, which fills it, may only run after
     * this method.
     */
    public void initializeLayout() {
        setContentView(R.layout.activity_main_r3);
        bindViews();
        setupSwipeRefresh();
        loadUserHeader();
        resourceIntents = new ArrayList<ResourceIntent>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the try so updateNotificationBadge can read these preferences even when
        // the session steps below throw.
        notificationPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        try {
            Logger.info("DASH", "ON_CREATE");
            // Resets the "isFCMAvailable" shared setting to "false" on every creation of the
            // dashboard.
            LocalSetting.setSharedSettings(getApplicationContext(),"isFCMAvailable","false");
            reportDeviceInfo();
            if (getSession().hasApiToken()) {
                registerPushToken();
                // The optimize-queue task starts only when "isQueueOptimized" is missing or
                // exactly "false"; any other stored value skips it.
                String queueResult = LocalSetting.getSharedSettings(GuardTracker.getAppContext(),"isQueueOptimized");
                if(queueResult==null || queueResult.equals("false")) {
                    Intent intentToStartup = new Intent(this, ReceiverUpdaterService.class);
                    intentToStartup.putExtra("what", "service_task");
                    Bundle bundle = new Bundle();
                    // The attached bundle is empty, so only the "what" and "task" string extras
                    // reach ReceiverUpdaterService.
                    intentToStartup.putExtras(bundle);
                    intentToStartup.putExtra("task", "OptimizeQueue");
                    ReceiverServiceStarter.startReceiverService(getActivity(),intentToStartup);
                }
            } else {
                // Without an API token the user is sent to login; the layout below is still built
                // because initializeLayout runs outside the try.
                redirectToLogin();
            }
        } catch (Exception e) {
            // Any exception from reporting, token setup or service start is printed, and creation
            // goes on to build the layout.
            e.printStackTrace();
        }

        initializeLayout();
        // The overlay check runs after the layout so its dialog opens over the built dashboard.
        checkOverlayPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the token receiver added in registerPushToken, so later token broadcasts no
        // longer reach this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newTokenReceiver);
        // Cancelling the shared timer also discards the clock and break tasks scheduled on it.
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("DASH","ON_RESUME");
        // Refreshing on each resume makes the cards reflect changes made in other screens, such as
        // a punch, a break or a finished tour.
        refreshDashboard();
        // The grace clock-out alarm opens the dashboard with this action: ask once to punch out.
        if (TimeClockRes.FORCE_CLOCK_OUT_ACTION.equals(getIntent().getAction()) && getSession().isForceClockOut()) {
            // Clearing the action stops a later resume with the same intent from opening the
            // forced punch-out dialog again.
            getIntent().setAction(null);
            ((TimeClockRes) timeClockResource).showForcedPunchOutDialog();
        }
    }

    /**
     * Opens the system overlay-permission screen for this package. If no activity handles that
     * screen, it shows the rationale text and reports the error instead.
     */
    private void openOverlaySettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage(R.string.overlay_permission_rationale);
            CrashReporter.report(e);
        }
    }

    /**
     * Used as the second action of the overlay-permission choice dialog, so that choice only
     * closes it.
     */
    private static void noOp() {
    }

    private void onNotificationsClick(View view) {
        openNotifications();
    }

    /**
     * Handles clicks on the clockContainer card. It refuses while a checkpoint tour session with a
     * tour is open or while "device_site_task_time" holds a non-empty value; otherwise it asks for
     * confirmation and then signs out of the site.
     */
    private void onDeviceSiteTaskClick(View view) {
        CheckpointTourSessionModel idSession = CheckpointTourSessionModel.getOpenedSession(getActivity());
        if (idSession != null && idSession.getTour() != null) {
            showToast(getString(R.string.checkpoint_session_running));
            return;
        }
        String isTaskFinished = LocalSetting.getSharedSettings(this, "device_site_task_time");
        if (isTaskFinished != null && !isTaskFinished.isEmpty()) {
            showToast(getString(R.string.device_sitetask_exist));
            return;
        }
        showConfirmDialog(getString(R.string.unassign_ask), new Runnable() {
            @Override
            public void run() {
                // The static flag is set to false before signOut is called with this activity.
                SiteHelper.finishWhenDone = false;
                SiteHelper.signOut(DashboardActivity.this);
            }
        });
    }

    /**
     * Opens the site-tasks screen with "is_banner" set to true.
     */
    private void onSiteTasksClick(View view) {
        Intent intent = new Intent(getContext(), SiteTasksFragmentActivity.class);
        intent.putExtra("is_banner",true);
        getContext().startActivity(intent);
    }

    private void openNotifications() {
        Intent intent = new Intent(this, NotificationListActivity.class);
        startActivity(intent);
    }

    /**
     * The runsheet id is read asynchronously, with null as the default. The intent is final so the
     * callback can fill it, and the job list opens only when the callback delivers the value.
     */
    private void openRunsheet(View view) {
        final Intent intent = new Intent(getContext(), ActivityResolver.getRunsheetJobListClass());

        getSession().getAsyncSessionSetting("STARTED_RUNSHEET_ID", null, new AsyncSession.StringCallback() {
            @Override
            public void onValue(String runsheetId) {
                intent.putExtra("runsheet_id",runsheetId);
                intent.putExtra("is_initial", false);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Does nothing until a grid rebuild has set timeClockResource.
     */
    private void onBreakClick(View view) {
        if (timeClockResource != null) {
            ((TimeClockRes) timeClockResource).showOnBreakDialog();
        }
    }

    /**
     * Passes the open session's id as a string under "idsession". If the session closed in the
     * meantime, it refreshes the dashboard instead, which hides this card.
     */
    private void onCheckpointTourClick(View view) {
        Intent intent = new Intent(DashboardActivity.this, ActivityResolver.getCheckpointPanelClass());
        Bundle bundle = new Bundle();
        CheckpointTourSessionModel sessionCheckpoint = CheckpointTourSessionModel.getOpenedSession(this);
        if (sessionCheckpoint != null) {
            bundle.putString("idsession", "" + sessionCheckpoint.getID());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            refreshDashboard();
        }
    }

    /**
     * The instanceof test also rejects null, so this does nothing before the grid has been built.
     */
    public void setUpGraceClockOutReminder() {
        Logger.debug("DashboardActivity", "setUpGraceClockOutReminder:");
        if (timeClockResource instanceof TimeClockRes) {
            ((TimeClockRes) timeClockResource).setUpGraceClockOutReminder();
        }
    }

    /**
     * Same guard as the reminder setup: it forwards only when a TimeClockRes exists.
     */
    public void snoozeGraceClockOutReminder() {
        Logger.debug("DashboardActivity", "snoozeGraceClockOutReminder:");
        if (timeClockResource instanceof TimeClockRes) {
            ((TimeClockRes) timeClockResource).snoozeGraceClockOutReminder();
        }
    }

    /**
     * Gathers user name, API token, installation code, base URL, user id and phone number for the
     * crash reporter's user context.
     */
    public void reportDeviceInfo() {
        String userName = getSession().getSetting("user_name");
        String apiToken = getSession().getSetting("api_token");
        String instCode = app.support.AppUtils.getInstallationCode(getContext());
        String apiHost = app.support.AppUtils.getBaseUrl(DashboardActivity.this);
        String userId = getSession().getUserId();
        String phoneNumber = app.support.AppUtils.getPhoneNumber(DashboardActivity.this);
        // A missing phone number is sent as an empty string. The build number and version name are
        // fixed literals.
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        CrashReporter.setUserContext(userName, userId, apiToken, instCode, apiHost, phoneNumber, String.valueOf(51302900), "5.13.29");
    }


    /**
     * Swipe-to-refresh callback. It looks up the shiftContainer card and punch button again and
     * requests a fresh shift status from the server.
     */
    private void refreshShiftStatus() {
        LinearLayout shiftCard = findViewById(R.id.shiftContainer);
        Button shiftPunchButton = findViewById(R.id.shiftPunchButton);
        fetchShiftStatus(shiftPunchButton, shiftCard);
    }

    /**
     * Runs as the confirmed action of the punch-out dialog in onPunchButtonClick.
     */
    private static void punchOutSilently(TimeClockRes timeClock) {
        timeClock.punchOut(false, false);
    }

    /**
     * Acts only when the resource tagged "TimeClock" has the class simple name "TimeClockRes". The
     * checks run in order: before the start window shows a toast; clocked in or paused asks to
     * punch out; past the end window refetches the status; otherwise it punches in. Example: a
     * start_time_minimum of 08:45 and a click at 08:30 gives only the toast.
     */
    private void onPunchButtonClick(Button shiftPunchButton, LinearLayout shiftCard, View view) {
        if (findResourceByTag("TimeClock").getResourceClass().getSimpleName().equals("TimeClockRes")) {
            try {
                View resourceBindedView = findResourceByTag("TimeClock").getBindedView();
                // A new instance is created and bound to the grid resource's view, rather than
                // reusing timeClockResource.
                TimeClockRes timeClockRes = (TimeClockRes) findResourceByTag("TimeClock").getResourceClass().newInstance();
                timeClockRes.setContext(getActivity());
                timeClockRes.bindToView(resourceBindedView);

                if (shiftStartWindow.isAfterNow()) {
                    getActivity().showToast("Too early to clocked in");
                } else if (getSession().isTimeclockOn() || getSession().isPaused()) {
                    Logger.error("Class Name", findResourceByTag("TimeClock").getResourceClass().getName());
                    getActivity().showConfirmDialog(R.string.want_to_punch_out, () -> punchOutSilently(timeClockRes));
                } else if (shiftEndWindow.isBeforeNow()) {
                    fetchShiftStatus(shiftPunchButton, shiftCard);
                } else {
                    Logger.error("Class Name", findResourceByTag("TimeClock").getResourceClass().getName());
                    timeClockRes.punchIn();
                }
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void openSystemSettings(View view) {
        Intent systemIntent = new Intent(this, SystemActivity.class);
        startActivity(systemIntent);
    }

    @Override
    public void onRefreshRequested() {
        refreshDashboard();
    }

    /**
     * Fills the header with the version name from package info, the user name and the picture. If
     * loading the picture throws, a default person icon is shown instead.
     */
    private void loadUserHeader() {
        String userName = getSession().getSettingOr("user_name", null);
        String userPicture = getSession().getSettingOr("user_picture", null);
        String appVersion = "";
        try {
            String versionName = getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            appVersion = "Version "+versionName;
            TextView version = this.findViewById(R.id.dashboard_app_version);
            version.setText(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView userNameView = findViewById(R.id.emp_name_view);
        ImageView userPictureView = findViewById(R.id.emp_img_view);
        userNameView.setText(userName);
        try {
            loadImage(userPictureView, userPicture);
        } catch (Exception e) {
            e.printStackTrace();
            userPictureView.setImageResource(R.drawable.ic_person_solid_24px);
        }
        // The encryption status label is shown only when the setting stored under the
        // encrypted-database key equals "true".
        if(LocalSetting.getSharedSettings(getContext(),app.support.AppUtils.getDatabaseEncryptedKey())!=null && LocalSetting.getSharedSettings(getContext(),app.support.AppUtils.getDatabaseEncryptedKey()).equals("true")) {
            TextView sqlCipherStatus = this.findViewById(R.id.dashboard_sqlcipher);
            sqlCipherStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Default shared preferences, set in onCreate. Their keys that start with
     * ResourceIntent.NOTIFICATION_PREFIX hold unread counts that updateNotificationBadge adds up.
     */
    public SharedPreferences notificationPreferences;

    @Override
    public void refreshDashboard() {
        buildResourceGrid();
        notifyResourcesReady(savedState);
        updateShiftCard();
        updateSiteLabel();
        updateNotificationBadge();
        updateUploadQueueBanner();
        updateClockCard();
        updateRunsheetCard();
        updateCheckpointTourCard();
        updateBreakStatus();
        updateSiteTaskCard();
        // The grace clock-out reminder is set up again on each refresh while the session flag says
        // it is set.
        if(getSession().isGraceClockOutReminderSet()) {
            ((TimeClockRes) timeClockResource).setUpGraceClockOutReminder();
        }
    }

    /**
     * Notifies the available resources that the activity is ready
     */
    private void notifyResourcesReady(Bundle activityBundle) {
        // resourceIntents only holds resources with access, so the feature check decides which of
        // them get the ready call with the saved bundle.
        for (int i = 0; i < this.resourceIntents.size(); i++) {
            ResourceIntent ri = this.resourceIntents.get(i);
            if (ri.hasFeature() && ri.hasAccess()) {
                ri.onActivityReady(activityBundle);
            }
        }
    }

    /**
     * Finds a loaded resource by its tag
     *
     * @param tag String
     * @return ResourceIntent, or null when none matches
     */
    private ResourceIntent findResourceByTag(String tag) {
        // Returns the first resource whose tag equals the given one. getTag is called on each
        // entry, so every loaded resource needs a non-null tag.
        for (int i = 0; i < this.resourceIntents.size(); i++) {
            if (this.resourceIntents.get(i).getTag().equals(tag)) {
                return this.resourceIntents.get(i);
            }
        }
        return null;
    }

    /** A token the push service renews later arrives as its local broadcast, and is kept too. */
    private final BroadcastReceiver newTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The new token arrives under the "registration_id" extra and is saved through
            // savePushToken.
            savePushToken(intent.getStringExtra("registration_id"));
        }
    };

    /**
     * The receiver is registered first so later token broadcasts are caught, then the current
     * token is requested asynchronously. Only a successful result is saved; a failed task is
     * ignored.
     */
    private void registerPushToken() {
        LocalBroadcastManager.getInstance(this).registerReceiver(newTokenReceiver, new IntentFilter("com.talrinor.app.FCM_NEW_TOKEN"));
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            String token = task.getResult();
                            savePushToken(token);
                        }
                    }
                });
    }

    /**
     * Updates the break timer label
     */
    private void updateBreakTimer(ActivityHost context) {

        // A null difference leaves the label showing its previous text.
        String breakTimer = ((TimeClockRes) timeClockResource).getBreakTimeDiff(context);
        if (breakTimer == null) {
            return;
        }
        TextView clockView = findViewById(R.id.break_clock_label);
        // The label reads: time label, elapsed break text, start label, then the break start time.
        clockView.setText(getText(R.string.date_time_label) + " " + breakTimer + " " + getText(R.string.start_time) + ": " + TimeClockRes.getBreakStartTime(this));
    }

    /**
     * Counts a checkpoint as done when at least one log row matches its id and the session id,
     * with one query per checkpoint. Example: five ids with logs for two gives "2/5", "3" followed
     * by the remaining text, and a bar at 2 of 5. An empty list hides the remaining label. An
     * exception is printed and leaves the views partly updated.
     */
    private void showCheckpointProgress(JSONArray checkpointList, long idsession) {
        try {
            int total = checkpointList.length(), completedCount = 0;
            for (int i = 0; i < checkpointList.length(); i++) {
                DbLogger logger = new DbLogger();
                logger.addCondition("idcheckpoint=" + checkpointList.getString(i));
                logger.addCondition("idsession=" + idsession);
                CheckpointTourSessionLogModel checkpointTourSession = getDatabase().findOne(CheckpointTourSessionLogModel.class, logger);
                if (checkpointTourSession != null) {
                    completedCount++;
                }
            }
            ProgressBar progressBar = findViewById(R.id.progressBar);
            TextView progressLabel = findViewById(R.id.progressLabel);
            progressBar.setMax(total);
            progressLabel.setText(completedCount + "/" + total);
            if (total == 0) {
                findViewById(R.id.checkpointCompleteLabel).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.checkpointCompleteLabel)).setText((total - completedCount) + " " + getString(R.string.checkpoints_remaining));
                progressBar.setProgress(completedCount);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void setupSwipeRefresh() {
        // Swipe refresh is wired only in BYOD mode. Otherwise the field stays null, which is why
        // showNextShift checks it before stopping the spinner.
        if (getPreferences().isByod()) {
            swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setSwipeableChildren(R.id.scrollView);
            swipeRefreshLayout.setOnRefreshListener(() -> refreshShiftStatus());
        }
    }

    /**
     * While the zone time is null the label is left unchanged; otherwise it shows the zone time
     * and the zone date.
     */
    private void updateClock() {
        String zoneChangedTime = SiteHelper.getZoneChangedTime(this);
        if (zoneChangedTime == null) {
            return;
        }
        TextView clockView = findViewById(R.id.clock_label);
        clockView.setText(getText(R.string.date_time_label) + " " + zoneChangedTime + "  " + getText(R.string.date_label) + " " + SiteHelper.getZoneChangedDateTime(this));
    }

    /**
     * Only for BYOD. With no cached payload time it fetches the shift status; otherwise it fetches
     * or shows the cached status depending on the age of the cache.
     */
    private void updateShiftCard() {
        if (getPreferences().isByod()) {
            LinearLayout shiftCard = findViewById(R.id.shiftContainer);
            Button shiftPunchButton = findViewById(R.id.shiftPunchButton);
            shiftCard.setVisibility(View.VISIBLE);
            if(getPreferences().getString("EmployeeShiftStatus_payload_time")==null) {
                fetchShiftStatus(shiftPunchButton, shiftCard);
            } else {
                // Reload the shift status once the cached one is an hour old
                Long payloadEmployeeShitTime = Long.parseLong(getPreferences().getString("EmployeeShiftStatus_payload_time"));
                // Integer division by 3600 turns elapsed seconds into whole hours. Example: cached
                // at 1000 and now 4599 gives 3599/3600 = 0, so the cache is shown; at 4600 it
                // gives 1, so the status is fetched.
                if((Long.valueOf(app.support.AppUtils.getCurrentUnixTime()) - payloadEmployeeShitTime)/3600 > 0) {
                    fetchShiftStatus(shiftPunchButton, shiftCard);
                } else {
                    showNextShift(shiftPunchButton, shiftCard);
                }
            }
            // The listener is set again on each refresh and replaces the previous one, capturing
            // the current button and card.
            shiftPunchButton.setOnClickListener(view -> onPunchButtonClick(shiftPunchButton, shiftCard, view));
        }
    }

    /**
     * Starts the checkpoint tour linked to the current runsheet item. This happens only when the
     * "runsheet_job_tour" feature is absent, the item has a checkpoint_tour_id that is not the
     * text "null", no tour session is open and status_id is 2.
     */
    private void checkRunsheetTour(RunsheetHelper rsh, JSONObject currItem) {
        try {
            if (!getSession().hasFeature("runsheet_job_tour") && currItem != null && currItem.has("checkpoint_tour_id") && !currItem.getString("checkpoint_tour_id").equals("null") && CheckpointTourSessionModel.getOpenedSession(this) == null && Integer.parseInt(currItem.getString("status_id")) == 2) {
                rsh.startCheckpointTour(currItem, new RunsheetHelper.SavedIdCallback() {
                    @Override
                    public void onSaved(final long savedId) {
                        // Stores the setting "feature_runsheet_job_tour" as "true" once the
                        // session has been saved.
                        getSession().putSetting("feature_runsheet_job_tour", "true");
                        try {
                            // The dialog shows the tour description. Its action opens the
                            // checkpoint panel with the saved session id under "idsession".
                            showActionDialog(getString(R.string.checkpoint_tour_description) + ": " + currItem.getString("checkpoint_tour_description"), getString(R.string.start_tour), new Runnable() {
                                @Override
                                public void run() {
                                    showProgressDialog(R.string.reloading_site_tour);
                                    Intent intent = new Intent(DashboardActivity.this, ActivityResolver.getCheckpointPanelClass());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("idsession", "" + savedId);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        } catch (JSONException e) {
                            CrashReporter.report(e);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            CrashReporter.report(e);
        }
    }


    /**
     * Shows the break card only when "timeclock_status" is "PAUSED"; any other status or a missing
     * one hides it.
     */
    private void updateBreakStatus() {
        final TextView breakTimerTextView = findViewById(R.id.breakTimerTextView);
        String employeeClockStatus = getSession().getSettingOr("timeclock_status", null);
        if (employeeClockStatus != null && employeeClockStatus.equals("PAUSED")) {
            breakCard.setVisibility(View.VISIBLE);
            TextView breakTitleView = findViewById(R.id.breakTitleView);
            String breakType = getSession().getSettingOr("timeclock_break", "Break");
            // Break types other than "break" (any case) get their capitalized name: "lunch"
            // becomes the on-lunch text followed by "Lunch Break".
            if (!breakType.equalsIgnoreCase("break")) {
                breakTitleView.setText(getText(R.string.on_lunch) + " " + app.support.AppUtils.capitalize(breakType) + " Break");
            } else {
                breakTitleView.setText(getText(R.string.on_lunch) + " " + getText(R.string.common_break));
            }
            updateBreakTimer(this);
            try {
                if (breakTimerTask != null) {
                    breakTimerTask.cancel();
                }
                // The new task is stored in the field inside the call, so the next refresh can
                // cancel it. It first runs after one second and then every second, and it posts
                // the label update to the UI thread.
                getActivity().timer.scheduleAtFixedRate(breakTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateBreakTimer(DashboardActivity.this);
                            }
                        });
                    }
                }, 1000, 1000);
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            breakCard.setVisibility(View.GONE);
        }
    }

    private void updateSiteLabel() {
        TextView siteLabel = findViewById(R.id.site_name_label);
        String account = getPreferences().getString("device_account_description");
        String location = getPreferences().getString("device_location_description");
        // The label shows account and location descriptions joined by " - ", followed by the
        // session start line when there is one.
        String siteText = account + " - " + location;
        siteLabel.setText(siteText + getSessionStartText());
    }

    /**
     * Shows the card only when the helper reports a current item and returns its JSON. If a
     * current item exists but its JSON is null, the card keeps its previous state.
     */
    private void updateSiteTaskCard() {
        TextView siteTaskTitle = findViewById(R.id.siteTaskTitle);
        TextView siteTaskDescription = findViewById(R.id.siteTaskDescription);
        if(SiteTaskHelper.hasCurrentItem(this)) {
            JSONObject siteTaskJson = siteTaskHelper.getCurrentItem();
            if (siteTaskJson != null) {

                siteTaskCard.setBackgroundColor(ContextCompat.getColor(this, R.color.banner_red));
                siteTaskCard.setVisibility(View.VISIBLE);
                String siteTaskTitleText = siteTaskJson.optString("name");
                String siteTaskDescriptionText = siteTaskJson.optString("startedOn");
                int durationMinutes = siteTaskJson.optInt("durationMinutes");
                // The countdown starts from "startedOn" and "durationMinutes"; optInt gives 0 when
                // the duration is missing.
                siteTaskHelper.startCountdown(siteTaskDescriptionText, durationMinutes, false);
                // startedOn is formatted as an ISO time with zone and shown after the assigned
                // text.
                siteTaskDescriptionText = String.format("%s %s", getString(R.string.site_task_assigned), AppUtils.formatIsoTimeWithZone(siteTaskDescriptionText, getActivity()));
                siteTaskDescription.setText(siteTaskDescriptionText);
                siteTaskTitle.setText(siteTaskTitleText);
            }
        } else {
            siteTaskCard.setBackgroundColor(ContextCompat.getColor(this, R.color.banner_red));
            siteTaskCard.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the card while a tour session is open, with the tour description and progress. The
     * tour's checkpointlist field is JSON array text; if it fails to parse, the error is printed
     * and progress is not updated.
     */
    private void updateCheckpointTourCard() {
        CheckpointTourSessionModel currentCheckpointTourSession = CheckpointTourSessionModel.getOpenedSession(this);
        if (currentCheckpointTourSession != null) {
            checkpointTourCard.setVisibility(View.VISIBLE);
            CheckpointTourModel checkpointTour = currentCheckpointTourSession.getTour();
            TextView checkpointTitle = findViewById(R.id.checkpointTitleView);
            checkpointTitle.setText(checkpointTour.description);
            try {
                JSONArray checkpointlist = new JSONArray(checkpointTour.checkpointlist);
                showCheckpointProgress(checkpointlist, currentCheckpointTourSession.getID());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            checkpointTourCard.setVisibility(View.GONE);
        }
    }

    private void updateUploadQueueBanner() {
        TextView totalItem = findViewById(R.id.clock_queue_items);
        LinearLayout llClockBanner = findViewById(R.id.llv_clock_banner);
        try {
            // Counts queue items whose STATUS is not 10.
            int totalQueue = getDatabase().findCount(UploadQueueItem.class, "STATUS<>10", null);
            // The banner appears only from 500 items up: 499 hides it, and 500 shows "500"
            // followed by the sync-now label. Tapping it opens the system screen.
            if (totalQueue < 500) {
                llClockBanner.setVisibility(View.GONE);
            } else {
                llClockBanner.setVisibility(View.VISIBLE);
                totalItem.setText(totalQueue + " " + getResources().getString(R.string.label_sync_now));
                llClockBanner.setOnClickListener(v -> openSystemSettings(v));
            }
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing visible without a runsheet, and hides both cards. Before choosing a card it
     * checks whether the current item should start a checkpoint tour.
     */
    private void updateRunsheetCard() {
        if (RunsheetHelper.hasRunSheet(this)) {
            RunsheetHelper rsh = new RunsheetHelper(getActivity());
            JSONObject currentRunSheetItem = rsh.getCurrentItem();
            checkRunsheetTour(rsh, currentRunSheetItem);
            // The start card is shown when this is not the site-tasks view and there is either no
            // current item or the current item is completed. It displays "current_runsheet" from
            // the "runsheetPref" preferences.
            if (!RunsheetHelper.isSiteTasksView(this) && (!RunsheetHelper.hasCurrentItem(this) || rsh.isCompleted(currentRunSheetItem))) {
                runsheetCard.setVisibility(View.GONE);
                runsheetStartCard.setVisibility(View.VISIBLE);
                TextView runsheetCode = findViewById(R.id.runsheet_name);
                SharedPreferences settings = getActivity().getSharedPreferences("runsheetPref", 0);
                String runsheetId = settings.getString("current_runsheet", "");
                runsheetCode.setText(runsheetId);
            } else {

                try {
                FrameLayout llv_progressbar_parent = findViewById(R.id.llv_progressbar_parent);
                RunsheetHelper.create(getActivity()).refreshView();
                // Progress is shown only when the current item's status_id is 4; for any other
                // status the clockContainer card is hidden.
                if (currentRunSheetItem != null && Integer.parseInt(currentRunSheetItem.getString("status_id")) == 4) {
                    llv_progressbar_parent.setVisibility(View.VISIBLE);
                    ProgressBar progressBar = findViewById(R.id.runsheetProgressBar);
                    RunsheetHelper helper = RunsheetHelper.create(this);
                    int total_run = helper.getItems().length();
                    progressBar.setMax(total_run);
                    String progress = RunsheetHelper.create(this).getProgressText();
                    TextView progress_counter_tv = findViewById(R.id.progress_counter_tv);
                    progress_counter_tv.setText(progress);
                    // The progress text is expected in the form "done/total", and the number
                    // before the slash sets the bar. Example: "3/8" with eight items gives a bar
                    // at 3 of 8.
                    progressBar.setProgress(Integer.parseInt(progress.split("/")[0]));
                } else {
                    shiftCard.setVisibility(View.GONE);
                }
                    runsheetCard.setVisibility(View.VISIBLE);
                    String reload_runsheet_site_tour = getSession().getSettingOr("reload_runsheet_site_tour","false");
                    // When the reload flag is "true", the current item is checked in again and the
                    // flag is removed. The flag is removed only if a current item exists.
                    if (reload_runsheet_site_tour.equals("true")) {
                        JSONObject checkInObj = RunsheetHelper.create(this).getCurrentItem();
                        if (checkInObj != null) {
                            rsh.checkInItem(checkInObj);
                            getSession().removeSession("reload_runsheet_site_tour");
                        }
                    }
                } catch (NumberFormatException | JSONException e) {
                    CrashReporter.report(e);
                } finally {
                    // The start card is hidden in the finally block, so it stays hidden even when
                    // parsing fails.
                    runsheetStartCard.setVisibility(View.GONE);
                }
            }
        } else {
            runsheetCard.setVisibility(View.GONE);
            runsheetStartCard.setVisibility(View.GONE);
        }
    }

    /**
     * The clock card appears only when the site zone has changed and either the device is not BYOD
     * or "byod_site_signin" is "true". It uses the clockContainer card, which is also the click
     * target for the device site task.
     */
    private void updateClockCard() {
        if ((getPreferences().isByod() == false) || (getPreferences().isByod() && getSession().getSetting("byod_site_signin") != null && getSession().getSetting("byod_site_signin").equals("true"))) {
            if (SiteHelper.isZoneChanged(this)) {
                TextView timeZoneLabel = findViewById(R.id.time_zone_label);
                timeZoneLabel.setText(getText(R.string.time_zone_label) + " " + SiteHelper.getZoneDescription(this));
                shiftCard.setVisibility(View.VISIBLE);
                updateClock();
                try {
                    if (clockTimerTask != null) {
                        clockTimerTask.cancel();
                    }
                    // Same pattern as the break timer: the old task is cancelled, and the new one
                    // updates the clock label every second on the UI thread.
                    getActivity().timer.scheduleAtFixedRate(clockTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateClock();
                                }
                            });
                        }
                    }, 1000, 1000);
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                shiftCard.setVisibility(View.GONE);
            }
        } else {
            shiftCard.setVisibility(View.GONE);
        }
    }

    private void checkOverlayPermission() {
        // Asks for the overlay permission only on API 23 and above, only on devices from one
        // manufacturer, and only while the app cannot draw overlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.MANUFACTURER.equals("Sonimtech") && !Settings.canDrawOverlays(this)) {
            showChoiceDialog(getString(R.string.overlay_permission_denied),
                    getString(R.string.overlay_permission_rationale),
                    getString(R.string.settings),
                    getString(R.string.ok),
                    DashboardActivity.this::openOverlaySettings,
                    DashboardActivity::noOp);
        }
    }

    /**
     * Builds a new table of resource icons and swaps it into the tableLayout container, filling
     * resourceIntents and timeClockResource along the way.
     */
    private void buildResourceGrid() {

        boolean largeScreen = false; // Wide screens use the vertical icon layout
        double unitWidth = 110; // Width per icon in dp
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts the screen width to dp. Example: 1080 px at density 2.625 gives about 411 dp,
        // so floor(411/110) = 3 columns.
        double appWidth = metrics.widthPixels / metrics.density;

        double maxCols = Math.round(Math.floor(appWidth / unitWidth));
        // Wide screens switch to 210 dp cells. Example: 1920 dp gives 17 columns at 110, which is
        // more than 7, so 1920/210 gives 9 columns with the vertical layout.
        if (maxCols > 7) {
            unitWidth = 210;
            maxCols = Math.round(Math.floor(appWidth / unitWidth));
            largeScreen = true;
        }

        TableLayout table = new TableLayout(this);
        table.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.x_resource_bg));
        table.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        table.setStretchAllColumns(true);
        TableRow currentRow = new TableRow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<Class> classArray = this.getResourceClasses();
        resourceIntents.clear();
        int tableIndex = 0;
        for (int i = 0; i < classArray.size(); i++) {
            // The position counts only the icons actually added, so skipped resources leave no
            // gaps. With 3 columns, the fourth added icon first closes the full row and starts a
            // new one.
            double rem = (tableIndex % maxCols);
            try {
                if (rem == 0 && tableIndex != 0) {
                    table.addView(currentRow);
                    currentRow = new TableRow(this);
                }
                // Each rebuild creates new resource instances, so those held from an earlier
                // rebuild are no longer in the list.
                ResourceIntent ri = (ResourceIntent) classArray.get(i).newInstance();
                ri.setContext(this);
                LinearLayout iconHolder;
                if (largeScreen == true) {
                    iconHolder = (LinearLayout) inflater.inflate(R.layout.layout_resource_icon_vertical_r3, null);
                } else {
                    iconHolder = (LinearLayout) inflater.inflate(R.layout.layout_resource_icon_horizontal_r3, null);
                }
                // The time-clock resource is taken before the access check below.
                if (!(ri instanceof MessageBoardRes) && ri instanceof TimeClockRes) {
                    this.timeClockResource = ri;
                }
                ImageView imageView = iconHolder.findViewById(R.id.resource_icon_image_view);
                TextView textView = iconHolder.findViewById(R.id.resource_icon_text_view);
                textView.setContentDescription(ri.getContentDescription());
                imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), ri.getIcon()));
                textView.setText(ri.getLabel());
                ri.bindToView(iconHolder);

                // Only resources with access are listed, placed in the row and counted. Others are
                // still bound to an inflated view that is never attached.
                if (ri.hasAccess()) {
                    resourceIntents.add(ri);
                    currentRow.addView(iconHolder);
                    TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 10, 10, 10);
                    currentRow.setLayoutParams(params);
                    tableIndex++;
                }
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
                showToast(e.getMessage());
                return;
            }

            // The last row is added after the last class, including when that class had no access.
            // With no classes, the table stays empty.
            if (i == (classArray.size() - 1)) {
                table.addView(currentRow);
            }
        }
        LinearLayout resourceView = findViewById(R.id.tableLayout);
        // Removes the previous grid so refreshes do not stack tables.
        resourceView.removeAllViews();
        resourceView.addView(table);
    }

    /**
     * Returns the resource classes, loading them on first use
     *
     * @return ArrayList<Class>
     */
    private ArrayList<Class> getResourceClasses() {
        // Loaded from the app settings once and then reused.
        if (resourceClasses == null) {
            resourceClasses = AppUtils.createAppSettings().getClasses();
        }
        return resourceClasses;
    }

    /**
     * Renders the shift card from the cached status. A payload without "next_shift" makes
     * getJSONObject throw, and the exception is only printed. The swipe spinner is stopped only
     * when a cached payload exists.
     */
    private void showNextShift(Button shiftPunchButton, LinearLayout shiftCard) {
        try {
            TextView shiftNameView = findViewById(R.id.shiftName_view);
            TextView shiftTimeView = findViewById(R.id.shiftTime_view);
            JSONObject payloadTag = getCachedShiftStatus();
            if(payloadTag!=null) {
                JSONObject nextShiftPayload = payloadTag.getJSONObject("next_shift");
                if (nextShiftPayload != null && nextShiftPayload.has("date_time_label")) {
                    // The payload's time zone id is resolved with TimeZone, which falls back to
                    // GMT for an unknown id.
                    DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(nextShiftPayload.getString("timezone")));
                    shiftNameView.setText(nextShiftPayload.getString("account_label") + " : " + nextShiftPayload.getString("position_label"));
                    shiftTimeView.setText("Shift Time: " + nextShiftPayload.getString("date_time_label"));
                    String shiftId = nextShiftPayload.getString("shift_id");
                    getSession().addAsyncSessionSetting("shift_id", shiftId, null);

                    // Payload times are Unix seconds and are multiplied by 1000 for milliseconds.
                    shiftStartWindow = new DateTime(nextShiftPayload.getLong("start_time_minimum") * 1000, dateTimeZone);
                    shiftEndWindow = new DateTime(nextShiftPayload.getLong("end_time_unix") * 1000, dateTimeZone);
                    shiftPunchButton.setVisibility(View.VISIBLE);

                    // The latest on-time start is start_time_unix plus graceWindow. Example: a
                    // start at 1000 s gives a limit at 1600 s.
                    BaseDateTime maximumStartTime = new DateTime((nextShiftPayload.getLong("start_time_unix") + graceWindow) * 1000, dateTimeZone);

                    // The color and text depend on now. Before the minimum start the card shows
                    // shift start. After it, while not clocked in, it shows late start, with a
                    // different color before and after the grace limit. While clocked in or paused
                    // it shows clock out, with a different color before and after the end time.
                    if (shiftStartWindow.isAfterNow()) {
                        shiftCard.setBackgroundResource(R.color.shift_before_grace);
                        shiftPunchButton.setText(R.string.shift_start);
                    } else if (shiftStartWindow.isBeforeNow() && !(getSession().isTimeclockOn() || getSession().isPaused()) && maximumStartTime.isAfterNow()) {
                        shiftCard.setBackgroundResource(R.color.shift_after_grace);
                        shiftPunchButton.setText(R.string.late_start);
                    } else if (shiftStartWindow.isBeforeNow() && !(getSession().isTimeclockOn() || getSession().isPaused()) && maximumStartTime.isBeforeNow()) {
                        shiftCard.setBackgroundResource(R.color.shift_after_max);
                        shiftPunchButton.setText(R.string.late_start);
                    } else if (((getSession().isTimeclockOn() || getSession().isPaused()) && shiftEndWindow.isAfterNow())) {
                        shiftCard.setBackgroundResource(R.color.shift_in_action);
                        shiftPunchButton.setText(R.string.clock_out);
                    } else if ((getSession().isTimeclockOn() || getSession().isPaused()) && shiftEndWindow.isBeforeNow()) {
                        shiftCard.setBackgroundResource(R.color.shift_loading);
                        shiftPunchButton.setText(R.string.clock_out);
                    }
                } else {
                    shiftNameView.setText("");
                    shiftTimeView.setText(R.string.no_shift_for_site);
                    shiftPunchButton.setVisibility(View.GONE);
                    shiftCard.setBackgroundResource(R.color.shift_before_grace);
                }
                // Turn off the loading progress in the swipe-to-refresh
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string without a stored start time. Otherwise it returns a new line, the
     * session-start label and the start time, converted from seconds to milliseconds and
     * formatted.
     */
    private String getSessionStartText() {
        String startTimeUnix = getSession().getSettingOr("timeclock_session_start_time", null);
        String startTimeText = "";
        if (startTimeUnix != null) {
            String startDate = AppUtils.formatDateTime(new Date(Long.parseLong(startTimeUnix) * 1000));
            startTimeText = "\n" + getString(R.string.session_start) + " - " + startDate;
        }
        return startTimeText;
    }

    /**
     * Binds the views and sets listeners
     */
    private void bindViews() {
        // Binds each card field and sets its click handler; the clockContainer card opens the
        // device site-task flow.
        notificationBanner = findViewById(R.id.notificationBanner);
        shiftCard = findViewById(R.id.clockContainer);
        runsheetCard = findViewById(R.id.runsheetCard);
        runsheetStartCard = findViewById(R.id.runsheet_start_card);
        breakCard = findViewById(R.id.brkContainer);
        checkpointTourCard = findViewById(R.id.checkpointTourCard);
        siteTaskCard = findViewById(R.id.siteTaskCard);
        notificationBanner.setOnClickListener(this::onNotificationsClick);
        shiftCard.setOnClickListener(this::onDeviceSiteTaskClick);
        siteTaskCard.setOnClickListener(this::onSiteTasksClick);
        runsheetStartCard.setOnClickListener(this::openRunsheet);
        breakCard.setOnClickListener(this::onBreakClick);
        checkpointTourCard.setOnClickListener(this::onCheckpointTourClick);
    }
    /**
     * Adds up the values of all preference keys that start with the notification prefix and casts
     * each value to Integer. Example: counts of 2 and 3 show "5" with the plural messages label; a
     * total of 0 hides the banner.
     */
    public void updateNotificationBadge() {
        TextView badge = findViewById(R.id.notificationBadge);
        Map<String, ?> map = notificationPreferences.getAll();
        Set<String> keys = map.keySet();
        int totalNotificationUnread = 0;
        for(String key : keys) {
            if(key.startsWith(ResourceIntent.NOTIFICATION_PREFIX)) {
                totalNotificationUnread += (Integer) map.get(key);
            }
        }
        if(totalNotificationUnread==0) {
            notificationBanner.setVisibility(View.GONE);
        } else {
            notificationBanner.setVisibility(View.VISIBLE);
            badge.setText(totalNotificationUnread + " " + getResources().getQuantityString(R.plurals.messages,totalNotificationUnread));
        }
    }
    /**
     * Requests the shift status from the server and shows the next shift when it arrives
     */
    private void fetchShiftStatus(Button shiftPunchButton, LinearLayout shiftCard) {
        // Sends payload "EmployeeShiftStatus" to the "user/updater" endpoint. On success
        // showNextShift renders whatever is cached under "EmployeeShiftStatus_tag"; this handler
        // does not store the response itself.
        CapiRequest request = new CapiRequest(getActivity());
        request.setEndpoint("user/updater");
        request.setHandler(new CapiHandler(getActivity()) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                showNextShift(shiftPunchButton, shiftCard);
            }
        });
        request.addStringPart("payload", "EmployeeShiftStatus");
        request.send();
    }

    /**
     * Reads the cached shift status
     *
     * @return JSONObject, or null when nothing is cached
     */
    private JSONObject getCachedShiftStatus() {
        // Returns null when nothing is cached. Text that cannot be parsed gives an empty object,
        // and showNextShift's lookup of "next_shift" then throws and is caught there.
        JSONObject payload = null;
        try {
            if (getPreferences().getString("EmployeeShiftStatus_tag") != null) {
                payload = new JSONObject(getPreferences().getString("EmployeeShiftStatus_tag"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            payload = new JSONObject();
        }
        return payload;
    }

    /**
     * Seconds after the shift start until which a late start is not yet past the maximum
     */
    private final static long graceWindow = (long) 600;

}
