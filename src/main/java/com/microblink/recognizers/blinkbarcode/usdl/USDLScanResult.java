package com.microblink.recognizers.blinkbarcode.usdl;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.IResultHolder;
import com.microblink.results.barcode.BarcodeDetailedData;

/**
 * Result of scanning USDL barcode.
 * It uses PDF417 barcode scanning to get USDL data (pdf417 result from USDL result) and then interprets
 * retrieved string data as a string representation of USDL barcode. Retrieved fields match names from USDL standard.
 * 
 * You can get all retrieved fields by calling {@link USDLScanResult#getField(String)} method and supplying
 * it field name that matches english human-readable field name in USDL standard documentation.
 */
public class USDLScanResult extends BaseRecognitionResult {
    /** Signifies document number */
    public static final String kCustomerIdNumber = "Customer ID Number";
    /** Signifies document type */
    public static final String kDocumentType = "Document Type";
    /** Signifies first name */
    public static final String kCustomerFirstName = "Customer First Name";
    /** Signifies family name */
    public static final String kCustomerFamilyName = "Customer Family Name";
    /** Signifies full name */
    public static final String kCustomerFullName = "Customer Name";
    /** Signifies alias family name */
    public static final String kAKAFamilyName = "Alias / AKA Family Name";
    /** Signifies alias given name */
    public static final String kAKAGivenName = "Alias / AKA Given Name";
    /** Signifies middle name */
    public static final String kCustomerMiddleName = "Customer Middle Name";
    /** Signifies name prefix */
    public static final String kNamePrefix = "Name Prefix";
    /** Signifies name suffix */
    public static final String kNameSuffix = "Name Suffix";
    /** Signifies address */
    public static final String kFullAddress = "Full Address";
    /** Signifies address street */
    public static final String kAddressStreet = "Address - Street 1";
    /** Additional field for second street address line */
    public static final String kAddressStreet2 = "Address - Street 2";
    /** Signifies address postal code */
    public static final String kAddressPostalCode = "Address - Postal Code";
    /** Signifies address city */
    public static final String kAddressCity = "Address - City";
    /** Signifies address jurisdiction code */
    public static final String kAddressJurisdictionCode = "Address - Jurisdiction Code";
    /** Signifies resident address */
    public static final String kResidenceFullAddress = "Driver Residence Full Address";
    /** Signifies resident address street */
    public static final String kResidenceStreetAddress = "Driver Residence Street Address";
    /** Additional field for resident address second street address line */
    public static final String kResidenceStreetAddress2 = "Driver Residence Street Address 2";
    /** Signifies resident address postal code */
    public static final String kResidencePostalCode = "Driver Residence Postal Code";
    /** Signifies resident address city */
    public static final String kResidenceCity = "Driver Residence City";
    /** Signifies resident address jurisdiction code */
    public static final String kResidenceJurisdictionCode = "Driver Residence Jurisdiction Code";
    /** Signifies date of birth */
    public static final String kDateOfBirth = "Date of Birth";
    /** Signifies document expiration date */
    public static final String kDocumentExpirationDate = "Document Expiration Date";
    /** Signifies document issue date */
    public static final String kDocumentIssueDate = "Document Issue Date";
    /** Signifies weight range */
    public static final String kWeightRange = "Weight Range";
    /** Signifies eye color */
    public static final String kEyeColor = "Eye Color";
    /** Signifies hair color */
    public static final String kHairColor = "Hair color";
    /** Signifies height in inches */
    public static final String kHeightIn = "Height in";
    /** Signifies height in centimeters */
    public static final String kHeightCm = "Height cm";
    /** Signifies sex */
    public static final String kSex = "Sex";
    /** Signifies race / ethnicity */
    public static final String kRaceEthnicity = "Race / ethnicity";
    /** Signifies place of birth */
    public static final String kPlaceOfBirth = "Place of birth";
    /** Signifies issuing jurisdiction */
    public static final String kIssuingJurisdiction = "Issuing jurisdiction";
    /** Signifies jurisdiction version number */
    public static final String kJurisdictionVersionNumber = "Jurisdiction Version Number";
    /** Signifies unique customer identifier */
    public static final String kUniqueCustomerId = "Unique Customer Identifier";
    /** Signifies social security number */
    public static final String kSocialSecurityNumber = "Social Security Number";
    /** Signifies alias social security number */
    public static final String kAKASocialSecurityNumber = "Alias / AKA Social Security Number";
    /** Signifies alias date of birth */
    public static final String kAKADateOfBirth = "Alias / AKA Date of Birth";
    /** Signifies number of duplicates */
    public static final String kNumberOfDuplicates = "Number of Duplicates";
    /** Signifies medical indicator / codes */
    public static final String kMedicalIndicator = "Medical Indicator/Codes";
    /** Signifies a non-resident */
    public static final String kNonResident = "Non-Resident Indicator";
    /** Signifies a under 18 until */
    public static final String kUnder18 = "Under 18 Until";
    /** Signifies a under 19 until */
    public static final String kUnder19 = "Under 19 Until";
    /** Signifies a under 21 until */
    public static final String kUnder21 = "Under 21 Until";
    /** Signifies veteran status */
    public static final String kVeteran = "Veteran Indicator";
    /** Signifies donor status */
    public static final String kOrganDonor = "Organ Donor Indicator";
    /** Signifies expiration date of hazmat endorsment */
    public static final String kHAZMATExpirationDate = "HAZMAT Endorsement Expiration Date";
    /** Signifies weight in pounds */
    public static final String kWeightPounds = "Weight (pounds)";
    /** Signifies weight in kilograms */
    public static final String kWeightKilograms = "Weight (kilograms)";
    /** Signifies height */
    public static final String kHeight = "Height";
    /** Signifies standard vehicle classification */
    public static final String kStandardVehicleClassification = "Standard vehicle classification";
    /** Signifies standard endorsement code */
    public static final String kStandardEndorsementCode = "Standard endorsement code";
    /** Signifies standard restriction code */
    public static final String kStandardRestrictionCode = "Standard restriction code";
    /** Signifies jurisdiction-specific vehicle classification description */
    public static final String kJurisdictionVehicleClassificationDescription = "Jurisdiction-specific vehicle classification description";
    /** Signifies jurisdiction-specific vehicle class */
    public static final String kJurisdictionVehicleClass = "Jurisdiction-specific vehicle class";
    /** Signifies jurisdiction-specific endorsement code description */
    public static final String kJurisdictionEndorsmentCodeDescription = "Jurisdiction-specific endorsment code description";
    /** Signifies jurisdiction-specific endorsement code */
    public static final String kJurisdictionEndorsementCodes = "Jurisdiction-specific endorsement codes";
    /** Signifies jurisdiction-specific restriction code description */
    public static final String kJurisdictionRestrictionCodeDescription = "Jurisdiction-spacific restriction code description";
    /** Signifies jurisdiction-specific restriction code */
    public static final String kJurisdictionRestrictionCodes = "Jurisdiction-specific restriction codes";
    /** Signifies federal commercial vehicle code */
    public static final String kFederalCommercialVehicleCodes = "Federal Commercial Vehicle Codes";
    /** Signifies alias */
    public static final String kAKAFullName = "Alias / AKA Name";
    /** Signifies alias suffix name*/
    public static final String kAKASuffixName = "Alias / AKA Suffix Name";
    /** Signifies alias prefix name */
    public static final String kAKAPrefixName = "Alias / AKA Prefix Name";
    /** Signifies alias middle name */
    public static final String kAKAMiddleName = "Alias / AKA Middle Name";
    /** Signifies permit identifier */
    public static final String kPermitIdentifier = "Permit Identifier";
    /** Signifies permit expiration date */
    public static final String kPermitExpirationDate = "Driver Permit Expiration Date";
    /** Signifies permit issue date */
    public static final String kPermitIssueDate = "Driver Permit Issue Date";
    /** Signifies document discriminator */
    public static final String kDocumentDiscriminator = "Document Discriminator";
    /** Signifies country */
    public static final String kCountryIdentification = "Country Identification";
    /** Signifies last revision date */
    public static final String kCardRevisionDate = "Card Revision Date";
    /** Signifies inventory control number */
    public static final String kInventoryControlNumber = "Inventory control number";
    /** Signifies issue time */
    public static final String kIssueTimestamp = "Issue Timestamp";
    /** Signifies document expiration month */
    public static final String kDocumentExpirationMonth = "Document Expiration Month";
    /** Signifies issuer id number */
    public static final String kIssuerIdentificationNumber = "Issuer Identification Number";
    /** Signifies jurisdiction-specific name truncation */
    public static final String kFamilyNameTruncation = "Family name truncation";
    /** Signifies jurisdiction-specific name truncation */
    public static final String kFirstNameTruncation = "First name truncation";
    /** Signifies jurisdiction-specific name truncation */
    public static final String kMiddleNameTruncation = "Middle name truncation";
    /** Signifies jurisdiction name */
    public static final String kIssuingJurisdictionName = "Issuing jurisdiction name";
    /** Signifies limited document duration */
    public static final String kLimitedDurationDocument = "Limited Duration Document Indicator";
    /** Signifies field for audit information */
    public static final String kAuditInformation = "Audit information";
    /** Signifies data discriminator */
    public static final String kDataDiscriminator = "Data discriminator";
    /** Signifies compliance type */
    public static final String kComplianceType = "Compliance Type";
    /** Signifies security version */
    public static final String kSecurityVersion = "Security Version";
    /** Signifies standard version */
    public static final String kStandardVersionNumber = "Standard Version Number";
    /** Signifies non-expiring document */
    public static final String kDocumentNonexpiring = "Document Nonexpiring";

