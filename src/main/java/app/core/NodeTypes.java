package app.core;

/**
 * Names of the XML reader's event types, for messages. The codes are the StAX ones (1 start
 * element, 2 end element, 4 characters, 5 comment, 6 space, 12 CDATA, ...) plus 24, which the
 * reader reports for character data made only of digits.
 */
public final class NodeTypes {
    private NodeTypes() {
    }

    public static String name(int eventType) {
        switch (eventType) {
            case 1:
                return "START_ELEMENT";
            case 2:
                return "END_ELEMENT";
            case 3:
                return "PROCESSING_INSTRUCTION";
            case 4:
                return "CHARACTERS";
            case 5:
                return "COMMENT";
            case 6:
                return "SPACE";
            case 7:
                return "START_DOCUMENT";
            case 8:
                return "END_DOCUMENT";
            case 9:
                return "ENTITY_REFERENCE";
            case 10:
                return "ATTRIBUTE";
            case 11:
                return "DTD";
            case 12:
                return "CDATA";
            case 13:
                return "NAMESPACE";
            case 14:
                return "NOTATION_DECLARATION";
            case 15:
                return "ENTITY_DECLARATION";
            case 24:
                return "NUMERIC_CHARACTERS";
            default:
                return "UNKNOWN_EVENT_TYPE, " + eventType;
        }
    }

    public static String typeName(int eventType) {
        return name(eventType);
    }
}
