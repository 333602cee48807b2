/*
 * Serializes a diagram colors definition as a dgm:colorsDef element. It writes the namespace
 * declarations, the uniqueId and minVer attributes, titles, descriptions and categories, then one
 * dgm:styleLbl per style label with six color lists and an extension list. Both methods write
 * through the exporter's shared DocumentPartWriter. Each element opened with writeLabeled is
 * closed with endElement before its parent continues. writeColorList is reused for every list.
 */
package app.layout;

public final class ColorsDefWriter {
   public static void writeColorsDef(final ClassInfo colorsDef, final AbstractDocxExporter context) throws Exception {
      final DocumentPartWriter writer = context.getWriter();
      // Depth 2 selects the strict variant that NamespaceUris2.getUri returns for both namespace
      // declarations.
      final boolean strict = context.getDepth() == 2;
      writer.writeLine("dgm:colorsDef");
      writer.writeNonEmptyAttribute("xmlns:dgm", NamespaceUris2.getUri(8, strict));
      writer.writeNonEmptyAttribute("xmlns:a", NamespaceUris2.getUri(6, strict));
      // uniqueId and minVer are omitted when they equal the empty string.
      writer.writeAttributeIfDifferent("uniqueId", colorsDef.getName(), "");
      writer.writeAttributeIfDifferent("minVer", colorsDef.getSignature(), "");
      ChartWriter.writeLanguages("dgm:title", colorsDef.getInstanceFields(), context);
      ChartWriter.writeLanguages("dgm:desc", colorsDef.getStaticFields(), context);
      ChartWriter.writeCategories(colorsDef.getAttributes(), context);
      final ColorStyleLabel[] styleLabels = colorsDef.getMethods();
      final DocumentPartWriter colorsDefWriter = context.getWriter();

      // Each label's children are written in a fixed order inside its dgm:styleLbl element, which
      // is closed before the next label starts.
      for (final ColorStyleLabel styleLabel : styleLabels) {
         colorsDefWriter.writeLabeled("dgm:styleLbl");
         colorsDefWriter.writeNonEmptyAttribute("name", styleLabel.getName());
         writeColorList("dgm:fillClrLst", styleLabel.getFillMethod(), context);
         writeColorList("dgm:linClrLst", styleLabel.getLineMethod(), context);
         writeColorList("dgm:effectClrLst", styleLabel.getFillColorMethod(), context);
         writeColorList("dgm:txLinClrLst", styleLabel.getEffectMethod(), context);
         writeColorList("dgm:txFillClrLst", styleLabel.getTextFillMethod(), context);
         writeColorList("dgm:txEffectClrLst", styleLabel.getTextEffectMethod(), context);
         ExtensionListWriter.writeExtLstPrefixed("dgm", styleLabel.getExtensions(), context);
         colorsDefWriter.endElement();
      }

      // The root-level extension list comes after every style label, and finish is called only
      // once all children are written.
      ExtensionListWriter.writeExtLstPrefixed("dgm", colorsDef.getExtensions(), context);
      writer.finish();
   }

   /**
    * Opens an element named by apply, writes its two optional attributes, then writes every color
    * in the list as a child element.
    */
   public static void writeColorList(
           final String apply,
           final SizedArrayHolder colorMethodList,
           final AbstractDocxExporter context) {
      final DocumentPartWriter writer = context.getWriter();
      writer.writeLabeled(apply);
      // Attributes are written only when they differ from their defaults, span and cw; getSecond
      // supplies the method and getFirst the hue direction.
      writer.writeAttributeIfDifferent("meth", AttrValues.formatLoopMode(colorMethodList.getSecond()), "span");
      writer.writeAttributeIfDifferent("hueDir", AttrValues.formatRotation(colorMethodList.getFirst()), "cw");

      // An empty item array produces an element with attributes only.
      for (final Paint2 color : colorMethodList.getItems()) {
         ColorWriter.writeRootColor(color, context);
      }

      writer.endElement();
   }
}
