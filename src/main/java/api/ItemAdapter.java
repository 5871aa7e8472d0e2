package api;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.talrinor.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List adapter over a JSONArray; subclasses inflate getLayoutResource() in getView.
 */
public class ItemAdapter extends ArrayAdapter<JSONObject> {
    private final int layoutResource;
    private JSONArray items;
    public int selectedPosition = -1;
    public View selectedView;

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

    /** Marks the row at pos as the selected one, as CapiListAdapter does. */
    public void setSelection(int pos, View view) {
        selectedPosition = pos;
        if (selectedView != null && selectedView != view) {
            selectedView.setBackgroundResource(R.drawable.transparent);
        }
        view.setBackgroundResource(R.color.reminder_date_color);
        selectedView = view;
    }

    /** The item as text, for lists of plain values such as ids. */
    public String getItemString(int position) {
        return items.optString(position);
    }
}
