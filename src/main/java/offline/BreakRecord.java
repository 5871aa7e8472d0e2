package offline;

import core.LocalRequest;

import me.bloice.db.ActiveRecordBase;

/**
 * The start of a break (time, timeclock_session_id, break_id and type), kept for the upload
 * queue; BreakEndRequest records its end.
 */
public class BreakRecord extends LocalRequest {

    public BreakRecord(ActiveRecordBase db) {
        super(db);
    }

    @Override
    protected String getEndpoint() {
        return "user/breakstart";
    }
}
