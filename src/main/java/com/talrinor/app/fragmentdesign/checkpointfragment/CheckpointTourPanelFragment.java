/*
 * Drives the screen for one running tour session. showTour loads the session by id from the host's
 * database, then binds its texts and buttons, counts progress and builds the checkpoint list. Both
 * the progress count and the list re-parse the tour's checkpointlist JSON and look for one
 * CheckpointTourSessionLogModel row per checkpoint and session; such a row marks that checkpoint
 * as done. onResume repeats the count and the list, so scans made on other screens appear when the
 * user returns. The barcode result reaches this code through a task registered with the host under
 * the scan's request code.
 */
package com.talrinor.app.fragmentdesign.checkpointfragment;

import android.app.AlertDialog;
import android.app.Fragment;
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

import com.talrinor.app.ActivityResultTask;
import com.talrinor.app.CheckPointNfcActivity;
import com.talrinor.app.CheckpointTourCommentFormActivity;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.GpsCheckpointLookupActivity;
import com.talrinor.app.R;
import com.talrinor.app.TourEndedEvent;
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

/**
 * Fragment form of CheckpointTourPanelActivity: one running tour session with its texts, progress,
 * checkpoint list and the scan, comment, report and end buttons. The session id comes from the
 * "tour_id" (long) argument, or from the "idsession" (string) extra handed over as arguments;
 * "is_initial" shows the good-luck alert. Where the activity finishes, the host is finished.
 */
public class CheckpointTourPanelFragment extends Fragment {
    private String layoutMode = "normal";
    /**
     * Null until showTour finds a session whose tour exists; onResume checks it before touching
     * any view.
     */
    private CheckpointTourSessionModel session;
    private ListView checkpointList;
    private ItemAdapter checkpointAdapter;
    /**
     * Set by updateProgress: the number of checkpoint ids in the tour, and how many of them have a
     * log row for this session. onCompleteClicked compares the two.
     */
    private long checkpointCount;
    private int completedCount;

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Assumes the host is a CommonActivity; getActivity() is null once the fragment is detached.
     */
    private CommonActivity commonActivity() {
        return (CommonActivity) getActivity();
    }

    /**
     * Finishing the host takes this fragment with it; the null check covers calls made after
     * detach.
     */
    private void close() {
        if (getActivity() != null)
            getActivity().finish();
    }

