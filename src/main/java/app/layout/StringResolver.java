/*
 * Resolves a name from an original key and a field value.
 */
package app.layout;

public interface StringResolver {
	String resolveName(String originalKey, String fieldValue);
}
