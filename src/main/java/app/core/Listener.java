package app.core;

/**
 * Receives the warnings and messages raised while a document is read, laid out or written. An
 * event has a category, a severity and a message; onEventWithData also carries an argument that
 * fills the message's "{0}" placeholder.
 */
public interface Listener {
    void onEvent(int category, int severity, String message);

    void onEventWithData(int category, int severity, String message, Object data);
}
