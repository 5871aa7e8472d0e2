package requests;

import android.content.Context;
import android.content.Intent;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.AssetForm;
import com.talrinor.app.assetmanagement.ScheduledServicesList;
import com.talrinor.app.resources.AssetManagementRes;

import api.CapiHandler;
import api.CapiResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles the answer to "assets/getbyattribute", the lookup of one asset by a scanned barcode or
 * NFC tag id. A found asset opens its scheduled services with the scan flag the perform form
 * sends on, or, when the lookup was made by an asset form, loads that form for the asset. An
 * unknown barcode opens the create form with the barcode filled in; an unknown tag shows a
 * message.
 */
public class RequestBuilder extends CapiHandler {

    private CommonActivity activity;
    private String barcode;
    private String scannedId;

    public RequestBuilder(Context context) {
        super(context);
    }

    public void setActivity(CommonActivity activity) {
        this.activity = activity;
    }

    /** The scanned barcode the asset was looked up by. */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /** The asset id read from an NFC tag the asset was looked up by. */
    public void setScannedId(String scannedId) {
        this.scannedId = scannedId;
    }

    @Override
    public void onDefaultSuccess(CapiResponse response) throws JSONException {
        JSONArray data = response.optJSONArray("data");
        if (data == null || data.length() == 0) {
            if (barcode != null) {
                new AssetManagementRes().openBarcodedAssetCreateForm(activity, barcode);
            } else {
                activity.showMessage(R.string.asset_management_asset_not_found);
            }
            return;
        }

        String assetId = data.getJSONObject(0).getString("id");
        if (activity instanceof AssetForm) {
            AssetForm form = (AssetForm) activity;
            form.assetId = assetId;
            form.loadForm();
            return;
        }

        Intent intent = new Intent(activity, ScheduledServicesList.class);
        intent.putExtra("asset_id", assetId);
        intent.putExtra(barcode != null ? "barcode_scanned" : "nfc_scanned", 1);
        activity.startActivity(intent);
    }
}
