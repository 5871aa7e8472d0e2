/*
 * Builds an EventLog in two stages for a subclass that supplies the code. createEvent saves it
 * with status "0", the caller then attaches meta values, and finishAndNotify sets it to "1", saves
 * again and queues its id for upload. The event field is set only in createEvent, so every other
 * public method needs that call first.
 */
package com.talrinor.app.logs;

import android.content.Context;

import app.session.SessionStore;

import uploadqueue.UploadQueueManager;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

public class EventRecorder {

    protected EventRecorder(ActiveRecordBase m_owner) {
        this.owner = m_owner;
        userIdSource = new SessionStore(m_owner);
    }

    private final SessionStore userIdSource;
    private int time;
    // Subclasses supply the event code.
    protected String getCode() {
        throw new NullPointerException();
    }

    private String status = "1";
    private EventLog event;
    private String userId;
    private final ActiveRecordBase owner;

    public void addFloatMeta(String key, float value) throws Exception {
        addMeta(key, Float.toString(value));
    }

    public void addIntMeta(String key, int value) throws Exception {
        event.addMeta(key, value);
    }
    public void addDoubleMeta(String key, Double value) throws Exception {
        event.addMeta(key, value.toString());
    }

    public void addMeta(String key, String value) throws Exception {
        event.addMeta(key, value);
    }

    protected void prepare() {
        // Whole seconds since the epoch, cast to int.
        time = (int) (System.currentTimeMillis() / 1000);
        status = "0";
        // Without a session user the event is saved with user id "0" rather than null.
        if (userIdSource.getUserId() != null) {
            this.userId = userIdSource.getUserId();
        } else {
            userId = "0";
        }
    }

    public void createEvent() throws ActiveRecordException {
        prepare();
        event = owner.newEntity(EventLog.class);
        event.time = this.time;
        event.status = status;
        event.iduser = userId;
        event.code = getCode();
        event.save();
    }

    public void finishAndNotify(Context context) throws ActiveRecordException {
        event.status = "1";
        try {
            event.save();
            // Only the EventLog class and the row id are passed to the upload queue.
            UploadQueueManager.INSTANCE.saveData(context, EventLog.class, event.getID());
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            throw e;
        }

    }
}
