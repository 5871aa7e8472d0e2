/*
 * Stored notification record with plain public columns and no behaviour of its own.
 */
package com.talrinor.app.models;

import me.bloice.db.ActiveRecordBase;

public class LocalNotification extends ActiveRecordBase {

    public int id;
    public int time;
    public int level;
    public String label;
    public String classname;
    public int code;

}
