package time.base;

import time.Chronology;
import time.DateTimeUtils;

import time.chrono.ISOChronology;

import java.io.Serializable;

public abstract class BaseDateTime extends AbstractDateTime implements Serializable {

    /**
     * The millisecond instant
     */
    private volatile long millis;
    /**
     * The chronology to use
     */
    private volatile Chronology chronology;

    /**
     * Constructs an instance set to the current time using the ISO chronology.
     */
    public BaseDateTime() {
        // Reads the clock once, then goes through the main constructor like every other path.
        this(DateTimeUtils.currentTimeMillis(), ISOChronology.getInstance());
    }

    /**
     * Constructs an instance set to the given milliseconds
     * using the ISO chronology in the given time zone.
     *
     * @param instant  the millisecond instant to set the DateTime to
     * @param zone     the time zone
     */
    public BaseDateTime(long instant, org.joda.time.a_2 zone) {
        this(instant, ISOChronology.getInstance(zone));
    }

    /**
     * Order matters: the chronology is resolved first because adjustTime receives it, and the
     * limit check needs both fields set.
     */
    public BaseDateTime(long instant, Chronology chronology) {
        super();
        this.chronology = assembleChronology(chronology);
        this.millis = adjustTime(instant, this.chronology);
        adjustForLimits();
    }

    /**
     * Called from the constructor, so overrides run before subclass field initialisers.
     */
    protected Chronology assembleChronology(Chronology chronology) {
        return DateTimeUtils.getChronology(chronology);
    }

    /**
     * Default is identity; subclasses may round or shift the instant.
     */
    protected long adjustTime(long instant, Chronology chronology) {
        return instant;
    }

    // Switches to the UTC chronology when the instant sits at either end of the long range
    private void adjustForLimits() {
        if (millis == Long.MIN_VALUE) {
            chronology = chronology.withUTC();
        }
        if (millis == Long.MAX_VALUE) {
            chronology = chronology.withUTC();
        }
    }

    /**
     * Gets the milliseconds of the datetime.
     *
     * @return the millis
     */
    public long getMillis() {
        return millis;
    }

    /**
     * Gets the chronology of the datetime.
     *
     * @return the Chronology that the datetime is using
     */
    public Chronology getChronology() {
        return chronology;
    }

    /**
     * Runs adjustTime but not adjustForLimits, so setting a limit value here keeps the current
     * chronology.
     */
    protected void setMillis(long instant) {
        millis = adjustTime(instant, chronology);
    }
}
