/*
 * Converts a layout shape's diagram into a graphics group holding a framed rectangle built from
 * the relations context. When a source document exists, the group also gets the parsed root node.
 * Before that parse, convertNode walks the drawing tree, and applyLayout attaches inherited text
 * properties to every paragraph of each shape. Those properties fall back to a lazily built
 * default document. parse must run first, because it sets partContext and relations, which the
 * other methods read.
 */
package app.layout;

import app.core.CloneableContent;
import app.core.ComponentLocator;
import app.core.CompositeNode2;
import app.core.GraphicsState6;
import app.core.StringUtils;

public final class DiagramConverter implements Parser {
   /**
    * Created lazily by createDefaultDocument and reused afterwards as the shared inheritance base.
    */
   public ShapeProperties3 document;
   /**
    * Set in parse; its current node supplies the default font label and width.
    */
   public DocumentContext partContext;
   public LayoutShape sourceDoc;
   /**
    * Set in parse; its tree resolves style references to diagram points.
    */
   public ShapeContext relations;

   public DiagramConverter(final LayoutShape sourceDoc) {
      this.sourceDoc = sourceDoc;
   }

   /**
    * Returns the entry at index from the node's border element stack, or null when the node or its
    * border is missing.
    */
   public static Object lookupDiagramValue(final StyledNode node, final int index) {
      if (node != null && node.getBorder() != null) {
         return node.getBorder().getElementStack().get(index);
      }

      return null;
   }

   @Override
   public final CloneableContent parse(final LayoutFrame context) throws Exception {
      this.partContext = context.getParent();
      this.relations = new ShapeContext(context, this.sourceDoc);
      final CompositeNode2 group = new GraphicsState6();
      // The framed rectangle is added unconditionally, so the group has one child even without a
      // source document.
      group.addChild(Numbers.buildFramedRect(this.relations));
      if (this.sourceDoc != null) {
         // The tree walk applies properties before the handler parses the same root node.
         this.convertNode(this.getRootNode());
         final Parser parser = HandlerFactory.create(this.getRootNode());
         group.addChild(parser.parse(context));
      }

      return group;
   }

   public final DrawingElement getRootNode() {
      // Dereferences sourceDoc, so parse calls this only after its null check.
      return this.sourceDoc.getDataModel().getOwner();
   }

   /**
    * Builds the default once: the fill base label comes from the current node's string property,
    * or Calibri when that has no text, and the text box is sized from the node's width. Later
    * calls return the cached instance, so every shape inheriting from it sees the same object.
    */
   public final ShapeProperties3 createDefaultDocument() throws Exception {
      if (this.document == null) {
         this.document = new ShapeProperties3();
         this.document.setFillBase(new StyleSetting());
         this.document.getFillBase().setLabel(this.partContext.getCurrentNode().getString(131073));
         if (!StringUtils.hasText(this.document.getFillBase().getLabel())) {
            this.document.getFillBase().setLabel("Calibri");
         }

         this.document.setTextBox(new DrawingTransform(this.partContext.getCurrentNode().getWidth(12)));
      }

      return this.document;
   }

   /**
    * A node whose container holds a DmlNode gets its own text body styled, and its children are
    * not visited. A GroupShape2 container gets its fill styled with an empty StyleSet2, then every
    * child is visited recursively. Nodes with neither are skipped.
    */
   public final void convertNode(final DrawingElement node) throws Exception {
      if (node != null) {
         final DmlNode shapeNode = ComponentLocator.find(node.getContainer(), DmlNode.class);
         if (shapeNode != null) {
            this.applyLayout(shapeNode.getTextBody(), shapeNode.getStyle6(), shapeNode.getModelId());
         } else {
            final GroupShape2 groupNode = ComponentLocator.find(node.getContainer(), GroupShape2.class);
            if (groupNode != null) {
               this.applyLayout(groupNode.getFill(), new StyleSet2(), null);
               for (final Object child : node.getChildIterator()) {
                  this.convertNode((DrawingElement) child);
               }
            }
         }
      }
   }

   /**
    * Chooses what each paragraph of shape inherits. With no table props in style and no style
    * reference, the shared default is used directly. Otherwise a new ShapeProperties3 inherits the
    * default and may get a text box from a paint.
    */
   public final void applyLayout(final PropertySet shape, final StyleSet2 style, final StyleRef shapeStyleRef)
           throws Exception {
      if (shape != null) {
         ShapeProperties3 props = null;
         if (style == null || style.getTableProps() == null) {
            if (shapeStyleRef == null) {
               props = this.createDefaultDocument();
            }
         }

         if (props == null) {
            props = new ShapeProperties3();
            props.addInherited(this.createDefaultDocument());
            Paint2 paint = null;
            if (shapeStyleRef != null) {
               final StyledNode diagramShape = this.relations.getTree().findPointByKey(shapeStyleRef);
               String textRam =
                       (String) lookupDiagramValue(diagramShape, 2);
               if ("alignImgPlace1".equals(textRam)) {
                  textRam = "revTx";
               }

               final ColorStyleLabel colorStyle = this.sourceDoc.getPresentation().findMethod(textRam);
               // The label's first text fill color takes priority; the style's table-props border
               // is used only when the label supplies none.
               if (colorStyle != null && colorStyle.getTextFillMethod() != null
                       && !colorStyle.getTextFillMethod().isEmpty()) {
                  paint = colorStyle.getTextFillMethod().getItems()[0];
               } else if (style != null && style.getTableProps() != null) {
                  final String rootStyle = (String) lookupDiagramValue(this.relations.getTree().getDocumentPoint(), 5);
                  // The border paint is skipped when the document point's entry at index 5 equals
                  // either pyramid layout URI.
                  final boolean rootShape = !"urn:microsoft.com/office/officeart/2005/8/layout/pyramid1"
                          .equals(rootStyle)
                          && !"urn:microsoft.com/office/officeart/2005/8/layout/pyramid3".equals(rootStyle);
                  if (rootShape) {
                     paint = style.getTableProps().getBorder();
                  }
               }
            }

            if (paint != null) {
               final DrawingTransform ramPaint = new DrawingTransform(paint);
               props.setTextBox(ramPaint);
            }
         }

         // Every paragraph's shading, created if absent, gains props as an inherited parent.
         for (final Paragraph paragraph : shape.getTableProps().getItems()) {
            paragraph.getTableProperties().getShadingOrCreate().addInherited(props);
         }
      }

   }

}
