/*
 * Shows one asset's details and lets the user pick a tracking state for it, then opens the
 * incident report template list for that asset and state. onCreate reads ASSET_ID, binds the views
 * and sends two independent requests: fetchAsset fills assetItem and the detail texts, and
 * fetchAssetStates fills assetStates and stateLabels and then builds the spinner. Tapping the
 * status indicator goes through onSelectClicked to openIncidentReportTemplates, which needs both a
 * loaded asset and a selected state with a non-empty value. When the launched list activity
 * returns RESULT_OK, this activity also returns RESULT_OK and finishes, so a successful report
 * closes the whole chain.
 */
package com.talrinor.app.assetmanagement.assethub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.assetmanagement.models.AssetModel;
import com.talrinor.app.assetmanagement.models.AssetTrackingState;
import com.talrinor.app.util.AppUtils;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.CrashReporter;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetHubAssetStateSelectionActivity extends CommonActivity {

    /**
     * Prefix attached to every log line written by this activity.
     */
    public String logTag = "AssetHubAssetStateSelectionActivity";

    /**
     * Replaced by the ASSET_ID extra in onCreate and sent as the "id" part of both requests.
     */
    private String assetId = "";

    /**
     * Stays null until fetchAsset parses a data object; openIncidentReportTemplates returns early
     * while it is null.
     */
    private AssetModel assetItem = null;
    TextView assetStateText;
    TextView checkoutStatusText;
    TextView assetNameText;
    TextView returnDateText;
    TextView returnTimeText;

    private View backButton;
    private View assetLoadingView;
    private View statesLoadingView;

    private Spinner assetStateSpinner;
    private View statusIndicator;

    /**
     * The same code is passed to addActivityResultTask and startActivityForResult, so the
     * returning result is routed to the task registered in openIncidentReportTemplates.
     */
    private int requestCode = 9960;

    /**
     * assetStates and stateLabels are filled in the same loop and stay index-aligned, so spinner
     * position i shows label i and maps back to assetStates.get(i) in onSelectClicked,
     * onItemSelected and openIncidentReportTemplates.
     */
    private ArrayList<AssetTrackingState> assetStates = new ArrayList<>();
    private ArrayList<String> stateLabels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(logTag, "onCreate: savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(com.talrinor.app.R.layout.asset_hub_activity_asset_state_selection);

        // Bind intent extras.
        if (getIntent().hasExtra("ASSET_ID")) {
            assetId = getIntent().getStringExtra("ASSET_ID");
            Logger.log(logTag, "onCreate: assetId=" + assetId);
        } else {
            finish();
        }

        backButton = findViewById(com.talrinor.app.R.id.button_back_press);
        assetLoadingView = findViewById(com.talrinor.app.R.id.loading_asset);
        statesLoadingView = findViewById(com.talrinor.app.R.id.loading_asset_states);

        assetStateSpinner = findViewById(com.talrinor.app.R.id.spinner_asset_state);
        ImageView dropdownArrowIcon = findViewById(com.talrinor.app.R.id.asset_dropdown_icon);

        statusIndicator = findViewById(com.talrinor.app.R.id.indicator_asset_selected_status);
        TextView selectStateLabel = findViewById(com.talrinor.app.R.id.label_select_asset_state);
        assetStateText = findViewById(com.talrinor.app.R.id.state);
        checkoutStatusText = findViewById(com.talrinor.app.R.id.checkout_status);
        assetNameText = findViewById(com.talrinor.app.R.id.asset_name);
        returnDateText = findViewById(com.talrinor.app.R.id.return_date);
        returnTimeText = findViewById(com.talrinor.app.R.id.return_time);

        // The back button delegates to onBackPressed, and the status indicator acts as the confirm
        // control for the chosen state.
        backButton.setOnClickListener(this::onBackClicked);
        statusIndicator.setOnClickListener(this::onSelectClicked);


        // The two requests do not depend on each other and their responses may arrive in either
        // order; each hides only its own loading view.
        fetchAsset();
        fetchAssetStates();
    }

    private void fetchAsset() {
        Logger.log(logTag, "fetchAsset: assetId=" + assetId);

        CapiRequest request = new CapiRequest(this);
        request.setEndpoint("assethub/getasset");

        request.addStringPart("id", assetId);

        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse res) {
                Logger.log(logTag, "fetchAsset: success: res=" + res);

                try {
                    // Only a response carrying a "data" object replaces assetItem and refreshes
                    // the details; any other response just hides the loading view below.
                    if (res.has("data") && res.getJSONObject("data") != null) {
                        assetItem = new AssetModel(res.getJSONObject("data"));
                        runOnUiThread(this::onAssetLoaded);
                    }
                } catch (JSONException e) {
                    Logger.log(logTag, "fetchAsset: Error: exception=" + e);
                    // The loading view is hidden here and again by hideAssetLoading, so it
                    // disappears whether parsing succeeded, failed or found no data.
                    assetLoadingView.setVisibility(View.GONE);
                    CrashReporter.reportException(e);
                }

                runOnUiThread(this::hideAssetLoading);
            }

            private void onAssetLoaded() {
                showAssetDetails();
            }

            private void hideAssetLoading() {
                assetLoadingView.setVisibility(View.GONE);
            }
        });

        request.send();
        // The loading view is shown right after the request is queued and hidden by the handler on
        // every path through onDefaultSuccess.
        assetLoadingView.setVisibility(View.VISIBLE);
    }

    private void fetchAssetStates() {
        Logger.log(logTag, "fetchAssetStates: ");

        CapiRequest request = new CapiRequest(this);
        request.setEndpoint("assethub/getcreatereportform");

        request.addStringPart("id", assetId);

        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse res) {
                Logger.log(logTag, "fetchAssetStates: success: res=" + res);

                try {
                    // Each element of the "data" array is mapped by Gson to an AssetTrackingState,
                    // and its label is appended to stateLabels at the same index.
                    if (res.has("data") && res.getJSONArray("data") != null) {

                        JSONArray stateArray = res.getJSONArray("data");

                        for (int i = 0; i < stateArray.length(); i++) {
                            JSONObject item = stateArray.getJSONObject(i);

                            AssetTrackingState assetReportTemplate = new Gson().fromJson(item.toString(), AssetTrackingState.class);

                            assetStates.add(assetReportTemplate);

                            stateLabels.add(assetReportTemplate.getLabel());
                        }

                        // The spinner adapter is built only after every element has been added, so
                        // it wraps the complete label list.
                        runOnUiThread(this::onStatesLoaded);
                    }
                } catch (JSONException e) {
                    Logger.log(logTag, "fetchAssetStates: Error: exception=" + e);
                    statesLoadingView.setVisibility(View.GONE);
                    CrashReporter.reportException(e);
                }

                runOnUiThread(this::hideStatesLoading);
            }

            private void onStatesLoaded() {
                setUpStatusSpinner();
            }

            private void hideStatesLoading() {
                statesLoadingView.setVisibility(View.GONE);
            }
        });

        request.send();
        statesLoadingView.setVisibility(View.VISIBLE);
    }


    /**
     * ASSET_ID is left out when the id is null or empty; for example createArguments("") yields an
     * empty bundle, and onCreate then finishes because the extra is missing.
     */
    public static Bundle createArguments(String assetId) {
        final Bundle args = new Bundle();
        if (!TextUtils.isEmpty(assetId))
            args.putString("ASSET_ID", assetId);

        return args;
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onSelectClicked(View v) {
        // The position is INVALID_POSITION while the spinner has no items, such as before the
        // states arrive; a state whose value is empty also stops the tap from doing anything.
        final int position = assetStateSpinner.getSelectedItemPosition();
        if (position != AdapterView.INVALID_POSITION && !TextUtils.isEmpty(assetStates.get(position).getValue())) {
            openIncidentReportTemplates();
        }
    }

    /**
     * Runs only through onAssetLoaded, after assetItem has been set from the response.
     */
    private void showAssetDetails() {
        Logger.log(logTag, "setAssetDetailsUI: assetItem=" + assetItem);

        if (!TextUtils.isEmpty(assetItem.getName()))
            assetNameText.setText(assetItem.getName());

        // With a return date, the date text and a zoned time text are both shown; without one, the
        // time text is hidden and the date text shows the "never returned" string.
        if (!TextUtils.isEmpty(assetItem.getCheckoutReturnDateTime())) {
            returnDateText.setText(AppUtils.formatIsoDateOnly(assetItem.getCheckoutReturnDateTime(), getContext()));
            returnTimeText.setVisibility(View.VISIBLE);
            returnTimeText.setText(AppUtils.formatIsoDateWithZone(assetItem.getCheckoutReturnDateTime(), getContext()));

        } else {
            returnTimeText.setVisibility(View.GONE);
            returnDateText.setText(getActivity().getString(com.talrinor.app.R.string.asset_return_never));
        }

        // The state text is hidden rather than left blank when the asset has no state.
        if (!TextUtils.isEmpty(assetItem.getAssetState())) {
            assetStateText.setVisibility(View.VISIBLE);
            assetStateText.setText(assetItem.getAssetState());
        } else {
            assetStateText.setVisibility(View.GONE);
        }

        // Only the exact value "CHECKED_IN" shows the check-in label and color; every other status
        // shows the checkout label and color.
        if (assetItem.getCheckoutStatus().equals("CHECKED_IN")) {
            checkoutStatusText.setText(getString(com.talrinor.app.R.string.asset_checkin_status));
            checkoutStatusText.setTextColor(androidx.core.content.ContextCompat.getColor(this, com.talrinor.app.R.color.asset_checkin_status_color));
        } else {
            checkoutStatusText.setText(getString(com.talrinor.app.R.string.asset_checkout));
            checkoutStatusText.setTextColor(androidx.core.content.ContextCompat.getColor(this, com.talrinor.app.R.color.asset_checkout_status_color));
        }

    }

    private void setUpStatusSpinner() {
        Logger.log(logTag, "setUpSpinner: ");

        // The adapter wraps stateLabels directly, using a custom layout for the closed spinner and
        // the platform dropdown layout for the list.
        ArrayAdapter<String> assetStateAdapter = new ArrayAdapter<>(this, com.talrinor.app.R.layout.asset_hub_spinner_item_view, stateLabels);
        assetStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        assetStateSpinner.setAdapter(assetStateAdapter);
        assetStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.log(logTag, "setUpSpinner: onItemSelected: position =" + position);
                // The indicator color tells the user whether a tap will proceed: an empty-value
                // state gets the checkout color, which onSelectClicked ignores, and any other
                // state gets the valid color.
                if (TextUtils.isEmpty(assetStates.get(position).getValue())) {
                    statusIndicator.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), com.talrinor.app.R.color.asset_checkout_status_color));
                } else {
                    statusIndicator.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), com.talrinor.app.R.color.asset_state_valid_color));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.log(logTag, "setUpSpinner: onNothingSelected");

            }
        });
    }

    public void openIncidentReportTemplates() {
        Logger.log(logTag, "showAssetIncidentReportTemplatesList: ");
        // Guards against a tap made before fetchAsset has produced an asset.
        if (assetItem == null) {
            return;
        }
        final ActivityResultTask task = new ActivityResultTask() {
            @Override
            public void run() {
                // Only RESULT_OK is passed up; a cancelled list leaves this screen open so another
                // state can be picked.
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        };

        final Intent intent = new Intent(getContext(),
                AssetHubIncidentReportTemplatesListActivity.class);
        // Sends the asset id as a string, the value of the selected state and the approval flag
        // taken from the asset's type.
        intent.putExtras(AssetHubIncidentReportTemplatesListActivity.createArguments(String.valueOf(assetItem.getId()), assetStates.get(assetStateSpinner.getSelectedItemPosition()).getValue(), assetItem.getType().isApprovalRequired()));
        addActivityResultTask(task, requestCode);
        startActivityForResult(intent, requestCode);
    }


}
