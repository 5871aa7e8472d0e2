/*
 * Base class for form fields built from a JSON payload. The constructor reads the field's type,
 * name and optional flags, and creates a vertical LinearLayout as the widget's root view.
 * Subclasses implement setValue and setViewOnly and override getValue; most other setters here are
 * empty hooks. Toggles map a field value to other field names, and getToggledOn and getToggledOff
 * resolve them against the current getValue. With auto-save enabled and a DataChangeListener set,
 * listenToDataChange sends the field's name and value to that listener.
 */
package com.talrinor.form;

import android.view.View;
import android.widget.LinearLayout;

import com.talrinor.app.fragmentdesign.reportsfragment.ReportDetailsFragment;

import app.support.ViewInflater;
import app.support.CrashReporter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FormWidget {
	public String fieldParent;
	private HashMap<String, ArrayList<String>> _toggles;
	protected View _view;
	public FrmActivity activity;
	public JSONObject payload;
	public LinearLayout _layout;
	public String _type;
	public String _property;
	public String _label;
	public ReportDetailsFragment fragment;
	String preview_label;
	public boolean isFragmentWidget = false;
	int _listType;
	private boolean _required = false;
	private int _priority;
	private boolean autoSaveEnabled;
	private DataChangeListener dataChangeListener;

	FormWidget(FrmActivity actv, JSONObject payl) throws JSONException {
		this.activity = actv;
		this.payload = payl;
		// Null when no fragment has the "reportDetail" tag; a fragment of another type makes the
		// cast throw.
		fragment = (ReportDetailsFragment) actv.getFragmentManager().findFragmentByTag("reportDetail");
		_layout = ViewInflater.createLinearLayout(actv);
		_layout.setLayoutParams(FrmObject.defaultLayoutParams);
		_layout.setOrientation(LinearLayout.VERTICAL);
		// "type" and "name" are required: getString throws JSONException if either is missing, and
		// construction fails.
		_type = payl.getString("type");
		_property = payl.getString("name");
		if (payl.has("enable_auto_save")) {
			setAutoSaveEnabled(payl.getBoolean("enable_auto_save"));
		}
		if (payl.has("label")) {
			_label = payl.getString("label");
		}
		if (payl.has("required")) {
			_required = payl.getBoolean("required");
		}
		// _listType is 1 only for listType "strings" and stays 0 otherwise.
		if (payl.has("listType") && "strings".equals(payl.getString("listType"))) {
			_listType = 1;
		}
	}

	public DataChangeListener getDataChangeListener() {
		return dataChangeListener;
	}

	public String getDisplayText() {
		return this._label;
	}

	public int getPriority() {
		return this._priority;
	}

	public String getPropertyName() {
		return this._property;
	}

	/**
	 * Gathers fields from every toggle key except the current value. With {"yes":[a,b], "no":[c]}
	 * and value "yes", the result is [c]. A key mapped to null makes it return an empty list,
	 * dropping anything gathered so far.
	 */
	public ArrayList<String> getToggledOff() {
		ArrayList<String> toggledOff = new ArrayList<String>();
		if (this._toggles == null) {
			return toggledOff;
		}
		for (String toggle : this._toggles.keySet()) {
			if (toggle.equals(this.getValue())) continue;
			ArrayList<String> current = this._toggles.get(toggle);
			if (current == null) {
				return new ArrayList<String>();
			}
			for (int i = 0; i < current.size(); ++i) {
				toggledOff.add(current.get(i));
			}
		}
		return toggledOff;
	}

	/**
	 * Returns the map's own list for the current value, so changes to the result also change the
	 * stored toggles; "yes" above yields [a,b].
	 */
	public ArrayList<String> getToggledOn() {
		if (this._toggles == null) {
			return new ArrayList<String>();
		}
		if (this._toggles.get(this.getValue()) != null) {
			return this._toggles.get(this.getValue());
		}
		return new ArrayList<String>();
	}

	/**
	 * Defaults to the string value; overrides may upload another type.
	 */
	public Object getUploadValue() {
		return this.getValue();
	}

	/**
	 * The post flag is ignored here.
	 */
	public String getValue(boolean post) {
		return getValue();
	}

	public View getView() {
		return this._layout;
	}

	public String getWidgetName() {

		return this.getClass()
				.getSimpleName();
	}

	public boolean isAutoSaveEnabled() {
		return autoSaveEnabled;
	}

	public boolean isRequired() {
		return this._required;
	}

	/**
	 * Does nothing unless auto-save is on and a listener is set. It sends {"name", "value"},
	 * re-reading the name from the payload.
	 */
	public void listenToDataChange(String value)
	{
		if (isAutoSaveEnabled()) {
			if (getDataChangeListener() != null) {
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("name", payload.getString("name"));
					jObject.put("value", value);
					getDataChangeListener().onDataChange(jObject);
				} catch (JSONException e) {
					e.printStackTrace();
					CrashReporter.report(e);
				}
			}
		}
	}

	public void setAutoSaveEnabled(boolean autoSaveEnabled) {
		this.autoSaveEnabled = autoSaveEnabled;
	}

	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	public void setHint(String hint) {
	}
	public void setIsCommentForm() {
	}

	public void setModifiers(JSONObject jsonObject) {
	}

	public void setPriority(int priority) {
		this._priority = priority;
	}

	public abstract void setValue(String value);

	public abstract void setViewOnly();

	public void setToggles(HashMap<String, ArrayList<String>> toggles) {
		this._toggles = toggles;
	}

	/**
	 * The loadingCache flag is ignored here.
	 */
	public void setValue(String value, boolean loadingCache) {
		setValue(value);
	}

	public void setVisibility(int visibility) {
		_layout.setVisibility(visibility);
	}

	/**
	 * Trims, lowercases and capitalizes the first letter after each whitespace run. "  hello
	 * WORLD-x" becomes "Hello World-x", and "3rd st" becomes "3Rd St", since the digit leaves the
	 * capitalize flag set.
	 */
	public String toTitleCase(String input) {
		char[] titleCase = input.trim()
				.toLowerCase()
				.toCharArray();
		boolean nextTitleCase = true;

		for (int i = 0; i < titleCase.length; i++) {
			if (nextTitleCase && Character.isLetter(titleCase[i])) {
				titleCase[i] = Character.toUpperCase(titleCase[i]);
				nextTitleCase = false;

			} else if (Character.isWhitespace(titleCase[i])) {
				nextTitleCase = true;
			}
		}
		return String.valueOf(titleCase);
	}
	/**
	 * Only "autocomplete" fields copy "value" and "valueLabel"; other types send just the name. If
	 * either key is missing, the exception is reported and nothing is sent.
	 */
	public void listenToDataChange(JSONObject inputData) {
		if (isAutoSaveEnabled()) {
			if (getDataChangeListener() != null) {
				JSONObject jObject = new JSONObject();
				try {
					jObject.put("name", payload.getString("name"));
					if (payload.getString("type").equals("autocomplete")) {
						String value = inputData.getString("value");
						String LabelValue = inputData.getString("valueLabel");
						jObject.put("value", value);
						jObject.put("valueLabel", LabelValue);
					}
					getDataChangeListener().onDataChange(jObject);
				} catch (JSONException e) {
					e.printStackTrace();
					CrashReporter.report(e);
				}
			}
		}
	}
	public void afterLayoutInsert() {
	}

	public boolean getHasPreviewLabel() {
		return false;
	}

	public String getPreviewLabel() {
		return null;
	}

	public void setPreviewLabel(String preview_label) {
	}

	/**
	 * The base widget has no value; subclasses override this.
	 */
	public String getValue() {
		return "";
	}

	public FormWidget reCast() {
		return this;
	}

	public interface DataChangeListener {
		/**
		 * Receives the changed field's name and value as a JSON object.
		 */
		void onDataChange(JSONObject argument);
	}
}
