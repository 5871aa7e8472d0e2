package com.talrinor.app.servicetask;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.logs.EventLog;
import com.talrinor.app.models.UploadQueueItem;
import com.talrinor.app.settings.LocalSetting;

import app.support.CrashReporter;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

import uploadqueue.QueueHelper;

/**
 * Sent by DashboardActivity until the shared setting "isQueueOptimized" is "true": the upload
 * queue drops the rows the server already accepted, with the events they carried, then the
 * setting is stored so that this runs once.
 */
public class OptimizeQueueTask extends ServiceTask {

    @Override
    public void run() {
        ActiveRecordBase database = ((ActivityHost) getContext()).getDatabase();
        try {
            for (UploadQueueItem item : database.find(UploadQueueItem.class, "STATUS = ?",
                    new String[]{Integer.toString(QueueHelper.STATUS_UPLOADED)})) {
                if (EventLog.class.getName().equals(item.className)) {
                    EventLog event = database.findByID(EventLog.class, item.localId);
                    if (event != null) {
                        event.deleteMetas();
                        event.delete();
                    }
                }
                item.delete();
            }
            LocalSetting.setSharedSettings(getContext(), "isQueueOptimized", "true");
        } catch (ActiveRecordException e) {
            CrashReporter.reportException(e);
        }
    }
}
