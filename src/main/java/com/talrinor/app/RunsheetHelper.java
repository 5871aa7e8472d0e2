/*
 * Keeps a run sheet of job items for the session. The item package is parsed from the
 * RUN_SHEET_PACKAGE session setting into a JSONObject, changed in memory and written back whole,
 * while the id of the item being worked on lives in RUN_SHEET_CURRENT_ITEM. Status changes update
 * the local copy first and then post to runsheetmobile endpoints; ending a job clears the current
 * item and, when needed, signs out of the zone. refreshView draws the job header from that state
 * and starts a once-a-second countdown that compares elapsed zone time with the item's duration,
 * pulsing the header and alerting the user when time runs out. Static helpers read session flags,
 * load payloads and filter item lists for an adapter.
 */
package com.talrinor.app;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.fragmentdesign.runsheetfragment.RunsheetFragmentActivity;
import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.settings.LocalSetting;

import app.support.AppUtils;
import app.support.CrashReporter;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import api.ItemAdapter;

import logging.Logger;

import java.util.List;
import java.util.TimerTask;

import me.bloice.db.ActiveRecordException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one activity and holds its own parsed copy of the package. The
 * countdown task and the header animator are static, so a later instance can stop what an earlier
 * one started.
 */
@Instrumented
public class RunsheetHelper {

    /**
     * Permission flags read once in the constructor; they stay false if the session lookup throws
     * first.
     */
    public boolean reassignFromMobile = false;
    public boolean requestReassignFromMobile = false;

    public static RunsheetHelper create(CommonActivity activity) {
        return new RunsheetHelper(activity);
    }

    /**
     * Receives the database id of a checkpoint tour session after startCheckpointTour has saved
     * it; it is not called when saving fails.
     */
    public interface SavedIdCallback {
        void onSaved(long id);
    }

    private final CommonActivity activity;
    /**
     * In-memory copy of the stored package, read by getItems, getForm and closeRunsheetWithReason
     * and written back by savePackage. It becomes an empty object when the setting is absent or
     * cannot be parsed.
     */
    public JSONObject runsheetPackage;
    /**
     * True only after a stored package has been parsed; refresh sets it back to false when the
     * setting is gone.
     */
    private boolean hasPackage = false;
    // Static: callers make a new helper for each refreshView, so the last task must outlive it.
    private static TimerTask countdownTask;
    /**
     * Pulses the notice background between the warning and default header colours while the
     * current item is overdue. The countdown creates it lazily, and the next refreshView cancels
     * it.
     */
    private static ValueAnimator animator;

    /**
     * A parse error or a null from the session leaves an empty package with hasPackage false, so
     * getItems then throws JSONException, which its callers catch.
     */
    public RunsheetHelper(CommonActivity activity) {
        this.activity = activity;

        try {
            if(activity.getSession().getSettingOr("RUN_SHEET_PACKAGE", null) != null) {
                runsheetPackage = new JSONObject(activity.getSession().getSettingOr("RUN_SHEET_PACKAGE", null));
                hasPackage = true;
            } else {
                runsheetPackage = new JSONObject();
            }
            reassignFromMobile = activity.getSession().hasPermission("mobileplus/reassign-from-mobile");
            requestReassignFromMobile = activity.getSession().hasPermission("mobileplus/request-reassign-from-mobile");
        } catch (JSONException | NullPointerException e) {
            CrashReporter.reportException(e);
            runsheetPackage = new JSONObject();
        }
    }

