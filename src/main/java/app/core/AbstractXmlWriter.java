package app.core;

/**
 * Base of the writers that stream XML to bytes through a configured encoder.
 */
public abstract class AbstractXmlWriter {
}
