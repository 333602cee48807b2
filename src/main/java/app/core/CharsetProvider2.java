/*
 * Base for charset candidates: a name, an alias that is null unless overridden, and a
 * detector-driven match.
 */
package app.core;

public abstract class CharsetProvider2 {
   public String getAlias() {
      return null;
   }

   public abstract String getName();

   public abstract CharsetMatch createDecoder(CharsetDetector detector);

}
