/*
 * Writes one color element per call into the exporter's writer, with the element name built from
 * the caller's namespace prefix; writeRootColor fixes that prefix to "a". writeColor casts the
 * color to the node class that matches its type code and writes that class's attributes, and
 * writeComponent formats the three scRGB components. The saturation and luminance values, the
 * scRGB components and the mc namespace URI all depend on whether the exporter's depth is 2. A
 * null color writes nothing.
 */
package app.layout;

import app.core.MathUtil;
import app.core.Text2;
import app.core.TextWriter2;

/**
 * Writes one DrawingML color element for the given color. The tag is chosen by getType(): srgbClr,
 * schemeClr, hslClr, scrgbClr, prstClr or sysClr. Each case opens the element, writes its
 * attributes, passes the color's transforms to SearchResults.notifyAll, then closes the element.
 */
public final class ColorWriter {
  /**
   * Type codes 0 to 6 each have one case, and any other code throws IllegalArgumentException.
   * Codes 3 and 5 both produce schemeClr: code 3 always writes the value phClr, while code 5 turns
   * its integer value into a name through SchemeColors.schemeName.
   */
  public static void writeColor(String prefix, Paint2 color, AbstractDocxExporter exporter) {
    if (color == null) {
      return;
    }

    int type = color.getType();
    // Only the hslClr case sets this flag, to the result of exporter.getDepth() == 2.
    // NumberConverter.formatValue then uses it for saturation and luminance.
    boolean flag = false;
    switch (type) {
      case 0:
      {
        TextValue3 srgb = (TextValue3)color;
        String tag = Text2.format("{0}:srgbClr", prefix);
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(tag);
        writer.writeAttribute(NamespaceUris.qualify(prefix, "val"), srgb.getContent());

        // When the srgb color carries alt text, it is also written on the same element as an a14
        // legacy spreadsheet color index attribute. The mc:Ignorable marker and the xmlns
        // declarations for a14 and mc are written with it. The mc URI comes from
        // NamespaceUris2.getUri with a flag that is true when the exporter depth is 2.
        if (srgb.getAltText() != null) {
          AttributeWriter attributeWriter = exporter.getWriter();
          String legacyTag = Text2.format("{0}:legacySpreadsheetColorIndex", "a14");
          String mcUri = NamespaceUris2.getUri(14, exporter.getDepth() == 2 ? true : false);
          attributeWriter.writeAttribute(legacyTag, srgb.getAltText());
          attributeWriter.writeAttribute("mc:Ignorable", "a14");
          attributeWriter.writeAttribute("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
          attributeWriter.writeAttribute("xmlns:mc", mcUri);
        }

        SearchResults.notifyAll(prefix, srgb.getFilters(), exporter);
        writer.endElement();
        return;
      }

      case 3:
      {
        // Apart from its filters, nothing is read from this node; the value is always the fixed
        // text phClr.
        Paint2 placeholder = (ValueNode)color;
        String tag = Text2.format("{0}:schemeClr", prefix);
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(tag);
        writer.writeAttribute(NamespaceUris.qualify(prefix, "val"), "phClr");
        SearchResults.notifyAll(prefix, placeholder.getFilters(), exporter);
        writer.endElement();
        return;
      }

      case 1:
      {
        HslColorNode hsl = (HslColorNode)color;
        String tag = Text2.format("{0}:hslClr", prefix);
        DocumentPartWriter writer = exporter.getWriter();

        if (exporter.getDepth() == 2) {
          flag = true;
        }

        writer.writeLabeled(tag);
        // Hue is written through writeDoubleValue from the color's getMillis value. Saturation and
        // luminance instead go through NumberConverter.formatValue with the depth flag.
        writer.writeDoubleValue(NamespaceUris.qualify(prefix, "hue"), hsl.getColor().getMillis());
        writer.writeAttribute(NamespaceUris.qualify(prefix, "sat"), NumberConverter.formatValue(hsl.getSaturation(), flag));
        writer.writeAttribute(NamespaceUris.qualify(prefix, "lum"), NumberConverter.formatValue(hsl.getLuminance(), flag));
        SearchResults.notifyAll(prefix, hsl.getFilters(), exporter);
        writer.endElement();
        return;
      }

      case 2:
      {
        ScrgbColorNode rgb = (ScrgbColorNode)color;
        String tag = Text2.format("{0}:scrgbClr", prefix);
        TextWriter2 textWriter = exporter.getWriter();
        textWriter.writeLabeled(tag);
        // The components are written in r, g, b order, each through writeComponent, so a NaN
        // component comes out as the formatted form of 0.0.
        writeComponent(exporter, prefix, "r", rgb.getRed());
        writeComponent(exporter, prefix, "g", rgb.getGreen());
        writeComponent(exporter, prefix, "b", rgb.getBlue());
        SearchResults.notifyAll(prefix, rgb.getFilters(), exporter);
        textWriter.endLine();
        return;
      }

      case 4:
      {
        TextValue preset = (TextValue)color;
        String tag = Text2.format("{0}:prstClr", prefix);
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(tag);
        writer.writeAttribute(NamespaceUris.qualify(prefix, "val"), preset.getText());
        SearchResults.notifyAll(prefix, preset.getFilters(), exporter);
        writer.endElement();
        return;
      }

      case 5:
      {
        IntValue scheme = (IntValue)color;
        String tag = Text2.format("{0}:schemeClr", prefix);
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(tag);
        writer.writeAttribute(NamespaceUris.qualify(prefix, "val"), SchemeColors.schemeName(scheme.getValue()));
        SearchResults.notifyAll(prefix, scheme.getFilters(), exporter);
        writer.endElement();
        return;
      }

      case 6:
      {
        SysColorNode system = (SysColorNode)color;
        String tag = Text2.format("{0}:sysClr", prefix);
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(tag);
        writer.writeAttribute(NamespaceUris.qualify(prefix, "val"), system.getText());
        // lastClr is taken from the node's suffix and passed to writeAttributeOrDefault with the
        // empty string as its default.
        writer.writeAttributeOrDefault(NamespaceUris.qualify(prefix, "lastClr"), system.getSuffix(), "");
        SearchResults.notifyAll(prefix, system.getFilters(), exporter);
        writer.endElement();
        return;
      }

      default:
        throw new IllegalArgumentException("Unexpected Dml color type.");
    }
  }

  public static void writeComponent(AbstractDocxExporter exporter, String prefix, String name, double value) {
    // A NaN value is replaced by 0.0 before formatting, so a NaN green component is written as the
    // formatted 0.0 rather than as NaN. A depth of 2 selects the other formatting mode of
    // NumberConverter.formatValue.
    String formatted = NumberConverter.formatValue(MathUtil.isNaN(value) ? 0.0D : value, exporter.getDepth() == 2);
    DocumentPartWriter writer = exporter.getWriter();
    writer.writeAttribute(NamespaceUris.qualify(prefix, name), formatted);
  }

  public static void writeRootColor(Paint2 color, AbstractDocxExporter exporter) {
    // The element names therefore always start with "a:", as in a:srgbClr or a:schemeClr.
    writeColor("a", color, exporter);
  }
}
