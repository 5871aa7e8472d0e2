/*
 * Handles an NFC launch. A non-empty tag id read from the intent is sent to
 * "assets/getbyattribute", with a RequestBuilder that holds the scanned id and this activity
 * handling the reply. An empty or missing id opens a blank AssetForm instead.
 */
package com.talrinor.app.assetmanagement;

import android.content.Intent;
import android.os.Bundle;

import api.CapiRequest;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.NfcTagReader;

import requests.RequestBuilder;

public class AssetScanActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NfcTagReader reader = new NfcTagReader(getIntent());
		String scannedTagId = reader.getQuery();
		if (scannedTagId != null && !scannedTagId.equals("")) {
			CapiRequest request = new CapiRequest(this);
			RequestBuilder handler = new RequestBuilder(getActivity());
			handler.setScannedId(scannedTagId);
			handler.setActivity(this);
			request.setHandler(handler);
			request.setEndpoint("assets/getbyattribute");
			request.addStringPart("asset_id", scannedTagId);
			request.send();
		} else {
			Intent intent = new Intent(getActivity(), AssetForm.class);
			getActivity().startActivity(intent);
		}

		// The activity finishes right after starting either path.
		finish();
	}
}
