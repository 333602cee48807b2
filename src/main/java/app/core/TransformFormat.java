package app.core;

/**
 * CSS font-style and font-weight values for font style flags, where flag 1 asks for italic and
 * flag 2 for bold, as in Layout.
 */
public final class TransformFormat {
   public static String getFontStyle(int flags) {
      return (flags & 1) != 0 ? "italic" : "normal";
   }

   public static String getFontWeight(int flags) {
      return (flags & 2) != 0 ? "bold" : "normal";
   }
}
