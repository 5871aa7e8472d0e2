/*
 * Builds a one-asset menu from two parallel lists, one of labels and one of actions, and shows
 * them in an alert titled with the asset's name. Set activity and asset before calling show(). The
 * chosen row's index selects the matching action.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Intent;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetAndBundlesListActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetDetailsActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubAssetStateSelectionActivity;
import com.talrinor.app.assetmanagement.models.AssetModel;
import com.talrinor.app.resources.AssetHubRes;

import java.util.ArrayList;

/**
 * Actions for one asset row of the asset hub: view its details (list screen only), report its
 * state, and write its NFC tag (with the write-NFC permission only).
 */
public class AssetActionDialog {
    public CommonActivity activity;
    public AssetModel asset;

    public void show() {
        // Each branch adds one label and one action together, so index which in the click listener
        // always points at its own action. For example, on the details screen without the details
        // entry, row 0 is Report and row 1 is the NFC write.
        ArrayList<CharSequence> labels = new ArrayList<>();
        ArrayList<Runnable> actions = new ArrayList<>();

        if (activity instanceof AssetHubAssetAndBundlesListActivity) {
            labels.add(activity.getString(R.string.item_details));
            actions.add(() -> ((AssetHubAssetAndBundlesListActivity) activity).onViewDetailsActionClick(asset));
        }

        labels.add(activity.getString(R.string.report));
        actions.add(this::openStateSelection);

        if (activity.getSession().hasPermission(AssetHubRes.PERMISSION_WRITE_NFC_ASSET)) {
            labels.add(activity.getString(R.string.nfc_write_asset_tag_prompt));
            actions.add(this::writeNfcTag);
        }

        new AlertDialog.Builder(activity)
                .setTitle(asset.getName())
                .setItems(labels.toArray(new CharSequence[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    private void openStateSelection() {
        Intent intent = new Intent(activity, AssetHubAssetStateSelectionActivity.class);
        // The state selection screen takes the asset id as text, so the numeric id is converted
        // with String.valueOf.
        intent.putExtras(AssetHubAssetStateSelectionActivity.createArguments(String.valueOf(asset.getId())));
        activity.startActivity(intent);
    }

    private void writeNfcTag() {
        // Only the list and details screens handle the NFC write. From any other CommonActivity
        // this action does nothing.
        if (activity instanceof AssetHubAssetAndBundlesListActivity) {
            ((AssetHubAssetAndBundlesListActivity) activity).onAssetWriteNfcActionClick(asset);
        } else if (activity instanceof AssetHubAssetDetailsActivity) {
            ((AssetHubAssetDetailsActivity) activity).onAssetWriteNfcActionClick(asset);
        }
    }
}
