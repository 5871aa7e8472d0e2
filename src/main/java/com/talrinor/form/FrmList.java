/*
 * A form widget that shows a labelled drop-down built from a JSON config and reports the value
 * mapped to the selected label. The constructor reads "disable", "listType" and "list", fills the
 * adapter and _propmap through fillOptions, and wires a touch listener and a selection listener.
 * When an option from a label/value list is selected, the listener updates the preview label,
 * reports the change, and asks the owning form object to add or remove conditional widgets.
 * setValue selects an option by value and sets disable_selected_callback so that the selection
 * event it triggers is skipped. Touching the spinner first offers to clear child fields that
 * already hold data.
 */
package com.talrinor.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.app.util.AppUtils;

import app.support.ViewInflater;
import app.support.CrashReporter;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrmList extends FormWidget {

    /**
     * Codes stored in _listType. 0, the value set in the constructor, means a JSON array of
     * {"label","value"} objects. TYPE_STRINGS means a plain string array whose items act as both
     * label and value. TYPE_KEYVAL means a JSON object that maps value keys to labels.
     */
    private final int TYPE_STRINGS = 1;
    private final int TYPE_KEYVAL = 2;
    int TYPE_AUTOCOMPLETE = 3;

    private Spinner _spinner;

    /**
     * Maps each label shown in the _spinner to its value.
     */
    private Map<String, String> _propmap;
    /**
     * The adapter that fills the _spinner with values.
     */
    private ArrayAdapter<String> _adapter;
    /**
     * The config passed to the constructor; setList also writes to it, replacing its "list" entry
     * before the options are refilled.
     */
    public JSONObject _config;
    /**
     * Options in the shape that the selection listener, setValue and setDefaultValue read. For
     * key-value lists fillOptions rebuilds them as label/value objects; for other lists it is the
     * config's "list" array itself.
     */
    private JSONArray _options;

    private int _listType;
    /**
     * Set by setValue when its own setSelection will fire onItemSelected; the listener clears it
     * and returns early, so exactly one event is consumed.
     */
    private boolean disable_selected_callback = false;
    private boolean isDisable = false;
    String TAG = FrmList.class.getSimpleName();


    public FrmList(final FrmActivity activity, final JSONObject config) throws JSONException {
        super(activity, config);

        _config = config;

        TextView label = new TextView(activity);
        label.setText(getDisplayText());
        LinearLayout.LayoutParams layoutParams = FrmObject.defaultLayoutParams;
        label.setLayoutParams(layoutParams);
        // "disable" is optional. When it is true, the spinner is inflated disabled and setDisable
        // later replaces the touch listener below.
        if (config.has("disable")) {
            isDisable = config.getBoolean("disable");
        }
        _spinner = ViewInflater.inflateSpinner(activity, isDisable);
        _spinner.setLayoutParams(layoutParams);

        _spinner.setContentDescription(activity.getString(R.string.spinner_holder_text));

        // On release, checks whether any child widget registered under this widget's name already
        // holds data. If one does, a confirmation dialog takes the touch, and the drop-down is
        // reopened only after the children are cleared.
        _spinner.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_UP) {

                Map<String, String> qualityPictures = new HashMap<>();
                List<String> affectedProperties = new ArrayList<>();
                FrmObject formObject;
                Map<String, String> qualityPictureFiles;
                // Widgets hosted in a fragment use the fragment's form object and picture map;
                // other widgets use the activity's.
                if (fragment != null) {
                    formObject = fragment.formObject;
                    qualityPictureFiles = fragment.qualityPictureFiles;
                } else {
                    formObject = this.activity.formObject;
                    qualityPictureFiles = this.activity.qualityPictureFiles;
                }

                // If "name" is missing, the empty parentName skips the registry lookup below, so
                // the touch passes through to the spinner.
                String parentName = "";
                try {
                    parentName = config.getString("name");
                } catch (JSONException e) {
                    CrashReporter.reportException(e);
                }

                final String finalParentName = parentName;

                boolean clearValues = false;

                if (!parentName.isEmpty() && formObject != null && formObject.conditional_field_widget_registry != null && !formObject.conditional_field_widget_registry.isEmpty() && formObject.conditional_field_widget_registry.containsKey(parentName)) {

                    ArrayList<FormWidget> siblings = formObject.conditional_field_widget_registry.get(parentName);

                    for (FormWidget sibling : siblings) {

                        // Only siblings whose fieldParent equals this widget's _property count as
                        // children. A picture pending in qualityPictureFiles counts as data even
                        // when the widget value is empty. A value counts unless it is empty or the
                        // literal string "null".
                        if (TextUtils.equals(sibling.fieldParent, _property)) {
                            if (qualityPictureFiles.containsKey(sibling._property)) {
                                qualityPictures.put(sibling._property, qualityPictureFiles.get(sibling._property));
                                clearValues = true;
                            }
                            if (!TextUtils.isEmpty(sibling.getValue()) && !TextUtils.equals(sibling.getValue(), "null")) {
                                if (sibling instanceof FrmPicture) {
                                    // Picture widget values are file names; they are kept here so
                                    // that their files can be deleted if the user confirms.
                                    qualityPictures.put(sibling._property, sibling.getValue());
                                }
                                affectedProperties.add(sibling._property);
                                clearValues = true;
                            }
                        }
                    }

                }

                if (clearValues) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom)).create();
                    alertDialog.setMessage(activity.getString(R.string.subform_unsaved_data_dialog_message, preview_label));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok_but), (dialog, which) -> {
                        // The positive button first handles each collected picture. If the base
                        // file name carries one of the generated-file markers, its related files
                        // are deleted. The picture is then dropped from qualityPictureFiles.
                        // Finally each affected child is reset and reported with an empty value.
                        for (String qualityPicturesKey : qualityPictures.keySet()) {
                            // Delete camera files if needed
                            String pictureName = AppUtils.getFileNameWithoutExtension(qualityPictures.get(qualityPicturesKey));
                            if (!TextUtils.isEmpty(pictureName) && (pictureName.contains("form-file-") || pictureName.contains("form-camera-file-") || pictureName.contains("high-res-file-"))) {
                                AppUtils.deleteAllRelatedPictures(pictureName, true);
                            }
                            qualityPictureFiles.remove(qualityPicturesKey);
                        }
                        // The registry is read again at click time instead of reusing siblings,
                        // and null entries are skipped.
                        for (FormWidget sibling : formObject.conditional_field_widget_registry.get(finalParentName)) {
                            if (sibling == null) continue;
                            if (affectedProperties.contains(sibling._property)) {

                                // clearing Sub children
                                for (FormWidget subSibling : formObject.conditional_field_widget_registry.get(finalParentName)) {
                                    if (TextUtils.equals(subSibling._property, sibling._property)) {
                                        subSibling.setValue("");
                                        if (subSibling instanceof FrmList) {
                                            ((FrmList) subSibling).setDefaultValue();
                                        }
                                        if (subSibling instanceof FrmAutoComplete) {
                                            ((FrmAutoComplete) subSibling).setDefaultValue();
                                        }
                                        if (subSibling instanceof FrmDrawmap) {
                                            ((FrmDrawmap) subSibling).setDefaultValue();
                                        }
                                        if (subSibling instanceof FrmPicture) {
                                            ((FrmPicture) subSibling).setDefaultValue();
                                        }
                                        if (subSibling instanceof FrmSignature) {
                                            ((FrmSignature) subSibling).setDefaultValue();
                                        }
                                    }
                                }
                                // Reports the cleared field to the form object as {"name":
                                // property, "value": ""} so that dependent logic sees the change.
                                JSONObject eventObject = new JSONObject();

                                try {
                                    eventObject.put("name", sibling._property);
                                    eventObject.put("value", "");
                                    formObject.onDataChange(eventObject);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CrashReporter.reportException(e);
                                }
                            }
                        }
                        alertDialog.cancel();
                        // After clearing, performClick opens the drop-down that the user
                        // originally tapped.
                        _spinner.performClick();
                    });

                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), (dialog, which) -> dialog.cancel());

                    alertDialog.show();

                    // content descriptions for the dialog buttons
                    Button proceedButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                    proceedButton.setContentDescription(activity.getString(R.string.test_yes));
                    cancelButton.setContentDescription(activity.getString(R.string.test_no));

                    // Consuming the touch keeps the spinner closed until the user confirms in the
                    // dialog.
                    return true;
                }

                return false;
            }
            return false;
        });

        // setDisable replaces the listener above with one that only shows a message, so the
        // clearing check never runs for disabled lists.
        if (isDisable) {
            setDisable();
        }

        // A missing or unrecognised "listType" keeps 0, the label/value object form.
        _listType = 0;
        if (config.has("listType") && "strings".equals(config.getString("listType"))) {
            _listType = TYPE_STRINGS;
        }
        if (config.has("listType") && "keyVal".equals(config.getString("listType"))) {
            _listType = TYPE_KEYVAL;
        }

        _propmap = new HashMap<>();

        int layoutTextView = R.layout.support_simple_spinner_item;
        // Disabled lists use a different layout resource for the selected-item view.
        if (isDisable) {
            layoutTextView = 2131492952;
        }
        _adapter = new ArrayAdapter<>(activity, layoutTextView);
        _adapter.setDropDownViewResource(R.layout.spinner_textview_layout);
        _spinner.setAdapter(_adapter);

        _spinner.setSelection(0);
        _spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // An event flagged by setValue is dropped once and the flag is cleared. Any other
                // event also leaves the flag false.
                if (disable_selected_callback) {
                    Logger.log("CW", "Callback disabled");
                    disable_selected_callback = false;
                    return;
                } else {
                    Logger.log("CW", "Callback enabled??");
                    disable_selected_callback = false;
                }

                try {
                    Logger.log("CW", ">>>> ON ITEM SELECTED CALL");
                    // String lists and key-value lists stop here. The selection still changes what
                    // getValue returns, but no preview label is set, no change is reported and no
                    // conditional widgets are touched.
                    if (_listType == TYPE_STRINGS) {
                        return;
                    }
                    if (_listType == TYPE_KEYVAL) {
                        return;
                    }

                    // position indexes _options in the same order in which labels were added to
                    // the adapter, so it names the chosen option; for example, position 2 reads
                    // the third {"label","value"} object.
                    JSONObject o = _options.getJSONObject(position);
                    final String value = o.getString("value");
                    setPreviewLabel(o.getString("label"));
                    // getValue returns null when the selected label is not in _propmap, and in
                    // that case no change is reported.
                    if (getValue() != null) {
                        listenToDataChange(value);
                    }
                    // Conditional widgets come from the first source present. The order is
                    // "conditional_fields" keyed by the selected value, then the option's own
                    // "sub_form" key looked up in the "sub_forms" session setting, then
                    // "dependent_fields" entries whose "if-value" equals the value. With no
                    // source, or no match, this list's conditional widgets are removed.
                    if (_config.has("conditional_fields")) {
                        if (_config.getJSONObject("conditional_fields").has(value)) {
                            JSONArray conditionalFields = _config.getJSONObject("conditional_fields").getJSONArray(value);
                            Logger.log("CW", "------- List on item selected");
                            if (isFragmentWidget) {
                                fragment.formObject.addConditionalWidgets(_config.getString("name"), conditionalFields, FrmList.this);

                            } else {
                                FrmList.this.activity.formObject.addConditionalWidgets(_config.getString("name"), conditionalFields, FrmList.this);

                            }
                        } else {
                            removeConditionalWidgets();
                        }
                    } else if (o.has("sub_form")) {
                        // The session setting arrives asynchronously as a JSON string. The
                        // callback parses it and adds the fields stored under the option's
                        // sub_form key, or removes the widgets when that key is absent.
                        FrmList.this.activity.getSession().getAsyncSessionSetting("sub_forms", "", r -> {
                            try {
                                JSONObject response = new JSONObject(r);
                                if (response.has(o.get("sub_form").toString())) {
                                    JSONArray conditionalFields = response.getJSONArray(o.get("sub_form").toString());
                                    if (isFragmentWidget) {
                                        fragment.formObject.addConditionalWidgets(_config.getString("name"), conditionalFields, FrmList.this);

                                    } else {
                                        FrmList.this.activity.formObject.addConditionalWidgets(_config.getString("name"), conditionalFields, FrmList.this);

                                    }
                                } else {
                                    removeConditionalWidgets();
                                }
                            } catch (JSONException e) {
                                CrashReporter.reportException(e);
                            }

                        });

                    } else if (_config.has("dependent_fields")) {
                        // Collects every dependent-field entry whose "if-value" matches. For
                        // example, with entries for "yes", "no" and "yes" and the value "yes", two
                        // entries are added together in one call.
                        JSONArray dependentFields = _config.getJSONArray("dependent_fields");
                        JSONArray selectedDependentFields = new JSONArray();
                        for (int i = 0; i < dependentFields.length(); i++) {
                            JSONObject obj = dependentFields.getJSONObject(i);
                            if (obj.has("if-value") && TextUtils.equals(obj.getString("if-value"), value)) {
                                selectedDependentFields.put(obj);
                            }
                        }
                        Logger.log(TAG, "setSelected: item selected dependentFields=" + selectedDependentFields);

                        if (selectedDependentFields.length() > 0) {
                            if (isFragmentWidget) {
                                fragment.formObject.addConditionalWidgets(_config.getString("name"), selectedDependentFields, FrmList.this);

                            } else {
                                FrmList.this.activity.formObject.addConditionalWidgets(_config.getString("name"), selectedDependentFields, FrmList.this);

                            }
                        } else {
                            removeConditionalWidgets();
                        }
                    } else {
                        removeConditionalWidgets();
                    }
                } catch (JSONException e) {
                    CrashReporter.reportException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // fillOptions must run after _listType and _adapter are set, because it branches on the
        // first and fills the second.
        fillOptions(config);

        _layout.addView(label);
        _layout.addView(_spinner);
    }

    /**
     * Fills the adapter and the option list from the "list" entry of the
     * given config.
     *
     * @param listing The JSONObject containing the listing of labels & _options.
     * @throws JSONException if the "list" entry is missing or has the wrong type.
     */
    private void fillOptions(JSONObject listing) throws JSONException {
        // Each key of "list" becomes a value and its string becomes the label. _options is rebuilt
        // as label/value objects so that later code reads every non-string list the same way. For
        // example, {"a":"Alpha"} gives the adapter label "Alpha" and the _propmap entry Alpha→a.
        if (_listType == TYPE_KEYVAL) {
            JSONObject list = listing.getJSONObject("list");
            Iterator<String> keys = list.keys();
            _options = new JSONArray();

            while (keys.hasNext()) {
                String key = keys.next();
                String name = list.getString(key);
                _adapter.add(name);
                // _propmap is keyed by label, so if two options share a label the later value
                // wins, and getValue returns that value for both.
                _propmap.put(name, key);

                JSONObject o = new JSONObject();
                o.put("label", name);
                o.put("value", key);
                _options.put(o);
            }
        } else {
            // For the other list types, the config's "list" array is used as _options directly. A
            // bad entry ends the loop after it is reported, keeping the entries added before it.
            _options = listing.getJSONArray("list");

            try {
                for (int i = 0; i < _options.length(); i++) {
                    String label;
                    String value;
                    if (_listType == TYPE_STRINGS) {
                        // toString gives both the label and the value, so non-string entries show
                        // their JSON text.
                        label = _options.get(i).toString();
                        value = _options.get(i).toString();
                    } else {
                        JSONObject o = _options.getJSONObject(i);
                        label = o.getString("label");
                        value = o.getString("value");
                    }
                    _adapter.add(label);
                    _propmap.put(label, value);
                }
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        }
    }

    /**
     * Removes from the hosting form object the conditional widgets registered under this list's
     * "name". Throws JSONException if the config has no "name".
     */
    private void removeConditionalWidgets() throws JSONException {
        if (isFragmentWidget) {
            fragment.formObject.removeConditionalWidgetsById(_config.getString("name"));
        } else {
            activity.formObject.removeConditionalWidgetsById(_config.getString("name"));
        }
    }

    @Override
    public void afterLayoutInsert() {
        // A configured "value" is applied through setValue, which also adds that value's
        // conditional widgets; otherwise the first option is selected.
        if (_config.has("value")) {
            try {
                this.setValue(_config.getString("value"));
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        } else {
            _spinner.setSelection(0);
        }
    }


    public JSONArray getOptions() {
        return _options;
    }

    public Spinner getSpinner() {
        return _spinner;
    }

    /**
     * Returns the value that should be marked as the value of the
     * key-value pair.
     *
     * @return "" if nothing is selected, else the associated value.
     */
    @Override
    public String getValue() {
        // A position below zero, such as -1 when the adapter is empty, gives "". Otherwise the
        // label at the selected position is mapped through _propmap, and a label absent from the
        // map gives null.
        if (_spinner.getSelectedItemPosition() < 0) {
            return "";
        } else {
            return this._propmap.get(this._adapter.getItem(this._spinner.getSelectedItemPosition()));
        }
    }

    @Override
    public FormWidget reCast() {

        try {
            // An "isMultiple" entry takes precedence. Otherwise a list with fewer than 10 options
            // keeps this widget: 9 options stay here, while 10 or more are rebuilt as FrmLongList
            // from the same payload.
            if (payload.has("isMultiple") && payload.getString("isMultiple") != null) {
                return new FrmMultiList(activity, payload);
            }
            if (_options.length() < 10) {
                return this;
            }
            return new FrmLongList(activity, payload);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            return this;
        }
    }

    /**
     * Selects position 0 and reports its label and value. For string lists the first entry is used
     * directly. An empty list fails on index 0; the exception is reported and the selection is
     * left unchanged.
     */
    public void setDefaultValue() {
        try {
            JSONArray list = _options;
            if (_listType == TYPE_STRINGS) {
                String first = list.getString(0);
                _spinner.setSelection(0);
                setPreviewLabel(first);
                listenToDataChange(first);
                return;
            }
            JSONObject object = list.getJSONObject(0);
            // Scans every option and acts on the one whose label the adapter places first.
            for (int i = 0; i < list.length(); i++) {
                object = list.getJSONObject(i);
                String label = object.getString("label");
                int position = _adapter.getPosition(label);
                if (position == 0) {
                    _spinner.setSelection(0);
                    String value = object.getString("value");
                    setPreviewLabel(object.getString("label"));
                    listenToDataChange(value);
                }
            }
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Replaces the constructor's touch listener. A release now shows the cannot-edit message and
     * consumes the touch, so the drop-down never opens.
     */
    public void setDisable() {
        _spinner.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                activity.showMessage(activity.getString(R.string.cannot_edit_field));
                return true;
            }
            return false;
        });
    }

    /**
     * Stores the new array as the config's "list", clears the label map and the adapter, and
     * refills both through fillOptions, using the current _listType to read the array.
     */
    public void setList(JSONArray array) {
        try {
            _config.put("list", array);
            _propmap.clear();
            _adapter.clear();
            fillOptions(_config);

        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
    }

    @Override
    public void setPreviewLabel(String previewLabel) {
        // Only stores the label; nothing here redraws a view.
        preview_label = previewLabel;
    }

    /**
     * Walks every option and selects the one whose value equals the argument; when no option
     * matches, nothing changes. String lists only move the selection. Object lists also add the
     * conditional widgets listed for the value in "conditional_fields", or remove this list's
     * conditional widgets when none are listed.
     */
    @Override
    public void setValue(String value) {
        try {
            JSONArray list = _options;
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj;
                String set = "";
                String display = "";
                String label = "";
                if (_listType == TYPE_STRINGS) {
                    set = list.getString(i);
                    if (set.equals(value)) {
                        Logger.log("CW", ">>>> Setting Selection");
                        _spinner.setSelection(_adapter.getPosition(set));
                        Logger.log("CW", ">>>> End Setting Selection");
                    }
                } else {
                    obj = list.getJSONObject(i);
                    label = obj.getString("label");
                    if (obj.getString("value").equals(value)) {
                        display = obj.getString("label");
                        // Marks the next onItemSelected call to be skipped, because this method
                        // adds or removes the conditional widgets for the matched option itself.
                        // That call comes when the position changes, and always at the first layout.
                        int position = _adapter.getPosition(display);
                        // Setting the flag when no event follows would leave it set, and the
                        // user's next real selection would then be swallowed.
                        if (!_spinner.isLaidOut() || _spinner.getSelectedItemPosition() != position) {
                            disable_selected_callback = true;
                        }
                        _spinner.setSelection(position);

                        if (_config.has("conditional_fields") && _config.getJSONObject("conditional_fields").has(value)) {
                            JSONArray conditionalFields = _config.getJSONObject("conditional_fields").getJSONArray(value);
                            if (conditionalFields == null) return;
                            Logger.log("CW", "------- List on SetValue");

                            if (isFragmentWidget) {
                                fragment.formObject.addConditionalWidgets(_config.getString("name"), conditionalFields, FrmList.this);

                            } else {
                                activity.formObject.addConditionalWidgets(_config.getString("name"), conditionalFields, FrmList.this);
                            }
                        } else {
                            if (isFragmentWidget) {
                                fragment.formObject.removeConditionalWidgetsById(_config.getString("name"));

                            } else {
                                activity.formObject.removeConditionalWidgetsById(_config.getString("name"));

                            }                        }
                    }
                }
            }

        } catch (Exception e) {
            CrashReporter.reportException(e);

        }
    }

    @Override
    public void setViewOnly() {
        // Disabling the spinner stops it from being opened or changed; the stored options and
        // value are kept.
        _spinner.setEnabled(false);
    }
}
