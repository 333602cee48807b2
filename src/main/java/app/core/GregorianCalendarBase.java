/*
 * Base for calendars whose year begins on a per-year Gregorian date and whose months have 29 or 30
 * days, with the year data supplied by subclasses through getCalendarData. splitDate turns a
 * DateTimeValue into this calendar's year, month and day by counting days from that year's start
 * date. tryToDate turns a calendar date back into a Gregorian year, month and day. createDateTime
 * checks era, year, month and day before using tryToDate, and getYear and getMonth check the tick
 * range before splitting.
 */
package app.core;

public abstract class GregorianCalendarBase extends BaseCalendar {
	/**
	 * Days before each month in a common year, indexed from 0 for January; for example, entry 2 =
	 * 59 days before March.
	 */
	public static int DaysToMonth365[] = {
			0,
			31,
			59,
			90,
			120,
			151,
			181,
			212,
			243,
			273,
			304,
			334
	};
	/**
	 * The same counts for a leap year, one larger from March onward.
	 */
	public static int DaysToMonth366[] = {
			0,
			31,
			60,
			91,
			121,
			152,
			182,
			213,
			244,
			274,
			305,
			335
	};

	/**
	 * Returns 1 or 0 instead of a boolean. Years divisible by 4 are leap unless divisible by 100
	 * but not 400, so 1900 gives 0 and 2000 gives 1.
	 */
	public static int isLeapYear(int year) {
		if (year % 4 != 0) {
			return 0;
		} else {
			return year % 100 != 0 || year % 400 == 0 ? 1 : 0;
		}
	}

	/**
	 * Both bounds are inclusive; ticks outside the subclass's min and max dates throw.
	 */
	public final void checkTicks(long ticks) {
		if (ticks < getMinDate().getTicks() || ticks > getMaxDate().getTicks()) {
			throw new IllegalArgumentException(
					"Parameter name: ArgumentOutOfRange_CalendarRange");
		}
	}

	@Override
	public final int getYear(DateTimeValue time) {
		checkTicks(time.getTicks());
		int[] year = new int[]{
				0
		};
		int[] month = new int[]{
				0
		};
		int[] day = new int[]{
				0
		};
		splitDate(time, year, month, day);
		return getEraYear(year[0], time);
	}

	@Override
	public final int getMonth(DateTimeValue time) {
		checkTicks(time.getTicks());
		int[] year = new int[]{
				0
		};
		int[] month = new int[]{
				0
		};
		int[] day = new int[]{
				0
		};
		splitDate(time, year, month, day);
		return month[0];
	}

	@Override
	public final int getDayOfYear(DateTimeValue time) {
		checkTicks(time.getTicks());
		int n = (int) (time.getTicks() / 864000000000L + 1L);
		return n % 7;
	}

	@Override
	public final int getEra(DateTimeValue time) {
		checkTicks(time.getTicks());
		int[] year = new int[]{
				0
		};
		int[] month = new int[]{
				0
		};
		int[] day = new int[]{
				0
		};
		splitDate(time, year, month, day);
		return day[0];
	}

	@Override
	public final DateTimeValue createDateTime(int year, int month, int day, int hour, int minute, int second, int era) {
		int gregorianYear = getGregorianYear(year, era);
		// Month 13 is accepted only when select 0 of that year's calendar data is nonzero.
		if (month == 13 && getCalendarData(gregorianYear, 0) == 0) {
			throw new IllegalArgumentException(
					"Parameter name: ArgumentOutOfRange_Month");
		}
		if (month > 0 && month <= 13) {
			int daysInMonth = getDaysInMonth(gregorianYear, month);
			if (day > 0 && day <= daysInMonth) {
				int[] outYear = new int[]{
						0
				};
				int[] outMonth = new int[]{
						0
				};
				int[] outDay = new int[]{
						0
				};
				if (tryToDate(gregorianYear, month, day, outYear, outMonth, outDay)) {
					gregorianYear = outYear[0];
					month = outMonth[0];
					day = outDay[0];
					return new DateTimeValue(gregorianYear, month, day, hour, minute, second, 0);
				}
				throw new IllegalArgumentException(
						"Parameter name: ArgumentOutOfRange_BadYearMonthDay");
			}
			throw new IllegalArgumentException(
					"Parameter name: ArgumentOutOfRange_Day");
		}
		throw new IllegalArgumentException(
				"Parameter name: ArgumentOutOfRange_Month");
	}

	@Override
	public final boolean isValidMonth(int year, int era) {
		int gregorianYear = getGregorianYear(year, era);
		return getCalendarData(gregorianYear, 0) != 0;
	}

