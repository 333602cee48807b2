package app.core;

/**
 * An item that carries a name.
 */
public interface NamedItem {
    String getName();
}
