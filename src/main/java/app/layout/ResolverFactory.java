package app.layout;

/**
 * Subclasses decide how a style is resolved for an element.
 */
public abstract class ResolverFactory
{
	/// <summary>
	/// Creates a NamedValue2 for the given element.
	/// </summary>
	public abstract NamedValue2 resolveStyle(EmptyElement resolver);
}
