package api;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List adapter over a JSONArray; subclasses inflate getLayoutResource() in getView.
 */
public class ItemAdapter extends ArrayAdapter<JSONObject> {
    private final int layoutResource;
    private JSONArray items;

    public ItemAdapter(Context context, int layoutResource, JSONArray items) {
        super(context, layoutResource);
        this.layoutResource = layoutResource;
        this.items = items == null ? new JSONArray() : items;
    }

    public int getLayoutResource() {
        return layoutResource;
    }

    public void setItems(JSONArray items) {
        this.items = items == null ? new JSONArray() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.optJSONObject(position);
    }

    /** The item as text, for lists of plain values such as ids. */
    public String getItemString(int position) {
        return items.optString(position);
    }
}
