/*
 * A PropertyValueList built from up to three DecorationKind keywords with null arguments skipped,
 * so (a, null, b) yields a two-item list. The other constructor hands an existing instance to the
 * superclass's copy constructor.
 */
package app.layout;

public final class CertWrapper extends PropertyValueList {
   public CertWrapper(CertWrapper other) {
      super(other);
   }

   public CertWrapper(DecorationKind first, DecorationKind second, DecorationKind third) {
      super(buildList(first, second, third));
   }

   private static ElementList2 buildList(DecorationKind first, DecorationKind second, DecorationKind third) {
      ElementList2 list = new ElementList2();
      if (first != null) {
         list.addItem(first);
      }

      if (second != null) {
         list.addItem(second);
      }

      if (third != null) {
         list.addItem(third);
      }

      list.getCount();
      return list;
   }
}
