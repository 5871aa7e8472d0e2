package time.base;

import time.DateTimeUtils;
import time.ReadableInstant;

import time.field.FieldUtils;

import org.joda.convert.ToString;

public abstract class AbstractInstant implements ReadableInstant {
    protected AbstractInstant() {
        super();
    }

    /**
     * Orders by milliseconds only and ignores chronology, so this can return 0 where equals()
     * returns false. A null other throws NullPointerException.
     */
    public int compareTo(ReadableInstant other) {
        if (this == other) {
            return 0;
        } else {
            long x1 = this.getMillis();
            long x2 = other.getMillis();

            // Explicit comparison rather than subtracting longs, which could overflow, e.g.
            // Long.MIN_VALUE minus 1.
            if (x1 == x2) {
                return 0;
            } else if (x1 < x2) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Is this instant after the specified millisecond instant.
     *
     * @param millisInstant the millisecond instant to compare to
     * @return true if this instant is after the millisecond instant
     */
    public boolean isAfterMillis(long millisInstant) {
        return getMillis() > millisInstant;
    }

    /**
     * Compares this object with the specified object for equality based on
     * the millisecond instant. All ReadableInstant subclasses are
     * compatible and will compare successfully with the same millisecond
     * instant and Chronology.
     *
     * @param readableInstant a readable instant to check against
     * @return true if the instant millisecond and Chronology are equal
     */
    public boolean equals(Object readableInstant) {
        if (this == readableInstant) {
            return true;
        }
        // This also returns false for null, because instanceof is false for null.
        if (readableInstant instanceof ReadableInstant == false) {
            return false;
        }
        ReadableInstant other = (ReadableInstant) readableInstant;
        // Both the millisecond instant and the chronology must match. Same instant in another zone
        // is not equal.
        return (this.getMillis() == other.getMillis() &&
                FieldUtils.equals(this.getChronology(), other.getChronology()));
    }

    /**
     * Is this instant after the current instant.
     *
     * @return true if this instant is after the current instant
     */
    public boolean isAfterNow() {
        // An instant exactly equal to now is neither after nor before now.
        return isAfterMillis(DateTimeUtils.currentTimeMillis());
    }

    /**
     * Is this instant before the specified millisecond instant.
     *
     * @param millisInstant the millisecond instant to compare to
     * @return true if this instant is before the millisecond instant
     */
    public boolean isBeforeMillis(long millisInstant) {
        return getMillis() < millisInstant;
    }

    /**
     * Is this instant before the current instant.
     *
     * @return true if this instant is before the current instant
     */
    public boolean isBeforeNow() {
        return isBeforeMillis(DateTimeUtils.currentTimeMillis());
    }

    /**
     * Combines the millisecond instant with the chronology's hash code.
     *
     * @return a suitable hash code
     */
    public int hashCode() {
        // Folds the 64-bit millis into an int by XORing its halves, e.g. 1L<<32 gives 1. Adding
        // the chronology hash keeps it consistent with equals().
        return ((int) (getMillis() ^ (getMillis() >>> 32))) + getChronology().hashCode();
    }

    @ToString
    public String toString() {
        return org.joda.time.format.j_2.b().e(this);
    }


}
