/*
 * Writes a diagram layout definition as XML through the exporter's DocumentPartWriter.
 * writeLayoutDef emits the dgm:layoutDef root with its namespaces, titles, descriptions,
 * categories and three data model parts, followed by the root layout node. writeLayoutNode and
 * writeNode then call each other recursively, and writeNode chooses the element from the item's
 * getTypeCode and casts the item to the matching class. Nested elements are opened with
 * writeLabeled, given their attributes and then their children, and closed with endElement, so
 * each opening on a path has one matching close. Strict namespace URIs are chosen when the context
 * depth is 2.
 */
package app.layout;

import app.core.CharUtil;
import app.core.MathUtil;
import java.util.Map;

public final class DiagramWriter {
   /**
    * Shared by dgm:if, dgm:forEach and dgm:presOf, so all three emit the same attributes in the
    * same order. Each CellMetrics2 getter is formatted by AttrValues before
    * writeAttributeOrDefault receives it along with its default string.
    */
   public static void writeConstraintAttributes(CellMetrics2 constraints, DocumentPartWriter w) {
      w.writeAttributeOrDefault("axis", AttrValues.formatShapeStyles(constraints.getColumnWidths()), "none");
      w.writeAttributeOrDefault("ptType", AttrValues.formatNodeFilters(constraints.getRowHeights()), "all");
      w.writeAttributeOrDefault("hideLastTrans", AttrValues.formatBooleans(constraints.getMergeFlags()), "true");
      w.writeAttributeOrDefault("st", AttrValues.formatInts(constraints.getCellSpans()), "1");
      w.writeAttributeOrDefault("cnt", AttrValues.formatInts(constraints.getCellOffsets()), "0");
      w.writeAttributeOrDefault("step", AttrValues.formatInts(constraints.getCellIndices()), "1");
   }

   /**
    * Writes the name, styleLbl, chOrder and moveWith attributes from the title, description, level
    * and href. It then writes each child in order through writeNode, followed by the extension
    * list, and closes the element. It is used for both the root node and nested layoutNode items.
    */
   public static void writeLayoutNode(SectionNode diagramElement, AbstractDocxExporter context) throws Exception {
      DocumentPartWriter w = context.getWriter();
      w.writeLabeled("dgm:layoutNode");
      w.writeNonEmptyAttribute("name", diagramElement.getTitle());
      w.writeNonEmptyAttribute("styleLbl", diagramElement.getDescription());
      // A level of 0 leaves chOrder out, and any other level is formatted by
      // AttrValues.formatAlignBT.
      if (diagramElement.getLevel() != 0) {
         w.writeNonEmptyAttribute("chOrder", AttrValues.formatAlignBT(diagramElement.getLevel()));
      }

      w.writeNonEmptyAttribute("moveWith", diagramElement.getHref());

      for (Element3 item : diagramElement.getChildren()) {
         writeNode(item, context);
      }

      ExtensionListWriter.writeExtLstPrefixed("dgm", diagramElement.getExtensions(), context);
      w.endElement();
   }

