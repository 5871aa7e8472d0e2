package uploadqueue;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.logs.EventLog;
import com.talrinor.app.models.UploadQueueItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.session.SessionStore;
import app.support.CrashReporter;
import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

/**
 * Reads and writes the upload queue's UploadQueueItem rows through a host's database.
 */
public class QueueHelper {

    /**
     * Status of a row the server accepted. Such rows stay in the table, but every queue count and
     * list leaves them out (STATUS<>10).
     */
    public static final int STATUS_UPLOADED = 10;

    // A row still sending after this long lost its request (e.g. the app was closed meanwhile);
    // HttpRequestTask gives up after 2 min to connect plus 10 min without data.
    private static final int STALE_SENDING_SECONDS = 30 * 60;
    private static final String BATCH_LIMIT = "50";
    private static final String EVENT_LOG_CLASS = EventLog.class.getName();
    // Queued rows before failed ones, then by priority, oldest first.
    private static final String SEND_ORDER = "STATUS DESC, PRIORITY DESC, _id ASC";
    private static final String[] SENDABLE = {
            Integer.toString(UploadQueueItem.m_STATUS_OUTBOX), Integer.toString(UploadQueueItem.m_STATUS_ERROR)};

    private final ActivityHost host;

    private QueueHelper(ActivityHost host) {
        this.host = host;
    }

    /**
     * Holds nothing but the host, so a new helper per call is cheap and never outlives it.
     */
    public static QueueHelper getInstance(ActivityHost host) {
        return new QueueHelper(host);
    }

    /**
     * Gets the queue ready for a round: rows left sending for over 30 minutes go back to queued.
     */
    public static void prepare(ActivityHost host) throws ActiveRecordException {
        String before = Integer.toString(SessionStore.getNowSeconds() - STALE_SENDING_SECONDS);
        List<UploadQueueItem> stale = host.getDatabase().find(UploadQueueItem.class, "STATUS = ? AND TIMELASTTRY < ?",
                new String[]{Integer.toString(UploadQueueItem.m_STATUS_SENDING), before});
        for (UploadQueueItem item : stale) {
            item.status = UploadQueueItem.m_STATUS_OUTBOX;
            item.update();
        }
    }

    /**
     * Queues row id of className; priority rows are sent first. A failure is only reported.
     */
    public void storeItem(String className, long id, boolean priority) {
        try {
            UploadQueueItem item = host.getDatabase().newEntity(UploadQueueItem.class);
            item.className = className;
            item.localId = id;
            item.timeIn = SessionStore.getNowSeconds();
            item.priority = priority ? 1 : 0;
            item.status = UploadQueueItem.m_STATUS_OUTBOX;
            item.save();
        } catch (ActiveRecordException e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * Up to 50 queued or failed event log rows as EventLog.asJSON objects. Their row ids are added
     * to indexes and they are marked sending. A row whose event is gone has nothing to send and is
     * deleted. Null when the database fails.
     */
    public JSONArray buildBatch(ArrayList<Integer> indexes) {
        try {
            ActiveRecordBase database = host.getDatabase();
            List<UploadQueueItem> rows = database.find(UploadQueueItem.class, false,
                    "CLASSNAME = ? AND STATUS IN (?, ?)",
                    new String[]{EVENT_LOG_CLASS, SENDABLE[0], SENDABLE[1]}, null, null, SEND_ORDER, BATCH_LIMIT);
            EventLog reader = database.newEntity(EventLog.class);
            JSONArray batch = new JSONArray();
            int now = SessionStore.getNowSeconds();
            for (UploadQueueItem row : rows) {
                JSONObject event = reader.asJSON(row.localId);
                if (event == null) {
                    row.delete();
                    continue;
                }
                batch.put(event);
                indexes.add((int) row.getID());
                row.status = UploadQueueItem.m_STATUS_SENDING;
                row.timeLastTry = now;
                row.update();
            }
            return batch;
        } catch (ActiveRecordException e) {
            CrashReporter.reportException(e);
            return null;
        }
    }

    /**
     * Queued or failed rows that are not event logs; these are sent one by one.
     */
    public List<UploadQueueItem> getListNoEvent() throws ActiveRecordException {
        return host.getDatabase().find(UploadQueueItem.class, false, "CLASSNAME <> ? AND STATUS IN (?, ?)",
                new String[]{EVENT_LOG_CLASS, SENDABLE[0], SENDABLE[1]}, null, null, SEND_ORDER, null);
    }

    /**
     * Rows not yet uploaded, whatever their state; -1 when the database fails, so a check for an
     * empty queue fails too.
     */
    public int getCount() {
        try {
            return host.getDatabase().findCount(UploadQueueItem.class, "STATUS <> ?",
                    new String[]{Integer.toString(STATUS_UPLOADED)});
        } catch (ActiveRecordException e) {
            CrashReporter.reportException(e);
            return -1;
        }
    }

    /**
     * Sets status on the rows with these ids, and the upload time on uploaded ones. Rows deleted
     * meanwhile are skipped; a failure is only reported.
     */
    public void setStatus(List<Integer> ids, int status) {
        for (Integer id : ids) {
            try {
                UploadQueueItem item = host.getDatabase().findByID(UploadQueueItem.class, id);
                if (item == null) {
                    continue;
                }
                item.status = status;
                if (status == STATUS_UPLOADED) {
                    item.timeOut = SessionStore.getNowSeconds();
                }
                item.update();
            } catch (ActiveRecordException e) {
                CrashReporter.reportException(e);
            }
        }
    }
}
