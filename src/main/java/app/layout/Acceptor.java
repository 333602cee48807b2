/*
 * Lets an object take an OutputTarget2 visitor; accepting may throw any exception.
 */
package app.layout;

public interface Acceptor {

	void accept(OutputTarget2 visitor) throws Exception;
}
