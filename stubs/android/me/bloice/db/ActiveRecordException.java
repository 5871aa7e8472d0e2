// Stand-in for the me.bloice.db ORM library, written for this project. Thrown by every database
// operation; the SQL or reflection failure, if any, is the cause.
package me.bloice.db;

public class ActiveRecordException extends Exception {

    public ActiveRecordException(String message) {
        super(message);
    }

    public ActiveRecordException(String message, Throwable cause) {
        super(message, cause);
    }
}
