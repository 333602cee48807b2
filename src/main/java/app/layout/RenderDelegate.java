/*
 * Adapts listener callbacks to a DocumentRenderer that writes into a style chain built for a
 * parent box. Group, hook and yield callbacks add elements, and the table, visit, xref and zone
 * callbacks draw through the writer. onError starts a page, and onHeader finishes the writer and
 * captures the chain's current content.
 */
package app.layout;

import app.core.CloneableContent;

public final class RenderDelegate extends Listener {
   public Canvas2 source;
   public DocumentRenderer writer;
   public CloneableContent result;

   public RenderDelegate(LayoutBox parentBox) {
      this.source = LayoutBuilder.buildStyleChain(parentBox, LayoutBuilder.createDefaultResult());
      // The writer targets the same Canvas2 held in source, so onHeader can read back what was
      // written. It uses a NullEventHandler and the owner document's layout config.
      this.writer = new DocumentRenderer(this.source, new NullEventHandler(), parentBox.getOwnerNode().getDocument().getLayoutConfig(), false);
   }

   @Override
   public final void onError(TimedSegment h) throws Exception {
      this.writer.startPage(h);
   }

   /**
    * Null until onHeader has run.
    */
   public final CloneableContent getResult() {
      return this.result;
   }

   @Override
   public final void onHeader(TimedSegment h) throws Exception {
      this.writer.finish();
      this.result = this.source.current();
   }

   @Override
   public final void onGroup(FormattedWord group) {
      this.writer.addElement(group);
   }

   @Override
   public final void onHook(HookNode node) {
      this.writer.addElement(node);
   }

   @Override
   public final void onTable(BlockInput tbl) throws Exception {
      this.writer.drawField(tbl);
   }

   @Override
   public final void onVisit(ElementKind element) throws Exception {
      this.writer.drawEndOfLine(element);
   }

   @Override
   public final void onXref(DispatchNode xref) throws Exception {
      this.writer.drawCheckbox(xref);
   }

   @Override
   public final void onYield(AcceptingNode rsp) {
      this.writer.addElement(rsp);
   }

   @Override
   public final void onZone(SpanWrapper zone) throws Exception {
      this.writer.drawPicture(zone);
   }
}
