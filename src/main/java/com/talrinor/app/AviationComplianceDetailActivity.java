/*
 * Shows one stored compliance session, found by the "idsession" string extra: its group and
 * checkpoint names, its sample size, and a list of criteria, each row with three counters.
 * onCreate calls loadSession before setContentView and returns once the layout is set if no
 * session was found, so initViews and the list adapter only run with a non-null session. The three
 * buttons lead to the sample form, the submit form, or deletion and the result list; each path
 * starts the next activity and finishes this one. Submitted sessions block new samples and
 * resubmission and are deleted at once, while open sessions ask for confirmation first.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.models.ComplianceSessionLogModel;
import com.talrinor.app.models.ComplianceSessionModel;

import api.ItemAdapter;

import java.util.List;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;

import org.json.JSONArray;
import org.json.JSONObject;

// Aviation Compliance Session
// Start: Checkpoint, CheckpointGroup, Line Type
public class AviationComplianceDetailActivity extends CommonActivity {
    /**
     * Replaced in loadSession by the "idsession" extra, which is null when the extra is missing.
     * The id is placed into the log query and forwarded as the extra to the next screens.
     */
    private String sessionId = "1";
    private ComplianceSessionModel session;

    /**
     * A submitted session cannot take more samples. Otherwise the sample form reopens at the test
     * index of the log with the highest numeric testindex. With no logs yet, no extra is sent
     * and the form starts at its default index "0".
     */
    private void openSampleForm(View v) {
        if (session.isSubmited()) {
            showMessage(R.string.alert_session_closed);
            return;
        }

        DbLogger query = new DbLogger();
        // CAST makes the order numeric, so test index "10" ranks above "9". A text sort would put
        // "9" first and reopen an earlier sample.
        query.orderBy = "CAST(testindex AS INTEGER) desc";
        query.where("idsession=" + this.sessionId);

        Intent intent = new Intent(this, AviationComplianceSampleForm.class);
        intent.putExtra("idsession", this.sessionId);

        ComplianceSessionLogModel last_log;
        try {
            // With the descending order, findOne yields the log with the highest index. A database
            // error only drops the extra, and the form still opens.
            last_log = getDatabase().findOne(ComplianceSessionLogModel.class, query);
            if (last_log != null) {
                intent.putExtra("test_index", last_log.test_index);
            }
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
        // Finishing removes this screen from the back stack; the sample form comes back here only
        // through its own intent.
        startActivity(intent);
        finish();
    }

    /**
     * Uses the same guard as openSampleForm, but with the submitted message instead of the closed
     * one.
     */
    private void openSubmitForm(View v) {
        if (session.isSubmited()) {
            showMessage(R.string.alert_session_submitted);
            return;
        }

        Intent intent = new Intent(this, AviationComplianceSubmitFormActivity.class);
        intent.putExtra("idsession", this.sessionId);
        startActivity(intent);
        finish();
    }


    /**
     * Runs as the confirm dialog's yes action. A failed delete is only printed, and the list opens
     * anyway.
     */
    private void deleteAndReturnToList() {
        try {
            session.delete();
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, AviationComplianceResultListActivity.class));
        finish();
    }

    /**
     * A submitted session is deleted straight away. An open session goes through a warning dialog
     * whose confirm button calls deleteAndReturnToList.
     */
    private void confirmDeleteSession(View v) {
        if (session.isSubmited()) {
            try {
                session.delete();
            } catch (ActiveRecordException e) {
                e.printStackTrace();
            }
            startActivity(new Intent(this, AviationComplianceResultListActivity.class));
            finish();
        } else {
            showConfirmDialog(R.string.alert_deletesession_warning, R.string.alert_deletesession_message, R.string.alert_confirm_yes, this::deleteAndReturnToList);
        }
    }

    /**
     * Returns null when getCriterias throws, and that null is handed to the list adapter.
     */
    public JSONArray loadCriterias() {
        JSONArray criterias = null;
        try {
            criterias = session.getCriterias(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return criterias;
    }

    /**
     * When the extra is missing, not numeric or names no stored session, the alert is shown and
     * session stays null.
     */
    public void loadSession() {
        Intent intent = getIntent();
        // A missing extra gives null here, and Long.parseLong then throws a NumberFormatException
        // that the catch below swallows.
        this.sessionId = intent.getStringExtra("idsession");
        try {
            this.session = getDatabase().findByID(ComplianceSessionModel.class, Long.parseLong(this.sessionId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.session == null) {
            showAlert(getString(R.string.no_record_found) + " " + this.sessionId);
        }
    }


    public void initViews() {
        TextView groupNameView = (TextView) findViewById(R.id.groupNameView);
        TextView checkpointNameView = (TextView) findViewById(R.id.checkpointNameView);
        // Appending "" turns a null group name into the text "null" instead of throwing.
        groupNameView.setText(session.getGroupName(this) + "");
        checkpointNameView.setText(getString(R.string.section_checkpoint) + ": " + session.getCheckpointName(this));
        showSampleSize();

        Button sampleButton = (Button) findViewById(R.id.StartSampleButton);
        Button submitButton = (Button) findViewById(R.id.SubmitButton);
        Button deleteButton = (Button) findViewById(R.id.DeleteButton);

        sampleButton.setOnClickListener(this::openSampleForm);
        submitButton.setOnClickListener(this::openSubmitForm);
        deleteButton.setOnClickListener(this::confirmDeleteSession);
    }

    public void showSampleSize() {
        try {
            TextView ssizeView = (TextView) findViewById(R.id.sampleSizeView);
            ssizeView.setText(session.getSampleSize(this) + "");
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSession();
        setContentView(R.layout.activity_aviation_result_detail);
        if (session == null) {
            return;
        }
        initViews();

        ListView listview = (ListView) findViewById(R.id.listView);
        ItemAdapter criteriaAdapter = new ItemAdapter(this, R.layout.criteria_item, loadCriterias()) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // A recycled row is reused as it is; only a null row is inflated from the
                // adapter's layout.
                if (row == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    row = inflater.inflate(getLayoutResource(), parent, false);
                }

                JSONObject obj = getItem(position);
                TextView descView = (TextView) row.findViewById(R.id.descriptionView);
                String cid = "";
                try {
                    // If the object lacks "description" or "id", the text is left unchanged, but
                    // the counter lookup still runs.
                    descView.setText(obj.getString("description"));
                    cid = obj.getString("id");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Counters are read by position: 0 good, 1 deficiency, 2 non-compliance, which
                    // are the same three options the sample form saves. A list shorter than three
                    // throws, is caught, and leaves the remaining views unchanged.
                    List counters = session.getCriteriaCounters(AviationComplianceDetailActivity.this, cid);
                    TextView good_counter = (TextView) row.findViewById(R.id.option0Button);
                    good_counter.setText(counters.get(0).toString());

                    TextView deficiency_counter = (TextView) row.findViewById(R.id.option1Button);
                    deficiency_counter.setText(counters.get(1).toString());

                    TextView noncompliance_counter = (TextView) row.findViewById(R.id.option2Button);
                    noncompliance_counter.setText(counters.get(2).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return row;
            }
        };

        listview.setAdapter(criteriaAdapter);
    }

}
