/*
 * Remote form for a single asset: it loads a schema from assethub/getassetform and closes with
 * RESULT_OK once the form gets a response. onCreate copies ASSET_ID into assetId before calling
 * loadForm, and createRequest sends that id as the "id" part; without the extra the activity
 * finishes and no form is loaded.
 */
package com.talrinor.app.assetmanagement.assethub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talrinor.form.RemoteCapiFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

public class AssetHubFormActionActivity extends RemoteCapiFrmActivity {

    /**
     * Empty until onCreate copies the ASSET_ID extra; createRequest reads it.
     */
    String assetId = "";

    /*************************************************
     * ############### Creation Methods ###############
     *************************************************/

    public static Bundle createArguments(String assetId) {
        // ASSET_ID is omitted for a null or empty id, which makes onCreate finish instead of
        // loading the form.
        final Bundle args = new Bundle();

        if (!TextUtils.isEmpty(assetId))
            args.putString("ASSET_ID", assetId);

        return args;
    }

    /*************************************************
     * ########### Activity Lifecycle Methods ###########
     *************************************************/

    @Override
    protected String getSchemaUrl() {
        return "assethub/getassetform";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The id is set before loadForm is called so that it is in place for createRequest.
        if (getIntent().hasExtra("ASSET_ID")) {
            assetId = getIntent().getStringExtra("ASSET_ID");
            loadForm();
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no extra handling is added here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(CapiResponse res) {
        // Whatever the response holds, the caller receives RESULT_OK and this screen closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /*************************************************
     * ############# Requests ##############
     *************************************************/

    @Override
    public CapiRequest createRequest() {
        CapiRequest req = new CapiRequest(this);

        req.addStringPart("id", assetId);

        return req;
    }
}
