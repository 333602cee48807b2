/*
 * Declares four operations that format a date, a number, a fixed-point value or text into a
 * string.
 */
package app.layout;

import java.util.Date;

public interface DateFormatter {

    String formatDate(Date date, String str, int i);

    String formatNumber(double d, String str);

    String formatFixed(double d, int i);

    String formatText(String str, int i);
}
