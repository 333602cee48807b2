package app.layout;

/**
 * Single abstract method, so a lambda can implement it.
 */
public interface StringTransform {
	/** represents a method that accepts and returns a string. */
	public abstract String transform(String value);
}
