/*
 * Lists the checkpoints a GPS scan may target and hands the chosen one to the NFC scan screen.
 * onCreate builds a RecordListAdapter whose loadItems calls loadCheckpoints, then creates a
 * GpsTracker. onResume starts the tracker and onPause stops it, so fixes arrive only while the
 * screen is in front. updateLocation writes each fix into the location text. A tap records a
 * GpsScan event, then goes through the checkpoint confirmation dialog before CheckPointNfcActivity
 * opens and this screen closes.
 */
package com.talrinor.app;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.models.GtCheckpoint;
import com.talrinor.app.resources.CheckpointOverviewRes;

import app.support.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;
import me.bloice.db.RecordListAdapter;

/**
 * GPS checkpoint scan. Checkpoints carry no coordinates, so the screen follows the current fix
 * (GpsTracker calls updateLocation while it is open) and lists the checkpoints registered for GPS
 * scanning in "checkpoint_gps_scan", or only the one named by the "checkpoint_id" extra. The chosen
 * one is scanned as the other scan paths do: CheckPointNfcActivity with "checkpoint_id".
 */
public class GpsCheckpointLookupActivity extends CommonActivity {
    /** Seconds between fixes while the screen is open. */
    private static final int REFRESH_RATE = 5;

    /**
     * Created at the end of onCreate, so onResume, which runs after it, always finds it set.
     */
    private GpsTracker tracker;
    private TextView locationText;
    private RecordListAdapter checkpointAdapter;

    /** Called by GpsTracker with each accepted fix. */
    public void updateLocation(Location location) {
        // Example: latitude 51.5, longitude -0.12 and accuracy 8.4 show as "51.500000, -0.120000
        // (8 m)". Locale.US keeps the decimal point whatever the device language.
        locationText.setText(String.format(Locale.US, "%.6f, %.6f (%.0f m)",
                location.getLatitude(), location.getLongitude(), location.getAccuracy()));
    }

    /**
     * With a "checkpoint_id" extra, the result holds that one checkpoint or none. Without it, the
     * result holds every checkpoint in sortorder whose id hasGpsScan accepts.
     */
    private List<GtCheckpoint> loadCheckpoints() throws ActiveRecordException {
        String checkpointId = getIntent().getStringExtra("checkpoint_id");
        if (checkpointId != null) {
            List<GtCheckpoint> one = new ArrayList<>();
            GtCheckpoint checkpoint = GtCheckpoint.getCheckpointById(checkpointId, this);
            // An unknown id gives an empty list, which leads to the not-available toast in
            // onCreate.
            if (checkpoint != null)
                one.add(checkpoint);
            return one;
        }

        DbLogger query = new DbLogger();
        query.orderBy = "sortorder";
        List<GtCheckpoint> gpsCheckpoints = new ArrayList<>();
        for (GtCheckpoint checkpoint : getDatabase().find(GtCheckpoint.class, query)) {
            // hasGpsScan takes the id as a string, hence the "" + concatenation.
            if (GtCheckpoint.hasGpsScan(this, "" + checkpoint.id))
                gpsCheckpoints.add(checkpoint);
        }
        return gpsCheckpoints;
    }

    private void onCheckpointClick(AdapterView<?> parent, View view, int position, long id) {
        final String checkpointId = "" + ((GtCheckpoint) checkpointAdapter.getItem(position)).id;
        // The scan event is logged before the confirmation dialog, so it is recorded whatever the
        // dialog's outcome.
        AppUtils.recordScanEvent(this, checkpointId, "GpsScan");
        CheckpointOverviewRes.conditionalCheckpointConfirmationDialog(checkpointId, () -> {
            Intent intent = new Intent(this, CheckPointNfcActivity.class);
            intent.putExtra("checkpoint_id", checkpointId);
            startActivity(intent);
            // Finishing keeps Back from returning to this lookup after the scan screen opens.
            finish();
        }, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_checkpoint_lookup);
        setTitle(R.string.scan_gps);

        locationText = (TextView) findViewById(R.id.gps_location_text);
        ListView list = (ListView) findViewById(R.id.checkpoint_list);

        checkpointAdapter = new RecordListAdapter(this, R.layout.gps_checkpoint_lookup_item) {
            @Override
            public View getItemView(int position, View view, ViewGroup parent) {
                GtCheckpoint checkpoint = (GtCheckpoint) getItem(position);
                ((TextView) view.findViewById(R.id.item_title)).setText(checkpoint.description);
                TextView instructions = (TextView) view.findViewById(R.id.checkpoint_instructions);
                // A null instruction hides its line; an empty string leaves a blank line visible.
                instructions.setText(checkpoint.special_instructions == null ? "" : checkpoint.special_instructions);
                instructions.setVisibility(checkpoint.special_instructions == null ? View.GONE : View.VISIBLE);
                return view;
            }

            @Override
            public void loadItems() {
                try {
                    // If the query fails, items keep whatever they held before.
                    items = loadCheckpoints();
                } catch (ActiveRecordException e) {
                    e.printStackTrace();
                }
            }
        };
        list.setAdapter(checkpointAdapter);
        list.setOnItemClickListener(this::onCheckpointClick);
        checkpointAdapter.reload(true);

        // An empty list only gets a toast; the screen stays open, showing the position.
        if (checkpointAdapter.getCount() == 0)
            showToast(R.string.gps_checkpoint_not_available);

        // REFRESH_RATE asks for a fix about every 5 seconds.
        tracker = new GpsTracker(this, REFRESH_RATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.startLocationUpdates();
    }

    @Override
    public void onPause() {
        // Stopped before super.onPause so no fix reaches the screen while it is in the background.
        tracker.stopLocationUpdates();
        super.onPause();
    }
}
