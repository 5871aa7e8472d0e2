/*
 * Shows scheduled services, optionally narrowed to one asset by the asset_id extra, and lets the
 * user view an asset or open the form to perform a service. Online, loadServices posts the asset
 * filter and any typed name to the server. Unfiltered results are cached, and the cache is shown
 * when a request fails. Offline, each keystroke filters the cached list locally by asset and name.
 * Returning from the asset form (500) or perform form (600) with RESULT_OK reloads the list.
 */
package com.talrinor.app.assetmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import com.talrinor.app.R;
import com.talrinor.form.CapiOfflineListFilterActivity;
import app.session.SessionStore;
import app.support.CrashReporter;
import app.support.DiagnosticChecks;
import app.ui.ActionSheet;

import me.bloice.db.OfflineCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduledServicesList extends CapiOfflineListFilterActivity {

	/**
	 * Holds the last unfiltered list under the key from getCacheKey.
	 */
	private OfflineCache offlineCache;
	/**
	 * Asset id from the asset_id extra; empty means every asset.
	 */
	private String assetFilter = "";

	@Override
	public int getIconResId() {
		return R.drawable.secondary_icon_02;
	}

	@Override
	public String getListTitle() {
		return this.getString(R.string.scheduled_services_title);
	}

	public String getEmptyMessage() {
		return this.getString(R.string.no_scheduled_services);
	}

	public String getEndpoint() {
		return "services/getscheduledservices";
	}

	/**
	 * Checked by onItemClick when the screen was not opened after an NFC or barcode scan.
	 */
	public boolean canPerformManual() {
		return getSession().hasPermission("assets/admin")
				|| getSession().hasPermission("assets/manage")
				|| getSession().hasPermission("assets/services/perform/manualmobile");
	}

	/**
	 * Checked by onItemClick when the screen was opened after an NFC or barcode scan.
	 */
	public boolean canPerformMobile() {
		return getSession().hasPermission("assets/admin")
				|| getSession().hasPermission("assets/manage")
				|| getSession().hasPermission("assets/services/perform/mobile");
	}

	/**
	 * A view-only user qualifies only together with one of the edit permissions.
	 */
	private boolean canManageAssets() {
		SessionStore session = getActivity().getSession();

		return session.hasPermission("assets/admin")
				|| session.hasPermission("assets/manage")
				|| (session.hasPermission("assets/asset/view")
				&& (session.hasPermission("assets/asset/edit")
				|| session.hasPermission("assets/asset/edit/limited")));
	}

	/**
	 * Builds an action sheet for the tapped row. Rows missing the id, asset id or can_perform are
	 * ignored silently; a missing service only leaves serviceId null. Perform is offered when the
	 * row allows it and the user holds the permission that matches how the screen was opened. With
	 * no items, a message is shown instead.
	 */
	@Override
	public void onItemClick(int pos, long id) {
		final String scheduleId;
		String serviceId;
		final String assetId;
		final boolean canPerform;
		JSONObject row;

		try {
			row = adapter.getItem(pos);

			scheduleId = (String) row.get("id");
			assetId = (String) row.getJSONObject("asset").get("id");
			canPerform = (Boolean) row.get("can_perform");

			try {
				serviceId = (String) row.getJSONObject("service").get("id");
			} catch (JSONException err) {
				serviceId = null;
			}

		} catch (JSONException err) {
			return;
		}

		final String performServiceId = serviceId;

		final Runnable openPerformFormCb = () -> startPerform(scheduleId, assetId, performServiceId);

		final Runnable openAssetCb = () -> openAssetForm(assetId);

		final ActionSheet as = new ActionSheet(this);

		if (canManageAssets()) as.addItemFromResource(R.string.scheduled_service_assets_view, openAssetCb);

		if (canPerform) {
			if (getIntent().getIntExtra("nfc_scanned", 0) == 1 ||
					getIntent().getIntExtra("barcode_scanned", 0) == 1) {
				if (canPerformMobile()) {
					as.addItemFromResource(R.string.scheduled_service_perform, openPerformFormCb);
				}
			} else {
				if (canPerformManual()) {
					as.addItemFromResource(R.string.scheduled_service_perform, openPerformFormCb);
				}
			}
		}

		if (as.hasItems()) as.show();
		else showMessage(R.string.no_actions_available);
	}

	private void startPerform(final String scheduleId, final String assetId, final String serviceId) {
		openPerformForm(scheduleId, assetId, serviceId);
	}

	private void openAssetForm(final String assetId) {
		Intent i = new Intent(getActivity(), AssetForm.class);
		i.putExtra("asset_id", assetId);

		getActivity().startActivityForResult(i, 500);
	}

	/**
	 * Without a service object, the schedule id is sent as service_id. With one, the service id is
	 * sent and the schedule id becomes service_log_id. The scan flags are copied through
	 * unchanged.
	 */
	private void openPerformForm(final String scheduleId, final String assetId, String serviceId) {
		Intent i;

		i = new Intent(this, PerformServiceForm.class);
		if (serviceId == null) {
			i.putExtra("service_id", scheduleId);
			i.putExtra("asset_id", assetId);
		} else {
			i.putExtra("service_id", serviceId);
			i.putExtra("asset_id", assetId);
			i.putExtra("service_log_id", scheduleId);
		}

		i.putExtra("nfc_scanned", getIntent().getIntExtra("nfc_scanned", 0));
		i.putExtra("barcode_scanned", getIntent().getIntExtra("barcode_scanned", 0));

		startActivityForResult(i, 600);
	}

	@Override
	public View getItemView(int pos, View cv, ViewGroup parent) {
		JSONObject row, asset, location, service;

		TextView textTitle = (TextView) cv.findViewById(R.id.text_title);
		TextView textAsset = (TextView) cv.findViewById(R.id.text_asset);
		TextView textLocation = (TextView) cv.findViewById(R.id.text_location);
		TextView textDueDate = (TextView) cv.findViewById(R.id.text_due);
		ImageView imgDueDate = (ImageView) cv.findViewById(R.id.status_image);

		// Every row needs asset and location objects; the service object is optional. A missing key
		// stops filling at that point, is reported, and the view is returned partly filled.
		try {
			row = adapter.getItem(pos);

			asset = row.getJSONObject("asset");
			service = row.optJSONObject("service");
			location = row.getJSONObject("location");

			textTitle.setText(service != null ? service.getString("name") : "");
			textAsset.setText(asset.getString("name"));

			if (location != null && location.has("description"))
				textLocation.setText(getString(R.string.assets_location) + ": " + location.getString("description"));
			else
				textLocation.setText(getString(R.string.assets_location) + ": " + "N/A");

			textDueDate.setText(getString(R.string.form_due_date) + ": " + row.getString("due_date"));

			if (row.getBoolean("can_perform")) imgDueDate.setImageResource(R.drawable.primary_icon_02);
			else imgDueDate.setImageResource(R.drawable.primary_icon_04);

		} catch (JSONException err) {
			err.printStackTrace();
			CrashReporter.reportException(err);
		}

		return cv;
	}

	@Override
	public void finish() {
		super.finish();
		getSession().logScreenClose(getActivity().getClass().getSimpleName());
	}

	/**
	 * Case-insensitive substring match on the asset name, so "pump" matches "Main Pump 2". Rows
	 * without a name are reported and never match.
	 */
	public boolean matchesName(JSONObject row, String filter) {
		String name;

		try {
			name = row.getJSONObject("asset").getString("name");
		} catch (JSONException e1) {
			e1.printStackTrace();
			CrashReporter.reportException(e1);
			return false;
		}

		return (name.toLowerCase().contains(filter.toLowerCase()));
	}

	/**
	 * Offline path: filters the cached list locally instead of asking the server, narrowed to the
	 * asset filter first. An empty filter restores the cached list for that asset filter.
	 */
	protected void filterByName() {
		JSONArray rows;
		String filter = filterEditText.getText().toString();

		JSONObject row;
		JSONArray filtered = new JSONArray();

		try {

			if (filter.isEmpty()) {
				adapter.setData(filterByAssetId(this.offlineCache.load(getSession(), false).getData()));
				return;
			}

			rows = filterByAssetId(this.offlineCache.load(getSession(), false).getData());

			for (int i = 0; i < rows.length(); i++) {
				try {
					row = rows.getJSONObject(i);
					if (matchesName(row, filter)) {
						filtered.put(row);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					CrashReporter.reportException(e1);
				}
			}
			adapter.setData(filtered);


		} catch (JSONException e1) {
			e1.printStackTrace();
			CrashReporter.reportException(e1);
		}
	}

	/**
	 * Keeps rows whose asset_id equals the filter; rows lacking asset_id are reported and dropped.
	 * An empty filter returns the same array object.
	 */
	protected JSONArray filterByAssetId(JSONArray response) {
		if (this.assetFilter.isEmpty()) return response;

		JSONArray filteredArray = new JSONArray();
		JSONObject filtered;

		for (int i = 0; i < response.length(); i++) {
			try {
				filtered = response.getJSONObject(i);
				if (filtered.getString("asset_id").equals(this.assetFilter)) {
					filteredArray.put(filtered);
				}
			} catch (JSONException err) {
				err.printStackTrace();
				CrashReporter.reportException(err);
			}
		}

		return filteredArray;
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);

		if (resCode != RESULT_OK) return;

		if (reqCode == 600 || reqCode == 500) {
			loadServices();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("asset_id"))
			this.assetFilter = getIntent().getStringExtra("asset_id");

		// The cache must exist before loadServices, whose error handler reads it.
		this.offlineCache = new OfflineCache(getCacheKey());

		loadServices();

		filterEditText = (EditText) findViewById(R.id.et_filter);

		// Runs on every change: online it sends a fresh server request per keystroke, offline it
		// filters the cache.
		filterEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence sequence, int repeat, int removed, int added) {
			}

			public void onTextChanged(CharSequence sequence, int removed, int added, int repeat) {
				if (DiagnosticChecks.isOnline(ScheduledServicesList.this)) {
					loadServices();
				} else {
					filterByName();
				}
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * asset_id is always sent, as an empty string when no asset filter is set.
	 */
	public JSONObject buildRequestParams() {

		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("asset_id", this.assetFilter);

		} catch (JSONException err) {
			err.printStackTrace();
			CrashReporter.reportException(err);
		}

		return jsonObject;
	}

	public CapiRequest createRequest() {
		return new CapiRequest(this);
	}

	/**
	 * Saves only the full list, unfiltered by asset or name, so offline filtering starts from
	 * every service.
	 */
	public void cacheResponse(CapiResponse response) {
		try {
			if (this.assetFilter != null && this.assetFilter.isEmpty() && filterEditText.getText().toString().isEmpty()) {
				this.offlineCache.save(response.getData(), getSession());
			}
		} catch (JSONException err) {
			err.printStackTrace();
			CrashReporter.reportException(err);
		}
	}

	/**
	 * Replaces request on each call. shouldShowProgress is true only when no name is typed; a
	 * typed name is sent under getFilterParamName.
	 */
	protected void loadServices() {
		final boolean progressOnly;

		request = createRequest();

		if (filterEditText == null || filterEditText.getText().toString().isEmpty()) {
			progressOnly = true;
		} else {
			progressOnly = false;
			request.addStringPart(getFilterParamName(), filterEditText.getText().toString());
		}

		request.addParams(buildRequestParams());
		final ScheduledServicesList self = this;

		request.setHandler(new CapiHandler(getActivity()) {

			public boolean shouldShowProgress() {
				return progressOnly;
			}

			@Override
			public void onSystemError(ApiMessage message) {
				try {
					// Fall back to the cached list when the request fails.
					if (offlineCache.hasData(ScheduledServicesList.this.getSession())) {

						CapiResponse res = offlineCache.load(ScheduledServicesList.this.getSession(), true);

						// The cache keeps the full list; only what is shown is narrowed to the asset.
						offlineCache.update(res);
						res.setData(filterByAssetId(res.getData()));

						self.showResults(res);
					} else {
						super.onSystemError(message);
					}
				} catch (JSONException err) {
					err.printStackTrace();
					CrashReporter.reportException(err);
				}

			}

			@Override
			public void onDefaultSuccess(CapiResponse r) {
				self.showResults(r);

				self.cacheResponse(r);

			}
		});

		// Setting the endpoint and sending are guarded together; a failure is reported and the
		// shown list stays as it was.
		try {
			request.setEndpoint(getEndpoint());
			request.send();

		} catch (Exception err) {
			err.printStackTrace();
			CrashReporter.reportException(err);
			Log.v("CAPI", "UPLAOD ERROR");
		}
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.capi_scheduled_services_row;
	}

	protected String getCacheKey() {
		return "scheduled_services";
	}
}
