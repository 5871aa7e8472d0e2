package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import com.talrinor.app.id.IdFormat;

import org.json.JSONObject;

import com.talrinor.app.barcode.BarcodeScanner;

/**
 * Reads a visitor's personal ID (extra "scan_id"): the ID barcode is scanned, its fields are
 * parsed with IdFormat and the contact profile opens with them ("json_fields", "is_scan") to be
 * matched against the server's contacts.
 */
public class ContactNfcActivity extends CommonActivity {

    private static final int SCAN_ID_REQUEST = 417;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("scan_id", false)) {
            if (savedInstanceState == null) {
                new BarcodeScanner(this).startScan(SCAN_ID_REQUEST);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String code = BarcodeScanner.parseResult(data, this);
        if (requestCode == SCAN_ID_REQUEST && code != null) {
            JSONObject fields = IdFormat.discover(code);
            if (fields != null) {
                Intent intent = new Intent(this, ContactProfileActivity.class);
                intent.putExtra("json_fields", fields.toString());
                intent.putExtra("is_scan", true);
                startActivity(intent);
            } else {
                showError(R.string.unknown_barcode);
            }
        }
        finish();
    }
}
