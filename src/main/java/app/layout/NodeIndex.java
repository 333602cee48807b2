/*
 * Maps field nodes with a row span of two to their position: the constructor gathers them by
 * walking the story's work list from the field's end until the next boundary, collect adds more
 * during traversal, and locate looks them up in that map.
 */
package app.layout;

import app.core.CacheUtil;

public final class NodeIndex extends TreeNavigator
{
   public FieldNode owner;
   public java.util.HashMap<AbstractElement, FieldNode> nodesByKey;
   public Region4 region;

   public NodeIndex(FieldNode field, DocumentContext4 context)
   {
      super(context);
      this.owner = field;
      this.nodesByKey = new java.util.HashMap();
      this.region = field.findSection();
      FieldNode paraEnd = field.findEnd();
      FieldNode nextRow = field.getNextBoundary();

      NodeList6 column = paraEnd.getStory().getWorkList().copy();
      column.seekTo(paraEnd);
      do
      {
         Span2 node = (Span2)column.skipRemoved();
         // Returning here skips the node fetched just above, so it is not indexed.
         if (column.skipRemoved() == nextRow)
         {
            return;
         }

         if (node instanceof FieldNode && node.getRowSpan() == 2)
         {
            nodesByKey.put(((FieldNode)node).getPosition(), (FieldNode)node);
         }
      }
      while (column.hasPrevious());

      // Reached only when the list runs out before meeting the boundary, so construction fails.
      throw new IllegalStateException();
   }

   @Override
   public final boolean isReversed()
   {
      return true;
   }

   @Override
   public final ParagraphSpan createHandle(Footnote footnote)
   {
      return this.owner.getDocument().findSpan(footnote);
   }

   @Override
   public final void collect(Span2 node)
   {
      if (node instanceof FieldNode && node.getRowSpan() == 2)
      {
         this.nodesByKey.put(((FieldNode)node).getPosition(), (FieldNode)node);
      }
   }

   @Override
   public final FieldNode locate(DataRecord2 desc)
   {
      return CacheUtil.lookup(this.nodesByKey, desc);
   }

   @Override
   public final Region4 rootNode()
   {
      return this.region;
   }
}
