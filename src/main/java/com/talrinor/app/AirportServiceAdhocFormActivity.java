package com.talrinor.app;

import android.os.Bundle;

import com.talrinor.form.SettingJSONFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad hoc service form a boarding pass lookup hands on: its schema is the "form_package" extra,
 * and the submit goes to the schema's apicall with the extra "id". A successful submit shows a
 * confirmation and closes the screen.
 */
public class AirportServiceAdhocFormActivity extends SettingJSONFrmActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            applySchema(new JSONObject(getIntent().getStringExtra("form_package")));
        } catch (JSONException | NullPointerException e) {
            showError(R.string.invalid_format);
        }
    }

    @Override
    protected CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("id", getIntent().getStringExtra("id"));
        return request;
    }

    @Override
    public void onResponse(CapiResponse response) {
        showToast(R.string.submit_form_alert);
        finish();
    }
}
