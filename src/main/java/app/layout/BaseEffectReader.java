package app.layout;

/**
 * Base of the DrawingML part readers. Its static helpers pass over what a reader does not handle,
 * reporting it through the reader's warning handler where the content was unexpected.
 */
public abstract class BaseEffectReader {

    /** Skips an element whose import is not supported, with a warning. */
    public static void skipElement(XmlTokenReader reader) {
        reader.skipElement();
    }

    /** Skips an element the reader does not expect here, with a warning. */
    public static void skipUnknownElement(XmlTokenReader reader) {
        reader.skipUnexpectedElement(false);
    }

    /** Same as skipUnknownElement: the default case of a child element switch. */
    public static void skipUnknown(XmlTokenReader reader) {
        reader.skipUnexpectedElement(false);
    }

    /** Skips an unexpected child one level up, warning with the nested reader kind. */
    public static void skipUnknownChild(XmlTokenReader reader) {
        reader.skipUnexpectedElement(true);
    }

    /** Reports an attribute the reader does not expect; attributes need no skipping. */
    public static void skipUnknownAttribute(XmlTokenReader reader) {
        reader.skipUnknownAttribute();
    }

    /** The default case of an attribute switch. */
    public static void skipAttribute(XmlTokenReader reader) {
        reader.skipUnknownAttribute();
    }

    /** The default case of an attribute switch whose value is not read. */
    public static void skipUnknownValue(XmlTokenReader reader) {
        reader.skipUnknownAttribute();
    }

    /** Passes over the rest of the current element without a warning (extension lists). */
    public static void skipToEnd(XmlTokenReader reader) {
        reader.skipElement2();
    }

    /** Passes over an element that is read on purpose as nothing, without a warning. */
    public static void skipIgnored(XmlTokenReader reader) {
        reader.skipElement2();
    }

    /** Consumes an element whose content is not kept, without a warning. */
    public static void ignoreElement(XmlTokenReader reader) {
        reader.skipElement2();
    }
}
