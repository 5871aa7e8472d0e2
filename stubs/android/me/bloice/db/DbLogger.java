// Stand-in for the me.bloice.db ORM library, written for this project. Query builder: every
// condition given to where, addCondition or log is ANDed, and orderBy is used as ORDER BY.
package me.bloice.db;

import java.util.ArrayList;
import java.util.List;

public class DbLogger {

    public String orderBy;

    private final List<String> conditions = new ArrayList<>();

    public DbLogger() {
    }

    public void where(String condition) {
        addCondition(condition);
    }

    public void addCondition(String condition) {
        if (condition != null && !condition.trim().isEmpty()) {
            conditions.add(condition);
        }
    }

    public void log(String condition) {
        addCondition(condition);
    }

    /**
     * Doubles single quotes, for a value placed inside a quoted SQL literal.
     */
    public static String escape(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * The ANDed conditions, or null when there are none.
     */
    String whereClause() {
        if (conditions.isEmpty()) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        for (String condition : conditions) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            sql.append('(').append(condition).append(')');
        }
        return sql.toString();
    }
}
