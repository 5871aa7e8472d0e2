/*
 * Shows a running checkpoint tour session, loaded from the "idsession" extra. It lists the tour's
 * checkpoints, parsed from the tour's JSON checkpoint list, and marks a checkpoint done when a
 * session log row exists for that checkpoint and this session. updateProgress and
 * refreshCheckpointList both read those same log rows, and both run again in onResume, so the list
 * and the count update after a checkpoint screen closes. Tapping a row opens that checkpoint's GPS
 * screen, its manual screen, or both. The scan button, shown only when the barcode feature is on,
 * maps a scanned code to a checkpoint. Ending the tour records an end event and then deletes the
 * session's log rows and the session itself.
 */
package com.talrinor.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.models.CheckpointTourSessionLogModel;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.models.GtCheckpoint;
import com.talrinor.app.reportpackage.ReportListJsonActivity;
import com.talrinor.app.util.AlertHelper;

import app.support.AppUtils;
import app.support.DialogHelper;

import api.ItemAdapter;

import logging.Logger;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;

import org.json.JSONArray;
import org.json.JSONException;

import com.talrinor.app.barcode.BarcodeScanner;

public class CheckpointTourPanelActivity extends CommonActivity {
    /**
     * Loaded in onCreate; every other method reads its id and tour, so they rely on onCreate
     * having got past its early returns.
     */
    private CheckpointTourSessionModel session;
    private ListView checkpointList;
    private ItemAdapter checkpointAdapter;
    /**
     * Counts written only by updateProgress; onCompleteClicked compares them to decide whether a
     * reason is needed.
     */
    private long checkpointCount;
    private int completedCount;

    /**
     * Kept as one listener instance so that both branches of the feature check in bindTourViews
     * attach the same handler.
     */
    private final View.OnClickListener scanClickListener = this::onScanClicked;

    /**
     * Sets status 1 and saves before recording the end event. "completed" is stored as 1 or 0, and
     * "incomplete_reason" is added only when a reason is given, as from the reason dialog. If any
     * step throws, the remaining steps are skipped, but the toast and finish below still run.
     */
    private void finishSession(String incompleteReason, boolean completed) {
        session.idstatus = 1;
        try {
            session.save();

            EventRecorder event = new TourEndedEvent(getDatabase());
            event.createEvent();
            event.addMeta("batchid", session.batchid);
            event.addMeta("end_time", AppUtils.getCurrentTimestamp());
            event.addIntMeta("completed", completed ? 1 : 0);
            if(incompleteReason != null)
                event.addMeta("incomplete_reason", incompleteReason);
            event.finishAndNotify(getActivity());

            DbLogger logger = new DbLogger();
            // Matches every log row of this session, so all progress for it is removed before the
            // session row itself.
            logger.addCondition("idsession=" + session.getID());
            getDatabase().deleteAll(CheckpointTourSessionLogModel.class, logger);
            session.delete();
        }catch(Exception e) {
            e.printStackTrace();
        }

        showToast(R.string.it_s_over);
        finish();
    }

