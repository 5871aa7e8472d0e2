/*
 * Holds a user record read from JSON and converts between the user and a compact text key. The key
 * joins RadixConverter.formatBase36 of id and of guid with a comma. configureKey hands that key to
 * WriteTagRes to be written, and getIdByKey recovers the id from the part before the comma.
 */
package com.talrinor.app.models;

import android.content.Context;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.resources.WriteTagRes;

import app.support.RadixConverter;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class GtUser extends GuidModel {

    public int guid;
    public int id;
    public String first_name;
    public String last_name;
    public String phone;
    public String is_online;
    public String create_user_id;
    public String create_date;
    public String update_user_id;
    public String update_date;
    public String file_picture;
    public String title;
    public int is_admin;
    public int is_my_supervisor;

    /**
     * The context must be a CommonActivity, since it is cast to one; any other context throws
     * ClassCastException.
     */
    private void configureKey(Context c) {

        WriteTagRes writer = new WriteTagRes();

        CommonActivity active = (CommonActivity) c;

        writer.setContext(active);
        writer.setAsKeyChainTag(getKeyById());

        writer.run();
    }

    /**
     * The key must contain a comma; with none, indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException. Only the part before the comma is decoded.
     */
    public static int getIdByKey(String key) {

        String requiredString = key.substring(0, key.indexOf(","));

        return RadixConverter.parseBase36(requiredString);
    }

    private String getKeyById() {

        String key = RadixConverter.formatBase36(id) + ","
                + RadixConverter.formatBase36(guid);

        return key;
    }

    public String name() {
        return first_name + " " + last_name;
    }

    @Override
    public void setDefaultProperties(JSONObject json) {

        try {

            guid = json.getInt("guid");
            id = json.getInt("id");
            create_user_id = json.getString("create_user_id");
            // The JSON key isOnline fills is_online.
            is_online = json.getString("isOnline");
            create_date = json.getString("create_time");
            update_user_id = json.getString("update_user_id");
            update_date = json.getString("update_time");

        } catch (JSONException e) {
            Logger.info("::::::::", "s");
            e.printStackTrace();
        }
    }

    @Override
    public void setProperties(JSONObject json) {
        try {

            // Reading stops at the first missing key and the error is only printed, so the fields
            // after it stay unset.
            setDefaultProperties(json);
            last_name = json.getString("last_name");
            first_name = json.getString("first_name");
            phone = json.getString("phone");
            file_picture = json.getString("file_picture");
            title = json.getString("title");
            is_admin = json.getInt("is_admin");
            is_my_supervisor = json.getInt("is_my_supervisor");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
