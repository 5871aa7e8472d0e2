/*
 * Runs the form for performing one scheduled service on an asset, identified by service,
 * service-log and asset ids from the launching intent. loadForm fetches the schema from
 * "services/getperformformschema" using the same request that createRequest builds for submission.
 * If that fetch hits a system error, the "perform_form" stored with the matching
 * scheduled_services row is used instead, minus its "completed_method" field. After loading, a
 * differing location prompts the user before normal processing continues. A submission finishes
 * with RESULT_OK either on success through onResponse, or after a system error by saving the
 * transaction and running the callback that also removes the scheduled service locally.
 */
package com.talrinor.app.assetmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import com.talrinor.app.R;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.EntityType;
import com.talrinor.app.util.AppUtils;
import com.talrinor.form.CapiFrmActivity;
import com.talrinor.form.FormWidget;
import com.talrinor.form.RemoteCapiFrmActivity;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.LocalStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.CrashReporter;

public class PerformServiceForm extends RemoteCapiFrmActivity {
	private String serviceId;
	private String serviceLogId;
	private String assetId;
	/**
	 * Scan flags from the intent, 1 when set; addCompletedMethod turns them into the reported
	 * completion method.
	 */
	private int nfcScanned;
	private int barcodeScanned;

	@Override
	public void onBackPressed() {
		PerformServiceForm form = this;
		// Unless closeWithoutConfirmation is set, leaving requires confirming the leave message.
		if (closeWithoutConfirmation) {
			finish();
		} else {
			showConfirmDialog(
					getString(R.string.leave_view_message),
					() -> finishActivity(form));
		}
	}

	private static void finishActivity(Activity activity) {
		activity.finish();
	}

	@Override
	protected CapiHandler createResponseListener() {
		PerformServiceForm form = this;
		return new CapiHandler(this) {
			@Override
			public void onSystemError(ApiMessage msg) {
				try {
					request.saveCapiTrx(PerformServiceForm.this);
					request.runCallback();
				} catch (ActiveRecordException ex) {
					ex.printStackTrace();
					CrashReporter.reportException(ex);
				}
			}

			@Override
			public void onDefaultSuccess(CapiResponse producer) {
				((CapiFrmActivity) form).onResponse(producer);
			}
		};
	}

	private void onPerformConfirmed() {
		finishPerform();
	}

	/**
	 * Unlike onResponse, this path also deletes the local scheduled_services row for this service
	 * and asset. If that throws JSONException, the activity stays open and the exception is
	 * reported.
	 */
	public void finishPerform() {
		try {
			showMessage(R.string.asset_management_service_performed_successfully);
			removeScheduledService(this.serviceId);
			setResult(RESULT_OK);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
			CrashReporter.reportException(e);
		}
	}

	private void removeScheduledService(String serviceId) throws JSONException {
		LocalStore scheduleService = new LocalStore("scheduled_services");
		scheduleService.removeRows("service_id", "asset_id", serviceId, assetId, getSession());
	}

	/**
	 * Defaults to 1. Barcode is checked first, so with both flags set the method is 2, and an NFC
	 * scan alone gives 3.
	 */
	private void addCompletedMethod(CapiRequest request) {
		int completedMethod = 1;

		if (barcodeScanned == 1) {
			completedMethod = 2;
		} else if (nfcScanned == 1) {
			completedMethod = 3;
		}
		request.addIntPart("completed_method", completedMethod);
	}

	private void continueAfterLocationCheck() {
		continueWithoutLocationCheck();
	}

	private void applySchema(JSONObject schema) {
		formObject.schema = replaceSiteLocations(schema);
	}

