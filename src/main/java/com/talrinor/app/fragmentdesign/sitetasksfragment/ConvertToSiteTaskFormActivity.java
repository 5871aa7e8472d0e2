/*
 * Remote form screen that sends one item id under the runsheetItemId part of its form request,
 * uses a fixed schema path, and closes with RESULT_OK once a response arrives.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.app.Activity;
import android.os.Bundle;

import com.talrinor.form.RemoteCapiFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

public class ConvertToSiteTaskFormActivity extends RemoteCapiFrmActivity {


    /**
     * The intent extra that onCreate reads the item id from.
     */
    public static String idExtraKey   = "id";
    /**
     * The part name under which createFormRequest sends the item id.
     */
    public static String runsheetItemIdKey   = "runsheetItemId";
    private String       itemId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(getLayoutId());


        // itemId is set from the extra before loadForm is called. Without the extra, the activity
        // closes without loading a form.
        if (getIntent().hasExtra(idExtraKey)) {
            itemId = getIntent().getStringExtra(idExtraKey);

            loadForm();
        } else {
            finish();
        }
    }



    @Override
    public void onResponse(CapiResponse response) {
        // Any response is treated as success, whatever its content.
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public CapiRequest createFormRequest() {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart(runsheetItemIdKey, itemId);
        return request;
    }


    @Override
    protected String getSchemaUrl() {
        return "Runsheetmobile/convertRunsheetItemToSiteTaskForm";
    }
}
