package app.core;

/**
 * Receives the warnings and messages raised while a document is read, laid out or written. An
 * event has a category, a severity and a message; onEventWithData also carries an argument that
 * fills the message's "{0}" placeholder. The other names are the forms callers use for the same
 * two events.
 */
public interface Listener {
    void onEvent(int category, int severity, String message);

    void onEventWithData(int category, int severity, String message, Object data);

    default void report(int category, int severity, String message) {
        onEvent(category, severity, message);
    }

    default void addMessage(int category, int severity, String message) {
        onEvent(category, severity, message);
    }

    default void emit(int category, int severity, String message) {
        onEvent(category, severity, message);
    }

    default void log(int category, int severity, String message) {
        onEvent(category, severity, message);
    }

    default void log(int category, int severity, String message, String argument) {
        onEventWithData(category, severity, message, argument);
    }

    default void warning(int category, int severity, String message) {
        onEvent(category, severity, message);
    }

    default void onWarning(int category, int severity, String message) {
        onEvent(category, severity, message);
    }
}
