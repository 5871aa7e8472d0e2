package com.talrinor.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrinor.app.resources.TimeClockRes;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Break alarm screen. BreakRulePayload's alarms open it with "message" (shown), "breakItem" (the
 * rule), "hasSnooze" and "scheduledStart"; TimeClockRes opens it under __tag_code "shift.summary"
 * before a punch-out, and it then lists the break summary of the shift and punches out (with
 * "leave", signs out too). With only_signed_in it closes when nobody is signed in. Snooze opens
 * it again five minutes later.
 */
public class BreakNotificationActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("only_signed_in", false) && !getSession().hasApiToken()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_break_notification);

        TextView description = (TextView) findViewById(R.id.break_description);
        Button close = (Button) findViewById(R.id.close);
        close.setOnClickListener(v -> finish());
        if ("shift.summary".equals(intent.getStringExtra("__tag_code"))) {
            description.setText(getShiftSummary());
            close.setText(R.string.clock_out);
            close.setOnClickListener(v -> punchOut(intent.getBooleanExtra("leave", false)));
        } else if (intent.hasExtra("message")) {
            description.setText(intent.getStringExtra("message"));
        }

        View snooze = findViewById(R.id.snooze);
        snooze.setVisibility(intent.getBooleanExtra("hasSnooze", false) ? View.VISIBLE : View.GONE);
        snooze.setOnClickListener(v -> snooze());
    }

    /**
     * The punch-out the time clock put off to show the summary: with the rules flag dropped,
     * TimeClockRes punches out (and signs out when leave is set) from this screen.
     */
    private void punchOut(boolean leave) {
        getSession().putSetting("has_breakrules", "false");
        TimeClockRes timeClock = new TimeClockRes();
        timeClock.setContext(this);
        timeClock.bindToView(getLayoutInflater().inflate(R.layout.layout_resource_icon_horizontal_r3, null));
        timeClock.punchOut(leave, false);
        if (!leave) {
            finish();
        }
    }

    /**
     * One line per entry of the session's shift_summary break_summary: type and actual minutes.
     */
    private String getShiftSummary() {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray breaks = new JSONObject(getSession().getSettingOr("shift_summary", "{}")).optJSONArray("break_summary");
            for (int i = 0; breaks != null && i < breaks.length(); i++) {
                JSONObject item = breaks.getJSONObject(i);
                text.append(item.optString("type")).append(": ").append(item.optLong("actual") / 60000).append(" min\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    private void snooze() {
        Intent again = new Intent(getIntent());
        PendingIntent pending = PendingIntent.getActivity(this, again.getIntExtra("__request_code", 0), again,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000, pending);
        }
        finish();
    }
}
