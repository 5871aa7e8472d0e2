/*
 * Describes when a repeating alarm fires: an optional weekday, a start hour and minute, a repeat
 * interval (one day by default) and whether delivery must be exact. AlarmScheduler reads the next
 * trigger time, interval and exactness to register the alarm, and stores toJson together with the
 * readable label next to it.
 */
package com.talrinor.app;

import android.app.AlarmManager;

import java.util.Calendar;

import org.json.JSONObject;

public class AlarmSettings {

    /**
     * -1 means no limit. It is package-visible, read directly by AlarmScheduler.schedule, and not
     * included in toJson.
     */
    long minLeadTime = -1;

    private long interval = AlarmManager.INTERVAL_DAY;
    /**
     * -1 marks the hour, minute or weekday as unset. Hours use the 24-hour clock and the weekday
     * uses Calendar's DAY_OF_WEEK numbering.
     */
    private int startHour = -1;
    private int startMinute = -1;
    private int dayOfWeek = -1;
    private int type;
    private boolean exact = true;

    private void setDayOfWeek(int day) {
        this.dayOfWeek = day;
    }

    private void setInterval(long ms) {
        this.interval = ms;
    }

    private void setStartTime(int h, int m) {
        this.startHour = h;
        this.startMinute = m;
    }

    private void setWeeklyInterval() {
        setInterval(AlarmManager.INTERVAL_DAY * 7);
    }

    /**
     * Starts from now, moves to the set weekday within the current week, then to the set hour and
     * minute (minute 0 if unset) with seconds cleared. Milliseconds are kept from now.
     */
    public long getNextTriggerTime() {
        Calendar day = Calendar.getInstance();

        if (dayOfWeek != -1) day.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        if (startHour != -1) {
            day.set(Calendar.HOUR_OF_DAY, startHour);
            if (startMinute != -1)
                day.set(Calendar.MINUTE, startMinute);
            else day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
        }
        // Steps forward by whole intervals until the time is not before now. For a daily 08:30
        // start at 10:00, today's 08:30 is past, so one day is added and the result is tomorrow
        // 08:30. Weekly alarms advance by seven days the same way.
        if (interval > 0) {
            long fire = day.getTimeInMillis();
            long current = Calendar.getInstance().getTimeInMillis();
            while (fire < current) {
                fire += interval;
            };
            return fire;
        }
        return day.getTimeInMillis();
    }

    /**
     * Month is zero-based in Calendar, hence the +1; 7 March at 8:05 gives "3/7 08:05".
     */
    public String getNextTriggerLabel() {
        long millis = getNextTriggerTime();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(millis);

        return "" + (mCalendar.get(Calendar.MONTH) + 1) + "/" + mCalendar.get(Calendar.DAY_OF_MONTH) + " "
            + String.format("%02d:%02d", mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
    }

    public long getInterval() {
        return interval;
    }

    public boolean isExact() {
        return exact;
    }

    public void setMinLeadTime(long minLeadTime) {
        this.minLeadTime = minLeadTime;
    }

    public void setIntervalMinutes(int minutes) {
        // The 1000L makes the multiplication long; 15 minutes becomes 900000 ms.
        setInterval(minutes * 60 * 1000L);
    }

    /**
     * Only the hour and minute of the instant are kept; its date is discarded.
     */
    public void setStartTimeFromMillis(long time) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        setStartTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
    }

    public void configureWeekly(int dayOfWeek, int h, int m) {
        setDayOfWeek(dayOfWeek);
        setWeeklyInterval();
        setStartTime(h, m);
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("interval", interval);
            data.put("start_hour", startHour);
            data.put("start_minute", startMinute);
            data.put("day_of_week", dayOfWeek);
            data.put("type", type);
            data.put("exact", exact);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
