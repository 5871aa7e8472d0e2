/*
 * Shows locally stored notifications in a list. setupEmptyState fills the page icon and texts, and
 * setupList attaches a RecordListAdapter that loads LocalNotification records and draws each row.
 * Each record stores a class name, which is instantiated as a ResourceIntent twice: once to get
 * the row icon, and again on tap to dispatch the notification with the record id, after which this
 * screen closes.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.models.LocalNotification;
import com.talrinor.app.models.ResourceIntent;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.RecordListAdapter;

public class NotificationListActivity extends CommonActivity {

    private void setupEmptyState() {
        ImageView icon = (ImageView)findViewById(R.id.page_icon);
        icon.setImageResource(2131230809);

        TextView line1 = (TextView)findViewById(R.id.page_title);
        TextView line2 = (TextView)findViewById(R.id.page_details);
        line1.setText(R.string.notification_title);
        line2.setText(R.string.notification_blurb);
    }

    /**
     * Any setup failure is only printed, which leaves the list without an adapter.
     */
    private void setupList() {
        try {
            ListView list = (ListView)findViewById(R.id.simple_list_list);
            RecordListAdapter adapter = new RecordListAdapter(this, 2131492969) {
                @Override
                public View bindView(int i, View row, ViewGroup parent) {
                    LocalNotification item = (LocalNotification) getItem(i);
                    TextView textView = (TextView)row.findViewById(R.id.notif_title);
                    TextView textView2 = (TextView)row.findViewById(R.id.notif_sub);
                    ImageView icon = (ImageView)row.findViewById(R.id.notif_alert);
                    ImageView iconIntent = (ImageView)row.findViewById(R.id.notif_icon);
                    // The alert icon comes from the record's level through NotificationIcons.
                    icon.setImageResource(NotificationIcons.getAlertLevelIcon(item.level));

                    try {
                        // classname must name a class with an accessible no-argument constructor.
                        // If it cannot be found or built, the error is printed and the row keeps
                        // no intent icon.
                        ResourceIntent intent = (ResourceIntent)Class.forName(item.classname).newInstance();
                        iconIntent.setImageResource(intent.getIcon());
                    } catch (InstantiationException|ClassNotFoundException|IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    // Only the record's label is written to the row text.
                    textView.setText(item.label);
                    return row;
                }

                @Override
                public void loadItems() {
                    try {
                        // On a database error the exception is printed and items keeps its
                        // previous value.
                        items = getDatabase().find(LocalNotification.class, null, null);
                    } catch (ActiveRecordException e1) {
                        e1.printStackTrace();
                    }
                }
            };

            list.setAdapter(adapter);
            list.setOnItemClickListener((adapterView, view, i, l) -> onNotificationItemClick(NotificationListActivity.this, adapterView, view, i, l));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * A fresh ResourceIntent gets this activity as context and the record id as "id" before its
     * click handler runs. The screen finishes only if instantiation succeeded.
     */
    private void onNotificationItemClick(CommonActivity context, AdapterView<?> adapterView, View view, int i, long l) {
        LocalNotification item = (LocalNotification)adapterView.getItemAtPosition(i);
        try {
            ResourceIntent intent = (ResourceIntent)Class.forName(item.classname).newInstance();
            intent.setContext(context);
            intent.putExtra("id", item.id);
            intent.onNotificationClick();
            finish();
        } catch (InstantiationException|ClassNotFoundException|IllegalAccessException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493071);
        setupEmptyState();
        setupList();
    }
}
