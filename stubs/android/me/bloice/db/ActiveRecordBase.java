// Stand-in for the me.bloice.db ORM library, written for this project. Works over
// android.database.sqlite: one table per entity class (the simple class name, unless getTableName
// says otherwise), key column _id, created on first use. The columns are the public non-static
// fields of int, long, boolean, double, float, String, JSONArray or JSONObject type, inherited
// ones included, each named without its underscores as the app's queries name it (start_time is
// column starttime); a re-declared name maps to the most-derived field. Values are always bound as
// parameters. The object returned by open() is also the query entry point, and entities it builds
// or loads share its connection; an entity built any other way uses the last opened database.
package me.bloice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talrinor.app.ActivityHost;

import api.CapiRequest;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveRecordBase {

    public long _id;

    private static final Map<String, Connection> CONNECTIONS = new HashMap<>();
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, String> TABLES = new ConcurrentHashMap<>();
    private static volatile Connection lastConnection;

    private Connection connection;

    public ActiveRecordBase() {
    }

    public ActiveRecordBase(Database database) {
    }

    // region Opening and closing

    /**
     * Opens (or creates) the named database. Every call with the same name in one application
     * shares one SQLiteDatabase, and the version is recorded as its user_version.
     */
    public static ActiveRecordBase open(Context context, String name, int version) throws ActiveRecordException {
        if (context == null || name == null) {
            throw new ActiveRecordException("A context and a database name are needed");
        }
        Connection shared;
        synchronized (CONNECTIONS) {
            shared = CONNECTIONS.get(name);
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // A new application (a restarted process) opens its own file.
            if (shared == null || shared.context != app) {
                shared = new Connection(app, name, version);
                CONNECTIONS.put(name, shared);
            }
        }
        lastConnection = shared;
        ActiveRecordBase database = new ActiveRecordBase();
        database.connection = shared;
        database.open();
        return database;
    }

    /**
     * A query entry point on the last opened database, for the caches in this package.
     */
    static ActiveRecordBase lastOpened() throws ActiveRecordException {
        ActiveRecordBase database = new ActiveRecordBase();
        database.connection();
        return database;
    }

    public boolean isOpen() {
        return connection != null && connection.isOpen();
    }

    /**
     * Reopens this object's database if it was closed. An entity with none takes the last opened
     * database.
     */
    public void open() throws ActiveRecordException {
        run(db -> null);
    }

    /**
     * Closes the database for every object sharing it; the next operation reopens it.
     */
    public void close() {
        if (connection != null) {
            connection.close();
        }
    }

    // endregion

    // region Queries

    public <T> T newEntity(Class<T> type) throws ActiveRecordException {
        T entity = instantiate(type);
        if (entity instanceof ActiveRecordBase) {
            ((ActiveRecordBase) entity).connection = connection;
        }
        return entity;
    }

    /**
     * A null or empty where matches every row. The result is an ArrayList.
     */
    public <T> List<T> find(Class<T> type, String where, String[] args) throws ActiveRecordException {
        return find(type, false, where, args, null, null, null, null);
    }

    public <T> List<T> find(Class<T> type, DbLogger query) throws ActiveRecordException {
        return find(type, false, query.whereClause(), null, null, null, query.orderBy, null);
    }

    public <T> List<T> find(Class<T> type, boolean distinct, String where, String[] args, String groupBy,
                            String having, String orderBy, String limit) throws ActiveRecordException {
        return run(db -> read(db.query(distinct, table(db, type), null, blankToNull(where), args, groupBy,
                having, blankToNull(orderBy), blankToNull(limit)), type));
    }

    /**
     * The first matching row, or null when there is none.
     */
    public <T> T findOne(Class<T> type, DbLogger query) throws ActiveRecordException {
        return first(find(type, false, query.whereClause(), null, null, null, query.orderBy, "1"));
    }

    /**
     * The row whose _id is id, or null when there is none.
     */
    public <T> T findByID(Class<T> type, long id) throws ActiveRecordException {
        return first(find(type, false, "_id = ?", new String[]{Long.toString(id)}, null, null, null, "1"));
    }

    public <T> List<T> findByColumn(Class<T> type, String column, String value) throws ActiveRecordException {
        if (value == null) {
            return find(type, column + " IS NULL", null);
        }
        return find(type, column + " = ?", new String[]{value});
    }

    public <T> List<T> findAll(Class<T> type) throws ActiveRecordException {
        return find(type, null, null);
    }

    public int findCount(Class<?> type, String where, String[] args) throws ActiveRecordException {
        return run(db -> (int) DatabaseUtils.queryNumEntries(db, table(db, type), blankToNull(where), args));
    }

    /**
     * Deletes the matching rows directly, without calling beforeDelete. Returns the row count.
     */
    public int delete(Class<?> type, String where, String[] args) throws ActiveRecordException {
        String condition = blankToNull(where);
        return run(db -> db.delete(table(db, type), condition == null ? "1" : condition, args));
    }

    /**
     * Deletes the matching entities one by one, so each gets its beforeDelete call.
     */
    public void deleteAll(Class<?> type, DbLogger query) throws ActiveRecordException {
        if (!ActiveRecordBase.class.isAssignableFrom(type)) {
            delete(type, query.whereClause(), null);
            return;
        }
        for (Object entity : find(type, query)) {
            ((ActiveRecordBase) entity).delete();
        }
    }

    public int deleteByColumn(Class<?> type, String column, String value) throws ActiveRecordException {
        if (value == null) {
            return delete(type, column + " IS NULL", null);
        }
        return delete(type, column + " = ?", new String[]{value});
    }

    /**
     * Whether the table exists already; unlike the other queries, this does not create it.
     */
    public boolean hasTable(Class<?> type) throws ActiveRecordException {
        String name = tableName(type);
        return run(db -> DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
                new String[]{name}) > 0);
    }

    /**
     * Drops every table of the database. A failure is only printed.
     */
    public void dropTable() {
        try {
            run(db -> {
                List<String> names = new ArrayList<>();
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                        + " AND name NOT LIKE 'sqlite%' AND name <> 'android_metadata'", null);
                try {
                    while (cursor.moveToNext()) {
                        names.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                synchronized (connection) {
                    for (String name : names) {
                        db.execSQL("DROP TABLE IF EXISTS \"" + name.replace("\"", "\"\"") + "\"");
                    }
                    connection.tables.clear();
                }
                return null;
            });
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region Entity methods

    /**
     * Inserts the row when _id is 0, otherwise updates it (inserting it again if it was deleted).
     * Sets and returns _id, then calls afterSaveCustom.
     */
    public long save() throws ActiveRecordException {
        run(db -> {
            String table = table(db, getClass());
            ContentValues values = values(this);
            if (_id == 0 || db.update(table, values, "_id = ?", idArgs()) == 0) {
                if (_id != 0) {
                    values.put("_id", _id);
                }
                _id = db.insertOrThrow(table, "_id", values);
            }
            return null;
        });
        try {
            afterSaveCustom();
        } catch (Exception e) {
            throw new ActiveRecordException("afterSaveCustom failed for " + getClass().getName(), e);
        }
        return _id;
    }

    /**
     * Writes the fields to the row with this _id. Returns the number of rows changed.
     */
    public int update() throws ActiveRecordException {
        return run(db -> db.update(table(db, getClass()), values(this), "_id = ?", idArgs()));
    }

    /**
     * Calls beforeDelete, deletes the row and sets _id back to 0.
     */
    public void delete() throws ActiveRecordException {
        beforeDelete();
        run(db -> db.delete(table(db, getClass()), "_id = ?", idArgs()));
        _id = 0;
    }

    public long getID() {
        return _id;
    }

    // endregion

    // region Hooks for entities

    protected String getTableName() {
        return getClass().getSimpleName();
    }

    /**
     * Called by entities themselves; save() does not call it.
     */
    protected void beforeSaveCustom() {
    }

    protected void afterSaveCustom() throws Exception {
    }

    protected void beforeDelete() throws ActiveRecordException {
    }

    /**
     * Fills the upload request for row id of this entity's class. By default the request is
     * returned unchanged.
     */
    public CapiRequest getDataToUpload(ActivityHost host, long id, CapiRequest request) {
        return request;
    }

    // endregion

    // region Internals

    private interface Operation<R> {
        R run(SQLiteDatabase db) throws Exception;
    }

    private <R> R run(Operation<R> operation) throws ActiveRecordException {
        try {
            return operation.run(connection().get());
        } catch (ActiveRecordException e) {
            throw e;
        } catch (Exception e) {
            throw new ActiveRecordException(e.toString(), e);
        }
    }

    private Connection connection() throws ActiveRecordException {
        if (connection == null) {
            connection = lastConnection;
            if (connection == null) {
                throw new ActiveRecordException("No database has been opened");
            }
        }
        return connection;
    }

    private String[] idArgs() {
        return new String[]{Long.toString(_id)};
    }

    private static String blankToNull(String text) {
        return text == null || text.trim().isEmpty() ? null : text;
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static <T> T instantiate(Class<T> type) throws ActiveRecordException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new ActiveRecordException("Cannot create " + type.getName(), e);
        }
    }

    private static String tableName(Class<?> type) throws ActiveRecordException {
        String name = TABLES.get(type);
        if (name == null) {
            name = ActiveRecordBase.class.isAssignableFrom(type)
                    ? ((ActiveRecordBase) instantiate(type)).getTableName()
                    : type.getSimpleName();
            TABLES.put(type, name);
        }
        return name;
    }

    /**
     * The table name for type, after creating the table (or adding the columns it lacks) the
     * first time this connection uses it.
     */
    private String table(SQLiteDatabase db, Class<?> type) throws ActiveRecordException {
        String name = tableName(type);
        String key = name.toLowerCase(Locale.ROOT);
        synchronized (connection) {
            if (!connection.tables.contains(key)) {
                createTable(db, name, columns(type));
                connection.tables.add(key);
            }
        }
        return name;
    }

    private static void createTable(SQLiteDatabase db, String table, List<Field> columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns) {
            sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Field field : columns) {
            if (!existing.contains(column(field).toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column(field) + " "
                        + sqlType(field.getType()));
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class) {
            return "REAL";
        }
        if (type == String.class || type == JSONArray.class || type == JSONObject.class) {
            return "TEXT";
        }
        return null;
    }

    /** A field's column: its name without underscores (test_index is column testindex). */
    private static String column(Field field) {
        return field.getName().replace("_", "");
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> columns = COLUMNS.get(type);
        if (columns == null) {
            Map<String, Field> byName = new LinkedHashMap<>();
            for (Class<?> c = type; c != null && c != ActiveRecordBase.class && c != Object.class;
                 c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    String key = column(field).toLowerCase(Locale.ROOT);
                    if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)
                            && !Modifier.isFinal(modifiers) && sqlType(field.getType()) != null
                            && !field.getName().equals("_id") && !byName.containsKey(key)) {
                        field.setAccessible(true);
                        byName.put(key, field);
                    }
                }
            }
            columns = new ArrayList<>(byName.values());
            COLUMNS.put(type, columns);
        }
        return columns;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Class<?> type = field.getType();
            String name = column(field);
            if (type == int.class) {
                values.put(name, field.getInt(entity));
            } else if (type == long.class) {
                values.put(name, field.getLong(entity));
            } else if (type == boolean.class) {
                values.put(name, field.getBoolean(entity) ? 1 : 0);
            } else if (type == double.class) {
                values.put(name, field.getDouble(entity));
            } else if (type == float.class) {
                values.put(name, field.getFloat(entity));
            } else {
                Object value = field.get(entity);
                values.put(name, value == null ? null : value.toString());
            }
        }
        return values;
    }

    /**
     * Builds one entity per row and closes the cursor. Loaded entities share this connection.
     */
    private <T> List<T> read(Cursor cursor, Class<T> type) throws Exception {
        try {
            Map<String, Integer> index = new HashMap<>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                index.put(names[i].toLowerCase(Locale.ROOT), i);
            }
            Integer idIndex = index.get("_id");
            List<Field> columns = columns(type);
            List<T> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                T entity = instantiate(type);
                if (entity instanceof ActiveRecordBase) {
                    ((ActiveRecordBase) entity).connection = connection;
                    if (idIndex != null) {
                        ((ActiveRecordBase) entity)._id = cursor.getLong(idIndex);
                    }
                }
                for (Field field : columns) {
                    Integer i = index.get(column(field).toLowerCase(Locale.ROOT));
                    if (i != null) {
                        readField(entity, field, cursor, i);
                    }
                }
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * A NULL column leaves a primitive field at its default and sets any other field to null.
     * Unparsable JSON text also gives null.
     */
    private static void readField(Object entity, Field field, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(i)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == int.class) {
            field.setInt(entity, cursor.getInt(i));
        } else if (type == long.class) {
            field.setLong(entity, cursor.getLong(i));
        } else if (type == boolean.class) {
            field.setBoolean(entity, cursor.getLong(i) != 0);
        } else if (type == double.class) {
            field.setDouble(entity, cursor.getDouble(i));
        } else if (type == float.class) {
            field.setFloat(entity, cursor.getFloat(i));
        } else if (type == String.class) {
            field.set(entity, cursor.getString(i));
        } else {
            try {
                String text = cursor.getString(i);
                field.set(entity, type == JSONArray.class ? new JSONArray(text) : new JSONObject(text));
            } catch (JSONException e) {
                field.set(entity, null);
            }
        }
    }

    /**
     * One per database name. The tables set remembers which tables this connection has already
     * checked or created.
     */
    private static final class Connection {
        final Context context;
        final String name;
        final int version;
        final Set<String> tables = new HashSet<>();
        private SQLiteDatabase db;

        Connection(Context context, String name, int version) {
            this.context = context;
            this.name = name;
            this.version = version;
        }

        synchronized SQLiteDatabase get() {
            if (db == null || !db.isOpen()) {
                db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
                if (version > 0 && db.getVersion() != version) {
                    db.setVersion(version);
                }
            }
            return db;
        }

        synchronized boolean isOpen() {
            return db != null && db.isOpen();
        }

        synchronized void close() {
            if (db != null) {
                db.close();
                db = null;
            }
        }
    }

    // endregion
}
