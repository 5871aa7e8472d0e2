package core;

import android.content.Context;

import com.talrinor.app.logs.EventRecorder;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

/**
 * A time-clock record kept in the event log, in the begin/put/save form its callers use: begin()
 * creates the event, putInt/putString add its metas, and save() finishes it and queues it, so it
 * goes to the server in the event batch with the other recorded events.
 */
public abstract class LocalRequest extends EventRecorder {

    protected LocalRequest(ActiveRecordBase db) {
        super(db);
    }

    public void begin() throws ActiveRecordException {
        createEvent();
    }

    public void putInt(String key, int value) throws Exception {
        addIntMeta(key, value);
    }

    public void putString(String key, String value) throws Exception {
        addMeta(key, value);
    }

    public void save(Context context) throws ActiveRecordException {
        finishAndNotify(context);
    }
}
