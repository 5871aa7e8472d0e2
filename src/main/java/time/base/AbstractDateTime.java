/*
 * Date-time base that reads day of year and week of year from its chronology's fields at its own
 * millisecond instant; toString defers to the superclass.
 */
package time.base;

import org.joda.convert.ToString;

public abstract class AbstractDateTime extends AbstractInstant {
    protected AbstractDateTime() {
        super();
    }

    public int getDayOfYear() {
        return getChronology().dayOfYear().get(this.getMillis());
    }

    public int getWeekOfYear() {
        return getChronology().weekOfYear().get(this.getMillis());
    }

    @ToString
    public String toString() {
        return super.toString();
    }
}
