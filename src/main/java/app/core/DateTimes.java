/*
 * Static date helpers sharing one global fixedMode switch: when it is set, now returns fixedDate
 * and convertToUtc returns its argument unchanged, so results no longer depend on the clock or the
 * local zone.
 */
package app.core;

public final class DateTimes
{
	public static DateTimeValue now() {
		if (fixedMode)
			return DateTimes.fixedDate;
		
		return DateTimeValue.now();
	}

	public static DateTimeValue convertToUtc(DateTimeValue val) {
		if (fixedMode)
			return val;
		
		return val.toUniversalTime();
	}

	/**
	 * Both factories go through createSafe, which returns DateTimeValue.MAX_VALUE instead of
	 * throwing on invalid fields.
	 */
	public static DateTimeValue create(int year, int month, int day,
			int hour, int minute) {
		return createSafe(year, month, day, hour, minute, 0, 0L);
	}

	public static DateTimeValue createUtc(int year, int month, int day,
			int hour, int minute, int second) {
		return createSafe(year, month, day, hour, minute, second, 2L);
	}

	public static DateTimeValue createSafe(int year, int month, int day,
			int hour, int minute, int second, long kind) {
		try {
			return new DateTimeValue(year, month, day, hour, minute, second,
					kind);
		}
		catch (Exception ex) {
			return DateTimeValue.MAX_VALUE;
		}
	}
	
	/**
	 * fromTicks and toTicks shift by the same constant offset and undo each other:
	 * toTicks(fromTicks(5, p), p) is 5. A negative input or result throws, naming the parameter.
	 */
	public static DateTimeValue fromTicks(long val, String param) {
		if (val < 0L)
			throw new IllegalArgumentException("Parameter name: " + param);
		
		return new DateTimeValue(val + 504911232000000000L, 1L);
	}
	
	public static long toTicks(DateTimeValue val, String param) {
		long ticks = val.getTicks() - 504911232000000000L;

		if (ticks < 0)
			throw new IllegalArgumentException("Parameter name: " + param);

		return ticks;
	}

	public static boolean fixedMode;
	public static DateTimeValue fixedDate = new DateTimeValue(2006, 1, 5,
			19, 9, 1);
}
