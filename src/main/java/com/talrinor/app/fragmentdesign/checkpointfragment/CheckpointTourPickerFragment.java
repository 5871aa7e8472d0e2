/*
 * Lists the CheckpointTourModel rows returned by the host database's find, and starts a new
 * session for the tapped one. The RecordListAdapter's loadItems fills its items, and each bound
 * row's click calls startSession with that row's tour. startSession checks rights, then saves a
 * CheckpointTourSessionModel with status 0, records a TourStartedEvent and, only when the host
 * implements TourSelectionListener, passes it the new session's id.
 */
package com.talrinor.app.fragmentdesign.checkpointfragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.TourStartedEvent;
import com.talrinor.app.logs.EventRecorder;
import com.talrinor.app.models.CheckpointTourModel;
import com.talrinor.app.models.CheckpointTourSessionModel;

import app.support.AppUtils;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.RecordListAdapter;

/**
 * Fragment form of CheckpointTourPickerActivity: lists the installed tours, and a tap starts a new
 * session and hands its id to the host's TourSelectionListener, marked as a fresh start.
 */
public class CheckpointTourPickerFragment extends Fragment {

    /** Told the session id of a started tour; isExisting reaches the panel as "is_initial". */
    public interface TourSelectionListener {
        /**
         * The picker always passes true.
         */
        void onTourSelected(long tourId, boolean isExisting);
    }

    private String layoutMode = "normal";
    private RecordListAdapter recordAdapter;

    public void setLayoutMode(String layoutMode) {
        this.layoutMode = layoutMode;
    }

    private CommonActivity commonActivity() {
        return (CommonActivity) getActivity();
    }

    /**
     * As in the classic picker: needs tour rights, saves the session before the start event, and
     * any failure shows an alert and stays on this list.
     */
    private void startSession(CheckpointTourModel m) {
        CommonActivity host = commonActivity();
        // Rights are checked before anything is written.
        if (!host.getSession().canStartTours()) {
            host.showToast(R.string.error_no_rights_to_trigger_such_jobs);
            return;
        }
        CheckpointTourSessionModel session;
        try {
            // idtour holds the tour id as a string. Status 0 is saved here, and the panel sets 1
            // when the session ends.
            session = host.getDatabase().newEntity(CheckpointTourSessionModel.class);
            session.idtour = "" + m.id;
            session.idstatus = 0;
            session.iduser = host.getSession().getUserId();
            session.start_time = AppUtils.getCurrentTimestamp();
            // batchid is stored on the row; the panel reuses it for the end event and the comment
            // form.
            session.batchid = session.getBatchId();
            session.save();
            EventRecorder event = new TourStartedEvent(host.getDatabase());
            event.createEvent();
            event.addMeta("idtour", m.id);
            event.addMeta("start_time", session.start_time);
            event.addMeta("batchid", session.batchid);
            event.finishAndNotify(host);
        } catch (Exception e) {
            host.showAlert(R.string.error_tour_start_failed);
            return;
        }
        host.showToast(R.string.tour_start_message);
        // A host without the listener only shows the toast and stays on the list.
        if (host instanceof TourSelectionListener) {
            ((TourSelectionListener) host).onTourSelected(session.getID(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_checkpoint_tour_installed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ImageView) view.findViewById(R.id.title_img)).setImageResource(R.drawable.survey_type_vdots);
        ((TextView) view.findViewById(R.id.tours_description)).setText(getText(R.string.gps_tour));
        ((TextView) view.findViewById(R.id.tours_details)).setText(getText(R.string.select_tour_info));

        ListView checkpointList = (ListView) view.findViewById(R.id.checkpoint_list);
        // Rows come from loadItems and are bound in bindView.
        recordAdapter = new RecordListAdapter(getActivity(), R.layout.activity_checkpoint_tour_list_item) {
            @Override
            public View bindView(int position, View v, ViewGroup parent) {
                CheckpointTourModel m = (CheckpointTourModel) getItem(position);

                ((TextView) v.findViewById(R.id.tour_name)).setText(m.description);
                ((TextView) v.findViewById(R.id.text2)).setText(m.details);
                // Each bind sets a new listener that captures this position's model, so a recycled
                // row starts the tour it now shows.
                v.setOnClickListener(row -> startSession(m));
                return v;
            }

            @Override
            public void loadItems() {
                try {
                    // If find throws, items keep their previous value and the error is only
                    // printed.
                    items = commonActivity().getDatabase().find(CheckpointTourModel.class, null, null);
                } catch (ActiveRecordException ex) {
                    ex.printStackTrace();
                }
            }
        };
        // The adapter fills the list with one row per tour.
        checkpointList.setAdapter(recordAdapter);
    }
}
