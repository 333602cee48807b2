package app.core;

/**
 * Messages of the XML writers and validators, as MessageFormat patterns where they take
 * arguments.
 */
public final class LockWriter {
    private LockWriter() {
    }

    public static final String EMPTY_NAME = "Illegal to pass empty name";

    /** {0}: the offending character, as NameScanner.describeChar gives it. */
    public static final String INVALID_NAME_START = "Illegal first name character {0}";

    /** {0}: the offending character. */
    public static final String INVALID_NAME_CHAR = "Illegal name character {0}";

    /** {0}: "parsed" or "general", the kind of entity the problem is in; {1}: the problem. */
    public static final String MESSAGE_FORMAT = "Validation problem in {0} entity: {1}";
}
