package app.core;

/**
 * Reports misuse of an XML writer, such as output that would not be well-formed.
 */
public final class XmlWriterErrors {
	/**
	 * Always throws; the writer call that found the problem does not complete.
	 */
	public static void reportError(String message) throws ParseException {
		throw new ParseException(message);
	}
}
