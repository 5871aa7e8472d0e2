package com.talrinor.app.resources;

import android.text.TextUtils;

import com.talrinor.app.R;
import com.talrinor.app.WriteTagActivity;
import com.talrinor.app.models.ResourceIntent;

public class WriteTagRes extends ResourceIntent {

    public static String ASSET_TRACKING_TAG_PREFIX = "urn://gt/at";

    @Override
    public int getIcon() {
        return R.drawable.ic_circlenfc_blue_48dp;
    }

    @Override
    public int getLabel() {
        return R.string.lbl_checkpoint;
    }

    @Override
    public Class getResourceClass() {
        return getClass();
    }

    @Override
    public String getTag() {
        return "WriteTag";
    }

    @Override
    public ActionType getActionType() {
        return ActionType.ACTIVITY_TOP;
    }

    @Override
    public String getContentDescription() {
        return "";
    }

    @Override
    public Class<WriteTagActivity> getActivityClass() {
        return WriteTagActivity.class;
    }

    private void setTagValue(String name){

        // Every setter funnels through here, so the value always lands under the "name" extra.
        putExtra("name", name);
        

    }

    public void setAsAssetTrackingTag(String assetTag){
        setTagValue(ASSET_TRACKING_TAG_PREFIX + "?" + assetTag);
    }

    public void setAsAssetTag(String assetTag){
        setTagValue("urn://gt/am?" + assetTag);
    }

    public void setAsKeyChainTag(String keyChainTag){
        setTagValue("urn://gt/kl?" + keyChainTag);
    }

    public void setAsPanicButton(){
        setTagValue("urn://gt/pb?");
    }

    public void setAsCheckPointTag(int checkPointId){
        setTagValue("urn://gt/cp?" + checkPointId);
    }

    public void setAsContactTag(String contactId){
        setTagValue("urn://gt/ct?" + contactId);
    }

    /**
     * The value is stored unchanged, with no prefix added.
     */
    public void setCustomTag(String value){
        setTagValue(value);
    }

    public static Boolean isAssetTrackingTag(String qrCode){
        // Null and empty input both return false before startsWith is called.
        return !TextUtils.isEmpty(qrCode) && qrCode.startsWith(ASSET_TRACKING_TAG_PREFIX);
    }

    public static String getAssetTrackingId(String qrCode){
        return isAssetTrackingTag(qrCode)
            ? qrCode.replace(ASSET_TRACKING_TAG_PREFIX + "?", "")
            : "";
    }
}
