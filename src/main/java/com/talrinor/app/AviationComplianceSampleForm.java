/*
 * Records one sample of a session. For the test index taken from the "test_index" extra (default
 * "0"), each criterion of the session is shown with three options, and picking one inserts or
 * updates a ComplianceSessionLogModel keyed by session, test index and criterion id. findResultLog
 * is the shared lookup: the adapter uses it to preselect stored answers, saveResult to choose
 * between insert and update, and allAnswered to count gaps. The activity's criterias array is the
 * same object the adapter holds, and picks are cached in it under "result". Moving between samples
 * goes through reopenAt, which starts a fresh copy of this activity with the new index and
 * finishes this one.
 */
package com.talrinor.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrinor.app.models.ComplianceSessionLogModel;
import com.talrinor.app.models.ComplianceSessionModel;
import com.talrinor.app.widgets.SegmentedControlButton;

import java.util.List;

import logging.Logger;

import me.bloice.db.ActiveRecordException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.encoder.Encode;

public class AviationComplianceSampleForm extends CommonActivity {
    private String sessionId = "1";
    /**
     * Kept as a string because it is stored in the logs' test_index and passed back as a string
     * extra. goPrevious, goNext and initViews parse it with Integer.parseInt.
     */
    private String testIndex = "0";

    private ComplianceSessionModel session;
    RecyclerView recyclerView;
    CriteriaAdapter adapter;

    JSONArray criterias;

    /**
     * Binds each criterion object to a row and turns a checked option into a saved and cached
     * result.
     */
    public class CriteriaAdapter extends RecyclerView.Adapter<CriteriaViewHolder> {
        private JSONArray criterias;
        private LayoutInflater inflater;

        public CriteriaAdapter(AviationComplianceSampleForm form, JSONArray criterias, ComplianceSessionModel session) {
            inflater = LayoutInflater.from(AviationComplianceSampleForm.this);
            this.criterias = criterias;
        }

