/*
 * Reads an asset id from a scanned NFC tag, fetches that asset from assethub/getasset and forwards
 * to AssetHubAssetDetailsActivity, closing itself. onCreate checks the intent, stores the id in
 * assetDetailsId and starts the request. The success handler builds assetModel and calls
 * showAssetViewDetails, which starts the details screen and finishes. showAssetForm is a separate
 * path: for a checkable asset it opens AssetHubFormActionActivity for a result and registers a
 * task under requestCode. On RESULT_OK that task shows a toast and closes the activity after a
 * delay.
 */
package com.talrinor.app.assetmanagement.assethub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.NfcTagReader;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.models.AssetModel;

import logging.Logger;

import app.support.CrashReporter;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;

/**
 * you can't open this activity directly
 */
public class EmptyAssetHubNFCTagActivity extends CommonActivity {
    public String tag = EmptyAssetHubNFCTagActivity.class.getSimpleName();
    private String  assetDetailsId = "";
    private AssetModel assetModel = null;
    /**
     * Ties the task registered with addActivityResultTask to the result of the form activity
     * started with the same code.
     */
    private int requestCode = 9955;

    private void fetchAssetDetailsAndRedirect(){
        Logger.debug(tag, "fetchAssetDetailsAndRedirect: assetDetailsId="+assetDetailsId);
        CapiRequest capiRequest = new CapiRequest(this);
        capiRequest.setEndpoint("assethub/getasset");
        capiRequest.addStringPart("id", assetDetailsId);
        capiRequest.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse res) {
                Logger.debug(tag, "fetchAssetDetailsAndRedirect: success: res="+ res);
                try {
                    // If the response has no data object, no screen is started and this activity
                    // stays open.
                    if (res.has("data") && res.getJSONObject("data") != null) {
                        assetModel = new AssetModel(res.getJSONObject("data"));
                        // When the asset belongs to a bundle, the bundle's details open instead of
                        // the asset's.
                        if (assetModel.getBundle() != null){
                            showAssetViewDetails(assetModel.getBundle());
                        } else {
                            showAssetViewDetails(assetModel);
                        }
                    }
                } catch (JSONException e) {
                    Logger.debug(tag, "fetchAssetDetailsAndRedirect: Error: exception="+e);
                    CrashReporter.reportException(e);
                }
            }
        });
        capiRequest.send();
    }

    public void showAssetForm(AssetModel assetModel) {
        Logger.debug(tag, "showAssetForm: assetModel="+assetModel);
        // Assets with no type, or with a type that is not checkable, get a message instead of the
        // form.
        if (assetModel.getType() != null && assetModel.getType().isCheckable()) {
            Logger.debug(tag, "onAssetActionClick: isCheckable="+assetModel.getType().isCheckable());
            ActivityResultTask activityResultTask = new ActivityResultTask() {
                private void finishScreen() {
                    finish();
                }

                private void showResultAndClose(AssetModel assetModel) {
                    // show success toast to user so they are aware the form action was successful and then close activity
                    if (assetModel.isABundle()) {

                        if (TextUtils.equals(assetModel.getCheckoutStatus(), "CHECKED_IN")) {
                            showToast(getString(R.string.checked_out_bundle, assetModel.getName()), Toast.LENGTH_SHORT);
                        } else {
                            showToast(getString(R.string.checked_in_bundle, assetModel.getName()), Toast.LENGTH_SHORT);
                        }

                    } else {

                        if (TextUtils.equals(assetModel.getCheckoutStatus(), "CHECKED_IN")) {

                            // A checked-in asset that sits in a bundle gets a string with no name
                            // argument.
                            if (assetModel.getBundle() != null) {
                                showToast(getString(R.string.checked_in_asset_no_asset), Toast.LENGTH_SHORT);
                            } else {
                                showToast(getString(R.string.checked_in_asset, assetModel.getName()), Toast.LENGTH_SHORT);
                            }

                        } else {
                            showToast(getString(R.string.checked_out_asset, assetModel.getName()), Toast.LENGTH_SHORT);
                        }

                    }

                    // This runs on the UI thread through runOnUiThread, so myLooper is the main
                    // looper; the one-second delay leaves the toast on screen before the activity
                    // finishes.
                    new Handler(Looper.myLooper()).postDelayed(() -> finishScreen(), 1000);

                }

                @Override
                public void run() {
                    // -1 is Activity.RESULT_OK
                    if (resultCode == Activity.RESULT_OK) {
                        runOnUiThread(() -> showResultAndClose(assetModel));
                    }
                }
            };
            Intent intent = new Intent(getContext(), AssetHubFormActionActivity.class);
            intent.putExtras(AssetHubFormActionActivity.createArguments(assetModel.getId() + ""));

            addActivityResultTask(activityResultTask, requestCode);
            startActivityForResult(intent, requestCode);
        } else {
            showMessage(R.string.asset_not_checkable);
        }


    }

    public void showAssetViewDetails(AssetModel assetModel) {
        Logger.debug(tag, "showAssetViewDetails:");
        Intent intent = new Intent(getContext(), AssetHubAssetDetailsActivity.class);
        intent.putExtras(AssetHubAssetDetailsActivity.newArguments(assetModel.getId() + ""));
        startActivity(intent);
        // Finishing right after starting the details screen keeps this NFC entry screen out of the
        // back stack.
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NfcTagReader.isNfcIntent(getIntent())) {
            NfcTagReader nfcTagReader = new NfcTagReader(getIntent());
            // The tag's query value is used as the asset id sent in the id part of the request.
            assetDetailsId = nfcTagReader.getQuery();
            fetchAssetDetailsAndRedirect();
        } else {
            // just to prevent this from running without using nfc tags
            finish();
        }
    }
}
