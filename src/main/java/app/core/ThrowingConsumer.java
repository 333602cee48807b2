/*
 * Callback whose accept may throw checked exceptions; fail raises SelfTests.SelfTestFailure.
 */
package app.core;

public abstract class ThrowingConsumer<T> {
	public abstract void accept(T obj) throws Exception;

	public static void fail(String message) {
		throw new SelfTests.SelfTestFailure(message);
	}
}
