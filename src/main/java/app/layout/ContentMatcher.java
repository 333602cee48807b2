package app.layout;

/**
 * Predicate over an AbstractDocumentBuilder whose implementations may throw any exception.
 */
public abstract class ContentMatcher
{
	public abstract boolean matches(AbstractDocumentBuilder rc) throws Exception;
}
