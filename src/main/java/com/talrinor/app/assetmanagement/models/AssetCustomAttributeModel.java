/*
 * Holds one custom attribute of an asset (a label, a raw type string, a uid and a string value)
 * and renders it into a TextView for a CommonActivity. getType maps the raw type string to
 * AssetCustomAttributeType, and both display methods switch on it. Checkboxes show a localized
 * true or false, and images and signatures show a view-only link that opens the value as a URI.
 * Date-times are reformatted, and every other type shows the raw value. One method prefixes the
 * label with " : ", while the other shows the value alone.
 */
package com.talrinor.app.assetmanagement.models;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;

public class AssetCustomAttributeModel {
    private String label;
    private String type;

    private String uid;

    private String value;

    public void displayLabelAndValueInTextView(CommonActivity activity, TextView type){
        switch (getType()){
            case CHECKBOX:
                // Any value other than true, compared without case, shows false_text.
                if (TextUtils.equals(getValue().toLowerCase(Locale.ROOT), "true")){
                    type.setText(getLabel()+" : "+activity.getString(R.string.true_text));
                } else {
                    type.setText(getLabel()+" : "+activity.getString(R.string.false_text));
                }
                break;
            case SIGNATURE:
            case IMAGE:
            case HQ_IMAGE:
                String inputString = getLabel()+" : "+activity.getString(R.string.view_only);
                SpannableString spannableString = new SpannableString(inputString);

                // Looks for the value text inside the displayed line, ignoring case, and colors
                // only that span; when it is not found, indexOf returns -1 and the line is shown
                // uncolored.
                int start = inputString.toLowerCase(Locale.ROOT).indexOf(getValue().toLowerCase(Locale.ROOT));
                int end = start + getValue().length();
                if (start > -1 && end > -1 && end > start) {
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                type.setText(spannableString);
                type.setMovementMethod(LinkMovementMethod.getInstance());
                // The click listener on the whole view opens the value as a URI with ACTION_VIEW.
                type.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getValue()))));
                break;
            case DATE_TIME:
                String dateString = getValue();
                try {
                    // Input must look like yyyy-MM-ddTHH:mm:ss followed by an RFC 822 offset such
                    // as +0000. Output uses 12-hour time with an AM/PM marker, so 14:05 shows as
                    // 02:05 PM. On a parse failure the raw value is shown.
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyy hh:mm aa");
                    dateString = simpleDateFormat.format(simpleDateFormat1.parse(getValue()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                type.setText(getLabel()+" : "+dateString);
                break;
            default:
                type.setText(getLabel()+" : "+getValue());
        }
    }

    public void displayValueInTextView(CommonActivity activity, TextView type){
        switch (getType()){
            case CHECKBOX:
                if (TextUtils.equals(getValue().toLowerCase(Locale.ROOT), "true")){
                    type.setText(activity.getString(R.string.true_text));
                } else {
                    type.setText(activity.getString(R.string.false_text));
                }
                break;
            case SIGNATURE:
            case IMAGE:
            case HQ_IMAGE:
                // Unlike the labeled version, the whole text is the link and all of it is colored
                // blue.
                type.setMovementMethod(LinkMovementMethod.getInstance());
                type.setLinkTextColor(ContextCompat.getColor(activity, R.color.blue));
                type.setTextColor(ContextCompat.getColor(activity, R.color.blue));
                type.setText(activity.getString(R.string.view_only));
                type.setOnClickListener(v -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getValue()))));
                break;
            case DATE_TIME:
                String dateString = getValue();
                try {
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyy hh:mm aa");
                    dateString = simpleDateFormat.format(simpleDateFormat1.parse(getValue()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                type.setText(dateString);
                break;
            default:
                type.setText(getValue());
        }
    }

    public String getLabel() {
        return label;
    }

    public AssetCustomAttributeType getType() {
        // Null or empty maps to UNKNOWN; otherwise the raw string must equal an enum's value
        // exactly, case included, so picture gives IMAGE while Picture gives UNKNOWN.
        if (TextUtils.isEmpty(type)){
            return AssetCustomAttributeType.UNKNOWN;
        } else {
            for (AssetCustomAttributeType assetCustomAttributeType : AssetCustomAttributeType.values()){
                if (assetCustomAttributeType.value.equals(type))
                    return assetCustomAttributeType;
            }
            return AssetCustomAttributeType.UNKNOWN;
        }
    }

    public String getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // The hash comes from uid alone, so attributes with the same uid hash the same whatever
        // their label or value.
        return Objects.hash(uid);
    }

    /**
     * Each constant carries the raw type string that getType matches against; several differ from
     * the constant name, such as textarea for LONG_TEXT and picture for IMAGE.
     */
    public enum AssetCustomAttributeType {
        UNKNOWN("unknown"),
        TEXT("text"),
        LONG_TEXT("textarea"),
        DROP_DOWN_LIST("list"),
        NUMBER("number"),
        DATE("date"),
        TIME("time"),
        DATE_TIME("datetime"),
        IMAGE("picture"),
        HQ_IMAGE("quality_picture"),
        SIGNATURE("signature"),
        CHECKBOX("checkbox");

        AssetCustomAttributeType(String value) {
            this.value = value;
        }

        public final String value;
    }
}
