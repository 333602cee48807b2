/*
 * Abstract node giving its parent and its name, and formatting PrefixedName values.
 */
package app.core;

public abstract class Node2 {

	public abstract Node2 getParent();
	public abstract String format(PrefixedName prefixedName);
	public abstract String getName();

}
