/*
 * Lists the stored compliance sessions through a RecordListAdapter whose reload query this
 * activity defines, sorted by idstatus and then starttime. Two buttons bulk-delete sessions,
 * either those with idstatus 1 or with an unconditioned logger, and then call
 * adapter.refresh(true). The add button opens the start form. Tapping a row opens the detail
 * screen for that session's id and finishes this list.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.models.ComplianceSessionModel;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;
import me.bloice.db.RecordListAdapter;

public class AviationComplianceResultListActivity extends CommonActivity {
    /**
     * Assigned in onCreate after the click listeners are attached. The handlers only read it when
     * clicked, and by then it has been set.
     */
    private RecordListAdapter adapter;

    private void clearCompletedSessions(View v) {
        try {
            DbLogger logger = new DbLogger();
            // idstatus 1 is the value the submit form writes after a successful response, so this
            // removes submitted sessions.
            logger.where("idstatus=1");
            getDatabase().deleteAll(ComplianceSessionModel.class, logger);
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
        // The list refreshes even when the delete failed, so it then shows whatever rows remain.
        adapter.refresh(true);
    }

    private void openStartForm(View v) {
        Intent intent = new Intent(this, AviationComplianceStartFrmActivity.class);
        // The list is not finished, so it stays on the back stack under the start form.
        startActivity(intent);
    }

    private void clearAllSessions(View v) {
        try {
            DbLogger logger = new DbLogger();
            // The logger carries no where clause, unlike clearCompletedSessions.
            getDatabase().deleteAll(ComplianceSessionModel.class, logger);
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
        adapter.refresh(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_list);

        ListView listView = (ListView) findViewById(R.id.listView);

        Button clearCompletedButton = (Button) findViewById(R.id.btnClearCompleted);
        Button clearAllButton = (Button) findViewById(R.id.btnClearAll);
        Button addButton = (Button) findViewById(R.id.btnAdd);

        clearCompletedButton.setOnClickListener(this::clearCompletedSessions);

        addButton.setOnClickListener(this::openStartForm);

        clearAllButton.setOnClickListener(this::clearAllSessions);


        adapter = new RecordListAdapter(this, R.layout.session_item) {
            private void openSession(ComplianceSessionModel item, View v) {
                Intent detailForm = new Intent(AviationComplianceResultListActivity.this, AviationComplianceDetailActivity.class);
                // Sent as a string because the detail screen reads it with getStringExtra and
                // parses it back to a long.
                detailForm.putExtra("idsession", Long.toString(item._id));
                AviationComplianceResultListActivity.this.startActivity(detailForm);
                AviationComplianceResultListActivity.this.finish();
            }

            @Override
            public View bindView(int index, View row, ViewGroup parent) {
                ComplianceSessionModel item = (ComplianceSessionModel) getItem(index);
                TextView groupNameView = (TextView) row.findViewById(R.id.text1);
                TextView checkpointNameView = (TextView) row.findViewById(R.id.text2);
                TextView statusView = (TextView) row.findViewById(R.id.statusView);

                // A null name is shown as empty text rather than "null".
                String groupName = item.getGroupName(getActivity());
                if (groupName != null) {
                    groupNameView.setText(groupName);
                } else {
                    groupNameView.setText("");
                }

                String sessionName = item.getCheckpointName(getActivity());
                if (sessionName != null) {
                    checkpointNameView.setText(sessionName);
                } else {
                    checkpointNameView.setText("");
                }
                statusView.setText(item.getStatus());
                // Each bind attaches a fresh listener that captures this row's item.
                row.setOnClickListener(v -> openSession(item, v));
                return row;
            }

            @Override
            public void reload() {
                try {
                    DbLogger logger = new DbLogger();
                    // Sessions with the same status are grouped together and ordered by start time
                    // within each group. If the query fails, records keeps its previous contents.
                    logger.orderBy = "idstatus,starttime";
                    this.records = getActivity().getDatabase().find(ComplianceSessionModel.class, logger);
                } catch (ActiveRecordException e) {
                    e.printStackTrace();
                }
            }
        };
        listView.setAdapter(adapter);
    }
}