    /**
     * Android looks up unmarshalling through a public static field named exactly CREATOR, so this
     * field must keep its name and modifiers.
     */
    public static final Parcelable.Creator<USDLScanResult> CREATOR = new Parcelable.Creator<USDLScanResult>() {
        @Override
        public USDLScanResult createFromParcel(Parcel source) {
            // Goes through the Parcel constructor, which restores only what the base class wrote
            // in writeToParcel.
            return new USDLScanResult(source);
        }

        @Override
        public USDLScanResult[] newArray(int size) {
            return new USDLScanResult[size];
        }
    };

    /**
     * The title is the same for every USDL result, whatever fields were read.
     */
    @Override
    public String getTitle() {
        return "US Driver's Licence Scan Result";
    }

    /**
     * All three arguments pass straight to the base class, which holds the result state; this
     * class only reads it through the result holder.
     */
    public USDLScanResult(long nativeContext, boolean empty, boolean uncertain) {
        super(nativeContext, empty, uncertain);

    }
    
   /**
     * Returns string for the specific field defined by USDL standard. Supply field names with exact
     * @param fieldName name of the field.
     * 
     * @return String value of the field or null if the field was not read or it doesn't exists in USDL standard.
     */
    public String getField(final String fieldName) {
        // The lookup is by exact string, including case and spelling, so pass the constants above
        // rather than retyping their text. For example, kHairColor is "Hair color" with a
        // lower-case c, and "Hair Color" is a different key.
        final IResultHolder resultHolder = getResultHolder();
        return resultHolder.getString(fieldName);
    }

