/*
 * One name/value detail row attached to an EventLog through idevent; toString returns a fixed
 * string, not the row's contents.
 */
package com.talrinor.app.logs;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.Database;

public class EventLogMeta extends ActiveRecordBase
{
    public int idevent;
    public String name;
    public String value;

    public EventLogMeta(Database database) {
        super(database);
    }
    public EventLogMeta() {
        super();
    }

    @Override
    public String toString() {
        return "yeah";
    }



}
