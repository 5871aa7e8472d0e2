/*
 * Lists the stored team contacts and opens the dialer for the one tapped. onCreate reads every
 * GtUser row once into a list, and that list backs the adapter. It is also what the click listener
 * indexes by position, so the order of rows and of taps always agree.
 */
package com.talrinor.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinor.app.models.GtUser;

import me.bloice.db.ActiveRecordException;

import java.util.ArrayList;
import java.util.List;

/**
 * Address book: the team contacts stored by TeamContactPayload (GtUser rows), each with its name
 * and title over its phone number; tapping one dials the number.
 */
public class AddressBookActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);
        // If the database read fails, the list stays empty and the screen still opens with no
        // rows.
        List<GtUser> users = new ArrayList<>();
        try {
            users.addAll(getDatabase().findAll(GtUser.class));
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
        ListView list = (ListView) findViewById(R.id.list);
        // The stock two-line row gives text1 and text2; getView lets the adapter fill text1 first,
        // then overwrites both lines.
        list.setAdapter(new ArrayAdapter<GtUser>(this, android.R.layout.simple_list_item_2, android.R.id.text1, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                GtUser user = getItem(position);
                // A title of "Guard" gives " (Guard)" after the name; a null or empty title adds
                // nothing.
                String title = user.title == null || user.title.isEmpty() ? "" : " (" + user.title + ")";
                ((TextView) row.findViewById(android.R.id.text1)).setText(user.name() + title);
                ((TextView) row.findViewById(android.R.id.text2)).setText(user.phone);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            GtUser user = users.get(position);
            // Contacts without a phone number ignore taps. ACTION_DIAL only fills in the dialer,
            // so the user still places the call.
            if (user.phone != null && !user.phone.isEmpty()) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.phone)));
            }
        });
    }
}
