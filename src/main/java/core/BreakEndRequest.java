package core;

import me.bloice.db.ActiveRecordBase;

/**
 * The end of a break (time, timeclock_session_id, break_id and the acknowledgement fields),
 * recorded as event "break.ended".
 */
public class BreakEndRequest extends LocalRequest {

    public BreakEndRequest(ActiveRecordBase db) {
        super(db);
    }

    @Override
    public String getCode() {
        return "break.ended";
    }
}
