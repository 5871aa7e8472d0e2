/*
 * Models one asset record read from a JSON API and derives display data from it. The JSONObject
 * constructor sends the text through Gson with AssetModelDeserializer, which fills a blank
 * instance key by key, then copies every field onto the object being built. Related records
 * (account, location, type, checkout item, bundle) arrive either as a URL string, kept in the
 * matching Id field, or as an embedded object, kept in the model field. Bundles and child assets
 * go back through the same deserializer, so nesting can recurse. Once loaded, the helpers gather
 * files from the asset, its type and its bundle, pick and order custom attributes for a search,
 * and build coloured text for one attribute.
 */
package com.talrinor.app.assetmanagement.models;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import web.UrlUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.R;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Fields mirror the JSON keys read by the deserializer; there are no setters, so after
 * construction only the nested deserializer, which can reach these private fields, writes them.
 */
@Instrumented
public class AssetModel {
    /**
     * Set to -1 when the JSON has no id or a null id; stays 0 only on an instance made with the
     * no-argument constructor and never deserialized.
     */
    private long id;
    private String barcode;
    private String name;
    private String status;
    /**
     * Compared with "CHECKED_IN" in getCheckedOutCountAssets; any other value, null included,
     * counts as checked out.
     */
    private String checkoutStatus;
    private String assetState;
    private boolean checkinNotRequired;
    private String checkoutReturnDateTime;
    private String description;
    private String serialNumber;
    private String nfcTag;
    private String timeZone;
    /**
     * accountId and account come from the same JSON key: a URL string goes to accountId, an
     * embedded object to account. The deserializer sets at most one of the pair, and the same
     * pairing holds for accountLocation, type, checkoutTransactionItem and bundle.
     */
    private String accountId;
    private AssetAccountModel account;
    private String beginDateTime;
    private String endDateTime;
    private String instructions;
    private String avatar;

    private String accountLocationId;
    private AssetAccountLocationModel accountLocation;

    private String typeId;
    private AssetTypeModel type;

    private String checkoutTransactionItemId;
    private AssetCheckoutTransactionItemModel checkoutTransactionItem;

    private String bundleId;
    /**
     * Parent bundle, deserialized with the full AssetModel rules, so its own type and files are
     * there for getAllRelatedFiles.
     */
    private AssetModel bundle;

    /**
     * Child assets of a bundle; getCheckedOutCountAssets walks this list.
     */
    private ArrayList<AssetModel> assets;

    private ArrayList<AssetFileModel> files;

    /**
     * Null when the JSON has no customAttributesDisplay key, in which case getCustomAttributes
     * returns an empty list.
     */
    private ArrayList<AssetCustomAttributeModel> customAttributesDisplay;


    public AssetAccountModel getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public AssetAccountLocationModel getAccountLocation() {
        return accountLocation;
    }

    public String getAccountLocationId() {
        return accountLocationId;
    }

    /**
     * Builds a new list on each call in a fixed order: the asset's own files, its type's files,
     * the bundle's files, then the bundle type's files. Null sources are skipped and duplicates
     * are kept, so a file listed on both asset and type appears twice. Adding to the result leaves
     * the model's lists unchanged, though the file objects are shared.
     */
    public ArrayList<AssetFileModel> getAllRelatedFiles() {

        ArrayList<AssetFileModel> allfiles = new ArrayList<>();
        if (this.files != null) {
            allfiles.addAll(files);
        }
        if (this.type != null) {
            if (this.type.getFiles() != null) {
                allfiles.addAll(this.type.getFiles());
            }
        }
        if (this.bundle != null) {
            if (this.bundle.getFiles() != null) {
                allfiles.addAll(this.bundle.getFiles());
            }
        }
        if (this.bundle != null) {
            if (this.bundle.getType() != null) {
                if (this.bundle.getType().getFiles() != null) {
                    allfiles.addAll(this.bundle.getType().getFiles());
                }
            }
        }
        return allfiles;
    }

    public String getAssetState() {
        return assetState;
    }