    /**
     * Reads RUN_SHEET_PACKAGE again, as the constructor does, after a payload has replaced it.
     */
    public void refresh() {
        // The fields otherwise keep the copy read at construction, so callers must call this to
        // see a newly stored package.
        try {
            if(activity.getSession().getSettingOr("RUN_SHEET_PACKAGE", null) != null) {
                runsheetPackage = new JSONObject(activity.getSession().getSettingOr("RUN_SHEET_PACKAGE", null));
                hasPackage = true;
            } else {
                runsheetPackage = new JSONObject();
                hasPackage = false;
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            runsheetPackage = new JSONObject();
        }
    }

    /**
     * True only when IN_RUNSHEET_SITE_TASKS holds exactly SITE_TASKS_VIEW; a missing key or any
     * other value means the run sheet tasks view.
     */
    public static boolean isSiteTasksView(ActivityHost activity) {
        return activity.getSession().hasSettingKey("IN_RUNSHEET_SITE_TASKS") && activity.getSession().getSettingOr("IN_RUNSHEET_SITE_TASKS", "RUNSHEET_TASKS_VIEW").equals("SITE_TASKS_VIEW");
    }

    /**
     * Presence alone counts: any non-null stored id makes an item current, even if no item in the
     * package has that id.
     */
    public static boolean hasCurrentItem(ActivityHost activity) {
        return activity.getSession().getSettingOr("RUN_SHEET_CURRENT_ITEM", null) != null;
    }

    public static boolean hasRunSheet(ActivityHost activity) {
        return activity.getSession().getSettingOr("HAS_RUN_SHEET", null) != null;
    }

    public static String getActiveTab(ActivityHost activity) {
        return activity.getSession().getSettingOr("RUNSHEET_TAB_ACTIVE", null);
    }

    /**
     * Stored as the text true or false, which hasChanged compares against.
     */
    public static void setHasChanged(CommonActivity ca, boolean hasChanged) {
        ca.getSession().putSetting("HAS_RUNSHEET_CHANGED", String.valueOf(hasChanged));
    }

    /**
     * Only the exact text true counts; a missing key or false gives false.
     */
    public static Boolean hasChanged(CommonActivity ca) {
        return ca.getSession().hasSettingKey("HAS_RUNSHEET_CHANGED") && ca.getSession().getSettingOr("HAS_RUNSHEET_CHANGED", "").equals("true");
    }

    /**
     * Status 3 marks an item completed. getInt also accepts the string form that updateItemField
     * stores, so an item set to "3" locally still counts; a missing or non-numeric status gives
     * false.
     */
    public boolean isCompleted(JSONObject item) {
        boolean isCompleted = false;

        try {
            if (item != null && item.has("status_id") && (item.getInt("status_id") == 3)) {
                isCompleted = true;
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }

        return isCompleted;
    }

    /**
     * itemId must not be null, because it is the receiver of equals; the stored id is compared as
     * text.
     */
    public boolean isCurrentItemId(String itemId) {
        return hasCurrentItem(activity) && itemId.equals(activity.getSession().getSettingOr("RUN_SHEET_CURRENT_ITEM", ""));
    }

    /**
     * An item without an id is reported and treated as not current.
     */
    public boolean isCurrentItem(JSONObject item) {
        if (!hasCurrentItem(activity)) {
            return false;
        }

        try {
            return isCurrentItemId(item.getString("id"));
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }

        return false;
    }

    /**
     * Formats the item's label into the confirmation text and runs the check-in only after the
     * user confirms. An item with no label is reported, and no dialog appears.
     */
    @SuppressLint("StringFormatInvalid")
    public void confirmSignIn(final JSONObject item) {
        Logger.trace("flow", "RunsheetHelper.signInTo");
        try {
            String confirmText = activity.getString(R.string.signInToLabel, item.getString("label"));
            activity.showConfirmDialog(confirmText, () -> performCheckIn(item));
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    public boolean getHasPackage() {
        return hasPackage;
    }

    /**
     * An empty items array counts as all completed (0 of 0). A package with no items array gives
     * false, because getItems throws.
     */
    public boolean allItemsCompleted() {
        boolean isAllCompleted = false;
        try {
            JSONArray items = getItems();
            int totalItems = items.length();
            int completedItems = 0;

            for (int i = 0; i < totalItems; i++) {
                if (isCompleted(items.getJSONObject(i))) {
                    completedItems++;
                }
            }
            if (completedItems == totalItems ) {
                isAllCompleted = true;
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }

        return isAllCompleted;
    }

    /**
     * paused_runsheet_id defaults to an empty string, so a null runSheetId never matches.
     */
    public Boolean isPausedRunsheet(String runSheetId) {
        return getActivity().getSession().getSettingOr("paused_runsheet_id", "").equals(runSheetId);
    }

    /**
     * Reads the site id from device preferences, not the session; with no stored site the answer
     * is false.
     */
    public boolean isCurrentSite(String idsite) {
        String currentZoneSite = activity.getPreferences().getStringOr("device_zone_current_site_id", null);
        return currentZoneSite != null && currentZoneSite.equals(idsite);
    }

    /**
     * Sets status 1 locally and remotely, then ends the current job, which clears
     * RUN_SHEET_CURRENT_ITEM and may sign out of the zone.
     */
    public void cancelItem(final JSONObject item) {
        setItemStatus(item, 1);
        closeCurrentJob();
    }

    /**
     * The id is stored as current before the status is set, so getCurrentItem and refreshView see
     * this item. An item without an id changes neither.
     */
    public void startItemWithStatus(final JSONObject item, int status) {
        try {
            activity.getSession().putSetting("RUN_SHEET_CURRENT_ITEM", item.getString("id"));
            setItemStatus(item, status);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Builds a check-in request carrying the item id and hands it to SiteHelper, which signs into
     * the item's account under its label and posts to runsheetmobile/checkinitem. finishWhenDone
     * is static on SiteHelper, so setting it false here holds for every SiteHelper until it is
     * changed again.
     */
    private void performCheckIn(JSONObject item) {
        try {
            String label = item.getString("label");
            String accountId = item.getString("account_id");

            CapiRequest request = new CapiRequest(activity);
            request.addStringPart("iditem", item.getString("id"));

            SiteHelper sh = new SiteHelper(activity);
            sh.setPendingData(item);
            sh.changeZoneUrl = "runsheetmobile/checkinitem";
            SiteHelper.finishWhenDone = false;
            sh.requestBuilder = request;
            sh.signInTo(accountId, label);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Requests runsheetmobile/payload with session_id -1. onDone runs only on the default success
     * path, so when the request fails the caller's continuation never runs.
     */
    public static void loadPayload(final CommonActivity activity, final Runnable onDone) {
        CapiRequest request = new CapiRequest(activity);

        request.setEndpoint("runsheetmobile/payload");
        request.addIntPart("session_id", -1);
        request.setHandler(new CapiHandler(activity) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                onDone.run();
            }
        });
        request.send();
    }
    /**
     * Sends the same request as loadPayload but ignores the result. The activity is cast to
     * Context for the handler, so it must be one.
     */
    public static void loadPayloadQuietly(final ActivityHost activity) {
        CapiRequest request = new CapiRequest(activity);

        request.setEndpoint("runsheetmobile/payload");
        request.addIntPart("session_id", -1);
        request.setHandler(new CapiHandler((Context) activity) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                // do nothing
            }
        });
        request.send();
    }

    /**
     * Posts the item's session_id to the given endpoint and runs onDone on success. An item
     * without session_id sends nothing, and onDone is never called.
     */
    public static void postSessionRequest(
            final CommonActivity activity,
            JSONObject item,
            String url, final Runnable onDone) {
        try {
            CapiRequest request = new CapiRequest(activity);

            request.setEndpoint(url);
            request.addStringPart("session_id", item.getString("session_id"));
            request.setHandler(new CapiHandler(activity) {
                @Override
                public void onDefaultSuccess(CapiResponse response) {
                    onDone.run();
                }
            });
            request.send();
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Shows the current item's header, or hides the notice when there is none, and restarts the
     * per-second countdown. In the fragment activity the header views live in the job fragment's
     * view; elsewhere they are in the activity's own layout.
     */
    public void refreshView() {
        LinearLayout jobHeader, currentItemJobHeader;
        EditText siteTaskFilter;
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (activity instanceof RunsheetFragmentActivity) {
            jobHeader = activity.findViewById(R.id.notice);
            // getJobView returns null when neither fragment exists, and these lookups would then
            // throw, so one of the two fragments must exist when this runs.
            siteTaskFilter = getJobView().findViewById(R.id.siteTaskFilter);
            currentItemJobHeader = getJobView().findViewById(R.id.jobHeader);
        } else {
            jobHeader = activity.findViewById(R.id.notice);
            currentItemJobHeader = activity.findViewById(R.id.jobHeader);
            siteTaskFilter = null;
        }

        // Any countdown and animation from an earlier call are stopped first, before the early
        // return below, so clearing the item leaves no task ticking.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // With no current item the notice is hidden and the plain job header is shown. In the
        // fragment activity the filter box is also placed under that header.
        if (!hasCurrentItem(activity)) {
            if (activity instanceof RunsheetFragmentActivity) {
                if (jobHeader != null) {
                    jobHeader.setVisibility(View.GONE);
                }
                if (currentItemJobHeader != null) {
                    currentItemJobHeader.setVisibility(View.VISIBLE);
                }
                if (siteTaskFilter != null) {
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.jobHeader);
                    siteTaskFilter.setLayoutParams(layoutParams);
                }
            } else {
                if (jobHeader != null) {
                    jobHeader.setVisibility(View.GONE);
                }
                if (currentItemJobHeader != null) {
                    currentItemJobHeader.setVisibility(View.VISIBLE);
                }
            }
            return;
        }
        final LinearLayout notice = jobHeader;
        final LinearLayout jobHeader1 = currentItemJobHeader;
        // With a current item, the filter box moves under the notice instead, because the notice
        // is about to be shown.
        if (activity instanceof RunsheetFragmentActivity) {
            if (siteTaskFilter != null) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.notice);
                siteTaskFilter.setLayoutParams(layoutParams);
            }
        }
        // The click listener and the countdown's duration both use this snapshot. The countdown
        // re-reads the live item only for its status, so a change of current item needs another
        // refreshView.
        final JSONObject currentItem = getCurrentItem();
        try {
            if (notice != null) {
                notice.setOnClickListener(view -> openItemInfo(currentItem, view));
                notice.requestFocus();
            }

            // The first tick comes after one second, then one every second. Each call to
            // refreshView cancels the task (and animator) of the previous call, from any helper.
            activity.timer.scheduleAtFixedRate(countdownTask = new TimerTask() {
                // Runs on the UI thread each tick and returns early until a zone change time
                // exists. It draws the countdown only while the current item has status 2, and it
                // parses the time strings again on every tick.
                private void updateCountdown(LinearLayout jobHeader, LinearLayout notice, JSONObject currentItem) {

                    String currentTime = SiteHelper.getZoneChangedTime(activity);
                    String siteTaskTime = SiteHelper.getSiteTaskTime(activity);

                    if (currentTime == null) {
                        return;
                    }
                    if (jobHeader != null) {
                        jobHeader.setVisibility(View.GONE);
                    }
                    try {
                        // status_id is read as a string and then parsed, which works both for the
                        // number sent by the server and for the string written by updateItemField.
                        if (getCurrentItem() != null && Integer.parseInt(getCurrentItem().getString("status_id")) == 2) {
                            int colorFrom = ContextCompat.getColor(activity, R.color.warningColor);
                            int colorTo = ContextCompat.getColor(activity, R.color.defaultHeaderBackgroundColor);
                            // The animator is built once and reused on later ticks; its listener
                            // recolours the notice only when a notice view was found.
                            if (animator == null) {
                            animator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                            if (notice != null) {
                                animator.addUpdateListener(animator1 -> {
                                    notice.setBackgroundColor((Integer) animator1.getAnimatedValue());
                                });
                            }
                            animator.setDuration(500);
                            animator.setRepeatCount(ValueAnimator.INFINITE);
                            animator.setRepeatMode(ValueAnimator.REVERSE);
                            }

                            ProgressBar progressBar;
                            TextView timer;

                            if (activity instanceof RunsheetFragmentActivity) {
                                progressBar = getJobView().findViewById(R.id.progressBar);
                                timer = getJobView().findViewById(R.id.timer);
                            } else {
                                progressBar = activity.findViewById(R.id.progressBar);
                                timer = activity.findViewById(R.id.timer);
                            }

                            String[] timeParts;
                            // In the site tasks view without a run sheet, the stored site task
                            // time is counted instead of the zone time, when one exists.
                            if (RunsheetHelper.isSiteTasksView(activity) && !hasRunSheet(activity) && siteTaskTime != null) {
                                timeParts = siteTaskTime.split(":");
                            } else {
                                timeParts = currentTime.split(":");
                            }
                            // "mm:ss" or "hh:mm:ss"; hours are counted as minutes
                            long currentMinutes;
                            long currentSeconds;
                            if (timeParts.length == 2) {
                                currentMinutes = Long.parseLong(timeParts[0]);
                                currentSeconds = Long.parseLong(timeParts[1]);
                            } else {
                                currentMinutes = Long.parseLong(timeParts[0]) * 60 + Long.parseLong(timeParts[1]);
                                currentSeconds = Long.parseLong(timeParts[2]);
                            }
                            // These are elapsed seconds. Hours are included, so "01:03:20"
                            // gives 3800.
                            int timerProgress = (int) (currentMinutes * 60 + currentSeconds);
                            // Example: duration_minutes 10 and elapsed "03:20" give currentMinutes
                            // 3, currentSeconds 20, timerProgress 200 and secondsInt 600, so the
                            // bar shows 400 of 600 and the text reads 06:39.
                            String minutes = (currentItem).getString("duration_minutes");
                            int secondsInt = (int) (Long.parseLong(minutes) * 60 + 0);

                            // Only whole minutes are compared, so the item counts as running until
                            // elapsed minutes reach the duration. From then on the else branch
                            // holds the display at 00:00.
                            if(currentMinutes < Long.parseLong(minutes)) {
                                progressBar.setMax(secondsInt);
                                progressBar.setProgress(secondsInt - timerProgress);
                                timer.setText(String.format("%02d", ((int) (Long.parseLong(minutes) - currentMinutes)) - 1) + ":" + String.format("%02d", 59 - currentSeconds));
                                // The alert fires on the tick where elapsed time is one second
                                // short of the duration, such as 09:59 of 10 minutes, when the
                                // text already reads 00:00.
                                if(currentMinutes == Long.parseLong(minutes) - 1 && currentSeconds == 59) {
                                    progressBar.setProgress(0);
                                    // vibrate for 5 seconds
                                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(5000);
                                    // play a notification sound
                                    MediaPlayer mp = MediaPlayer.create(activity, R.raw.alertwatermark);
                                    mp.setOnCompletionListener(player -> player.release());
                                    mp.start();

                                    // If the app is not in the foreground, the launcher activity
                                    // is started in a new task so the alert is seen; otherwise
                                    // nothing more happens.
                                    boolean isInBackground = isAppInBackground(activity);
                                    Logger.trace("APP STATUS", "" + isInBackground);

                                    // bring the app to the foreground
                                    if (isInBackground) {
                                        Intent intent = new Intent(activity, GuardTrackerActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        activity.startActivity(intent);
                                    }
                                }
                            } else {
                                // Overdue: the bar empties and the header starts pulsing. The
                                // isRunning check stops later ticks from restarting the animation.
                                progressBar.setProgress(0);
                                timer.setText("00:00");
                                if (!animator.isRunning()) {
                                    animator.start();
                                }
                            }

                            // The time line shows the zone time even in the site tasks view,
                            // followed by the zone change date and time.
                            TextView jobHeaderTimeText;

                            if (activity instanceof RunsheetFragmentActivity) {
                                jobHeaderTimeText = getJobView().findViewById(R.id.jobHeaderTime);
                            } else {
                                jobHeaderTimeText = activity.findViewById(R.id.jobHeaderTime);
                            }

                            if (jobHeaderTimeText != null) {
                                jobHeaderTimeText.setVisibility(View.VISIBLE);
                                jobHeaderTimeText.setText(activity.getText(R.string.time_in_zones)
                                        + " " + currentTime + "  " + activity.getText(R.string.dialogCheckOutTime) + " " + SiteHelper.getZoneChangedDateTime(activity));
                            }
                        } else {
                            if (jobHeader != null && jobHeader.getVisibility() == View.VISIBLE) {
                                jobHeader.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (NumberFormatException | JSONException e) {
                        CrashReporter.reportException(e);
                    }
                }

                @Override
                public void run() {
                    // Timer threads may not touch views, so each tick moves to the UI thread. The
                    // identity check drops a tick that was queued before a newer refreshView
                    // replaced this task, because cancel does not withdraw work already posted.
                    activity.runOnUiThread(() -> {
                        if (countdownTask == this) updateCountdown(jobHeader1, notice, currentItem);
                    });
                }

            }, 1000, 1000);

        } catch (IllegalStateException ex) {
            // scheduleAtFixedRate throws this when the timer has been cancelled or the task was
            // already scheduled; the fixed header below is drawn anyway.
            CrashReporter.reportException(ex);
        }

        // If the stored id matches no item in the package, nothing more is drawn.
        if (currentItem == null) return;

        TextView currentItemLabel;
        TextView currentItemTask;
        TextView currentItemSite;
        TextView jobHeaderTime;

        if (activity instanceof RunsheetFragmentActivity) {
            currentItemLabel = getJobView().findViewById(R.id.currentItemLabel);
            if (notice != null) {
                notice.setVisibility(View.VISIBLE);
            }
            currentItemSite = getJobView().findViewById(R.id.currentItemSite);
            currentItemTask = getJobView().findViewById(R.id.currentItemTask);
            jobHeaderTime = getJobView().findViewById(R.id.jobHeaderTime);
        } else {
            currentItemLabel = activity.findViewById(R.id.currentItemLabel);
            if (notice != null) {
                notice.setVisibility(View.VISIBLE);
            }
            currentItemSite = activity.findViewById(R.id.currentItemSite);
            currentItemTask = activity.findViewById(R.id.currentItemTask);
            jobHeaderTime = activity.findViewById(R.id.jobHeaderTime);

        }

        // The label first shows the raw status number. Statuses 2 and 4 replace it with a word and
        // fill in the site and task lines; any other status keeps the number.
        try {
            int statusId = currentItem.getInt("status_id");
            currentItemLabel.setText(activity.getString(R.string.status_id) + " " + statusId);

            switch (currentItem.getInt("status_id")) {
                case 2:
                    if (currentItemSite != null) {
                        currentItemSite.setText(activity.getString(R.string.currentItemJobLabel) + ": " + activity.getString(R.string.status_running));
                    }
                    if (currentItemTask != null) {
                        currentItemTask.setText(currentItem.getString("label"));
                    }

                    currentItemLabel.setText(R.string.status_active);

                    if (notice != null) {
                        notice.setBackgroundColor(ContextCompat.getColor(activity, R.color.warningColor));
                    }

                    break;

                // Paused items also hide the time line, which the countdown leaves alone because
                // it draws only for status 2.
                case 4:
                    if (currentItemSite != null) {
                        currentItemSite.setText(activity.getString(R.string.currentItemJobLabel) + ": " + activity.getString(R.string.status_open));
                    }
                    if (currentItemTask != null) {
                        currentItemTask.setText(currentItem.getString("label"));
                    }

                    currentItemLabel.setText(R.string.status_paused);
                    if (notice != null) {
                        notice.setBackgroundColor(ContextCompat.getColor(activity, R.color.warningColor));
                    }

                    if (jobHeaderTime != null) {
                        jobHeaderTime.setText("");
                        jobHeaderTime.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Starts from true and clears it only when a process at foreground importance lists this app's
     * package, so an empty process list reads as background.
     */
    private boolean isAppInBackground(Context context) {
        boolean inBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        inBackground = false;
                    }
                }
            }
        }
        return inBackground;
    }

    /**
     * The job fragment's root view takes precedence over the select fragment's view, and the
     * result is null when neither exists. Call this only when activity is a
     * RunsheetFragmentActivity, or the cast throws.
     */
    private View getJobView() {
        RunsheetFragmentActivity runsheetActivity = (RunsheetFragmentActivity) activity;

        View jobView;

        if(runsheetActivity.runsheetJobFragment != null) {
            jobView = runsheetActivity.runsheetJobFragment.rootView;
        } else if (runsheetActivity.selectRunsheetFragment != null) {
            jobView = runsheetActivity.selectRunsheetFragment.getView();
        } else {
            jobView = null;
        }

        return jobView;
    }


    /**
     * Hands the item to RunsheetStarter; a JSON error from it is reported and nothing opens.
     */
    private void openItemInfo(final JSONObject currentItem, View view) {
        RunsheetStarter rs = new RunsheetStarter(activity);
        try {
            rs.start(currentItem);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Writes status_id and user_id as strings into the stored package first, then posts
     * runsheetmobile/setstatus, so the screen shows the change before the server answers. On an
     * API error the current item and run sheet state are cleared before the default error handling
     * runs. Any exception, including a missing id, is reported and skips the remaining steps.
     */
    public void setItemStatus(JSONObject item, int status) {
        try {
            Logger.trace("flow", "RunsheetHelper.setStatus");
            Logger.debug("RUNSHEET", "SETTING STATUS");
            updateItemField(item.getString("id"), "status_id", status + "");
            updateItemField(item.getString("id"), "user_id", activity.getSession().getUserId() + "");

            CapiRequest request = new CapiRequest(activity);

            request.addStringPart("item_id", item.getString("id"));
            request.addIntPart("status_id", status);
            request.addStringPart("user_id", activity.getSession().getUserId());
            request.addStringPart("action_time", AppUtils.getCurrentTimestamp());

            request.setEndpoint("runsheetmobile/setstatus");
            request.setHandler(new CapiHandler(activity) {
                @Override
                public void onApiError(CapiResponse response) throws JSONException {
                    activity.getSession().removeSession("RUN_SHEET_CURRENT_ITEM");
                    clearRunsheetState();
                    super.onApiError(response);
                }

                @Override
                public void onDefaultSuccess(CapiResponse response) {
                    showStatusToast(status);
                }
            });
            request.send();
            // Completing (3) also ends the current job, once its request (with the user's id) is
            // out. The cancel (1) and finish (5) callers run closeCurrentJob themselves.
            if (status == 3) closeCurrentJob();

        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Only statuses 2, 3, 4, 5 and 8 have a toast; any other status succeeds without one.
     */
    private void showStatusToast(int status) {
        switch (status) {
            case 2:
                activity.showToast(R.string.status_started_toast);
                break;
            case 3:
                activity.showToast(R.string.status_completed_toast);
                break;
            case 4:
                activity.showToast(R.string.status_paused_toast);
                break;
            case 5:
                activity.showToast(R.string.status_resume_toast);
                break;
            case 8:
                activity.showToast(R.string.status_urgent_toast);
                break;
        }
    }

    /**
     * Runs the same check-in as the confirmed path, without asking the user.
     */
    @SuppressLint("StringFormatInvalid")
    public void checkInItem(JSONObject item) {
        Logger.trace("flow", "RunsheetHelper.signInTo");
        try {
            String label = item.getString("label");
            String accountId = item.getString("account_id");

            CapiRequest request = new CapiRequest(activity);
            request.addStringPart("iditem", item.getString("id"));

            SiteHelper sh = new SiteHelper(activity);
            sh.setPendingData(item);
            sh.changeZoneUrl = "runsheetmobile/checkinitem";
            SiteHelper.finishWhenDone = false;
            sh.requestBuilder = request;
            sh.signInTo(accountId, label);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * An empty filter hands the whole array to the adapter. Otherwise a new array of matching
     * items is built, and any item that cannot be read is reported and left out. filter must not
     * be null.
     */
    public static void filterItems(JSONArray items, ItemAdapter adapter, String filter) {
        if (filter.isEmpty()) {
            adapter.setItems(items);
        } else {
            JSONArray filteredItems = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject illness = items.getJSONObject(i);

                    if (matchesFilter(illness, filter)) {
                        filteredItems.put(illness);
                    }
                } catch (JSONException e) {
                    CrashReporter.reportException(e);
                }
            }
            adapter.setItems(filteredItems);
        }
    }

    /**
     * Both sides are lowercased with the default locale, and an empty element matches any text.
     */
    private static boolean containsIgnoreCase(String original, String element) {
        return original.toLowerCase().contains(element.toLowerCase());
    }

    /**
     * Fields are checked in order and the first match ends the search, so an item without
     * job_label still matches on its label. If label does not match and a later field is missing,
     * the JSONException makes the result false.
     */
    @SuppressLint("DefaultLocale")
    public static boolean matchesFilter(JSONObject item, String filter) {
        try {
            return containsIgnoreCase(item.getString("label"), filter)
                    || containsIgnoreCase(item.getString("job_label"), filter)
                    || containsIgnoreCase(item.getString("site_label"), filter)
                    || containsIgnoreCase(item.getString("runsheet_name"), filter);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }

        return false;
    }

    /**
     * An item without a description is reported and does not match.
     */
    @SuppressLint("DefaultLocale")
    public static boolean descriptionMatches(JSONObject item, String filter) {
        try {
            return containsIgnoreCase(item.getString("description"), filter);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }

        return false;
    }

    /**
     * Creates a tour session row with status 0 and a batch id, saves it, and records a tour
     * started event with the same values. It then passes the new row id to the callback. Any
     * failure along the way is reported, shows the invalid employee error and skips the callback.
     */
    public void startCheckpointTour(JSONObject item, SavedIdCallback callback) {
        try {
            CheckpointTourSessionModel tour = activity.getDatabase().newEntity(CheckpointTourSessionModel.class);

            tour.idtour = item.getString("checkpoint_tour_id");
            tour.idstatus = 0;
            tour.iduser = activity.getSession().getUserId();
            tour.start_time = AppUtils.getCurrentTimestamp();
            tour.batchid = tour.getBatchId();

            tour.save();

            EventRecorder event = new TourStartedEvent(activity.getDatabase());

            event.createEvent();
            event.addMeta("idtour", item.getString("checkpoint_tour_id"));
            event.addMeta("start_time", tour.start_time);
            event.addMeta("batchid", tour.batchid);

            event.finishAndNotify(activity);

            callback.onSaved(tour.getID());
        } catch (Exception e) {
            CrashReporter.reportException(e);
            activity.showError(R.string.tourEmployeeNotValid);
        }
    }

    /**
     * Clears the current item. It signs out of the zone when a zone change is active outside the
     * site tasks view, and it drops the site task time in a site-only view. The started run sheet
     * id is then read asynchronously: if it equals the paused one, the run sheet state is cleared,
     * and the screen refreshes in either case.
     */
    public void closeCurrentJob() {
        Logger.trace("flow", "RunsheetHelper.closeCurrentJob");
        activity.getSession().asyncDeleteSessionSetting("RUN_SHEET_CURRENT_ITEM");

        if (SiteHelper.isZoneChanged(activity) && !isSiteTasksView(activity)) {
            SiteHelper.finishWhenDone = false;
            SiteHelper.signOut(activity);
        }

        if (isSiteTasksView(activity) && !hasRunSheet(activity)) {
            activity.getPreferences().remove("device_site_task_time");
            LocalSetting.removeLocalSharedSetting(activity, "device_site_task_time");
        }

        activity.getSession().getAsyncSessionSetting("STARTED_RUNSHEET_ID", null, new AsyncSession.StringCallback() {
            @Override
            public void onValue(String runsheetId) {
                if (isPausedRunsheet(runsheetId)) {
                    clearRunsheetState();
                }
                activity.refreshScreen();
            }
        });
    }

    /**
     * The close request goes to saveCapiTrx, not send. The run sheet settings are deleted even if
     * the request could not be built, for example when the package has no session_id. Unlike
     * clearRunsheetState, this keeps paused_runsheet_id.
     */
    public void closeRunsheetWithReason(String reason) {
        try {
            String session_id = runsheetPackage.getString("session_id");

            CapiRequest request = new CapiRequest(activity);

            request.addStringPart("reason", reason);
            request.addStringPart("session_id", session_id);

            request.setEndpoint("runsheetmobile/closerunsheet");
            request.addStringPart("action_time", AppUtils.getCurrentTimestamp());
            try {
                request.saveCapiTrx(activity);
            }catch (ActiveRecordException e) {
                CrashReporter.reportException(e);
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
        activity.getSession().asyncDeleteSessionSetting("HAS_RUN_SHEET");
        activity.getSession().asyncDeleteSessionSetting("RUN_SHEET_PACKAGE");
        activity.getSession().asyncDeleteSessionSetting("runsheet_status_id");
        activity.getSession().asyncDeleteSessionSetting("pauseRunsheet");

    }

    /**
     * Deletes paused_runsheet_id together with the package and the run sheet flags;
     * RUN_SHEET_CURRENT_ITEM is left to the callers.
     */
    public void clearRunsheetState() {
        activity.getSession().asyncDeleteSessionSetting("paused_runsheet_id");
        activity.getSession().asyncDeleteSessionSetting("HAS_RUN_SHEET");
        activity.getSession().asyncDeleteSessionSetting("RUN_SHEET_PACKAGE");
        activity.getSession().asyncDeleteSessionSetting("runsheet_status_id");
        activity.getSession().asyncDeleteSessionSetting("pauseRunsheet");
    }

    /**
     * Closes with a null reason.
     */
    public void closeRunsheet() {
        closeRunsheetWithReason(null);
    }

    /**
     * Sends status 5, then closes the job in the same way as a cancel.
     */
    public void finishItem(final JSONObject item) {
        setItemStatus(item, 5);
        closeCurrentJob();
    }

    /**
     * Returns the first item whose id text equals the stored id, skipping items without an id. The
     * result is null when no item is current, the package has no items, or nothing matches.
     */
    public JSONObject getCurrentItem() {
        if (!hasCurrentItem(activity)) return null;
        String currentId = activity.getSession().getSettingOr("RUN_SHEET_CURRENT_ITEM", null);

        try {
            JSONArray items = getItems();

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);

                if (item.has("id") && item.getString("id").equals(currentId)) {
                    return item;
                }
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }

        return null;
    }

    /**
     * Forms are keyed by account id and custom form id joined by an underscore; for example,
     * account 12 and form 7 look up the key 12_7. A missing part gives null.
     */
    public JSONObject getForm(JSONObject item) {
        try {
            String key = item.getString("account_id") + "_" + item.getString("custom_form_id");
            return runsheetPackage.getJSONObject("forms").getJSONObject(key);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }

        return null;
    }

    /**
     * Throws when the package has no items array, which is the case for an empty package.
     */
    public JSONArray getItems() throws JSONException {
        return runsheetPackage.getJSONArray("items");
    }
    /**
     * The whole package is serialised back to the session, so every item update rewrites all of
     * it.
     */
    private void savePackage() {
        activity.getSession().putSetting("RUN_SHEET_PACKAGE", runsheetPackage.toString());
    }

    private void setItems(JSONArray items) {
        try {
            runsheetPackage.put("items", items);
            savePackage();
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Only the first item with the given id changes, and the value is always stored as a string.
     * An unknown id leaves the package as it was; a match is written into the array and persisted
     * through setItems.
     */
    private void updateItemField(String id, String fieldName, String value) {
        try {
            JSONArray items = getItems();

            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getString("id").equals(id)) {
                    item.put(fieldName, value);
                    items.put(i, item);
                    setItems(items);
                    return;
                }
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    public CommonActivity getActivity() {
        return activity;
    }

    /** Items not completed yet (status_id other than 3), shown as the tile's badge. */
    public int getProgressCount() {
        // optInt gives 0 for a missing status, so such items count as open; a package with no
        // items array gives 0.
        try {
            JSONArray items = getItems();
            int open = 0;
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).optInt("status_id") != 3) open++;
            }
            return open;
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            return 0;
        }
    }

    /**
     * Example: five items, two of them with status 3, give "2/5". An item without status_id makes
     * the result an empty string rather than a partial count.
     */
    public String getProgressText(){
        try {
            JSONArray items = getItems();
            int totalItems = items.length();
            int completedItems = 0;
            for (int i = 0; i < totalItems; i++) {
                JSONObject obj = items.getJSONObject(i);
                int status = obj.getInt("status_id");
                if (status == 3) completedItems++;
            }

            return completedItems + "/" + totalItems;
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }

        return "";
    }
}
