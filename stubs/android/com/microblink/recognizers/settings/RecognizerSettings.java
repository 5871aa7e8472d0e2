// Stand-in for the barcode SDK's RecognizerSettings base, written for this project. Each
// recognizer keeps its on/off options as bits of one int, which is all that is parcelled.
package com.microblink.recognizers.settings;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class RecognizerSettings implements Parcelable {

    private int flags;

    protected RecognizerSettings() {
    }

    protected RecognizerSettings(Parcel in) {
        flags = in.readInt();
    }

    protected void setFlag(int bit, boolean on) {
        if (on) {
            flags |= bit;
        } else {
            flags &= ~bit;
        }
    }

    @Override
    public void writeToParcel(Parcel out, int parcelFlags) {
        out.writeInt(flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
