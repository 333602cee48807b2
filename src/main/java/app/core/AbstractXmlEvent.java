/*
 * Base for event objects that keep a location value, returned both as a field and by getDecoder,
 * and that print as the event type each subclass supplies.
 */
package app.core;

public abstract class AbstractXmlEvent implements DecoderProvider {

    @Deprecated
    public final NamedValue2 location;

    public AbstractXmlEvent(NamedValue2 location) {
        this.location = location;
    }

    public abstract int getEventType();

    /**
     * Null and empty count as equal to each other; otherwise a non-empty first string matches only
     * an equal, non-null second.
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        if (str1 == null || str1.length() == 0) {
            return str2 == null || str2.length() == 0;
        }
        return str2 != null && str1.equals(str2);
    }

    @Override
    public NamedValue2 getDecoder() {
        return location;
    }

    @Override
    public String toString() {
        return "[Stax Event #" + getEventType() + "]";
    }
}
