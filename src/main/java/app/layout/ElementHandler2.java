/*
 * Abstract handler contract: read a value from an XmlTokenReader into TextProperties2, and write
 * one through an AbstractDocumentBuilder.
 */
package app.layout;

public abstract class ElementHandler2
{
	public abstract void readValue(XmlTokenReader tokenReader, TextProperties2 run2);

	public abstract void writeOptional(AbstractDocumentBuilder builder, TextProperties2 run2) throws Exception;

	public abstract void writeValue(AbstractDocumentBuilder builder, TextProperties2 run2) throws Exception;
}
