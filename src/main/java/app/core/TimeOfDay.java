package app.core;

/**
 * A signed span of time counted in ticks of 100 nanoseconds, as used for time-of-day values and
 * time zone offsets.
 */
public final class TimeOfDay {
    public static final long TICKS_PER_MILLISECOND = 10000L;
    public static final long TICKS_PER_SECOND = TICKS_PER_MILLISECOND * 1000L;
    public static final long TICKS_PER_MINUTE = TICKS_PER_SECOND * 60L;
    public static final long TICKS_PER_HOUR = TICKS_PER_MINUTE * 60L;

    public static final TimeOfDay ZERO = new TimeOfDay(0L);

    public final long ticks;

    public TimeOfDay(long ticks) {
        this.ticks = ticks;
    }

    /**
     * Midnight: no time past the start of the day.
     */
    public static TimeOfDay getDefault() {
        return ZERO;
    }

    public static TimeOfDay fromTotal(long minutes) {
        return new TimeOfDay(minutes * TICKS_PER_MINUTE);
    }

    public static TimeOfDay fromMillis(long millis) {
        return new TimeOfDay(millis * TICKS_PER_MILLISECOND);
    }

    /**
     * The ticks of the given hours, minutes and seconds; the parts are not range checked here.
     */
    public static long toTicks(int hour, int minute, int second) {
        return hour * TICKS_PER_HOUR + minute * TICKS_PER_MINUTE + second * TICKS_PER_SECOND;
    }

    public final long getTicks() {
        return ticks;
    }

    /**
     * The whole days of the span; negative for a negative span.
     */
    public final int getDays() {
        return (int) (ticks / (TICKS_PER_HOUR * 24L));
    }

    /**
     * The whole hours of the span; negative for a negative span.
     */
    public final int getHours() {
        return (int) (ticks / TICKS_PER_HOUR);
    }

    /**
     * The minutes past the whole hours, from -59 to 59, with the sign of the span.
     */
    public final int getMinutes() {
        return (int) ((ticks / TICKS_PER_MINUTE) % 60L);
    }

    public final TimeOfDay negate() {
        return new TimeOfDay(-ticks);
    }
}
