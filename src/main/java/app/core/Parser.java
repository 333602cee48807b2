package app.core;

/** Parses input through a handler. */
public abstract interface Parser {

	/** Parses and returns the result.
	 *  @param handler Handler for the input.
	 *  @return <code>Parse results.</code>
	 */
	public abstract CredentialStore parse(NamespaceHandler handler) throws ParseException;

	
}