   /**
    * Type codes 0 to 8 select alg, choose, constrLst, layoutNode, shape, forEach, varLst, ruleLst
    * and presOf. The code must agree with the runtime class, because each case casts without a
    * check and a mismatch throws ClassCastException. Any other code throws
    * IllegalArgumentException.
    */
   public static void writeNode(Element3 layoutContent, AbstractDocxExporter context) throws Exception {
      DocumentPartWriter w;
      switch(layoutContent.getTypeCode()) {
         case 0:
            ControlWord content_alg = (ControlWord)layoutContent;
            w = context.getWriter();
            w.writeLabeled("dgm:alg");
            w.writeNonEmptyAttribute("type", AttrValues.formatConnector(content_alg.getType()));
            w.writeIntAttribute("rev", content_alg.getParameter());

            // Each algorithm parameter becomes one dgm:param, with type taken from the entry key
            // and val from the entry value.
            for(Map.Entry<String, String> param :content_alg.getValues()) {
               w.writeElementIfAttributes("dgm:param", "type", param.getKey(), "val", param.getValue());
            }

            ExtensionListWriter.writeExtLstPrefixed("dgm", content_alg.getExtensions(), context);
            w.endElement();
            break;
         case 1:
            FieldCode content_choose = (FieldCode)layoutContent;
            w = context.getWriter();
            w.writeLabeled("dgm:choose");
            w.writeNonEmptyAttribute("name", content_choose.getText());
            ShapeInfo[] branches = content_choose.getParts();
            DocumentPartWriter branchWriter = context.getWriter();

            // Branches are written in array order, and each dgm:if closes before the next one
            // opens. The outer dgm:choose stays open until dgm:else has been written and closed.
            for(ShapeInfo branch :branches) {
               branchWriter.writeLabeled("dgm:if");
               branchWriter.writeNonEmptyAttribute("name", branch.getTitle());
               writeConstraintAttributes(branch.getProperties(), branchWriter);
               branchWriter.writeNonEmptyAttribute("func", AttrValues.formatCounter(branch.getColumnCount()));
               branchWriter.writeNonEmptyAttribute("arg", AttrValues.formatOrgChartOption(branch.getGridSpan()));
               branchWriter.writeNonEmptyAttribute("op", AttrValues.formatComparator(branch.getRowCount()));
               branchWriter.writeNonEmptyAttribute("val", branch.getAltText());

               for(Element3 node : branch.getShapes()) {
                  writeNode(node, context);
               }

               ExtensionListWriter.writeExtLstPrefixed("dgm", branch.getExtensions(), context);
               branchWriter.endElement();
            }

            // dgm:else is always written, even with no branches, so getTarget must not return
            // null here.
            TableStyle content_else = content_choose.getTarget();
            DocumentPartWriter elseWriter = context.getWriter();
            elseWriter.writeLabeled("dgm:else");
            elseWriter.writeNonEmptyAttribute("name", content_else.getTitle());

            for(Element3 node : content_else.getStyles()) {
               writeNode(node, context);
            }

            ExtensionListWriter.writeExtLstPrefixed("dgm", content_else.getExtensions(), context);
            elseWriter.endElement();
            w.endElement();
            break;
         case 2:
            EmptyItemList content_constrlst = (EmptyItemList)layoutContent;
            w = context.getWriter();
            w.writeLabeled("dgm:constrLst");

            for(Adjustment constraint : content_constrlst.getItems()) {
               w.writeLabeled("dgm:constr");
               writeForAttributes(constraint.getStart(), w);
               Settings reference = constraint.getEnd();
               // The reference attributes come from getEnd, while the for attributes come from
               // getStart through writeForAttributes. refType falls back to none here, whereas
               // writeForAttributes writes type with no default.
               w.writeAttributeOrDefault("refType", AttrValues.formatShapeProperty(reference.getType()), "none");
               w.writeAttributeOrDefault("refFor", AttrValues.formatChildAxis(reference.getLevel()), "self");
               w.writeNonEmptyAttribute("refForName", reference.getLabel());
               w.writeAttributeOrDefault("refPtType", AttrValues.formatNodeFilter(reference.getCount()), "all");
               w.writeAttributeOrDefault("op", AttrValues.formatComparison(constraint.getMode()), "none");
               w.writeDoubleValue("val", constraint.getOffset());
               // val is written in every case, but fact is written only when the scale is not
               // equal to 1.0 under MathUtil.areEqual. A scale of 1.0 leaves fact out, while 0.5
               // writes it.
               if (!MathUtil.areEqual(constraint.getScale(), 1.0)) {
                  w.writeDoubleValue("fact", constraint.getScale());
               }

               w.endElement();
            }

            w.endElement();
            break;
         case 3:
            SectionNode content_layoutnode = (SectionNode)layoutContent;
            writeLayoutNode(content_layoutnode, context);
            break;
         case 4:
            TextNode2 content_shape = (TextNode2)layoutContent;
            w = context.getWriter();
            w.writeLabeled("dgm:shape");
            // Depth 2 selects the strict namespace URI for the r prefix declared on this element.
            boolean strict = context.getDepth() == 2;
            w.writeDoubleValue("rot", content_shape.getColour().getMinutes());
            w.writeAttributeOrDefault("type", content_shape.getType(), "none");
            w.writeNonEmptyAttribute("xmlns:r", NamespaceUris2.getUri(0, strict));
            // r:blip goes through writeAttribute, unlike the neighbouring attributes, which use
            // the non-empty or default variants.
            w.writeAttribute("r:blip", content_shape.getFontName());
            w.writeIntAttribute("zOrderOff", content_shape.getWidth());
            w.writeOnOffTrue("hideGeom", content_shape.isBold());
            w.writeOnOffTrue("lkTxEntry", content_shape.isItalic());
            w.writeOnOffTrue("blipPhldr", content_shape.isUnderline());
            // adjLst is skipped only when the list is null, so an empty non-null list still writes
            // an empty dgm:adjLst.
            if (content_shape.getChildren() != null) {
               w.writeLabeled("dgm:adjLst");

               for(ScaleState adjustment : content_shape.getChildren()) {
                  // Each adjustment becomes one dgm:adj, with idx taken from getCount and val from
                  // getScale.
                  w.writeElementIfAttributes("dgm:adj", "idx", adjustment.getCount(), "val", adjustment.getScale());
               }

               w.endElement();
            }

            ExtensionListWriter.writeExtLstPrefixed("dgm", content_shape.getExtensions(), context);
            w.endElement();
            break;
         case 5:
            ShapeGroup2 content_foreach = (ShapeGroup2)layoutContent;
            w = context.getWriter();
            w.writeLabeled("dgm:forEach");
            w.writeNonEmptyAttribute("name", content_foreach.getName());
            w.writeNonEmptyAttribute("ref", content_foreach.getDescription());
            writeConstraintAttributes(content_foreach.getFrame(), w);

            for(Element3 node : content_foreach.getChildren()) {
               writeNode(node, context);
            }

            ExtensionListWriter.writeExtLstPrefixed("dgm", content_foreach.getExtensions(), context);
            w.endElement();
            break;
         case 6:
            PropertyStore content_varlst = (PropertyStore)layoutContent;
            ChartWriter.writeChart("dgm:varLst", content_varlst, context);
            break;
         case 7:
            ElementArray content_rulelst = (ElementArray)layoutContent;
            w = context.getWriter();
            w.writeLabeled("dgm:ruleLst");

            for(Measure rule : content_rulelst.getItems()) {
               w.writeLabeled("dgm:rule");
               writeForAttributes(rule.getSettings(), w);
               // The rule bounds go through formatDouble, so an infinite bound is written as INF
               // or -INF.
               w.writeNonEmptyAttribute("val", formatDouble(rule.getMinWidth()));
               w.writeNonEmptyAttribute("fact", formatDouble(rule.getWidth()));
               w.writeNonEmptyAttribute("max", formatDouble(rule.getMaxWidth()));
               w.endElement();
            }

            w.endElement();
            break;
         case 8:
            ContentElement content_presof = (ContentElement)layoutContent;
            w = context.getWriter();
            w.writeLabeled("dgm:presOf");
            writeConstraintAttributes(content_presof.getContent(), w);
            w.endElement();
            break;
         default:
            throw new IllegalArgumentException("Unexpected Diagram Layout Node Content Item Type");
      }

   }

