/*
 * Java charset provider that exposes exactly one charset. Lookup upper-cases the requested name
 * and matches it against that charset's canonical name or its aliases.
 */
package app.core;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class SingleCharsetProvider extends CharsetProvider {
   public final List<ProvidedCharset> charsetList = Arrays.asList(new ProvidedCharset());

   @Override
   public final Charset charsetForName(String charsetName) {
      // Null or empty names return null at once instead of being upper-cased.
      if (Text2.isNullOrEmpty(charsetName)) {
         return null;
      } else {
         // Only the request is upper-cased, so a match needs the charset's name or alias to be
         // stored in upper case.
         charsetName = charsetName.toUpperCase();

         for (Charset cs : this.charsetList) {
            if (cs.name().equals(charsetName) || cs.aliases().contains(charsetName)) {
               return cs;
            }
         }

         return null;
      }
   }

   @Override
   public final Iterator charsets() {
      return this.charsetList.iterator();
   }
}
