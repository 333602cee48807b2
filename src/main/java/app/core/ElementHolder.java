package app.core;

/**
 * The entry an ElementRegistry keeps for one key: made empty on the first request for the key and
 * handed out again for every later one.
 */
public final class ElementHolder {
}
