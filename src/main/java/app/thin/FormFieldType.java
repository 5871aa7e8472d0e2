/*
 * Builds form widgets from JSON field descriptions. The "type" string selects a constant, and that
 * constant's widget class is instantiated through its (FrmActivity, JSONObject) constructor.
 * Several constants share one class, so the widget only learns its kind from the JSON it receives.
 */
package app.thin;

import com.talrinor.form.FrmActivity;
import com.talrinor.form.FrmAutoComplete;
import com.talrinor.form.FrmBoardingPassScanner;
import com.talrinor.form.FrmCheckBox;
import com.talrinor.form.FrmCheckBoxComplianceRadio;
import com.talrinor.form.FrmDate;
import com.talrinor.form.FrmDateTimePicker;
import com.talrinor.form.FrmDrawmap;
import com.talrinor.form.FrmHidden;
import com.talrinor.form.FrmList;
import com.talrinor.form.FrmMultiList;
import com.talrinor.form.FrmPdf417Barcode;
import com.talrinor.form.FrmPicture;
import com.talrinor.form.FrmSection;
import com.talrinor.form.FrmSignature;
import com.talrinor.form.FrmText;
import com.talrinor.form.FrmTextarea;
import com.talrinor.form.FrmTime;
import com.talrinor.form.FormWidget;

import app.support.CrashReporter;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

public enum FormFieldType implements ReferenceClassProvider<FormWidget> {

    TEXT(FrmText.class),
    TEXTAREA(FrmTextarea.class),
    LIST(FrmList.class),
    LIST_MULTIPLE(FrmMultiList.class),
    CHECKBOX(FrmCheckBox.class),
    HIDDEN(FrmHidden.class),
    SECTION(FrmSection.class),
    DRAW_CAR(FrmDrawmap.class),
    DRAW_BODY(FrmDrawmap.class),
    DRAW_TRAILER(FrmDrawmap.class),
    DRAW_GOLF_CART(FrmDrawmap.class),
    DRAW_BOARD(FrmDrawmap.class),
    DRAW_BUS(FrmDrawmap.class),
    DRAW_VAN(FrmDrawmap.class),
    DRAW_XRAY(FrmDrawmap.class),
    COMPLIANCE(FrmCheckBoxComplianceRadio.class),
    PICTURE(FrmPicture.class),
    FILE(FrmPicture.class),
    GALLERY_PICTURE(FrmPicture.class),
    QUALITY_PICTURE(FrmPicture.class),
    IDCARD(FrmPdf417Barcode.class),
    BOARDING_PASS_SCANNER(FrmBoardingPassScanner.class),
    TIME(FrmTime.class),
    DATE(FrmDate.class),
    DATETIME(FrmDateTimePicker.class),
    AUTOCOMPLETE(FrmAutoComplete.class),
    SIGNATURE(FrmSignature.class);


    /**
     * With shared classes, the class-to-constant map keeps the last constant for each class, for
     * example DRAW_XRAY for FrmDrawmap and QUALITY_PICTURE for FrmPicture.
     */
    static EnumLookup<FormFieldType, FormWidget> registry = new EnumLookup<FormFieldType, FormWidget>(FormFieldType.values());
    private Class<? extends FormWidget> class_ref;

    FormFieldType(Class<? extends FormWidget> ref) {
        class_ref = ref;
    }

    @Override
    public Class<? extends FormWidget> getReferenceClass() {

        return class_ref;
    }

    @Deprecated
    public FormWidget getDefaultInstance() {

        return null;
    }

    public static FormWidget getInstance(FrmActivity ctx, JSONObject json) {
        try {
            // Uses a strict valueOf on the upper-cased, trimmed text rather than the lenient
            // registry, so "draw_car " works but any other spelling fails.
            Constructor<? extends FormWidget> constructor = FormFieldType.valueOf(json.getString("type").toUpperCase(java.util.Locale.ROOT).trim()).getReferenceClass().getDeclaredConstructor(FrmActivity.class, JSONObject.class);
            FormWidget w = constructor.newInstance(ctx, json);
            // What is returned is the widget's reCast result, not necessarily the constructed
            // object.
            return w.reCast();
        }
        catch (Exception e) {

            // Covers a missing "type" key, an unknown name, an absent constructor or one that
            // throws; all of these are reported and give null.
            CrashReporter.reportException(e);
        }
        return null;
    }

}
