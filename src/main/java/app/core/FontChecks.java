package app.core;

public final class FontChecks {
   public static boolean hasFontSource(PathNode font) {
      return font.getFontFile() != null || font.getFontStream() != null;
   }

   public static boolean hasLength(PathNode data) {
      // Null data counts as having no length.
      return data != null && data.getLength() != 0;
   }

   public static boolean hasDataLength(Shaped urlFont) {
      return hasLength(urlFont.getData());
   }

   public static boolean hasUnsetBox(Shaped urlFont) {
      // True only when a box is present and not empty.
      return urlFont.getBox() != null && !urlFont.getBox().isEmpty();
   }

   public static boolean hasAnyData(Shaped urlFont) {
      // True when either a non-empty box or non-zero data length is present.
      return hasUnsetBox(urlFont) || hasDataLength(urlFont);
   }
}
