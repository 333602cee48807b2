package app.core;

/** Receives a boolean value, as a setter does. */
public interface BooleanCallback {
    void accept(boolean value);
}
