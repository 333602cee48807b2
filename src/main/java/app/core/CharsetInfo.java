/*
 * Describes a charset by its charset name, language and name.
 */
package app.core;

public interface CharsetInfo extends DecoderProvider {

	String getCharsetName();

	String getLanguage();

	String getName();


}
