// Stand-in for the barcode SDK's 1D bar decoder recognizer settings, written for this project.
// Only the options the app sets.
package com.microblink.recognizers.blinkbarcode.bardecoder;

import android.os.Parcel;

import com.microblink.recognizers.settings.RecognizerSettings;

public class BarDecoderRecognizerSettings extends RecognizerSettings {

    private static final int SCAN_CODE39 = 1;
    private static final int SCAN_CODE128 = 1 << 1;
    private static final int INVERSE_SCANNING = 1 << 2;
    private static final int TRY_HARDER = 1 << 3;

    public BarDecoderRecognizerSettings() {
    }

    private BarDecoderRecognizerSettings(Parcel in) {
        super(in);
    }

    public void setScanCode39(boolean on) {
        setFlag(SCAN_CODE39, on);
    }

    public void setScanCode128(boolean on) {
        setFlag(SCAN_CODE128, on);
    }

    public void setInverseScanning(boolean on) {
        setFlag(INVERSE_SCANNING, on);
    }

    public void setTryHarder(boolean on) {
        setFlag(TRY_HARDER, on);
    }

    public static final Creator<BarDecoderRecognizerSettings> CREATOR = new Creator<BarDecoderRecognizerSettings>() {
        @Override
        public BarDecoderRecognizerSettings createFromParcel(Parcel in) {
            return new BarDecoderRecognizerSettings(in);
        }

        @Override
        public BarDecoderRecognizerSettings[] newArray(int size) {
            return new BarDecoderRecognizerSettings[size];
        }
    };
}