    /**
     * On malformed JSON this shows a toast, finishes the activity and returns null instead of
     * throwing, so callers must expect null.
     */
    private JSONArray parseCheckpoints() {
        try {
            JSONArray checkpoints = new JSONArray(session.getTour().checkpointlist);
            return checkpoints;
        }catch(JSONException e) {
            showToast(R.string.error_invalid_tour_checkpoint_format);
            finish();
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent t = getIntent();
        final String tourIdex = t.getStringExtra("idsession");
        // The activities that start a new session set "is_initial"; the null savedInstanceState
        // check keeps the good-luck alert from showing again when the activity is recreated, for
        // example on rotation.
        final boolean isInitial = t.hasExtra("is_initial") && t.getBooleanExtra("is_initial", false);
        if(isInitial && savedInstanceState == null)
            showAlert(R.string.good_luck);
        try {
            // The id arrives as a string extra; a missing or non-numeric value makes
            // Long.parseLong throw, which lands in the catch below.
            session = getDatabase().findByID(
                    CheckpointTourSessionModel.class,
                    Long.parseLong(tourIdex)
            );

            if (session == null) {
                showToast(R.string.error_tour_not_found);
                finish();
                return;
            }
            if(session.getTour() == null) {
                finish();
                return;
            }
        }catch(Exception e) {
            e.printStackTrace();
            showToast(R.string.error_tour_not_found);
            // Reached when the session loaded but a later step threw; the session is then ended as
            // incomplete and deleted.
            if (session != null)
                finishSession(null, false);
            finish();
            return;
        }

        setContentView(R.layout.activity_panel_checkpoint_tour);

        if(session.getTour() == null) {
            finish();
            return;
        }

        // The views are looked up after setContentView, and checkpointList must be assigned before
        // refreshCheckpointList attaches the adapter to it.
        bindTourViews();
        updateProgress();

        checkpointList = (ListView) findViewById(R.id.checkpoint_list);
        refreshCheckpointList();
    }

    private void onScanClicked(View v) {
        scanBarcode();
    }

    private void openComments(View v) {
        Intent intent = new Intent(this, CheckpointTourCommentFormActivity.class);
        intent.putExtra("tour_index", session.getBatchId());
        startActivity(intent);
    }

    private void openReports(View v) {
        startActivity(new Intent(this, ReportListJsonActivity.class));
    }

    /**
     * A blank reason leaves the dialog open with a message; the dialog is dismissed only after the
     * session has been ended.
     */
    private void onIncompleteReasonEntered(AlertDialog dialog, String reason) {
        if(AppUtils.isBlank(reason)) {
            showMessage(getString(R.string.alert_empty_reason));
        } else {
            finishSession(reason, false);
            dialog.dismiss();
        }
    }

    private void onCompleteClicked(View v) {
        // Counts are refreshed first so the check uses current log rows. For example, 3
        // checkpoints with 2 logs gives 2 < 3, which asks for a reason, while 3 of 3 ends the
        // session as completed; with zero checkpoints 0 < 0 is false, so the session completes
        // directly.
        updateProgress();

        // Ending with unvisited checkpoints requires a reason
        if(completedCount < checkpointCount) {
            // Skips the dialog when the activity is already closing, since it cannot be shown on a
            // finishing window.
            if(!isFinishing())
                DialogHelper.INSTANCE.showInputDialog(
                    getActivity(),
                    getString(R.string.alert_incomplete_reason),
                    this::onIncompleteReasonEntered
                );
        } else {
            finishSession(null, true);
        }
    }

    /**
     * A checkpoint can be both GPS and manual. Both screens are then started, the manual one last,
     * after the AlertHelper alert.
     */
    private void onCheckpointItemClick(AdapterView<?> av, View v, int pos, long id) {
        // The row's item string is the checkpoint id; the same id feeds both checks below.
        String checkpointId = checkpointAdapter.getItemString(pos);

        if(GtCheckpoint.hasGpsScan(this, checkpointId)) {
            Intent gpsIntent = new Intent(this, GpsCheckpointLookupActivity.class);
            gpsIntent.putExtra("checkpoint_id", checkpointId);
            startActivity(gpsIntent);
        }
        // The two checks are independent; a checkpoint matching neither makes the tap do nothing.
        if(GtCheckpoint.hasRegistry(this, "checkpoint_manual", "" + checkpointId)) {
            Intent manualIntent = new Intent(this, CheckPointNfcActivity.class);
            manualIntent.putExtra("checkpoint_id", checkpointId);
            new AlertHelper().showAlert(this, 4);
            startActivity(manualIntent);
        }
    }

    private void bindTourViews() {
        TextView tours_description = (TextView)findViewById(R.id.tours_description);
        TextView tours_details = (TextView)findViewById(R.id.tours_details);

        try {
            tours_description.setText("" + session.getTour().description);
        } catch(Exception ex) {
            ex.printStackTrace();
            finishSession(null, false);
            showToast(getString(R.string.error_tour_not_found));
            finish();
        }

        tours_details.setText(session.getTour().details);

        Button b_complete = (Button)findViewById(R.id.btn_i_completed);
        Button b_reports = (Button)findViewById(R.id.btn_reports);
        Button b_scan = (Button)findViewById(R.id.btn_scan);
        Button b_comments = (Button)findViewById(R.id.btn_comments);

        b_comments.setOnClickListener(this::openComments);

        // With a company profile the barcode feature is read from the company settings, otherwise
        // from the session's own features; when it is off, the button keeps whatever visibility
        // the layout gives it and has no listener.
        if(hasCompanyProfile()) {
            if(getSession().isCompanyFeatureEnabled("BarcodeTourFeature")) {
                b_scan.setVisibility(View.VISIBLE);
                b_scan.setOnClickListener(scanClickListener);
            }
        } else {
            if(getSession().hasFeature("BarcodeTourFeature")) {
                b_scan.setVisibility(View.VISIBLE);
                b_scan.setOnClickListener(scanClickListener);
            }
        }
        b_reports.setOnClickListener(this::openReports);

        b_complete.setOnClickListener(this::onCompleteClicked);
    }

    private void refreshCheckpointList() {
        // Each row looks up its GtCheckpoint by the escaped id; a missing record becomes a
        // placeholder with an empty scan_action, so it gets no action text. Labels accumulate in
        // the description: for example, scan_action "message" with extra "Gate" on a GPS
        // checkpoint shows "Gate " followed by the GPS label.
        checkpointAdapter = new ItemAdapter(this, R.layout.activity_checkpoint_tour_item, parseCheckpoints()) {
            @Override
            public View getView(int pos, View v, ViewGroup vg) {
                // Rows are recycled, which is why the description is reset to empty and hidden
                // below before any labels are added.
                if(v == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    v = inflater.inflate(getLayoutResource(), vg, false);
                }
                v.setContentDescription(CheckpointTourPanelActivity.this.getString(R.string.description_tile, String.valueOf(pos)));
                DbLogger logger = new DbLogger();
                logger.addCondition("id=" + DatabaseUtils.sqlEscapeString(String.valueOf(getItemString(pos))));

                TextView content = (TextView)v.findViewById(R.id.content);
                TextView description = (TextView)v.findViewById(R.id.description);
                ImageView icon = (ImageView)v.findViewById(R.id.icon);
                try {
                    GtCheckpoint cResults = CheckpointTourPanelActivity.this.getDatabase().findOne(GtCheckpoint.class, logger);
                    if (cResults == null) {
                        cResults = new GtCheckpoint();
                        cResults.description = CheckpointTourPanelActivity.this.getString(R.string.checkpoint_not_available);
                        cResults.scan_action = "";
                    }
                    content.setText(cResults.description);

                    description.setVisibility(View.GONE);
                    description.setText("");

                    // The trailing space added below separates the extra text from any label
                    // appended after it.
                    if (cResults.scan_action != null && (
                        cResults.scan_action.equals("message") ||
                        cResults.scan_action.equals("exception_range") ||
                        cResults.scan_action.equals("exception_no") ||
                        cResults.scan_action.equals("exception_yes"))
                    ) {
                        description.setText(cResults.scan_action_extra + " ");
                        description.setVisibility(View.VISIBLE);
                    }
                    // The manual description is the default; the GPS and report branches overwrite
                    // it, and the report branch runs last, so its description wins when both
                    // apply.
                    description.setContentDescription(CheckpointTourPanelActivity.this.getString(R.string.tour_manual_checkpoint));

                    if(GtCheckpoint.hasGpsScan(CheckpointTourPanelActivity.this.getActivity(), ""+cResults.id)) {
                        description.setText(description.getText() + CheckpointTourPanelActivity.this.getString(R.string.tour_gps_checkpoint));
                        description.setVisibility(View.VISIBLE);
                        description.setContentDescription(CheckpointTourPanelActivity.this.getString(R.string.test_checkpoint_with_gps));
                    }

                    if (GtCheckpoint.hasRegistry(CheckpointTourPanelActivity.this.getActivity(), "checkpoint_manual", "" + cResults.id)) {
                        description.setText(description.getText() + getContext().getString(R.string.tour_nfc_checkpoint));
                        description.setVisibility(View.VISIBLE);
                    }

                    if ("report".equals(cResults.scan_action)) {
                        description.setText(description.getText() + CheckpointTourPanelActivity.this.getString(R.string.tour_report_checkpoint));
                        description.setVisibility(View.VISIBLE);
                        description.setContentDescription(CheckpointTourPanelActivity.this.getString(R.string.test_checkpoint_with_report));
                    }

                    // A row is shown as complete when any log exists for this checkpoint in this
                    // session, the same rule updateProgress uses for its count.
                    DbLogger cLogger = new DbLogger();
                    cLogger.addCondition("idcheckpoint=" + cResults.id);
                    cLogger.addCondition("idsession=" + session.getID());

                    CheckpointTourSessionLogModel log = CheckpointTourPanelActivity.this.getDatabase().findOne(CheckpointTourSessionLogModel.class, cLogger);
                    if(log != null) {
                        icon.setImageResource(R.drawable.ic_tour_complete);
                    } else {
                        icon.setImageResource(R.drawable.ic_tour_notcomplete);
                    }
                }catch(ActiveRecordException ex) {
                    content.setText(CheckpointTourPanelActivity.this.getString(R.string.unknown_result));
                    ex.printStackTrace();
                }
                return v;
            }
        };
        checkpointList.setAdapter(checkpointAdapter);
        // Each call builds a new adapter, so the list is fully rebound with current log data.
        checkpointList.setOnItemClickListener(this::onCheckpointItemClick);
    }

    @Override
    public void onResume() {
        // Runs each time the activity returns to the foreground, including after a checkpoint
        // screen closes, so newly written logs show in both the progress and the rows.
        super.onResume();
        updateProgress();
        refreshCheckpointList();
    }

    /**
     * Makes one log lookup per checkpoint id. For example, ids a, b and c with logs for a and c
     * give max 3, progress 2 and the text "2/3". With zero checkpoints it returns before touching
     * the views. Any exception, including one caused by a null array from parseCheckpoints, is
     * printed and ignored.
     */
    private void updateProgress() {
        try {
            JSONArray checkpoints = parseCheckpoints();
            checkpointCount = checkpoints.length();
            completedCount = 0;

            for (int i = 0; i < checkpoints.length(); i++) {
                DbLogger logger = new DbLogger();
                logger.addCondition("idcheckpoint=" + DatabaseUtils.sqlEscapeString(checkpoints.getString(i)));
                logger.addCondition("idsession=" + session.getID());

                CheckpointTourSessionLogModel log = getDatabase().findOne(CheckpointTourSessionLogModel.class, logger);
                if(log != null)
                    completedCount++;
            }
            if(checkpointCount == 0)
                return;

            ProgressBar pr_progress = (ProgressBar)findViewById(R.id.progress);
            TextView txt_progress = (TextView)findViewById(R.id.progress_text);

            pr_progress.setMax((int)checkpointCount);
            txt_progress.setText("" + completedCount + "/" + checkpointCount);
            pr_progress.setProgress(completedCount);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result task is registered before the scanner starts, so it is already in place when the
     * scan result comes back.
     */
    private void scanBarcode() {
        final CommonActivity activity = this;
        // The same request code links the scan result to this task
        addActivityResultTask(new ActivityResultTask() {
            @Override
            public void run() {
                String barCode = BarcodeScanner.parseResult(resultIntent, activity);
                // A cancelled or unreadable scan and a barcode matching no checkpoint both give
                // the same toast.
                if (barCode == null) {
                    activity.showToast(R.string.checkpoint_barcode_not_found);
                    return;
                }
                Logger.e("barcode", barCode);

                String checkpointId = GtCheckpoint.getCheckpointIdByBarcodeId(activity, barCode);
                if (checkpointId == null) {
                    activity.showToast(R.string.checkpoint_barcode_not_found);
                    return;
                }

                // The scan event is recorded before the checkpoint screen opens; a barcode
                // checkpoint always opens CheckPointNfcActivity, whatever GPS setting it has.
                AppUtils.recordScanEvent(activity, checkpointId, "BarcodeScan");

                Intent checkpointIntent = new Intent(activity, CheckPointNfcActivity.class);
                checkpointIntent.putExtra("checkpoint_id", checkpointId);
                activity.startActivity(checkpointIntent);
            }
        }, 288292);
        new BarcodeScanner(this).startScan(288292);
    }
}
