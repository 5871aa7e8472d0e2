/*
 * Shows the barcode scanner setting as a one-row list and stores the user's choice in shared
 * preferences. onCreate wires a list adapter whose rows read the stored flag each time they are
 * drawn. It then builds the row on a background thread and posts it to the UI thread to be added.
 * Other code can query the flag through isScannerEnabled, which treats a setting that was never
 * saved as enabled.
 */
package com.talrinor.app.barcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import api.GenericArrayAdapter;

import java.util.ArrayList;

public class BarcodeSettingsActivity extends CommonActivity {

    private GenericArrayAdapter<BarcodeOption> optionsAdapter;

    /**
     * Builds the single scanner row from string resources; it needs only a Context, so it can run
     * off the UI thread.
     */
    private static ArrayList<BarcodeOption> buildOptions(final Context context) {
        ArrayList<BarcodeOption> result = new ArrayList<>();

        BarcodeOption internalScanner = new BarcodeOption() {};
        internalScanner.title = context.getString(R.string.activate_bar_code);
        internalScanner.subtitle = context.getString(R.string.use_built_in_barcode_scanner_description);

        isScannerEnabled(context);

        result.add(internalScanner);

        return result;
    }

    private void addOptions(ArrayList<BarcodeOption> options) {
        optionsAdapter.addAll(options);
    }

    private void loadOptions() {
        final ArrayList<BarcodeOption> options = buildOptions(this);

        // The adapter is changed only on the UI thread, so the built list is handed over through
        // runOnUiThread.
        runOnUiThread(() -> addOptions(options));
    }

    private static void saveScannerSetting(final Context context, final boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("TrackTik.BarcodeScanningSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("barcode_scanner_setting", value);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate isScannerEnabled call already sees the new value.
        editor.apply();
    }

    private void setScannerEnabled(final boolean value) {
        saveScannerSetting(this, value);
    }

    public static boolean isScannerEnabled(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TrackTik.BarcodeScanningSettings", Context.MODE_PRIVATE);

        // Returns true when nothing has been saved yet, so the scanner starts enabled.
        return prefs.getBoolean("barcode_scanner_setting", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_settings);

        findViewById(R.id.search_hint).setVisibility(View.GONE);

        Context context = this;

        // Rows reuse a recycled cell when one is given and inflate barcode_option_cell otherwise;
        // the checkbox state comes from preferences, not from the option, so a redrawn row always
        // matches the saved value.
        optionsAdapter = new GenericArrayAdapter<BarcodeOption>(this, R.layout.barcode_settings_list_item) {
            @Override
            public View getView(int position, View cell, ViewGroup parent) {
                final BarcodeOption option = optionsAdapter.getItem(position);

                if (cell == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());

                    cell = inflater.inflate(
                            R.layout.barcode_option_cell,
                            parent,
                            false
                    );
                }

                TextView title = (TextView) cell.findViewById(R.id.option_title);
                TextView subtitle = (TextView) cell.findViewById(R.id.subtitle);
                CheckBox checkbox = (CheckBox) cell.findViewById(R.id.checkbox);

                title.setText(option.title);
                subtitle.setText(option.subtitle);
                checkbox.setChecked(isScannerEnabled(context));

                return cell;
            }
        };

        final ListView optionsView = (ListView) findViewById(R.id.list);
        optionsView.setAdapter(optionsAdapter);
        optionsView.setOnItemClickListener((parent, view, position, id) -> onOptionSelected(parent, view, position, id));

        // The list stays empty until loadOptions, running on this new thread, posts its row back.
        new Thread(() -> loadOptions()).start();
    }

    /**
     * Reads the checkbox's state after the click has already toggled it, and saves that state.
     */
    public void onUseScannerCheckboxClicked(View cell) {
        CheckBox checkbox = (CheckBox) cell;

        boolean value = checkbox.isChecked();

        setScannerEnabled(value);
    }

    private static void onOptionSelected(AdapterView parent, View view, int position, long id) {
    }
}
