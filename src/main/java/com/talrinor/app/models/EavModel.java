/*
 * Base for models that keep named values in a separate attribute table, given by the subclass's
 * getAttributeClass and linked back through each row's uid. Values are stored as strings, with
 * numbers as decimal text and files as absolute paths. Attributes added before the model's first
 * save are held in memory and written by afterSaveCustom once an id exists. Lookups scan rows by
 * name and keep those whose uid matches this id.
 */
package com.talrinor.app.models;

import com.talrinor.app.settings.SessionSetting;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.bloice.db.ActiveRecordBase;
import me.bloice.db.ActiveRecordException;
import me.bloice.db.Database;

public abstract class EavModel extends ActiveRecordBase {

    /**
     * Attribute rows waiting for this model's id; filled only while _id is 0 and emptied after
     * each save writes them.
     */
    private final ArrayList<UserKeyValueModel> m_attr_list = new ArrayList<>();

    EavModel() {
        super();
    }

    public EavModel(Database database) {
        super(database);
    }

    public void setAttribute(String key, long value) {
        // The long is stored as its full decimal string.
        setAttribute(key, "" + value);
    }

    /**
     * Replaces the value: removes this model's first row with this name, then adds the new one.
     */
    private void setAttribute(String key, String value) {
        deleteAttribute(key);
        addAttribute(key, value);
    }

    private void setAttribute(String key, int value) {
        setAttribute(key, "" + value);
    }

    public void setAttribute(String key, File value) {
        setAttribute(key, value.getAbsolutePath());
    }

    public void addAttribute(String key, long value) {
        addAttribute(key, "" + value);
    }

    void addAttribute(String key, String value) {
        try {
            UserKeyValueModel attr = (UserKeyValueModel) newEntity(getAttributeClass());
            attr.name = key;
            attr.value = value;
            // While this model is unsaved (id 0), attributes are kept in m_attr_list and written
            // by afterSaveCustom. Once saved, they get uid equal to this id and are saved at once.
            if (_id == 0) {
                m_attr_list.add(attr);
            } else {
                attr.uid = (int) this._id;
                attr.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addAttribute(String key, int value) {
        addAttribute(key, "" + value);
    }

    public void addAttribute(String key, File value) {
        addAttribute(key, value.getAbsolutePath());
    }

    /**
     * Must name a UserKeyValueModel subclass, since rows are cast to that type when created and
     * read.
     */
    abstract Class getAttributeClass();

    @Override
    protected void afterSaveCustom() throws Exception {
        // Runs after save has assigned _id, so each buffered row gets the new id; clearing the
        // list keeps a later save from writing them twice.
        for (UserKeyValueModel attr : m_attr_list) {
            attr.uid = (int) this._id;
            attr.save();
        }
        m_attr_list.clear();
    }

    private void deleteAttribute(String key) {
        try {
            // Matches on the name column and this model's uid, and deletes only the first match.
            List<UserKeyValueModel> attrs = findByColumn(getAttributeClass(), "name", key);
            for (UserKeyValueModel attr : attrs) {
                if (attr.uid == (int) this._id) {
                    attr.delete();
                    return;
                }
            }
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }


    }
    private String getAttribute(String s) {
        return getAttribute(s, null);
    }

    public int getInt(String s) {
        // A missing key gives null, which parseInt rejects with a NumberFormatException.
        return Integer.parseInt(getAttribute(s, null));
    }
        /**
         * Returns the value of the first row with this name and this model's uid, or default_value
         * when there is none or the query fails.
         */
        private String getAttribute(String key, String default_value) {
            try {
                List<UserKeyValueModel> values = findByColumn(getAttributeClass(), "name", key);
                for (UserKeyValueModel attr : values) {
                    if (attr.uid == (int) this._id) return attr.value;
                }
                return default_value;
            } catch (ActiveRecordException e) {
                e.printStackTrace();
                return default_value;
            }
        }

    /**
     * Reverses setAttribute(key, File) by turning the stored absolute path back into a File; a
     * missing key passes null to the File constructor, which throws.
     */
    public File getFile(String key) {
        return new File(getAttribute(key));
    }

    public boolean hasAttribute(String key) {
        return getAttribute(key, null) != null;
    }

    /**
     * Matches the ID column against remoteId and returns the first row; only database errors give
     * null, while an empty result makes get(0) throw.
     */
    public static  <T extends EavModel> T findByRemoteId(ActiveRecordBase base,  Class<T> tClass,int remoteId) {
        Logger.info("eavmodel", "Search by id. id ="+remoteId);
        try {
            return base.find(tClass,"ID=" + remoteId,null).get(0);
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            return null;
        }

    }
    public  EavModel loadByGuid(Class<EavModel> type, int guid) {
        ArrayList<EavModel> models_in_tabe = null;
        try {
            models_in_tabe = (ArrayList<EavModel>) find(type, "GUID=" + guid, null);
            return models_in_tabe.get(0);
        } catch (ActiveRecordException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
            return "";
    }
}
