/*
 * Static null and emptiness checks on path nodes and shaped objects: whether a transform or fill
 * exists, whether a fill has any children, and whether either a non-identity transform or a
 * non-empty fill is present.
 */
package app.core;

public final class FontChecks {
   public static boolean hasFontSource(PathNode font) {
      return font.getTransform() != null || font.getFill() != null;
   }

   public static boolean hasLength(PathNode data) {
      // A null node counts as having no length, so callers need no null check of their own.
      return data != null && data.childCount() != 0;
   }

   public static boolean hasDataLength(Shaped urlFont) {
      return hasLength(urlFont.getFill());
   }

   public static boolean hasUnsetBox(Shaped urlFont) {
      // True only when a transform is present and not the identity.
      return urlFont.getTransform() != null && !urlFont.getTransform().isIdentity();
   }

   public static boolean hasAnyData(Shaped urlFont) {
      return hasUnsetBox(urlFont) || hasDataLength(urlFont);
   }
}
