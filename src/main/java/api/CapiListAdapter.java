/*
 * Shows the data array of a CapiResponse in a list, one JSON object per row, and tracks one
 * highlighted row. The array is kept both as the adapter's own item list and as the data field.
 * getCount and getItem read the field, so replaceItem and setData rebuild both lists and notify
 * the view.
 */
package api;

import android.content.Context;
import android.view.View;

import com.talrinor.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CapiListAdapter extends GenericArrayAdapter<JSONObject> {

	private JSONArray data;
	private int viewType;
	public int selectedPosition=-1;
	public View selectedView;

	/**
	 * If the response has no data array, data stays null, the list shows zero rows and viewType is
	 * left at 0.
	 */
	public CapiListAdapter(Context ctx, int resource, CapiResponse response) {
		super(ctx, resource);
		try {
			data = response.getData();
			this.populate(data);
			this.setViewType(resource);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void setViewType(int type) {
		viewType = type;
	}
	private void populate(JSONArray data) {
		this.data = data;
		for (int i = 0; i < this.data.length(); i++) {
			try {
				this.add(this.data.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}
	@Override
	public JSONObject getItem(int index) {
		JSONObject object = null;
		try {
			// Returns null for entries that are not JSON objects or when the lookup throws, such
			// as for an index past the end.
			object = data.get(index) instanceof JSONObject ? (JSONObject)data.get(index) : null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	public int getViewType() {
		return viewType;
	}
	public void replaceItem(JSONObject object, int index) {
		// Indexes at or past the end are ignored rather than appended.
		if (data == null) return;
		if (index >= data.length()) return;
		try {
			this.data.put(index, object);
			this.clear();
			populate(data);
			this.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setData(JSONArray data) {
		this.clear();
		this.populate(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears the previous row's background and highlights the new one; picking the same row again
	 * keeps it highlighted.
	 */
	public void setSelection(int pos,View view) {
		selectedPosition = pos;
		if(view!=null && selectedView!=null && view != selectedView) {
			selectedView.setBackgroundResource(R.drawable.transparent);
			view.setBackgroundResource(R.color.reminder_date_color);
		} else if(selectedView == null) {
			view.setBackgroundResource(R.color.reminder_date_color);
		} else if(view == selectedView) {
			selectedView.setBackgroundResource(R.drawable.transparent);
			view.setBackgroundResource(R.color.reminder_date_color);
		}
		selectedView = view;
	}
}
