package com.talrinor.app;

import android.os.Bundle;
import android.widget.EditText;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;

/**
 * Change-password screen of the settings menu: the same user/changepassword call as
 * ResetPasswordActivity (old_password, password); the answer's _token replaces the API token, then
 * the screen closes.
 */
public class SettingPasswordActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        findViewById(R.id.submit).setOnClickListener(v -> submitPassword());
    }

    private void submitPassword() {
        EditText oldPassword = (EditText) findViewById(R.id.input_password_old);
        EditText newPassword = (EditText) findViewById(R.id.input_password1);
        EditText confirmPassword = (EditText) findViewById(R.id.input_password2);
        if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
            showMessage(R.string.password_mismatch);
            newPassword.setText("");
            confirmPassword.setText("");
            return;
        }
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("old_password", oldPassword.getText().toString());
        request.addStringPart("password", newPassword.getText().toString());
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                try {
                    if (response.getAttributes().has("_token")) {
                        getSession().setApiToken(response.getAttributes().getString("_token"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showSuccess(R.string.password_changed);
                finish();
            }
        });
        request.sendTo("user/changepassword");
    }
}
