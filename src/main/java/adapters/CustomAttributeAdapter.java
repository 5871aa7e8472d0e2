/*
 * Lists an asset's custom attributes as label and value rows of the item_custom_attribute layout.
 * The model renders the value itself through displayValueInTextView, so its formatting is decided
 * there.
 */
package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.models.AssetCustomAttributeModel;

import java.util.List;

public class CustomAttributeAdapter extends RecyclerView.Adapter<CustomAttributeAdapter.CustomAttributeViewHolder> {

    private CommonActivity activity;
    private LayoutInflater inflater;
    private List<AssetCustomAttributeModel> items;

    public CustomAttributeAdapter(CommonActivity activity, List<AssetCustomAttributeModel> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomAttributeViewHolder holder, int position) {

        AssetCustomAttributeModel item = items.get(position);

        // A null entry hides the whole row instead of throwing.
        if (item != null) {

            holder.container.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getLabel())) {
                holder.labelView.setVisibility(View.VISIBLE);
                holder.labelView.setText(item.getLabel());
            } else {
                // INVISIBLE rather than GONE keeps the label's space in the layout, so the row
                // keeps its shape when the label is empty.
                holder.labelView.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(item.getValue())) {
                holder.valueView.setVisibility(View.VISIBLE);
                // Visibility is set before the model writes the value into the view.
                item.displayValueInTextView(activity, holder.valueView);
            } else {
                // An empty value is hidden the same way as an empty label, keeping its space.
                holder.valueView.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public CustomAttributeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_custom_attribute, parent, false);
        return new CustomAttributeViewHolder(view);
    }

    public class CustomAttributeViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        TextView valueView;
        View container;

        CustomAttributeViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.attribute_container);
            labelView = itemView.findViewById(R.id.attribute_name_view);
            valueView = itemView.findViewById(R.id.value_view);

        }
    }

}
