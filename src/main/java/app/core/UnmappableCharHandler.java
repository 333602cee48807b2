package app.core;

/**
 * Converts the characters an encoder could not map into the bytes written in their place.
 */
public interface UnmappableCharHandler {
	byte[] handleUnmappable(BufferingEncoder encoder, char[] chars);
}
