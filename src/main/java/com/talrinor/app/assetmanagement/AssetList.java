/*
 * Shows a searchable list of assets of one status, pending or active, chosen by the "assets_type"
 * intent extra, and lets the user change an asset's status or edit it. Rows come from an
 * AssetStore cache that is filled asynchronously and pushed to the list on the UI thread. Search
 * text of three or more characters runs an async search that replaces the adapter data. Tapping a
 * row opens an action sheet whose actions send an activate or deactivate request. When that
 * request succeeds, or fails with a system error and is saved for later, its callback updates the
 * local database, the cache and the adapter and then reloads the list. Edits go through AssetForm
 * and come back through onActivityResult.
 */
package com.talrinor.app.assetmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import com.talrinor.app.R;
import com.talrinor.form.CapiOfflineListActivity;
import com.talrinor.form.CapiOfflineListFilterActivity;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.LocalStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.session.SessionStore;
import app.support.CrashReporter;
import app.ui.ActionSheet;

public class AssetList extends CapiOfflineListFilterActivity {

	/**
	 * Status selector compared against SyncState values. It stays -1 when the intent has no
	 * "assets_type" extra, so getStatusFilter falls back to "Pending" and the title and empty
	 * message are empty strings.
	 */
	private int assetsType;
	/**
	 * Cached query result for the current status. It is created in onCreate before reloadAssets
	 * dereferences it, and an asset is removed from it once that asset changes status.
	 */
	private AssetStore assetCache;

	public AssetList() {
		assetsType = -1;
	}

	private ActionSheet createTwoButtonDialog(String name, Runnable first, Runnable second) {
		ActionSheet alert = new ActionSheet(this);
		alert.addItemFromResource(R.string.asset_management_save_as_active, first);
		alert.addItemFromResource(R.string.asset_management_save_as_inactive, second);
		return alert;
	}

	private ActionSheet createSingleButtonDialog(String name, Runnable activate) {
		ActionSheet alert = new ActionSheet(this);
		alert.addItemFromResource(R.string.asset_management_save_as_inactive, activate);
		return alert;
	}

	/**
	 * Both outcomes run the request's callback, so local state is updated even when the server
	 * call hits a system error. In that case the request is first stored as a transaction through
	 * saveCapiTrx; if storing it throws, the callback is skipped and the exception is only
	 * reported.
	 */
	private CapiHandler createSyncCallback() {
		return new CapiHandler(this) {
			@Override
			public void onSystemError(ApiMessage msg) {
				try {
					request.saveCapiTrx(AssetList.this);
					request.runCallback();
				} catch (ActiveRecordException ex) {
					ex.printStackTrace();
					CrashReporter.reportException(ex);
				}
			}

			@Override
			public void onDefaultSuccess(CapiResponse producer) {
				request.runCallback();
			}
		};
	}

	private void activateSelected(JSONObject item) {
		activateAsset(item);
	}

	private void deactivateSelected(JSONObject item) {
		deactivateAsset(item);
	}

	/**
	 * Sends "assets/activate" with the asset id. The local change in markAssetActive runs only as
	 * the request callback, once the handler from createSyncCallback has handled the reply.
	 */
	private void activateAsset(JSONObject item) {
		try {
			final String assetId = (String) item.get("id");
			Runnable callback = () -> markAssetActive(item, assetId);
			CapiRequest request = new CapiRequest(this);
			request.addStringPart("asset_id", assetId);
			request.setEndpoint("assets/activate");
			request.setHandler(createSyncCallback());
			request.setCallback(callback);
			request.send();
		} catch (JSONException e) {
			e.printStackTrace();
			CrashReporter.reportException(e);
		}
	}

