/*
 * Builds a plain ListView in code that lists every stored upload queue record, with no status
 * filter. Drawing a row has a side effect: the record's status is set to the outbox value and
 * saved, so each row that scrolls into view is put back into the outbox. If setting up the adapter
 * throws, an error is shown and the screen finishes.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.models.UploadQueueItem;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.RecordListAdapter;

public class UploadQueueItemActivity extends CommonActivity {

    // region - Variables

    RecordListAdapter adapter;
    ListView listView;

    // endregion


    // region Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = new ListView(this);
        TextView textView = new TextView(this);

        try {

            adapter = new RecordListAdapter(this, textView.getId()) {
                @Override
                public View fillView(int position, View convertView, ViewGroup parent) {

                    UploadQueueItem item = (UploadQueueItem) this.getItem(position);

                    // reset the item status
                    item.status = UploadQueueItem.m_STATUS_OUTBOX;
                    try {
                        item.save();
                    } catch (ActiveRecordException e) {
                        e.printStackTrace();
                    }

                    TextView textView = new TextView(getContext());
                    textView.setText(item.toString());

                    return textView;
                }

                @Override
                public void reloadItems() {
                    try {
                        // On a database error the adapter keeps whatever items it held before.
                        items = getDatabase().findAll(UploadQueueItem.class);
                    } catch (ActiveRecordException e) {
                        e.printStackTrace();
                    }
                }
            };

            listView.setAdapter(adapter);
            setContentView(listView);

        } catch (Exception e) {
            e.printStackTrace();
            showError(R.string.unknown_exception);
            finish();
        }
    }


    // endregion
}
