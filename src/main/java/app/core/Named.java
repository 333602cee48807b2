package app.core;

/**
 * Anything known by a name that messages can quote, such as an algorithm key.
 */
public interface Named {
    String getName();
}
