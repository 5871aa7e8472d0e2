/*
 * RecyclerView adapter that lists site task assets. Each row shows the asset name, prefixed by its
 * type name when a type is present, and a status icon and text color chosen from the asset's
 * checkout status. Every row click runs the same Runnable supplied by the caller, and no position
 * or asset is passed to it. The asset list is held by reference, so changes to it appear only
 * after the caller notifies the adapter.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.R;
import com.talrinor.app.fragmentdesign.sitetasksfragment.models.SiteTaskAsset;
import com.talrinor.app.resources.SiteTasksRes;

import java.util.List;

public class SiteTaskAssetAdapter extends RecyclerView.Adapter<SiteTaskAssetAdapter.AssetViewHolder> {


    public class AssetViewHolder extends RecyclerView.ViewHolder {
        View row;
        TextView  nameText;
        ImageView statusIcon;

        AssetViewHolder(View itemView) {
            super(itemView);
            // The inflated row layout must contain all three ids looked up here.
            row = itemView.findViewById(R.id.required_asset_root_view);
            nameText = (TextView) itemView.findViewById(R.id.required_asset_name);
            statusIcon = (ImageView) itemView.findViewById(R.id.required_asset_checkmark_image);
        }
    }


    private LayoutInflater   inflater;
    private Runnable         clickListener;
    private List<SiteTaskAsset> assets;
    private Context          context;


    public SiteTaskAssetAdapter(final Context context, final List<SiteTaskAsset> assets, final Runnable clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
        this.assets = assets;
    }


    /**
     * The clicked view is ignored, and every row triggers the one shared Runnable.
     */
    private void runClickAction(final View view) {
        this.clickListener.run();
    }


    @Override
    public int getItemCount() {
        return assets.size();
    }


    @Override
    public void onBindViewHolder(final AssetViewHolder holder, final int position) {

        final SiteTaskAsset asset = this.assets.get(position);


        // For example, a type named Key and an asset named A1 give the label "Key: A1"; with no
        // type, the label is just "A1".
        if (asset.getSiteTaskAssetType() != null) {
            holder.nameText.setText(String.format("%s: %s", asset.getSiteTaskAssetType().getName(), asset.getName()));
        } else {
            holder.nameText.setText(asset.getName());
        }

        // A fresh listener is set on each bind, replacing the one left over from the holder's
        // previous position.
        holder.row.setOnClickListener(view -> runClickAction(view));

        // Only an exact match with the CHECKED_IN name counts, and TextUtils.equals treats a null
        // status as not checked in. Both branches set the visibility and the color, because
        // recycled holders would otherwise keep the previous row's state.
        if (TextUtils.equals(asset.getCheckoutStatus(), SiteTasksRes.CheckInState.CHECKED_IN.name())) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(ContextCompat.getColor(this.context, 2131100327));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            holder.statusIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(ContextCompat.getColor(this.context, 2131100313));
        }

    }


    @Override
    public AssetViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(2131493056, parent, false);
        return new AssetViewHolder(view);
    }
}
