/*
 * Shows the upload queue with a live status banner and lets the user delete entries or start an
 * upload. An observer on UploadQueueManager's upload-in-progress flag is added in onResume and
 * removed in onPause, and every status change recolours the banner and reloads the list. Manual
 * refresh and the adapter's own reload both go through loadUploadQueue, which filters the rows and
 * updates the total label as it loads them.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.talrinor.app.models.UploadQueueItem;
import app.ui.ActionSheet;
import logging.Logger;
import uploadqueue.UploadQueueManager;

import java.util.ArrayList;
import java.util.List;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.RecordListAdapter;

public class SystemActivity extends CommonActivity {

    // region - Variables

    RecordListAdapter adapter;
    ListView listView;


    // endregion


    // region - Private Methods

    private final Observer<Boolean> statusObserver = (status) -> onStatusChanged(status);

    /**
     * A true status means an upload is running and gives a yellow banner with the in-progress
     * label; false gives a green standby banner. The list is reloaded in both cases, so the rows
     * reflect the queue after each change.
     */
    private void onStatusChanged(Boolean status) {

        Logger.debug("SystemActivity", "onChanged");

        int color;
        String label;
        if(status) {
            color = R.color.bsYellow;
            label = getString(R.string.in_progress);
        } else {
            color = R.color.bsGreen;
            label = getString(R.string.on_standby);
        }

        setStatusBanner(label, color);

        refreshQueueList();
    }

    private void onRefreshClick(View view) {
        refreshQueueList();
    }

    /**
     * The settings button calls openDeviceSettings, which starts UploadQueueManager's uploadData
     * rather than opening any settings screen.
     */
    private void onSettingsClick(View view) {
        openDeviceSettings();
    }

    private void registerStatusObserver() {
        // observeForever has no lifecycle owner, so the observer stays attached until onPause
        // removes it; registering it here in onResume keeps each add paired with a remove.
        UploadQueueManager.INSTANCE.getUploadInProgress().observeForever(statusObserver);
    }


    // endregion


    // region - Getters & Setters


    private void refreshQueueList() {
        List result = loadUploadQueue();
        adapter.setItems(result);
    }

    private void openDeviceSettings() {
        UploadQueueManager.INSTANCE.uploadData(this);
    }

    private void setStatusBanner(String label, int color) {
        ((TextView) findViewById(R.id.statusTextView)).setText(label);
        // The colour is passed as a resource id and applied with setBackgroundResource, not as a
        // colour value.
        findViewById(R.id.statusTextView).setBackgroundResource(color);
    }


    public List loadUploadQueue() {
        try {

            // Status 10 rows are excluded. The total label is updated here as a side effect, so
            // every reload keeps the count in step. On a database error the method shows a message
            // and returns an empty list.
            List items = getDatabase().find(UploadQueueItem.class, "STATUS<>10", null);

            // set item count
            ((TextView) findViewById(R.id.systemTotalTextView)).setText(items.size() + " " + getString(R.string.total_items));

            return items;
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            Toast.makeText(this, "not loaded", Toast.LENGTH_SHORT).show();
            return new ArrayList();
        }
    }


    // endregion


    // region Lifecycle Methods


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_layout);

        ((TextView) findViewById(R.id.headerTitleTextView)).setText(R.string.action_settings);
        ((TextView) findViewById(R.id.headerSubTextView)).setText(R.string.action_device_settings);
        ((ImageView) findViewById(R.id.headerImageView)).setImageResource(R.drawable.ic_account_box_white_24dp);

        this.listView = (ListView) this.findViewById(R.id.systemListView);

        try {

            // The anonymous adapter's reloadItems also goes through loadUploadQueue, so its
            // reloads use the same status filter and update the same total label.
            this.adapter = new RecordListAdapter(this, R.layout.upload_queue_item) {

                private void deleteItem(int position) {
                    try {
                        // Deletes the stored record and then refreshes the adapter; if the delete
                        // fails, the user sees "not deleted" and no refresh is made.
                        SystemActivity.this.adapter.getItem(position).delete();
                        showMessage("deleted");
                        SystemActivity.this.adapter.refresh(true);
                    } catch (ActiveRecordException e) {
                        e.printStackTrace();
                        showMessage("not deleted");
                    }
                }

                private void showItemMenu(int position, View view) {

                    ActionSheet menu = new ActionSheet(SystemActivity.this);
                    menu.addItem(getString(R.string.delete_button_label), () -> deleteItem(position));
                    menu.show();
                }

                @Override
                public View fillView(int position, View convertView, ViewGroup parent) {

                    UploadQueueItem item = (UploadQueueItem) this.getItem(position);

                    TextView uploadTextView = convertView.findViewById(R.id.uploadTextView);
                    TextView createdTextView = convertView.findViewById(android.R.id.text2);
                    TextView triesTextView = convertView.findViewById(R.id.triesTextView);

                    // The two model package prefixes are stripped from toString() so that each row
                    // shows a shorter name.
                    uploadTextView.setText(item.toString()
                                            .replace("com.talrinor.app.models.", "")
                                            .replace("com.talrinor.app.logs.", "")
                    );
                    createdTextView.setText(item.getCreatedTime());
                    triesTextView.setText(item.getLastTryTime());

                    // The click listener is set again on every fill, so a recycled view always
                    // opens the menu for its current position.
                    convertView.setOnClickListener(view -> showItemMenu(position, view));

                    return convertView;
                }

                @Override
                public void reloadItems() {
                    items = loadUploadQueue();
                }
            };

            this.listView.setAdapter(this.adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // configure buttons
        Button settingsButton = (Button) this.findViewById(R.id.settingsButton);
        Button refreshButton = (Button) this.findViewById(R.id.refreshButton);

        refreshButton.setOnClickListener((view) -> onRefreshClick(view));
        settingsButton.setOnClickListener((view) -> onSettingsClick(view));
    }

    @Override
    public void onPause() {
        // The observer is removed before super.onPause(), so status callbacks stop updating the
        // banner and list while the screen is paused.
        UploadQueueManager.INSTANCE.getUploadInProgress().removeObserver(statusObserver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerStatusObserver();
    }


    // endregion

}
