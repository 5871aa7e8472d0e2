package core;

import me.bloice.db.ActiveRecordBase;

/**
 * A punch-out (timeclock_session_id, and shift_id in shift mode), kept for the upload queue
 * beside the online user/punchout call.
 */
public class PunchOutRequest extends LocalRequest {

    public PunchOutRequest(ActiveRecordBase db) {
        super(db);
    }

    @Override
    protected String getEndpoint() {
        return "user/punchout";
    }
}
