// Stand-in for the me.bloice.db ORM library, written for this project. The short-named form of
// DbLogger: a(condition) is addCondition.
package me.bloice.db;

public class d_2 extends DbLogger {

    public d_2 a(String condition) {
        addCondition(condition);
        return this;
    }
}
