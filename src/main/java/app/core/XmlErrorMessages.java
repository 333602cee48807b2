package app.core;

/**
 * Messages of the errors XML writers report.
 */
public final class XmlErrorMessages {
	public static final String NO_OPEN_START_ELEMENT = "Trying to write an attribute when there is no open start element.";
	public static final String EMPTY_NAMESPACE_BINDING = "Trying to bind a non-default prefix to the empty namespace URI.";
}
