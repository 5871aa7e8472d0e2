/*
 * Replaces the stored GtUser rows with the payload's "data" array, using batchInsert with
 * deleteBeforeInsert true.
 */
package com.talrinor.app.payload;

import com.talrinor.app.models.GtUser;

public class TeamContactPayload extends BasePayload
{
    @Override
    public void run()
    {
        try
        {
            // Kept in _db so that the next process call on this instance closes it first.
            this._db = this.getActiveRecordBase();

            batchInsert();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public Class<GtUser> getModelClass()
    {
        return GtUser.class;
    }

    @Override
    public boolean deleteBeforeInsert() { return true; }
}
