/*
 * Exception for font loading failures; the second constructor appends the source's name to the
 * message.
 */
package app.core;

public final class FontLoadException extends CryptoException3 {
   public FontLoadException(String message) {
      super(message);
   }

   public FontLoadException(String message, Named source) {
      super(message + ": " + source.getName());
   }
}
