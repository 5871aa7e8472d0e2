package com.talrinor.app.barcode;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.microblink.activity.Pdf417ScanActivity;

/**
 * Starts a barcode scan for a request code and reads the scanned text back from the result
 * Intent. The built-in scanner screen is used while it is turned on in the barcode settings,
 * otherwise the manual entry screen; both return the code under "result" and "code".
 */
public class BarcodeScanner {

    private final Context context;
    private final Fragment fragment;

    public BarcodeScanner(Context context) {
        this(context, null);
    }

    /** A fragment-hosted form launches through the fragment, so the result comes back to it. */
    public BarcodeScanner(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public void startScan(int requestCode) {
        Class<?> screen = BarcodeSettingsActivity.isScannerEnabled(context)
                ? Pdf417ScanActivity.class : BarcodeManualInputActivity.class;
        Intent intent = new Intent(context, screen);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /** The scanned text, or null when the scan was cancelled (no result Intent). */
    public static String parseResult(Intent data, Context context) {
        if (data == null) {
            return null;
        }
        String result = data.getStringExtra("result");
        return result != null ? result : data.getStringExtra("code");
    }
}
