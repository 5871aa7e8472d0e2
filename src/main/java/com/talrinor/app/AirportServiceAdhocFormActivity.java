package com.talrinor.app;

import android.os.Bundle;

import com.talrinor.form.SettingJSONFrmActivity;

import api.CapiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad hoc airport service form for a boarding pass that matches no job. The form schema comes with
 * the lookup's answer (extra "form_package") and is submitted to its own apicall; the screen
 * closes once the server accepts it.
 */
public class AirportServiceAdhocFormActivity extends SettingJSONFrmActivity {

    @Override
    public void onResponse(CapiResponse response) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            applySchema(new JSONObject(getIntent().getStringExtra("form_package")));
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }
}
