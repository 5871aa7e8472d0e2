package dialogs;

import android.app.AlertDialog;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetAndBundlesListActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetDetailsActivity;
import com.talrinor.app.assetmanagement.models.AssetModel;

/**
 * Asks before checking out an asset that belongs to a bundle; Continue opens the asset's
 * check-in/out form on the asset hub screen that showed the dialog. In bundle mode the title
 * names the bundle, otherwise the asset.
 */
public class CheckoutDialog {
    public CommonActivity activity;
    public boolean bundleMode;
    public AssetModel asset;

    public void show() {
        String title = bundleMode && asset.getBundle() != null ? asset.getBundle().getName() : asset.getName();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(R.string.check_asset_out_assigned_to_both)
                .setPositiveButton(R.string.continue_text, (dialog, which) -> openForm())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void openForm() {
        if (activity instanceof AssetHubAssetAndBundlesListActivity) {
            ((AssetHubAssetAndBundlesListActivity) activity).showAssetForm(asset);
        } else if (activity instanceof AssetHubAssetDetailsActivity) {
            ((AssetHubAssetDetailsActivity) activity).showAssetForm(asset);
        }
    }
}