	/**
	 * Same flow as activateAsset but against "assets/deactivate"; its callback removes the asset
	 * locally instead of changing its status.
	 */
	private void deactivateAsset(JSONObject item) {
		try {
			final String assetId = (String) item.get("id");
			Runnable callback = () -> markAssetInactive(assetId, item);
			CapiRequest request = new CapiRequest(this);
			request.addStringPart("asset_id", assetId);
			request.setEndpoint("assets/deactivate");
			request.setHandler(createSyncCallback());
			request.setCallback(callback);
			request.send();
		} catch (JSONException e) {
			e.printStackTrace();
			CrashReporter.reportException(e);
		}
	}

	/**
	 * Writes the new status into the stored record, then drops the item from the cache and the
	 * adapter, because the list only holds assets of one status.
	 */
	private void markAssetActive (final JSONObject item, String itemId) {
		try {
			item.put("status", "Active");
			AssetStore.updateAssetStatus(item, getDatabase(), getActivity());
			assetCache.removeAsset(itemId);
			adapter.remove(item);
			reloadAssets();
		} catch (JSONException e) {
			e.printStackTrace();
			CrashReporter.reportException(e);
		}
	}

	/**
	 * Deactivation deletes the asset from the local database rather than updating its status, and
	 * also drops its scheduled services.
	 */
	private void markAssetInactive(String assetId, JSONObject item) {
		try {
			AssetStore.deleteAsset(assetId, getDatabase(), getActivity());
			assetCache.removeAsset(assetId);
			adapter.remove(item);
			reloadAssets();
			removeScheduledService(assetId);
		} catch (JSONException e) {
			e.printStackTrace();
			CrashReporter.reportException(e);
		}
	}

	/**
	 * Loads this session's "scheduled_services" array, removes each entry whose "asset_id"
	 * matches, and saves the array back.
	 */
	private void removeScheduledService(String assetId) throws JSONException {
		LocalStore scheduleService = new LocalStore("scheduled_services");
		JSONArray services = scheduleService.load(getSession());
		for (int i = 0; i < services.length(); i++) {
			JSONObject jsonObject = services.getJSONObject(i);
			if (jsonObject.getString("asset_id").equals(assetId)) {
				services.remove(i);
				// Stepping back keeps the entry that shifted into index i from being skipped. For
				// asset ids [A, A, B] and assetId A, the first removal leaves [A, B] at i = 0;
				// index 0 is checked again and removed, ending with [B].
				i--;
			}
		}
		scheduleService.save(services, getSession());
	}

	/**
	 * Editing is allowed with "assets/admin" or "assets/manage", or with "assets/asset/view"
	 * together with either edit permission. View alone, or an edit permission without view,
	 * returns false.
	 */
	private boolean canEditAssets() {
		SessionStore session = getActivity().getSession();

		return session.hasPermission("assets/admin")
				|| session.hasPermission("assets/manage")
				|| (session.hasPermission("assets/asset/view") && (
				session.hasPermission("assets/asset/edit")
						|| session.hasPermission("assets/asset/edit/limited")));
	}


	/**
	 * Re-reads the edited asset from the local database and swaps it into the row at the returned
	 * position, then reloads the cache for the current status if a cache exists.
	 */
	private void updateAssetFromForm(String assetId, int position) {
		JSONObject response = AssetStore.findById(getDatabase(), getActivity(), assetId);
		adapter.replaceItem(response, position);
		if (assetCache != null) {
			assetCache.loadByStatus(getDatabase(), getActivity(), getStatusFilter());
		}
	}

	/**
	 * Request code 500 is the one onActivityResult checks, and the position travels with the
	 * intent so the result can name the row to replace.
	 */
	private void openAssetForm(String assetId, int position) {
		Intent list = new Intent(getActivity(), AssetForm.class);
		list.putExtra("asset_id", assetId);
		list.putExtra("position", position);
		getActivity().startActivityForResult(list, 500);
	}

