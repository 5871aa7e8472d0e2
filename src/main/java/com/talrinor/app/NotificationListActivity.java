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
        ImageView icon = (ImageView)findViewById(2131297003);
        icon.setImageResource(2131230809);

        TextView line1 = (TextView)findViewById(2131297004);
        TextView line2 = (TextView)findViewById(2131297002);
        line1.setText(2131755736);
        line2.setText(2131755734);
    }

    private void setupList() {
        try {
            ListView list = (ListView)findViewById(2131297177);
            RecordListAdapter adapter = new RecordListAdapter(this, 2131492969) {
                @Override
                public View bindView(int i, View row, ViewGroup parent) {
                    LocalNotification item = (LocalNotification) getItem(i);
                    TextView textView = (TextView)row.findViewById(2131296988);
                    TextView textView2 = (TextView)row.findViewById(2131296987);
                    ImageView icon = (ImageView)row.findViewById(2131296983);
                    ImageView iconIntent = (ImageView)row.findViewById(2131296985);
                    icon.setImageResource(NotificationIcons.getAlertLevelIcon(item.level));

                    try {
                        ResourceIntent intent = (ResourceIntent)Class.forName(item.classname).newInstance();
                        iconIntent.setImageResource(intent.getIcon());
                    } catch (InstantiationException|ClassNotFoundException|IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    textView.setText(item.label);
                    return row;
                }

                @Override
                public void loadItems() {
                    try {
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
