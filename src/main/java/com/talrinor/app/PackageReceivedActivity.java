package com.talrinor.app;

import android.os.Bundle;

import api.CapiResponse;

/**
 * Local "package_receive.json" form; a successful submit shows a toast and closes the screen. The
 * "scan" extra (PackageRes) starts the barcode scan whose code fills "tracking", as in the form
 * without tracking it extends.
 */
public class PackageReceivedActivity extends PackageReceivedNoTrackingActivity {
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
