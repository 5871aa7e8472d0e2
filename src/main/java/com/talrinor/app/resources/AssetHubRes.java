/*
 * Function-type menu entry for asset hub. onRun shows an action sheet whose items start a barcode
 * scan or open the asset list or the person list. A scan registers an ActivityResultTask under
 * barcodeScanRequestCode before starting the scanner. When the result comes back, the task posts
 * the code to the assethub/scanasset endpoint and opens AssetHubAssetDetailsActivity for the first
 * asset returned, or shows a no-result message. hasAccess requires the asset hub feature at site
 * or account level together with the view permission.
 */
package com.talrinor.app.resources;

import android.content.Context;
import android.content.Intent;

import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetAndBundlesListActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetDetailsActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubPersonListActivity;
import com.talrinor.app.assetmanagement.models.AssetModel;
import com.talrinor.app.models.ResourceIntent;

import app.support.CrashReporter;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import app.ui.ActionSheet;

import com.talrinor.app.barcode.BarcodeScanner;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class AssetHubRes
 *
 *
 * A resource intent for the asset hub feature.
 */
public class AssetHubRes extends ResourceIntent {

    public static final String BUNDLE = "bundle";
    public static final String ASSET_CHECKABLE = "isCheckable";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String SERIAL_NAME = "serialNumber";
    public static final String IS_BUNDLE = "isBundle";
    public static final String BARCODE = "barcode";
    public static final String CHECKOUT_STATUS = "checkoutStatus";
    public static final String CHECKED_IN = "CHECKED_IN";
    public static final String STATUS = "status";
    public static final String PERSON_ID = "person_id";
    public static final String PERSON_NAME = "person_name";
    public static final String ID = "id";
    public static final String PERMISSION_CHECK_OUT_ASSET = "staff:assets:check-out:execute";
    public static final String PERMISSION_CHECK_IN_ASSET = "staff:assets:check-in:execute";
    public static final String PERMISSION_CHECK_OUT_SUB_ASSET = "staff:assets:check-out-sub-asset:execute";
    public static final String PERMISSION_CHECK_IN_SUB_ASSET = "staff:assets:check-in-sub-asset:execute";
    public static final String ASSET_HUB_PERSON_ACTION_FORM = "asset_hub_person_action";
    public static final String PERMISSION_VIEW_ASSET_HUB = "assetHubModule:view";
    public static final String PERMISSION_WRITE_NFC_ASSET = "staff:assets:write-nfc-with-device:execute";
    public static final String FEATURE_ASSET_HUB = "AssetHubFeature";
    public static final String JOB_TITLE = "jobTitle";
    /**
     * The scan result is routed by this code through addActivityResultTask. It must stay distinct
     * from other request codes the activity handles.
     */
    private int barcodeScanRequestCode = 2871;
    private int barcodeAssetFormRequestCode = 3000;
    /**
     * Request code used when opening the details screen after a successful scan.
     */
    private int AssetHubAssetDetailsRequestCode = 9958;

    /**
     * Returns the resource class associated with this ResourceIntent.
     *
     * @return  The resource class
     */
    @Override
    public Class getResourceClass() {
        return getClass ();
    }


