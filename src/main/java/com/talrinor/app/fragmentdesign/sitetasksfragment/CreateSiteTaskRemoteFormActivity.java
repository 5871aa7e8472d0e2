/*
 * Remote form screen whose schema path comes from the caller through the apicall extra. It sends a
 * request with no parts of its own and, on a response, shows a task-created toast and returns
 * RESULT_OK.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.talrinor.app.R;
import com.talrinor.form.RemoteCapiFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

public class CreateSiteTaskRemoteFormActivity extends RemoteCapiFrmActivity {

    private String apiCall = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(getLayoutId());

        // apiCall must be set before loadForm, because getSchemaUrl returns it. Without the extra,
        // the activity finishes and loads no form.
        if (getIntent().hasExtra("apicall")) {
            apiCall = getIntent().getStringExtra("apicall");
            loadForm();
        } else {
            finish();
        }
    }



    @Override
    public void onResponse(CapiResponse response) {
        showToast(R.string.site_task_task_created, Toast.LENGTH_SHORT);
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public CapiRequest createFormRequest() {
        // Unlike the other remote form screens here, no parts are added to the request.
        return new CapiRequest(this);
    }


    @Override
    protected String getSchemaUrl() {
        return apiCall;
    }
}
