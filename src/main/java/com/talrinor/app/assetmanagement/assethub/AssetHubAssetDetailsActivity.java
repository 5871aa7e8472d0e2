/*
 * Shows one asset, loaded by the id passed as the "ASSET_ID" extra, across three switchable
 * panels: the bundle's member assets (shown only when the asset is a bundle), the asset's details,
 * and its reservations. onCreate binds the views, attaches adapters to four activity-owned lists
 * and starts two requests. The asset request fills assetItem and then calls showAssetRoot, which
 * chooses the visible tabs and fills the details. The reservations request, and for bundles the
 * member request, each rebuild their list and notify the adapter. Search fields wait one second
 * after the last edit before refetching, and a successful check-out/in form result sets
 * assetChanged, refetches, and makes back navigation return RESULT_OK.
 */
package com.talrinor.app.assetmanagement.assethub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.models.AssetCustomAttributeModel;
import com.talrinor.app.assetmanagement.models.AssetFileModel;
import com.talrinor.app.assetmanagement.models.AssetModel;
import com.talrinor.app.assetmanagement.models.AssetReservationModel;
import com.talrinor.app.resources.WriteTagRes;
import com.talrinor.app.util.AppUtils;

import app.support.CrashReporter;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import adapters.AssetAdapter;
import adapters.AssetFileAdapter;
import adapters.AssetReservationAdapter;
import adapters.CustomAttributeAdapter;

import logging.Logger;

