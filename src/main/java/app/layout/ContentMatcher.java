package app.layout;

/**
 * Predicate over an XmlContext whose implementations may throw any exception.
 */
public abstract class ContentMatcher
{
	public abstract boolean matches(XmlContext rc) throws Exception;
}
