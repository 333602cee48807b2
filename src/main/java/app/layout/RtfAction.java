package app.layout;

/**
 * Generic delegate with no parameters and no return value.
 */
public interface RtfAction {

	/**
	 * May throw any exception; callers must handle Exception.
	 */
	void run() throws Exception;

}
