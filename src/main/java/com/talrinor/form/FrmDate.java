/*
 * Shows a labelled date picker, started at today's date and moved to the payload's date when one
 * is given. getValue formats the picked day as year-month-day text, while getValue(true) and
 * setValue(value, true) use epoch milliseconds instead. Each change of day reports the new text
 * through listenToDataChange.
 */
package com.talrinor.form;

import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.support.DateParser;
import app.support.ViewInflater;

import logging.Logger;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmDate extends FormWidget {

  private DatePicker _input;

  @Override
  public String getValue() {
    // Months from the picker start at 0, hence the +1; parts are not zero-padded, so month index 2
    // and day 5 give "-3-5" after the year.
    return _input.getYear() + "-" + (_input.getMonth() + 1) + "-" + _input.getDayOfMonth();
  }

  public FrmDate(FrmActivity context, JSONObject payload) throws JSONException {
    super(context, payload);
    final TextView label = new TextView(context);
    label.setText(getDisplayText());
    LinearLayout.LayoutParams params = FrmObject.defaultLayoutParams;
    label.setLayoutParams(params);
    _input = ViewInflater.inflateDatePicker(context);
    _input.setCalendarViewShown(false);
    _input.setLayoutParams(params);
    Calendar calendar = Calendar.getInstance();
    _input.init(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH),
        new DatePicker.OnDateChangedListener() {
          @Override
          public void onDateChanged(
              DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            listenToDataChange(getValue());
          }
        });
    if (payload.has("value") && !payload.getString("value").equals("null"))
      setValue(payload.getString("value"));
    _layout.addView(label);
    _layout.addView(_input);
  }

  @Override
  public String getValue(boolean asTimestamp) {
    if (!asTimestamp) return getValue();
    // Only the date fields are set, so the time of day is the current one at the call, and the
    // timestamp differs between calls for the same picked date.
    Calendar calendar = Calendar.getInstance();
    calendar.set(_input.getYear(), _input.getMonth(), _input.getDayOfMonth());
    return ((Long) calendar.getTimeInMillis()).toString();
  }

  @Override
  public void setValue(String value, boolean isTimestamp) {
    if (isTimestamp) {
      Calendar calendar = Calendar.getInstance();
      // A non-numeric value makes Long.valueOf throw NumberFormatException.
      calendar.setTimeInMillis(Long.valueOf(value));
      // init replaces the change listener, so each re-init passes it again to keep reporting
      // changes.
      _input.init(
          calendar.get(Calendar.YEAR),
          calendar.get(Calendar.MONTH),
          calendar.get(Calendar.DAY_OF_MONTH),
          new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(
                DatePicker view, int year, int monthOfYear, int dayOfMonth) {
              listenToDataChange(getValue());
            }
          });
    } else setValue(value);
  }

  @Override
  public void setViewOnly() {
    _input.setEnabled(false);
  }

  @Override
  public void setValue(String value) {
    Date date = DateParser.parse(value);
    // Text DateParser cannot read is logged and leaves the picker as it was.
    if (date == null) {
      Logger.log("REPORT", "Could not parse date " + value);
      return;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(date.getTime());
    _input.init(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH),
        new DatePicker.OnDateChangedListener() {
          @Override
          public void onDateChanged(
              DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            listenToDataChange(getValue());
          }
        });
  }

  @Override
  public void setHint(String hint) {}
}
