/*
 * Database record for one entry in an upload queue. It points at another record through className
 * and localId, and tracks status, priority and timestamps in seconds. Its formatting methods turn
 * the timestamps and status code into readable text. toString loads the referenced record to build
 * a one-line description.
 */
package com.talrinor.app.models;

import com.talrinor.app.logs.EventLog;

import app.support.AppUtils;
import app.support.CrashReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadQueueItem extends ActiveRecordBase {

    /**
     * The status codes are OUTBOX 0, SENT 1, SENDING 2 and ERROR -1; getStatusLabel maps each to a
     * word.
     */
    public static final int m_STATUS_SENT = 1;
    public static final int m_STATUS_ERROR = -1;
    public static final int m_STATUS_SENDING = 2;
    public static final int m_STATUS_OUTBOX = 0;

    public int  timeIn;
    public int  timeOut;
    public long localId;
    public int  timeLastTry;
    public int  priority;
    public int  status;
    public String className;
    public String capiData;

    /**
     * timeIn is in seconds and is multiplied by 1000 to get the milliseconds Date needs. It is
     * formatted as month number, day, year, and a 12-hour clock with AM or PM.
     */
    public String getCreatedTime(){
        Date date = new Date(Long.parseLong(String.valueOf(timeIn)) * 1000L);
        SimpleDateFormat jdf = new SimpleDateFormat("MM dd, yyyy hh:mma");
        String time = jdf.format(date);
        return  time;
    }

    /**
     * Splits the elapsed text from AppUtils.formatElapsed on colons. Three parts such as
     * "01:02:03" become "01 H:02 M:03 S"; otherwise the first two parts are labelled minutes and
     * seconds.
     */
    public String getLastTryTime(){
        String State = AppUtils.formatElapsed(timeLastTry * 1000L);
        String[] temp = State.split(":");
        if(temp.length > 2){
            State = temp[0] +" H:"+temp[1]+" M:"+temp[2]+" S";
        }
        else{
            State = temp[0] +" M:"+temp[1]+" S";
        }
        return  State;
    }

    /**
     * Any status code outside the four constants is shown as UNKNOWN.
     */
    private String getStatusLabel(){
        String State = "UNKNOWN";
        switch (status) {
            case m_STATUS_ERROR:
                State = "ERROR";
                break;
            case m_STATUS_OUTBOX:
                State = "QUEUED";
                break;
            case m_STATUS_SENDING:
                State = "SENDING";
                break;
            case m_STATUS_SENT:
                State = "SENT";
                break;
        }
        return State;

    }

    /**
     * The header comes from the record that className and localId refer to. For any other class
     * name, header stays null and the text starts with "null". Lookup failures are reported and
     * leave the header null rather than throwing.
     */
    public String toString() {
        String header = null;
        switch (className) {
            // Loads the transaction by localId and uses the "apicall" field of its JSON data.
            case "com.talrinor.app.models.CapiTrxModel": {
                CapiTrxModel capiTrxModel = null;
                try {
                    capiTrxModel = findByID(CapiTrxModel.class, localId);
                    header = new JSONObject(capiTrxModel.data).getString("apicall");
                } catch (ActiveRecordException | JSONException e) {
                    CrashReporter.reportException(e);
                } catch (NullPointerException npe) {
                    Map<String, Object> customData = new HashMap<String, Object>();
                    customData.put("capiTrxModel", String.valueOf(capiTrxModel));
                    customData.put("localId", localId);
                    CrashReporter.reportExceptionWithData(npe, customData);
                }
                break;
            }
            // Creates an EventLog by reflection only to get its class, then reads the "code" field
            // of the record's JSON for localId.
            case "com.talrinor.app.logs.EventLog": {
                EventLog event = null;
                EventLog item = null;
                try {
                    event = (EventLog)Class.forName(className).newInstance();
                    item = newEntity(event.getClass());
                    header = item.asJSON(localId).getString("code");
                } catch ( InstantiationException | IllegalAccessException | ClassNotFoundException | ActiveRecordException | JSONException e) {
                    CrashReporter.reportException(e);
                } catch (NullPointerException npe) {
                    Map<String, Object> customData = new HashMap<String, Object>();
                    customData.put("localObject", String.valueOf(event));
                    customData.put("item", String.valueOf(item));
                    customData.put("localId", localId);
                    CrashReporter.reportExceptionWithData(npe, customData);
                }
                break;
            }
            case "com.talrinor.app.models.PatrolRecording": {
                header = className;
                break;
            }
        }
        return header + " Status = " + getStatusLabel() + " For ID=" + localId;
    }

}
