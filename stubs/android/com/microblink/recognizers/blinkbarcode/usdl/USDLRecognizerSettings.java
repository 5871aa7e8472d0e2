// Stand-in for the barcode SDK's USDL (driver licence) recognizer settings, written for this
// project. Only the options the app sets.
package com.microblink.recognizers.blinkbarcode.usdl;

import android.os.Parcel;

import com.microblink.recognizers.settings.RecognizerSettings;

public class USDLRecognizerSettings extends RecognizerSettings {

    private static final int UNCERTAIN_SCANNING = 1;
    private static final int NULL_QUIET_ZONE_ALLOWED = 1 << 1;
    private static final int SCAN_1D_BARCODES = 1 << 2;
    private static final int ENABLED = 1 << 3;

    public USDLRecognizerSettings() {
    }

    private USDLRecognizerSettings(Parcel in) {
        super(in);
    }

    public void setUncertainScanning(boolean on) {
        setFlag(UNCERTAIN_SCANNING, on);
    }

    public void setNullQuietZoneAllowed(boolean on) {
        setFlag(NULL_QUIET_ZONE_ALLOWED, on);
    }

    public void setScan1DBarcodes(boolean on) {
        setFlag(SCAN_1D_BARCODES, on);
    }

    public void setEnabled(boolean on) {
        setFlag(ENABLED, on);
    }

    public static final Creator<USDLRecognizerSettings> CREATOR = new Creator<USDLRecognizerSettings>() {
        @Override
        public USDLRecognizerSettings createFromParcel(Parcel in) {
            return new USDLRecognizerSettings(in);
        }

        @Override
        public USDLRecognizerSettings[] newArray(int size) {
            return new USDLRecognizerSettings[size];
        }
    };
}
