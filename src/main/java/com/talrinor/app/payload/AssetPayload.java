/*
 * Replaces the locally stored assets with the list in an incoming payload, then records the
 * payload's metadata as session settings: the total count, an optional creation form and an
 * optional multi-choice separator. run clears every asset, hands the "data" string to AssetStore
 * for asynchronous storage, and only then saves the metadata. Any exception is printed and ends
 * the sequence at that step.
 */
package com.talrinor.app.payload;

import android.content.Context;

import com.talrinor.app.assetmanagement.AssetStore;
import com.talrinor.app.assetmanagement.models.AssetModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetPayload extends BasePayload{
    public final static String ASSETS_TAG = "assets";
    public final static String ASSETS_PAYLOAD = "Asset";
    public final static String ASSETS_TOTAL_COUNT = "assets_total_count";
    public static final String ASSETS_CREATE_FORM = "assets_create_form";
    public static final String ASSETS_MULTI_CHOICE_SEPARATOR = "assetMultiChoiceSeparator";

    public static final String ASSETS_SERVICES = "AssetServices";
    public static final String ASSETS_TOTAL_DOWNLOADED = "assets_total_downloaded";

    @Override
    public Class getModelClass() {
        return AssetModel.class;
    }

    /**
     * Requires a "total_count" key, because getString throws when it is absent; the optional
     * create form and separator below are then not saved either. The create form arrives as a
     * string and is parsed into a JSONObject before it is stored.
     */
    private void saveMetaDataInSettings() throws JSONException {
        final String totalCount = getPayload().getString("total_count");
        getAsyncSession().putSetting(ASSETS_TOTAL_COUNT, totalCount);

        if(getPayload().has("create_form"))
        {
            JSONObject object = new JSONObject(getPayload().getString("create_form"));
            getAsyncSession().putJsonObject(ASSETS_CREATE_FORM, object);
        }

        if (getPayload().has("multiChoiceSeparator")) {
            getAsyncSession().putSetting(ASSETS_MULTI_CHOICE_SEPARATOR, getPayload().getString("multiChoiceSeparator"));
        }
    }

    @Override
    public void run() {
        try {
            // Deleting first means the stored set reflects only this payload. If reading "data"
            // then fails, the assets stay deleted and no metadata is written.
            AssetStore.deleteAll(getActiveRecordBase(), (Context) getContext());
            AssetStore.storeJsonAsync(getPayload().getString("data"), getActiveRecordBase(), (Context) getContext(), getAsyncSession());
            saveMetaDataInSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
