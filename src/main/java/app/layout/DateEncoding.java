/*
 * Packs a date and time into one 32-bit integer and unpacks it, and writes the packed value
 * little-endian through a BinaryWriter.
 */
package app.layout;

public final class DateEncoding
{
    public static int packDate(app.core.DateTimeValue date)
    {
        // Years before 1900 pack to 0, and unpackDate reads 0 back as EMPTY.
        if (date.getYear() < 1900) return 0;
        // Bit layout: minute in bits 0-5, hour in bits 6-10, day in 11-15, month in 16-19, years
        // since 1900 from bit 20, weekday from bit 29; e.g. minute 30 and hour 10 give 30 | 640 =
        // 670 in the low bits.
        int res = date.getMinute() | (date.getHour() << 6) | (date.getDay() << 11) | (date.getMonth() << 16)
                | ((date.getYear() - 1900) << 20);
        return (date.getWeekday() << 29) | res;
    }

    public static app.core.DateTimeValue unpackDate(int value)
    {
        if (value == 0)
            return app.core.DateTimeValue.EMPTY;

        // Weekday bits are dropped on unpacking, and the year mask keeps bits 20-28, so year
        // offsets up to 511 survive a round trip.
        int year = ((value & 535822336) >> 20) + 1900;
        int month = (value & 983040) >> 16;
        int day = (value & 63488) >> 11;
        int hour = (value & 1984) >> 6;
        int minute = (value & 63);
        return app.core.DateTimes.create(year, month, day, hour, minute);
    }

    public static void writeDate(app.core.DateTimeValue date, app.core.BinaryWriter writer) throws Exception
    {
        if (app.core.DateTimeValue.isSame(date, app.core.DateTimeValue.EMPTY))
        {
            writeDateValue(app.core.DateTimeValue.EMPTY, writer);
            return;
        }
        // Non-empty dates are packed as local time, while EMPTY is written as it is.
        app.core.DateTimeValue normalized = date.toLocalTime();
        writeDateValue(normalized, writer);
    }

    public static void writeDateValue(app.core.DateTimeValue date, app.core.BinaryWriter writer) throws Exception
    {
        writer.writeIntLE(packDate(date));
    }
}
