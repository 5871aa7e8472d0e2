package com.talrinor.app;

import android.os.Bundle;

import com.talrinor.form.CapiFrmActivity;

import api.CapiResponse;

/**
 * Local "package_receive.json" form; a successful submit shows a toast and closes the screen.
 */
public class PackageReceivedActivity extends CapiFrmActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getSchemaFile() {
		return "package_receive.json";
	}

	@Override
	public void onResponse(CapiResponse response) {
		showToast(R.string.package_updated);
		finish();
	}
}
