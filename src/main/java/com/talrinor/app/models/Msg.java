/*
 * Represents a chat message read from JSON and resolves the users it refers to. setProperties
 * copies the message keys into fields, and getSentPrettyTime formats the send time. getUser finds
 * the sender by the guid held in user_from, or stores a new GtUser built from the embedded
 * user_data JSON when none exists. getThreadUser looks up the user whose guid equals thread_guid
 * and never creates one.
 */
package com.talrinor.app.models;

import android.database.DatabaseUtils;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Date;

import formatting.PrettyTimeFormatter;

import me.bloice.db.ActiveRecordException;

import org.json.JSONObject;

import logging.Logger;

@Instrumented
public class Msg extends EavModel {

    public String id;
    public int user_from;
    public int user_to;
    public int time;
    public String data;
    public String type;
    public String parent;
    public String create_user_id;
    public String update_date;
    public int read_status;
    public String thread_guid;
    public String user_data;

    /**
     * Returns an empty string when time is 0; otherwise it converts the seconds to milliseconds as
     * a long and formats them.
     */
    public String getSentPrettyTime() {

        if (time == 0) {
            return "";
        }

        PrettyTimeFormatter pretty = new PrettyTimeFormatter();

        Date when = new Date(time * 1000L);

        return pretty.format(when);
    }

    /**
     * Only type is optional. The keys read after it, where from and to fill user_from and user_to,
     * stop the method at the first missing one, and the error is only printed.
     */
    public void setProperties(JSONObject json) {

        Logger.info("msg-in", json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString());

        try {

            if (json.has("type")) {
                type = json.getString("type");
            } else {
                // default to plain text
                type = "text";
            }

            thread_guid = json.getString("thread_guid");
            data = json.getString("data");
            user_from = json.getInt("from");
            user_to = json.getInt("to");
            id = json.getString("id");
            time = json.getInt("time");
            parent = json.getString("parent");
            user_data = json.getString("user_data");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public GtUser getUser() {

        String tag;

        // Opens the record's database connection first when it is closed; a failure to open is
        // printed and the lookup still runs.
        if (!isOpen()) {

            try {

                open();

            } catch (ActiveRecordException e) {
                e.printStackTrace();
            }
        }

        try {

            ArrayList<?> listU;
            GtUser gtuser;
            tag = String.valueOf(user_from);
            // user_from is an int, so it goes into the condition without quoting.
            listU = (ArrayList<?>) find(GtUser.class, "GUID=" + tag, null);

            if (listU.size() > 0) {
                return (GtUser) listU.get(0);
            }

            // sender not stored locally yet: create it from the embedded user data
            gtuser = newEntity(GtUser.class);

            // Any failure from here on, such as user_data not being valid JSON, is printed and the
            // method returns null.
            JSONObject json = new JSONObject(user_data);

            gtuser.file_picture = json.getString("file_picture");
            gtuser.first_name = json.getString("first_name");
            gtuser.last_name = json.getString("last_name");
            gtuser.id = json.getInt("id");
            gtuser.guid = json.getInt("guid");
            gtuser.is_online = "1";
            gtuser.save();

            return gtuser;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    public GtUser getThreadUser() {
        try {
            Logger.info("THREAD_GUID", "TGUID" + thread_guid);
            String temp = thread_guid;
            // thread_guid is quoted with sqlEscapeString before going into the condition; no match
            // gives null.
            ArrayList<?> listU = (ArrayList<?>) find(GtUser.class,
                    "GUID=" + DatabaseUtils.sqlEscapeString(String.valueOf(temp)), null);

            if (listU.size() == 0) {
                return null;
            }
            return (GtUser) listU.get(0);

        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    Class<?> getAttributeClass() {
        return null;
    }
}
