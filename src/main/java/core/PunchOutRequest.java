package core;

import me.bloice.db.ActiveRecordBase;

/**
 * A punch-out (timeclock_session_id, and shift_id in shift mode), recorded as event
 * "punched.out" beside the online user/punchout call.
 */
public class PunchOutRequest extends LocalRequest {

    public PunchOutRequest(ActiveRecordBase db) {
        super(db);
    }

    @Override
    public String getCode() {
        return "punched.out";
    }
}
