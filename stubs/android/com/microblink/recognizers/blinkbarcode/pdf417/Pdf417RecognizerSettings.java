// Stand-in for the barcode SDK's PDF417 recognizer settings, written for this project. Only the
// options the app sets.
package com.microblink.recognizers.blinkbarcode.pdf417;

import android.os.Parcel;

import com.microblink.recognizers.settings.RecognizerSettings;

public class Pdf417RecognizerSettings extends RecognizerSettings {

    private static final int INVERSE_SCANNING = 1;
    private static final int NULL_QUIET_ZONE_ALLOWED = 1 << 1;

    public Pdf417RecognizerSettings() {
    }

    private Pdf417RecognizerSettings(Parcel in) {
        super(in);
    }

    public void setInverseScanning(boolean on) {
        setFlag(INVERSE_SCANNING, on);
    }

    public void setNullQuietZoneAllowed(boolean on) {
        setFlag(NULL_QUIET_ZONE_ALLOWED, on);
    }

    public static final Creator<Pdf417RecognizerSettings> CREATOR = new Creator<Pdf417RecognizerSettings>() {
        @Override
        public Pdf417RecognizerSettings createFromParcel(Parcel in) {
            return new Pdf417RecognizerSettings(in);
        }

        @Override
        public Pdf417RecognizerSettings[] newArray(int size) {
            return new Pdf417RecognizerSettings[size];
        }
    };
}
