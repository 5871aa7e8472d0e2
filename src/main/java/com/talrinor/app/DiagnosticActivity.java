/*
 * Lists the app's diagnostic checks, each with a pass or fail icon. onCreate hides the common
 * actions bar, sets up the adapter and the list, then builds the checks on a new thread and adds
 * the results on the UI thread. Tapping a row runs that item's performAction.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.support.DiagnosticChecks;
import app.support.DiagnosticItem;

import api.GenericArrayAdapter;

import java.util.ArrayList;

public class DiagnosticActivity extends CommonActivity {
    private GenericArrayAdapter<DiagnosticItem> diagnosticsAdapter;

    // Handles click on a diagnostic item
    private void onDiagnosticItemClick(AdapterView parent, View view, int pos, long id) {
        // pos is the adapter position, so it selects the same item that the tapped row shows.
        diagnosticsAdapter.getItem(pos).performAction();
    }

    // Adds a checks results to the adapter
    private void addItems(ArrayList diagnostics) {
        diagnosticsAdapter.addAll(diagnostics);
    }

    // Loads app diagnostic results
    private void loadDiagnostics() {
        ArrayList<DiagnosticItem> diagnostics = DiagnosticChecks.buildDiagnostics(this);
        // Building runs off the main thread, but the adapter backs a ListView, whose data must
        // change on the main thread, so the add is posted with runOnUiThread.
        runOnUiThread(() -> addItems(diagnostics));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic);
        findViewById(R.id.layout_common_actions).setVisibility(View.GONE);

        /**
         * Diagnostic item
         */
        diagnosticsAdapter = new GenericArrayAdapter<DiagnosticItem>(this, R.layout.inflate_description_line_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    // Rows use inflate_diagnostic_item rather than the layout given to the adapter
                    // constructor; a recycled row is reused as it is.
                    convertView = inflater.inflate(R.layout.inflate_diagnostic_item, parent, false);
                }

                // passed selects the green tick; otherwise the red cross is shown.
                DiagnosticItem it = diagnosticsAdapter.getItem(position);

                ((TextView) convertView.findViewById(R.id.tv_title)).setText(it.title);
                ((TextView) convertView.findViewById(R.id.tv_detail)).setText(it.detail);
                ((ImageView) convertView.findViewById(android.R.id.icon)).setImageResource(it.passed ? R.drawable.ic_tick_green : R.drawable.ic_cross_red);

                return convertView;
            }
        };

        ListView resultsList = (ListView) findViewById(R.id.lv_diagnostics);
        resultsList.setAdapter(diagnosticsAdapter);
        resultsList.setOnItemClickListener((parent, view, position, id) -> onDiagnosticItemClick(parent, view, position, id));

        // The thread starts only after the adapter is set, so addItems always finds a non-null
        // adapter.
        new Thread(() -> loadDiagnostics()).start();
    }
}
