/*
 * Runs the "vehicle_lookup.json" form and can fill its "code" field from a barcode scan. Starting
 * with a "scan" extra launches the scanner with request code 100, and onActivityResult writes the
 * parsed value into the form and then calls onFormLoaded again. Each server response shows its
 * "message" attribute as a toast.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import api.CapiResponse;
import com.talrinor.form.CapiFrmActivity;
import com.talrinor.app.barcode.BarcodeScanner;

import org.json.JSONException;

public class VehicleSearchActivity extends CapiFrmActivity {

    // region - Private Methods


    @Override
    public String getSchemaFile() {
        return "vehicle_lookup.json";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A null result (scan cancelled) ends here.
        String result = BarcodeScanner.parseResult(data, this);

        if (result == null) return;

        // Only request code 100 fills the form. Any other code leaves the result unused.
        switch (requestCode) {
            case 100:
                showMessage(result);
                formObject.setFieldValue("code", result);
                onFormLoaded();
                break;
        }

    }

    @Override
    public void onResponse(CapiResponse response) {
        try {
            showToast(response.getAttributes().getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // endregion


    // region Lifecycle Methods


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The saved-state check keeps a recreated screen, for example after rotation, from
        // starting a second scan.
        if (savedInstanceState == null && intent != null && intent.hasExtra("scan")) {
            new BarcodeScanner(this).startScan(100);
        }
    }


    // endregion

}
