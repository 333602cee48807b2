/*
 * Decides how each drawing element is emitted during a layout walk. An element whose rotated fill
 * format is excluded is visited as an OCX control. In a group that ends in marked text or a
 * trailing marker, floating boxes are queued until the marker element arrives; the queue is then
 * measured, reported as a point, painted and cleared. Other floating boxes are painted at once or,
 * when invisible, visited as frames. The static predicates classify elements by walking sibling
 * nodes and skipping node types 9 and 10.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.FloatBits;
import app.core.ListUtils;
import app.core.MathUtils;
import java.util.ArrayList;

public final class ElementProcessor2 {
   public XmlVisitor context;
   public ShapeRenderer emitter;
   public FrameTracker sink;
   /**
    * pendingElements lasts across calls, so floating boxes gathered from earlier elements wait
    * here until a marker element flushes them.
    */
   public ArrayList<DrawingElement> pendingElements;

   public ElementProcessor2(XmlVisitor ctx, ShapeRenderer emitter, FrameTracker sink) {
      this.context = ctx;
      this.emitter = emitter;
      this.sink = sink;
      this.pendingElements = new ArrayList<>();
   }

   public final int processElement(DrawingElement s) throws Exception {
      NamedTarget2 metrics = null;
      if (s.isRotatedRight()) {
         metrics = s.getProperties().getFillPaint().getFormat();
      }

      int result;
      // A format that reports isExcluded is cast to OcxControl, so any excluded format must be
      // one.
      if (metrics != null && metrics.isExcluded()) {
         OcxControl control = (OcxControl)metrics;
         this.context.visitOcxObject(control);
         result = 1;
      } else if (isWrappedInGroup(s)) {
         // The current element is queued before the marker test, so a floating box that is itself
         // the marker is included in the flush below.
         if (isFloatingBox(s)) {
            ListUtils.addAndGetIndex(this.pendingElements, s);
         }

         if (isMarkedText(s) || isTrailingMarker(s)) {
            float max_offset = 0.0F;
            float max_extent = 0.0F;

            // getFrameTime packs two floats in one long: the low 32 bits are read with
            // intBitsToFloat on the int cast, and the high ones with unpackHighFloat. Each is
            // added to the box's space after or before, and the maximum over the queue is kept.
            // With an empty queue both stay 0.
            for(int cnt = 0; cnt < this.pendingElements.size(); ++cnt) {
               DrawingElement box = this.pendingElements.get(cnt);
               ShapeRenderer2 mtbl = box.createRenderer();
               max_offset = (float)Math.max(max_offset, ParagraphSpacing.getSpaceAfter(box) + Float.intBitsToFloat((int)mtbl.getFrameTime()));
               max_extent = (float)Math.max(max_extent, ParagraphSpacing.getSpaceBefore(box) + FloatBits.unpackHighFloat(mtbl.getFrameTime()));
            }

            // Packing and unpacking again returns the same two floats, which are then rounded half
            // to even; for example 2.5 and 3.5 become 2 and 4.
            long bs = FloatBits.packFloats(max_offset, max_extent);
            this.context.visitPoint(MathUtils.roundHalfEven(Float.intBitsToFloat((int)bs)), MathUtils.roundHalfEven(FloatBits.unpackHighFloat(bs)));

            for(int cnt = 0; cnt < this.pendingElements.size(); ++cnt) {
               DrawingElement s2 = this.pendingElements.get(cnt);
               this.emitter.paintShape(s2);
            }

            this.context.endLine();
            this.pendingElements.clear();
            result = 1;
         } else {
            result = 1;
         }
      } else if (isFloatingBox(s)) {
         // An invisible floating box is not painted; the sink is reset before its DrawingShape is
         // visited as a frame.
         if (!s.isVisible()) {
            DrawingShape shape = ComponentLocator.find(s, DrawingShape.class);
            this.sink.reset();
            this.context.visitFrame(shape);
         } else {
            this.emitter.paintShape(s);
         }

         result = 1;
      } else {
         result = 1;
      }

      return result;
   }

   /**
    * Walks forward through following block-level elements, skipping nodes of type 9 and 10. Returns
    * true when any of them is marked text or a trailing marker.
    */
   public static boolean isWrappedInGroup(DrawingElement s) {
      Node5 n;
      for(DrawingElement box = s; box != null && isBlockLevel(box); box = ComponentLocator.find(n, DrawingElement.class)) {
         if (isMarkedText(box) || isTrailingMarker(box)) {
            return true;
         }

         // n ends on the first following sibling whose type is neither 9 nor 10, or on null. The
         // walk goes on only while that node yields a block-level DrawingElement.
         for(n = box.getNextSiblingNode(); n != null; n = n.getNextSiblingNode()) {
            if (n.getNodeType() != 9 && n.getNodeType() != 10) {
               break;
            }
         }
      }

      return false;
   }

   public static boolean isStandalone(DrawingElement s) {
      s.getLayoutKind();
      return s.getRowIndex() != 3 && !isWrappedInGroup(s);
   }

   /**
    * A floating box is top level, not fixed-aspect, and not hidden (vanish, key 130, on its font).
    */
   public static boolean isFloatingBox(DrawingElement s) {
      if (!s.isTopLevel()) {
         return false;
      } else if (s.isAspectLocked()) {
         return false;
      } else {
         return !s.getLayoutHelper().isShadowFlag();
      }
   }

   public static boolean isBlockLevel(DrawingElement s) {
      return s.getLayoutKind() == 3;
   }

   /**
    * True when the nearest following sibling, skipping types 9 and 10, is a TextRun6 whose text
    * starts with ControlChars.CHAR_FF.
    */
   public static boolean isMarkedText(DrawingElement s) {
      Node5 n;
      for(n = s.getNextSiblingNode(); n != null; n = n.getNextSiblingNode()) {
         if (n.getNodeType() != 9 && n.getNodeType() != 10) {
            break;
         }
      }

      // A null n fails instanceof, so an element with no following sibling of another type is
      // never marked text.
      if (n instanceof TextRun6) {
         TextRun6 fr = ComponentLocator.find(n, TextRun6.class);
         if (fr.getText().startsWith(ControlChars.CHAR_FF)) {
            return true;
         }
      }

      return false;
   }

   /**
    * False unless child 2 is not last of its parent and its next sibling has layout kind 2, 3
    * or 4. In that case it is true when no leading node remains after skipping types 9 and 10.
    * Otherwise s must have no preceding non-empty sibling, and the container before child 8 must
    * have no leading node.
    */
   public static boolean isTrailingMarker(DrawingElement s) {
      boolean domsuffix = false;
      boolean bxsuffix = false;
      Node5 n = (DocumentNode)s.getAncestorByType(2);
      if (!n.isLastChild()) {
         DocumentNode sibp = (DocumentNode)n.getNextSiblingNode();
         domsuffix = sibp.getLayoutContext().getOrientation() == 2 || sibp.getLayoutContext().getOrientation() == 3 || sibp.getLayoutContext().getOrientation() == 4;
      }

      if (!domsuffix) {
         return bxsuffix;
      } else {
         Node5 leadingNode;
         // The loop body is empty; the update clause steps back through leading nodes until one is
         // not type 9 or 10.
         for(leadingNode = s.getLeadingNode(n); leadingNode != null && (leadingNode.getNodeType() == 9 || leadingNode.getNodeType() == 10); leadingNode = leadingNode.getLeadingNode(n)) {
         }

         if (leadingNode == null) {
            return true;
         } else {
            ParentNode lc = ComponentLocator.find(s.getAncestorByType(8).getPreviousSignificantSibling(), ParentNode.class);
            if (lc == null) {
               return false;
            } else {
               return s.getPreviousSignificantSibling() == null && lc.getLeadingNode(n) == null;
            }
         }
      }
   }
}
