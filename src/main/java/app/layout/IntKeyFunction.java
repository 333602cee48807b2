/*
 * Contract for computing an int index from an object and a count.
 */
package app.layout;

public interface IntKeyFunction {
	int computeIndex(Object obj, int count);
}
