/*
 * Lists the tours stored in the local database and starts a new session when the user taps one.
 * RecordListAdapter gets its rows from loadItems, and bindView fills each row and attaches a click
 * handler for that tour. onRefresh reloads the list. Starting a tour checks the user's rights,
 * saves a session with status 0, records a tour-started event and then hands over to the panel
 * activity.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.models.CheckpointTourModel;
import com.talrinor.app.models.CheckpointTourSessionModel;

import app.support.AppUtils;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.RecordListAdapter;

public class CheckpointTourPickerActivity extends CommonActivity {
    /**
     * Assigned in loadTourList during onCreate; onRefresh depends on it being set.
     */
    private RecordListAdapter recordAdapter;

    private void bindHeader() {
        ImageView img_type = (ImageView)findViewById(R.id.title_img);
        TextView txt_name = (TextView)findViewById(R.id.tours_description);
        TextView txt_summary = (TextView)findViewById(R.id.tours_details);

        img_type.setImageResource(R.drawable.survey_type_vdots);

        txt_name.setText(getText(R.string.gps_tour));
        txt_summary.setText(getText(R.string.select_tour_info));
    }

    private void loadTourList() {
        final String tourSpecGood = getResources().getString(R.string.tour_spec_validated);
        final String tourSpecBad = getResources().getString(R.string.tour_spec_failed);

        try {
            ListView checkpointList = (ListView) findViewById(R.id.checkpoint_list);
            recordAdapter = new RecordListAdapter(this, R.layout.activity_checkpoint_tour_list_item) {
                // The batch id is taken from getBatchId after the other fields are set, and it is
                // saved with the session so the start event and the later end event carry the same
                // value. If the save or the event throws, an alert is shown and the picker stays
                // open.
                private void startSession(CheckpointTourModel m, View v) {
                    if (!CheckpointTourPickerActivity.this.getSession().canStartTours()) {
                        CheckpointTourPickerActivity.this.showToast(R.string.error_no_rights_to_trigger_such_jobs);
                        return;
                    }
                    CheckpointTourSessionModel session = null;
                    try {
                        session = CheckpointTourPickerActivity.this.getDatabase().newEntity(CheckpointTourSessionModel.class);
                        session.idtour = "" + m.id;
                        session.idstatus = 0;
                        session.iduser = CheckpointTourPickerActivity.this.getSession().getUserId();
                        session.start_time = AppUtils.getCurrentTimestamp();
                        session.batchid = session.getBatchId();
                        session.save();
                        EventRecorder event = new TourStartedEvent(CheckpointTourPickerActivity.this.getDatabase());
                        event.createEvent();
                        event.addMeta("idtour", m.id);
                        event.addMeta("start_time", session.start_time);
                        event.addMeta("batchid", session.batchid);
                        event.finishAndNotify(getContext());
                    } catch (Exception e) {
                        CheckpointTourPickerActivity.this.showAlert(R.string.error_tour_start_failed);
                        return;
                    }
                    CheckpointTourPickerActivity.this.showToast(R.string.tour_start_message);
                    Intent activitySession = new Intent(getContext(), CheckpointTourPanelActivity.class);
                    // Passed as a string because the panel reads it with getStringExtra and parses
                    // it.
                    activitySession.putExtra("idsession", "" + session.getID());
                    // Makes the panel show its good-luck alert the first time it is created.
                    activitySession.putExtra("is_initial", true);
                    CheckpointTourPickerActivity.this.startActivity(activitySession);
                    // Closing the picker means going back from the panel does not return to the
                    // tour list.
                    CheckpointTourPickerActivity.this.finish();
                    return;
                }

                @Override
                public View bindView(int position, View v, ViewGroup parent) {
                    CheckpointTourModel m = (CheckpointTourModel) getItem(position);

                    TextView tour_name = (TextView) v.findViewById(R.id.tour_name);
                    TextView tour_position = (TextView) v.findViewById(R.id.text2);

                    tour_name.setText(m.description);
                    tour_position.setText(m.details);
                    // The listener captures the model for this position and is replaced each time
                    // the row view is bound.
                    v.setOnClickListener( (View view) -> startSession(m, view));
                    return v;
                }

                @Override
                public void loadItems() {
                    try {
                        // If the query fails the error is only printed, and items keeps whatever
                        // value it had before.
                        items = CheckpointTourPickerActivity.this.getDatabase().find(CheckpointTourModel.class, null, null);
                    } catch (ActiveRecordException ex) {
                        ex.printStackTrace();
                    }
                }
            };
            checkpointList.setAdapter(recordAdapter);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkpoint_tour_installed);

        bindHeader();
        loadTourList();
    }

    @Override
    public void onRefresh() {
        // Reloads the rows through loadItems, so tours added to the database since the last load
        // appear.
        recordAdapter.reload(true);
    }

}
