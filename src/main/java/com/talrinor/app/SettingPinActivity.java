/*
 * Checks that the two PIN fields match and are not empty before any network call, then posts the
 * PIN as a single string part to user/changepin. Here finish is called only from the success
 * handler.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.widget.EditText;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

/**
 * Change-PIN screen of the settings menu: the new PIN is typed twice and sent to user/changepin
 * (field pin); on success it says so and closes.
 */
public class SettingPinActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pin);
        findViewById(R.id.submit).setOnClickListener(v -> submitPin());
    }

    private void submitPin() {
        EditText pin = (EditText) findViewById(R.id.pin);
        EditText pinRetype = (EditText) findViewById(R.id.pin_retype);
        String newPin = pin.getText().toString();
        // An empty first field is rejected even when the retype is also empty, since two empty
        // strings would otherwise count as a match. On any mismatch both fields are cleared, so
        // the user types the PIN again from scratch.
        if (newPin.isEmpty() || !newPin.equals(pinRetype.getText().toString())) {
            showMessage(R.string.pin_no_match);
            pin.setText("");
            pinRetype.setText("");
            return;
        }
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("pin", newPin);
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                showSuccess(R.string.pin_success);
                finish();
            }
        });
        request.sendTo("user/changepin");
    }
}
