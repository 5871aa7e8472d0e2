/*
 * Moves the device to a new installation when the payload carries "data". The new installation
 * code is written to shared settings and to preferences. The new URL is written to shared settings
 * and set as the app's base URL.
 */
package com.talrinor.app.payload;

import android.content.Context;

import com.talrinor.app.settings.LocalSetting;

import app.support.AppUtils;

import org.json.JSONObject;

public class MobileDeviceMigrationPayload extends BasePayload {

    public static final String CHECKPOINT_TOUR_PAYLOAD = "MobileDeviceMigration";

    @Override
    public Class getModelClass() {
        return MobileDeviceMigrationPayload.class;
    }

    @Override
    public void run() {
        try {
            if (getPayload().has("data")) {

                JSONObject data = getPayload().getJSONObject("data");
                // Both keys are read before any write, so a payload missing either one throws here
                // and leaves every stored value unchanged. A payload without "data" is ignored.
                String baseUrl = data.getString("new_url");
                String installationCode= data.getString("new_code");

                LocalSetting.setSharedSettings((Context) getContext(), "installation_code", installationCode);
                LocalSetting.setSharedSettings((Context) getContext(), "installation_url", baseUrl);

                getContext().getPreferences().putString("device_installation_code", installationCode);
                AppUtils.setBaseUrl((Context) getContext(), baseUrl);

            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }
}
