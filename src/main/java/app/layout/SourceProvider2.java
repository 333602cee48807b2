/*
 * Single method that opens and returns text properties; opening may throw.
 */
package app.layout;

public interface SourceProvider2 {

	TextProperties2 openStream() throws Exception;
}
