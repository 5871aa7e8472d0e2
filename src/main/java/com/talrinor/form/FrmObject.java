/*
 * Builds an on-screen form from a JSON schema whose "fields" array describes one widget per entry,
 * each created through FormFieldType and stacked in a vertical layout inside a ScrollView and an
 * outer container. The schema comes either from an asset file or from an API response, and the API
 * path runs generate and then the activity's onFormReady. generate clears the registries,
 * registers every field (adding disabled flags, the auto-save flag and saved draft values), then
 * calls buildDisplay. Conditional widgets are inserted after a parent widget's view and tracked
 * both by name and by group. Values leave through toCapi or toJSON, and with auto-save on, each
 * widget change reaches onDataChange and the ReportManager draft.
 */
package com.talrinor.form;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import app.thin.FormFieldType;

import com.talrinor.app.R;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.EntityType;
import com.talrinor.app.GuardTracker;
import com.talrinor.app.reportpackage.ReportManager;
import com.talrinor.app.util.AppUtils;

import app.support.ViewInflater;
import app.support.CrashReporter;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import api.ApiMessage;

import logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class FrmObject implements FormWidget.DataChangeListener {
    /**
     * Set by both constructors; the fragment constructor leaves it null when the host is not a
     * FrmActivity, and then the draft store and separator also stay null.
     */
    public FrmActivity activity;
    public FrmFragment fragment;
    public static String TAG = "FrmObject";
    /**
     * One shared params instance is reused for the container, the scroll view, the inner layout,
     * the submit holder and the button.
     */
    public static final LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public JSONObject schema;
    /**
     * Checked in buildDisplay and again in addSubmitButton; set it before generate for it to take
     * effect.
     */
    public Boolean hasSubmit = true;
    /**
     * Copied into each widget's isFragmentWidget at creation, so it must be set before generate or
     * addConditionalWidgets.
     */
    public boolean isComingFromFragment = false;
    /**
     * Keeps top-level widgets in schema order for layout and cleanup; field_registry holds the
     * same widgets by name, so a duplicate name stays twice here but only the last one in the map.
     */
    private ArrayList<FormWidget> widget_registry;
    public Map<String, FormWidget> field_registry;
    /**
     * Conditional widgets by field name, while the next map groups them under the group name given
     * to addConditionalWidgets so a whole group can be removed at once.
     */
    public Map<String, FormWidget> conditional_field_registry;
    public Map<String, ArrayList<FormWidget>> conditional_field_widget_registry;
    /**
     * Inner scrollable layout that receives the widgets; layout_container wraps the ScrollView and
     * is what getFormView returns.
     */
    private LinearLayout layout;
    private LinearLayout layout_container;
    /**
     * Optional handler set through setCapiHandler; when null, getCapiHandler builds a default one.
     */
    private CapiHandler capiHandler;
    private ReportManager reportFormLocalDataStore;
    /**
     * Names that get "disable": true before their widget is made; only registerField reads it, so
     * it must be set before generate and it does not reach conditional fields.
     */
    private Set<String> disableFields = new HashSet<>();
    /**
     * Local switch only; isAutoSaveEnabled also requires the session's report auto-save setting.
     */
    private boolean autoSaveEnabled;
    /**
     * Separator given to each FrmMultiList widget at creation.
     */
    private String frmMultiListSeparator;

    public FrmObject(FrmActivity activity) {
        this.activity = activity;
        // Draft store tied to the activity's session; it supplies saved values to populate and
        // receives changes in onDataChange.
        reportFormLocalDataStore = new ReportManager(activity.getSession());
        frmMultiListSeparator = AppUtils.getMultiChoiceSeparator(activity, EntityType.REPORTS);
    }

    public FrmObject(FrmFragment fragment) {
        this.fragment = fragment;
        // A host that is not a FrmActivity leaves activity, the draft store and the separator
        // unset, so later calls that use them need a FrmActivity host.
        if(fragment.getActivity() instanceof FrmActivity){
            this.activity = (FrmActivity) fragment.getActivity();
            reportFormLocalDataStore = new ReportManager(activity.getSession());
            frmMultiListSeparator = AppUtils.getMultiChoiceSeparator(activity, EntityType.REPORTS);
        }
    }

    public void addFrmQualifiers(JSONObject schema) {
        reportFormLocalDataStore.addLocationQualifiers(schema , activity);
    }

    public void addSavedReportType(ReportManager.ReportKind kind) {
        reportFormLocalDataStore.setKind(kind);
    }

    /**
     * Deletes temporary image files of top-level picture fields, then the auto-saved draft;
     * conditional widgets are not in widget_registry and are not checked here.
     */
    public void clearSavedReport() {
        // Remove the temporary files of picture and quality_picture fields
        if(widget_registry!=null && !widget_registry.isEmpty()) {
            for (FormWidget field : widget_registry) {
                if(field == null){
                    continue;
                }

                if(field._type.equals("quality_picture") || field._type.equals("picture")) {
                    String path = field.getValue();
                    Logger.debug(TAG, "clearSavedReport:  path=" + path);
                    // Only names carrying one of the form's temporary file prefixes are deleted,
                    // so pictures chosen from elsewhere are left in place.
                    if (!TextUtils.isEmpty(path)) {
                        String imageName = AppUtils.getFileNameWithoutExtension(field.getValue());
                        if (!TextUtils.isEmpty(imageName) && (imageName.contains("form-file-") || imageName.contains("form-camera-file-") || imageName.contains("high-res-file-"))) {
                            AppUtils.deleteAllRelatedPictures(imageName, true);
                        }
                    }
                }
            }
        }

        // The draft is only removed when auto-save is active and something was actually saved.
        if(isAutoSaveEnabled() && reportFormLocalDataStore != null && reportFormLocalDataStore.hasSavedValues()){
            reportFormLocalDataStore.deleteReport();
        }
    }

    /**
     * On a parse error the exception is only printed and schema keeps its previous value.
     */
    public void fetchSchemaFromFile(String filename) {
        String jsonString = parseFileToString(filename);
        try {
            schema = new JSONObject(jsonString);
            Logger.verbose("formschema", JSONObjectInstrumentation.toString(schema));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the buffer from available(), reads once and decodes with the default charset; returns
     * null when the asset cannot be opened or read.
     */
    private String parseFileToString(String filename) {
        AssetManager assetManager = activity.getAssets();
        InputStream is;
        try {
            is = assetManager.open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (IOException ex) {
            Logger.verbose("MakeMachine", "IOException: " + ex.getMessage());
            return null;
        }
    }

    /**
     * The response goes to the handler from getCapiHandler; with the default handler a success
     * replaces schema and rebuilds the form.
     */
    public void fetchSchemaFromUrl(CapiRequest request, String URL) {
        request.setHandler(getCapiHandler());
        request.sendTo(URL);
    }

    /**
     * resetRegistry runs first so a second call starts with empty registries; a missing "fields"
     * array is caught here and buildDisplay still runs with whatever was registered.
     */
    public void generate() {
        resetRegistry();
        try {
            JSONArray fieldArray = schema.getJSONArray("fields");
            for (int i = 0; i < fieldArray.length(); i++) {
                JSONObject field = fieldArray.getJSONObject(i);
                // Each field's own errors are caught inside registerField, so one bad entry is
                // skipped without stopping the rest.
                registerField(field);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }

        buildDisplay();
    }

    /**
     * Looks only at top-level fields; conditional ones are found through getConditionalFieldById.
     */
    public FormWidget getFrmWidgetFromName(String name) {
        if (getMap() != null && getMap().containsKey(name)) {
            return getMap().get(name);
        }
        return null;
    }

    /**
     * Returns names of top-level fields whose _type equals fieldType, in HashMap iteration order
     * rather than schema order.
     */
    public ArrayList<String> getAllWidgetsFromMap(String fieldType) {
        ArrayList<String> fieldNames = new ArrayList<>();
        if (getMap() != null) {
            Iterator<Map.Entry<String, FormWidget>> it = getMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, FormWidget> pair = it.next();
                FormWidget frmRef = pair.getValue();
                String name = pair.getKey();

                if (frmRef._type.equals(fieldType)) {
                    fieldNames.add(name);
                }
            }
        }
        return fieldNames;
    }

    public Map<String, ArrayList<FormWidget>> getConditionalWidgetRegistry() {
        return conditional_field_widget_registry;
    }


    /**
     * Top-level fields only; an unknown name yields an empty string.
     */
    public String getFieldValue(String field) {
        if (getMap().containsKey(field)) {
            return getMap().get(field).getValue();
        } else {
            return "";
        }
    }

    /**
     * Tries top-level fields first, then conditional ones; an unknown name is ignored.
     */
    public void setFieldValue(String field, String value) {
        if (field_registry != null && field_registry.containsKey(field)) {
            field_registry.get(field).setValue(value);
        } else if (conditional_field_registry != null && conditional_field_registry.containsKey(field)) {
            conditional_field_registry.get(field).setValue(value);
        }
    }

    /**
     * Same lookup order as setFieldValue, applied to the preview label.
     */
    public void setFieldLabel(String fieldName, String label) {
        if(field_registry.containsKey(fieldName)){
            field_registry.get(fieldName).setPreviewLabel(label);
        }else if(conditional_field_registry.containsKey(fieldName)){
            conditional_field_registry.get(fieldName).setPreviewLabel(label);
        }
    }

    public LinearLayout getFormView() {
        return layout_container;
    }

    public Set<String> getDisableFields() {
        return disableFields;
    }

    public void setDisableFields(Set<String> disableFields) {
        this.disableFields = disableFields;
    }

    public Map<String, FormWidget> getMap() {
        return field_registry;
    }

    /**
     * Replaces the group called name with widgets built from fields, placed right after the
     * parent's view: with the parent at index 3, three fields land at 4, 5 and 6. Each widget gets
     * the auto-save flag, draft values, listener, separator, view-only state and the parent's
     * _property as fieldParent.
     */
    public void addConditionalWidgets(String name, JSONArray fields, FormWidget frmObject) {
        // Clearing the old group first lets repeated calls with the same name swap content instead
        // of stacking views.
        removeConditionalWidgetsById(name);

        ArrayList<FormWidget> conditionalWidgetsGroup = new ArrayList<FormWidget>();
        int layoutStart = layout.indexOfChild(frmObject._layout);
        // indexOfChild gives -1 when the parent view is not in layout, so the group would then
        // start at index 0.
        layoutStart++;

        try {
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                if(isAutoSaveEnabled()) {
                    field.put("enable_auto_save", true);
                }
                populate(field, reportFormLocalDataStore.getSavedReport());
                FormWidget iw = getWidgetFromJSON(field);
                if(isAutoSaveEnabled()) {
                    iw.setDataChangeListener(this);
                }
                iw.isFragmentWidget = this.isComingFromFragment;
                iw.fieldParent = frmObject._property;

                if(iw instanceof FrmMultiList){
                    ((FrmMultiList) iw).setSeparator(frmMultiListSeparator);
                }

                if (activity.isViewOnly) {
                    iw.setViewOnly();
                }

                View v = iw.getView();

                // Offsetting by i keeps the group in the same order as the fields array.
                layout.addView(v, layoutStart + i);

                conditionalWidgetsGroup.add(iw);

                Logger.info("CW", "  ----  Adding widget " + iw._label);
                // Keyed by field name, so a name reused across groups keeps only the latest widget
                // here.
                conditional_field_registry.put(field.getString("name"), iw);

                // Called after the view is in the layout, matching the order used in buildDisplay.
                iw.afterLayoutInsert();
                Logger.verbose("REPORT", "Adding view to layout");
            }

            conditional_field_widget_registry.put(name, conditionalWidgetsGroup);

            layout.invalidate();
        } catch (JSONException e) {
            // Widgets already inserted before a JSON error are still recorded so a later removal
            // can find them.
            conditional_field_widget_registry.put(name, conditionalWidgetsGroup);
            e.printStackTrace();
        }
    }

    /**
     * Detaches each widget's listener before removing its view and registry entry, so removal does
     * not push changes to the draft; the emptied list stays mapped under widgetId.
     */
    public void removeConditionalWidgetsById(String widgetId) {
        ArrayList<FormWidget> widgets = conditional_field_widget_registry.get(widgetId);
        if (widgets != null) {
            for (int i = 0; i < widgets.size(); i++) {
                widgets.get(i).setDataChangeListener(null);
                View v = widgets.get(i).getView();
                String id = widgets.get(i).getPropertyName();
                layout.removeView(v);
                conditional_field_registry.remove(id);

                Logger.verbose("REPORT", "Removing!!!");
            }
            widgets.clear();
        }
    }

    /**
     * Fresh collections on every generate, so widgets from an earlier schema are dropped.
     */
    private void resetRegistry() {
        widget_registry = new ArrayList<>();
        field_registry = new HashMap<>();
        conditional_field_widget_registry = new HashMap<>();
        conditional_field_registry = new HashMap<>();
    }

    /**
     * The default handler is not stored, so each call without a set handler builds a new one.
     */
    private CapiHandler getCapiHandler() {
        if(capiHandler != null) return capiHandler;

        final FrmObject formObject = this;
        CapiHandler handler = new CapiHandler() {
            @Override
            public void onApiError(CapiResponse response) throws JSONException {
                Logger.info("CAPI_HANDLER", "Api Error" + response);

                // Error texts are joined one per line and shown only when the activity is a
                // CommonActivity.
                if(activity != null && activity instanceof CommonActivity){
                    StringBuilder errorStringBuilder = new StringBuilder();
                    for (ApiMessage error : response.getErrors())
                    {
                        errorStringBuilder.append(error.text).append("\n");
                    }

                    ((CommonActivity) activity).showError(errorStringBuilder.toString());
                }
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                try {
                    // The response attributes become the schema, generate rebuilds the form, and
                    // onFormReady follows; a JSONException here skips both.
                    formObject.schema = response.getAttributes();
                    Logger.verbose("form", JSONObjectInstrumentation.toString(schema));
                    formObject.generate();
                    activity.onFormReady();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        return handler;
    }

    /**
     * Creates container, ScrollView and inner layout, adds top-level widgets in schema order,
     * appends the submit button, and finally restores values from the activity's bundle once every
     * widget exists.
     */
    private void buildDisplay() {
        layout_container = new LinearLayout(activity);
        layout_container.setId(R.id.frm_layout_container);
        layout_container.setOrientation(LinearLayout.VERTICAL);
        layout_container.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        layout_container.setLayoutParams(defaultLayoutParams);

        // Create Scroll view
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(defaultLayoutParams);
        scrollView.setId(R.id.frm_scroll_view);
        scrollView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        // -----------------

        // Create Scroll layout
        layout = new LinearLayout(activity);
        layout.setId(R.id.frm_scroll_layout);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(defaultLayoutParams);
        // -----------------

        // Load registry
        for (int i = 0; i < widget_registry.size(); i++) {
            FormWidget iw = widget_registry.get(i);
            View v = iw.getView();
            layout.addView(v);
            // Perform required actions after inserting a view into the layout
            iw.afterLayoutInsert();

            if (activity.isViewOnly) {
                iw.setViewOnly();
            }
        }

        // The button appears only when hasSubmit is set and the form is editable.
        if (hasSubmit) {
            if (!activity.isViewOnly) {
                addSubmitButton();
            }
        }

        // Setup layout
        scrollView.addView(layout);
        layout_container.addView(scrollView);
        // -----------------

        if(activity.valuesBundle != null){
            setValuesFromBundle(activity.valuesBundle);
            setConditionalValuesFromBundle(activity.valuesBundle);
        }
    }

    private FormWidget getWidgetFromJSON(JSONObject oField) {
        return FormFieldType.getInstance(activity, oField);
    }

    /**
     * Builds one top-level widget from its JSON; any exception is reported and that field is left
     * out of both registries.
     */
    private void registerField(JSONObject oField) {
        try {
            String id = oField.getString("name");

            // The flag is written into the JSON because the widget reads its settings from it at
            // creation.
            if(disableFields.contains(id)){
                oField.put("disable", true);
            }

            if(isAutoSaveEnabled()) {
                oField.put("enable_auto_save", true);
            }

            // Draft values are merged into the JSON before the widget is made, so the widget
            // starts with the saved value.
            populate(oField, reportFormLocalDataStore.getSavedReport());
            FormWidget iw = getWidgetFromJSON(oField);
            if(iw instanceof FrmMultiList ){
                ((FrmMultiList) iw).setSeparator(frmMultiListSeparator);
            }

            if(isAutoSaveEnabled()){
                iw.setDataChangeListener(this);
            }

            iw.isFragmentWidget = this.isComingFromFragment;
            widget_registry.add(iw);
            field_registry.put(id, iw);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
    }

    /**
     * Label comes from the schema's "submitLabel", falling back to the default string when it is
     * absent, unreadable or there is no schema.
     */
    private void addSubmitButton() {
        if(!hasSubmit)
            return;

        Button submit_button;
        LinearLayout button_holder = ViewInflater.inflateLinearLayoutL(activity);
        LinearLayout.LayoutParams params = FrmObject.defaultLayoutParams;

        button_holder.setLayoutParams(params);
        button_holder.setOrientation(LinearLayout.VERTICAL);

        submit_button = ViewInflater.inflateButton(activity);
        // The resource id used for the button's background is a fixed number.
        submit_button.setBackgroundResource(2131231003);
        submit_button.setContentDescription(button_holder.getContext().getString(R.string.test_button_send));
        submit_button.setLayoutParams(params);
        button_holder.addView(submit_button);

        // Get submit string
        if(schema != null){
            try {
                if(schema.has("submitLabel")) {
                    submit_button.setText(schema.getString("submitLabel"));
                }else {
                    submit_button.setText(R.string.send_but);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                submit_button.setText(R.string.send_but);
            }
        }else{
            submit_button.setText(R.string.send_but);
        }

        // onFormLoaded runs first, then the draft is discarded when auto-save is active.
        submit_button.setOnClickListener(v -> {
            activity.onFormLoaded();

            if(isAutoSaveEnabled()) {
                reportFormLocalDataStore.deleteReport();
            }
        });

        layout.addView(button_holder);
    }


    /**
     * Sets the endpoint from the schema's "apicall" and adds one part per top-level field:
     * file-type fields (signature, picture, gallery_picture, quality_picture, any type starting
     * with "draw" such as "drawing") as file parts, the rest as text. An exception stops the loop
     * and returns the request partly filled.
     */
    public CapiRequest toCapi(CapiRequest request) {
        Map<String, FormWidget> fields = getMap();

        try {
            request.setEndpoint(schema.getString("apicall"));
            Iterator<Map.Entry<String, FormWidget>> it = fields.entrySet().iterator();
            Map.Entry<String, FormWidget> pair;

            while (it.hasNext()) {
                pair = it.next();
                FormWidget field = pair.getValue();
                String id = pair.getKey();

                if (field._type.equals("signature") || field._type.equals("picture") || field._type.equals("gallery_picture") || field._type.startsWith("draw") || field._type.equals("quality_picture")) {
                    // A file field without a value adds no part at all.
                    if(field.getValue()!=null)
                        request.addFilePart(id, (File) field.getUploadValue());
                }else{
                    request.addStringPart(id, field.getValue());
                }

                Logger.verbose("capi", "--ADDING");
                Logger.verbose("capi", "--" + id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Text values of top-level fields by name; file-type fields are skipped, and an exception
     * returns whatever was collected.
     */
    public JSONObject toJSON() {
        Map<String, FormWidget> fields = getMap();
        JSONObject ret = new JSONObject();

        try {
            Iterator<Map.Entry<String, FormWidget>> it = fields.entrySet().iterator();
            Map.Entry<String, FormWidget> pair;

            while (it.hasNext()) {
                pair = it.next();
                FormWidget field = pair.getValue();
                String id = pair.getKey();

                if (field._type.equals("signature") || field._type.equals("picture") || field._type.equals("gallery_picture") || field._type.startsWith("draw") || field._type.equals("quality_picture"))
                    continue;

                ret.put(id, field.getValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * For each key present in the bundle the widget gets setValue(value, true), plus a preview
     * label from key + "_label" when it supports one, e.g. "city" and "city_label".
     */
    private void setValuesFromBundle(Bundle bundle) {
        String LOG__CLASS = "FrmObject::setValuesFromBundle";
        Logger.info("CW", "CALL: " + LOG__CLASS);

        Iterator<Map.Entry<String, FormWidget>> iterator = getMap().entrySet().iterator();
        Map.Entry<String, FormWidget> current;
        FormWidget currentField;
        String key;

        while (iterator.hasNext()) {
            current = iterator.next();
            currentField = current.getValue();
            key = current.getKey();

            if(bundle.containsKey(key)){
                currentField.setValue(bundle.getString(key), true);

                if(currentField.getHasPreviewLabel() && bundle.containsKey(key + "_label")){
                    Logger.verbose("field", ":::Preview Label for " + key);
                    currentField.setPreviewLabel(bundle.getString(key + "_label"));
                }else{
                    Logger.verbose("field", "No preview label for " + key);
                }

            }
        }

        // Same restore step for the conditional widgets registered at this point.
        Iterator<Map.Entry<String, FormWidget>> iterator2 = conditional_field_registry.entrySet().iterator();
        Map.Entry<String, FormWidget> current2;
        FormWidget currentField2;
        String key2;

        while (iterator2.hasNext()) {
            current2 = iterator2.next();
            currentField2 = current2.getValue();
            key2 = current2.getKey();

            if(bundle.containsKey(key2)){
                Logger.info("CW", "---> Setting values of '" + currentField2._label + "' to:  " + bundle.getString(key2));
                currentField2.setValue(bundle.getString(key2), true);

                if(currentField2.getHasPreviewLabel() && bundle.containsKey(key2 + "_label")){
                    Logger.verbose("field", ":::Preview Label for " + key2);
                    currentField2.setPreviewLabel(bundle.getString(key2 + "_label"));
                }else{
                    Logger.verbose("field", "No preview label for " + key2);
                }

            }else{
                Logger.info("CW", "No value for " + currentField2._label);
            }
        }
    }

    /**
     * Repeats the conditional restore on its own; buildDisplay calls it right after
     * setValuesFromBundle.
     */
    private void setConditionalValuesFromBundle(Bundle bundle) {
        String LOG__CLASS = "FrmObject::setValuesFromBundle";
        Logger.info("CW", "CALL: " + LOG__CLASS);

        Iterator<Map.Entry<String, FormWidget>> iterator = conditional_field_registry.entrySet().iterator();
        Map.Entry<String, FormWidget> current;
        FormWidget currentField;
        String key;

        while (iterator.hasNext()) {
            current = iterator.next();
            currentField = current.getValue();
            key = current.getKey();

            if(bundle.containsKey(key)){
                Logger.info("CW", "---> Setting values of '" + currentField._label + "' to:  " + bundle.getString(key));
                currentField.setValue(bundle.getString(key), true);

                if(currentField.getHasPreviewLabel() && bundle.containsKey(key + "_label")){
                    Logger.verbose("field", ":::Preview Label for " + key);
                    currentField.setPreviewLabel(bundle.getString(key + "_label"));
                }else{
                    Logger.verbose("field", "No preview label for " + key);
                }

            }else{
                Logger.info("CW", "No value for " + currentField._label);
            }
        }
    }


    /**
     * Finds the field's name among the draft's keys and copies that entry's "value" into the field
     * JSON; autocomplete fields also take "valueLabel". Any exception, such as a missing "name" or
     * "value", ends the merge for this field only.
     */
    public void populate(JSONObject field, JSONObject values) {
        if (values != null) {
            try {
                JSONArray valuesArray = values.names();

                if (valuesArray == null) {
                    return;
                }

                for (int i = 0; i < valuesArray.length(); i++) {
                    String id = field.getString("name");

                    if (id.equals(valuesArray.getString(i))) {
                        JSONObject hashEntry = values.getJSONObject(valuesArray.getString(i));

                        String field_value = hashEntry.getString("value");
                        String field_type = field.getString("type");

                        field.put("value", field_value);
                        if (field_type.equals("autocomplete")) {
                            field.put("valueLabel", hashEntry.getString("valueLabel"));
                        } else if (field_type.equals("quality_picture") && !TextUtils.isEmpty(field_value) && !TextUtils.equals(field_value, "null")) {
                            // Set the correct high res file and save it in the qualityPictureFiles Map of the fragment or the FrmActivity
                            String signatureFileName = AppUtils.getFileNameWithoutExtension(field_value);
                            if (!TextUtils.isEmpty(signatureFileName)) {
                                // Strips the "form-file-" prefix to get the id shared with the
                                // high-res copy, e.g. "form-file-abc" gives "abc" and the file
                                // highres/high-res-file-abc.jpeg in the external cache.
                                String uniqueId = AppUtils.removePrefix( "form-file-", signatureFileName);
                                if(!TextUtils.isEmpty(uniqueId)) {
                                    String fileAbsolutePath = GuardTracker.getAppContext().getExternalCacheDir().getAbsolutePath();
                                    File highResFile = new File(fileAbsolutePath, "/highres/high-res-file-" + uniqueId + ".jpeg");
                                    if(highResFile.exists()) {
                                        // The fragment is preferred; only without a fragment is
                                        // the activity's map updated.
                                        if(fragment != null){
                                            fragment.highResImageFile = true;
                                            fragment.qualityPictureFiles.put(id, highResFile.getAbsolutePath());
                                        }else if(activity != null){
                                            activity.highResolution = true;
                                            activity.qualityPictureFiles.put(id, highResFile.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }

                        Logger.trace("POPULATED_VALUE", field.getString("label") + " " + field_value + " " + field.getString("type"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCapiHandler(CapiHandler capiHandler) {
        this.capiHandler = capiHandler;
    }

    /**
     * Returns the conditional widget with this name, or null when absent or before any registry
     * exists.
     */
    public FormWidget getConditionalFieldById(String id) {
        FormWidget frmObject = conditional_field_registry.get(id);
        if(this.conditional_field_registry != null && this.conditional_field_registry.containsKey(id)) {
            return this.conditional_field_registry.get(id);
        } else {
            return null;
        }
    }

    /**
     * Needs both the local switch and the session setting, and a non-null activity to read the
     * session from.
     */
    public boolean isAutoSaveEnabled(){
        return this.autoSaveEnabled && this.activity.getSession().isReportAutoSaveEnabled();
    }

    public void setAutoSaveEnabled(boolean autoSaveEnabled) {
        this.autoSaveEnabled = autoSaveEnabled;
    }

    @Override
    public void onDataChange(JSONObject data) {
        reportFormLocalDataStore.addValue(data);
    }

    public boolean hasDraftReport(){
        return reportFormLocalDataStore.hasSavedValues();
    }

    /**
     * Only widgets created after this call receive the new separator.
     */
    public void setFrmMultiListSeparator(String separator){
        frmMultiListSeparator = separator;
    }
}