    public ArrayList<AssetModel> getAssets() {
        return assets;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public AssetModel getBundle() {
        return bundle;
    }

    public String getBundleId() {
        return bundleId;
    }

    /**
     * Counts child assets whose checkoutStatus is not exactly "CHECKED_IN" (case-sensitive), so a
     * null status counts too. Returns 0 unless the type reports a bundle and the child list is
     * non-empty; type is read without a null check, so callers need it set. Example: children with
     * CHECKED_IN, CHECKED_OUT and null give 2.
     */
    public int getCheckedOutCountAssets() {
        int count = 0;
        if (this.type.isBundle()) {
            if (this.assets != null) {
                if (!assets.isEmpty()) {
                    for (AssetModel a : assets) {
                        if (!TextUtils.equals(a.checkoutStatus, "CHECKED_IN")) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    public String getCheckoutReturnDateTime() {
        return checkoutReturnDateTime;
    }

    public String getCheckoutStatus() {
        return checkoutStatus;
    }

    public AssetCheckoutTransactionItemModel getCheckoutTransactionItem() {
        return checkoutTransactionItem;
    }

    public String getCheckoutTransactionItemId() {
        return checkoutTransactionItemId;
    }

    /**
     * Returns up to count attributes, with count clamped to 0..size of the display list. With no
     * query it takes the first count in list order. With a query it first takes matches (label
     * contains the query ignoring case, or value contains it for types other than image,
     * high-quality image and signature), then fills the remaining slots with other attributes in
     * list order. Example: size 5, count 3, matches at positions 1 and 4 give [a1, a4, a0].
     */
    public ArrayList<AssetCustomAttributeModel> getCustomAttributes(int count, String searchQuery) {
        ArrayList<AssetCustomAttributeModel> customattributes = new ArrayList<>();
        if (this.customAttributesDisplay == null) {
            return customattributes;
        }

        if (count > this.customAttributesDisplay.size()) {
            count = this.customAttributesDisplay.size();
        } else if (count < 0) {
            count = 0;
        }

        if (!TextUtils.isEmpty(searchQuery)) {
            ArrayList<AssetCustomAttributeModel> searchfilteredcustomattrs = new ArrayList<>();
            for (AssetCustomAttributeModel ca : this.customAttributesDisplay) {
                if (!TextUtils.isEmpty(ca.getLabel()) && ca.getLabel().toLowerCase(Locale.ROOT).contains(searchQuery.toLowerCase(Locale.ROOT))) {
                    searchfilteredcustomattrs.add(ca);
                } else if (!TextUtils.isEmpty(ca.getValue()) && ca.getValue().toLowerCase(Locale.ROOT).contains(searchQuery.toLowerCase(Locale.ROOT)) && ca.getType() != AssetCustomAttributeModel.AssetCustomAttributeType.SIGNATURE && ca.getType() != AssetCustomAttributeModel.AssetCustomAttributeType.HQ_IMAGE && ca.getType() != AssetCustomAttributeModel.AssetCustomAttributeType.IMAGE && ca.getType() != AssetCustomAttributeModel.AssetCustomAttributeType.SIGNATURE) {
                    searchfilteredcustomattrs.add(ca);
                }
            }

            // Copies at most count matches; the inner check stops at the end of the match list
            // when fewer matched.
            for (int i = 0; i <= count - 1; i++) {
                if (i <= searchfilteredcustomattrs.size() - 1) {
                    customattributes.add(searchfilteredcustomattrs.get(i));
                }
            }

            // add the rest to show
            for (AssetCustomAttributeModel ca : this.customAttributesDisplay) {
                // Stops once count entries are present; contains skips an entry already taken as a
                // match.
                if (count > customattributes.size() && !customattributes.contains(ca)) {
                    customattributes.add(ca);
                }
            }

        } else {
            // Indexes stay within bounds because count was clamped to the list size above.
            for (int i = 0; i <= count - 1; i++) {
                customattributes.add(this.customAttributesDisplay.get(i));
            }
        }

        return customattributes;
    }

    public ArrayList<AssetCustomAttributeModel> getCustomAttributesDisplay() {
        return customAttributesDisplay;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Builds "label : value" text for one attribute and colours the first case-insensitive match
     * of searchQuery in primaryColor; returns null when ca is null. Date-time values are
     * reformatted, checkbox values become the yes or no string, and image, high-quality image and
     * signature attributes show the view-instructions string in place of their value. Example:
     * label Color, value Red, query re gives "Color : Red" with the span over positions 8 to 10,
     * since the earlier r at 4 is followed by a space.
     */
    public SpannableString getDisplayCustomAttribute(AssetCustomAttributeModel ca, String searchQuery, Context context) {
        SpannableString mySpannable = null;
        if (ca != null) {
            String displayedcustomattr = ca.getLabel() + " : " + ca.getValue();
            switch (ca.getType()) {
                case DATE_TIME:
                    // Expects text with a numeric zone offset such as +0000 (pattern Z); the
                    // output uses the device's default locale and time zone. If parsing fails, the
                    // stack trace is printed and the raw value is shown unchanged.
                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

                    DateFormat output = new SimpleDateFormat("d MMM yyyy hh:mm aa");
                    String inputAsString = ca.getValue();
                    try {
                        Date date = input.parse(inputAsString);
                        inputAsString = output.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    displayedcustomattr = ca.getLabel() + " : " + inputAsString;
                    mySpannable = new SpannableString(displayedcustomattr);

                    break;
                case CHECKBOX:
                    String finaldispcheck = ca.getValue();

                    // Any value other than a case-insensitive "true", null included, shows the no
                    // string.
                    if (ca.getValue() != null && TextUtils.equals(ca.getValue().toLowerCase(Locale.ROOT), "true")) {
                        finaldispcheck = ca.getLabel() + " : " + context.getString(R.string.common_btn_action_yes);
                    } else {
                        finaldispcheck = ca.getLabel() + " : " + context.getString(R.string.common_btn_action_no);
                    }

                    mySpannable = new SpannableString(finaldispcheck);
                    displayedcustomattr = finaldispcheck;
                    break;
                case IMAGE:
                case HQ_IMAGE:
                case SIGNATURE:
                    String finaldisp = ca.getLabel() + " : " + context.getString(R.string.asset_management_instruction_heading_view_instructions);
                    mySpannable = new SpannableString(finaldisp);
                    // Finds the view-instructions text inside the combined string so only that
                    // part is coloured; the range check keeps setSpan from receiving -1 when it is
                    // not found.
                    int startnewindex = finaldisp.toLowerCase(Locale.ROOT).indexOf(context.getString(R.string.asset_management_instruction_heading_view_instructions).toLowerCase(Locale.ROOT));
                    int endnewindex = startnewindex + context.getString(R.string.asset_management_instruction_heading_view_instructions).length();
                    if (startnewindex > -1 && endnewindex > -1 && endnewindex > startnewindex) {
                        mySpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primaryColor)), startnewindex, endnewindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Reassigned so the search highlight below measures positions in the text
                    // actually shown, not in the raw value.
                    displayedcustomattr = finaldisp;
                    break;
                default:
                    mySpannable = new SpannableString(displayedcustomattr);
            }

            // Runs after the type-specific text is built, so it can overlap the view-instructions
            // span; only the first occurrence is coloured, and the span length is the query's
            // length.
            if (searchQuery != null && !searchQuery.isEmpty() && !TextUtils.isEmpty(searchQuery) && !TextUtils.isEmpty(displayedcustomattr)) {
                int startindex = displayedcustomattr.toLowerCase(Locale.ROOT).indexOf(searchQuery.toLowerCase(Locale.ROOT));
                int endindex = startindex + searchQuery.length();

                if (startindex > -1 && endindex > -1 && endindex > startindex) {
                    mySpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.primaryColor)), startindex, endindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return mySpannable;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public ArrayList<AssetFileModel> getFiles() {
        return files;
    }

    public long getId() {
        return id;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getName() {
        return name;
    }

    public String getNfcTag() {
        return nfcTag;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public AssetTypeModel getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * Builds the full related-file list on each call, so files from the type and the bundle count
     * as well.
     */
    public boolean hasInstructions() {
        //checking if assets has attached files or instructions
        return !getAllRelatedFiles().isEmpty() || !TextUtils.isEmpty(this.instructions);
    }

    /**
     * Returns false when type is unknown, which includes a type given only as a URL, where typeId
     * is set and type stays null.
     */
    public boolean isABundle() {
        if (this.type != null) {
            return this.type.isBundle();
        } else {
            return false;
        }
    }

    public boolean isCheckinNotRequired() {
        return this.checkinNotRequired;
    }

    /**
     * Parses into a temporary instance through the deserializer and copies each field across,
     * because a constructor cannot hand back the object Gson creates. The JSONObject becomes text
     * through the New Relic instrumentation helper. Fields absent from the JSON stay null or
     * false, and id becomes -1.
     */
    public AssetModel(JSONObject jsonStr) {

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(AssetModel.class, new AssetModelDeserializer())
                .create();
        AssetModel newassetmodel = gson.fromJson((!(jsonStr instanceof JSONObject) ? jsonStr.toString() : JSONObjectInstrumentation.toString((JSONObject) jsonStr)), AssetModel.class);

        this.id = newassetmodel.id;
        this.barcode = newassetmodel.barcode;
        this.name = newassetmodel.name;
        this.status = newassetmodel.status;
        this.checkoutStatus = newassetmodel.checkoutStatus;
        this.assetState = newassetmodel.assetState;
        this.checkinNotRequired = newassetmodel.checkinNotRequired;
        this.checkoutReturnDateTime = newassetmodel.checkoutReturnDateTime;
        this.description = newassetmodel.description;
        this.serialNumber = newassetmodel.serialNumber;
        this.nfcTag = newassetmodel.nfcTag;
        this.timeZone = newassetmodel.timeZone;
        this.accountId = newassetmodel.accountId;
        this.account = newassetmodel.account;
        this.beginDateTime = newassetmodel.beginDateTime;
        this.endDateTime = newassetmodel.endDateTime;
        this.instructions = newassetmodel.instructions;
        this.avatar = newassetmodel.avatar;

        this.accountLocationId = newassetmodel.accountLocationId;
        this.accountLocation = newassetmodel.accountLocation;

        this.typeId = newassetmodel.typeId;
        this.type = newassetmodel.type;

        this.checkoutTransactionItemId = newassetmodel.checkoutTransactionItemId;
        this.checkoutTransactionItem = newassetmodel.checkoutTransactionItem;

        this.bundleId = newassetmodel.bundleId;
        this.bundle = newassetmodel.bundle;

        this.assets = newassetmodel.assets;
        this.files = newassetmodel.files;
        this.customAttributesDisplay = newassetmodel.customAttributesDisplay;

    }

    /**
     * Starting point for the deserializer; all fields keep Java defaults (null, 0, false) until
     * set.
     */
    public AssetModel() {
    }

    /**
     * Reads each known key by hand, not through reflective field mapping, so related records can
     * be either URL references or embedded objects.
     */
    @Instrumented
    public static class AssetModelDeserializer implements JsonDeserializer<AssetModel> {

        /**
         * Handles the reference blocks, then the arrays, then the scalar fields. Every key is
         * optional, and a missing or JSON-null key leaves the field at its default, except id,
         * which becomes -1. The input must be a JSON object, since getAsJsonObject throws
         * otherwise.
         */
        @Override
        public AssetModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            AssetModel newasset = new AssetModel();

            JsonObject o = json.getAsJsonObject();

            // A string element's text, else its serialized JSON, is tested with UrlUtils.isUrl. A
            // match is kept as accountId; anything else is parsed into AssetAccountModel. The
            // location, type, checkout item and bundle blocks below follow the same rule.
            if (o.has("account")) {
                JsonElement acct = o.get("account");
                if (acct != null && !acct.isJsonNull()) {
                    // getAsString drops the quotes that toString would keep on a string primitive,
                    // so the URL test sees the bare text.
                    String acctjsonstr = acct.isJsonPrimitive() ? acct.getAsString() : acct.toString();
                    if (!TextUtils.isEmpty(acctjsonstr)) {
                        if (UrlUtils.isUrl(acctjsonstr)) {
                            newasset.accountId = acctjsonstr;
                        } else {
                            // Uses a plain Gson, so AssetAccountModel fields are read by name
                            // without this class's custom rules.
                            Gson acctgson = new Gson();
                            AssetAccountModel newaccounmodel = acctgson.fromJson(acctjsonstr, AssetAccountModel.class);
                            newasset.account = newaccounmodel;
                        }
                    }
                }
            }

            if (o.has("accountLocation")) {
                JsonElement accountLocation = o.get("accountLocation");
                if (accountLocation != null && !accountLocation.isJsonNull()) {
                    String accountLocationjsonstr = accountLocation.isJsonPrimitive() ? accountLocation.getAsString() : accountLocation.toString();
                    if (!TextUtils.isEmpty(accountLocationjsonstr)) {
                        if (UrlUtils.isUrl(accountLocationjsonstr)) {
                            newasset.accountLocationId = accountLocationjsonstr;
                        } else {
                            Gson acctLoc = new Gson();
                            AssetAccountLocationModel newaccounLocationtmodel = acctLoc.fromJson(accountLocationjsonstr, AssetAccountLocationModel.class);
                            newasset.accountLocation = newaccounLocationtmodel;
                        }
                    }
                }
            }

            if (o.has("type")) {
                JsonElement assettype = o.get("type");
                if (assettype != null && !assettype.isJsonNull()) {
                    String assettypejsonstr = assettype.isJsonPrimitive() ? assettype.getAsString() : assettype.toString();
                    if (!TextUtils.isEmpty(assettypejsonstr)) {
                        if (UrlUtils.isUrl(assettypejsonstr)) {
                            newasset.typeId = assettypejsonstr;
                        } else {
                            // Also plain Gson; this model's files feed getAllRelatedFiles and its
                            // bundle flag drives isABundle and getCheckedOutCountAssets.
                            Gson acctgson = new Gson();
                            AssetTypeModel newassettypemodel = acctgson.fromJson(assettypejsonstr, AssetTypeModel.class);
                            newasset.type = newassettypemodel;
                        }
                    }
                }
            }

            if (o.has("checkoutTransactionItem")) {
                JsonElement checkoutTransactionItem = o.get("checkoutTransactionItem");
                if (checkoutTransactionItem != null && !checkoutTransactionItem.isJsonNull()) {
                    String checkoutTransactionItemjsonstr = checkoutTransactionItem.isJsonPrimitive() ? checkoutTransactionItem.getAsString() : checkoutTransactionItem.toString();
                    if (!TextUtils.isEmpty(checkoutTransactionItemjsonstr)) {
                        if (UrlUtils.isUrl(checkoutTransactionItemjsonstr)) {
                            newasset.checkoutTransactionItemId = checkoutTransactionItemjsonstr;
                        } else {
                            Gson checkoutTranstgson = new Gson();
                            AssetCheckoutTransactionItemModel newcheckoutTransactionItemModel = checkoutTranstgson.fromJson(checkoutTransactionItemjsonstr, AssetCheckoutTransactionItemModel.class);
                            newasset.checkoutTransactionItem = newcheckoutTransactionItemModel;
                        }
                    }
                }
            }

            if (o.has("bundle")) {
                JsonElement bundle = o.get("bundle");
                if (bundle != null && !bundle.isJsonNull()) {
                    String bundlejsonstr = bundle.isJsonPrimitive() ? bundle.getAsString() : bundle.toString();
                    if (!TextUtils.isEmpty(bundlejsonstr)) {
                        if (UrlUtils.isUrl(bundlejsonstr)) {
                            newasset.bundleId = bundlejsonstr;
                        } else {
                            // Goes back through this same deserializer, so a nested bundle gets
                            // the URL-or-object handling and may carry its own bundle; recursion
                            // depth follows the JSON nesting.
                            Gson assetgsonfromd = new GsonBuilder()
                                    .registerTypeAdapter(AssetModel.class, new AssetModelDeserializer())
                                    .create();
                            AssetModel assetmodelfromdeser = assetgsonfromd.fromJson(bundlejsonstr, AssetModel.class);
                            newasset.bundle = assetmodelfromdeser;
                        }
                    }
                }
            }

            if (o.has("assets")) {
                JsonElement assetsjsonelem = o.get("assets");
                if (assetsjsonelem != null && !assetsjsonelem.isJsonNull() && !TextUtils.isEmpty(assetsjsonelem.toString())) {
                    // getAsJsonArray throws if assets is not an array. Each child is parsed with
                    // this deserializer, so it gets the full rules; JSON null entries come back as
                    // null list items.
                    JsonArray aj = assetsjsonelem.getAsJsonArray();
                    Gson assetgsonfromd = new GsonBuilder()
                            .registerTypeAdapter(AssetModel.class, new AssetModelDeserializer())
                            .create();
                    newasset.assets = new ArrayList<>();
                    for (JsonElement aa : aj) {
                        AssetModel assetmodelfromdeser = assetgsonfromd.fromJson(aa.toString(), AssetModel.class);
                        newasset.assets.add(assetmodelfromdeser);
                    }
                }
            }

            if (o.has("files")) {
                JsonElement filejsonelem = o.get("files");
                if (filejsonelem != null && !filejsonelem.isJsonNull() && !TextUtils.isEmpty(filejsonelem.toString())) {
                    JsonArray fj = filejsonelem.getAsJsonArray();
                    newasset.files = new ArrayList<>();
                    // JSON null entries are skipped, so files holds only parsed file objects; an
                    // empty array still gives an empty, non-null list.
                    for (JsonElement ae : fj) {
                        if (ae != null && !ae.isJsonNull()) {
                            Gson filegsonfromd = new Gson();
                            AssetFileModel assetmodelfromdeser = filegsonfromd.fromJson(ae, AssetFileModel.class);
                            newasset.files.add(assetmodelfromdeser);
                        }
                    }
                }
            }

            if (o.has("customAttributesDisplay")) {
                JsonElement customAttributesDisplays = o.get("customAttributesDisplay");
                if (customAttributesDisplays != null && !customAttributesDisplays.isJsonNull() && !TextUtils.isEmpty(customAttributesDisplays.toString())) {
                    JsonArray aj = customAttributesDisplays.getAsJsonArray();

                    newasset.customAttributesDisplay = new ArrayList<>();
                    // Keeps array order, which is the order getCustomAttributes uses to pick and
                    // fill entries; JSON null entries are skipped.
                    for (JsonElement cadp : aj) {
                        if (cadp != null && !cadp.isJsonNull()) {
                            Gson customAttrDispGsonfromd = new Gson();
                            AssetCustomAttributeModel customattrdisp = customAttrDispGsonfromd.fromJson(cadp, AssetCustomAttributeModel.class);
                            newasset.customAttributesDisplay.add(customattrdisp);
                        }
                    }
                }
            }

            // A numeric string such as "12" also parses, since Gson's getAsLong parses string
            // primitives.
            if (o.has("id") && o.get("id") != null && !o.get("id").isJsonNull()) {
                newasset.id = o.get("id").getAsLong();
            } else {
                newasset.id = -1;
            }

            // Takes a primitive's text, so a numeric barcode becomes its decimal text; an object
            // here makes getAsString throw.
            if (o.has("barcode") && o.get("barcode") != null && !o.get("barcode").isJsonNull()) {
                newasset.barcode = o.get("barcode").getAsString();
            }

            if (o.has("name") && o.get("name") != null && !o.get("name").isJsonNull()) {
                newasset.name = o.get("name").getAsString();
            }

            if (o.has("status") && o.get("status") != null && !o.get("status").isJsonNull()) {
                newasset.status = o.get("status").getAsString();
            }

            if (o.has("checkoutStatus") && o.get("checkoutStatus") != null && !o.get("checkoutStatus").isJsonNull()) {
                newasset.checkoutStatus = o.get("checkoutStatus").getAsString();
            }

            if (o.has("assetState") && o.get("assetState") != null && !o.get("assetState").isJsonNull()) {
                newasset.assetState = o.get("assetState").getAsString();
            }

            // A string primitive such as "true" also works, since getAsBoolean parses text; a
            // missing key leaves false.
            if (o.has("checkinNotRequired") && o.get("checkinNotRequired") != null && !o.get("checkinNotRequired").isJsonNull()) {
                newasset.checkinNotRequired = o.get("checkinNotRequired").getAsBoolean();
            }


            if (o.has("checkoutReturnDateTime") && o.get("checkoutReturnDateTime") != null && !o.get("checkoutReturnDateTime").isJsonNull()) {
                newasset.checkoutReturnDateTime = o.get("checkoutReturnDateTime").getAsString();
            }

            if (o.has("description") && o.get("description") != null && !o.get("description").isJsonNull()) {
                newasset.description = o.get("description").getAsString();
            }

            if (o.has("serialNumber") && o.get("serialNumber") != null && !o.get("serialNumber").isJsonNull()) {
                newasset.serialNumber = o.get("serialNumber").getAsString();
            }

            if (o.has("nfcTag") && o.get("nfcTag") != null && !o.get("nfcTag").isJsonNull()) {
                newasset.nfcTag = o.get("nfcTag").getAsString();
            }

            if (o.has("timeZone") && o.get("timeZone") != null && !o.get("timeZone").isJsonNull()) {
                newasset.timeZone = o.get("timeZone").getAsString();
            }

            if (o.has("beginDateTime") && o.get("beginDateTime") != null && !o.get("beginDateTime").isJsonNull()) {
                newasset.beginDateTime = o.get("beginDateTime").getAsString();
            }

            if (o.has("endDateTime") && o.get("endDateTime") != null && !o.get("endDateTime").isJsonNull()) {
                newasset.endDateTime = o.get("endDateTime").getAsString();
            }

            if (o.has("instructions") && o.get("instructions") != null && !o.get("instructions").isJsonNull()) {
                newasset.instructions = o.get("instructions").getAsString();
            }

            if (o.has("avatar") && o.get("avatar") != null && !o.get("avatar").isJsonNull()) {
                newasset.avatar = o.get("avatar").getAsString();
            }

            // The JSONObject constructor copies this instance's fields onto the object it is
            // building.
            return newasset;
        }
    }
}
