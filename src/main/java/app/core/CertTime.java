/*
 * Turns the raw DER content of a certificate time into a Date in UTC. The constructor accepts only
 * a raw value, reads its bytes as US-ASCII and passes the tag number and text to parse. parse
 * picks a SimpleDateFormat pattern from the tag and the shape of the text. getInstance returns an
 * existing instance as it is, or wraps the primitive of a TypeProvider.
 */
package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A certificate time: a UTCTime (tag 23, "yyMMddHHmmssZ", years 50 to 99 in the 1900s) or a
 * GeneralizedTime (tag 24, "yyyyMMddHHmmss" with optional fraction, then Z), both in UTC.
 */
public final class CertTime extends Asn1Object {
    public static final int UTC_TIME = 23;
    public static final int GENERALIZED_TIME = 24;

    public final Asn1Primitive primitive;
    public final Date date;

    public CertTime(Asn1Primitive primitive) {
        // Only a raw value carries the tag number and content bytes that parse needs, so any other
        // primitive is refused.
        if (!(primitive instanceof DerInputStream.RawValue)) {
            throw new IllegalArgumentException("unknown object in factory: " + primitive.getClass().getName());
        }
        DerInputStream.RawValue raw = (DerInputStream.RawValue) primitive;
        String text = new String(raw.content, java.nio.charset.StandardCharsets.US_ASCII);
        this.primitive = primitive;
        this.date = parse(raw.tagNo, text);
    }

    public static CertTime getInstance(Object o) {
        if (o instanceof CertTime) {
            return (CertTime) o;
        }
        if (o instanceof TypeProvider) {
            return new CertTime(((TypeProvider) o).getType());
        }
        throw new IllegalArgumentException("unknown object in factory: " + (o == null ? "null" : o.getClass().getName()));
    }

    public static Date parse(int tagNo, String text) {
        String pattern;
        String value = text;
        // A trailing Z is dropped, so text with or without it parses with the same pattern.
        if (value.endsWith("Z")) {
            value = value.substring(0, value.length() - 1);
        }
        if (tagNo == UTC_TIME) {
            // A UTCTime without seconds has ten digits and gets the shorter pattern; text of any
            // other length is tried with seconds.
            pattern = value.length() == 10 ? "yyMMddHHmm" : "yyMMddHHmmss";
        } else if (tagNo == GENERALIZED_TIME) {
            int dot = value.indexOf('.');
            if (dot >= 0) {
                // Milliseconds only: the fraction is cut or padded to three digits.
                String fraction = (value.substring(dot + 1) + "000").substring(0, 3);
                // For example, a fraction of 5 becomes 500 and 12345 becomes 123, matching the
                // three S letters of the pattern.
                value = value.substring(0, dot) + "." + fraction;
                pattern = "yyyyMMddHHmmss.SSS";
            } else {
                pattern = "yyyyMMddHHmmss";
            }
        } else {
            throw new IllegalArgumentException("not a time, tag " + tagNo);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        // The text is in UTC; without this, the machine's default zone would shift the result.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (tagNo == UTC_TIME) {
            // Two-digit years 50 to 99 are the 1900s, 00 to 49 the 2000s.
            java.util.Calendar start = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ROOT);
            // clear() zeroes the time fields that getInstance filled with the current moment, so
            // the window starts exactly at midnight of that day.
            start.clear();
            start.set(1950, java.util.Calendar.JANUARY, 1);
            format.set2DigitYearStart(start.getTime());
        }
        try {
            return format.parse(value);
        } catch (ParseException e) {
            // A parse failure surfaces as IllegalArgumentException carrying the original text, Z
            // included.
            throw new IllegalArgumentException("invalid date string: " + text, e);
        }
    }

    public final Date getDate() {
        return date;
    }

    @Override
    public final Asn1Primitive getType() {
        return primitive;
    }
}
