/*
 * Remote form screen that needs both a schema path (the apicall extra) and an item id (the id
 * extra). It posts the id as the id part of its form request and returns RESULT_OK on any
 * response.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.app.Activity;
import android.os.Bundle;

import com.talrinor.form.RemoteCapiFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

public class SiteTaskRemoteActionFormActivity extends RemoteCapiFrmActivity {


    private String apiCall = "";
    private String itemId  = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(getLayoutId());

        // Both extras are required. If either one is missing, the activity finishes without
        // loading a form, and apiCall and itemId keep their empty defaults.
        if (getIntent().hasExtra("apicall") && getIntent().hasExtra("id")) {
            apiCall = getIntent().getStringExtra("apicall");
            itemId = getIntent().getStringExtra("id");
            loadForm();
        } else {
            finish();
        }
    }



    @Override
    public void onResponse(CapiResponse response) {
        // The response content is not inspected; any reply closes the screen with RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public CapiRequest createFormRequest() {
        CapiRequest request = new CapiRequest(this);
        // The part name matches the intent extra key the id came from.
        request.addStringPart("id", itemId);
        return request;
    }


    @Override
    protected String getSchemaUrl() {
        return apiCall;
    }
}
