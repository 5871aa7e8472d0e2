// Stand-in for the barcode SDK's camera scan screen, written for this project. There is no
// camera: the code is typed into a text field and OK returns it. The launch extras are accepted
// and ignored.
package com.microblink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pdf417ScanActivity extends Activity {

    public static final String EXTRAS_RECOGNITION_SETTINGS = "EXTRAS_RECOGNITION_SETTINGS";
    public static final String EXTRAS_LICENSE_KEY = "EXTRAS_LICENSE_KEY";
    public static final String EXTRAS_BEEP_RESOURCE = "EXTRAS_BEEP_RESOURCE";
    public static final String EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE = "EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE";
    public static final String EXTRAS_SHOW_DIALOG_AFTER_SCAN = "EXTRAS_SHOW_DIALOG_AFTER_SCAN";
    public static final String EXTRAS_SHOW_FOCUS_RECTANGLE = "EXTRAS_SHOW_FOCUS_RECTANGLE";
    public static final String EXTRAS_USE_LEGACY_CAMERA_API = "EXTRAS_USE_LEGACY_CAMERA_API";

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        codeInput = new EditText(this);
        codeInput.setSingleLine(true);
        layout.addView(codeInput, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> returnCode());
        layout.addView(ok, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    /**
     * Returns the trimmed text under both "result" and "code", the keys the app's scan-result
     * readers look for (the same pair BarcodeManualInputActivity returns). Back gives
     * RESULT_CANCELED with no data.
     */
    private void returnCode() {
        String code = codeInput.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("result", code);
        data.putExtra("code", code);
        setResult(RESULT_OK, data);
        finish();
    }
}
