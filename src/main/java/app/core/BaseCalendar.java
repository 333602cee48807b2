/*
 * Abstract calendar base: subclasses supply the field accessors and createDateTime, while this
 * class adds validated time-of-day ticks, copying through Object.clone, a factory that absorbs
 * failures and a base id derived from getKind and cached on first use. The lenient, baseId and
 * maxIndex fields travel with each copy, except that copyStrict turns lenient off on the copy.
 */
package app.core;

/**
 * Base class for calendar implementations.
 */
public abstract class BaseCalendar implements Cloneable {
	/**
	 * Accepts hour 0-23 and minute and second 0-59; anything else, such as hour 24 or second 60,
	 * throws before TimeOfDay.toTicks is reached.
	 */
	public static long timeOfDayTicks(int hour, int minute, int second) {
        if (hour < 0 || hour >= 24 || minute < 0 ||
                minute >= 60 || second < 0 || second >= 60)
            throw new IllegalArgumentException("ArgumentOutOfRange_BadHourMinuteSecond");

        return TimeOfDay.toTicks(hour, minute, second);
    }
	
	public int getDefaultKind() {
		return -1;
	}
	
	public abstract int getYear(DateTimeValue time);
	public abstract int getMonth(DateTimeValue time);
	public abstract int getDayOfMonth(DateTimeValue time);
	public abstract int getDayOfYear(DateTimeValue time);
	public abstract int[] getDaysPerMonth();
	public abstract DateTimeValue createDateTime(int year,
			int month, int day, int hour, int minute, int second,
			int milliSecond);
	public abstract boolean isValidMonth(int year, int month);
	public abstract int getEra(DateTimeValue time);
	
	public final Object copyStrict() {
		final Object newClone = copy();
		((BaseCalendar) newClone).lenient = false;
		
		return newClone;
	}
	
	/**
	 * Any exception from createDateTime, including field validation in subclasses, becomes
	 * DateTimeValue.MAX_VALUE, so callers must treat that value as the failure marker.
	 */
	public final DateTimeValue tryCreate(int year, int month, int day,
			int hour, int minute, int second, int millisecond) {
		try{
			return createDateTime(year, month, day, hour, minute, second,
					millisecond);
		}
		catch (final Exception ex) {
			return DateTimeValue.MAX_VALUE;
		}
	}
	
	public final void setLenient(boolean val) {
		lenient = val;
	}
	
	/**
	 * Returns the ID of this calendar.
	 */
	public int getKind() {
		return getDefaultKind();
	}
	
	public DateTimeValue getMinDate() {
		return DateTimeValue.MIN_VALUE;
	}
	
	public DateTimeValue getMaxDate() {
		return DateTimeValue.MAX_VALUE;
	}
	
	/**
	 * A baseId of -1 means not yet computed; the first call maps kind 0 to 0, kind 3 to 4 and
	 * every listed kind to 1, then caches it. With the default getDefaultKind of -1 this throws.
	 */
	public final int getBaseId() {
		if (baseId == -1) {
			switch (getKind()) {
				case 0:
					baseId = 0;
					break;
					
				case 3:
					baseId = 4;
					break;
					
				case 1:
				case 2:
				case 4:
				case 9:
				case 10:
				case 23:
				case 22:
				case 8:
				case 5:
				case 6:
				case 7:
				case 12:
				case 11:
				case 18:
				case 17:
				case 13:
				case 14:
				case 15:
				case 16:
				case 19:
				case 20:
				case 21:
					baseId = 1;
					break;
						
				default:
					throw new IllegalArgumentException("BaseCalendarID");
			}
		}
		
		return baseId;
	}
	
	/**
	 * The class implements Cloneable, so Object.clone gives a field-by-field copy; the checked
	 * exception is rethrown unchecked.
	 */
	public final Object copy() {		
		try{
			return clone();
		}
		catch (final CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
	
	public boolean lenient = false;
	public int baseId = -1;
	public int maxIndex = -1;
}
