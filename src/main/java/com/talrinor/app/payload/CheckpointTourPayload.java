/*
 * Replaces every stored checkpoint tour with the tours in the payload's "data" array. run deletes
 * all CheckpointTourModel rows, then batchUpdate creates, fills and saves one entity per array
 * element.
 */
package com.talrinor.app.payload;

import com.talrinor.app.models.CheckpointTourModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckpointTourPayload extends BasePayload {

    public static final String CHECKPOINT_TOUR_PAYLOAD = "CheckpointTour";

    /**
     * Elements must be JSON objects. The first element that fails stops the loop; tours saved
     * before it remain and later ones are dropped.
     */
    private int batchUpdate(JSONArray data) {
        int result = 0;

        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = (JSONObject)data.get(i);

                CheckpointTourModel tour = (CheckpointTourModel)getActiveRecordBase().newEntity(CheckpointTourModel.class);
                tour.setProperties(object);
                tour.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public Class getModelClass() {
        return CheckpointTourModel.class;
    }

    @Override
    public void run() {
        try {
            (this._db = getActiveRecordBase()).delete(CheckpointTourModel.class, null, null);
            batchUpdate(getPayload().getJSONArray("data"));
        } catch (Exception e) {
         e.printStackTrace();
        }
    }
}
