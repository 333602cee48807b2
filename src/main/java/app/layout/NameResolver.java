/*
 * One method that maps a name string to a NamedMeasure.
 */
package app.layout;

public interface NameResolver {
	NamedMeasure resolve(String name);
}
