/*
 * Contract for an entry exposing a string key and a string value.
 */
package app.core;

public interface NamedValue3 {
	String getKey();
	String getValue();

}
