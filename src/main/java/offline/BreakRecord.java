package offline;

import core.LocalRequest;

import me.bloice.db.ActiveRecordBase;

/**
 * The start of a break (time, timeclock_session_id, break_id and type), recorded as event
 * "break.started"; BreakEndRequest records its end.
 */
public class BreakRecord extends LocalRequest {

    public BreakRecord(ActiveRecordBase db) {
        super(db);
    }

    @Override
    public String getCode() {
        return "break.started";
    }
}
