/*
 * Stores one logged event as a database row, with its extra details kept as EventLogMeta rows
 * whose idevent holds the event's id. An event must be saved before addMeta can attach anything to
 * it. asJSON reloads an event by id and folds its meta rows into a nested "meta" object for
 * upload. getDataToUpload hands the request back unchanged.
 */
package com.talrinor.app.logs;

import android.content.Context;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.R;

import api.CapiRequest;

import logging.Logger;

import app.session.SessionStore;

import app.support.CrashReporter;

import java.util.List;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;
import me.bloice.db.Database;

import org.json.JSONObject;

public class EventLog extends ActiveRecordBase
{
    public static int m_STATUS_NEW  = 1;
    public static int m_STATUS_UPLOADED  = 2;

    private static final int m_STATUS_UPLOADING  = 2;
    private static final int m_STATUS_ERROR  = 3;

    private static final String m_ACTION_NEWUPDATER  = "updateevent";

    public String iduser;
    public int time;
    public String code;
    public String lat;
    public String lon;
    public String status = "1";
    public int    time_uploaded;
    public Context m_context;

    public EventLog(Database database) {
        super(database);
    }

    public EventLog() {
        super();
    }

    @Override
    public String getTableName() {
        return "EVENT_LOG";
    }

    /**
     * Forces status back to "1" and stamps the current session's user id, overwriting whatever the
     * caller set.
     */
    @Override
    public void beforeSaveCustom()
    {
        status = "1";
        SessionStore sessionSettingPreferences = new SessionStore(this);
        iduser = sessionSettingPreferences.getUserId();
    }


    /**
     * Calls beforeSaveCustom itself before save, so a record made through create goes out with
     * status "1" and the session user; the log line shows the id that save assigned.
     */
    public void create() throws ActiveRecordException {
        beforeSaveCustom();
        this.save();
        Logger.info("EventLog created id# ",  Integer.toString((int)_id)+ "Status ="+this.status );
    }

    @Override
    public CapiRequest getDataToUpload(ActivityHost activity, long id, CapiRequest req)
    {
        return req;
    }
    public void addMeta(String name, int value) throws Exception {
        addMeta(name,Integer.toString(value));
    }
    public void addMeta(String name, String value) throws Exception
    {
        // _id is 0 until the event has been saved, and a meta row carrying 0 as idevent could not
        // be found by asJSON or deleteMetas.
        if(_id==0) throw new Exception(m_context.getString(R.string.error_missing_event_id_meta) );
        EventLogMeta meta = newEntity(EventLogMeta.class);
        try {
            meta.name = name;
            meta.value = value;
            meta.idevent = (int)_id;
            meta.save();
            // A 0 id after save means no row was written; the message names the key that failed.
            if(meta.getID()==0)   throw new Exception(m_context.getString(R.string.error_missing_meta_event) + " "+name+" "+m_context.getString(R.string.error_missing_meta_event2) );
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            throw e;
        }

    }
    public void deleteMetas() {
        try {
            long id = this.getID();
            this.delete(EventLogMeta.class,"IDEVENT ="+id,null);
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads the event from the database rather than from this instance's fields. Returns null when
     * findByID gives null; on any other failure the exception is reported and the partly filled
     * object is returned. Meta rows with the same name collapse to the last one read.
     */
    public JSONObject asJSON(long id) {
        JSONObject json = new JSONObject();
        try {
        EventLog event = findByID( this.getClass(), id) ;
        if (event==null)  return null;
        json.put("local_id", (int)event.getID());
        json.put("code",event.code);
        json.put("iduser",event.iduser);
        json.put("time",event.time);
        json.put("lat",event.lat);
        json.put("lon",event.lon);

        JSONObject attrs = new JSONObject();
        // Side effect: this instance's _id becomes the loaded event's id, so a later addMeta on it
        // attaches to that event.
        _id = (int) event.getID();
        String stringId= Integer.toString((int)event.getID());
        List<EventLogMeta>event_metas = find(EventLogMeta.class, "IDEVENT = " + stringId, null);
        for(int i=0;i< event_metas.size();i++){
            EventLogMeta event_meta = event_metas.get(i);
            attrs.put(event_meta.name, event_meta.value);
        }
        json.put("meta", attrs);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
        return json;
    }


    @Override
    public String toString() {
        return "id:"+this.getID()+";"+code + ": Status="+status;
    }
}
