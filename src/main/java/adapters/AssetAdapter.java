/*
 * Binds a list of asset models into rows of the item_asset layout and highlights the first
 * case-insensitive match of searchText in the name, serial number, type name and barcode. Each row
 * takes one of two shapes. A bundle shows its asset count and checked-out count with a view-bundle
 * action. A single asset shows its checkout status, the bundle it belongs to and a check-out or
 * return action. Action taps are passed to the hosting activity only when it is one of the asset
 * hub screens, and a tap on the row opens an AssetActionDialog. Rows are recycled, so each bind
 * rewrites the text and visibility of most optional fields.
 */
package adapters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetAndBundlesListActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetDetailsActivity;
import com.talrinor.app.assetmanagement.models.AssetCustomAttributeModel;
import com.talrinor.app.assetmanagement.models.AssetModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dialogs.AssetActionDialog;

public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.AssetViewHolder> {

    /**
     * Host screen: it supplies strings and colors during bind and is the target of every click
     * callback.
     */
    private CommonActivity activity;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored as is, not copied, so the caller must notify the adapter after
     * changing it.
     */
    private List<AssetModel> assets;

    /**
     * Read on every bind. Null or empty turns highlighting off, and a new value only shows after
     * the rows are bound again.
     */
    public String searchText;

    public AssetAdapter(CommonActivity activity, List<AssetModel> assets) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.assets = assets;
    }

    /**
     * Forwards only when the host is the asset and bundle list screen; on any other host the tap
     * does nothing.
     */
    private void onBundleClick(AssetModel item, View v) {

        if (activity != null && activity instanceof AssetHubAssetAndBundlesListActivity) {
            ((AssetHubAssetAndBundlesListActivity) activity).onBundleViewActionClick(item);
        }

    }

    /**
     * Two host types handle checkout, each through its own onAssetCheckoutActionClick; any other
     * host ignores the tap.
     */
    private void onCheckClick(AssetModel item, View v) {

        if (activity != null && activity instanceof AssetHubAssetAndBundlesListActivity) {
            ((AssetHubAssetAndBundlesListActivity) activity).onAssetCheckoutActionClick(item);

        } else if (activity != null && activity instanceof AssetHubAssetDetailsActivity) {
            ((AssetHubAssetDetailsActivity) activity).onAssetCheckoutActionClick(item);

        }

    }

    /**
     * The dialog gets the activity and the asset before show(). It is skipped while the activity
     * is finishing, so it never opens over a screen that is closing.
     */
    private void onItemClick(AssetModel item, View v) {

        if (activity != null) {

            AssetActionDialog dialog = new AssetActionDialog();
            dialog.activity = activity;
            dialog.asset = item;

            if (!activity.isFinishing()) {
                dialog.show();
            }

        }

    }

    @Override
    public void onBindViewHolder(@NonNull AssetViewHolder holder, int position) {

        AssetModel item = assets.get(position);

        // Setting an empty string here clears text left in a recycled row when the new asset has
        // no name.
        if (!TextUtils.isEmpty(item.getName())) {
            holder.nameView.setText(item.getName());
        } else {
            holder.nameView.setText("");
        }

        if (!TextUtils.isEmpty(item.getName())) {

            SpannableString spannableString = new SpannableString(item.getName());

            // Highlight the first match of the search text
            if (!TextUtils.isEmpty(searchText)) {
                // Both sides are lowercased with Locale.ROOT so matching does not depend on the
                // device locale. For example, name "Laptop Dell" with search "dell" gives start 7
                // and end 11.
                int start = item.getName().toLowerCase(Locale.ROOT).indexOf(searchText.toLowerCase(Locale.ROOT));
                int end = start + searchText.length();

                // indexOf returns -1 when there is no match. That case is rejected here, and the
                // text is still shown with no span.
                if (start > -1 && end > -1 && end > start) {
                    spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(activity, R.color.highlight_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            holder.nameView.setText(spannableString);

        }

        if (!TextUtils.isEmpty(item.getSerialNumber())) {

            // Only the value after the prefix is searched, so search text that appears only in the
            // label never gets highlighted.
            String prefix = activity.getString(R.string.title_serial_number) + " : ";

            SpannableString spannableString = new SpannableString(prefix + item.getSerialNumber());

            if (!TextUtils.isEmpty(searchText)) {
                int start = item.getSerialNumber().toLowerCase(Locale.ROOT).indexOf(searchText.toLowerCase(Locale.ROOT));
                int end = start + searchText.length();

                if (start > -1 && end > -1 && end > start) {
                    // The span is shifted by the prefix length. With a 5-character prefix and a
                    // match at index 2 of the serial, the span starts at 7.
                    spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(activity, R.color.highlight_color)), prefix.length() + start, prefix.length() + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            holder.serialView.setVisibility(View.VISIBLE);
            holder.serialView.setText(spannableString);

        } else {
            holder.serialView.setVisibility(View.GONE);
        }

        // A missing type object and a type with an empty name both hide the type line.
        if (item.getType() != null) {

            if (!TextUtils.isEmpty(item.getType().getName())) {

                String prefix = activity.getString(R.string.title_asset_type) + " : ";

                SpannableString spannableString = new SpannableString(prefix + item.getType().getName());

                if (!TextUtils.isEmpty(searchText)) {
                    int start = item.getType().getName().toLowerCase(Locale.ROOT).indexOf(searchText.toLowerCase(Locale.ROOT));
                    int end = start + searchText.length();

                    if (start > -1 && end > -1 && end > start) {
                        spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(activity, R.color.highlight_color)), prefix.length() + start, prefix.length() + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }

                holder.typeView.setVisibility(View.VISIBLE);
                holder.typeView.setText(spannableString);

            } else {
                holder.typeView.setVisibility(View.GONE);
            }

        } else {
            holder.typeView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getBarcode())) {

            String prefix = activity.getString(R.string.title_barcode) + " : ";

            SpannableString spannableString = new SpannableString(prefix + item.getBarcode());

            if (!TextUtils.isEmpty(searchText)) {
                int start = item.getBarcode().toLowerCase(Locale.ROOT).indexOf(searchText.toLowerCase(Locale.ROOT));
                int end = start + searchText.length();

                if (start > -1 && end > -1 && end > start) {
                    spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(activity, R.color.highlight_color)), prefix.length() + start, prefix.length() + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            holder.barcodeView.setVisibility(View.VISIBLE);
            holder.barcodeView.setText(spannableString);

        } else {
            holder.barcodeView.setVisibility(View.GONE);
        }

        // Both attribute lines are hidden first, so a recycled row never keeps attributes from the
        // asset it showed before.
        holder.attributeOneView.setVisibility(View.GONE);
        holder.attributeTwoView.setVisibility(View.GONE);

        if (item.getCustomAttributesDisplay() != null && !item.getCustomAttributesDisplay().isEmpty()) {

            // Only the first two entries of the returned list are used: one fills line one, and a
            // second, if present, fills line two.
            ArrayList<AssetCustomAttributeModel> filteredList = item.getCustomAttributes(2, searchText);

            if (!filteredList.isEmpty()) {

                holder.attributeOneView.setVisibility(View.VISIBLE);
                holder.attributeOneView.setText(item.getDisplayCustomAttribute(filteredList.get(0), searchText, activity));

                if (filteredList.size() >= 2) {
                    holder.attributeTwoView.setVisibility(View.VISIBLE);
                    holder.attributeTwoView.setText(item.getDisplayCustomAttribute(filteredList.get(1), searchText, activity));
                }

            }

        }

        // The two branches swap attributesGroup and bundleGroup, so only one block is visible in a
        // row at a time.
        if (item.isABundle()) {

            holder.attributesGroup.setVisibility(View.GONE);
            holder.bundleGroup.setVisibility(View.VISIBLE);

            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionLabel.setText(activity.getString(R.string.title_view_bundle));
            holder.actionView.setOnClickListener(v -> onBundleClick(item, v));

            if (item.getAssets() != null) {

                holder.bundleCountView.setVisibility(View.VISIBLE);
                holder.checkedOutView.setVisibility(View.VISIBLE);

                // Counts are turned into strings with "" + to fill the format arguments of the
                // string resources.
                holder.bundleCountView.setText(activity.getString(R.string.title_bundle_count, "" + item.getAssets().size()));
                // The checked-out text takes two arguments, the checked-out count and the total,
                // both read from the model.
                holder.checkedOutView.setText(activity.getString(R.string.title_checked_out_count, "" + item.getCheckedOutCountAssets(), "" + item.getAssets().size()));

            } else {
                holder.bundleCountView.setVisibility(View.GONE);
                holder.checkedOutView.setVisibility(View.GONE);
            }

        } else {

            holder.attributesGroup.setVisibility(View.VISIBLE);
            holder.bundleGroup.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.getCheckoutStatus())) {

                holder.checkoutGroup.setVisibility(View.VISIBLE);

                // The match is exact and case-sensitive. Every other non-empty status falls into
                // the checked-out branch.
                if (item.getCheckoutStatus().equals("CHECKED_IN")) {

                    holder.checkoutStatusView.setText(activity.getString(R.string.title_checked_in));
                    holder.checkoutStatusView.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.green));
                    holder.checkedInView.setVisibility(View.VISIBLE);

                    holder.actionLabel.setText(activity.getString(R.string.title_check_out));

                } else {

                    // Checked-out assets show red status text, hide the checked-in icon and offer
                    // a return action instead of check-out.
                    holder.checkoutStatusView.setText(activity.getString(R.string.title_checked_out));
                    holder.checkoutStatusView.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.colorLightRed));
                    holder.checkedInView.setVisibility(View.GONE);

                    holder.actionLabel.setText(activity.getString(R.string.agree_to_return));

                }

            } else {

                // An asset with no status has no checkout block and no action button.
                holder.checkoutGroup.setVisibility(View.GONE);
                holder.actionView.setVisibility(View.GONE);

            }

            // The owning bundle is named only on the asset and bundle list screen; on other hosts
            // the line stays hidden.
            if (item.getBundle() != null && !TextUtils.isEmpty(item.getBundle().getName()) && activity instanceof AssetHubAssetAndBundlesListActivity) {
                holder.bundleView.setVisibility(View.VISIBLE);
                holder.bundleView.setText(activity.getString(R.string.title_bundle_contains, item.getBundle().getName()));
            } else {
                holder.bundleView.setVisibility(View.GONE);
            }

            // This restores the button's visibility in a row that an earlier bind of a status-less
            // asset had hidden.
            holder.actionView.setVisibility(TextUtils.isEmpty(item.getCheckoutStatus()) ? View.GONE : View.VISIBLE);
            holder.actionView.setOnClickListener(v -> onCheckClick(item, v));

        }

        // The row tap is set on every bind, so the listener always refers to the item currently
        // shown.
        holder.container.setOnClickListener(v -> onItemClick(item, v));

    }

    @NonNull
    @Override
    public AssetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View view = inflater.inflate(R.layout.item_asset, parent, false);
        return new AssetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    /**
     * Caches the row's views from item_asset once, so bind does not search for them again.
     */
    public class AssetViewHolder extends RecyclerView.ViewHolder {

        View container;

        TextView nameView;
        TextView serialView;
        TextView barcodeView;
        TextView typeView;

        View checkoutGroup;
        View checkedInView;
        TextView checkoutStatusView;
        TextView bundleView;

        View actionView;
        TextView actionLabel;

        TextView attributeOneView;
        TextView attributeTwoView;

        View attributesGroup;

        View bundleGroup;
        TextView bundleCountView;
        TextView checkedOutView;

        AssetViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            nameView = itemView.findViewById(R.id.name_view);
            serialView = itemView.findViewById(R.id.serial_view);
            barcodeView = itemView.findViewById(R.id.barcode_view);
            typeView = itemView.findViewById(R.id.type_view);

            checkoutGroup = itemView.findViewById(R.id.checkin_status_group);
            checkedInView = itemView.findViewById(R.id.checked_in_icon);
            checkoutStatusView = itemView.findViewById(R.id.checkin_status_view);
            bundleView = itemView.findViewById(R.id.bundle_view);

            actionView = itemView.findViewById(R.id.check_action_btn);
            actionLabel = itemView.findViewById(R.id.action_label);

            attributeOneView = itemView.findViewById(R.id.custom_attribute_one_view);
            attributeTwoView = itemView.findViewById(R.id.custom_attribute_two_view);

            attributesGroup = itemView.findViewById(R.id.attributes_group);

            bundleGroup = itemView.findViewById(R.id.bundle_group);
            // The count text views are looked up under ids ending in _container.
            bundleCountView = itemView.findViewById(R.id.bundle_size_container);
            checkedOutView = itemView.findViewById(R.id.checked_out_container);

        }

    }

}
