/*
 * Time-of-day widget built from a labelled TimePicker that exchanges values as "hour:minute"
 * strings. The constructor fills the picker from the payload value or from the current hour. Each
 * method picks the hour and minute calls by platform level, using the older current-hour calls
 * before Android M.
 */
package com.talrinor.form;

import android.os.Build;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.support.CrashReporter;
import app.support.ViewInflater;

import logging.Logger;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmTime extends FormWidget{

    private TimePicker _input;

    public FrmTime(final FrmActivity activity, JSONObject payload) throws JSONException {
        super(activity, payload);

        TextView text = new TextView(activity);
        text.setText(this.getDisplayText());
        LinearLayout.LayoutParams params = FrmObject.defaultLayoutParams;
        text.setLayoutParams(params);

        _input = ViewInflater.createTimePicker(activity);
        _input.setLayoutParams(params);

        // Follows the device's 12- or 24-hour setting; the hour read back is 0 to 23 either way.
        if(DateFormat.is24HourFormat(activity)){
            _input.setIs24HourView(true);
        } else {
            _input.setIs24HourView(false);
        }

        // The picker is left out when its parent saves and restores view state, while it can still
        // save its own.
        _input.setSaveFromParentEnabled(false);
        _input.setSaveEnabled(true);

        _layout.addView(text);
        _layout.addView(_input);

        //payload parsing
        if(payload.has("value") && !payload.getString("value").equals("null") && !payload.getString("value").equals("")) {
            this.setValue(payload.getString("value"));
        }else{
            // With no usable value only the hour is set to now; the minute keeps the picker's own
            // default.
            Calendar c = Calendar.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                _input.setHour(c.get(Calendar.HOUR_OF_DAY));
            }else{
                _input.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            }
        }

        if(isAutoSaveEnabled()) {
            _input.setOnTimeChangedListener((view, hourOfDay, minute) -> listenToDataChange(this.getValue()));
        }

    }

    public void setHint(String hint) {

        //Only here to satisfy abstract, time has no hint.
    }


    @Override
    public void setViewOnly() {

        _input.setEnabled(false);
    }

    /**
     * Expects "H:M": for example "9:05" sets hour 9 and minute 5. Both parts are parsed in the log
     * lines before any setter runs. A value such as "9" or "ab:cd" therefore throws there, is
     * reported, and leaves the picker unchanged.
     */
    public void setValue(String time) {

        Logger.debug("TIMESENT", time);
        String[] t = time.split(":");
        try {
            Logger.debug("TIMESENT", Integer.parseInt(t[0]) + " => HOURS");
            Logger.debug("TIMESENT", Integer.parseInt(t[1]) + " => MINUTES");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                _input.setHour(Integer.parseInt(t[0]));
                _input.setMinute(Integer.parseInt(t[1]));
            }else{
                _input.setCurrentHour(Integer.parseInt(t[0]));
                _input.setCurrentMinute(Integer.parseInt(t[1]));
            }
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    @Override
    public String getValue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No zero padding: 9:05 comes back as "9:5", which setValue parses back to the same
            // time.
            return (_input.getHour()) + ":" + _input.getMinute();
        }else{
            return _input.getCurrentHour().toString() + ":" + _input.getCurrentMinute().toString();
        }
    }
}
