/*
 * Maps DrawingML type codes to namespace URIs through two static tables, one transitional and one
 * strict, and adds a prefix to names only for w14. namespaceFor rejects any code outside the nine
 * registered ones before choosing a table by mode.
 */
package app.layout;

import app.core.IntMap;
import app.core.Text2;

// ----- NamespaceUris -----
public final class NamespaceUris  {

  /**
   * Both tables use the same nine keys. Only the chart, diagram, lockedCanvas and picture entries
   * differ between modes, while the chartex and word 2010 entries are identical.
   */
  public static IntMap<String> transitional = new IntMap<String>();
  public static IntMap<String> strict = new IntMap<String>();

  static {
    transitional.put(6, "http://schemas.openxmlformats.org/drawingml/2006/chart");
    transitional.put(13, "http://schemas.microsoft.com/office/drawing/2014/chartex");
    transitional.put(7, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
    transitional.put(5, "http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas");
    transitional.put(2, "http://schemas.openxmlformats.org/drawingml/2006/picture");
    transitional.put(10, "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
    transitional.put(9, "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
    transitional.put(8, "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
    transitional.put(11, "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
  }

  static {
    strict.put(6, "http://purl.oclc.org/ooxml/drawingml/chart");
    strict.put(13, "http://schemas.microsoft.com/office/drawing/2014/chartex");
    strict.put(7, "http://purl.oclc.org/ooxml/drawingml/diagram");
    strict.put(5, "http://purl.oclc.org/ooxml/drawingml/lockedCanvas");
    strict.put(2, "http://purl.oclc.org/ooxml/drawingml/picture");
    strict.put(10, "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
    strict.put(9, "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
    strict.put(8, "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
    strict.put(11, "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
  }

  public static String qualify(String prefix, String name) {
    // Only the w14 prefix is applied: "w14" with "x" gives "w14:x". Any other prefix, including
    // null, returns the bare name.
    boolean b0 = "w14".equals(prefix);
    if (!b0) {
      return name;
    }

    return Text2.format("{0}:{1}", prefix, name);
  }

  public static String namespaceFor(int type, boolean strictMode) {
    // The switch guards the table lookup. For example, type 3 throws IllegalArgumentException
    // instead of reaching get().
    switch (type) {
      case 2:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 13:
        break;
      default:
        throw new IllegalArgumentException("Unexpected DrawingML type.");
    }

    if (strictMode) {
      return NamespaceUris.strict.get(type);
    }

    return NamespaceUris.transitional.get(type);
  }
}
