/*
 * Lists stored LocalSetting records as name and value rows on a simple list screen. The adapter
 * loads all records from the database, leaves out two device entries unless the session has the
 * device licence feature, and formats each name for display before binding it.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.settings.LocalSetting;

import app.support.RadixConverter;

import java.util.ArrayList;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.RecordListAdapter;

public class LocalSettingsActivity extends CommonActivity {
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_simple_text);

        TextView title_label = findViewById(R.id.title_label);
        title_label.setText(R.string.local_settings_title_label);

        TextView subtitle_label = findViewById(R.id.subtitle_label);
        subtitle_label.setText( R.string.local_settings_subtitle_label );

        ImageView logo = findViewById(R.id.icon_logo);
        logo.setImageResource( R.drawable.menu_settings_svg );

        ListView list = findViewById(R.id.simple_list);

        list.setAdapter( new RecordListAdapter(this, R.layout.row_item_simple_text) {
            @Override
            public View bindView (int position, View view, ViewGroup parent) {
                final LocalSetting item = (LocalSetting) getItem(position);

                TextView name  = view.findViewById(R.id.text1);
                TextView value = view.findViewById(android.R.id.text2);

                // Underscores become spaces and the name is upper-cased before toCamelCase, so
                // "base_url" goes in as "BASE URL".
                name.setText( RadixConverter.toCamelCase(item.name.replace("_", " ").toUpperCase()) );
                value.setText(item.value);

                return view;
            }

            @Override
            public void loadItems () {
                try {
                    // A fresh list is built on each load; if the database query throws, the error
                    // is logged and the list stays empty.
                    items = new ArrayList<>();

                    for (LocalSetting item: getDatabase().findAll(LocalSetting.class)) {
                        // device settings are listed only when the device licence feature is enabled
                        if ( (item.name.equals("device_installation_code") || item.name.equals("base_url") )
                                && ! LocalSettingsActivity.this.getSession().hasFeature("patrol/settings/licenses/device") )
                            continue;

                        items.add(item);
                    }
                } catch (ActiveRecordException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
