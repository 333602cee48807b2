/*
 * Abstract base whose subclasses each report an integer through size2.
 */
package app.layout;

public abstract class SizedElement {
	public abstract int size2();
}