    /**
     * Returns the action type.
     *
     * @return  The action type
     */
    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }


    /**
     * Returns the class name of the activity.
     *
     * @return  The activity class name
     */
    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        return null;
    }


    /**
     * Returns the icon resource associated with the asset hub feature.
     * @return  The resource Integer
     */
    @Override
    public int getIcon() {
        return R.drawable.ic_asset_managment;
    }

    /**
     * Returns the label reference for this ResourceIntent.
     *
     * @return  The label integer
     */
    @Override
    public int getLabel() {
        return R.string.asset_management;
    }


    /**
     * Returns the tag for grouping of the resource.
     *
     * @return  The resource tag
     */
    @Override
    public String getTag() { return  getString ( R.string.asset_management ); }


    /**
     * True if the user has the feature added to the respective zone, & has the permission , else it will return false.
     *
     * @return  The boolean if user allowed to view
     */
    @Override
    public boolean hasAccess() {

        boolean hasAccess = false;
        // When signed in to a site from a zone, the feature must be on the site; otherwise it must
        // be on the account. The view permission is required either way.
        if (isSignedInSiteFromZone ()) {
            hasAccess = getAsyncSession ().hasSiteFeature ( FEATURE_ASSET_HUB ) && hasViewAssetHubPermission ();
        } else {
            hasAccess = getAsyncSession ().hasFeature ( FEATURE_ASSET_HUB ) && hasViewAssetHubPermission ();
        }

        // The base class checks still apply on top.
        return hasAccess && super.hasAccess();
    }

    /**
     * check for permission
     */
    private boolean hasViewAssetHubPermission() {

        return getAsyncSession ().hasPermission ( PERMISSION_VIEW_ASSET_HUB );
    }

    /**
     * Content Description for accessibility to provide description about the Res.
     */
    @Override
    public String getContentDescription () {
        return getContextAsCommonActivity().getText ( R.string.asset_management_description ).toString ();
    }

    @Override
    public void updateBadge () {
        this.clearNotifications ();
        this.updateBadgeCount ();
    }

    @Override
    public void onRun() {
        // A fresh sheet is built for every run.
        getMenu ().show ();
    }

    /**
     * Menu of the asset hub actions.
     */
    private ActionSheet getMenu() {
        final ActionSheet menu = new ActionSheet(getContextAsCommonActivity());

        // Scan item: starts the scanner, whose result is handled by the task set up in
        // startScanner.
        menu.addItem (getText ( R.string.scan_asset_barcode ), () -> {
            startScanner ();
        });


        menu.addChoice (getString ( R.string.asset_view_asset ));


        // Both list items start their screens directly, with no result expected.
        menu.addItem (getText ( R.string.asset_list ), () -> {
            Intent intent = new Intent ((Context) getContext (), AssetHubAssetAndBundlesListActivity.class);

            getContextAsCommonActivity ().startActivity (intent);
        });



        menu.addItem (getText ( R.string.asset_person_list ), () -> {
            Intent intent = new Intent ((Context) getContext (), AssetHubPersonListActivity.class);

            getContextAsCommonActivity ().startActivity (intent);
        });


        return menu;
    }

    /**
     * start the barcode scanner and initiate.
     */
    private void startScanner () {
        // Created first, but scanning starts only after the result task is registered below.
        BarcodeScanner scanner = new BarcodeScanner(getContextAsCommonActivity ());

        ActivityResultTask task = new ActivityResultTask () {
            @Override
            public void run() {
                // resultIntent is the field of ActivityResultTask that carries the scanner's
                // returned data. A null code ends the task with no request and no message.
                String code = BarcodeScanner.parseResult ( resultIntent,getContextAsCommonActivity ());
                if (code == null) {
                    return;
                }
                CapiRequest request = new CapiRequest(getContextAsCommonActivity ());
                request.addStringPart ( BARCODE, code );

                // The handler is attached before send, so the reply reaches it.
                request.setHandler(new CapiHandler(getContextAsCommonActivity ()) {
                    @Override
                    public void onDefaultSuccess(CapiResponse response) {
                        try{
                            // punchListAttributes is the response's data array of matching assets.
                            JSONArray punchListAttributes = response.getData();

                            // Only the first element is used; an empty array leads to the
                            // no-result message.
                            if (punchListAttributes.length ()>0) {
                                final AssetModel asset = new AssetModel( punchListAttributes.getJSONObject(0) );

                                Intent intent = new Intent(getContextAsCommonActivity (), AssetHubAssetDetailsActivity.class);
                                // An asset in a bundle opens the bundle's details: asset 15 in
                                // bundle 3 passes "3", while an asset 15 with no bundle passes
                                // "15".
                                if(asset.getBundle () != null){
                                    intent.putExtras(  AssetHubAssetDetailsActivity.newArguments (asset.getBundle ().getId () + ""));
                                }
                                else {
                                    intent.putExtras(  AssetHubAssetDetailsActivity.newArguments (asset.getId () + ""));
                                }

                                getContextAsCommonActivity ().startActivityForResult (intent, AssetHubAssetDetailsRequestCode);
                            }

                            else {
                                getContextAsCommonActivity().showMessage ( getString ( R.string.no_result_found ) );
                            }
                        }
                        catch (JSONException e) {
                            // A malformed reply is only reported; the user sees no message.
                            CrashReporter.reportException ( e );
                        }
                    }
                });
                request.setEndpoint ( "assethub/scanasset");
                request.send();
                // The raw code is logged right after the request is sent.
                Logger.log ("barcode", code);
            }

        };

        // Registering before startScan means the task is in place whenever the result for this
        // code arrives. Both calls must use the same code.
        getContextAsCommonActivity ().addActivityResultTask (task, barcodeScanRequestCode);


        scanner.startScan ( barcodeScanRequestCode);
    }
}
