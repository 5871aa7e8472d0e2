/*
 * Keeps a serialized API request in data so it can be rebuilt and sent later.
 */
package com.talrinor.app.models;

import com.talrinor.app.ActivityHost;

import api.CapiRequest;
import api.CapiRequestBody;

import logging.Logger;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

import org.json.JSONException;

public class CapiTrxModel extends ActiveRecordBase {
    public int id;
    public String data;

    @Override
    public CapiRequest getDataToUpload(ActivityHost activity, long id, CapiRequest req) {
        CapiTrxModel trx = null;
        try {
            trx = findByID(CapiTrxModel.class, id);

        } catch (ActiveRecordException e) {
            Logger.error("capi","TRX not found");
            e.printStackTrace();
        }

        if(trx!=null) {
            try {
                CapiRequestBody cq = new CapiRequestBody(trx.data);
                req = cq.toRequest(activity);
            } catch (JSONException e) {
                Logger.error("capi","TRX not working. CapiTrxModel line 42");
                e.printStackTrace();
            }
        }


        return  req;
    }
}
