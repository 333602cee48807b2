/*
 * Wraps a CSS property so that a run key with its own style can hand style application to that
 * property. Each forward method passes this object's style and the given target to one delegate
 * apply method, and the name is always the delegate's name. The owner list is kept apart from the
 * parent given to the base constructor and is returned only by getOwner.
 */
package app.layout;

public class DelegatingHandler extends StyledRunKey {
   public CssProperty delegate;
   public PropertyValueList owner;

   public DelegatingHandler(CssProperty delegate, PropertyValueList parent, boolean inherited, PropertyValueList owner) {
      super(parent, inherited);
      this.delegate = delegate;
      this.owner = owner;
   }

   @Override
   public final String getName() {
      return this.delegate.getName();
   }

   public final void forwardFrame(Document2 target) {
      this.delegate.applyRule(this.getStyle(), target);
   }

   public final void forwardRequest(ShapeNode6 target) throws Exception {
      this.delegate.applyImage(this.getStyle(), target);
   }

   /**
    * This method and forwardUpdate take the same DrawingShape type but reach different delegate
    * methods, applyBlock here and applyTable there.
    */
   public final void forwardMessage(DrawingShape target) throws Exception {
      this.delegate.applyBlock(this.getStyle(), target);
   }

   public final void forwardPacket(Row target) throws Exception {
      this.delegate.applyList(this.getStyle(), target);
   }

   public final void forwardSignal(ParagraphProperties5 target) throws Exception {
      this.delegate.applyText(this.getStyle(), target);
   }

   public final void forwardClose(GlyphPoints target) {
      this.delegate.applyBox(this.getStyle(), target);
   }

   public final void forwardUpdate(DrawingShape target) throws Exception {
      this.delegate.applyTable(this.getStyle(), target);
   }

   public final PropertyValueList getOwner() {
      return this.owner;
   }
}
