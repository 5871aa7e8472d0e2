package com.talrinor.app.models;

import me.bloice.db.ActiveRecordBase;

/**
 * One criterion result in a session. The counters in ComplianceSessionModel read result as 0, 1 or
 * 2.
 */
public class ComplianceSessionLogModel extends ActiveRecordBase {

    public long idsession;
    public String idcriteria;
    public String test_index;
    public String result;

    @Override
    public String toString() {
        return "idsession->" + idsession + " ,idcriteria->" + idcriteria + " ,result->" + result;
    }
}
