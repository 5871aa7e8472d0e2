/*
 * Shows an editable asset form in create or edit mode and returns the asset id and the caller's
 * list position when it closes. On start, an NFC tag query triggers a lookup by attribute;
 * otherwise loadForm fetches a schema from an endpoint chosen by the user's permissions. The
 * schema comes from the server or, on a system error, from the stored create form or the cached
 * asset's edit_form. Values are merged into it, some fields are disabled, and the asset type list
 * drives the scheduled-service list. Edit saves update the local asset and scheduled_services
 * stores, and a new asset may get an NFC tag written.
 */
package com.talrinor.app.assetmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.EntityType;
import com.talrinor.app.NfcTagReader;
import com.talrinor.app.R;
import com.talrinor.app.payload.AssetServicesPayload;
import com.talrinor.app.resources.WriteTagRes;
import com.talrinor.app.util.AppUtils;
import com.talrinor.form.CapiFrmActivity;
import com.talrinor.form.FormWidget;
import com.talrinor.form.FrmList;
import com.talrinor.form.FrmLongList;
import com.talrinor.form.FrmObject;
import com.talrinor.form.FrmText;
import com.talrinor.form.RemoteCapiFrmActivity;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.CrashReporter;

import logging.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.LocalStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.RequestBuilder;

@Instrumented
public class AssetForm extends RemoteCapiFrmActivity {

    /**
     * Id sent with every request and returned to the caller; it comes from the asset_id extra or
     * an NFC tag query, and onResponse replaces it with a returned id.
     */
    public String assetId;
    /**
     * Read from the createForm extra; selects the permission set, the status messages, and whether
     * saving writes to the local asset store.
     */
    public boolean createMode = false;
    /**
     * Comes from the barcode extra; it is sent with the schema and save requests and pre-filled
     * into the create form.
     */
    private String barcode;
    /**
     * Set to "1" only when the activity is opened from an NFC tag; otherwise it stays null.
     */
    public String findExisting;
    /**
     * Echoed back in the result intent; it stays 0 when the intent has no position extra.
     */
    private int position;
    /**
     * Becomes true once the loaded form's nfc field reads "1"; it is never reset to false.
     */
    private Boolean nfcEnabled = false;
    /**
     * Field names handed to the form before generate; names are only ever added.
     */
    private Set<String> disabledFields = new HashSet();

    /**
     * Replaces the embedded asset on the first scheduled service with a matching asset_id, then
     * saves the whole list back. With no match, the list is saved unchanged. An entry without
     * asset_id throws before the save.
     */
    private void updateScheduledServiceAsset(String assetId, JSONObject asset) throws JSONException {
        JSONArray entities;

        LocalStore s = new LocalStore("scheduled_services");

        entities = s.load(getSession());

        for (int i = 0; i < entities.length(); i++) {
            JSONObject obj = entities.getJSONObject(i);
            if (obj.getString("asset_id").equals(assetId)) {
                obj.put("asset", asset);
                break;
            }
        }

        s.save(entities, getSession());
    }

