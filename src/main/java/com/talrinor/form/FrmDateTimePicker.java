/*
 * A form field that edits one date and time using a date picker and a time picker stacked
 * vertically under a label. Values travel as text like "2023-12-31 14:5", or with the date part as
 * epoch milliseconds when the millis variants are used. getValue builds the text from the pickers
 * and setValue fills them back. When auto-save is on, every picker change passes the fresh
 * getValue text to listenToDataChange.
 */
package com.talrinor.form;

import android.os.Build;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talrinor.app.R;

import app.support.CrashReporter;
import app.support.DateParser;
import app.support.ViewInflater;
import logging.Logger;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmDateTimePicker extends FormWidget {

	private DatePicker _dateInput;
	private TimePicker _timeInput;

	public FrmDateTimePicker(final FrmActivity activity, final JSONObject formElement) throws JSONException {
		super(activity, formElement);

		final TextView label = new TextView(activity);
		label.setText(getDisplayText());
		label.setLayoutParams(FrmObject.defaultLayoutParams);

		final LinearLayout dateAndTimePicker = ViewInflater.inflateDateTimePicker(activity);
		dateAndTimePicker.setLayoutParams(FrmObject.defaultLayoutParams);
		dateAndTimePicker.setOrientation(LinearLayout.VERTICAL);

		_dateInput = (DatePicker) dateAndTimePicker.findViewById(R.id.datePicker);
		_timeInput = (TimePicker) dateAndTimePicker.findViewById(R.id.timePicker);

		// A stored value of the literal text "null" counts as no value, so the pickers keep their
		// defaults.
		if (formElement.has("value") && !formElement.getString("value").equals("null")) {
			setValue(formElement.getString("value"));
		}

		_layout.addView(label);
		_layout.addView(dateAndTimePicker);


		if(isAutoSaveEnabled()) {
			_timeInput.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
					listenToDataChange(getValue());
				}
			});
			// DatePicker takes its change listener only through init, so init is called again with
			// the picker's own current date to keep what setValue chose above.
			_dateInput.init(_dateInput.getYear(), _dateInput.getMonth(),
					_dateInput.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							listenToDataChange(getValue());
						}
					});
		}

	}

	@Override
	public String getValue() {
		// The month is zero-based in DatePicker, hence the +1, and no part is zero-padded: 31
		// December 2023 at 14:05 gives "2023-12-31 14:5".
		String date_ = _dateInput.getYear() + "-" + (_dateInput.getMonth() + 1) + "-" + _dateInput.getDayOfMonth();
		String time_;

		// getHour and getMinute exist only from API 23 (M); older devices use the
		// Integer-returning getCurrentHour and getCurrentMinute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			time_ = _timeInput.getHour() + ":" + _timeInput.getMinute();
		}
		else {
			time_ = _timeInput.getCurrentHour().toString() + ":" + _timeInput.getCurrentMinute().toString();
		}

		return date_ + " " + time_;
	}

	@Override
	public void setHint(String hint) {
	}

	@Override
	public void setValue(String value) {
		// Date and time are parsed together, so "2024-3-5 9:7" sets both pickers.
		Date date = DateParser.parse(value);

		if (date != null) {

			// The Calendar uses the device's default time zone, so the pickers show the parsed
			// instant in local time.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(date.getTime());

			_dateInput.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							listenToDataChange(getValue());
						}
					});

			// A failure while setting the time is reported rather than thrown, so the date already
			// set stays in place.
			try {
				// This only switches the display to 12-hour mode; the hour is still set as 0 to
				// 23.
				_timeInput.setIs24HourView(false);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					_timeInput.setHour(cal.get(Calendar.HOUR_OF_DAY));
					_timeInput.setMinute(cal.get(Calendar.MINUTE));
				}
				else {
					_timeInput.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
					_timeInput.setCurrentMinute(cal.get(Calendar.MINUTE));
				}
			}
			catch (Exception ex) {
				CrashReporter.reportException(ex);
			}
		}
		else {
			// On unparseable input both pickers keep whatever they showed before.
			Logger.error("REPORT", "Could not parse date " + value);
		}
	}

	@Override
	public void setViewOnly() {
		// Disabling the pickers blocks user edits, so the change listeners no longer fire from
		// touch.
		_dateInput.setEnabled(false);
		_timeInput.setEnabled(false);
	}

	// With millis set, the date part is given as epoch milliseconds
	@Override
	public String getValue(boolean millis) {
		if (!millis) {
			return getValue();
		}

		Calendar cal = Calendar.getInstance();

		cal.set(_dateInput.getYear(), _dateInput.getMonth(), _dateInput.getDayOfMonth());

		// The date part is the Calendar's epoch milliseconds in the device's default time zone,
		// while the time part keeps the same "H:m" form as getValue.
		String date_ = Long.valueOf(cal.getTimeInMillis()).toString();
		String time_;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			time_ = _timeInput.getHour() + ":" + _timeInput.getMinute();
		}
		else {
			time_ = _timeInput.getCurrentHour().toString() + ":" + _timeInput.getCurrentMinute().toString();
		}

		return date_ + " " + time_;
	}

	// With millis set, only the date part (epoch milliseconds) is applied
	@Override
	public void setValue(String value, boolean millis) {
		if (millis) {
			String[] valueSplit = value.split(" ");

			if (valueSplit.length > 0) {
				Calendar cal = Calendar.getInstance();
				// A first token that is not a number makes Long.valueOf throw
				// NumberFormatException.
				cal.setTimeInMillis(Long.valueOf(valueSplit[0]));

				_dateInput.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								listenToDataChange(getValue());
							}
						});
			}
		}
		else {
			setValue(value);
		}

	}

}
