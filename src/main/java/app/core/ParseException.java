/*
 * Checked exception for parse errors that can carry a cause and a location. The location
 * constructor builds a message of the form "ParseError at [row,col]:[r,c]" followed by the given
 * text.
 */
package app.core;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable e) {
        // The cause is kept only in this class's own field and is not given to the superclass
        // constructor.
        cause = e;
    }

    public ParseException(String message, Throwable e) {
        super(message);
        cause = e;
    }

    public ParseException(String message, NamedValue2 location) {
        super(new StringBuffer("ParseError at [row,col]:[").append(location.getCount()).append(",").append(location.getMinValue()).append("]\nMessage: ").append(message).toString());
        this.location = location;
    }

    public final NamedValue2 getLocation() {
        return this.location;
    }

    public NamedValue2 location;

    public Throwable cause;
}
