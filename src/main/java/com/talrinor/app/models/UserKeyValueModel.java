/*
 * Database record holding one name and value pair for a user id, which toString renders as
 * uid:name=value.
 */
package com.talrinor.app.models;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.Database;

class UserKeyValueModel extends ActiveRecordBase {
    public int    uid;
    public String name;
    public String value;
    UserKeyValueModel() {}

	public UserKeyValueModel(Database d) { super(d); }

	public String toString() {
        return uid + ":" + name  + "=" + value;
    }

}