import dialogs.CheckoutDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class AssetHubAssetDetailsActivity extends CommonActivity {

    /**
     * The three panels; tabType records the one now showing and is assigned only inside setTab
     * after construction.
     */
    public enum TabType {ASSETS_LIST, DETAILS, RESERVATIONS}

    public String logTag = "AssetHubAssetDetailsActivity";

    /**
     * Set to true only after the form activity returns RESULT_OK; onBackPressed reads it to decide
     * whether to report RESULT_OK to the caller.
     */
    private boolean assetChanged = false;
    /**
     * Sent as "id" to getasset, as the "filters[bundle.id]" value for member assets and as
     * "filters[asset]" for reservations; it stays "" when the extra is absent.
     */
    private String assetId = "";
    /**
     * Null until the first getasset response parses; showAssetRoot, showAssetAttributes and
     * showAssetPostOrders all dereference it, so they run only from that response path. Each
     * successful fetch replaces it with a new model.
     */
    private AssetModel assetItem = null;
    /**
     * The same code is given to addActivityResultTask and to startActivityForResult, so the form's
     * result is matched to the task registered in showAssetForm.
     */
    private int formRequestCode = 9954;
    /**
     * Starts at DETAILS; showAssetRoot leaves RESERVATIONS in place on a refresh and otherwise
     * switches to the list or the details panel.
     */
    private TabType tabType = TabType.DETAILS;

    /* Header vars*/

    private TextView titleText;
    /**
     * Its weight sum is set to 3 when the assets tab is visible and to 2 when it is hidden, so the
     * visible tabs share the width evenly.
     */
    private LinearLayout tabsLayout;
    private View backButton;
    private EditText assetSearchField;
    /**
     * Text typed here drives the reservation search through its watcher in onCreate, and
     * refreshAssetDetails reuses it so a refresh keeps the current filter.
     */
    private EditText detailsSearchField;

    private View assetsTab;
    private View detailsTab;
    private View reservationsTab;

    private TextView assetsTabText;
    private TextView detailsTabText;
    private TextView reservationsTabText;
    private View checkoutRow;
    private View checkoutButton;
    private TextView checkoutActionText;
    TextView assetStateText;
    TextView checkoutStatusText;

    /*Panels Vars*/

    TextView nameText;
    TextView returnDateText;
    TextView returnTimeText;

    private View assetsListPanel;
    private View detailsPanel;
    private View reservationsPanel;

    /*Assets List vars*/

    private RecyclerView assetsRecycler;
    private View assetsProgress;
    private TextView assetsEmptyText;
    private AssetAdapter assetsAdapter;

    /*Details Panel vars*/

    private View detailsProgress;

    View instructionsPanel;
    View serialNumberRow;
    TextView serialNumberText;
    View barcodeRow;
    TextView barcodeText;
    View typeRow;
    TextView typeText;
    View bundleRow;
    TextView bundleText;
    private CustomAttributeAdapter attributesAdapter;
    RecyclerView attributesRecycler;
    TextView noInstructionsText;
    TextView instructionsText;
    RecyclerView filesRecycler;
    private AssetFileAdapter filesAdapter;

    /*Reservation usage vars*/

    private RecyclerView reservationsRecycler;
    private View reservationsProgress;
    private TextView reservationsEmptyText;
    private AssetReservationAdapter reservationsAdapter;

    /*Data lists*/

    private List<AssetCustomAttributeModel> customAttributes;
    private List<AssetFileModel> relatedFiles;


    /**
     * Filled from the getassets response (bundle members) and the getreservations response
     * respectively.
     */
    private List<AssetModel> assetItems;
    private List<AssetReservationModel> reservations;

    /*Search timers*/

    private Timer detailsSearchTimer;
    private Timer assetsSearchTimer;

    /**
     * The lists are created here, before onCreate builds the adapters around them.
     */
    public AssetHubAssetDetailsActivity() {
        this.customAttributes = new ArrayList<>();
        this.relatedFiles = new ArrayList<>();
        this.assetItems = new ArrayList<>();
        this.reservations = new ArrayList<>();
    }

    private void onAssetsTabClick(View view) {
        // A click on the tab already selected does nothing, avoiding a repeat keyboard hide and
        // recolor.
        if (tabType != TabType.ASSETS_LIST)
            setTab(TabType.ASSETS_LIST);
    }

    private void onDetailsTabClick(View view) {
        if (tabType != TabType.DETAILS)
            setTab(TabType.DETAILS);
    }

    private void onReservationsTabClick(View view) {
        if (tabType != TabType.RESERVATIONS)
            setTab(TabType.RESERVATIONS);
    }

    /**
     * Routed through onBackPressed so the assetChanged result is still set.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onCheckoutClick(View view) {
        // A checked-in asset that belongs to a bundle gets the check-out dialog in bundle mode;
        // every other case, including checked-out assets and ones with no bundle, goes to the form
        // activity. The isFinishing check keeps the dialog from opening over an activity that is
        // closing.
        if (TextUtils.equals(assetItem.getCheckoutStatus(), "CHECKED_IN") && assetItem.getBundle() != null) {
            CheckoutDialog dialog = new CheckoutDialog();
            dialog.activity = this;
            dialog.bundleMode = true;
            dialog.asset = assetItem;
            if (!isFinishing())
                dialog.show();
        } else showAssetForm(assetItem);
    }

    /* Main methods*/

    public static Bundle newArguments(String assetID) {
        Bundle intent = new Bundle();
        // A null or empty id leaves the key out, so onCreate finds no "ASSET_ID" extra and calls
        // finish(); for example newArguments("") yields an empty Bundle.
        if (!TextUtils.isEmpty(assetID))
            intent.putString("ASSET_ID", assetID);
        return intent;
    }

    /**
     * Each branch makes one panel visible and hides the other two, paints the chosen tab with the
     * foreground color and its label with colorBackground, paints the others with background and
     * light label colors, then records the choice.
     */
    private void setTab(TabType type) {
        Logger.log(logTag, "setTabUI: tabType=" + type);
        if (type == TabType.ASSETS_LIST) {
            // The keyboard is hidden through the matching search field's window token; the
            // RESERVATIONS branch does not hide it.
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(assetSearchField.getWindowToken(), 0);
            assetsListPanel.setVisibility(View.VISIBLE);
            detailsPanel.setVisibility(View.GONE);
            reservationsPanel.setVisibility(View.GONE);

            assetsTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTabsForeground));
            detailsTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTabsBackground));
            reservationsTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTabsBackground));

            assetsTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBackground));
            detailsTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTabsLabelLight));
            reservationsTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTabsLabelLight));
            tabType = TabType.ASSETS_LIST;
        } else if (type == TabType.DETAILS) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(detailsSearchField.getWindowToken(), 0);
            assetsListPanel.setVisibility(View.GONE);
            detailsPanel.setVisibility(View.VISIBLE);
            reservationsPanel.setVisibility(View.GONE);

            assetsTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTabsBackground));
            detailsTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTabsForeground));
            reservationsTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTabsBackground));

            assetsTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTabsLabelLight));
            detailsTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBackground));
            reservationsTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTabsLabelLight));
            tabType = TabType.DETAILS;
        } else if (type == TabType.RESERVATIONS) {
            assetsListPanel.setVisibility(View.GONE);
            detailsPanel.setVisibility(View.GONE);
            reservationsPanel.setVisibility(View.VISIBLE);

            assetsTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTabsBackground));
            detailsTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTabsBackground));
            reservationsTab.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorTabsForeground));

            assetsTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTabsLabelLight));
            detailsTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTabsLabelLight));
            reservationsTabText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBackground));
            tabType = TabType.RESERVATIONS;
        }
    }

    /**
     * Switches the header, tabs and panels between bundle and single-asset layouts, then fills the
     * name, return date, state, attributes, instructions and checkout row from assetItem.
     */
    private void showAssetRoot() {
        Logger.log(logTag, "setAssetRootUI: assetItem=" + assetItem);
        titleText.setVisibility(View.VISIBLE);
        if (assetItem.isABundle()) {
            // A bundle loads its members with an empty term, so a refresh reloads the full member
            // list whatever the assets search field holds.
            fetchBundleAssets("");
            titleText.setText(R.string.asset_hub_bundle_details_title);
            assetsTab.setVisibility(View.VISIBLE);
            tabsLayout.setWeightSum(3.0f);
            // requestLayout and invalidate follow the weight change so the tab widths are measured
            // again at once.
            tabsLayout.requestLayout();
            tabsLayout.invalidate();
            // On a refresh while the reservations panel is open the user stays there; from
            // DETAILS, a bundle moves to the member list.
            if (tabType != TabType.RESERVATIONS)
                setTab(TabType.ASSETS_LIST);
        } else {
            titleText.setText(R.string.asset_hub_asset_details_title);
            assetsTab.setVisibility(View.GONE);
            tabsLayout.setWeightSum(2);
            tabsLayout.requestLayout();
            tabsLayout.invalidate();
            if (tabType != TabType.RESERVATIONS)
                setTab(TabType.DETAILS);
        }

        // The name is written only when non-empty, so an empty name leaves the previous text in
        // place.
        if (!TextUtils.isEmpty(assetItem.getName()))
            nameText.setText(assetItem.getName());

        // The same ISO value is formatted twice: formatIsoTimeLenient feeds the date label and
        // formatIsoDateWithZone the time label; with no value the time label is hidden and the
        // date label reads "not set".
        if (!TextUtils.isEmpty(assetItem.getCheckoutReturnDateTime())) {
            returnDateText.setText(AppUtils.formatIsoTimeLenient(assetItem.getCheckoutReturnDateTime(), getContext()));
            returnTimeText.setVisibility(View.VISIBLE);
            returnTimeText.setText(AppUtils.formatIsoDateWithZone(assetItem.getCheckoutReturnDateTime(), getContext()));
        } else {
            returnTimeText.setVisibility(View.GONE);
            returnDateText.setText(getActivity().getString(R.string.general_not_set));
        }

        if (!TextUtils.isEmpty(assetItem.getAssetState())) {
            assetStateText.setVisibility(View.VISIBLE);
            assetStateText.setText(assetItem.getAssetState());
        } else assetStateText.setVisibility(View.GONE);

        showAssetAttributes();
        showAssetPostOrders();

        // The row appears whenever any status exists; only the exact value "CHECKED_IN" counts as
        // checked in, and any other non-empty value shows as checked out with a check-in action.
        if (!TextUtils.isEmpty(assetItem.getCheckoutStatus())) {
            checkoutRow.setVisibility(View.VISIBLE);

            if (assetItem.getCheckoutStatus().equals("CHECKED_IN")) {
                checkoutStatusText.setText(getString(R.string.general_checked_in));
                checkoutStatusText.setTextColor(ContextCompat.getColor(AssetHubAssetDetailsActivity.this, R.color.colorPrimary));
                checkoutActionText.setText(getString(R.string.general_check_out));
            } else {
                checkoutStatusText.setText(getString(R.string.general_checked_out));
                checkoutStatusText.setTextColor(ContextCompat.getColor(AssetHubAssetDetailsActivity.this, R.color.colorErrorLight));
                checkoutActionText.setText(getString(R.string.general_check_in));
            }

            // The click listener is attached here rather than in onCreate, so the button does
            // nothing until an asset with a status has been shown.
            checkoutButton.setOnClickListener(this::onCheckoutClick);
        } else checkoutRow.setVisibility(View.GONE);
    }

    /**
     * Each optional row is hidden when its value is empty or its parent object is null, so a
     * missing type or bundle never reaches getName.
     */
    private void showAssetAttributes() {
        Logger.log(logTag, "setAssetAttributesUI: assetItem=" + assetItem);
        if (!TextUtils.isEmpty(assetItem.getSerialNumber())) {
            serialNumberRow.setVisibility(View.VISIBLE);
            serialNumberText.setText(assetItem.getSerialNumber());
        } else serialNumberRow.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(assetItem.getBarcode())) {
            barcodeRow.setVisibility(View.VISIBLE);
            barcodeText.setText(assetItem.getBarcode());
        } else barcodeRow.setVisibility(View.GONE);

        if (assetItem.getType() != null && !TextUtils.isEmpty(assetItem.getType().getName())) {
            typeRow.setVisibility(View.VISIBLE);
            typeText.setText(assetItem.getType().getName());
        } else typeRow.setVisibility(View.GONE);

        if (assetItem.getBundle() != null && !TextUtils.isEmpty(assetItem.getBundle().getName())) {
            bundleRow.setVisibility(View.VISIBLE);
            bundleText.setText(assetItem.getBundle().getName());
        } else bundleRow.setVisibility(View.GONE);

        // The displayed attributes are copied into the shared customAttributes list and the
        // adapter is told to rebind.
        if (assetItem.getCustomAttributesDisplay() != null && !assetItem.getCustomAttributesDisplay().isEmpty()) {
            attributesRecycler.setVisibility(View.VISIBLE);
            customAttributes.clear();
            customAttributes.addAll(assetItem.getCustomAttributesDisplay());
            attributesAdapter.notifyDataSetChanged();
        } else attributesRecycler.setVisibility(View.GONE);
    }

    private void showAssetPostOrders() {
        Logger.log(logTag, "setAssetPostOrdersUI: assetItem=" + assetItem);
        // hasInstructions alone chooses between the "no instructions" text and the instructions
        // panel; inside the panel the text is replaced only when non-empty.
        if (!assetItem.hasInstructions()) {
            noInstructionsText.setVisibility(View.VISIBLE);
            instructionsPanel.setVisibility(View.GONE);
        } else {
            instructionsPanel.setVisibility(View.VISIBLE);
            noInstructionsText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(assetItem.getInstructions()))
                instructionsText.setText(assetItem.getInstructions());
            // Null entries are skipped while copying, so a source of [fileA, null, fileB] gives
            // the adapter two files; when the source list is null, relatedFiles keeps its previous
            // contents.
            if (assetItem.getAllRelatedFiles() != null) {
                relatedFiles.clear();
                for (int i = 0; i < assetItem.getAllRelatedFiles().size(); i++)
                    if (assetItem.getAllRelatedFiles().get(i) != null)
                        relatedFiles.add(assetItem.getAllRelatedFiles().get(i));
            }
            filesAdapter.notifyDataSetChanged();
        }
    }

    /* Fetch*/

    private void fetchAsset() {
        // Asks getasset for this id with four include[] parts naming file relations on the asset,
        // its type, its bundle and the bundle's type, which feed the files list in
        // showAssetPostOrders.
        Logger.log(logTag, "fetchAsset: assetId=" + assetId);
        CapiRequest request = new CapiRequest(this);
        request.setEndpoint("assethub/getasset");
        request.addStringPart("id", assetId);
        request.addStringPart("include[]", "files");
        request.addStringPart("include[]", "type.files");
        request.addStringPart("include[]", "bundle.files");
        request.addStringPart("include[]", "bundle.type.files");
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse res) {
                Logger.log(logTag, "fetchAsset: success: res=" + res);
                try {
                    // With no "data" object, assetItem keeps its previous value and only the
                    // spinner is hidden.
                    if (res.has("data") && res.getJSONObject("data") != null) {
                        assetItem = new AssetModel(res.getJSONObject("data"));
                        // showAssetRoot touches views, so it is posted to the UI thread instead of
                        // running inside the handler.
                        runOnUiThread(this::showRoot);
                    }
                } catch (JSONException e) {
                    // On a parse failure the spinner is hidden directly and the exception is
                    // passed to CrashReporter; the hide below still runs as well.
                    Logger.log(logTag, "fetchAsset: Error: exception=" + e);
                    detailsProgress.setVisibility(View.GONE);
                    CrashReporter.reportException(e);
                }
                // Posted after showRoot, so the spinner goes away only once the details have been
                // drawn.
                runOnUiThread(this::hideDetailsProgress);
            }

            private void showRoot() {
                showAssetRoot();
            }

            private void hideDetailsProgress() {
                detailsProgress.setVisibility(View.GONE);
            }
        });
        request.send();
        // The spinner is shown after send(); the success handler hides it on every path.
        detailsProgress.setVisibility(View.VISIBLE);
    }

    private void fetchBundleAssets(String searchString) {
        // Requests ACTIVE assets whose bundle id equals assetId, adding "term" only for a
        // non-empty search, then rebuilds assetItems and the list, empty-state and tab label from
        // the reply.
        Logger.log(logTag, "fetchBundleAssets: searchString=" + searchString);
        CapiRequest request = new CapiRequest(this);
        request.setEndpoint("assethub/getassets");
        request.addStringPart("status", "ACTIVE");
        request.addStringPart("filters[bundle.id]", assetId);

        if (!TextUtils.isEmpty(searchString))
            request.addStringPart("term", searchString);

        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse res) {
                Logger.log(logTag, "fetchAssetsItems: success: res=" + res);
                try {
                    if (res.has("data") && res.getJSONArray("data") != null) {
                        JSONArray data = res.getJSONArray("data");

                        // The list is cleared only after the array is found, so a reply without
                        // "data" keeps the old members on screen.
                        assetItems.clear();

                        for (int i = 0; i < data.length(); i++) {
                            AssetModel item = new AssetModel(data.getJSONObject(i));
                            assetItems.add(item);
                        }

                        // The empty message depends on the search field at reply time: an empty
                        // field gives the plain empty message, typed text gives the "no search
                        // results" message.
                        if (assetItems.isEmpty()) {
                            if (assetSearchField.getText().toString().isEmpty())
                                assetsEmptyText.setText(getString(R.string.asset_hub_assets_list_empty_message));
                            else
                                assetsEmptyText.setText(getString(R.string.asset_hub_assets_list_search_empty_message));
                            assetsEmptyText.setVisibility(View.VISIBLE);
                            assetsRecycler.setVisibility(View.GONE);
                        } else {
                            assetsEmptyText.setVisibility(View.GONE);
                            assetsRecycler.setVisibility(View.VISIBLE);
                        }

                        assetsTabText.setVisibility(View.VISIBLE);
                        // The count is passed to the format string as text, so 4 members fill the
                        // tab label with "4".
                        assetsTabText.setText(getString(R.string.asset_hub_assets_tab_title, "" + assetItems.size()));
                        assetsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Logger.log(logTag, "fetchAssetsItems: Error: exception=" + e);
                    // Progress is hidden here and again below, so a malformed item still ends the
                    // spinner with whatever items were parsed before it.
                    assetsProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                assetsProgress.setVisibility(View.GONE);
            }
        });
        request.send();
        assetsProgress.setVisibility(View.VISIBLE);
    }

    private void fetchReservationsByAsset(String searchString) {
        // Requests reservations filtered by this asset, including each reservation's asset type,
        // with "term" only for a non-empty search; the reply is handled like the member list but
        // with one fixed empty message.
        Logger.log(logTag, "fetchReservationsItemsByAsset: searchString=" + searchString);
        CapiRequest request = new CapiRequest(this);
        request.setEndpoint("assethub/getreservations");
        request.addStringPart("filters[asset]", assetId);
        request.addStringPart("include[]", "asset.type");
        if (!TextUtils.isEmpty(searchString))
            request.addStringPart("term", searchString);
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse res) {
                Logger.log(logTag, "fetchReservationsItemsByAsset: success: res=" + res);
                try {
                    if (res.has("data") && res.getJSONArray("data") != null) {
                        JSONArray data = res.getJSONArray("data");

                        // Cleared only after a "data" array is present, so a reply without one
                        // leaves the previous reservations visible.
                        reservations.clear();

                        for (int i = 0; i < data.length(); i++) {
                            AssetReservationModel item = new AssetReservationModel(data.getJSONObject(i));
                            reservations.add(item);
                        }

                        if (reservations.isEmpty()) {
                            reservationsEmptyText.setText(getString(R.string.asset_hub_assets_list_reservations_empty_message));
                            reservationsEmptyText.setVisibility(View.VISIBLE);
                            reservationsRecycler.setVisibility(View.GONE);
                        } else {
                            reservationsEmptyText.setVisibility(View.GONE);
                            reservationsRecycler.setVisibility(View.VISIBLE);
                        }

                        reservationsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Logger.log(logTag, "fetchReservationsItemsByAsset: Error: exception=" + e);
                    reservationsProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                reservationsProgress.setVisibility(View.GONE);
            }
        });
        request.send();
        reservationsProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same rule as onCheckoutClick to an asset passed in, not to assetItem:
     * bundle-mode dialog for a checked-in asset with a bundle, the form otherwise.
     */
    public void onAssetCheckoutActionClick(AssetModel asset) {
        Logger.log(logTag, "onAssetCheckoutActionClick:");
        if (TextUtils.equals(asset.getCheckoutStatus(), "CHECKED_IN") && asset.getBundle() != null) {
            CheckoutDialog dialog = new CheckoutDialog();
            dialog.activity = this;
            dialog.bundleMode = true;
            dialog.asset = asset;
            if (!isFinishing())
                dialog.show();
        } else showAssetForm(asset);
    }

    /**
     * Writes the asset's id, converted with String.valueOf, to a tag through WriteTagRes with this
     * activity as its context; run() starts the write.
     */
    public void onAssetWriteNfcActionClick(AssetModel asset) {
        Logger.log(logTag, "onAssetWriteNfcActionClick:");
        WriteTagRes task = new WriteTagRes();
        task.setContext(this);
        task.setAsAssetTrackingTag(String.valueOf(asset.getId()));
        task.run();
    }

    /**
     * Checkability is read from the displayed assetItem's type while the form is opened for the
     * asset argument; a null or non-checkable type shows an error toast and opens nothing.
     */
    public void showAssetForm(AssetModel asset) {
        Logger.log(logTag, "showAssetForm: assetModel=" + asset);
        if (assetItem.getType() != null && assetItem.getType().isCheckable()) {
            ActivityResultTask resultTask = new ActivityResultTask() {
                @Override
                public void run() {
                    // Only RESULT_OK triggers the message and refresh; any other result code is
                    // ignored.
                    if (resultCode == Activity.RESULT_OK) {
                        runOnUiThread(this::showCheckoutResult);
                    }
                }

                private void showCheckoutResult() {
                    // The message is chosen from assetItem's status before the refetch: CHECKED_IN
                    // with a bundle gives the generic message, CHECKED_IN alone the named check-in
                    // message, any other status the named check-out message.
                    if (TextUtils.equals(assetItem.getCheckoutStatus(), "CHECKED_IN")) {
                        if (assetItem.getBundle() != null) {
                            showMessage(getString(R.string.asset_hub_checkout_in_message), Toast.LENGTH_SHORT);
                        } else showMessage(getString(R.string.asset_hub_checkout_in_action_message, assetItem.getName()), Toast.LENGTH_SHORT);
                    } else showMessage(getString(R.string.asset_hub_checkout_out_action_message, assetItem.getName()), Toast.LENGTH_SHORT);

                    // Marking the asset changed makes back navigation report RESULT_OK; the
                    // refetch then redraws the status.
                    assetChanged = true;
                    refreshAssetDetails();
                }
            };

            Intent intent = new Intent(getContext(), AssetHubFormActionActivity.class);
            intent.putExtras(AssetHubFormActionActivity.createArguments(asset.getId() + ""));
            // The task is registered before the activity starts, so it is already waiting when the
            // result arrives.
            addActivityResultTask(resultTask, formRequestCode);
            startActivityForResult(intent, formRequestCode);
        } else showToast(R.string.asset_hub_checkout_not_available_error_message);
    }

    private void refreshAssetDetails() {
        Logger.log(logTag, "refreshAssetDetails:");
        // Reservations reload with the current search text so an active filter survives the
        // refresh, then the asset itself is refetched.
        if (detailsSearchField != null)
            fetchReservationsByAsset(detailsSearchField.getText().toString());
        else fetchReservationsByAsset("");
        fetchAsset();
    }

    @Override
    public void onBackPressed() {
        // Without a change the activity finishes with no result set.
        if (assetChanged)
            setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling each Timer drops a search task still waiting on its one-second delay, so no
        // fetch is scheduled after the activity is gone.
        if (detailsSearchTimer != null)
            detailsSearchTimer.cancel();
        if (assetsSearchTimer != null)
            assetsSearchTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(logTag, "onCreate: savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_hub_asset_details);

        // When the extra is missing, finish() only asks for the activity to close; the setup below
        // still runs with assetId left as "".
        if (getIntent().hasExtra("ASSET_ID")) {
            assetId = getIntent().getStringExtra("ASSET_ID");
            Logger.log(logTag, "onCreate: assetId=" + assetId);
        } else finish();

        // Adapters are built over the shared lists before the recyclers are bound to them.
        assetsAdapter = new AssetAdapter(this, assetItems);
        reservationsAdapter = new AssetReservationAdapter(this, reservations, false, false);

        titleText = findViewById(R.id.panel_title_text);
        tabsLayout = findViewById(R.id.panel_tabs_layout);
        backButton = findViewById(R.id.panel_back_button);
        assetSearchField = findViewById(R.id.assets_search_field);
        detailsSearchField = findViewById(R.id.details_search_field);
        assetsTab = findViewById(R.id.panel_assets_tab);
        detailsTab = findViewById(R.id.panel_details_tab);
        reservationsTab = findViewById(R.id.panel_reservations_tab);
        assetsTabText = findViewById(R.id.panel_assets_tab_text);
        detailsTabText = findViewById(R.id.panel_details_tab_text);
        reservationsTabText = findViewById(R.id.panel_reservations_tab_text);
        checkoutRow = findViewById(R.id.details_checkout_row);
        checkoutButton = findViewById(R.id.details_checkout_layout);
        checkoutActionText = findViewById(R.id.details_checkout_action_text);
        assetStateText = findViewById(R.id.details_asset_state_text);
        checkoutStatusText = findViewById(R.id.details_checkout_status_text);
        nameText = findViewById(R.id.details_name_text);
        returnDateText = findViewById(R.id.details_return_date_text);
        returnTimeText = findViewById(R.id.details_return_time_text);

        /* Panels */

        assetsListPanel = findViewById(R.id.panel_assets_list_layout);
        detailsPanel = findViewById(R.id.panel_details_layout);
        reservationsPanel = findViewById(R.id.panel_reservations_layout);

        /*Assets Item vars*/
        assetsRecycler = findViewById(R.id.assets_list_recycler);
        // Both lists scroll vertically through a LinearLayoutManager; without a layout manager a
        // RecyclerView shows no rows.
        assetsRecycler.setLayoutManager(new LinearLayoutManager(this));
        assetsRecycler.setAdapter(assetsAdapter);
        reservationsRecycler = findViewById(R.id.reservations_list_recycler);
        reservationsRecycler.setLayoutManager(new LinearLayoutManager(this));
        reservationsRecycler.setAdapter(reservationsAdapter);

        assetsProgress = findViewById(R.id.assets_list_progress);
        detailsProgress = findViewById(R.id.progress_details);
        reservationsProgress = findViewById(R.id.reservations_list_progress);

        assetsEmptyText = findViewById(R.id.assets_list_empty_text);
        reservationsEmptyText = findViewById(R.id.reservations_list_empty_text);

        // Method references route each tab to its click handler, which ignores clicks on the tab
        // already selected.
        assetsTab.setOnClickListener(this::onAssetsTabClick);
        detailsTab.setOnClickListener(this::onDetailsTabClick);
        reservationsTab.setOnClickListener(this::onReservationsTabClick);
        backButton.setOnClickListener(this::onBackClick);

        // Each edit cancels the previous Timer and schedules a new task after 1000 ms, so only the
        // last edit in a burst searches: typing "a" then "b" within a second cancels the "a" task
        // and fetches once for "ab". A new Timer is needed because a cancelled Timer rejects new
        // tasks.
        detailsSearchField.addTextChangedListener(new TextWatcher() {
            // The initializer creates the first Timer and also stores it in detailsSearchTimer so
            // onDestroy can reach it.
            Timer searchTimer = detailsSearchTimer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchTimer.cancel();
                searchTimer = new Timer();
                // The field is updated to each replacement Timer so onDestroy cancels the current
                // one, not a stale one.
                detailsSearchTimer = searchTimer;
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's own thread, so the adapter and fetch are
                        // moved to the UI thread; the Editable is read when the task fires, not
                        // when it was scheduled.
                        runOnUiThread(() -> applyReservationSearch(s));
                    }

                    private void applyReservationSearch(Editable s) {
                        // The adapter receives the search text before the fetch, so rows bound
                        // from the reply see the same term.
                        reservationsAdapter.searchText = s.toString();
                        fetchReservationsByAsset(s.toString());
                    }
                }, 1000);
            }
        });

        // Same debounce as the details watcher, but the text filters bundle members through
        // fetchBundleAssets and the timer is mirrored into assetsSearchTimer.
        assetSearchField.addTextChangedListener(new TextWatcher() {
            Timer searchTimer = assetsSearchTimer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchTimer.cancel();
                searchTimer = new Timer();
                assetsSearchTimer = searchTimer;
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> applyAssetSearch(s));
                    }

                    private void applyAssetSearch(Editable s) {
                        // The term is set on the adapter first, then the member list is requested
                        // with it.
                        assetsAdapter.searchText = s.toString();
                        fetchBundleAssets(s.toString());
                    }
                }, 1000);
            }
        });

        filesAdapter = new AssetFileAdapter(this, relatedFiles);
        instructionsPanel = findViewById(R.id.details_instructions_layout);
        instructionsText = findViewById(R.id.details_instructions_text);
        // ScrollingMovementMethod lets long instructions scroll inside the text view itself.
        instructionsText.setMovementMethod(new ScrollingMovementMethod());

        serialNumberRow = findViewById(R.id.details_serial_number_row);
        serialNumberText = findViewById(R.id.details_serial_number_text);
        barcodeRow = findViewById(R.id.details_barcode_row);
        barcodeText = findViewById(R.id.details_barcode_text);
        typeRow = findViewById(R.id.details_type_row);
        typeText = findViewById(R.id.details_type_text);
        bundleRow = findViewById(R.id.details_parent_row);
        bundleText = findViewById(R.id.details_parent_text);
        attributesAdapter = new CustomAttributeAdapter(this, customAttributes);
        attributesRecycler = findViewById(R.id.details_custom_attributes_recycler);
        attributesRecycler.setLayoutManager(new LinearLayoutManager(this));
        attributesRecycler.setAdapter(attributesAdapter);
        noInstructionsText = findViewById(R.id.details_no_instructions_text_view);
        filesRecycler = findViewById(R.id.details_files_list);
        // Related files are laid out in a two-column grid.
        filesRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        filesRecycler.setAdapter(filesAdapter);

        // The asset load also loads bundle members through showAssetRoot when the asset is a
        // bundle; reservations start unfiltered.
        fetchAsset();
        fetchReservationsByAsset("");
    }

}