    /**
     * Locks the asset type for active assets. "1" is what mergeFormValues writes for "Active", and
     * a raw "Active" is also accepted. A field missing name or value throws, which stops the scan
     * and is reported.
     */
    private void addActiveTypeField() {
        if (formObject.schema != null) {
            try {
                JSONArray jsonArray = formObject.schema.getJSONArray("fields");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.getString("name").equals("status")) {
                        if (object.getString("value").equals("1") || object.getString("value").equals("Active")) {
                            disabledFields.add("asset_type_id");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReporter.reportException(e);
            }
        }
    }

    /**
     * Called only on the offline paths that build the form from local data; the server-success
     * path does not disable these fields.
     */
    private void addBarcodeAndNfcFields() {
        disabledFields.add("barcode");
        disabledFields.add("nfc");
    }

    /**
     * The scanned tag query is sent as asset_id, and the response goes to a RequestBuilder that
     * holds the scanned id and this activity.
     */
    private void loadAssetByAttribute(String assetId) {
        CapiRequest request = new CapiRequest(this);
        RequestBuilder builder = new RequestBuilder(getAppContext());
        builder.setScannedId(assetId);
        builder.setActivity(this);
        request.setHandler(builder);
        request.setEndpoint("assets/getbyattribute");
        request.addStringPart("asset_id", assetId);
        request.send();
    }

    /**
     * Handler for the schema fetch. On success, and on the offline fallbacks, it sets the schema
     * and calls loadForm again, which then takes its generate branch.
     */
    private CapiHandler createCapiHandler() {
        AssetForm frm = this;
        return new CapiHandler(getAppContext()) {
            @Override
            public void onApiError(CapiResponse response) throws JSONException {
                Logger.error("CAPI_HANDLER", "Api Error" + response);
                // Collects every API error message, one per line, shows them and closes the form.
                if (frm != null && frm instanceof CommonActivity) {
                    StringBuilder builder = new StringBuilder();
                    for (ApiMessage message : response.getErrors()) {
                        builder.append(message.text);
                        builder.append("\n");
                    }
                    frm.showError(builder.toString());
                    frm.finish();
                }
            }

            @Override
            public void onSystemError(ApiMessage message) {
                // Offline fallback: create mode uses the locally stored create form if one exists.
                // Edit mode uses the cached asset's edit_form with the asset's own values merged
                // in. Any other case gets the default handling.
                if (createMode) {
                    if (LocalStore.exists(AssetForm.this.getSession(), "assets_create_form")) {
                        createNewAsset();
                    } else {
                        super.onSystemError(message);
                    }
                } else {
                    if (assetId != null && !assetId.isEmpty()) {
                        try {
                            JSONObject asset = AssetStore.findById(AssetForm.this.getDatabase(), getContext(), assetId);
                            if (asset.has("edit_form")) {
                                JSONObject schema = asset.getJSONObject("edit_form");
                                mergeFormValues(asset, schema);
                                frm.setSchema(schema);
                                addActiveTypeField();
                                addBarcodeAndNfcFields();
                                frm.loadForm();
                                frm.onFormReady();
                            } else {
                                super.onSystemError(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CrashReporter.reportException(e);
                        }
                    } else {
                        super.onSystemError(message);
                    }
                }
            }


            @Override
            public void onDefaultSuccess(CapiResponse response) {
                try {
                    // The response attributes are used directly as the schema, with no value
                    // merge.
                    frm.setSchema(response.getAttributes());
                    addActiveTypeField();
                    frm.loadForm();
                    frm.onFormReady();
                } catch (JSONException e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }
        };
    }

    /**
     * Expects site_locations to be a JSON array of objects with value and label. It returns {id,
     * description} for the first value that equals locationId. When nothing matches or the setting
     * fails to parse, it returns an empty object.
     */
    private JSONObject findLocationById(String locationId) {
        String locations = getSession().getSetting("site_locations");
        Logger.debug("locations", locations);
        try {
            JSONArray items = new JSONArray(locations);
            JSONObject item = new JSONObject();
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = items.getJSONObject(i);
                String id = obj.getString("value");
                String description = obj.getString("label");
                if (id.equals(locationId)) {
                    item.put("id", id);
                    item.put("description", description);
                    return item;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
        return new JSONObject();
    }

    /**
     * Returns true at the first permission the session holds; an empty list gives false.
     */
    private boolean hasAnyPermission(List<String> permissions) {
        for (String permission : permissions) {
            if (getSession().hasPermission(permission)) {
                return true;
            }
        }

        return false;
    }

    private Boolean isNonEmpty(String val) {
        return val != null && !val.equals("");
    }

    /**
     * Runs as the save request's callback, both after an offline save is queued and from
     * createRequest.
     */
    private void onSaveRequested() {
        saveAndFinish();
    }

    private static void finishActivity(Activity a) {
        a.finish();
    }

    /**
     * The dialog arguments are ignored; only the form context and the asset id reach the tag
     * writer.
     */
    private static void writeAssetTag(AssetForm frm, String assetId, DialogInterface dialog, int which) {
        WriteTagRes res = new WriteTagRes();
        res.setContext(frm);
        res.setAsAssetTag(assetId);
        res.run();
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
    }

    /**
     * An empty "value" means no asset type is chosen and maps to -1, the same as spinner position
     * 0. An object without a "value" key leaves the service list untouched, and a non-numeric
     * value throws and is reported.
     */
    private void applyListValue(FormWidget scheduleWidget, JSONObject object) {
        if (object.has("value")) {
            try {
                if (!object.getString("value").isEmpty()) {
                    int assetTypeId = object.getInt("value");
                    loadScheduleServices(scheduleWidget, assetTypeId);

                } else {
                    loadScheduleServices(scheduleWidget, -1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReporter.reportException(e);
            }

        }
    }

    /**
     * Overlays the editable fields from collected form values onto the stored asset, adding a
     * location object resolved from location_guid. A missing key throws at that point, so the
     * fields before it are copied and the rest are not.
     */
    private void copyAssetFields(JSONObject entity, JSONObject object) {
        try {
            object.put("name", entity.get("name"));
            object.put("asset_type_id", entity.get("asset_type_id"));
            object.put("description", entity.get("description"));
            object.put("barcode", entity.get("barcode"));
            object.put("serial_number", entity.get("serial_number"));
            object.put("location_guid", entity.get("location_guid"));
            object.put("location", findLocationById(entity.getString("location_guid")));
            object.put("condition_id", entity.get("condition_id"));
            object.put("nfc", entity.get("nfc"));
            object.put("purchase_order", entity.get("purchase_order"));
            object.put("purchase_cost", entity.get("purchase_cost"));
            object.put("received_date", entity.get("received_date"));
            object.put("expiration_date", entity.get("expiration_date"));
            object.put("begin_service_date", entity.get("begin_service_date"));
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
    }

    /**
     * Assumes the barcode widget is an FrmText; it does nothing if the form or the field is
     * absent.
     */
    private void setBarcodeField(String barcode) {
        if (formObject != null) {
            Map<String, FormWidget> map = formObject.field_registry;
            if (map != null && map.containsKey("barcode")) {
                FrmText barcodeWidget = (FrmText) formObject.field_registry.get("barcode");
                barcodeWidget.setValue(barcode);
            }
        }
    }

    /**
     * Builds the create form from the locally stored schema, pre-filling the barcode from the
     * intent when one was given.
     */
    private void createNewAsset() {
        try {

            JSONObject data = new JSONObject();
            if (barcode != null) {
                data.put("barcode", barcode);
            }
            JSONObject schema = LocalStore.loadObject(getSession(), "assets_create_form");
            mergeFormValues(data, schema);
            setSchema(schema);
            addActiveTypeField();
            addBarcodeAndNfcFields();
            loadForm();
            onFormReady();

        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
    }

    /**
     * Only FrmList and FrmLongList widgets are filled; any other widget type is left as it is.
     */
    private void loadScheduleServices(FormWidget formWidget, int assetTypeId) {
        if (formWidget.getWidgetName().equals("FrmList")) {
            FrmList serviceList = (FrmList) formWidget;
            JSONArray services = AssetServicesPayload.getScheduleServices(assetTypeId, this);
            serviceList.setList(services);
            Logger.debug("Fetched", services.toString());
        } else if (formWidget.getWidgetName().equals("FrmLongList")) {
            FrmLongList serviceList = (FrmLongList) formWidget;
            JSONArray services = AssetServicesPayload.getScheduleServices(assetTypeId, this);
            serviceList.setList(services);
        }
    }

    /**
     * Edit-mode save: it loads the stored asset, overlays the form values and saves it. It then
     * pushes the updated copy into the scheduled services that embed it.
     */
    private void saveAssetEdits(JSONObject values) {
        try {
            JSONObject asset = AssetStore.findById(getDatabase(), getAppContext(), assetId);
            copyAssetFields(values, asset);
            AssetStore.saveAsset(asset, getDatabase(), getAppContext());
            updateScheduledServiceAsset(assetId, asset);
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
    }

    private void setSchema(JSONObject schema) {
        // Every schema passes through replaceSiteLocations before the form object stores it.
        formObject.schema = replaceSiteLocations(schema);
    }

    /**
     * Runs only when both the asset_type_id and service_scheduler_id widgets exist. A change of
     * asset type reloads the service list for that type.
     */
    private void bindFieldListeners() {
        if (formObject != null) {
            Map<String, FormWidget> map = formObject.field_registry;
            if (map != null && map.containsKey("asset_type_id") && map.containsKey("service_scheduler_id")) {
                FormWidget scheduleWidget = formObject.field_registry.get("service_scheduler_id");
                FormWidget listWidget = formObject.field_registry.get("asset_type_id");

                if (listWidget.getWidgetName().equals("FrmList")) {
                    FrmList assetTypeWidget = (FrmList) listWidget;
                    assetTypeWidget.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // Position 0 counts as no selection and maps to -1. Position n
                                // reads the value of option n; for example, position 2 with option
                                // value 7 loads the services for type 7.
                                if (position > 0) {
                                    int assetTypeId = assetTypeWidget.getOptions().getJSONObject(position).getInt("value");
                                    loadScheduleServices(scheduleWidget, assetTypeId);
                                } else {
                                    loadScheduleServices(scheduleWidget, -1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CrashReporter.reportException(e);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else if (listWidget.getWidgetName().equals("FrmLongList")) {
                    FrmLongList assetTypeWidget = (FrmLongList) listWidget;
                    AssetForm parentFrm = this;
                    assetTypeWidget.setDataChangeListener(object -> {
                        parentFrm.applyListValue(scheduleWidget, object);
                    });
                }

                // The initial load always uses -1, whatever type is pre-selected; a later
                // selection event replaces the list.
                loadScheduleServices(scheduleWidget, -1);
            }
        }
    }

    /**
     * Builds one entry per registered widget, keyed by field name; a put that fails is reported
     * and that entry is skipped.
     */
    protected JSONObject collectFieldValues(Map<String, FormWidget> widgets) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, FormWidget> item : widgets.entrySet()) {
            FormWidget widget = item.getValue();
            String key = item.getKey();
            try {
                json.put(key, widget.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
                CrashReporter.reportException(e);
            }
        }

        return json;
    }

    /**
     * In create mode with NFC enabled, it writes a tag for the current assetId and finishes
     * without collecting values. Otherwise the values are collected but stored locally only in
     * edit mode. Either path returns RESULT_OK with the asset id and position.
     */
    public void saveAndFinish() {
        if (createMode) {
            showMessage(R.string.saving_asset);
        } else {
            showMessage(R.string.updating_asset);
        }
        Intent response = new Intent();
        response.putExtra("asset_id", assetId);
        response.putExtra("position", position);
        if (createMode && nfcEnabled) {
            WriteTagRes res = new WriteTagRes();
            res.setContext(this);
            res.setAsAssetTag(assetId);
            res.run();
            setResult(RESULT_OK, response);
            finish();
        } else {
            JSONObject values = collectFieldValues(formObject.field_registry);

            if (!createMode) {
                saveAssetEdits(values);
            }

            setResult(RESULT_OK, response);
            finish();
        }
    }

    /**
     * Writes each named schema field's "value" as a string from the same key in values, changing
     * the schema in place. Status maps "Active" to "1" and anything else to "2"; for example,
     * {status:"Inactive", name:"Pump"} sets status to "2" and name to "Pump". An exception stops
     * the loop, and fields already written stay changed.
     */
    public void mergeFormValues(JSONObject values, JSONObject schema) {
        try {
            JSONArray fields = schema.getJSONArray("fields");
            for (int i = 0; i < fields.length(); i++) {
                JSONObject formField = fields.getJSONObject(i);
                if (formField.has("name")) {
                    if (values.has(formField.getString("name"))) {
                        if (formField.getString("name").equals("status")) {
                            if (values.getString(formField.getString("name")).equals("Active")) {
                                formField.put("value", "1");
                            } else {
                                formField.put("value", "2");
                            }
                        } else {
                            formField.put("value", values.getString(formField.getString("name")));
                        }
                    }
                }

            }
            schema.put("fields", fields);
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
    }

    @Override
    public void onFormLoaded() {
        super.onFormLoaded();
        // The nfc field decides whether a created asset gets a tag written, in both saveAndFinish
        // and onResponse.
        String nfcVal = getFieldValue("nfc");
        if (nfcVal != null && nfcVal.equals("1")) {
            nfcEnabled = true;
        }
    }

    /**
     * Works in two phases. Without a schema, it fetches one, and the handler calls back into
     * loadForm. With a schema, it generates the widgets with the disabled fields and then
     * pre-fills the barcode and binds listeners. Both of those read field_registry, so they must
     * follow generate.
     */
    @Override
    public void loadForm() {

        if (formObject == null || formObject.schema == null) {
            formObject.activity = this;
            formObject.setCapiHandler(createCapiHandler());
            formObject.fetchSchemaFromUrl(buildSchemaRequest(), getSchemaUrl());
        } else {

            formObject.setDisableFields(disabledFields);
            formObject.generate();
            onFormReady();
            if (createMode && barcode != null) {
                setBarcodeField(barcode);
            }
            bindFieldListeners();
        }
    }

    @Override
    protected CapiHandler createResponseListener() {
        CapiFrmActivity activity = this;
        return new CapiHandler(this) {
            @Override
            public void onSystemError(ApiMessage message) {
                try {
                    request.saveCapiTrx(AssetForm.this);
                    request.runCallback();
                } catch (ActiveRecordException e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                }
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                activity.onResponse(response);
            }
        };
    }

    @Override
    public CapiRequest createRequest() {
        Runnable saveCallback = () -> {
            onSaveRequested();
        };

        CapiRequest request = new CapiRequest(this);
        request.setCallback(saveCallback);
        request.addStringPart("asset_id", assetId);
        request.addStringPart("barcode", barcode);
        request.addStringPart("find_existing", findExisting);
        AppUtils.saveMultiChoiceSeparator(this, request, EntityType.ASSET);
        return request;
    }

    @Override
    public void onBackPressed() {
        // When closeWithoutConfirmation is set, the form closes at once; otherwise the user must
        // confirm leaving.
        if (closeWithoutConfirmation) {
            finish();
        } else {
            AssetForm activity = this;
            showConfirmDialog(getString(R.string.exit_asset_form_prompt), () -> {
                finishActivity(activity);
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The multi-choice separator is set before any form is generated.
        formObject.setFrmMultiListSeparator(AppUtils.getMultiChoiceSeparator(this, EntityType.ASSET));
        Intent intent = getIntent();
        NfcTagReader tag = new NfcTagReader(getIntent());
        String assetTag = tag.getQuery();
        if (intent.hasExtra("createForm")) {
            createMode = intent.getBooleanExtra("createForm", false);
        }

        if (intent.hasExtra("position")) {
            this.position = intent.getIntExtra("position", -1);
        }

        // A non-empty NFC tag query takes precedence over the asset_id and barcode extras, and
        // loadForm is not called on that path.
        if (assetTag != null && !assetTag.equals("")) {
            this.assetId = assetTag;
            this.findExisting = "1";
            loadAssetByAttribute(assetTag);
        } else {
            this.assetId = intent.getStringExtra("asset_id");
            this.barcode = intent.getStringExtra("barcode");
            loadForm();
        }


    }

    /**
     * When an NFC tag is scanned, offers to write the asset's tag to it;
     * otherwise reloads the form.
     */
    @Override
    public void onNewIntent(Intent intent) {
        NfcTagReader tag = new NfcTagReader(intent);
        String scannedTag = tag.getQuery();

        // The local assetId is the form's id field, not the activity's field. The checks run in
        // order: the asset is saved, its nfc field is "1", the device has NFC, and the activity is
        // not finishing. Only after all four does the write prompt appear. A null query reloads
        // the form instead.
        if (scannedTag != null) {
            String nfcSupport = getFieldValue("nfc");
            String assetId = getFieldValue("id");

            if (!isNonEmpty(assetId)) {
                showAlert(R.string.save_asset);
            } else if (!"1".equals(nfcSupport)) {
                showAlert(R.string.asset_nfc_off);
            } else if (!app.support.AppUtils.hasNfcFeature(getAppContext())) {
                showAlert(R.string.nfc_not_supported);
            } else if (!isFinishing()) {
                AssetForm frm = this;
                new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                        .setMessage(R.string.nfc_write_asset_tag_prompt)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            writeAssetTag(frm, assetId, dialog, which);
                        })
                        .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                            onCancelClicked(dialog, which);
                        }).
                        show();
            }
        } else {
            loadForm();
        }

    }

    @Override
    public void onResponse(CapiResponse response) {
        String id = "";
        Boolean nfcWritten = false;
        try {
            JSONObject obj = response.getAttributes();
            JSONArray objs;

            if (((objs = response.getData()) != null) && objs.length() == 1) {
                AssetStore.saveAsset(response.getData().getJSONObject(0), getDatabase(), getAppContext());
            }
            id = obj.getString("id");

        } catch (JSONException e) {
            showError("Could not load the data");
        }

        if (id != null && !id.equals("")) {
            showMessage(R.string.saving_asset);
            this.assetId = id;
            nfcWritten = true;
        } else {
            showMessage(R.string.updating_asset);
        }

        Intent data = new Intent();
        data.putExtra("asset_id", assetId);
        data.putExtra("position", position);
        if (nfcWritten && nfcEnabled) {
            WriteTagRes res = new WriteTagRes();
            res.setContext(this);
            res.setAsAssetTag(id);
            res.run();
            setResult(RESULT_OK, data);
            finish();
        } else {
            setResult(RESULT_OK, data);
            finish();
        }


    }

    /**
     * Carries the same parts as createRequest but has no callback.
     */
    public CapiRequest buildSchemaRequest() {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("asset_id", assetId);
        request.addStringPart("barcode", barcode);
        request.addStringPart("find_existing", findExisting);
        return request;
    }

    @Override
    public String getSchemaUrl() {
        String url;

        if (hasAnyPermission(createMode
                ? Arrays.asList("assets/admin", "assets/manage", "assets/asset/create/as/pending", "assets/asset/create")
                : Arrays.asList("assets/admin", "assets/manage", "assets/asset/edit"))) {
            url = "assets/getformschema";
        } else {
            url = "assets/getlimitedformschema";
        }
        return url;
    }

}