	public final void splitDate(DateTimeValue time, int[] outYear, int[] outMonth, int[] outDay) {
		BaseCalendar gregorian = GregorianChronology.getInstance();
		int gregorianYear = gregorian.getYear(time);
		int gregorianMonth = gregorian.getMonth(time);
		int gregorianDay = gregorian.getEra(time);
		// Gregorian day of the year; for example, 5 March in a common year gives 59 + 5 = 64.
		int dayOfYear = (isLeapYear(gregorianYear) == 1 ? DaysToMonth366 : DaysToMonth365)[gregorianMonth - 1]
				+ gregorianDay;
		outYear[0] = gregorianYear;
		int newYearMonth;
		int newYearDay;
		// A date in the year after getMaxYear is counted within the last supported year by adding
		// that year's full length.
		if (outYear[0] == getMaxYear() + 1) {
			--outYear[0];
			int daysInYear = isLeapYear(outYear[0]) == 1 ? 366 : 365;
			dayOfYear += daysInYear;
			newYearMonth = getCalendarData(outYear[0], 1);
			newYearDay = getCalendarData(outYear[0], 2);
		} else {
			newYearMonth = getCalendarData(outYear[0], 1);
			newYearDay = getCalendarData(outYear[0], 2);
			// A date before this year's start date belongs to the previous calendar year, so the
			// count is rebased on that year's start plus its length.
			if (gregorianMonth < newYearMonth || gregorianMonth == newYearMonth && gregorianDay < newYearDay) {
				--outYear[0];
				int daysInYear = isLeapYear(outYear[0]) == 1 ? 366 : 365;
				dayOfYear += daysInYear;
				newYearMonth = getCalendarData(outYear[0], 1);
				newYearDay = getCalendarData(outYear[0], 2);
			}
		}
		// Removing the days before the start date leaves a 1-based day of the calendar year. For
		// example, with a start of 2 February, day 64 becomes 64 - 31 - 1 = 32.
		dayOfYear -= DaysToMonth365[newYearMonth - 1];
		dayOfYear -= newYearDay - 1;
		// one bit per month, highest bit first; a set bit marks a 30-day month
		int monthMask = getCalendarData(outYear[0], 3);
		int monthBit = 32768;
		int daysInMonth = (monthMask & monthBit) != 0 ? 30 : 29;
		// Subtracts month lengths until the remainder fits; day 32 with a 30-day first month gives
		// month 2, day 2.
		outMonth[0] = 1;
		while (true) {
			if (dayOfYear > daysInMonth) {
				dayOfYear -= daysInMonth;
				outMonth[0]++;
				monthBit >>= 1;
				daysInMonth = (monthMask & monthBit) != 0 ? 30 : 29;
				continue;
			}
			break;
		}
		outDay[0] = dayOfYear;
	}

	public final boolean tryToDate(int year, int month, int day, int[] outYear,
			int[] outMonth, int[] outDay) {
		// Only days 1 to 30 pass here; createDateTime has already checked the day against the
		// month's own length.
		if (day > 0 && day <= 30) {
			int dayOffset = day - 1;
			for (int m = 1; m < month; ++m) {
				dayOffset += getDaysInMonth(year, m);
			}
			int newYearMonth = getCalendarData(year, 1);
			int newYearDay = getCalendarData(year, 2);
			boolean leapYear = isLeapYear(year) == 1;
			int[] daysToMonth = leapYear ? DaysToMonth366 : DaysToMonth365;
			// Starts from the Gregorian day of the year of the start date and adds the offset. For
			// example, a start of 2 February is day 33, so an offset of 31 gives 64. A total past
			// the year's length rolls into the next Gregorian year.
			outDay[0] = newYearDay;
			if (newYearMonth > 1) {
				outDay[0] += daysToMonth[newYearMonth - 1];
			}
			outDay[0] += dayOffset;
			int daysInYear = leapYear ? 366 : 365;
			if (outDay[0] > daysInYear) {
				outYear[0] = year + 1;
				outDay[0] -= daysInYear;
			} else {
				outYear[0] = year;
			}
			// Stops at the last month starting before outDay and converts to a day of that month;
			// 64 in a common year gives month 3, day 64 - 59 = 5.
			for (outMonth[0] = 1; outMonth[0] < 12
					&& daysToMonth[outMonth[0]] < outDay[0]; outMonth[0]++) {
			}
			outDay[0] -= daysToMonth[outMonth[0] - 1];
			return true;
		}
		return false;
	}

	public final int getDaysInMonth(int year, int month) {
		int monthMask = getCalendarData(year, 3);
		int firstMonthBit = 32768;
		return (monthMask & firstMonthBit >> month - 1) == 0 ? 29 : 30;
	}

	public final int getGregorianYear(int year, int era) {
		// Era 0 selects getBaseId's era. The mapped year must lie within getMinYear to getMaxYear
		// inclusive, or the call throws.
		int eraValue = era == 0 ? getBaseId() : era;
		if (eraValue < getDayOfMonth(getMinDate2())
				|| eraValue > getDayOfMonth(getMaxDate2())) {
			throw new IllegalArgumentException(
					"Parameter name: ArgumentOutOfRange_InvalidEraValue");
		}
		int gregorianYear = getYearInEra(year, era);
		if (gregorianYear >= getMinYear() && gregorianYear <= getMaxYear()) {
			return gregorianYear;
		}
		throw new IllegalArgumentException(
				"Parameter name: ArgumentOutOfRange_Range");
	}

	/// <summary>
	/// Returns the minimum supported DateTime.
	/// </summary>
	public abstract DateTimeValue getMinDate2();

	/// <summary>
	/// Returns the maximum supported DateTime.
	/// </summary>
	public abstract DateTimeValue getMaxDate2();

	/// <summary>
	/// Returns the minimum supported year.
	/// </summary>
	public abstract int getMinYear();

	/// <summary>
	/// Returns the maximum supported year.
	/// </summary>
	public abstract int getMaxYear();

	public abstract int getCalendarData(int eraYear, int select);

	public abstract int getYearInEra(int gregorianYear, int era);

	public abstract int getEraYear(int gregorianYear, DateTimeValue date);
}