	/**
	 * Handler for the schema fetch: on success the returned attributes become the schema, after
	 * site locations are replaced, and the form is loaded.
	 */
	private CapiHandler createPerformCallback() {
		PerformServiceForm form = this;
		return new CapiHandler(getActivity()) {
			@Override
			public void onDefaultSuccess(CapiResponse producer) {
				try {
					applySchema(producer.getAttributes());
					PerformServiceForm.this.loadForm();
					form.onFormReady();
				} catch (JSONException e) {
					e.printStackTrace();
					CrashReporter.reportException(e);
				}
			}

			@Override
			public void onApiError(CapiResponse producer) throws JSONException {
				Log.e("CAPI_HANDLER", "Api Error" + producer);
				CommonActivity activity = form;
				if (activity != null && activity instanceof CommonActivity) {
					// Joins all error texts with a newline after each, so errors "A" and "B" give
					// "A\nB\n", shown in one alert.
					StringBuilder sb = new StringBuilder();
					for (ApiMessage msg : producer.getErrors()) {
						sb.append(msg.text);
						sb.append("\n");
					}

					activity.showAlert(sb.toString());
				}
			}

			@Override
			public void onSystemError(ApiMessage msg) {
				// On a system-level failure, falls back to the "perform_form" stored with the
				// scheduled row for this service and asset. If there is no store or no such key,
				// the default handling runs.
				LocalStore scheduleService = new LocalStore("scheduled_services");
				if (scheduleService.exists(PerformServiceForm.this.getSession())) {
					try {
						JSONObject service = scheduleService.findRow("service_id", "asset_id", PerformServiceForm.this.serviceId,
								PerformServiceForm.this.assetId, PerformServiceForm.this.getSession());
						if (service.has("perform_form")) {
							JSONObject performForm = service.getJSONObject("perform_form");
							JSONArray formFields = performForm.getJSONArray("fields");
							for (int i = 0; i < formFields.length(); i++) {
								JSONObject field = formFields.getJSONObject(i);
								// The loop breaks after removing the first field named
								// "completed_method".
								if (field.getString("name").equals("completed_method")) {
									formFields.remove(i);
									break;
								}
							}
							performForm.put("fields", formFields);

							// With a schema now set, loadForm generates the form directly instead
							// of fetching again.
							form.applySchema(performForm);
							form.loadForm();
							form.onFormReady();
						} else {
							super.onSystemError(msg);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						CrashReporter.reportException(e1);
					}
				} else {
					super.onSystemError(msg);
				}
			}
		};
	}

	@Override
	public void onFormLoaded() {
		FormWidget locationField = formObject.getFrmWidgetFromName("location_guid");
		try {
			// The widget's payload "value" is compared case-insensitively with the field's current
			// value. A mismatch asks the user, while no stored value or a match continues at once.
			if (locationField.payload.has("value") &&
					!locationField.payload.getString("value").equalsIgnoreCase(formObject.getFieldValue("location_guid"))) {
				PerformServiceForm form = this;
				showChoiceDialog(getString(R.string.asset_location_change),
						getString(R.string.no), getString(R.string.yes),
						() -> {
							// The first action only resets the widget to its payload value; the
							// second continues with the normal form-loaded handling.
							try {
								locationField.setValue(locationField.payload.getString("value"));
							} catch (JSONException e) {
								e.printStackTrace();
								CrashReporter.reportException(e);
							}
						},
						() -> form.continueAfterLocationCheck());
			} else {
				continueWithoutLocationCheck();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CrashReporter.reportException(e);
		}

	}

	public void continueWithoutLocationCheck() {
		super.onFormLoaded();
	}

	@Override
	public void loadForm() {
		// A schema that is already set, as after the offline fallback, is generated right away.
		// Otherwise the fetch runs with the handler from createPerformCallback, and on success
		// that handler calls this method again.
		if (formObject.schema != null) {
			formObject.generate();
			onFormReady();
		} else {
			formObject.activity = this;
			formObject.setCapiHandler(createPerformCallback());
			formObject.fetchSchemaFromUrl(getSchemaRequest(), getSchemaUrl());
		}
	}

	@Override
	public void onResponse(CapiResponse producer) {
		showMessage(R.string.asset_management_service_performed_successfully);
		setResult(RESULT_OK);
		finish();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		formObject.setFrmMultiListSeparator(AppUtils.getMultiChoiceSeparator(this, EntityType.ASSET));
		Intent listIntent = getIntent();
		// Extras are read before loadForm because the schema request built by createRequest
		// carries these ids.
		serviceId = listIntent.getStringExtra("service_id");
		assetId = listIntent.getStringExtra("asset_id");
		// Missing scan extras default to 0, which leaves the completed method at 1.
		nfcScanned = listIntent.getIntExtra("nfc_scanned", 0);
		barcodeScanned = listIntent.getIntExtra("barcode_scanned", 0);
		serviceLogId = listIntent.getStringExtra("service_log_id");
		loadForm();
	}

	@Override
	public CapiRequest createRequest() {
		PerformServiceForm form = this;
		Runnable callback = () -> form.onPerformConfirmed();
		CapiRequest request = new CapiRequest(this);
		request.setCallback(callback);
		request.addStringPart("service_id", serviceId);
		request.addStringPart("service_log_id", serviceLogId);
		request.addStringPart("asset_id", assetId);
		AppUtils.saveMultiChoiceSeparator(this, request, EntityType.ASSET);
		addCompletedMethod(request);
		return request;
	}

	@Override
	public String getSchemaUrl() {
		return "services/getperformformschema";
	}

	/**
	 * Reuses createRequest, so the schema fetch also carries the ids, the separator setting and
	 * completed_method.
	 */
	public CapiRequest getSchemaRequest() {
		return this.createRequest();
	}
}
