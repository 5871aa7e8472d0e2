/*
 * Local "package_receive_notracking.json" form. When the screen is first created with a "scan"
 * extra, it starts a barcode scan with request code 100, and the scanned code fills the "tracking"
 * field. A successful submit shows the tracking number from the response in a toast and in
 * MessageActivity, then closes this screen.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import com.talrinor.form.CapiFrmActivity;

import org.json.JSONException;

import com.talrinor.app.barcode.BarcodeScanner;

import api.CapiResponse;

public class PackageReceivedNoTrackingActivity extends CapiFrmActivity {
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result the scanner cannot parse gives null and leaves the form unchanged.
		String v = BarcodeScanner.parseResult(intent, this);
		if (v != null) {
			// Only request code 100 fills the "tracking" field; any other code is ignored.
			switch (requestCode) {
				case 100:
					showToast(v);
					formObject.setFieldValue("tracking", v);
					break;
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// A non-null savedInstanceState means the activity is being recreated, for example
			// after rotation, so the scan is not started again.
			if (savedInstanceState == null && intent.hasExtra("scan")) {
				BarcodeScanner ts = new BarcodeScanner(this);
				ts.startScan(100);
			}
		}
	}

	@Override
	public String getSchemaFile() {
		return "package_receive_notracking.json";
	}

	@Override
	public void onResponse(CapiResponse response) {
		Intent intent = new Intent(this, MessageActivity.class);
		// Both strings read "attributes.tracking". If it is missing, the exception is thrown
		// before the toast, and MessageActivity starts without a "message" extra.
		try {
			showToast(getString(R.string.package_updated)+". " + getString(R.string.tracking)+ " " + response.getJSONObject("attributes").getString("tracking"));
			intent.putExtra("message", getString(R.string.tracking) + ":" + response.getJSONObject("attributes").getString("tracking"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(intent);
		finish();
	}
}
