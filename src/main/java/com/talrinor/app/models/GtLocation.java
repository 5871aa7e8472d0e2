/*
 * Fills a location record from JSON. setDefaultProperties reads guid, id and the audit fields,
 * with the create_time and update_time keys going into create_date and update_date. setProperties
 * then adds description and idaccount. A missing key stops the reading at that point, leaving
 * later fields unset, and the error is only logged.
 */
package com.talrinor.app.models;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class GtLocation extends GuidModel {

    public int guid;
    public int id;
    public int idaccount;
    public String description;
    public String create_user_id;
    public String create_date;
    public String update_user_id;
    public String update_date;

    @Override
    public void setDefaultProperties(JSONObject json) {

        try {

            guid = json.getInt("guid");
            id = json.getInt("id");
            create_user_id = json.getString("create_user_id");
            create_date = json.getString("create_time");
            update_user_id = json.getString("update_user_id");
            update_date = json.getString("update_time");

        } catch (JSONException e) {
            Logger.info("GtLocation", "s");
            e.printStackTrace();
        }
    }

    @Override
    public void setProperties(JSONObject json) {

        try {
            setDefaultProperties(json);
            description = json.getString("description");
            idaccount = json.getInt("idaccount");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
