/*
 * A form field that opens a drawing or annotation screen from a button and then shows the
 * resulting image. The click builds an intent from the form element's name, type and optional map
 * type, plus a new file path in the external cache, and starts it for request code 1000 from
 * either the fragment or the activity. The value field holds either an http URL, a local file path
 * or the text "null", and setValue decides how to display each one. getUploadValue turns the
 * stored path into a File.
 */
package com.talrinor.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.R;
import com.talrinor.app.AnnotationMapActivity;

import app.support.CrashReporter;
import app.support.ViewInflater;
import app.session.SessionStore;
import logging.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class FrmDrawmap extends FormWidget {

	private Button button;
	private ImageView img;
	/**
	 * Holds the last value given to setValue or setDefaultValue, including the "null" marker.
	 */
	private String value;

	protected LinearLayout _input;
	protected TextView _label;

	public FrmDrawmap(final FrmActivity activity, final JSONObject formElement) throws JSONException {

		super(activity, formElement);

		final LinearLayout drawmapLayout = ViewInflater.inflateDrawmapLayout(activity);

		_layout.addView(drawmapLayout);

		button = (Button) drawmapLayout.findViewById(R.id.drawmap_button);
		img = (ImageView) drawmapLayout.findViewById(R.id.drawmap_display);


		if (formElement.has("label")) {
			button.setText(formElement.getString("label"));
		}

		if (formElement.has("type")) {
			// Only these four types get a spoken description for the button; any other type leaves
			// it unset.
			switch (formElement.getString("type")) {
				case "draw_car":
					button.setContentDescription(activity.getString(R.string.description_click_to_draw_car));
					break;
				case "draw_body":
					button.setContentDescription(activity.getString(R.string.description_click_to_draw_body));
					break;
				case "draw_golf_cart":
					button.setContentDescription(activity.getString(R.string.description_click_to_draw_golf_cart));
					break;
				case "draw_trailer":
					button.setContentDescription(activity.getString(R.string.description_click_to_draw_trailer));
					break;
			}
		}

		button.setOnClickListener(v -> {

			button.requestFocusFromTouch();

			Intent intent = new Intent(activity, AnnotationMapActivity.class);
			intent.putExtra("form", true);

			try {

				intent.putExtra("field", formElement.getString("name"));
				intent.putExtra("type", formElement.getString("type"));

				if (formElement.has("map_type")) {
					intent.putExtra("map_type", formElement.getString("map_type"));
				}

				File directory = this.activity.getExternalCacheDir();

				// The name carries the current time in seconds, so each click produces a different
				// path.
				File file = new File(directory, "sign-" + SessionStore.getNowSeconds() + ".png");
				intent.putExtra("file_path", file.getPath());

				intent.putExtra("orientation", "landscape");

			} catch (JSONException exc) {
				// If name or type is missing, the error is reported and the intent is still
				// started with the extras added so far.
				CrashReporter.reportException(exc);
			}

			// Starting from the fragment when the widget lives in one keeps the result delivered
			// to that fragment rather than the activity.
			if (isFragmentWidget) {
				fragment.startActivityForResult(intent, 1000);
			}
			else {
				activity.startActivityForResult(intent, 1000);
			}
		});

		if (formElement.has("value")) {
			setValue(formElement.getString("value"));
		}

	}

	@Override
	public File getUploadValue() {
		return new File(value);
	}


	@Override
	public String getValue() {
		return value;
	}

	public void setDefaultValue() {
		// "null" as text is the marker setValue and getValue treat as empty; the image already
		// shown is not cleared here.
		this.value = "null";
		this.listenToDataChange("null");
	}

	@Override
	public void setValue(String value) {

		// The value is stored before any checks, so getValue returns it even when nothing is
		// displayed.
		this.value = value;

		if (this.value == null || this.value.isEmpty() || this.value.equals("null")) {
			return;
		}

		// Remote images are only loaded for display and do not trigger listenToDataChange, unlike
		// local files.
		if (this.value.startsWith("http")) {
			activity.loadImage(img, this.value);
			img.setVisibility(View.VISIBLE);
		}
		else if (!new File(this.value).exists()) {
			return;
		}

		else {
			listenToDataChange(this.value);

			Bitmap bmp = null;
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();

			bmOptions.inSampleSize = 1;

			// Retry with a coarser sample size until the image fits in memory
			while (bmOptions.inSampleSize <= 32) {
				try {
					bmp = BitmapFactoryInstrumentation.decodeFile(this.value, bmOptions);
					Logger.info("BITMAP", "Decoded successfully for sampleSize " + bmOptions.inSampleSize);
					break;
				} catch (OutOfMemoryError exception) {
					Logger.error("BITMAP", "outOfMemoryError while reading file for sampleSize " + bmOptions.inSampleSize + " retrying with higher value");
					// The sample size rises by one each try, from 1 up to 32; if every try fails,
					// bmp stays null and the image view is given no bitmap.
					bmOptions.inSampleSize++;
				}
			}

			img.setImageBitmap(bmp);
			img.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void setViewOnly() {
		// Only the button is hidden, so an image already shown stays visible.
		button.setVisibility(View.GONE);
	}
}
