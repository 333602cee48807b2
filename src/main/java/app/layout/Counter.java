/*
 * Interface that exposes an integer count and a setter for a value.
 */
package app.layout;

public interface Counter {

	int getCount();

	void setValue(int newValue);
}
