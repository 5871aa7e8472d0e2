/*
 * Database record holding one name and value pair, which toString renders as name=value.
 */
package com.talrinor.app.models;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.Database;

public class SiteFeatureLoadModel extends ActiveRecordBase {
    public String name;
    public String value;
    public SiteFeatureLoadModel() {}

	public SiteFeatureLoadModel(Database d) { super(d); }

	public String toString() {
        return name  + "=" + value;
    }
}