	@Override
	public void onItemClick(final int position, long argl) {

		final JSONObject item = adapter.getItem(position);
		String tmp = null;
		try {
			tmp = (String) item.get("id");
		} catch (JSONException e) {
			e.printStackTrace();
			CrashReporter.reportException(e);
		}
		final String assetId = tmp;

		Runnable activate = () -> activateSelected(item);

		Runnable deactivate = () -> deactivateSelected(item);

		Runnable openForm = () -> openAssetForm(assetId, position);
		ActionSheet alert = new ActionSheet(this);

		// Pending assets get both activate and deactivate actions, and active assets only
		// deactivate. For any other assetsType the sheet starts empty and ends up with just the
		// edit action or nothing.
		if (assetsType == SyncState.PENDING.value) {
			alert = createTwoButtonDialog(assetId, activate, deactivate);
		} else if (assetsType == SyncState.ACTIVE.value) {
			alert = createSingleButtonDialog(assetId, deactivate);
		}

		// The edit action is added after the status actions, and only when canEditAssets allows
		// it.
		if (canEditAssets()) {
			alert.addItemFromResource(R.string.asset_management_edit_asset, openForm);
		}
		alert.show();
	}

	@Override
	public int getItemLayoutId() {
		return 2131492978;
	}

	@Override
	public View getItemView(int position, View view, ViewGroup parent) {
		TextView assetName = (TextView) view.findViewById(R.id.assetName);
		TextView tv = (TextView) view.findViewById(android.R.id.text2);
		TextView serialNumber = (TextView) view.findViewById(R.id.assetSerial);
		TextView barcode = (TextView) view.findViewById(R.id.assetBarcode);
		// A missing "location", "serial_number" or "barcode" key still shows the label followed by
		// ": " and no value; the location text comes from the nested object's "description". A
		// JSONException, such as a missing "name", stops filling at that point and the view is
		// returned as far as it got.
		try {
			JSONObject jsonObject = adapter.getItem(position);
			assetName.setText(jsonObject.getString("name"));
			if (jsonObject.has("location")) {
				JSONObject location = jsonObject.getJSONObject("location");
				tv.setText(this.getString(R.string.location_lbl)
						+ ": "
						+ location.getString("description"));
			} else {
				tv.setText(this.getString(R.string.location_lbl)
						+ ": ");
			}

			if (jsonObject.has("serial_number")) {
				serialNumber.setText(this.getString(R.string.serial_number_lbl)
						+ ": "
						+ jsonObject.getString("serial_number"));
			} else {
				serialNumber.setText(this.getString(R.string.serial_number_lbl)
						+ ": ");
			}
			if (jsonObject.has("barcode")) {
				barcode.setText(this.getString(R.string.barcode_lbl)
						+ ": "
						+ jsonObject.getString("barcode"));
			} else {
				barcode.setText(this.getString(R.string.barcode_lbl)
						+ ": ");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CrashReporter.reportException(e);
		}
		return view;
	}

	@Override
	public int getIconResId() {
		return 2131230813;
	}

	public String getEmptyMessage() {
		// Returns an empty string when assetsType is neither pending nor active; getListTitle
		// follows the same rule.
		return (assetsType == SyncState.PENDING.value) ? getString(R.string.asset_management_pending_assets_details) :
				(assetsType == SyncState.ACTIVE.value) ? getString(R.string.asset_management_active_assets_details) : "";
	}

	@Override
	public String getListTitle() {
		return (assetsType == SyncState.PENDING.value) ? getString(R.string.asset_management_pending_assets) :
				(assetsType == SyncState.ACTIVE.value) ? getString(R.string.asset_management_active_assets) : "";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies to request code 500 are handled. With both "asset_id" and
		// "position" extras a single row is refreshed; otherwise the whole status is reloaded into
		// the cache and the list is redrawn.
		if (resultCode == RESULT_OK) {
			if (requestCode == 500) {
				if (data != null && data.hasExtra("asset_id") && data.hasExtra("position")) {
					String assetId = data.getStringExtra("asset_id");
					int position = data.getIntExtra("position", -1);
					updateAssetFromForm(assetId, position);
				} else {
					if (assetCache != null) {
						assetCache.loadByStatus(getDatabase(), getActivity(), getStatusFilter());
					}
					reloadAssets();
				}

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getIntent().hasExtra("assets_type")) {
			// The ACTIVE default applies only when the extra exists but is not an int; without the
			// extra, assetsType keeps -1.
			assetsType = getIntent().getIntExtra("assets_type", SyncState.ACTIVE.value);
		}
		// The cache must exist before reloadAssets runs below.
		assetCache = new AssetStore();
		super.onCreate(savedInstanceState);
		reloadAssets();
		filterEditText = (EditText) findViewById(R.id.et_filter);
		// Every text change in the filter field reruns the search logic.
		filterEditText.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onSearchTextChanged();
			}
		});

	}

	/**
	 * Empty text restores the full cached list, loading it first if the cache holds nothing. One
	 * or two characters do nothing, so "ab" leaves the list as is while "abc" starts an async
	 * search. Dialog id 2000 is removed before being shown so only one copy is up, and
	 * showSearchResults removes it when results arrive.
	 */
	protected void onSearchTextChanged() {
		EditText filterText = filterEditText;
		String searchString = filterText.getText().toString();
		try {
			if (searchString.isEmpty()) {
				getActivity().removeDialog(2000);
				if (!assetCache.hasResponse()) {
					assetCache.loadByStatus(getDatabase(), getActivity(), getStatusFilter());
				}
				if (adapter != null) {
					adapter.setData(assetCache.getResponse().getData());
				}

			} else if (searchString.length() > 2) {
				if (!getActivity().isFinishing()) {
					getActivity().removeDialog(2000);
					getActivity().showDialog(2000);
				}
				assetCache.searchAssetsAsync(getDatabase(), getActivity(), getStatusFilter(), searchString,
						this::showSearchResults);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CrashReporter.reportException(e);
		}
	}

	/**
	 * The async query can call back off the UI thread and after the activity is gone, so the
	 * result is posted to the UI thread only while the activity still exists.
	 */
	private void notifyResultOnUi(CapiOfflineListActivity activity, CapiResponse response) {
		if (getActivity() != null && !getActivity().isDestroyed())
			getActivity().runOnUiThread(() -> showServiceResult(response, activity));
	}

	/**
	 * A null response shows the no-assets error instead of results; the progress dialog is removed
	 * in both cases.
	 */
	private void showServiceResult(CapiResponse response, CapiOfflineListActivity activity) {
		if (response != null) {
			activity.showResults(response);
		} else {
			activity.showError(R.string.no_assets_found);
		}
		getActivity().removeDialog(2000);
	}

	/**
	 * A null response only dismisses the dialog and leaves the current adapter data in place.
	 */
	private void showSearchResults(CapiResponse response) {
		if (getActivity() != null && !getActivity().isDestroyed())
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					getActivity().removeDialog(2000);
					if (response != null) {
						try {
							adapter.setData(response.getData());
						} catch (JSONException e) {
							e.printStackTrace();
							CrashReporter.reportException(e);
						}

					}
				}
			});
	}

	/**
	 * Cached results are shown at once. Otherwise dialog id 2000 is shown and an async query runs,
	 * and notifyResultOnUi delivers its result and removes the dialog.
	 */
	public void reloadAssets() {
		if (assetCache.hasResponse()) {
			showResults(assetCache.getResponse());
		} else {
			if (!getActivity().isFinishing()) {
				getActivity().showDialog(2000);
			}
			assetCache.queryByStatusAsync(getDatabase(), getActivity(), getStatusFilter(),
					(response) -> notifyResultOnUi(this, response));
		}
	}

	/**
	 * Any value other than the active one, including the default -1, filters on "Pending".
	 */
	public String getStatusFilter() {
		if (assetsType == SyncState.PENDING.value) {
			return "Pending";
		}
		if (assetsType == SyncState.ACTIVE.value) {
			return "Active";
		}
		return "Pending";
	}
}
