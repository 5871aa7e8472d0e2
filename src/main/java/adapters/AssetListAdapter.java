package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.R;
import com.talrinor.app.models.RequiredAssetDisplayModel;

import java.util.List;

/**
 * Required assets of a job row, one line each, with a check mark on the assets that are checked
 * out. Every row click runs the same Runnable; the clicked asset is not passed to it. Rows use the
 * site task asset row layout, as SiteTaskAssetAdapter does.
 */
public class AssetListAdapter extends RecyclerView.Adapter<AssetListAdapter.AssetViewHolder> {

    public class AssetViewHolder extends RecyclerView.ViewHolder {
        View row;
        TextView nameText;
        ImageView statusIcon;

        AssetViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.required_asset_root_view);
            nameText = (TextView) itemView.findViewById(R.id.required_asset_name);
            statusIcon = (ImageView) itemView.findViewById(R.id.required_asset_checkmark_image);
        }
    }

    private final LayoutInflater inflater;
    private final Runnable clickListener;
    private final List<RequiredAssetDisplayModel> assets;

    public AssetListAdapter(final Context context, final List<RequiredAssetDisplayModel> assets, final Runnable clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.assets = assets;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    @Override
    public void onBindViewHolder(final AssetViewHolder holder, final int position) {
        final RequiredAssetDisplayModel asset = assets.get(position);

        // The name already carries the type prefix ("Radio: R-12") built by the caller.
        holder.nameText.setText(asset.name);
        // Set on every bind because holders are recycled across positions.
        holder.row.setOnClickListener(view -> clickListener.run());
        // checked_out 1 marks an asset that is out; INVISIBLE keeps the names aligned.
        holder.statusIcon.setVisibility(asset.checked_out == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public AssetViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.layout_site_task_asset_adapter_00c0, parent, false);
        return new AssetViewHolder(view);
    }
}
