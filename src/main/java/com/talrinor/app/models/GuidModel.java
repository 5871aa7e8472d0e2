/*
 * Base model for records that a server identifies by guid. batchUpdate takes a JSON array and, for
 * each entry, finds the stored row by the guid column or creates one of the same concrete class.
 * It then lets the subclass fill the row through setProperties and saves it. setDefaultProperties
 * reads the shared id and audit fields; GtCheckpoint, GtLocation and GtUser call it from their own
 * setProperties.
 */
package com.talrinor.app.models;

import android.content.Context;

import com.talrinor.app.GuardTracker;
import com.talrinor.app.R;

import java.util.ArrayList;

import me.bloice.db.Database;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidModel extends EavModel {

    public int id;
    public int guid;

    public String create_user_id;
    public String create_date;

    public String update_user_id;
    public String update_date;

    public GuidModel(Database db) {
    }

    GuidModel() {
    }

    /**
     * Returns the first stored row of this model's class whose guid column equals the value, or
     * null when there is none or the lookup throws.
     */
    private GuidModel loadByGuid(String guid) {

        try {

            ArrayList<?> list = (ArrayList<?>) findByColumn(getClass(), "guid", guid);

            if (list.size() == 0) {
                return null;
            }


            return (GuidModel) findByColumn(getClass(), "guid", guid).get(0);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    /*
     * Inserts or updates each entry by guid; returns the number of newly created entities.
     */
    public int batchUpdate(JSONArray array) {

        // Example: with three entries where only the first guid is stored, the first is updated
        // and two are created, so the result is 2. An exception in any entry ends the loop;
        // entries already saved stay saved and the count so far is returned.
        int counter = 0;

        try {

            for (int i = 0; i < array.length(); i++) {
                JSONObject json = (JSONObject) array.get(i);

                GuidModel model = loadByGuid(json.getString("guid"));

                if (model == null) {
                    counter++;

                    // getClass() is the runtime class, so a GtUser batch creates GtUser entities.
                    model = newEntity(getClass());
                }

                model.setProperties(json);

                model.save();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return counter;
    }

    /**
     * Does nothing here; subclasses override it to copy their JSON fields, so a model without an
     * override saves rows with none filled from the entry.
     */
    void setProperties(JSONObject json) {

    }

    @Override
    Class<GuidAttribute> getAttributeClass() {
        return GuidAttribute.class;
    }

    /**
     * The create_time and update_time keys fill create_date and update_date. A missing key stops
     * the reading there and is only printed.
     */
    public void setDefaultProperties(JSONObject json) {

        try {

            guid = json.getInt("guid");
            id = json.getInt("id");
            create_user_id = json.getString("create_user_id");
            create_date = json.getString("create_time");

            update_user_id = json.getString("update_user_id");
            update_date = json.getString("update_time");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {

        Context context = GuardTracker.getAppContext();

        return getID() + " " + context.getString(R.string.guid) + ": " + guid +

                " id:" + id + " ";
    }
}