    /** Shows the given session in place; used by a two-pane host. */
    public void showTour(long sessionId, boolean isInitial) {
        CommonActivity host = commonActivity();
        // The alert is shown before the lookup, so it appears even when the session then turns out
        // to be missing.
        if (isInitial)
            host.showAlert(R.string.good_luck);
        try {
            session = host.getDatabase().findByID(CheckpointTourSessionModel.class, sessionId);
            if (session == null) {
                host.showToast(R.string.error_tour_not_found);
                close();
                return;
            }
            // A session whose tour is gone closes without a toast.
            if (session.getTour() == null) {
                close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            host.showToast(R.string.error_tour_not_found);
            close();
            return;
        }
        // Without a view only session is set. The texts and buttons are bound only here, so a
        // later onResume refreshes the progress and the list but not them.
        if (getView() != null) {
            bindTourViews();
            updateProgress();
            refreshCheckpointList();
        }
    }

    /** As the classic panel: status 1, end event, then the session's logs and the session go. */
    private void finishSession(String incompleteReason, boolean completed) {
        CommonActivity host = commonActivity();
        // Status is saved first, so the session is already marked ended if the event or the
        // deletes below fail; a failing save skips everything else in the block.
        session.idstatus = 1;
        try {
            session.save();

            EventRecorder event = new TourEndedEvent(host.getDatabase());
            event.createEvent();
            // Uses the same batchid that the picker's TourStartedEvent carried, so the start and
            // end events can be matched.
            event.addMeta("batchid", session.batchid);
            event.addMeta("end_time", AppUtils.getCurrentTimestamp());
            event.addIntMeta("completed", completed ? 1 : 0);
            if (incompleteReason != null)
                event.addMeta("incomplete_reason", incompleteReason);
            event.finishAndNotify(host);

            // The session's log rows are removed before the session itself, so no log is left
            // behind that points at a deleted session.
            DbLogger logger = new DbLogger();
            logger.addCondition("idsession=" + session.getID());
            host.getDatabase().deleteAll(CheckpointTourSessionLogModel.class, logger);
            session.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Errors above are only printed; the toast and close run either way.
        host.showToast(R.string.it_s_over);
        close();
    }

    /**
     * Used by both updateProgress and refreshCheckpointList. On malformed JSON it shows a toast,
     * finishes the host and returns null.
     */
    private JSONArray parseCheckpoints() {
        try {
            return new JSONArray(session.getTour().checkpointlist);
        } catch (JSONException e) {
            commonActivity().showToast(R.string.error_invalid_tour_checkpoint_format);
            close();
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_panel_checkpoint_tour, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkpointList = (ListView) view.findViewById(R.id.checkpoint_list);

        Bundle args = getArguments();
        // With no arguments nothing loads; session stays null until a two-pane host calls
        // showTour.
        if (args == null)
            return;
        // The flag counts only on first creation; a recreated fragment, which has saved state,
        // does not show the good-luck alert again.
        boolean isInitial = args.getBoolean("is_initial", false) && savedInstanceState == null;
        long sessionId;
        // A "tour_id" long wins. Otherwise "idsession" is parsed, and a missing or non-numeric
        // value (Long.parseLong(null) throws NumberFormatException) shows a toast and closes.
        if (args.containsKey("tour_id")) {
            sessionId = args.getLong("tour_id");
        } else {
            try {
                sessionId = Long.parseLong(args.getString("idsession"));
            } catch (Exception e) {
                e.printStackTrace();
                commonActivity().showToast(R.string.error_tour_not_found);
                close();
                return;
            }
        }
        showTour(sessionId, isInitial);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the refresh until a valid session is loaded.
        if (session != null && session.getTour() != null) {
            updateProgress();
            refreshCheckpointList();
        }
    }

    private void onIncompleteReasonEntered(AlertDialog dialog, String reason) {
        // A blank reason shows a message and leaves the dialog open. Otherwise the session is
        // finished as incomplete before the dialog is dismissed.
        if (AppUtils.isBlank(reason)) {
            commonActivity().showMessage(getString(R.string.alert_empty_reason));
        } else {
            finishSession(reason, false);
            dialog.dismiss();
        }
    }

    private void onCompleteClicked(View v) {
        // Recounts first, so the decision uses the current log rows. Example: 5 checkpoints with 3
        // logged gives 3 < 5, so a reason is asked for; with 5 of 5 logged the session ends as
        // completed.
        updateProgress();

        if (completedCount < checkpointCount) {
            // No dialog is opened on a host that is already closing.
            if (!getActivity().isFinishing())
                DialogHelper.INSTANCE.showInputDialog(
                    getActivity(),
                    getString(R.string.alert_incomplete_reason),
                    this::onIncompleteReasonEntered
                );
        } else {
            finishSession(null, true);
        }
    }

    private void onCheckpointItemClick(AdapterView<?> av, View v, int pos, long id) {
        CommonActivity host = commonActivity();
        // Each list item is a checkpoint id string from checkpointlist.
        String checkpointId = checkpointAdapter.getItemString(pos);

        // The GPS and manual checks are independent. A checkpoint that has both starts the GPS
        // lookup and then the NFC screen.
        if (GtCheckpoint.hasGpsScan(host, checkpointId)) {
            Intent gpsIntent = new Intent(host, GpsCheckpointLookupActivity.class);
            gpsIntent.putExtra("checkpoint_id", checkpointId);
            startActivity(gpsIntent);
        }
        if (GtCheckpoint.hasRegistry(host, "checkpoint_manual", "" + checkpointId)) {
            Intent manualIntent = new Intent(host, CheckPointNfcActivity.class);
            manualIntent.putExtra("checkpoint_id", checkpointId);
            new AlertHelper().showAlert(host, 4);
            startActivity(manualIntent);
        }
    }

    /** The scan button is wired only with BarcodeTourFeature, as in the classic panel. */
    private void bindTourViews() {
        CommonActivity host = commonActivity();
        View root = getView();
        TextView tours_description = (TextView) root.findViewById(R.id.tours_description);
        TextView tours_details = (TextView) root.findViewById(R.id.tours_details);

        // The "" + turns a null description into the text "null"; details is set as it is.
        tours_description.setText("" + session.getTour().description);
        tours_details.setText(session.getTour().details);

        Button b_complete = (Button) root.findViewById(R.id.btn_i_completed);
        Button b_reports = (Button) root.findViewById(R.id.btn_reports);
        Button b_scan = (Button) root.findViewById(R.id.btn_scan);
        Button b_comments = (Button) root.findViewById(R.id.btn_comments);

        b_comments.setOnClickListener(v -> {
            Intent intent = new Intent(host, CheckpointTourCommentFormActivity.class);
            // The comment form receives the session's batch id under "tour_index".
            intent.putExtra("tour_index", session.getBatchId());
            startActivity(intent);
        });

        // A company profile decides through its company features, otherwise the user's session
        // features do. Without the feature the scan button keeps its layout visibility and gets no
        // listener.
        boolean barcodeTour = host.hasCompanyProfile()
                ? host.getSession().isCompanyFeatureEnabled("BarcodeTourFeature")
                : host.getSession().hasFeature("BarcodeTourFeature");
        if (barcodeTour) {
            b_scan.setVisibility(View.VISIBLE);
            b_scan.setOnClickListener(v -> scanBarcode());
        }
        b_reports.setOnClickListener(v -> startActivity(new Intent(host, ReportListJsonActivity.class)));

        b_complete.setOnClickListener(this::onCompleteClicked);
    }

    private void refreshCheckpointList() {
        final CommonActivity host = commonActivity();
        // A new adapter is made on every refresh. Each row runs its own database lookups in
        // getView, so the icons reflect the logs at draw time.
        checkpointAdapter = new ItemAdapter(host, R.layout.activity_checkpoint_tour_item, parseCheckpoints()) {
            @Override
            public View getView(int pos, View v, ViewGroup vg) {
                if (v == null) {
                    // Recycled rows are reused, which is why every text, visibility and content
                    // description below is reset for each row.
                    v = LayoutInflater.from(getContext()).inflate(getLayoutResource(), vg, false);
                }
                v.setContentDescription(host.getString(R.string.description_tile, String.valueOf(pos)));
                DbLogger logger = new DbLogger();
                // The id is quoted as an SQL string literal, e.g. 42 becomes '42'.
                logger.addCondition("id=" + DatabaseUtils.sqlEscapeString(String.valueOf(getItemString(pos))));

                TextView content = (TextView) v.findViewById(R.id.content);
                TextView description = (TextView) v.findViewById(R.id.description);
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                try {
                    GtCheckpoint cResults = host.getDatabase().findOne(GtCheckpoint.class, logger);
                    // A checkpoint id with no row still gets a row, showing the not-available text
                    // with no scan action.
                    if (cResults == null) {
                        cResults = new GtCheckpoint();
                        cResults.description = host.getString(R.string.checkpoint_not_available);
                        cResults.scan_action = "";
                    }
                    content.setText(cResults.description);

                    description.setVisibility(View.GONE);
                    description.setText("");

                    // These four actions show scan_action_extra followed by a space, so the GPS,
                    // NFC or report labels appended below follow it.
                    if (cResults.scan_action != null && (
                        cResults.scan_action.equals("message") ||
                        cResults.scan_action.equals("exception_range") ||
                        cResults.scan_action.equals("exception_no") ||
                        cResults.scan_action.equals("exception_yes"))
                    ) {
                        description.setText(cResults.scan_action_extra + " ");
                        description.setVisibility(View.VISIBLE);
                    }
                    // This default content description is overwritten by the GPS branch and then
                    // by the report branch; the NFC branch keeps it. Example: a GPS checkpoint
                    // with scan_action "report" shows both labels and ends with the report
                    // description.
                    description.setContentDescription(host.getString(R.string.tour_manual_checkpoint));

                    if (GtCheckpoint.hasGpsScan(host, "" + cResults.id)) {
                        description.setText(description.getText() + host.getString(R.string.tour_gps_checkpoint));
                        description.setVisibility(View.VISIBLE);
                        description.setContentDescription(host.getString(R.string.test_checkpoint_with_gps));
                    }

                    if (GtCheckpoint.hasRegistry(host, "checkpoint_manual", "" + cResults.id)) {
                        description.setText(description.getText() + host.getString(R.string.tour_nfc_checkpoint));
                        description.setVisibility(View.VISIBLE);
                    }

                    if ("report".equals(cResults.scan_action)) {
                        description.setText(description.getText() + host.getString(R.string.tour_report_checkpoint));
                        description.setVisibility(View.VISIBLE);
                        description.setContentDescription(host.getString(R.string.test_checkpoint_with_report));
                    }

                    DbLogger cLogger = new DbLogger();
                    cLogger.addCondition("idcheckpoint=" + cResults.id);
                    cLogger.addCondition("idsession=" + session.getID());

                    // A log row for this checkpoint and session means done, and gets the complete
                    // icon.
                    CheckpointTourSessionLogModel log = host.getDatabase().findOne(CheckpointTourSessionLogModel.class, cLogger);
                    icon.setImageResource(log != null ? R.drawable.ic_tour_complete : R.drawable.ic_tour_notcomplete);
                } catch (ActiveRecordException ex) {
                    content.setText(host.getString(R.string.unknown_result));
                    ex.printStackTrace();
                }
                return v;
            }
        };
        checkpointList.setAdapter(checkpointAdapter);
        checkpointList.setOnItemClickListener(this::onCheckpointItemClick);
    }

    /**
     * Example: 8 checkpoint ids, 3 of them with a log row for this session, gives checkpointCount
     * 8 and completedCount 3; the bar shows 3 of 8 and the text "3/8".
     */
    private void updateProgress() {
        try {
            JSONArray checkpoints = parseCheckpoints();
            checkpointCount = checkpoints.length();
            completedCount = 0;

            for (int i = 0; i < checkpoints.length(); i++) {
                DbLogger logger = new DbLogger();
                // One query per checkpoint; the id is quoted as an SQL literal.
                logger.addCondition("idcheckpoint=" + DatabaseUtils.sqlEscapeString(checkpoints.getString(i)));
                logger.addCondition("idsession=" + session.getID());

                if (commonActivity().getDatabase().findOne(CheckpointTourSessionLogModel.class, logger) != null)
                    completedCount++;
            }
            // With no checkpoints the bar and the text keep their previous contents.
            if (checkpointCount == 0)
                return;

            ProgressBar pr_progress = (ProgressBar) getView().findViewById(R.id.progress);
            TextView txt_progress = (TextView) getView().findViewById(R.id.progress_text);

            pr_progress.setMax((int) checkpointCount);
            txt_progress.setText("" + completedCount + "/" + checkpointCount);
            pr_progress.setProgress(completedCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The result comes back to the host, which runs the task registered under the same code. */
    private void scanBarcode() {
        final CommonActivity activity = commonActivity();
        // The task is registered before the scan starts, and the same request code passed to both
        // calls pairs the result with this task.
        activity.addActivityResultTask(new ActivityResultTask() {
            @Override
            public void run() {
                // A cancelled scan and a barcode that matches no checkpoint get the same toast.
                String barCode = BarcodeScanner.parseResult(resultIntent, activity);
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

                // The scan event is recorded before the checkpoint screen opens.
                AppUtils.recordScanEvent(activity, checkpointId, "BarcodeScan");

                Intent checkpointIntent = new Intent(activity, CheckPointNfcActivity.class);
                checkpointIntent.putExtra("checkpoint_id", checkpointId);
                activity.startActivity(checkpointIntent);
            }
        }, 288292);
        // Built without the fragment, so the scan is launched by the host activity and its result
        // returns there, where the task is registered.
        new BarcodeScanner(activity).startScan(288292);
    }
}
