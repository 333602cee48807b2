/*
 * Supplies a NamedValue2 decoder through a single accessor.
 */
package app.core;

public interface DecoderProvider {
    NamedValue2 getDecoder();
}