   public static void writeLayoutDef(DocumentPart2 part, AbstractDocxExporter context) throws Exception {
      DocumentPartWriter w = context.getWriter();
      // Depth 2 selects strict namespace URIs for both the dgm and a prefixes.
      boolean strict = context.getDepth() == 2;
      w.writeLine("dgm:layoutDef");
      w.writeNonEmptyAttribute("xmlns:dgm", NamespaceUris2.getUri(8, strict));
      w.writeNonEmptyAttribute("xmlns:a", NamespaceUris2.getUri(6, strict));
      w.writeNonEmptyAttribute("uniqueId", part.getTitle());
      w.writeNonEmptyAttribute("minVer", part.getAuthor());
      w.writeNonEmptyAttribute("defStyle", part.getDescription());
      ChartWriter.writeLanguages("dgm:title", part.getFonts(), context);
      ChartWriter.writeLanguages("dgm:desc", part.getStyles(), context);
      ChartWriter.writeCategories(part.getImages(), context);
      // The sample, style and colour data models come from the header, body and footer parts, in
      // that order, and the root layout node follows them.
      DiagramXmlWriter.writeDataModelElement("dgm:sampData", part.getHeaderPart(), context);
      DiagramXmlWriter.writeDataModelElement("dgm:styleData", part.getBodyPart(), context);
      DiagramXmlWriter.writeDataModelElement("dgm:clrData", part.getFooterPart(), context);
      writeLayoutNode(part.getSettings(), context);
      ExtensionListWriter.writeExtLstPrefixed("dgm", part.getExtensions(), context);
      w.finish();
   }

   /**
    * Writes the attributes that select the nodes a constraint or rule applies to. type is written
    * through writeNonEmptyAttribute with no default, while for and ptType fall back to self and
    * all.
    */
   public static void writeForAttributes(Settings reference, DocumentPartWriter w) {
      w.writeNonEmptyAttribute("type", AttrValues.formatShapeProperty(reference.getType()));
      w.writeAttributeOrDefault("for", AttrValues.formatChildAxis(reference.getLevel()), "self");
      w.writeNonEmptyAttribute("forName", reference.getLabel());
      w.writeAttributeOrDefault("ptType", AttrValues.formatNodeFilter(reference.getCount()), "all");
   }

   /**
    * Positive infinity becomes INF and negative infinity becomes -INF. Every other value, NaN
    * included, goes to CharUtil.toDecimalString, so 2.5 is formatted there.
    */
   public static String formatDouble(double value) {
      if (value == Double.POSITIVE_INFINITY) {
         return "INF";
      } else {
         return value == Double.NEGATIVE_INFINITY ? "-INF" : CharUtil.toDecimalString(value);
      }
   }
}
