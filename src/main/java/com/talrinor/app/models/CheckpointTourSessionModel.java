/*
 * A user's run through a checkpoint tour, open while idstatus is 0 and finished at 1. Sessions
 * link to their tour by idtour, and getBatchId joins tour, user and start time into one key.
 */
package com.talrinor.app.models;

import com.newrelic.agent.android.NewRelic;
import com.talrinor.app.ActivityHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;

public class CheckpointTourSessionModel extends ActiveRecordBase
{
	public String idtour;
	public String iduser;
	public String start_time;
	public String end_time;
	public String description;
	public int    idstatus = 0;//0-not submited, 1- submited
	public String batchid;
	
	private Boolean isSubmited(){

		if (idstatus==1)
			return  true;
		else
			return false;
	}
	public String getStatus() {
		if (this.isSubmited()){
			return "Finished";
		}else {
			return "Opened";
		}
	}
	/**
	 * Returns the first open session whose tour row still exists, or null when none does or the
	 * query fails.
	 */
	public static CheckpointTourSessionModel getOpenedSession(ActivityHost activity){

		CheckpointTourSessionModel  sessionModel = null;
		DbLogger l = new DbLogger();
		l.where("idstatus=0");
		try {
			List<CheckpointTourSessionModel> sessions = activity.getDatabase().find(CheckpointTourSessionModel.class, l);
			for (int i = 0; i < sessions.size(); i++) {
				if(sessions.get(i).getTour()!=null)   //skip sessions whose tour no longer exists
				return sessions.get(i);
			}
		} catch (ActiveRecordException e) {
			e.printStackTrace();
		}
		return sessionModel;
	}

	/**
	 * If iduser==null, a New Relic custom event is recorded.
	 */
	public String getBatchId() {
		// For idtour "12" and iduser "7" this gives "12|7|" followed by start_time; a null user
		// appears as the text "null", but the key is still returned.
		String id = idtour + "|" + iduser + "|" + start_time;

		if(this.iduser == null){
			Map<String, Object> eventAttributes = new HashMap<>();
			eventAttributes.put("httpErrorForMethod", "getBatchId:iduser");
			eventAttributes.put("httpErrorAt", "iduser");
			eventAttributes.put("httpResponseFailCause", "iduser==null at "+ id);
			eventAttributes.put("httpResponseFailMessage", "Missing User ID");
			NewRelic.recordCustomEvent("Missing User ID", eventAttributes);
		}


		return id;
	}

	public CheckpointTourModel getTour() {
		DbLogger l = new DbLogger();
		// idtour is placed unquoted into the condition; any lookup failure yields null, which
		// getOpenedSession treats as a missing tour.
		l.where("id="+idtour);
		try {
			CheckpointTourModel tour = (CheckpointTourModel) this.findOne(CheckpointTourModel.class, l);

			return  tour;
		} catch (Exception e) {
			return  null;
		}

	}
}
