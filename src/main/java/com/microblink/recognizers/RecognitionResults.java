/*
 * Holds an array of recognition results together with the type of what was scanned, and carries
 * both across Android Parcels. writeToParcel writes the type and then the array, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.microblink.recognizers;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.view.recognition.RecognitionType;

public class RecognitionResults implements Parcelable {

    /**
     * Recognition results that describe recognized entity.
     */
    private BaseRecognitionResult[] recognitionResults;
    /**
     * Describes what has been scanned.
     */
    private RecognitionType recognitionType;

    public RecognitionResults(final BaseRecognitionResult[] recognitionResults, final RecognitionType recognitionType) {
        this.recognitionResults = recognitionResults;
        this.recognitionType = recognitionType;
    }

    /**
     * Get recognition results for recognized entity.
     *
     * @return recognition results, or null if none were set
     */
    public BaseRecognitionResult[] getRecognitionResults() {
        return recognitionResults;
    }

    public RecognitionType getRecognitionType() {
        return recognitionType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is stored as its ordinal, so reading it back relies on RecognitionType having
        // the same constant order on both sides.
        dest.writeInt(recognitionType.ordinal());
        dest.writeParcelableArray(recognitionResults, 0);
    }

    protected RecognitionResults(Parcel in) {
        recognitionType = RecognitionType.values()[in.readInt()];
        // The class loader of this class is used to instantiate each parcelled element.
        Parcelable results[]= in.readParcelableArray(getClass().getClassLoader());
        // A null array read back leaves recognitionResults null, which is the null case
        // getRecognitionResults documents.
        if (results != null) {
            recognitionResults = new BaseRecognitionResult[results.length];
            for(int i = 0; i < results.length; ++i) {
                // Elements come back typed as Parcelable, so each is cast to
                // BaseRecognitionResult.
                recognitionResults[i] = (BaseRecognitionResult)results[i];
            }
        }
    }

    public static final Creator<RecognitionResults> CREATOR = new Creator<RecognitionResults>() {
        public RecognitionResults createFromParcel(Parcel in) {
            return new RecognitionResults(in);
        }

        // Returns an array of the requested size whose slots are all null.
        public RecognitionResults[] newArray(int size) {
            return new RecognitionResults[size];
        }
    };
}
