/*
 * Spinner that opens a multi-choice dialog and shows the checked items, joined by ", ", as its
 * only adapter entry. setItems must run first, while the original adapter still holds the choices:
 * it copies them into items, sizes selectedFlags and installs the placeholder adapter.
 * performClick copies selectedFlags into pendingFlags and the dialog's checkbox clicks edit
 * pendingFlags. OK copies them back and redraws, while cancel discards them. The selection can be
 * saved and restored as a JSON array of booleans, or as separator-joined values looked up through
 * keyValueMap.
 */
package com.talrinor.app.widgets;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

@SuppressLint("AppCompatCustomView")
@Instrumented
public class MultiSpinner extends Spinner implements
		DialogInterface.OnCancelListener, DialogInterface.OnMultiChoiceClickListener, ExpandableListView.OnChildClickListener {

	/**
	 * Item labels taken with toString from the original adapter; index i lines up with
	 * selectedFlags[i].
	 */
	private List<String> items;
	private boolean[] selectedFlags;
	/**
	 * Working copy for an open dialog; null after a cancel.
	 */
	private boolean[] pendingFlags;
	/**
	 * updateDisplay calls this without a null check, so setItems must have set it before any
	 * display update.
	 */
	private OnItemsSelectedListener listener;
	/**
	 * While empty, setSelectedValuesFromString does nothing.
	 */
	private String separator = "";
	public boolean useKeyValueMap;
/**
 * Maps item label to value. joinSelectedValues always reads it; the display reads it only when
 * useKeyValueMap is true. A label with no entry gives null.
 */
private Map<String,String> keyValueMap = new HashMap<>();

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Both arrays are sized from items.size(), so the loop covers every item.
	 */
	private void commitPendingSelection() {
		if (selectedFlags != null && pendingFlags != null) {
			for (int i = 0; i < selectedFlags.length; i++) {
				selectedFlags[i] = pendingFlags[i];
			}
		}
	}

	private void clearPendingSelection() {
		pendingFlags = null;
	}

	private void onPositiveButtonClick(DialogInterface dialog, int which) {
		commitPendingSelection();
		updateDisplay();
	}

	/**
	 * someUnselected becomes true once any item is selected. For items A, B and C flagged true,
	 * false, true, the buffer "A, C, " is trimmed to "A, C". With nothing selected the text is "".
	 */
	private void updateDisplay() {
		StringBuilder spinnerBuffer = new StringBuilder();
		boolean someUnselected = false;
		for (int i = 0; i < items.size(); i++) {
		    if (selectedFlags[i] == true) {
                if(useKeyValueMap){
                    spinnerBuffer.append(keyValueMap.get(items.get(i)));
                }else{
                    spinnerBuffer.append(items.get(i));
                }
		    	spinnerBuffer.append(", ");
		    	someUnselected = true;
		    }
		}
		String spinnerText;
		if (someUnselected) {
			spinnerText = spinnerBuffer.toString();
			if (spinnerText.length() > 2)
				spinnerText = spinnerText.substring(0, spinnerText.length() - 2);
		} else {
			spinnerText = "";
		}
		// A one-entry adapter makes the closed spinner show the summary text.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
				R.layout.simple_spinner_item, new String[] { spinnerText });
		setAdapter(adapter);
		listener.onItemsSelected(selectedFlags);
	}

	/**
	 * Must run while the adapter still holds the real choices; after setItems it would only read
	 * the placeholder.
	 */
	private void loadItemsFromAdapter() {
	    items = new ArrayList<>();
		for (int i = 0; i < getAdapter().getCount(); i++) {
			items.add(getAdapter().getItem(i).toString());
		}
	}

	/**
	 * Joins the mapped values of the selected items, e.g. map A to 1 and B to 2 with both selected
	 * and delimiter "|" gives "1|2". No selection gives "".
	 */
	public String joinSelectedValues(String delimiter) {
		ArrayList<String> v = new ArrayList<>();
		for(int i=0; i<items.size(); i++)
		{
		    if(selectedFlags[i])
		    {
		        v.add(keyValueMap.get(items.get(i)));
		    }
		}
		int len = v.size();
		if (len == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(v.remove(0));
		for (String val : v) {
			sb.append(delimiter);
			sb.append(val);
		}
		return sb.toString();
	}

	/*
	 * Restores the selection from a string of values joined by the separator
	 */
	public void restoreSelectedValues(String selectedValues) {
		// Null or empty input leaves the current selection untouched.
		if(selectedValues != null && !selectedValues.isEmpty()) {
			setSelectedValuesFromString(selectedValues);
		}
	}

	/*
	 * Returns the selected items as a JSONArray
	 */
	public JSONArray getSelectedItemsAsJSONArray(){
		JSONArray values = new JSONArray();
		for(int i=0; i<items.size(); i++)
		{
			if(selectedFlags[i])
			{
				// Puts item labels, not mapped values.
				values.put(items.get(i));
			}
		}
		return values;
	}

	/**
	 * Gives one boolean per item in item order, e.g. "[true,false,true]", which
	 * setSelectedValuesFromBundle reads back.
	 */
	public String getSelectedValuesFromBundle()
	{
		JSONArray selections = new JSONArray();

		for(boolean selected: selectedFlags)
		{
			selections.put(selected);
		}
		return JSONArrayInstrumentation.toString(selections);
	}
	/**
	 * Must be called before performClick, updateDisplay or any getter, since they read items and
	 * selectedFlags. It clears all flags and shows allText as the placeholder.
	 */
	public void setItems(String allText,
						 OnItemsSelectedListener listener) {
		this.loadItemsFromAdapter();
		this.listener = listener;

		selectedFlags = new boolean[items.size()];
		for (int i = 0; i < selectedFlags.length; i++)
			selectedFlags[i] = false;

		// all text on the spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
				R.layout.simple_spinner_item, new String[] { allText });
		setAdapter(adapter);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// refuse to commit this pending selection
		clearPendingSelection();
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The null check drops clicks that arrive after the pending selection was cleared.
		if (pendingFlags != null)
			pendingFlags[which] = isChecked;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean performClick() {
    	// Requires the view's context to be a CommonActivity; no dialog is built while that
    	// activity is finishing.
    	if (!((CommonActivity)getContext()).isFinishing()) {
			// gather pending selection from selectedFlags
			pendingFlags = new boolean[items.size()];
			for (int i = 0; i < selectedFlags.length; i++) {
				pendingFlags[i] = selectedFlags[i];
			}
			// let user select multiple items
			ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.MultiSpinnerDialogTheme);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctw);
			// The dialog gets a clone, so its own checked-state bookkeeping never touches
			// selectedFlags. Choices return only through onClick into pendingFlags.
			dialogBuilder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selectedFlags.clone(), this);
			dialogBuilder.setPositiveButton(android.R.string.ok,(dialog, which) -> onPositiveButtonClick(dialog, which));
			dialogBuilder.setOnCancelListener(this);
			dialogBuilder.show();
		}
		// Returns true without calling super, so the standard dropdown never opens.
		return true;
	}

	/*
	Sets the map from item to value used for selecting and displaying the values
	 */
	public void setKeyVal(Map<String,String> map)
	{
	    keyValueMap = map;
	}

	/*
	Restores the selection from a JSON array of booleans, one per item
	 */
	public void setSelectedValuesFromBundle(String valueString) {
		try {
			// A JSON array shorter than items throws a JSONException that is only printed, which
			// leaves later flags false. A non-boolean element throws an uncaught
			// ClassCastException. updateDisplay runs either way.
			JSONArray selections = new JSONArray(new JSONTokener(valueString));

			selectedFlags = new boolean[items.size()];
			for(int i=0; i<selectedFlags.length; i++){
				selectedFlags[i] = (boolean) selections.get(i);
				if(selectedFlags[i]) {
					setSelection(i);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		updateDisplay();
	}
	/*
	Selects the items whose mapped values appear in the given string, split by the separator
	 */
	public void setSelectedValuesFromString(String values)
	{
		// An empty separator does nothing. The separator is quoted, so characters like "|" match
		// literally. Entries are matched against mapped values, not item
		// keys.
		if(!separator.isEmpty()) {
			// This local list shadows the field, and this.items is the label list. For example,
			// separator "|", values "1|3" and map A to 1, B to 2, C to 3 select A and C. Entries
			// are not trimmed, so " 3" would not match.
			List<String> items = Arrays.asList(values.split(Pattern.quote(separator)));
			selectedFlags = new boolean[this.items.size()];

			for(int i = 0; i < selectedFlags.length; i++){
				String item = this.items.get(i);
				String value = keyValueMap.get(item);
				selectedFlags[i] = items.contains(value);
				if(selectedFlags[i]) {
					setSelection(i);
				}
			}

			updateDisplay();
		}
	}


	/**
	 * Must be non-empty for setSelectedValuesFromString to act.
	 */
	public void setSeparator(String separator) {
		this.separator = separator;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Returns false, so child clicks stay unhandled.
		return false;
	}

	public interface OnItemsSelectedListener {
		/**
		 * Receives the selectedFlags array itself, after each display update.
		 */
		void onItemsSelected(boolean[] selected);
	}
}
