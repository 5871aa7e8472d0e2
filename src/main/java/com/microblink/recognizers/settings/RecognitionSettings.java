package com.microblink.recognizers.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable settings for recognition. Fields are written and read back in one fixed order.
 */
public class RecognitionSettings implements Parcelable {
    /** final result recognition mode */
    public static final int RECOGNITION_MODE = 0;
    /**
     * recognition mode for testing recognition
     */
    public static final int RECOGNITION_TEST_MODE = 1;
    /**
     * recognition mode for testing detection only
     */
    public static final int DETECTION_TEST_MODE = 2;

    /**
     * Enum representing whether frame quality estimation should be used.<br>
     * May be used as parameter in {@link RecognitionSettings#setFrameQualityEstimationMode(FrameQualityEstimationMode)}
     */
    public static enum FrameQualityEstimationMode {
        /**
         * Let the library decide if quality estimation should be used.
         */
        AUTOMATIC,
        /**
         * Force frame quality estimation to be always on.
         */
        ALWAYS_ON,
        /**
         * Force frame quality estimation to be always off.
         */
        ALWAYS_OFF;
    };

    /** array of recognizer settings */
    private RecognizerSettings[] recognizerSettingsArray = null;
    /** recognition mode - check recognition mode ID's above */
    private int recognitionMode = RECOGNITION_MODE;
    /** whether multiple scan results are allowed on a single image */
    private boolean allowMultipleScanResultsOnSingleImage = true;
    /** how many ms before recognition times out */
    private int numMsBeforeTimeout = 10000;
    /** whether frame quality estimation should be always on or off */
    private FrameQualityEstimationMode frameQualityEstimationMode = FrameQualityEstimationMode.AUTOMATIC;

    public RecognizerSettings[] getRecognizerSettingsArray() {
        return recognizerSettingsArray;
    }

    /**
     * @param recognizerSettingsArray the recognizerSettingsArray to set
     */
    public void setRecognizerSettingsArray(RecognizerSettings[] recognizerSettingsArray) {
        this.recognizerSettingsArray = recognizerSettingsArray;
    }

    /**
     * @return the recognitionMode
     */
    public int getRecognitionMode() {
        return recognitionMode;
    }

    /**
     * @param recognitionMode the recognitionMode to set
     */
    public void setRecognitionMode(int recognitionMode) {
        this.recognitionMode = recognitionMode;
    }

    public void setAllowMultipleScanResultsOnSingleImage(boolean allowMultipleScanResultsOnSingleImage) {
        this.allowMultipleScanResultsOnSingleImage = allowMultipleScanResultsOnSingleImage;
    }

    public void setNumMsBeforeTimeout(int numMsBeforeTimeout) {
        this.numMsBeforeTimeout = numMsBeforeTimeout;
    }

    /**
     * @param frameQualityEstimationMode the frame quality estimation mode to set
     */
    public void setFrameQualityEstimationMode(FrameQualityEstimationMode frameQualityEstimationMode) {
        this.frameQualityEstimationMode = frameQualityEstimationMode;
    }

    /**
     * @return the allowMultipleScanResultsOnSingleImage
     */
    public boolean shouldAllowMultipleScanResultsOnSingleImage() {
        return allowMultipleScanResultsOnSingleImage;
    }

    /**
     * The timeout is in milliseconds. The default of 10000 is 10 seconds.
     */
    public int getNumMsBeforeTimeout() {
        return numMsBeforeTimeout;
    }

    public FrameQualityEstimationMode getFrameQualityEstimationMode() {
        return frameQualityEstimationMode;
    }

    public RecognitionSettings() {}

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly. Adding
        // or moving a field means changing both.
        out.writeInt(recognitionMode);
        // The boolean is stored as one byte: 1 for true, 0 for false.
        out.writeByte((byte) (allowMultipleScanResultsOnSingleImage ? 1 : 0));
        out.writeInt(numMsBeforeTimeout);
        // The mode is stored by ordinal, so reordering the enum constants changes what existing
        // parcels decode to. A null mode throws NullPointerException here.
        out.writeInt(frameQualityEstimationMode.ordinal());
        out.writeParcelableArray(recognizerSettingsArray, 0);
    }

    private RecognitionSettings(Parcel in) {
        recognitionMode = in.readInt();
        allowMultipleScanResultsOnSingleImage = in.readByte() == 1;
        numMsBeforeTimeout = in.readInt();
        // The stored ordinal must be a valid index into values(), or this throws
        // ArrayIndexOutOfBoundsException.
        frameQualityEstimationMode = FrameQualityEstimationMode.values()[in.readInt()];
        // This class's loader is used to instantiate the parcelled element types.
        final Parcelable[] elems = in.readParcelableArray(getClass().getClassLoader());
        // An empty array that was written comes back as null, the same as a null array.
        if(elems != null && elems.length > 0) {
            recognizerSettingsArray = new RecognizerSettings[elems.length];
            for(int ncnt = 0; ncnt < elems.length; ncnt++) {
                // Every parcelled element must be a RecognizerSettings, or the cast throws
                // ClassCastException.
                recognizerSettingsArray[ncnt] = (RecognizerSettings) elems[ncnt];
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;

        if(obj instanceof RecognitionSettings) {
            RecognitionSettings instance = (RecognitionSettings) obj;

            if(this.recognizerSettingsArray == instance.recognizerSettingsArray) { // we compare only if they store same arrays
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(recognizerSettingsArray);
    }

    /**
     * Android requires this for Parcelable. It rebuilds instances through the private Parcel
     * constructor.
     */
    public static final Creator<RecognitionSettings> CREATOR = new Creator<RecognitionSettings>() {
        public RecognitionSettings createFromParcel(Parcel in) {
            return new RecognitionSettings(in);
        }

        public RecognitionSettings[] newArray(int size) {
            return new RecognitionSettings[size];
        }
    };
}
