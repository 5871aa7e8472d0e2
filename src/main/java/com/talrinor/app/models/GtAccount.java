/*
 * An account record filled from a server JSON object: setProperties first copies guid, id and the
 * audit fields, then description.
 */
package com.talrinor.app.models;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GtAccount extends GuidModel {
    public String description;
    public int guid;
    public int id;
	public String create_date;
	public String create_user_id;
	public String update_date;
	public String update_user_id;
    /**
     * The JSON keys create_time and update_time land in create_date and update_date. A missing key
     * is caught here, so setProperties still goes on to read description.
     */
    @Override

    public void setDefaultProperties(JSONObject jsonObject){
        try {
            this.guid = jsonObject.getInt("guid");
            this.id = jsonObject.getInt("id");
            this.create_user_id = jsonObject.getString("create_user_id");
            this.create_date = jsonObject.getString("create_time");
            this.update_user_id = jsonObject.getString("update_user_id");
            this.update_date = jsonObject.getString("update_time");
        } catch (JSONException ex) {
			Logger.info("GtAccount","s");
            ex.printStackTrace();
        }

    }
    @Override
    public void setProperties(JSONObject jsonObject) {
        try {
            this.setDefaultProperties(jsonObject);
            this.description = jsonObject.getString("description");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
