/*
 * Named resource tied to a base URL that carries a loaded flag. The flag starts false and
 * markLoaded sets it to true. Subclasses report the encoding, whether the resource is supported
 * and ready, and resolve formula nodes against a resolver and a buffer pool.
 */
package app.core;

import java.io.IOException;
import java.net.URL;

public abstract class UrlResource extends QualifiedNameBase {
   /**
    * Nothing in this class sets the flag back to false once markLoaded has run.
    */
   public boolean loaded = false;
   public final String name;
   public final URL baseUrl;

   public UrlResource(NamedValue2 decoder, String name, URL baseUrl) {
      super(decoder);
      this.name = name;
      this.baseUrl = baseUrl;
   }

   @Override
   public final NamedValue2 getDecoder() {
      return location;
   }

   @Override
   public final String getBaseURI() {
      // The base URL is not null-checked in the constructor, so a null URL makes this call throw
      // NullPointerException.
      return this.baseUrl.toExternalForm();
   }

   @Override
   public final String getName() {
      return this.name;
   }

   public final boolean isLoaded() {
      return this.loaded;
   }

   public final void markLoaded() {
      this.loaded = true;
   }

   @Override
   public abstract String getEncoding();

   public abstract boolean isSupported();

   public abstract boolean isReady();

   public abstract FormulaNode resolve(FormulaNode input, KeyValueResolver resolver, CharBufferPool context, int mode) throws IOException, ParseException;
}
