/*
 * A compliance check session for one group and checkpoint, whose individual test results are
 * ComplianceSessionLogModel rows keyed by this session's id. The counting methods query those rows
 * by result codes 0, 1 and 2, which getJSONResult reports as compliant, non-compliant and not
 * applicable. Group, checkpoint and criteria descriptions come from CompliancePackManager, and
 * deleting a session first deletes its result rows.
 */
package com.talrinor.app.models;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.CompliancePackManager;

import java.util.ArrayList;
import java.util.List;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;
import me.bloice.db.DbLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplianceSessionModel extends ActiveRecordBase {

    public String idflow;
    public String idmanager;
    public String idgroup;
    public String idcheckpoint;
    public String idlinetype;
    public String iduser;

    public String description;
    public String memo;
    public String manager_advised;
    public String manager_present;

    public String start_time;
    public String end_time;
    public int idstatus = 0;//0-not submited, 1- submited


    /**
     * Looks up the group's description by idgroup through a new CompliancePackManager.
     */
    public String getGroupName(CommonActivity activity) {
        CompliancePackManager pm = new CompliancePackManager(activity);
        return pm.getGroupDescription(idgroup);
    }

    public String getStatus() {
        if (this.isSubmited()) {
            return "Submitted";
        } else {
            return "Not Submitted";
        }
    }

    /**
     * Only idstatus 1 counts as submitted; any other value, not just 0, reads as not submitted.
     */
    public Boolean isSubmited() {
        if (idstatus == 1)
            return true;
        else
            return false;
    }

    public String getCheckpointName(CommonActivity activity) {
        CompliancePackManager pm = new CompliancePackManager(activity);
        return pm.getCheckpointDescription(idcheckpoint);
    }

    /**
     * Returns exactly three counts for this session, in result order 0, 1, 2; a null query result
     * counts as 0. For example, results 0, 0, 1, 2 give [2, 1, 1].
     */
    public ArrayList<Integer> getCounters(CommonActivity activity) throws ActiveRecordException {
        ArrayList<Integer> counters = new ArrayList<Integer>();

        String where = "RESULT=0 AND IDSESSION=" + Long.toString(_id);
        List<ComplianceSessionLogModel> list = activity.getDatabase().find(ComplianceSessionLogModel.class, where, null);
        if (list != null){
            counters.add(list.size());
        } else
            counters.add(0);

        where = "RESULT=1 AND IDSESSION=" + Long.toString(_id);
        list = activity.getDatabase().find(ComplianceSessionLogModel.class, where, null);
        if (list != null){
            counters.add(list.size());
        } else
            counters.add(0);

        //not applicable
        where = "RESULT=2 AND IDSESSION=" + Long.toString(_id);
        list = activity.getDatabase().find(ComplianceSessionLogModel.class, where, null);
        if (list != null){
            counters.add(list.size());
        } else
            counters.add(0);


        return counters;

    }

    /**
     * Same three counts as getCounters, narrowed to one criterion; idCriteria is placed into the
     * condition as given, unquoted.
     */
    public ArrayList<Integer> getCriteriaCounters(CommonActivity activity, String idCriteria) throws ActiveRecordException {
        ArrayList<Integer> counters = new ArrayList<Integer>();

        String where = "RESULT=0 AND IDSESSION=" + Long.toString(_id) + " AND IDCRITERIA=" + idCriteria;
        List<ComplianceSessionLogModel> list = activity.getDatabase().find(ComplianceSessionLogModel.class, where, null);
        if (list != null){
            counters.add(list.size());
        } else
            counters.add(0);

        where = "RESULT=1 AND IDSESSION=" + Long.toString(_id) + " AND IDCRITERIA=" + idCriteria;
        list = activity.getDatabase().find(ComplianceSessionLogModel.class, where, null);
        if (list != null){
            counters.add(list.size());
        } else
            counters.add(0);

        //not applicable
        where = "RESULT=2 AND IDSESSION=" + Long.toString(_id) + " AND IDCRITERIA=" + idCriteria;
        list = activity.getDatabase().find(ComplianceSessionLogModel.class, where, null);
        if (list != null){
            counters.add(list.size());
        } else
            counters.add(0);

        return counters;

    }

    /**
     * Orders this session's rows by test index as a number, highest first, and adds 1 to the top
     * one: indices 0 to 4 give 5, and no rows give 0. A test_index that is not an integer makes
     * parseInt throw.
     */
    public int getSampleSize(CommonActivity activity) throws ActiveRecordException {

        int sampleSize = 0;
        DbLogger l = new DbLogger();
        l.orderBy = "CAST(testindex AS INTEGER) DESC";
        String s = "IDSESSION=" + Long.toString(_id);
        l.where(s);
        ComplianceSessionLogModel lastSession = activity.getDatabase().findOne(ComplianceSessionLogModel.class, l);

        if (lastSession != null) {
            sampleSize = Integer.parseInt(lastSession.test_index) + 1;
            return sampleSize;
        } else
            return sampleSize;


    }

    /**
     * Builds one object per criterion of the session's group with that criterion's three counts;
     * any failure, including a criterion without an "id", returns null rather than a partial
     * array.
     */
    public JSONArray getJSONResult(CommonActivity activity) {
        JSONArray res = new JSONArray();

        try {

            JSONArray criterias = this.getCriterias(activity);
            for (int i = 0; i < criterias.length(); i++) {
                JSONObject critObj = new JSONObject();

                JSONObject current_criteria = (JSONObject) criterias.get(i);
                critObj.put("id", current_criteria.getString("id"));

                ArrayList<Integer> list = getCriteriaCounters(activity, current_criteria.getString("id"));
                critObj.put("compliant", list.get(0));
                critObj.put("non_compliant", list.get(1));
                critObj.put("not_applicable", list.get(2));

                res.put(critObj);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return  null;
        }

        return res;
    }

    /**
     * getJSONResult iterates this list and expects each entry to be a JSON object with an "id".
     */
    public JSONArray getCriterias(CommonActivity activity) {
        CompliancePackManager pm = new CompliancePackManager(activity);
        return pm.getGroupCriterias(this.idgroup);
    }

    @Override
    public void beforeDelete() throws ActiveRecordException {

        DbLogger l = new DbLogger();
        l.where("idsession=" + this.getID());
        List<ComplianceSessionLogModel> list = find(ComplianceSessionLogModel.class, l);

        for (int i = 0; i < list.size(); i++) {
            list.get(i).delete();
        }
    }
}
