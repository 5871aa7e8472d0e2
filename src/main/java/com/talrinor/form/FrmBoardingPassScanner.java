/*
 * Scans a boarding pass or other code with a camera scan activity and shows the decoded fields as
 * text. The scan button calls startScanner, which configures several recognizers and starts the
 * scan activity with request code 418 from the widget's fragment or activity, then records this
 * field's name as that host's currentField. setValue takes raw scan text, parses it with
 * BoardingPassParser, stores the tags as a JSON array string in value and appends one "code:
 * value" line per tag to the display. A payload value is shown and stored as given, without
 * parsing.
 */
package com.talrinor.form;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.microblink.activity.Pdf417ScanActivity;
import com.microblink.recognizers.blinkbarcode.bardecoder.BarDecoderRecognizerSettings;
import com.microblink.recognizers.blinkbarcode.pdf417.Pdf417RecognizerSettings;
import com.microblink.recognizers.blinkbarcode.usdl.USDLRecognizerSettings;
import com.microblink.recognizers.blinkbarcode.zxing.ZXingRecognizerSettings;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import com.talrinor.app.R;
import com.talrinor.app.id.BoardingPassParser;

import app.support.AppUtils;
import app.support.CrashReporter;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class FrmBoardingPassScanner extends FormWidget {
  private TextView _input;
  private String value;
  /**
   * Kept to build the scan intent in startScanner.
   */
  private Activity _context;

  /**
   * Null until a scan has been parsed or a payload "value" is given.
   */
  @Override
  public String getValue() {
    return value;
  }

  public FrmBoardingPassScanner(final FrmActivity context, final JSONObject payload)
      throws JSONException {
    super(context, payload);
    _context = context;
    final TextView label = new TextView(context);
    label.setText(getDisplayText());
    LinearLayout.LayoutParams params = FrmObject.defaultLayoutParams;
    label.setLayoutParams(params);
    LinearLayout scanLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.widget_boardingpass, null);
    _input = (TextView) scanLayout.findViewById(R.id.field_barcode);
    scanLayout.setLayoutParams(params);
    scanLayout.setOrientation(LinearLayout.HORIZONTAL);
    Button scan = (Button) scanLayout.findViewById(R.id.barcode_button);
    scan.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            startScanner();
            try {
              if (isFragmentWidget) {
                fragment.currentField = payload.getString("name");
              } else {
                context.currentField = payload.getString("name");
              }
            } catch (JSONException e) {
              CrashReporter.reportException(e);
            }
          }
        });

    // The literal "null" string counts as no value, leaving value null.
    if (payload.has("value") && !payload.getString("value").equals("null")) {
      _input.setText(payload.getString("value"));
      value = payload.getString("value");
    }
    if (payload.has("hint")) {
      _input.setHint(payload.getString("hint"));
    }
    _input.setContentDescription(context.getString(R.string.frm_boardingpass));
    _layout.addView(label);
    _layout.addView(scanLayout);
  }

  /**
   * Combines four recognizer settings: PDF417, a 1D decoder for Code 39 and 128, one for US
   * driver's licence barcodes, and a multi-format one for QR, EAN, UPC, Aztec, ITF and Code 39 and
   * 128.
   */
  private void startScanner() {
    Intent intent = new Intent(_context, Pdf417ScanActivity.class);
    Pdf417RecognizerSettings pdf41 = new Pdf417RecognizerSettings();
    pdf41.setInverseScanning(false);
    pdf41.setNullQuietZoneAllowed(true);
    ZXingRecognizerSettings zxingSet = new ZXingRecognizerSettings();
    zxingSet.setScanQRCode(true);
    zxingSet.setScanEAN8Code(true);
    zxingSet.setScanEAN13Code(true);
    zxingSet.setScanCode39(true);
    zxingSet.setScanCode128(true);
    zxingSet.setScanAztecCode(true);
    zxingSet.setScanUPCACode(true);
    zxingSet.setScanITFCode(true);
    zxingSet.setScanUPCECode(true);
    BarDecoderRecognizerSettings barRec = new BarDecoderRecognizerSettings();
    barRec.setScanCode39(true);
    barRec.setScanCode128(true);
    barRec.setInverseScanning(false);
    barRec.setTryHarder(false);
    USDLRecognizerSettings usdl = new USDLRecognizerSettings();
    usdl.setUncertainScanning(false);
    usdl.setNullQuietZoneAllowed(true);
    usdl.setScan1DBarcodes(true);
    usdl.setEnabled(true);
    RecognitionSettings settings = new RecognitionSettings(); // prepare array with all recognizers

    settings.setRecognizerSettingsArray(new RecognizerSettings[] {pdf41, barRec, usdl, zxingSet});
    // Extras turn off the post-scan dialog, add a beep sound, a focus rectangle and a splash
    // layout, choose the legacy camera API and carry the recognizer settings; the licence key
    // extra is the app label.
    intent.putExtra("EXTRAS_SHOW_DIALOG_AFTER_SCAN", false);
    intent.putExtra("EXTRAS_BEEP_RESOURCE", R.raw.beep);
    intent.putExtra("EXTRAS_LICENSE_KEY", AppUtils.getAppLabel(activity));
    intent.putExtra("EXTRAS_SHOW_DIALOG_AFTER_SCAN", false);
    intent.putExtra("EXTRAS_SHOW_FOCUS_RECTANGLE", true);
    intent.putExtra("EXTRAS_USE_LEGACY_CAMERA_API", true);
    intent.putExtra("EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE", R.layout.splash_screen);
    intent.putExtra("EXTRAS_RECOGNITION_SETTINGS", settings);
    // The result comes back to onActivityResult of whichever object started it, with request code
    // 418.
    if (isFragmentWidget) {
      fragment.startActivityForResult(intent, 418);
    } else {
      activity.startActivityForResult(intent, 418);
    }
  }

  @Override
  public void setValue(String value) {
    BoardingPassParser parser = new BoardingPassParser();
    // tags is declared as JSONArray, so the instanceof test picks the instrumentation helper's
    // toString whenever tags is not null.
    JSONArray tags = parser.parse(value);
    this.value = (!(tags instanceof JSONArray) ? tags.toString() : JSONArrayInstrumentation.toString(tags));

    Logger.e("boarding", (!(tags instanceof JSONArray) ? tags.toString() : JSONArrayInstrumentation.toString(tags)));
    // Each tag needs "code" and "value"; e.g. code "X" with value "1" appends "X: 1\n". A tag
    // missing either is reported and skipped, and the lines follow any text already shown.
    for (int i = 0; i < tags.length(); i++) {
      try {
        JSONObject tag = tags.getJSONObject(i);
        _input.setText(_input.getText() + tag.getString("code") + ": " + tag.getString("value") + "\n");
      } catch (JSONException e) {
        CrashReporter.reportException(e);
      }
    }
    // Listeners get the JSON array string, not the raw scan text.
    listenToDataChange(this.value);
  }

  @Override
  public void setHint(String hint) {
    _input.setHint(hint);
  }

  @Override
  public void setViewOnly() {
    _input.setEnabled(false);
  }
}
