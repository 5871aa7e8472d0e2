/*
 * Collects many scanned barcodes in one field, kept in scannedBarcodes in scan order and returned
 * by getValue as one newline-joined string. The scan button starts BarcodeScanner and names this
 * field as the host's currentField, and each string given to setValue(String) is appended,
 * skipping repeats when uniqueOnly is set. The count button opens a ChoiceHost list of distinct
 * barcodes with counts, and setValue(List) rebuilds the whole list from such label and count
 * pairs. Both setters refresh the button's count text and dimming and report the new string
 * through listenToDataChange.
 */
package com.talrinor.form;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.app.R;
import com.talrinor.app.settings.LocalSetting;

import app.support.CrashReporter;
import app.support.ViewInflater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.talrinor.app.barcode.BarcodeScanner;

public class FrmBarcodeMulti extends FormWidget {

  private final Button scannedBtn;
  /**
   * Kept for getString when the count text is refreshed.
   */
  private Context context;
  /**
   * Read from the payload in the constructor before the initial setValue call, since
   * setValue(String) consults it.
   */
  private Boolean uniqueOnly = false;
  private List<String> scannedBarcodes = new ArrayList<>();
  private final Button scanBtn;

  @Override
  public String getValue() {
    // Joins with "\n" and no trailing separator, e.g. [A, B, A] gives "A\nB\nA"; an empty list
    // gives "".
    StringBuilder data = new StringBuilder();
    for (int x = 0; x < scannedBarcodes.size(); x++) {
      if (x == 0) {
        data.append(scannedBarcodes.get(x));
      } else {
        data.append("\n" + scannedBarcodes.get(x));
      }
    }
    return data.toString();
  }

  /**
   * Groups the list into one ChoiceItem per barcode with its count, in first-seen order: [A, B, A]
   * gives A with 2 then B with 1. Whether a repeat is skipped depends on ChoiceItem.equals, which
   * contains uses.
   */
  public List<ChoiceListAdapter.ChoiceItem> getDisplayScannedListItems() {
    List<ChoiceListAdapter.ChoiceItem> items = new ArrayList<>();
    for (String barcode : scannedBarcodes) {
      int countItem = Collections.frequency(scannedBarcodes, barcode);
      ChoiceListAdapter.ChoiceItem item = new ChoiceListAdapter.ChoiceItem(barcode, countItem);
      if (!items.contains(item)) items.add(item);
    }
    return items;
  }

  public void setValue(List<ChoiceListAdapter.ChoiceItem> choiceList) {
    // Replaces rather than appends: each choice adds its label count times, so a count of 0 or
    // less drops that barcode.
    scannedBarcodes.clear();
    for (ChoiceListAdapter.ChoiceItem choice : choiceList) {
      for (int x = 1; x <= choice.count; x++) {
        scannedBarcodes.add(choice.label);
      }
    }
    // Half alpha marks the button as having nothing to show.
    if (scannedBarcodes.isEmpty()) {
      scannedBtn.setAlpha(0.5f);
    } else {
      scannedBtn.setAlpha(1f);
    }
    scannedBtn.setText(context.getString(R.string.scanned_barcodes, scannedBarcodes.size()));
    listenToDataChange(getValue());
  }

  @Override
  public void setViewOnly() {
    scannedBtn.setEnabled(false);
    scanBtn.setEnabled(false);
  }

  public FrmBarcodeMulti(final FrmActivity context, final JSONObject payload) throws JSONException {
    super(context, payload);
    this.context = context;

    final TextView label = new TextView(context);
    label.setText(getDisplayText());
    LinearLayout.LayoutParams params = FrmObject.defaultLayoutParams;
    label.setLayoutParams(params);

    LinearLayout buttonsLayout = ViewInflater.inflateMultiBarcodeLayout(context);
    if (payload.has("uniqueOnly")) {
      this.uniqueOnly = payload.getBoolean("uniqueOnly");
    }

    // Assigned before the initial setValue below, which updates this button.
    scannedBtn = (Button) buttonsLayout.findViewById(R.id.scanned_barcodes_button);
    scannedBtn.setAlpha(0.5f);
    scannedBtn.setText(context.getString(R.string.scanned_barcodes, 0));

    scanBtn = (Button) buttonsLayout.findViewById(R.id.scan_barcodes_button);
    scanBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            LocalSetting.setSharedSettings(activity, "flashLight", "0");
            if (isFragmentWidget) {
              BarcodeScanner cameraFile = new BarcodeScanner(context, fragment);
              cameraFile.startScan(82892);
              try {
                fragment.currentField = payload.getString("name");
              } catch (JSONException e) {
                CrashReporter.reportException(e);
              }
            } else {
              BarcodeScanner cameraFile = new BarcodeScanner(context);
              cameraFile.startScan(82892);
              try {
                activity.currentField = payload.getString("name");
              } catch (JSONException e) {
                CrashReporter.reportException(e);
              }
            }
          }
        });
    scannedBtn.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            // An empty list opens no dialog.
            if (!scannedBarcodes.isEmpty()) {
              ChoiceHost choiceHost = new ChoiceHost();
              choiceHost.title =
                  context.getString(R.string.scanned_barcodes, scannedBarcodes.size());
              choiceHost.count = scannedBarcodes.size();
              choiceHost.items = getDisplayScannedListItems();
              choiceHost.listener = FrmBarcodeMulti.this;

              if (isFragmentWidget) {
                // A fragment-hosted widget shows the dialog through its host fragment's
                // FragmentManager.
                choiceHost.show(fragment.hostFragment.getFragmentManager());
              } else {
                choiceHost.show(activity.getFragmentManager());
              }
            }
          }
        });
    // Empty and "null" values are skipped, so a new field starts at zero scans.
    if (payload.has("value")
        && !payload.getString("value").equals("null")
        && !payload.getString("value").isEmpty()) {
      setValue(payload.getString("value"));
      if (scannedBarcodes.isEmpty()) {
        scannedBtn.setAlpha(0.5f);
      } else {
        scannedBtn.setAlpha(1f);
      }
      scannedBtn.setText(context.getString(R.string.scanned_barcodes, scannedBarcodes.size()));
    }
    payload.has("hint");

    _layout.addView(label);
    _layout.addView(buttonsLayout);
  }

  @Override
  public void setValue(String barcode) {
    // Appends to what was scanned before; with uniqueOnly, "A\nB" on top of [A] gives [A, B],
    // without it [A, A, B].
    List<String> barcodeList = new ArrayList<String>(Arrays.asList(barcode.split("\n")));
    for (String item : barcodeList) {
      // An empty line is no barcode; "" (a saved empty list, or a clear) adds nothing.
      if (item.isEmpty()) {
        continue;
      }
      if (uniqueOnly) {
        if (!scannedBarcodes.contains(item)) {
          scannedBarcodes.add(item);
        }
      } else {
        scannedBarcodes.add(item);
      }
    }
    if (scannedBarcodes.isEmpty()) {
      scannedBtn.setAlpha(0.5f);
    } else {
      scannedBtn.setAlpha(1f);
    }
    scannedBtn.setText(context.getString(R.string.scanned_barcodes, scannedBarcodes.size()));
    listenToDataChange(getValue());
  }

  /**
   * Hints are not shown by this widget.
   */
  @Override
  public void setHint(String hint) {}
}
