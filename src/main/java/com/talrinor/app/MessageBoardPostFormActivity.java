/*
 * Shows a remote form for a new message board post, taking its schema from
 * "messageboardpost/getformschema". onCreate loads the form. A response shows a success toast and
 * closes, and Back asks for confirmation unless closeWithoutConfirmation is set.
 */
package com.talrinor.app;

import android.app.Activity;
import android.os.Bundle;

import com.talrinor.form.RemoteCapiFrmActivity;

import api.CapiResponse;

public class MessageBoardPostFormActivity extends RemoteCapiFrmActivity {

	private static void finishActivity(Activity activity) {
		activity.finish();
	}
	@Override
	public void onBackPressed() {
		if (closeWithoutConfirmation) {
			finish();
			return;
		}
		showConfirmDialog(this.getString(R.string.leave_view_message), () -> finishActivity(MessageBoardPostFormActivity.this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadForm();
	}

	@Override
	public void onResponse(CapiResponse response) {
		showToast(R.string.message_sent_successfully);
		finish();
	}

	@Override
	public String getSchemaUrl() {
		return "messageboardpost/getformschema";
	}
}
