/*
 * Reads every SessionSetting row from the app database once, in onCreate, turns each into a text
 * row and hands the rows to a plain list adapter; nothing here reloads the list later.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrinor.app.settings.SessionSetting;

import me.bloice.db.ActiveRecordException;

import java.util.ArrayList;
import java.util.List;

/**
 * Session settings of the settings menu: lists the stored session values as "name = value",
 * read-only.
 */
public class SessionSettingsActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_settings);
        List<String> rows = new ArrayList<>();
        try {
            for (SessionSetting setting : getDatabase().findAll(SessionSetting.class)) {
                rows.add(setting.name + " = " + setting.value);
            }
        } catch (ActiveRecordException e) {
            // A failed read is only printed; the list below still gets its adapter, holding
            // whatever rows were gathered before the failure.
            e.printStackTrace();
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
