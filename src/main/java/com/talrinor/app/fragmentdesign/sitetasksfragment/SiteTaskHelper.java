/*
 * Helper tied to one CommonActivity for site task state kept in the session: the current item as a
 * JSON object and the selected status filters as a JSON array, each under a fixed key. It also
 * maps status names to colors and label strings, decides edit rights, creates and saves a
 * checkpoint tour session along with a start event, and runs a once-per-second countdown that
 * drives a timer text, a progress bar and a blinking background. The default filters are built
 * through getStatusLabelRes, so they are upper-cased label texts rather than status names. The
 * countdown task and the blink animator live in fields, so each new countdown cancels the previous
 * task first.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.support.AppUtils;
import app.support.CrashReporter;

import com.talrinor.app.R;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.ActivityHost;
import com.talrinor.app.fragmentdesign.sitetasksfragment.models.SiteTaskModel;
import com.talrinor.app.TourStartedEvent;
import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.resources.SiteTasksRes;

import logging.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteTaskHelper {


    private final CommonActivity activity;
    /**
     * The last countdown task scheduled by this helper; each startCountdown call cancels and
     * replaces it.
     */
    TimerTask     timerTask;
    /**
     * Recreated on every countdown tick, after the previous animator is cancelled.
     */
    ValueAnimator blinkAnimator;


    public SiteTaskHelper(final CommonActivity activity) {
        this.activity = activity;
    }


    /**
     * Static, so callers without a helper can check. An item counts as present whenever the
     * setting is non-null, even if its text is not valid JSON.
     */
    public static boolean hasCurrentItem(ActivityHost activityHost) {
        return activityHost.getSession().getSettingOr("SITE_TASK_CURRENT_ITEM", null) != null;
    }


    /**
     * Saves a new session with status 0, the current user and the current time, then records a
     * TourStartedEvent carrying the tour id, start time and batch id. Any exception in either step
     * is reported, an error message is shown, and null is returned. A session already saved before
     * a failure in the event step is not removed.
     */
    public CheckpointTourSessionModel createTourSession(String tourId) {
        CheckpointTourSessionModel currentTourSession = null;
        try {
            currentTourSession = this.activity.getDatabase().newEntity(CheckpointTourSessionModel.class);
            currentTourSession.idtour = tourId;
            currentTourSession.idstatus = 0;
            currentTourSession.iduser = this.activity.getSession().getUserId();
            currentTourSession.start_time = AppUtils.getCurrentTimestamp();
            // batchid is copied before save, so the saved row and the event metadata carry the
            // same value.
            currentTourSession.batchid = currentTourSession.getBatchId();
            currentTourSession.save();

            final EventRecorder tourEvent = new TourStartedEvent(this.activity.getDatabase());
            tourEvent.createEvent();
            tourEvent.addMeta("idtour", tourId);
            tourEvent.addMeta("start_time", currentTourSession.start_time);
            tourEvent.addMeta("batchid", currentTourSession.batchid);
            tourEvent.finishAndNotify(this.activity.getContext());
        } catch (Exception e) {
            CrashReporter.reportException(e);
            this.activity.showError(R.string.error_creating_session);
            return null;
        }
        return currentTourSession;
    }


    public void clearCurrentItem() {
        this.activity.getSession().removeSession("SITE_TASK_CURRENT_ITEM");
    }


    /**
     * Returns null both when nothing is stored and when the stored text fails to parse; the parse
     * error is only printed.
     */
    public JSONObject getCurrentItem() {
        if (!hasCurrentItem(this.activity)) {
            return null;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(this.activity.getSession().getSettingOr("SITE_TASK_CURRENT_ITEM", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * Always according to local storage; falls back to the default statuses when nothing is stored.
     */
    public Set<String> getSelectedFilters() {
        Set<String> selectedFilters = new HashSet<>();
        // Stored filters replace the defaults entirely, so a stored empty array yields an empty
        // set. If reading fails part-way, entries added before the failure are kept and the error
        // is reported.
        if (this.activity.getSession().hasSessionSetting("SITE_TASK_SELECTED_FILTER")) {
            final String selectedFilterString = this.activity.getSession().getSettingOr("SITE_TASK_SELECTED_FILTER", null);
            try {
                final JSONArray selectedFilterArray = new JSONArray(selectedFilterString);
                for (int i = 0; i < selectedFilterArray.length(); i++) {
                    selectedFilters.add(selectedFilterArray.getString(i));
                }
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        } else {
            // The defaults are five statuses; MISSED, COMPLETED and CANCELLED are left out. Each
            // default is stored as its upper-cased localized label, and CONVERTING uses the
            // runsheet_pending_conversion label.
            selectedFilters.add(this.activity.getString(getStatusLabelRes(SiteTasksRes.SiteTaskStatus.SCHEDULED.name())).toUpperCase());
            selectedFilters.add(this.activity.getString(getStatusLabelRes(SiteTasksRes.SiteTaskStatus.IN_PROGRESS.name())).toUpperCase());
            selectedFilters.add(this.activity.getString(getStatusLabelRes(SiteTasksRes.SiteTaskStatus.INCOMPLETE.name())).toUpperCase());
            selectedFilters.add(this.activity.getString(getStatusLabelRes(SiteTasksRes.SiteTaskStatus.PENDING.name())).toUpperCase());
            selectedFilters.add(this.activity.getString(getStatusLabelRes(SiteTasksRes.SiteTaskStatus.CONVERTING.name())).toUpperCase());
        }

        return selectedFilters;
    }


    /**
     * Compares against the enum names in a fixed order and returns 0 for an unmatched status.
     * status must not be null, because equals is called on it.
     */
    public int getStatusColor(final String status) {
        int color = 0;
        if (status.equals(SiteTasksRes.SiteTaskStatus.SCHEDULED.name())) {
            color = ContextCompat.getColor(this.activity, 2131100338);
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.IN_PROGRESS.name())) {
            color = ContextCompat.getColor(this.activity, 2131100336);
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.INCOMPLETE.name())) {
            color = ContextCompat.getColor(this.activity, 2131100332);
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.MISSED.name())) {
            color = ContextCompat.getColor(this.activity, 2131100333);
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.PENDING.name())) {
            color = ContextCompat.getColor(this.activity, 2131100334);
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.COMPLETED.name())) {
            color = ContextCompat.getColor(this.activity, 2131100331);
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.CONVERTING.name())) {
            color = ContextCompat.getColor(this.activity, 2131100335);
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.CANCELLED.name())) {
            color = ContextCompat.getColor(this.activity, 2131100330);
        }
        return color;
    }


    /**
     * Follows the same status order as getStatusColor and returns 0 for an unknown status.
     * getString fails on 0, so getSelectedFilters depends on passing only known names here.
     */
    public int getStatusLabelRes(final String status) {
        int labelRes = 0;
        if (status.equals(SiteTasksRes.SiteTaskStatus.SCHEDULED.name())) {
            labelRes = R.string.site_tasks_scheduled;
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.IN_PROGRESS.name())) {
            labelRes = R.string.site_tasks_in_progress;
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.INCOMPLETE.name())) {
            labelRes = R.string.site_tasks_incomplete;
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.MISSED.name())) {
            labelRes = R.string.site_tasks_missed;
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.PENDING.name())) {
            labelRes = R.string.site_tasks_pending;
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.COMPLETED.name())) {
            labelRes = R.string.site_tasks_completed;
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.CONVERTING.name())) {
            labelRes = R.string.runsheet_pending_conversion;
        } else if (status.equals(SiteTasksRes.SiteTaskStatus.CANCELLED.name())) {
            labelRes = R.string.site_tasks_cancelled;
        }

        return labelRes;
    }


    /**
     * Requires the edit permission, a non-null model and a non-null status. ONE_TIME tasks are
     * editable only while INCOMPLETE, SCHEDULED or MISSED. Any other type is editable only when it
     * is RECURRING, whatever its status. For example, a RECURRING task that is COMPLETED is
     * editable, but a ONE_TIME task that is COMPLETED is not.
     */
    public Boolean canEdit(SiteTaskModel siteTaskModel) {
        // Short-circuiting guarantees the model is non-null before getStatus is called, and later
        // branches rely on result being true only in that case.
        Boolean result = this.activity.getSession().hasPermission("siteTaskModule:edit") && siteTaskModel != null && siteTaskModel.getStatus() != null;
        if (result && TextUtils.equals(siteTaskModel.getType(), "ONE_TIME")) {
            result = TextUtils.equals(siteTaskModel.getStatus(), SiteTasksRes.SiteTaskStatus.INCOMPLETE.name())
                    || TextUtils.equals(siteTaskModel.getStatus(), SiteTasksRes.SiteTaskStatus.SCHEDULED.name())
                    || TextUtils.equals(siteTaskModel.getStatus(), SiteTasksRes.SiteTaskStatus.MISSED.name());
        } else if (result) {
            result = TextUtils.equals(siteTaskModel.getType(), "RECURRING");
        }
        return result;
    }


    public void saveCurrentItem(JSONObject currentItem) {
        this.activity.getSession().putJsonObject("SITE_TASK_CURRENT_ITEM", currentItem);
    }


    public void saveSelectedFilters(Set<String> selectedFilters) {
        // A set keeps no order, so the order of the stored array may vary; getSelectedFilters
        // reads it back into a set, where order does not matter.
        JSONArray selectedFilterArray = new JSONArray(new ArrayList<>(selectedFilters));
        this.activity.getSession().putJsonArray("SITE_TASK_SELECTED_FILTER", selectedFilterArray);
    }


    /**
     * Schedules a task on the activity's timer that, every second and on the UI thread, recomputes
     * the time left until startedTimeStr plus minutes. When showCountdownInView is true, the
     * header section and progressBar are used. Otherwise the current-site-task section and its own
     * progress bar are used, and that section's background is reset first.
     */
    public void startCountdown(final String startedTimeStr, final int minutes, boolean showCountdownInView) {

        final TextView timerView = (TextView) activity.findViewById(R.id.site_tasks_counter);
        LinearLayout  linearLayout;
        ProgressBar   progressBar;
        if (showCountdownInView) {
            linearLayout = (LinearLayout) activity.findViewById(R.id.header_section);
            progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
        } else {
            linearLayout = (LinearLayout) activity.findViewById(R.id.current_site_task_section);
            linearLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100329));
            progressBar = (ProgressBar) activity.findViewById(R.id.site_task_progressBar);
        }
        final LinearLayout countdownLayout = linearLayout;
        final ProgressBar  countdownBar    = progressBar;

        // Progress is measured in seconds; for example, 30 minutes gives a maximum of 1800.
        countdownBar.setMax(minutes * 60);
        // One formatter is shared by every tick of this countdown.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // Cancelling the previous task stops two countdowns from updating the same views. The new
        // task is then scheduled at a fixed rate, first after 100 ms and then every 1000 ms.
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }

        this.timerTask = new TimerTask() {

            public void run() {
                activity.runOnUiThread(() -> updateTimer(simpleDateFormat, startedTimeStr, minutes, countdownLayout, countdownBar, timerView));
            }


            private void updateTimer(final SimpleDateFormat formatter, final String startedTimeStr, final int minutes, final LinearLayout layout, final ProgressBar progressBar, final TextView timerView) {
                try {
                    // This value is the deadline (the parsed start plus the given minutes),
                    // despite its name.
                    final long startedTime = formatter.parse(startedTimeStr).getTime() + TimeUnit.MINUTES.toMillis(minutes);
                    long              now         = Calendar.getInstance().getTimeInMillis();
                    long              difference  = startedTime - now;
                    int               diffSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(difference);
                    // The hours and minutes are rounded up. For example, 3570 seconds left gives
                    // hours = 3629/3600 = 1 and minutes = ceil(59.5) % 60 = 0, so the text reads
                    // "1h0m". With 5400 seconds left, the text reads "1h30m".
                    int               hours       = (diffSeconds + 59) / 3600;
                    int               remainingMinutes = (int) Math.ceil((double) (diffSeconds % 3600) / 60) % 60;

                    Logger.log("ELAPSED_TIME", diffSeconds + " " + minutes);
                    // While no current item is stored, nothing on screen changes, but the task
                    // keeps running.
                    if (SiteTaskHelper.this.getCurrentItem() != null) {

                        //blink if ticker goes to -ve time.
                        if (SiteTaskHelper.this.blinkAnimator != null) {
                            SiteTaskHelper.this.blinkAnimator.cancel();
                        }
                        // Fades between two colors over 500 ms each way and reverses indefinitely.
                        // The animator is started only once time has run out.
                        SiteTaskHelper.this.blinkAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ContextCompat.getColor(activity, 2131100318), ContextCompat.getColor(activity, 2131100308));
                        if (layout != null) {
                            // Paints the layout's background with each interpolated ARGB color.
                            SiteTaskHelper.this.blinkAnimator.addUpdateListener(animator -> applyColor(layout, animator));
                        }
                        SiteTaskHelper.this.blinkAnimator.setDuration(500);//Set duration
                        SiteTaskHelper.this.blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        SiteTaskHelper.this.blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        // At or past the deadline, the bar shows 0 and the text shows 00:00
                        // instead of negative values.
                        if (diffSeconds <= 0) {
                            // go -ve
                            if (!SiteTaskHelper.this.blinkAnimator.isRunning()) {
                                SiteTaskHelper.this.blinkAnimator.start();
                            }
                            progressBar.setProgress(0);
                            timerView.setText("00:00");
                        } else {
                            SiteTaskHelper.this.blinkAnimator.cancel();
                            // Cancelling leaves whatever color the animator last set, so the
                            // background is reset explicitly.
                            layout.setBackgroundColor(ContextCompat.getColor(activity, 2131100329));
                            timerView.setText(String.format("%sh%sm", hours, remainingMinutes));
                            // The bar counts down from the maximum set above; for example, 900
                            // seconds left out of 30 minutes fills half of it.
                            progressBar.setProgress(diffSeconds);

                        }

                    }
                } catch (NumberFormatException | ParseException e) {
                    // On a parse failure, that tick updates nothing, and the next tick retries.
                    CrashReporter.reportException(e);
                }
            }
        };


        // Timer
        this.activity.timer.scheduleAtFixedRate(this.timerTask, 100, 1000);
    }


    /**
     * Static, so it holds no reference to the helper. The animated value is the ARGB int produced
     * by ArgbEvaluator.
     */
    private static void applyColor(final LinearLayout layout, final ValueAnimator animation) {
        layout.setBackgroundColor((int) animation.getAnimatedValue());
    }

}
