/*
 * Declares GtUser as its model class; run only assigns the active record base to _db and reads
 * nothing from the payload.
 */
package com.talrinor.app.payload;

import com.talrinor.app.models.GtUser;

public class OnlineTeamPayload extends BasePayload {

    @Override
    public Class<GtUser> getModelClass() {
        return GtUser.class;
    }

    @Override
    public void run() {
        try {
            this._db = getActiveRecordBase();

        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }
}
