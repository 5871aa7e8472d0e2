/*
 * Finds the unit for a package pickup with the local "package_pickup_lookup.json" form, then hands
 * its guid to PackagePickupFormActivity and closes. Two paths lead there: a unit guid already in
 * the form when it loads, or the "id" attribute of a submit response.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import com.talrinor.form.CapiFrmActivity;

import api.CapiResponse;

import org.json.JSONException;

public class PackagePickupActivity extends CapiFrmActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getSchemaFile() {
		return "package_pickup_lookup.json";
	}

	@Override
	public void onFormLoaded() {
		String pickup_unit_guid = formObject.getFieldValue("unit_guid");
		// A null or empty "unit_guid" keeps this screen open with a mismatch message, so the user
		// can submit the lookup.
		if (pickup_unit_guid != null && !"".equals(pickup_unit_guid)) {
			Intent intent = new Intent(this, PackagePickupFormActivity.class);
			intent.putExtra("guid", pickup_unit_guid);
			startActivity(intent);
			finish();
		}else {
			showMessage(R.string.address_did_not_match);
		}
	}

	@Override
	public void onResponse(CapiResponse response) {
		Intent intent = new Intent(this, PackagePickupFormActivity.class);
		// If the response has no "id" attribute, the exception is only logged, and the pickup form
		// still starts, without a "guid" extra.
		try {
			intent.putExtra("guid", response.getAttributes().getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(intent);
		finish();
	}
}
