/*
 * A form field that shows a read-only text box and, when tapped, opens a separate search screen
 * for picking one entry from a long list. The picked option comes back through setSelected, which
 * stores its value, shows its label, reports the change and then adds or removes the child widgets
 * configured for that value. Before opening the search screen, the click handler checks whether
 * child widgets registered under this field's name already hold data. If they do, it asks for
 * confirmation, deletes their related pictures and clears them first. _options is filled only by
 * fillOptions, which afterLayoutInsert and setList call, so selectFromBundle matches nothing until
 * one of those has run.
 */
package com.talrinor.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.app.FormLongListSearchActivity;
import com.talrinor.app.util.AppUtils;

import app.support.CrashReporter;
import app.support.ViewInflater;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrmLongList extends FormWidget
{
    /**
     * Codes for the "listType" setting; _listType stays 0 when the setting is missing or holds any
     * other text, and fillOptions then reads "list" as an array.
     */
    private final int TYPE_STRINGS = 1;
    private final int TYPE_KEYVAL = 2;
    int TYPE_AUTOCOMPLETE = 3;
    private JSONObject _config;
    private JSONArray _options;
    private boolean isViewOnly = false;
    private EditText _input;
    private int _listType;
    private boolean isDisable;
    /**
     * Holds the raw value of the current selection, not its label; getValue turns null into "".
     */
    private String value = "";
    String TAG = FrmLongList.class.getSimpleName ();


    public FrmLongList (final FrmActivity activity, JSONObject config) throws JSONException
    {
        super (activity, config);
        _config = config;

        TextView label = new TextView (activity);
        label.setText (getDisplayText ());
        label.setLayoutParams (FrmObject.defaultLayoutParams);
        // "disable" is read before the input is created because the inflater takes it as an
        // argument.
        if (config.has ("disable")) {
            isDisable = config.getBoolean ("disable");
        }
        _input = ViewInflater.inflateEditText (activity, isDisable);
        _input.setLayoutParams (FrmObject.defaultLayoutParams);
        _input.setImeOptions (EditorInfo.IME_ACTION_DONE);

        _listType = 0;

        // The two checks can't both match, so at most one type is set; the later check would win
        // if they could.
        if (config.has ("listType")) {
            if ("strings".equals (config.getString ("listType"))) {
                _listType = TYPE_STRINGS;
            }
        }
        if (config.has ("listType")) {
            if ("keyVal".equals (config.getString ("listType"))) {
                _listType = TYPE_KEYVAL;
            }
        }
        _layout.addView (label);
        _layout.addView (_input);
        // The box can't take focus or typed text, so a tap only runs the click listener and the
        // text changes only through selection or setValue.
        _input.setFocusable (false);
        _input.setHint (R.string.choose_option_menu);

        _input.setOnClickListener (v -> {

            FrmObject p = null;
            Map<String, String> s;
            final Map<String, String> map = new HashMap ();
            final List<String> widgets_to_reset = new ArrayList<> ();
            boolean is_existing_widget_having_value_present = false;
            // The widget may belong to a fragment or an activity; the form object and the pending
            // picture map both come from that owner.
            if (this.fragment != null) {
                p = this.fragment.formObject;
                s = this.fragment.qualityPictureFiles;
            } else {
                p = this.activity.formObject;
                s = this.activity.qualityPictureFiles;
            }
            String name = "";
            try {
                name = _config.getString ("name");
            } catch (JSONException e) {
                CrashReporter.reportException (e);
            }
            // If reading "name" fails, name stays empty and the check for existing child data is
            // skipped, so the search opens straight away.
            if (!name.isEmpty () && p != null && p.conditional_field_widget_registry != null && !p.conditional_field_widget_registry.isEmpty () && p.conditional_field_widget_registry.containsKey (name)) {
                List<FormWidget> w = p.conditional_field_widget_registry.get (name);
                for (FormWidget fw : w) {
                    // The registry entry for a name can hold widgets of other parents; only those
                    // whose fieldParent is this widget's property are considered.
                    if (!TextUtils.equals (fw.fieldParent, _property)) {
                        continue;
                    }
                    // A pending picture entry counts as existing data even when the widget's own
                    // value is empty; its path is kept in map so the files can be deleted.
                    if (s.containsKey (fw._property)) {
                        is_existing_widget_having_value_present = true;
                        map.put (fw._property, s.get (fw._property));
                    }
                    // The text "null" is treated as no value. Every widget with a value is queued
                    // for reset, and pictures also record their value so their files get deleted.
                    if (!TextUtils.isEmpty (fw.getValue ()) && !TextUtils.equals (fw.getValue (), "null")) {
                        is_existing_widget_having_value_present = true;
                        if (fw instanceof FrmPicture)
                            map.put (fw._property, fw.getValue ());

                        widgets_to_reset.add (fw._property);
                    }
                }
            }
            if (is_existing_widget_having_value_present) {
                // Confirming clears the child data and then opens the search; cancelling only
                // closes the dialog, so nothing is cleared and the search is not opened.
                final AlertDialog dialog = new AlertDialog.Builder (new ContextThemeWrapper (activity, 2131820552)).create ();
                dialog.setMessage (activity.getString (R.string.subform_unsaved_data_dialog_message, preview_label));
                final FrmObject finalP = p;
                final String finalName = name;
                dialog.setButton (DialogInterface.BUTTON_POSITIVE, activity.getString (R.string.ok_but), (dialog1, which1) -> {
                    // A picture's related files are deleted only when its base name contains one
                    // of the three prefixes, but its entry is removed from the pending picture map
                    // in every case.
                    for (String key : map.keySet ()) {
                        String picture_name = AppUtils.getFileNameWithoutExtension (map.get (key));
                        if (!TextUtils.isEmpty (picture_name) && (picture_name.contains ("form-file-") || picture_name.contains ("form-camera-file-") || picture_name.contains ("high-res-file-"))) {
                            AppUtils.deleteAllRelatedPictures (picture_name, true);
                        }
                        s.remove (key);
                    }
                    // The outer loop finds each queued widget; the inner loop resets every
                    // registry entry with the same property, so duplicates registered under one
                    // property are all cleared.
                    for (FormWidget w : finalP.conditional_field_widget_registry.get (finalName)) {
                        if (w != null && widgets_to_reset.contains (w._property)) {
                            for (FormWidget w1 : finalP.conditional_field_widget_registry.get (finalName)) {
                                if (TextUtils.equals (w1._property, w._property)) {
                                    w1.setValue ("");
                                    if (w1 instanceof FrmList)
                                        ((FrmList) w1).setDefaultValue ();
                                    if (w1 instanceof FrmAutoComplete)
                                        ((FrmAutoComplete) w1).setDefaultValue ();
                                    if (w1 instanceof FrmDrawmap)
                                        ((FrmDrawmap) w1).setDefaultValue ();
                                    if (w1 instanceof FrmPicture)
                                        ((FrmPicture) w1).setDefaultValue ();
                                    if (w1 instanceof FrmSignature)
                                        ((FrmSignature) w1).setDefaultValue ();
                                }
                            }

                            // The form is told of each cleared widget, with its name and an empty
                            // value; a failure is reported but does not stop the loop.
                            JSONObject object = new JSONObject ();
                            try {
                                object.put ("name", w._property); // the cleared child
                                object.put ("value", ""); // containing changed value
                                finalP.onDataChange (object);
                            } catch (Exception e) {
                                e.printStackTrace ();
                                CrashReporter.reportException (e);
                            }
                        }
                    }
                    // The search screen opens only after every queued child has been cleared.
                    dialog1.cancel ();
                    showLongListResult ();
                });
                dialog.setButton (DialogInterface.BUTTON_NEGATIVE, activity.getString (R.string.cancel_but), (dialog12, which12) -> dialog12.cancel ());
                dialog.show ();
                // The dialog's buttons exist only once it is shown, so their content descriptions
                // are set after show().
                Button btnPositive = dialog.getButton (DialogInterface.BUTTON_POSITIVE);
                Button btnNegative = dialog.getButton (DialogInterface.BUTTON_NEGATIVE);
                btnPositive.setContentDescription (activity.getString (R.string.test_yes));
                btnNegative.setContentDescription (activity.getString (R.string.test_no));
            } else {
                showLongListResult ();
            }
        });
        _input.setContentDescription (activity.getString (R.string.test_report_long_list));

    }

    /**
     * For keyVal, an object such as {"a":"Apple"} becomes [{"label":"Apple","value":"a"}], in the
     * order the keys iterate. Any other type takes the "list" array unchanged. Either way _options
     * is replaced, not appended to.
     */
    private void fillOptions (JSONObject config) throws JSONException
    {
        if (_listType == TYPE_KEYVAL) {
            JSONObject c = config.getJSONObject ("list");
            Iterator<String> k = c.keys ();
            _options = new JSONArray ();
            while (k.hasNext ()) {
                String key = k.next ();
                String val = c.getString (key);
                JSONObject option = new JSONObject ();
                option.put ("label", val);
                option.put ("value", key);
                _options.put (option);
            }
        } else {
            _options = config.getJSONArray ("list");
        }
    }

    /**
     * Removes the child widgets registered under this field's "name" from the owning form; a
     * missing "name" throws JSONException to the caller.
     */
    private void removeConditionalWidgets () throws JSONException
    {
        if (isFragmentWidget) {
            fragment.formObject.removeConditionalWidgetsById (_config.getString ("name"));
        } else {
            activity.formObject.removeConditionalWidgetsById (_config.getString ("name"));
        }
    }

    /**
     * Scans _options in order and passes the first option whose "value" equals property to
     * setSelected. With no match, the shown text and the stored value stay as setValue left them.
     * A JSON error stops the scan and is reported.
     */
    private void selectFromBundle (String property)
    {
        try {
            if (_options != null) {
                for (int i = 0; i < _options.length (); i++) {
                    JSONObject currentObj = _options.getJSONObject (i);
                    String objectPkey = currentObj.getString ("value").toString ();
                    // The logged text is escaped for Java string syntax before it is written.
                    Logger.e ("TT", org.owasp.encoder.Encode.forJava (objectPkey + " === " + property));
                    if (objectPkey.equals (property)) {
                        setSelected (currentObj);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            CrashReporter.reportException (e);
        }
    }

    /**
     * Does nothing in view-only mode. The config reaches the search screen through its static
     * fieldData field, not the intent. currentField on the owner records which property the
     * returned result belongs to.
     */
    private void showLongListResult ()
    {
        if (isViewOnly)
            return;

        Intent i = new Intent (activity, FormLongListSearchActivity.class);
        FormLongListSearchActivity.fieldData = _config;

        if (isFragmentWidget) {
            fragment.currentField = _property;
            fragment.startActivityForResult (i, 5555);
        } else {
            activity.currentField = _property;
            activity.startActivityForResult (i, 5555);
        }
    }

    /**
     * Runs only when the config has "value". It builds the options, then restores the value with
     * the bundled lookup so that the label and conditional widgets follow. Without "value", the
     * options are not built here.
     */
    @Override
    public void afterLayoutInsert ()
    {
        if (_config.has ("value")) {
            try {
                fillOptions (_config);
                String val = _config.getString ("value");
                if (val.equals ("null")) {
                    val = "";
                }
                setValue (val, true);
            } catch (JSONException e) {
                CrashReporter.reportException (e);
            }
        }
    }

    @Override
    public String getPreviewLabel ()
    {
        return preview_label;
    }

    @Override
    public String getValue ()
    {
        if (value == null) {
            return "";
        }
        return value;
    }

    @Override
    public void setHint (String text)
    {
        _input.setHint (text);
    }

    /**
     * The list is stored back into _config, so later fillOptions calls and the search screen,
     * which receives _config, see it. For keyVal, fillOptions expects a JSON object under "list",
     * so an array makes it throw, and that error is reported.
     */
    public void setList (JSONArray list)
    {
        try {
            _config.put ("list", list);
            fillOptions (_config);

        } catch (JSONException e) {
            e.printStackTrace ();
            CrashReporter.reportException (e);
        }
    }

    /**
     * Sets both the shown text and preview_label, which getPreviewLabel returns and the
     * unsaved-data dialog message uses.
     */
    @Override
    public void setPreviewLabel (String label)
    {
        _input.setText (label);
        this.preview_label = (label);
    }

    /**
     * Stores the value, shows the label and reports the change before touching child widgets. The
     * child source is chosen in this order: conditional_fields keyed by value, then the option's
     * sub_form, then dependent_fields filtered by if-value; otherwise, children are removed. For
     * example, with conditional_fields {"yes":[...]}, selecting "yes" adds those fields and
     * selecting "no" removes them.
     */
    public void setSelected (JSONObject selected)
    {
        try {
            value = selected.getString ("value");
            preview_label = (selected.getString ("label"));
            _input.setText (selected.getString ("label"));
            String v = selected.getString ("value");
            listenToDataChange (value);
            // Once the config has conditional_fields, the sub_form and dependent_fields branches
            // are never tried, even for a value that has no entry there.
            if (_config.has ("conditional_fields")) {
                if (_config.getJSONObject ("conditional_fields").has (v)) {
                    JSONArray fields = _config.getJSONObject ("conditional_fields").getJSONArray (v);
                    Logger.log ("CW", "------- LongList set selected");
                    if (isFragmentWidget) {
                        fragment.formObject.addConditionalWidgets (_config.getString ("name"), fields, FrmLongList.this);
                    } else {
                        activity.formObject.addConditionalWidgets (_config.getString ("name"), fields, FrmLongList.this);
                    }
                } else {
                    removeConditionalWidgets ();
                }
            }
            else if (selected.has ("sub_form")) {
                // add conditional fields with separate sub form id for this option
                activity.getSession ().getAsyncSessionSetting ("sub_forms", "", s -> {
                    try {
                        if (s != null && !s.isEmpty ()) {
                            JSONObject subFormObj = new JSONObject (s);
                            if (subFormObj.has (selected.get ("sub_form").toString ())) {
                                JSONArray sub_form_fields = subFormObj.getJSONArray (selected.get ("sub_form").toString ());
                                if (isFragmentWidget) {
                                    fragment.formObject.addConditionalWidgets (_config.getString ("name"), sub_form_fields, FrmLongList.this);
                                } else {
                                    activity.formObject.addConditionalWidgets (_config.getString ("name"), sub_form_fields, FrmLongList.this);
                                }
                            } else {
                                removeConditionalWidgets ();
                            }
                        }
                    } catch (Exception e) {
                        CrashReporter.reportException (e);
                    }
                });
            } else if (_config.has ("dependent_fields")) {
                JSONArray dependentFields = _config.getJSONArray ("dependent_fields");
                JSONArray filteredFields = new JSONArray ();
                // For example, with dependent_fields [{"if-value":"a"},{"if-value":"b"}] and v =
                // "a", only the first entry is kept; entries without "if-value" are dropped.
                for (int i = 0; i < dependentFields.length (); i++) {
                    JSONObject field = dependentFields.getJSONObject (i);
                    if (field.has ("if-value") && TextUtils.equals (field.getString ("if-value"), v)) {
                        filteredFields.put (field);
                    }
                }

                Logger.log (TAG, "setSelected: item selected dependentFields=" + filteredFields);

                if (filteredFields.length () > 0) {

                    if (isFragmentWidget) {
                        fragment.formObject.addConditionalWidgets (_config.getString ("name"), filteredFields, FrmLongList.this);
                    } else {
                        activity.formObject.addConditionalWidgets (_config.getString ("name"), filteredFields, FrmLongList.this);
                    }
                } else {
                    removeConditionalWidgets ();
                }
            } else {
                removeConditionalWidgets ();
            }

        } catch (JSONException e) {
            CrashReporter.reportException (e);
        }
    }

    /**
     * The raw value is shown first. With bundledProperty set, the matching option then replaces
     * the text with its label and applies its conditional widgets.
     */
    @Override
    public void setValue (String value, boolean bundledProperty)
    {
        setValue (value);
        if (bundledProperty)
            selectFromBundle (value);
    }

    /**
     * Besides disabling the box, the flag makes showLongListResult return early.
     */
    @Override
    public void setViewOnly ()
    {
        _input.setEnabled (false);
        isViewOnly = true;
    }

    /**
     * Shows the raw value rather than a label. Since getValue turns null into "", the change is
     * reported on every call.
     */
    @Override
    public void setValue (final String value)
    {
        this.value = value;
        _input.setText (value);
        if (getValue () != null)
            listenToDataChange (getValue ());
    }

    @Override
    public boolean getHasPreviewLabel ()
    {
        return true;
    }

}
