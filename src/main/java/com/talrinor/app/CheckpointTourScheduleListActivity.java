/*
 * Shows the upcoming scheduled tours, fetched as JSON items from the "checkpointtour/getnexttours"
 * request through CapiListActivity. Each row shows the description and scheduled time, plus an
 * icon chosen by comparing the schedule, the last performed time and the current time. A tap on a
 * tour that matches the currently open session reopens that session. Any other tour asks for
 * confirmation and then starts a new session, opening the panel class given by ActivityResolver.
 */
package com.talrinor.app;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.form.CapiListActivity;

import app.support.ActivityResolver;
import app.support.AppUtils;
import app.support.CrashReporter;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckpointTourScheduleListActivity extends CapiListActivity {

    @Override
    public String getListTitle() {
        return getString(R.string.scheduled_tours);
    }

    /**
     * Times are Unix seconds; the cast to long before multiplying by 1000 keeps values such as
     * 1700000000 from overflowing int. A value of 0 means unset and returns the given fallback
     * text.
     */
    private String formatTime(int time, String undefined) {
        if(time == 0)
            return undefined;

        return com.talrinor.app.util.AppUtils.formatDateTime(new Date((long) time * 1000));
    }

    @Override
    public View getItemView(int pos, View v, ViewGroup parent) {
        JSONObject item = this.adapter.getItem(pos);

        TextView tour_description = (TextView) v.findViewById(R.id.content);
        TextView scheduled_time = (TextView) v.findViewById(R.id.description);
        TextView last_time = (TextView) v.findViewById(R.id.last_performs);
        ImageView icon = (ImageView)v.findViewById(R.id.icon);

        // A missing key throws before later fields are set, so the row is cleared first rather
        // than keeping a recycled row's old values.
        tour_description.setText("");
        scheduled_time.setText("");
        last_time.setText("");
        icon.setImageDrawable(null);
        try {
            tour_description.setText(item.getString("description"));
            scheduled_time.setText(formatTime(item.getInt("time"), "") + " (" + item.getString("schedule_time") + ")");
            last_time.setText(item.optString("last_performed"));

            // Example with a schedule of 1000 and now at 2000: a last time of 2500 differs by
            // 1500, so the row is complete; a last time of 3000 differs by 2000 and is later than
            // the schedule, so it shows not-complete-after-time; a missing last time reads as 0,
            // so it shows not-complete. A schedule later than now takes the first branch whatever
            // the last time is.
            int schedule = item.getInt("time");
            int lastPerformedTime = item.optInt("last_time");
            int nowTime = (int) AppUtils.getCurrentUnixTime();

            // A tour counts as done when performed within 30 minutes of its schedule
            if (schedule > nowTime) {
                icon.setImageResource(2131230807);
            }else if ((schedule <= nowTime) && (Math.abs(lastPerformedTime-schedule) <= 1800)) {
                icon.setImageResource(R.drawable.ic_tour_complete);
            } else {
                if(lastPerformedTime > schedule)
                    icon.setImageResource(R.drawable.ic_tour_not_complete_after_time);
                else
                    icon.setImageResource(R.drawable.ic_tour_notcomplete);
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public String getRequestUrl() {
        return "checkpointtour/getnexttours";
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.activity_capi_list_logs_item;
    }

    /**
     * The session argument is the currently open session; if one exists, the session-exists
     * message takes precedence over the rights check. Otherwise it creates, saves and announces a
     * session as the picker does, and any failure is passed to CrashReporter before the alert.
     */
    private void startNewSession(CheckpointTourSessionModel session, final String idtour) {
        if(!getSession().canStartTours() || session != null) {
            if(session != null) {
                getActivity().showToast(R.string.tour_session_exists);
                return;
            }
            getActivity().showToast(R.string.error_no_rights_to_trigger_such_jobs);
            return;
        }

        try {
            session = getDatabase().newEntity(CheckpointTourSessionModel.class);
            session.idtour = "" + idtour;
            session.idstatus = 0;
            session.iduser = getSession().getUserId();
            session.start_time = AppUtils.getCurrentTimestamp();
            session.batchid = session.getBatchId();
            session.save();

            EventRecorder event = new TourStartedEvent(getDatabase());
            event.createEvent();
            event.addMeta("idtour", session.idtour);
            event.addMeta("start_time", session.start_time);
            event.addMeta("batchid", session.batchid);
            event.finishAndNotify(this.getActivity());
        } catch (Exception e) {
            CrashReporter.reportException(e);
            showAlert(R.string.error_tour_start_failed);
            return;
        }

        Intent activitySession = new Intent(getActivity(), ActivityResolver.getCheckpointPanelClass());
        activitySession.putExtra("idsession", "" + session.getID());
        activitySession.putExtra("is_initial", true);
        startActivity(activitySession);
        finish();
    }

    @Override
    public void onItemClick(int i, long l) {
        try {

            CheckpointTourSessionModel session = CheckpointTourSessionModel.getOpenedSession(getActivity());

            JSONObject item = this.adapter.getItem(i);
            String idtour = item.getString("idtour");

            // Reopening the same tour passes no "is_initial", so the panel shows no good-luck
            // alert. A tap on a different tour while a session is open still asks for
            // confirmation, and startNewSession then refuses with the session-exists message.
            if(session != null && session.idtour.equals(idtour)) {
                Intent activitySession = new Intent(getActivity(), ActivityResolver.getCheckpointPanelClass());
                activitySession.putExtra("idsession", "" + session.getID());
                startActivity(activitySession);
                finish();
            } else {
                // The lambda captures the session found above, so the open-session check in
                // startNewSession uses the value from the moment of the tap.
                showConfirmDialog(R.string.alert_start_tour_prompt, () -> startNewSession(session, idtour));
            }
        }catch(Exception e) {
            CrashReporter.reportException(e);
            showAlert(R.string.error_tour_start_failed);
        }
    }
}
