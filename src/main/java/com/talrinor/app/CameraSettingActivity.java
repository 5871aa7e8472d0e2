package com.talrinor.app;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.talrinor.app.resources.UserSettingsRes;

/**
 * Camera setting of the settings menu: one switch for the default-prefs flag USE_IN_APP_CAMERA,
 * which FrmPicture reads to pick the in-app camera over the system one.
 */
public class CameraSettingActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        Switch inAppCamera = (Switch) findViewById(R.id.camera_setting_switch);
        inAppCamera.setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(UserSettingsRes.USE_IN_APP_CAMERA, false));
        inAppCamera.setOnCheckedChangeListener((button, checked) ->
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(UserSettingsRes.USE_IN_APP_CAMERA, checked).apply());
        findViewById(R.id.camera_setting_back_btn).setOnClickListener(v -> finish());
    }
}
