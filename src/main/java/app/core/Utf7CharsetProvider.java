package app.core;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Supplies the UTF-7 charset, which the platform does not provide, as a Base64Codec2.
 */
public final class Utf7CharsetProvider extends CharsetProvider {
   public final List<Charset> charsetList = Arrays.<Charset>asList(new Base64Codec2("UTF-7", new String[] {"UTF7", "UNICODE-1-1-UTF-7"}));

   /**
    * Names are compared upper-cased, so the canonical name and the aliases are stored that way.
    * Null or empty names give null.
    */
   @Override
   public final Charset charsetForName(String charsetName) {
      if (Text2.isNullOrEmpty(charsetName)) {
         return null;
      }
      charsetName = charsetName.toUpperCase(Locale.ROOT);
      for (Charset cs : this.charsetList) {
         if (cs.name().equals(charsetName) || cs.aliases().contains(charsetName)) {
            return cs;
         }
      }
      return null;
   }

   @Override
   public final Iterator<Charset> charsets() {
      return this.charsetList.iterator();
   }
}
