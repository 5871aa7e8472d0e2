/*
 * Lets the user type a barcode by hand and hands it back to the calling activity as a result, as
 * if it had been scanned.
 */
package com.talrinor.app.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

public class BarcodeManualInputActivity extends CommonActivity {

    /**
     * The trimmed text goes back under both the result and code extras on the launching intent
     * with RESULT_OK; an empty field still returns an empty string with RESULT_OK.
     */
    private void submitResult() {
        EditText barcodeInput = (EditText) findViewById(R.id.barcodeValue);

        String barcode = barcodeInput.getText().toString().trim();

        Intent intent = getIntent();
        intent.putExtra("result", barcode);
        intent.putExtra("code", barcode);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    private void onSubmitClicked(View cell) {
        submitResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manual_barcode_entry);

        TextView appBarTitle = (TextView) findViewById(R.id.title);
        TextView info = (TextView) findViewById(R.id.info);
        TextView hint = (TextView) findViewById(R.id.hint);

        appBarTitle.setText(getString(R.string.barcode_action));
        hint.setText(getString(R.string.barcode_action));

        info.setText(getString(R.string.enter_barcode_swipe_to_scan_description));

        Button scanBtn = (Button) findViewById(R.id.submit);
        // onSubmitClicked ignores its view and only calls submitResult.
        scanBtn.setOnClickListener(this::onSubmitClicked);
    }
}
