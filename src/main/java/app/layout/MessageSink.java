/*
 * Receives a named report and plain info, warning and error messages.
 */
package app.layout;

public interface MessageSink {
    void report(String name, String message);

    void info(String message);

    void warn(String message);

    void error(String message);
}
