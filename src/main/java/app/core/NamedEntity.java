/*
 * Read-only accessors for an entity's ids, encoding, content, base URI and name.
 */
package app.core;

public interface NamedEntity extends DecoderProvider {
   String getSystemId();

   String getPublicId();

   String getEncoding();

   String getContent();

   String getBaseURI();

   String getName();

}
