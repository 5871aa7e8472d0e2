/*
 * Opens the Microblink Pdf417ScanActivity as soon as it is created. The scanner is set up for
 * PDF417, USDL, Code39/Code128 through BarDecoder, and several ZXing formats. An
 * ActivityResultTask registered under request code 9999 handles the result by recording a scan
 * event with the result text and showing a success message. onResume passes control to the base
 * class's handleResume.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import com.microblink.activity.Pdf417ScanActivity;
import com.microblink.recognizers.blinkbarcode.bardecoder.BarDecoderRecognizerSettings;
import com.microblink.recognizers.blinkbarcode.pdf417.Pdf417RecognizerSettings;
import com.microblink.recognizers.blinkbarcode.usdl.USDLRecognizerSettings;
import com.microblink.recognizers.blinkbarcode.zxing.ZXingRecognizerSettings;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;

import app.support.AppUtils;

public class CheckpointBarcodeScannerActivity extends CommonActivity {

    public void startBarcodeScan() {
        // This captures the outer activity so the anonymous task can call showMessage on it.
        CheckpointBarcodeScannerActivity activity = CheckpointBarcodeScannerActivity.this;

        final ActivityResultTask task = new ActivityResultTask() {
            @Override
            public void run() {
                Object result = getResult();
                // A null result is recorded and shown as "ok", so the event and message still fire
                // when no scan data comes back.
                if (result == null) {
                    result = "ok";
                }

                AppUtils.recordScanEvent(CheckpointBarcodeScannerActivity.this, result.toString(), "BarcodeScan");

                ((CommonActivity) activity).showMessage(getString(R.string.text_scan_success) + "!" + result.toString());
            }
        };

        // This code must match the one passed to startActivityForResult below, or the task is
        // never matched to the scanner's result.
        addActivityResultTask(task, 9999);

        Intent intent = new Intent(this, Pdf417ScanActivity.class);

        // create Pdf417 recognizer settings with inverse scanning disabled and null quiet zone allowed
        Pdf417RecognizerSettings pdf417Settings = new Pdf417RecognizerSettings();
        pdf417Settings.setInverseScanning(false);
        pdf417Settings.setNullQuietZoneAllowed(true);

        // create USDL recognizer settings without uncertain scanning, allowing null quiet zone and 1D barcodes
        USDLRecognizerSettings usdlSettings = new USDLRecognizerSettings();
        usdlSettings.setUncertainScanning(false);
        usdlSettings.setNullQuietZoneAllowed(true);
        usdlSettings.setScan1DBarcodes(true);
        usdlSettings.setEnabled(true);

        // create barDecoder recognizer settings
        BarDecoderRecognizerSettings barDecoderRecognizerSettings = new BarDecoderRecognizerSettings();
        // BarDecoder reads only Code39 and Code128 here, with the slower tryHarder mode off.
        barDecoderRecognizerSettings.setScanCode39(true);
        barDecoderRecognizerSettings.setScanCode128(true);
        barDecoderRecognizerSettings.setInverseScanning(false);
        barDecoderRecognizerSettings.setTryHarder(false);

        // create ZXing recognizer settings object
        ZXingRecognizerSettings zXingRecognizerSettings = new ZXingRecognizerSettings();
        zXingRecognizerSettings.setInverseScanning(false);
        zXingRecognizerSettings.setScanQRCode(true);
        zXingRecognizerSettings.setScanEAN8Code(true);
        zXingRecognizerSettings.setScanEAN13Code(true);
        zXingRecognizerSettings.setScanCode39(true);
        zXingRecognizerSettings.setScanCode128(true);
        zXingRecognizerSettings.setScanUPCACode(true);
        zXingRecognizerSettings.setScanITFCode(true);
        zXingRecognizerSettings.setScanUPCECode(true);

        // add recognizer settings array to recognition settings
        RecognitionSettings recognitionSettings = new RecognitionSettings();
        recognitionSettings.setRecognizerSettingsArray(new RecognizerSettings[]
                {
                        pdf417Settings, usdlSettings, barDecoderRecognizerSettings, zXingRecognizerSettings
                });

        // allow only one scan result per image
        recognitionSettings.setAllowMultipleScanResultsOnSingleImage(false);

        // set beep sound when result is taken
        intent.putExtra("EXTRAS_BEEP_RESOURCE", R.raw.beep);

        // put recognition settings to intent
        intent.putExtra("EXTRAS_RECOGNITION_SETTINGS", recognitionSettings);

        // put license key to intent
        intent.putExtra("EXTRAS_LICENSE_KEY", AppUtils.getAppLabel(getActivity()));
        // With the post-scan dialog off, the scanner returns its result right after a read.
        intent.putExtra("EXTRAS_SHOW_DIALOG_AFTER_SCAN", false);

        // The focus rectangle is shown, and the scanner is told to use the legacy camera API.
        intent.putExtra("EXTRAS_SHOW_FOCUS_RECTANGLE", true);
        intent.putExtra("EXTRAS_USE_LEGACY_CAMERA_API", true);
        // set custom layout for splash screen
        intent.putExtra("EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE", R.layout.scan_custom_splash);

        // start Pdf417 scan activity
        startActivityForResult(intent, 9999);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation of this activity starts a new scan at once; the activity has no content of
        // its own.
        startBarcodeScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        handleResume();
    }
}