        @Override
        public void onBindViewHolder(CriteriaViewHolder holder, int position) {
            try {
                JSONObject criteria = criterias.getJSONObject(position);
                holder.descriptionView.setText(criteria.getString("description"));
                if (criteria.has("details") && !criteria.getString("details").equals("")) {
                    holder.detailsView.setText(criteria.getString("details"));
                    holder.detailsView.setVisibility(View.VISIBLE);
                } else {
                    holder.detailsView.setVisibility(View.GONE);
                }

                if (criteria.has("code") && !criteria.getString("code").equals("")) {
                    holder.codeView.setText(criteria.getString("code"));
                    holder.codeView.setVisibility(View.VISIBLE);
                } else {
                    holder.codeView.setVisibility(View.GONE);
                }

                // The listener is detached before the checked state is restored, so the setChecked
                // calls below cannot reach onOptionChecked and save the answer again.
                holder.optionGroup.setOnCheckedChangeListener(null);

                // A result cached in the JSON takes priority, then a stored log for this index; -1
                // means unanswered. Example: nothing cached, log result "2" → 2, and the
                // non-compliant button is checked.
                int result = -1;
                if (criteria.has("result")) {
                    result = Integer.parseInt(criteria.getString("result"));
                } else  if (findResultLog(criteria.getString("id")) != null) {
                    result = Integer.parseInt(findResultLog(criteria.getString("id")).result);
                }

                if (result != -1) {
                    switch (Integer.parseInt("" + result)) {
                        case 0:// Valid
                            holder.option0Button.setChecked(true);
                            holder.option0Button.invalidate();
                            holder.option1Button.setChecked(false);
                            holder.option2Button.setChecked(false);
                            break;
                        case 1:// Deficiency
                            holder.option0Button.setChecked(false);
                            holder.option1Button.setChecked(true);
                            holder.option1Button.invalidate();
                            holder.option2Button.setChecked(false);
                            break;
                        case 2:// Non Compliant
                            holder.option0Button.setChecked(false);
                            holder.option1Button.setChecked(false);
                            holder.option2Button.setChecked(true);
                            holder.option2Button.invalidate();
                            break;
                        default:
                            break;
                    }
                } else {
                    // For an unanswered criterion, any check is cleared.
                    holder.optionGroup.clearCheck();
                }
                // The position is captured at bind time; holders are not recyclable, so each row
                // keeps its own position.
                holder.optionGroup.setOnCheckedChangeListener((radioGroup, i) -> {
                    onOptionChecked(position, radioGroup, i);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each option saves to the database, then caches the pick in the JSON, then rebinds every
         * row so the cached value is shown.
         */
        private void onOptionChecked(int position, RadioGroup radioGroup, int id) {
            switch (id) {
                case R.id.option0Button: // Good
                    saveResult(0, position);
                    updateResult(position, 0);
                    notifyDataSetChanged();
                    break;
                case R.id.option1Button: // Deficiency
                    saveResult(1, position);
                    updateResult(position, 1);
                    notifyDataSetChanged();
                    break;
                case R.id.option2Button: // Non Compliance
                    saveResult(2, position);
                    updateResult(position, 2);
                    notifyDataSetChanged();
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return criterias.length();
        }


        @Override
        public CriteriaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.compliance_criteria_started, parent, false);
            CriteriaViewHolder viewHolder = new CriteriaViewHolder(itemView);
            return viewHolder;
        }


        /**
         * Takes the id of the criterion at index in the shared array and writes "result" on every
         * criterion with that id, so duplicate ids share one pick. It is stored as a string
         * because onBindViewHolder reads it with getString and parseInt.
         */
        public void updateResult(int index, int result) {
            try {
                JSONObject criteria = AviationComplianceSampleForm.this.criterias.getJSONObject(index);
                for (int i = 0; i < criterias.length(); i++) {
                    JSONObject obj = (JSONObject) criterias.get(i);
                    if (obj.getString("id").equals(criteria.getString("id"))) {
                        obj.put("result", result + "");
                        criterias.put(i, obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: with no log for criterion "7" at index "2", picking deficiency creates a log with
     * idcriteria "7", the parsed session id, test_index "2" and result "1". A later pick for the
     * same criterion and index updates that row instead.
     */
    private void saveResult(int result, int position) {
        try {
            JSONObject criteria = criterias.getJSONObject(position);
            ComplianceSessionLogModel log = findResultLog(criteria.getString("id"));
            if (log == null) {
                log = getDatabase().newEntity(ComplianceSessionLogModel.class);
                log.idcriteria = criteria.getString("id");
                log.idsession = Long.parseLong(this.sessionId);
                log.test_index = this.testIndex;
                log.result = Integer.toString(result);
                log.save();
            } else {
                log.result = Integer.toString(result);
                log.update();
            }
            if (criteria.has("idinteraction")) {
                if (result == 1) {// a deficiency with idinteraction 9 is reported as a finding
                    // getInt throws if idinteraction is not numeric; the catch below then swallows
                    // it after the result has already been saved.
                    int interactionId = criteria.getInt("idinteraction");
                    if (interactionId == 9) {
                        showAlert(getString(R.string.findingsfound));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CriteriaViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView, detailsView, codeView;
        SegmentedControlButton option0Button, option1Button, option2Button; // Good, Deficiency, NonCompliant
        RadioGroup optionGroup;


        CriteriaViewHolder(View itemView) {
            super(itemView);
            // Rows are never recycled, so one row's listener and checked state cannot carry over
            // to another position.
            setIsRecyclable(false);
            descriptionView = (TextView) itemView.findViewById(R.id.descriptionView);
            detailsView = (TextView) itemView.findViewById(R.id.detailsView);
            codeView = (TextView) itemView.findViewById(R.id.codeView);

            option0Button = (SegmentedControlButton) itemView.findViewById(R.id.option0Button);
            option1Button = (SegmentedControlButton) itemView.findViewById(R.id.option1Button);
            option2Button = (SegmentedControlButton) itemView.findViewById(R.id.option2Button);

            optionGroup = (RadioGroup) itemView.findViewById(R.id.radio_answer_group);
        }
    }


    /**
     * Index 0 has no previous sample. Moving back needs no answers, unlike goNext.
     */
    private void goPrevious(View v) {
        int current_index = Integer.parseInt(this.testIndex);
        if (current_index == 0) {
            // No previous;
            showAlert(getString(R.string.first_sample_warning));
            return;
        }
        current_index -= 1;
        reopenAt(current_index, -1);
    }

    private void goNext(View v) {
        // allAnswered shows its own alert when something is missing, so nothing more is needed
        // here.
        if (allAnswered()) {
            int current_index = Integer.parseInt(this.testIndex);
            current_index += 1;
            reopenAt(current_index, 1);
        }
    }

    /**
     * Returns to the detail screen without checking answers; the results already saved stay in the
     * database.
     */
    private void openDetail(View v) {
        Intent detailFormIntent = new Intent(this, AviationComplianceDetailActivity.class);
        detailFormIntent.putExtra("idsession", sessionId);
        startActivity(detailFormIntent);
        finish();
    }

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
     * Runs a parameterised query on session, current test index and criterion. With more than one
     * match it warns but still returns the first; with no match, or a database error, it logs and
     * returns null.
     */
    public ComplianceSessionLogModel findResultLog(String criteria_id) {
        try {
            List<ComplianceSessionLogModel> li = getDatabase().find(ComplianceSessionLogModel.class,
                    "IDSESSION=? AND TESTINDEX=? AND IDCRITERIA=?",
                    new String[]{this.sessionId, this.testIndex, criteria_id});

            if (li.size() > 1) {
                showAlert(getString(R.string.multi_record_warn));
            }

            if (li.size() > 0) {
                return li.get(0);
            }
        } catch (ActiveRecordException ae) {
            ae.printStackTrace();
        }

        // Encode.forJava escapes the message text for a Java string context before it is logged.
        Logger.e("COMPLIANCE", Encode.forJava("NOT FOUND " + this.sessionId + " " + this.testIndex + " " + criteria_id));
        return null;
    }

    public void reopenAt(int test_index, int fake_arg) {
        Intent intent = new Intent(this, AviationComplianceSampleForm.class);
        intent.putExtra("idsession", this.sessionId);
        // Sent as a string because loadSession reads it back with getStringExtra.
        intent.putExtra("test_index", test_index + "");
        startActivity(intent);
        finish();
    }

    @SuppressLint("StringFormatInvalid")
    public boolean allAnswered() {
        int count_wrong = 0;
        try {
            for (int i = 0; i < criterias.length(); i++) {
                JSONObject criteria = criterias.getJSONObject(i);
                if (this.findResultLog(criteria.getString("id")) == null) {
                    count_wrong++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (count_wrong > 0) {
            showAlert(getString(R.string.unanswered_criteria_warning, count_wrong));
            return false;
        }
        return true;
    }

    public void loadSession() {
        Intent intent = getIntent();
        this.sessionId = intent.getStringExtra("idsession");

        try {
            // The default "0" is kept when the extra is missing, as it is when the detail screen
            // finds no logs.
            if (intent.hasExtra("test_index")) {
                this.testIndex = intent.getStringExtra("test_index");
            }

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
        TextView sampleSizeView = (TextView) findViewById(R.id.sampleSizeView);


        // Shown one-based: index "0" displays 1.
        sampleSizeView.setText((Integer.parseInt(testIndex) + 1) + "");
        groupNameView.setText(session.getGroupName(this) + "");
        checkpointNameView.setText(getString(R.string.section_checkpoint) + ": " + session.getCheckpointName(this));

        Button btnPrevious = (Button) findViewById(R.id.btnPrevious);
        Button btnObservation = (Button) findViewById(R.id.btnObservation);
        Button btnNext = (Button) findViewById(R.id.btnNext);

        btnPrevious.setOnClickListener(this::goPrevious);

        btnNext.setOnClickListener(v -> {
            goNext(v);
        });

        btnObservation.setOnClickListener(this::openDetail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aviation_sample_form);

        recyclerView = (RecyclerView) findViewById(R.id.criteriaRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Runs after the RecyclerView is set up, so when no session is found the screen keeps an
        // empty list.
        loadSession();
        if (session == null) {
            return;
        }
        initViews();
        // The field must be set before the adapter is built, because the adapter keeps this same
        // array and saveResult and allAnswered read it too.
        criterias = loadCriterias();
        adapter = new CriteriaAdapter(this, criterias, this.session);
        recyclerView.setAdapter(adapter);
    }
}
