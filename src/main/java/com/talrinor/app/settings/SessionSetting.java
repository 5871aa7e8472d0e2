/*
 * Holds one name, value and type setting as an ActiveRecordBase record; toString renders it as
 * name=value, so a null field prints as "null".
 */
package com.talrinor.app.settings;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.Database;

public class SessionSetting extends ActiveRecordBase {

    public String name;
    public String value;
    public String type;

    @Override
    public String toString() {
        return this.name + "=" + this.value;
    }

    public SessionSetting() {
        super();
    }

    public SessionSetting(Database database) {
        super(database);
    }
}
