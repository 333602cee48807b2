/*
 * An abstract condition that can test another condition and run itself; both calls may throw.
 */
package app.layout;

public abstract class Condition {

	public abstract boolean accepts(Condition cond) throws Exception;

	public abstract void run() throws Exception;
}
