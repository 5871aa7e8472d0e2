/*
 * Displays active assets, bundles and, when a person is given, that person's reservations in three
 * tabbed lists, each loaded from the assethub API. onCreate binds the views, hands the three
 * shared lists to their adapters, decides whether the reservations tab exists, attaches debounced
 * search watchers and starts the first fetches. Each fetch method sends a request and shows its
 * loader; on success it rebuilds its list in place, updates the empty-state text and tab label,
 * and notifies the adapter. The action handlers open a form, a details screen, a checkout dialog
 * or a tag writer. The screen-launching handlers register an ActivityResultTask and reload the
 * lists on RESULT_OK, and onDestroy cancels the search timers kept in searchTimers.
 */
package com.talrinor.app.assetmanagement.assethub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.models.AssetModel;
import com.talrinor.app.assetmanagement.models.AssetReservationModel;
import com.talrinor.app.resources.WriteTagRes;

import adapters.AssetAdapter;
import adapters.AssetReservationAdapter;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import dialogs.CheckoutDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class AssetHubAssetAndBundlesListActivity extends CommonActivity
{
	/**
	 * Tabs of the screen; tabType holds the one shown, and after construction only setActiveTab
	 * changes it.
	 */
	public enum TabType
	{
		BUNDLES,
		ASSETS,
		RESERVATIONS
	}
	
	public String logTag = "AssetHubAssetAndBundlesListActivity";
	
	private TextView titleText;
	private View backButton;
	private LinearLayout tabsLayout;
	
	private TextView bundlesTabLabel;
	private TextView assetsTabLabel;
	private TextView reservationsTabLabel;
	private EditText assetsSearchInput;
	private EditText bundlesSearchInput;
	private EditText reservationsSearchInput;
	private View bundlesTabIndicator;
	private View assetsTabIndicator;
	private View reservationsTabIndicator;
	
	private View bundlesContainer;
	private View assetsContainer;
	private View reservationsContainer;
	
	private RecyclerView bundlesRecyclerView;
	private RecyclerView assetsRecyclerView;
	private RecyclerView reservationsRecyclerView;
	
	private AssetAdapter bundlesAdapter;
	private AssetAdapter assetsAdapter;
	private AssetReservationAdapter reservationsAdapter;
	
	private View bundlesLoadingView;
	private View assetsLoadingView;
	private View reservationsLoadingView;
	
	private TextView bundlesEmptyText;
	private TextView assetsEmptyText;
	private TextView reservationsEmptyText;
	
	/**
	 * Each code is passed both to addActivityResultTask and to startActivityForResult, pairing a
	 * launched screen with its result task. Both form launches share formRequestCode and both
	 * detail launches share detailsRequestCode.
	 */
	private int formRequestCode = 9954;
	private int detailsRequestCode = 9956;
	
	/**
	 * onCreate never calls setActiveTab, so the first container and indicator state is whatever
	 * the layout declares, even though this starts as BUNDLES.
	 */
	private TabType tabType = TabType.BUNDLES;
	
	/**
	 * Both stay empty unless the launching intent carries person_id or person_name. Both being
	 * non-empty enables the reservations tab, its search and its fetches, while personId alone
	 * already narrows the asset and bundle requests.
	 */
	private String personId = "";
	private String personName = "";
	
	/**
	 * These lists are handed to the adapters in onCreate and are only cleared and refilled, never
	 * reassigned, so the adapters always read the current contents.
	 */
	private List<AssetModel> bundles = new ArrayList<>();
	private List<AssetModel> assets = new ArrayList<>();
	private List<AssetReservationModel> reservations = new ArrayList<>();
	
	/**
	 * Holds every Timer made through newSearchTimer so that onDestroy can cancel pending debounced
	 * searches.
	 */
	private final List<Timer> searchTimers = new ArrayList<>();
	
	/**
	 * A click on the tab already shown does nothing, so the keyboard and colours are left alone.
	 */
	private void onBundlesTabClick(View view)
	{
		if (tabType != TabType.BUNDLES)
			setActiveTab(TabType.BUNDLES);
	}
	
	private void onAssetsTabClick(View view)
	{
		if (tabType != TabType.ASSETS)
			setActiveTab(TabType.ASSETS);
	}
	
	private void onReservationsTabClick(View view)
	{
		if (tabType != TabType.RESERVATIONS)
			setActiveTab(TabType.RESERVATIONS);
	}
	
	private void onBackClick(View view)
	{
		onBackPressed();
	}
	
	/**
	 * Re-runs the fetches with each list's current search text. fetchAssets takes the
	 * bundlesSearchInput text and fetchBundles takes the assetsSearchInput text, matching the
	 * inputs whose watchers drive those same fetches in onCreate. A null input falls back to empty
	 * text, which sends no term.
	 */
	private void refreshLists()
	{
		Logger.log(logTag, "refreshAssetsAndBundlesLists:");
		if (bundlesSearchInput != null)
			fetchAssets(bundlesSearchInput.getText().toString());
		else
			fetchAssets("");
		
		if (assetsSearchInput != null)
			fetchBundles(assetsSearchInput.getText().toString());
		else
			fetchBundles("");
		
		// Reservations are reloaded only in person mode, since their request filters by personId.
		if (!TextUtils.isEmpty(personName) && !TextUtils.isEmpty(personId))
		{
			if (reservationsSearchInput != null)
				fetchReservations(reservationsSearchInput.getText().toString());
			else
				fetchReservations("");
		}
	}
	
	/**
	 * The parameter shadows the field, so each branch compares the parameter and stores it in
	 * this.tabType last. Each branch hides the keyboard through that tab's own search input, shows
	 * one container and hides the other two, paints its indicator with the accent colour and its
	 * label with the highlight colour, and grays the rest.
	 */
	private void setActiveTab(TabType tabType)
	{
		Logger.log(logTag, "setTabUI: tabType=" + tabType);
		// hide the keyboard
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		if (tabType == TabType.BUNDLES)
		{
			inputManager.hideSoftInputFromWindow(bundlesSearchInput.getWindowToken(), 0);
			
			bundlesContainer.setVisibility(View.VISIBLE);
			assetsContainer.setVisibility(View.GONE);
			reservationsContainer.setVisibility(View.GONE);
			
			bundlesTabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
			assetsTabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_gray));
			reservationsTabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_gray));
			
			bundlesTabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.appModuleBgColor));
			assetsTabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorLight));
			reservationsTabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorLight));
			this.tabType = TabType.BUNDLES;
		}
		else if (tabType == TabType.ASSETS)
		{
			inputManager.hideSoftInputFromWindow(assetsSearchInput.getWindowToken(), 0);
			
			assetsContainer.setVisibility(View.VISIBLE);
			bundlesContainer.setVisibility(View.GONE);
			reservationsContainer.setVisibility(View.GONE);
			
			assetsTabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
			bundlesTabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_gray));
			reservationsTabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_gray));
			
			assetsTabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.appModuleBgColor));
			bundlesTabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorLight));
			reservationsTabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorLight));
			this.tabType = TabType.ASSETS;
		}
		else if (tabType == TabType.RESERVATIONS)
		{
			inputManager.hideSoftInputFromWindow(reservationsSearchInput.getWindowToken(), 0);
			
			reservationsContainer.setVisibility(View.VISIBLE);
			assetsContainer.setVisibility(View.GONE);
			bundlesContainer.setVisibility(View.GONE);
			
			reservationsTabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
			assetsTabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_gray));
			bundlesTabIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_gray));
			
			reservationsTabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.appModuleBgColor));
			assetsTabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorLight));
			bundlesTabLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorLight));
			this.tabType = TabType.RESERVATIONS;
		}
	}
	
	/**
	 * Asks getassets for active items that are not bundles, limited to personId when one is set.
	 * An empty or null searchString sends no term, so the unfiltered list comes back. The loader
	 * is shown right after send and hidden in the success handler.
	 */
	private void fetchAssets(final String searchString)
	{
		Logger.log(logTag, "fetchAssetsItems: searchString=" + searchString);
		CapiRequest req = new CapiRequest(this);
		
		req.setEndpoint("assethub/getassets");
		req.addStringPart("status", "ACTIVE");
		req.addStringPart("filters[type.isBundle]", "false");
		
		if (!TextUtils.isEmpty(personId))
			req.addStringPart("person_id", personId);
		
		if (!TextUtils.isEmpty(searchString))
			req.addStringPart("term", searchString);
		
		req.setHandler(new CapiHandler(this)
		{
			@Override
			public void onDefaultSuccess(CapiResponse res)
			{
				Logger.log(logTag, "fetchAssetsItems: success: res=" + res);
				try
				{
					// A response without data leaves the list, adapter and empty text as they
					// were; only the loader is hidden.
					if (res.has("data") && res.getJSONArray("data") != null)
					{
						JSONArray responseArray = res.getJSONArray("data");
						// The list is cleared only once data is known to exist, so earlier results
						// stay on screen when it is missing.
						assets.clear();
						for (int i = 0; i < responseArray.length(); i++)
						{
							AssetModel assetModel = new AssetModel(responseArray.getJSONObject(i));
							assets.add(assetModel);
						}
						
						if (assets.isEmpty())
						{
							// The message is chosen by the current text of bundlesSearchInput, the
							// input that feeds this fetch. Empty text gives the no-assets message;
							// any text gives the no-search-results message.
							if (bundlesSearchInput.getText().toString().isEmpty())
								assetsEmptyText.setText(getString(R.string.no_assets_msg));
							else
								assetsEmptyText.setText(getString(R.string.no_search_results_asset_err_msg));
							assetsEmptyText.setVisibility(View.VISIBLE);
							assetsRecyclerView.setVisibility(View.GONE);
						}
						else
						{
							assetsEmptyText.setVisibility(View.GONE);
							assetsRecyclerView.setVisibility(View.VISIBLE);
						}
						
						assetsTabLabel.setVisibility(View.VISIBLE);
						// The count is passed as a string into the format resource, so three
						// assets pass "3".
						assetsTabLabel.setText(getString(R.string.assets_tab_label_text,
								"" + assets.size()));
						assetsAdapter.notifyDataSetChanged();
					}
				}
				catch (JSONException e)
				{
					Logger.log(logTag, "fetchAssetsItems: Error: exception=" + e);
					assetsLoadingView.setVisibility(View.GONE);
					e.printStackTrace();
				}
				
				assetsLoadingView.setVisibility(View.GONE);
			}
		});
		req.send();
		assetsLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Same flow as fetchAssets, but isBundle is true and include[] asks for each bundle's assets
	 * to be embedded in the response.
	 */
	private void fetchBundles(final String searchString)
	{
		Logger.log(logTag, "fetchBundlesItems: searchString=" + searchString);
		CapiRequest req = new CapiRequest(this);
		
		req.setEndpoint("assethub/getassets");
		req.addStringPart("status", "ACTIVE");
		req.addStringPart("filters[type.isBundle]", "true");
		req.addStringPart("include[]", "assets");
		if (!TextUtils.isEmpty(personId))
			req.addStringPart("person_id", personId);
		
		if (!TextUtils.isEmpty(searchString))
			req.addStringPart("term", searchString);
		
		req.setHandler(new CapiHandler(this)
		{
			@Override
			public void onDefaultSuccess(CapiResponse res)
			{
				Logger.log(logTag, "fetchBundlesItems: success: res=" + res);
				try
				{
					if (res.has("data") && res.getJSONArray("data") != null)
					{
						JSONArray responseArray = res.getJSONArray("data");
						bundles.clear();
						for (int i = 0; i < responseArray.length(); i++)
						{
							AssetModel assetModel = new AssetModel(responseArray.getJSONObject(i));
							bundles.add(assetModel);
						}
						
						bundlesTabLabel.setVisibility(View.VISIBLE);
						bundlesTabLabel.setText(getString(R.string.bundles_tab_label_text,
								"" + bundles.size()));
						
						if (bundles.isEmpty())
						{
							// Reads assetsSearchInput, the input whose watcher drives
							// fetchBundles, to choose between the no-bundles and no-search-results
							// messages.
							if (assetsSearchInput.getText().toString().isEmpty())
								bundlesEmptyText.setText(getString(R.string.no_bundle_msg));
							else
								bundlesEmptyText.setText(getString(R.string.no_search_results_bundle_err_msg));
							bundlesEmptyText.setVisibility(View.VISIBLE);
							bundlesRecyclerView.setVisibility(View.GONE);
						}
						else
						{
							bundlesEmptyText.setVisibility(View.GONE);
							bundlesRecyclerView.setVisibility(View.VISIBLE);
						}
						
						bundlesAdapter.notifyDataSetChanged();
					}
				}
				catch (JSONException e)
				{
					Logger.log(logTag, "fetchBundlesItems: Error: exception=" + e);
					bundlesLoadingView.setVisibility(View.GONE);
					e.printStackTrace();
				}
				bundlesLoadingView.setVisibility(View.GONE);
			}
		});
		req.send();
		bundlesLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * filters[person] is always sent, even when personId is empty; every caller shown runs this
	 * only when both personId and personName are set. include[] requests each reservation's asset
	 * type. An empty result has a single message, with no separate search-specific wording.
	 */
	private void fetchReservations(final String searchString)
	{
		Logger.log(logTag, "fetchReservationsItemsByPerson: searchString=" + searchString);
		CapiRequest req = new CapiRequest(this);
		
		req.setEndpoint("assethub/getreservations");
		req.addStringPart("filters[person]", personId);
		
		req.addStringPart("include[]", "asset.type");
		
		if (!TextUtils.isEmpty(searchString))
			req.addStringPart("term", searchString);
		
		req.setHandler(new CapiHandler(this)
		{
			@Override
			public void onDefaultSuccess(CapiResponse res)
			{
				Logger.log(logTag, "fetchReservationsItemsByPerson: success: res=" + res);
				try
				{
					if (res.has("data") && res.getJSONArray("data") != null)
					{
						JSONArray responseArray = res.getJSONArray("data");
						reservations.clear();
						for (int i = 0; i < responseArray.length(); i++)
						{
							AssetReservationModel assetModel = new AssetReservationModel(responseArray.getJSONObject(i));
							reservations.add(assetModel);
						}
						
						if (reservations.isEmpty())
						{
							reservationsEmptyText.setText(getString(R.string.no_reservations_msg));
							reservationsEmptyText.setVisibility(View.VISIBLE);
							reservationsRecyclerView.setVisibility(View.GONE);
						}
						else
						{
							reservationsEmptyText.setVisibility(View.GONE);
							reservationsRecyclerView.setVisibility(View.VISIBLE);
						}
						
						reservationsAdapter.notifyDataSetChanged();
					}
				}
				catch (JSONException e)
				{
					Logger.log(logTag, "fetchReservationsItemsByPerson: Error: exception=" + e);
					reservationsLoadingView.setVisibility(View.GONE);
					e.printStackTrace();
				}
				reservationsLoadingView.setVisibility(View.GONE);
			}
		});
		req.send();
		reservationsLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the extras that onCreate reads, so the keys must stay "person_name" and "person_id".
	 * Null or empty values are left out. For example, createArguments("", "42") yields only
	 * person_id: asset and bundle requests are filtered by person, but the title stays unchanged
	 * and there is no reservations tab.
	 */
	public static Bundle createArguments(String personName, String personId)
	{
		Bundle bundle = new Bundle();

		if (!TextUtils.isEmpty(personName))
			bundle.putString("person_name", personName);

		if (!TextUtils.isEmpty(personId))
			bundle.putString("person_id", personId);

		return bundle;
	}
	
	/**
	 * A checked-in asset that belongs to a bundle goes to CheckoutDialog in non-bundle mode. Every
	 * other case, including a checked-out bundled asset and any unbundled asset, goes to
	 * showAssetForm.
	 */
	public void onAssetCheckoutActionClick(AssetModel asset)
	{
		Logger.log(logTag, "onAssetCheckoutActionClick:");
		if (TextUtils.equals(asset.getCheckoutStatus(), "CHECKED_IN")
				&& asset.getBundle() != null)
		{
			CheckoutDialog dialog = new CheckoutDialog();
			dialog.activity = AssetHubAssetAndBundlesListActivity.this;
			dialog.bundleMode = false;
			dialog.asset = asset;
			// The dialog is not shown once the activity is finishing.
			if (!isFinishing())
				dialog.show();
		}
		else
		{
			showAssetForm(asset);
		}
	}
	
	/**
	 * Passes the asset id as text to WriteTagRes as an asset tracking tag and runs it. No result
	 * task is registered and no list is refreshed.
	 */
	public void onAssetWriteNfcActionClick(AssetModel assetModel)
	{
		Logger.log(logTag, "onAssetWriteNfcActionClick:");
		WriteTagRes getQrNfcData = new WriteTagRes();
		getQrNfcData.setContext(AssetHubAssetAndBundlesListActivity.this);
		getQrNfcData.setAsAssetTrackingTag(String.valueOf(assetModel.getId()));
		getQrNfcData.run();
	}
	
	/**
	 * Opens the form screen for the bundle. The task is registered under the same code before the
	 * launch so that the result finds it.
	 */
	public void onBundleCheckoutActionClick(AssetModel asset)
	{
		Logger.log(logTag, "onBundleCheckoutActionClick:");
		ActivityResultTask task = new ActivityResultTask()
		{
			private void onResult(AssetModel asset1)
			{
				// The status is read from the asset object passed to this method, so CHECKED_IN
				// selects the checkout message and any other status selects the check-in message.
				if (TextUtils.equals(asset1.getCheckoutStatus(), "CHECKED_IN"))
					showToast(getString(R.string.bundle_checkout_msg, asset1.getName()), Toast.LENGTH_SHORT);
				else
					showToast(getString(R.string.bundle_checkin_msg, asset1.getName()), Toast.LENGTH_SHORT);
				
				// Only the bundles and assets lists are reloaded after a bundle action, each with
				// the text of its own input.
				if (assetsSearchInput != null)
				{
					fetchBundles(assetsSearchInput.getText().toString());
					fetchAssets(bundlesSearchInput.getText().toString());
				}
				else
				{
					fetchBundles("");
					fetchAssets("");
				}
			}
			
			@Override
			public void run()
			{
				// The refresh runs only when resultCode is -1. Any other value leaves the lists
				// as they are.
				if (resultCode == Activity.RESULT_OK)
				{
					runOnUiThread(() -> onResult(asset));
				}
			}
		};
		
		Intent intent = new Intent(getActivity(), AssetHubFormActionActivity.class);
		intent.putExtras(AssetHubFormActionActivity.createArguments("" + asset.getId()));
		addActivityResultTask(task, formRequestCode);
		startActivityForResult(intent, formRequestCode);
	}
	
	/**
	 * Opens the details screen for the bundle. On RESULT_OK refreshLists reloads every list,
	 * including reservations in person mode.
	 */
	public void onBundleViewActionClick(AssetModel assetModel)
	{
		Logger.log(logTag, "onBundleViewActionClick:");
		ActivityResultTask task = new ActivityResultTask()
		{
			private void onResult()
			{
				refreshLists();
			}
			
			@Override
			public void run()
			{
				if (resultCode == Activity.RESULT_OK)
					runOnUiThread(() -> onResult());
			}
		};
		
		Intent intent = new Intent(getActivity(), AssetHubAssetDetailsActivity.class);
		intent.putExtras(AssetHubAssetDetailsActivity.newArguments("" + assetModel.getId()));
		addActivityResultTask(task, detailsRequestCode);
		startActivityForResult(intent, detailsRequestCode);
	}
	
	/**
	 * On RESULT_OK the result task reloads all lists through refreshLists.
	 */
	public void onViewDetailsActionClick(final AssetModel assetModel)
	{
		Logger.log(logTag, "onViewDetailsActionClick:");
		ActivityResultTask task = new ActivityResultTask()
		{
			private void onResult()
			{
				refreshLists();
			}
			
			@Override
			public void run()
			{
				if (resultCode == Activity.RESULT_OK)
					runOnUiThread(() -> onResult());
			}
		};
		
		Intent intent = new Intent(getActivity(), AssetHubAssetDetailsActivity.class);
		// For an asset inside a bundle, the details screen opens for the bundle's id instead of
		// the asset's own id.
		if (assetModel.getBundle() != null)
			intent.putExtras(AssetHubAssetDetailsActivity.newArguments(String.valueOf(assetModel.getBundle().getId())));
		else
			intent.putExtras(AssetHubAssetDetailsActivity.newArguments(String.valueOf(assetModel.getId())));
		addActivityResultTask(task, detailsRequestCode);
		startActivityForResult(intent, detailsRequestCode);
	}
	
	/**
	 * Only an asset whose type exists and is checkable opens the form. A null type or a
	 * non-checkable type shows the asset_ahct message instead.
	 */
	public void showAssetForm(AssetModel assetModel)
	{
		Logger.log(logTag, "showAssetForm: assetModel=" + assetModel);
		if (assetModel.getType() != null
				&& assetModel.getType().isCheckable())
		{
			Logger.log(logTag, "onAssetActionClick: isCheckable=" + assetModel.getType().isCheckable());
			
			ActivityResultTask task = new ActivityResultTask()
			{
				private void onResult(AssetModel asset1)
				{
					// Uses the status of the asset passed in. A status other than CHECKED_IN gives
					// a check-in toast, with generic wording for a bundled asset and the asset's
					// name otherwise; CHECKED_IN gives the checkout toast with the name.
					if (!TextUtils.equals(asset1.getCheckoutStatus(), "CHECKED_IN"))
					{
						if (asset1.getBundle() != null)
							showToast(getString(R.string.checkin_msg), Toast.LENGTH_SHORT);
						else
							showToast(getString(R.string.asset_checkin_msg, asset1.getName()), Toast.LENGTH_SHORT);
					}
					else
					{
						showToast(getString(R.string.asset_checkout_msg, asset1.getName()), Toast.LENGTH_SHORT);
					}
					
					// Unlike the bundle form path, this reloads reservations too when a person is
					// set.
					refreshLists();
				}
				
				@Override
				public void run()
				{
					if (resultCode == Activity.RESULT_OK)
					{
						runOnUiThread(() -> onResult(assetModel));
					}
				}
			};
			
			Intent intent = new Intent(getActivity(), AssetHubFormActionActivity.class);
			intent.putExtras(AssetHubFormActionActivity.createArguments("" + assetModel.getId()));
			addActivityResultTask(task, formRequestCode);
			startActivityForResult(intent, formRequestCode);
		}
		else
		{
			showMessage(R.string.asset_ahct);
		}
	}
	
	/**
	 * Every timer is registered here so that onDestroy can cancel it; the watchers unregister the
	 * timers they replace.
	 */
	private Timer newSearchTimer()
	{
		Timer timer = new Timer();
		searchTimers.add(timer);
		return timer;
	}
	
	/**
	 * Cancels all tracked timers before super.onDestroy, so no debounced task posts a fetch
	 * afterwards, then drops their references.
	 */
	@Override
	public void onDestroy()
	{
		for (Timer timer : searchTimers)
			timer.cancel();
		searchTimers.clear();
		super.onDestroy();
	}
	
	/**
	 * Order matters here: the adapters are built on the shared lists before the recycler views get
	 * them, the views are found before listeners and fetches use them, and the person extras are
	 * read before the tab count is chosen and before the first fetches, which send person_id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.log(logTag, "onCreate: savedInstanceState=" + savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assethub_asset_and_bundle_list);
		
		// initialize the adapters
		assetsAdapter = new AssetAdapter(this, assets);
		bundlesAdapter = new AssetAdapter(this, bundles);
		reservationsAdapter = new AssetReservationAdapter(this, reservations, false, true);
		
		titleText = findViewById(R.id.toolbar_title);
		backButton = findViewById(R.id.toolbar_icon_left);
		
		tabsLayout = findViewById(R.id.assethub_list_tabs_layout);
		bundlesTabLabel = findViewById(R.id.assethub_bundles_list_tab_label);
		assetsTabLabel = findViewById(R.id.assethub_assets_list_tab_label);
		reservationsTabLabel = findViewById(R.id.assethub_reservations_list_tab_label);
		assetsSearchInput = findViewById(R.id.assethub_assets_list_search_edittext);
		bundlesSearchInput = findViewById(R.id.assethub_bundles_list_search_edittext);
		reservationsSearchInput = findViewById(R.id.assethub_reservations_list_search_edittext);
		bundlesTabIndicator = findViewById(R.id.assethub_bundles_list_tab_indicator_view);
		assetsTabIndicator = findViewById(R.id.assethub_assets_list_tab_indicator_view);
		reservationsTabIndicator = findViewById(R.id.assethub_reservations_list_tab_indicator_view);
		
		bundlesContainer = findViewById(R.id.assethub_bundles_list_all_assets_container);
		assetsContainer = findViewById(R.id.assethub_assets_list_available_assets_container);
		reservationsContainer = findViewById(R.id.assethub_reservations_list_all_reservations_container);
		
		bundlesRecyclerView = findViewById(R.id.assethub_bundles_list_recycler_view);
		assetsRecyclerView = findViewById(R.id.assethub_assets_list_recycler_view);
		reservationsRecyclerView = findViewById(R.id.assethub_reservations_list_recycler_view);
		
		bundlesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		assetsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		reservationsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		bundlesRecyclerView.setAdapter(bundlesAdapter);
		assetsRecyclerView.setAdapter(assetsAdapter);
		reservationsRecyclerView.setAdapter(reservationsAdapter);
		
		findViewById(R.id.progressBar);
		bundlesLoadingView = findViewById(R.id.assethub_bundles_list_loader_view);
		assetsLoadingView = findViewById(R.id.assethub_assets_list_loader_view);
		reservationsLoadingView = findViewById(R.id.assethub_reservations_list_loader_view);
		
		bundlesEmptyText = findViewById(R.id.assethub_bundles_list_empty_text);
		assetsEmptyText = findViewById(R.id.assethub_assets_list_empty_text);
		reservationsEmptyText = findViewById(R.id.assethub_reservations_list_empty_text);
		
		// register the tab indicators' listeners
		bundlesTabIndicator.setOnClickListener(this::onBundlesTabClick);
		assetsTabIndicator.setOnClickListener(this::onAssetsTabClick);
		reservationsTabIndicator.setOnClickListener(this::onReservationsTabClick);
		
		backButton.setOnClickListener(this::onBackClick);
		
		// getStringExtra may return null. TextUtils.isEmpty treats null as empty, so the later
		// checks still work.
		if (getIntent().hasExtra("person_id"))
		{
			this.personId = getIntent().getStringExtra("person_id");
			Logger.log(logTag, "onCreate: personId=" + personId);
		}
		
		if (getIntent().hasExtra("person_name"))
		{
			this.personName = getIntent().getStringExtra("person_name");
			this.titleText.setText(personName + " - " + getString(R.string.checkin_checkout_title));
			Logger.log(logTag, "onCreate: personName=" + personName);
		}
		
		// Shows the reservations indicator only when both name and id are present and sets the
		// weight sum to the number of tabs that remain. requestLayout and invalidate make the
		// change take effect at once.
		if (!TextUtils.isEmpty(personName)
				&& !TextUtils.isEmpty(personId))
		{
			// 1 extra tab
			reservationsTabIndicator.setVisibility(View.VISIBLE);
			tabsLayout.setWeightSum(3f);
			tabsLayout.requestLayout();
			tabsLayout.invalidate();
		}
		else
		{
			reservationsTabIndicator.setVisibility(View.GONE);
			tabsLayout.setWeightSum(2f);
			tabsLayout.requestLayout();
			tabsLayout.invalidate();
		}
		
		// attach a listener for automatic filtering in the bundles tab
		assetsSearchInput.addTextChangedListener(new TextWatcher()
		{
			// Each watcher starts with its own tracked timer, so the first afterTextChanged has
			// one to cancel.
			private Timer t = newSearchTimer();
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// This is the debounce: every edit cancels the pending timer, unregisters it and
				// schedules a fresh one 1000 ms ahead. A cancelled Timer cannot be scheduled
				// again, hence the new one. Typing "abc" quickly therefore gives one fetch, for
				// "abc".
				t.cancel();
				searchTimers.remove(t);
				t = newSearchTimer();
				t.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						// The TimerTask runs on the Timer's own thread, so the adapter and views
						// are only touched inside runOnUiThread.
						AssetHubAssetAndBundlesListActivity.this.runOnUiThread(() ->
						{
							// s is read when the task runs, so both the adapter's searchText and
							// the fetch get the latest text.
							bundlesAdapter.searchText = s.toString();
							fetchBundles(s.toString());
						});
					}
				}, 1000);
			}
		});
		
		// attach a listener for automatic filtering in the assets tab
		bundlesSearchInput.addTextChangedListener(new TextWatcher()
		{
			// Same debounce as the watcher above, but this input feeds fetchAssets and the assets
			// adapter.
			private Timer t = newSearchTimer();
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				t.cancel();
				searchTimers.remove(t);
				t = newSearchTimer();
				t.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						AssetHubAssetAndBundlesListActivity.this.runOnUiThread(() ->
						{
							// Sets the search text on the assets adapter and fetches assets with
							// the same text.
							assetsAdapter.searchText = s.toString();
							fetchAssets(s.toString());
						});
					}
				}, 1000);
			}
		});
		
		// The first loads send no term. They run after the watchers are attached, and the
		// reservations load follows only in person mode.
		fetchBundles("");
		fetchAssets("");
		
		if (!TextUtils.isEmpty(personName)
				&& !TextUtils.isEmpty(personId))
		{
			// attach a listener for automatic filtering in the reservations tab
			reservationsSearchInput.addTextChangedListener(new TextWatcher()
			{
				// The reservations watcher and its first fetch exist only when both personName and
				// personId are set, matching the visible tab.
				private Timer t = newSearchTimer();
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				
				}
				
				@Override
				public void afterTextChanged(Editable s)
				{
					t.cancel();
					searchTimers.remove(t);
					t = newSearchTimer();
					t.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							AssetHubAssetAndBundlesListActivity.this.runOnUiThread(() ->
							{
								// Sets the search text on the reservations adapter and fetches
								// reservations with the same text.
								reservationsAdapter.searchText = s.toString();
								fetchReservations(s.toString());
							});
						}
					}, 1000);
				}
			});
			fetchReservations("");
		}
	}
}
