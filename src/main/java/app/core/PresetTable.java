/*
 * Calendar built on an EraCalendar2 engine with the era table for calendar id 5. Each date query
 * and date creation is handed to that engine. The minimum and maximum dates are DateTimeValue's
 * full range, and the default kind is 5.
 */
package app.core;

public final class PresetTable extends BaseCalendar
    {
    public EraCalendar2 engine;
    /**
     * Loaded once when the class initializes and shared by every instance.
     */
    public static ChunkInfo[] presets = EraCalendar2.getErasForCalendarId(5);

    public PresetTable()
        {
        // The engine gets this calendar and the shared era table.
        this.engine = new EraCalendar2(this, PresetTable.presets);
        }

    @Override
    public final int getYear(DateTimeValue date)
        {
        // The year is counted within the date's era.
        return this.engine.getYearOfEra(date);
        }

    @Override
    public final int getMonth(DateTimeValue date)
        {
        return this.engine.getMonth(date);
        }

    @Override
    public final int getDayOfMonth(DateTimeValue date)
        {
        return this.engine.getEra(date);
        }

    @Override
    public final int getDayOfYear(DateTimeValue date)
        {
        return this.engine.getDayOfWeek(date);
        }

    @Override
    public final int getEra(DateTimeValue time)
        {
        return this.engine.getDayOfMonth(time);
        }

    @Override
    public final DateTimeValue createDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond)
        {
        return this.engine.createDateTime(year, month, day, hour, minute, second, millisecond);
        }

    @Override
    public final boolean isValidMonth(int y, int m)
        {
        return this.engine.isLeapYear(y, m);
        }

    @Override
    public final int[] getDaysPerMonth()
        {
        return this.engine.getEraIds();
        }

    @Override
    public final DateTimeValue getMinDate()
        {
        // The limits are DateTimeValue's own minimum and maximum, not values from the era table.
        return DateTimeValue.MIN_VALUE;
        }

    @Override
    public final DateTimeValue getMaxDate()
        {
        return DateTimeValue.MAX_VALUE;
        }

    @Override
    public final int getDefaultKind()
        {
        // The same id 5 that selects the era table above.
        return 5;
        }
    }
