/*
 * Holds a recognizer result as a Bundle plus two flags, validity and emptiness, and carries them
 * across a Parcel. The constructor reads exactly what writeToParcel writes, in the same order:
 * first the bundle, then a two-element boolean array holding valid and then empty. Because of
 * this, those two methods must always change together. Each typed getter delegates straight to the
 * bundle.
 */
package com.microblink.secured;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.IResultHolder;

import java.util.Set;

public final class BundleResultHolder implements IResultHolder {
    private Bundle resultBundle;
    private boolean isValid = false;
    private boolean isEmpty = true;

    public BundleResultHolder(Parcel in) {
        resultBundle = in.readBundle(BundleResultHolder.class.getClassLoader());
        // The loader is set on the bundle so that Parcelable values stored inside it can be
        // unmarshalled when a getter reads them.
        resultBundle.setClassLoader(BundleResultHolder.class.getClassLoader());

        // The length must be 2 to match the array that writeToParcel writes, with index 0 for
        // valid and index 1 for empty.
        boolean[] inMem = new boolean[2];
        in.readBooleanArray(inMem);
        isValid = inMem[0];
        isEmpty = inMem[1];
    }

    @Override
    public final boolean getBoolean(String key, boolean defaultValue) {
        return resultBundle.getBoolean(key, defaultValue);
    }

    @Override
    public final int getInt(String key, int defaultValue) {
        return resultBundle.getInt(key, defaultValue);
    }

    @Override
    public final Object getObject(String key) {
        return resultBundle.get(key);
    }

    @Override
    public final Parcelable getParcelable(String key) {
        return resultBundle.getParcelable(key);
    }

    @Override
    public final String getString(String key) {
        return resultBundle.getString(key);
    }

    @Override
    public final boolean isEmpty() {
        return isEmpty;
    }

    @Override
    public final boolean isValid() {
        return isValid;
    }

    @Override
    public final Set<String> keySet() {
        return resultBundle.keySet();
    }

    @Override
    public final void writeToParcel(Parcel out) {
        out.writeBundle(resultBundle);
        boolean[] inMem = new boolean[2];
        inMem[0] = isValid;
        inMem[1] = isEmpty;
        out.writeBooleanArray(inMem);
    }
}