    /**
     * Returns the parsed raw data of the scanned USDL. The result is returned in {@link BarcodeDetailedData} data
     * structure.
     * @return the structured USDL data from the Scanned USDL.
     */
    public BarcodeDetailedData getRawData() {
        final IResultHolder resultHolder = getResultHolder();
        // Uses the key "Rawpdf417", which is separate from the "pdf417" string in getStringData.
        // The cast throws ClassCastException if anything other than a BarcodeDetailedData is
        // stored under this key; a null value passes through the cast unchanged.
        return (BarcodeDetailedData) resultHolder.getParcelable("Rawpdf417");
    }

    /**
     * Returns the pdf417 result of this USDLBarcode as String.
     *
     * @return string data from the scanned USDL
     */
    public String getStringData() {
        final IResultHolder resultHolder = getResultHolder();
        // This is the barcode text before it is split into fields, so it can contain fields that
        // have no constant in this class.
        return resultHolder.getString("pdf417");
    }

    @Override
    public String toString() {
        // Builds one "key: value" line per field, each ending in a newline. A holder with no
        // printable entries gives an empty string.
        final StringBuilder sb = new StringBuilder();
        final IResultHolder resultHolder = getResultHolder();
        // Line order follows the holder's keySet iteration order, not the order of the constants
        // above.
        for(String key : resultHolder.keySet() ) {
            // "pdf417" would repeat the whole barcode text that the other entries already break
            // into fields. "PaymentDataType" is left out as well, so the output lists only the
            // interpreted fields.
            if("pdf417".equals(key) || "PaymentDataType".equals(key)) {
                continue;
            }
            String value = resultHolder.getString(key);
            // Keys whose value comes back null as a string are left out, so the output never
            // contains a "key: null" line.
            if(value == null) {
                continue;
            }
            sb.append(key).append(": ").append(value).append("\n");
        }
        return sb.toString();
    }

    /**
    * Returns true if any of the fields of returned PDF417 was handled in an uncertain way.
    * @return true if any of the fields of returned PDF417 was handled in an uncertain way, false otherwise.
    */
    public boolean isUncertain() {
        // If the holder has no "uncertain" entry, the result is reported as certain (false).
        final IResultHolder resultHolder = getResultHolder();
        return resultHolder.getBoolean("uncertain", false);
    }

    /**
     * Only delegates, because all state lives in the base class. Any field added here must be
     * written after the super call and read back in the Parcel constructor in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Used only by CREATOR. It must read in the same order that writeToParcel writes.
     */
    protected USDLScanResult(Parcel in) {
        super(in);
    }
}
