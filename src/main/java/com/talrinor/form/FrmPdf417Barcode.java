/*
 * Shows a labelled, read-only text field and a scan button for a form entry whose value comes from
 * a barcode scan. Pressing the button resets the shared flash-light setting to "0". It then
 * launches the scanning activity with request code 417 through the hosting fragment or activity
 * and records this field's name as that host's current field. The scanned value arrives through
 * setValue, which stores the raw string. When that string parses as JSON, setValue shows one
 * "label: value" line for each contact field it fills.
 */
package com.talrinor.form;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.microblink.activity.Pdf417ScanActivity;
import com.microblink.recognizers.blinkbarcode.bardecoder.BarDecoderRecognizerSettings;
import com.microblink.recognizers.blinkbarcode.pdf417.Pdf417RecognizerSettings;
import com.microblink.recognizers.blinkbarcode.usdl.USDLRecognizerSettings;
import com.microblink.recognizers.blinkbarcode.zxing.ZXingRecognizerSettings;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.talrinor.app.R;
import com.talrinor.app.id.IdFormat;
import com.talrinor.app.settings.LocalSetting;

import app.support.AppUtils;
import app.support.CrashReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrmPdf417Barcode extends FormWidget {
    private String value;
    public final String SUBTYPE_NUMBER = "NUMBER";
    public final String SUBTYPE_BARCODE = "BARCODE";

    /**
     * Holds only the displayed text. The raw string is kept in value, and getValue returns that.
     */
    private EditText _input;
    private Activity _context;
    private Button _button;

    public FrmPdf417Barcode(final FrmActivity activity, final JSONObject object) throws JSONException {
        super(activity, object);
        _context = activity;
        final TextView label = new TextView(activity);
        label.setText(getDisplayText());
         // The label and the inflated row share this one params object.
         final   LinearLayout.LayoutParams params = FrmObject.defaultLayoutParams;
        label.setLayoutParams(params);
        final LinearLayout layout = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.pdf417_layout,null);
        _input = (EditText)layout.findViewById(R.id.et_frm_barcode);
        // With focus and clicks off, the user cannot type here; the text changes only through the
        // constructor or setValue.
        _input.setFocusable(false);
        _input.setClickable(false);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        _button = (Button) layout.findViewById(R.id.bt_frm_barCodeScan);
        // The scanner starts before the field name is read. If reading the name throws, the scan
        // is already running and the error goes only to the crash reporter.
        _button.setOnClickListener(v -> {
            LocalSetting.setSharedSettings(this.activity, "flashLight","0");
            startScanner();
            try {
                // Fragment-hosted widgets record the field on the fragment and the others on the
                // activity, which is the same host startScanner launches from.
                if(isFragmentWidget) {
                    fragment.currentField = object.getString("name");
                }
                else {
                    activity.currentField = object.getString("name");
                }
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        });
        // The literal text "null" counts as no value, so neither the text field nor value is set.
        if(object.has("value") && !object.getString("value").equals("null"))
        {
            _input.setText(object.getString("value"));
            value = object.getString("value");
        }
        if(object.has("hint"))
        {
            _input.setHint(object.getString("hint"));
        }
        _input.setContentDescription(activity.getString(R.string.cc_frm_barcode));
        _layout.addView(label);
        _layout.addView(layout);
    }

    private void startScanner() {

        Intent intent = new Intent(_context, Pdf417ScanActivity.class);

        // Four recognizers are handed to the scanner together: PDF417, a bar decoder limited to
        // Code 39 and Code 128, USDL, and ZXing with QR, EAN, UPC, Aztec, ITF, Code 39 and Code
        // 128 enabled.
        Pdf417RecognizerSettings pdf417RecognizerSettings = new Pdf417RecognizerSettings();
        pdf417RecognizerSettings.setInverseScanning(false);
        // Allowing a null quiet zone lets codes printed with no blank margin around them still be
        // read.
        pdf417RecognizerSettings.setNullQuietZoneAllowed(true);

        ZXingRecognizerSettings preprocessingSettings = new ZXingRecognizerSettings();
        preprocessingSettings.setScanQRCode(true);
        preprocessingSettings.setScanEAN8Code(true);
        preprocessingSettings.setScanEAN13Code(true);
        preprocessingSettings.setScanCode39(true);
        preprocessingSettings.setScanCode128(true);
        preprocessingSettings.setScanAztecCode(true);
        preprocessingSettings.setScanUPCACode(true);
        preprocessingSettings.setScanITFCode(true);
        preprocessingSettings.setScanUPCECode(true);

            BarDecoderRecognizerSettings barSettings = new BarDecoderRecognizerSettings();
            barSettings.setScanCode39(true);
            barSettings.setScanCode128(true);
            barSettings.setInverseScanning(false);
            barSettings.setTryHarder(false);

        USDLRecognizerSettings usdlRecognizerSettings = new USDLRecognizerSettings();
        usdlRecognizerSettings.setUncertainScanning(false);
        usdlRecognizerSettings.setNullQuietZoneAllowed(true);
        usdlRecognizerSettings.setScan1DBarcodes(true);
        usdlRecognizerSettings.setEnabled(true);


        RecognitionSettings recognitionSettings = new RecognitionSettings();
        recognitionSettings.setRecognizerSettingsArray(new RecognizerSettings[] { pdf417RecognizerSettings,barSettings,usdlRecognizerSettings,preprocessingSettings});

        intent.putExtra("EXTRAS_SHOW_DIALOG_AFTER_SCAN", false);

        intent.putExtra("EXTRAS_BEEP_RESOURCE", R.raw.beep);

        // setup license key
        intent.putExtra("EXTRAS_LICENSE_KEY", AppUtils.getAppLabel(activity));
        intent.putExtra("EXTRAS_SHOW_DIALOG_AFTER_SCAN", false);
        intent.putExtra("EXTRAS_SHOW_FOCUS_RECTANGLE", true);
        intent.putExtra("EXTRAS_USE_LEGACY_CAMERA_API", true);
        intent.putExtra("EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE", R.layout.splash_screen);

        // Specify recognition settings
        intent.putExtra("EXTRAS_RECOGNITION_SETTINGS", recognitionSettings);
        // The result comes back to whichever host starts the activity, tagged with request code
        // 417.
        if(isFragmentWidget) {
            fragment.startActivityForResult(intent, 417);
        }
        else {
            activity.startActivityForResult(intent, 417);
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setHint(String hint) {
        _input.setHint(hint);
    }

    @Override
    public void setValue(String value) {
        this.value=value;
        _input.setText("");
        // A null or empty value clears the text but is still stored, and no data change is
        // reported.
        if(value != null && !value.isEmpty()) {

            try {
                // Example: for value {"zip":"12345"} and a contact field entry
                // {"field":"zip","label":"ZIP"}, the text becomes "ZIP: 12345\n". Keys that are
                // missing or blank are skipped, and lines follow the order of contactFields.
                JSONObject object = new JSONObject(value);
                JSONArray contactFields = IdFormat.getContactFields();
                for(int i=0;i<contactFields.length();i++)
                {
                    JSONObject frmfield = (JSONObject) contactFields.get(i);
                    if(object.has(frmfield.getString("field")) && !object.getString(frmfield.getString("field")).trim().equals("")) {
                        _input.setText(_input.getText() + frmfield.getString("label") + ": " + object.getString(frmfield.getString("field")) + "\n");
                    }

                }
                // The data change is reported only after the value has parsed as JSON.
                listenToDataChange(this.value);
            }
            catch (JSONException jsonException)
            {
                // A value that is not JSON is shown as raw text, the parse error is reported, and
                // no data change is sent.
                try {
                    _input.setText(value);
                }
                catch (Exception e)
                {
                    CrashReporter.reportException(e);
                }
                CrashReporter.reportException(jsonException);

            }

        }
    }

    @Override
    public void setViewOnly() {
        // Only the scan button is hidden; the scanned text stays visible.
        _button.setVisibility(View.GONE);
    }
}
