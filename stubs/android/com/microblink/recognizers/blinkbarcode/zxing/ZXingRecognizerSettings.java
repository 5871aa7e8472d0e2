// Stand-in for the barcode SDK's ZXing-based recognizer settings, written for this project. Only
// the options the app sets.
package com.microblink.recognizers.blinkbarcode.zxing;

import android.os.Parcel;

import com.microblink.recognizers.settings.RecognizerSettings;

public class ZXingRecognizerSettings extends RecognizerSettings {

    private static final int INVERSE_SCANNING = 1;
    private static final int SCAN_QR = 1 << 1;
    private static final int SCAN_EAN8 = 1 << 2;
    private static final int SCAN_EAN13 = 1 << 3;
    private static final int SCAN_CODE39 = 1 << 4;
    private static final int SCAN_CODE128 = 1 << 5;
    private static final int SCAN_AZTEC = 1 << 6;
    private static final int SCAN_UPCA = 1 << 7;
    private static final int SCAN_ITF = 1 << 8;
    private static final int SCAN_UPCE = 1 << 9;

    public ZXingRecognizerSettings() {
    }

    private ZXingRecognizerSettings(Parcel in) {
        super(in);
    }

    public void setInverseScanning(boolean on) {
        setFlag(INVERSE_SCANNING, on);
    }

    public void setScanQRCode(boolean on) {
        setFlag(SCAN_QR, on);
    }

    public void setScanEAN8Code(boolean on) {
        setFlag(SCAN_EAN8, on);
    }

    public void setScanEAN13Code(boolean on) {
        setFlag(SCAN_EAN13, on);
    }

    public void setScanCode39(boolean on) {
        setFlag(SCAN_CODE39, on);
    }

    public void setScanCode128(boolean on) {
        setFlag(SCAN_CODE128, on);
    }

    public void setScanAztecCode(boolean on) {
        setFlag(SCAN_AZTEC, on);
    }

    public void setScanUPCACode(boolean on) {
        setFlag(SCAN_UPCA, on);
    }

    public void setScanITFCode(boolean on) {
        setFlag(SCAN_ITF, on);
    }

    public void setScanUPCECode(boolean on) {
        setFlag(SCAN_UPCE, on);
    }

    public static final Creator<ZXingRecognizerSettings> CREATOR = new Creator<ZXingRecognizerSettings>() {
        @Override
        public ZXingRecognizerSettings createFromParcel(Parcel in) {
            return new ZXingRecognizerSettings(in);
        }

        @Override
        public ZXingRecognizerSettings[] newArray(int size) {
            return new ZXingRecognizerSettings[size];
        }
    };
}
