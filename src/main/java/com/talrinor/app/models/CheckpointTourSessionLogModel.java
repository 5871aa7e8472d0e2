/*
 * One logged checkpoint with its log time, tied to a tour session through idsession.
 */
package com.talrinor.app.models;

import me.bloice.db.ActiveRecordBase;

public class CheckpointTourSessionLogModel extends ActiveRecordBase {

    public String idcheckpoint;
    public String log_time;
    public long idsession;

}
