/*
 * Loads the remote pickup form from "resident_package/getpickupform" for the package guid passed
 * in the "guid" extra. On a successful submit it shows a "picked up" toast and closes.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import com.talrinor.form.RemoteCapiFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

public class PackagePickupFormActivity extends RemoteCapiFrmActivity {

    private String packageGuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Must be set before loadForm(), because createRequest sends it as the "guid" part.
        packageGuid = i.getStringExtra("guid");
        loadForm();
    }

    @Override
    public void onResponse(CapiResponse response) {
        showToast(R.string.package_picked_up);
        finish();
    }

    @Override
    public String getSchemaUrl() {
        return "resident_package/getpickupform";
    }

    @Override
    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("guid", packageGuid);
        return request;
    }
}
