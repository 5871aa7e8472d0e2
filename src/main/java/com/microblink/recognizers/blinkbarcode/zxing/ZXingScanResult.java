package com.microblink.recognizers.blinkbarcode.zxing;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.IResultHolder;
import com.microblink.recognizers.blinkbarcode.BarcodeType;
import com.microblink.results.barcode.BarcodeDetailedData;

public class ZXingScanResult extends BaseRecognitionResult {

    public static final Parcelable.Creator<ZXingScanResult> CREATOR = new Parcelable.Creator<ZXingScanResult>() {
        @Override
        public ZXingScanResult createFromParcel(Parcel in) {
            return new ZXingScanResult(in);
        }

        @Override
        public ZXingScanResult[] newArray(int size) {
            return new ZXingScanResult[size];
        }
    };

    /**
     * The title names the barcode format when the holder reports one. For example, "QR code" gives
     * "QR code (ZXing) scan result"; with no type the title is "ZXing scan result".
     */
    @Override
    public String getTitle() {
        String paymentDataType = getPaymentDataType();
        if(paymentDataType != null) {
            return paymentDataType + " (ZXing) scan result";
        } else {
            return "ZXing scan result";
        }
    }

    public ZXingScanResult(long nativeContext, boolean empty, boolean uncertain) {
        super(nativeContext, empty, uncertain);
    }
    
    /**
     * Both getTitle and getBarcodeType depend on this key, so renaming it changes both.
     */
    private String getPaymentDataType() {
        final IResultHolder resultHolder = getResultHolder();
        return resultHolder.getString("PaymentDataType");
    }

    /**
     * Returns the {@link BarcodeType} of this BlinkBarcode barcode.
     *
     * @return BarcodeType type of this barcode.
     */
    public BarcodeType getBarcodeType() {
        // The match is on exact, case-sensitive strings. An unknown or absent type gives null, so
        // callers must handle null.
        String paymentDataType = getPaymentDataType();

        if("Code 128".equals(paymentDataType)) {
            return BarcodeType.CODE128;
        } else
        if("Code 39".equals(paymentDataType)) {
            return BarcodeType.CODE39;
        } else
        if("Aztec".equals(paymentDataType)) {
            return BarcodeType.AZTEC;
        } else
        if("Data Matrix".equals(paymentDataType)) {
            return BarcodeType.DATA_MATRIX;
        } else
        if("EAN 13".equals(paymentDataType)) {
            return BarcodeType.EAN13;
        } else
        if("EAN 8".equals(paymentDataType)) {
            return BarcodeType.EAN8;
        } else
        if("ITF".equals(paymentDataType)) {
            return BarcodeType.ITF;
        } else
        if("QR code".equals(paymentDataType)) {
            return BarcodeType.QR;
        } else
        if("UPC A".equals(paymentDataType)) {
            return BarcodeType.UPCA;
        } else
        if("UPC E".equals(paymentDataType)) {
            return BarcodeType.UPCE;
        } else {
            return null;
        }
    }

     /**
      * Returns the parsed extended raw data of the scanned barcode.
      * The result is returned in {@link BarcodeDetailedData} data
      * structure.
      *
      * @return structured data of the Scanned Barcode (optionally with extended barcode information)
      */
     public BarcodeDetailedData getExtendedRawData() {
         // The extended variants use their own keys ("RawBarcodeExtendedData" and
         // "BarcodeExtendedData"), separate from the plain raw and string data below. Reading one
         // kind never falls back to the other.
         final IResultHolder resultHolder = getResultHolder();
         return (BarcodeDetailedData) resultHolder.getParcelable("RawBarcodeExtendedData");
     }

     /**
      * Returns the extended string content of scanned barcode.
      *
      * @return  the content of scanned barcode as String.
      */
     public String getExtendedStringData() {
         final IResultHolder resultHolder = getResultHolder();
         return resultHolder.getString("BarcodeExtendedData");
     }

    /**
     * Returns the parsed raw data of the scanned Barcode.
     * The result is returned in {@link BarcodeDetailedData} data
     * structure.
     *
     * @return structured data of the Scanned Barcode
     */
    public BarcodeDetailedData getRawData() {
        final IResultHolder resultHolder = getResultHolder();
        return (BarcodeDetailedData) resultHolder.getParcelable("RawBarcodeData");
    }
    
    /**
     * Returns the string content of scanned barcode.
     *
     * @return  the content of scanned barcode as String.
     */
    public String getStringData() {
        final IResultHolder resultHolder = getResultHolder();
        return resultHolder.getString("BarcodeData");
    }

    @Override
    public String toString() {
        // Returns only the barcode content, with no key labels, unlike the USDL result's field
        // listing.
        return getStringData();
    }

    protected ZXingScanResult(Parcel in) {
        super(in);
    }
}
