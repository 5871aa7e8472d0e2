package core;

import me.bloice.db.ActiveRecordBase;

/**
 * The end of a break (time, timeclock_session_id, break_id and the acknowledgement fields),
 * kept for the upload queue.
 */
public class BreakEndRequest extends LocalRequest {

    public BreakEndRequest(ActiveRecordBase db) {
        super(db);
    }

    @Override
    protected String getEndpoint() {
        return "user/breakend";
    }
}
