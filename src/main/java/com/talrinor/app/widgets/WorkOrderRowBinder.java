/*
 * Fills one work-order list row from a JSON object. It formats time_from as a local date-time and
 * splits description on "@" into make and owner labels. It also binds the site_location address
 * fields, colors the status label from status_format and picks a priority icon. A missing required
 * key throws JSONException to the caller; only the two color lookups fall back to defaults.
 */
package com.talrinor.app.widgets;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import app.support.JsonViewBinder;

import logging.Logger;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class WorkOrderRowBinder {
	public void bindWorkOrderRow(CommonActivity context, JSONObject dataItem, View rowLayout) throws JSONException {
		JsonViewBinder jsonViewBinder = new JsonViewBinder(context, rowLayout, dataItem);
		// site_location must be present, or the exception is thrown before any view is filled.
		JsonViewBinder siteLocationBinder = new JsonViewBinder(context, rowLayout, dataItem.getJSONObject("site_location"));

		TextView timestamp = (TextView) rowLayout.findViewById(R.id.workOrderRowItemTimestampLabel);
		java.text.DateFormat dateFormat = DateFormat.getDateTimeInstance();

		// time_from is in seconds since the epoch
		Date timeFrom = new Date(Long.parseLong(dataItem.getString("time_from")) * 1000L);

		// Uses the default locale's date-time style. A non-numeric time_from throws
		// NumberFormatException from parseLong above, not JSONException.
		String timeToDisplay = dateFormat.format(timeFrom);
		timestamp.setText(timeToDisplay);

		String description = dataItem.getString("description");
		// "X @ Y" gives "X" as make and "Y" as owner once trimmed. Parts after a second "@" are
		// ignored, and a description with no "@" throws ArrayIndexOutOfBoundsException on
		// arrayString[1].
		String[] arrayString = description.split("@");
		jsonViewBinder.setTextOrHide(R.id.workOrderRowItemMakeLabel, arrayString[0].trim(), true); //Make
		jsonViewBinder.setTextOrHide(R.id.priorityRowItemOwnerLabel, arrayString[1].trim(), true); //Owner

		siteLocationBinder.setJsonText(R.id.priorityRowItemAddressLabel, "address_line_1");
		siteLocationBinder.setJsonText(R.id.priorityRowItemCityLabel, "city_state_zip");

		JSONObject statusFormat = dataItem.getJSONObject("status_format");
		TextView statusLabelView = (TextView) rowLayout.findViewById(R.id.workOrderRowItemStatusTextLabel);
		String bgColor = "blue";
		String textColor = "white";
		int bgColorInt;
		int textColorInt;

		// A missing key, or a string Color.parseColor rejects, logs the status_format JSON and
		// falls back to blue. parseColor accepts "#RRGGBB", "#AARRGGBB" and a set of color names.
		try {
			bgColor = statusFormat.getString("background_color");
			bgColorInt = Color.parseColor(bgColor);
		} catch (Exception exc) {
			Logger.error("color_background", statusFormat.toString());
			bgColorInt = Color.parseColor("blue");
		}

		// The same fallback for the text color, which defaults to white.
		try {
			textColor = statusFormat.getString("text_color");
			textColorInt = Color.parseColor(textColor);
		} catch (Exception exc) {
			Logger.error("color_text", statusFormat.toString());
			textColorInt = Color.parseColor("white");
		}

		statusLabelView.setBackgroundColor(bgColorInt);
		statusLabelView.setTextColor(textColorInt);
		// status_label is required; its absence throws after the colors have already been applied.
		statusLabelView.setText(context.getLocalizedString(R.string.status) + ": " + dataItem.getString("status_label"));

		String priority = dataItem.getString("priority");

		// Priority is compared as a string. A value other than "0", "1" or "2" leaves the image
		// view with whatever image it already had.
		if ("0".equals(priority)) {
			jsonViewBinder.setImageResource(R.id.workOrderRowItemImageView, R.drawable.ic_priority_low);
		} else if ("1".equals(priority)) {
			jsonViewBinder.setImageResource(R.id.workOrderRowItemImageView, R.drawable.ic_priority_medium);
		} else if ("2".equals(priority)) {
			jsonViewBinder.setImageResource(R.id.workOrderRowItemImageView, R.drawable.ic_priority_high);
		}
	}
}
