/*
 * Copies one smart tag into the shape tree's current output. The element name and URI come from
 * the tag's factoid type, and each locator is paired with a glyphWidths entry to form one
 * attribute built from table strings.
 */
package app.layout;

public final class SeriesLinkCopier extends AttributeHandler {

  public SeriesLinkCopier() {
  }

  @Override
  public final void process(OleConverter stream, int index) {
    SmartTagTable table = stream.getDrawingTable();
    IndexTable tagRef = table.getSmartTag(index);
    // An index with no smart tag leaves the output unchanged.
    if (tagRef != null) {
      ElementNode2 reference = stream.getShapeTree().getOutput();
      // The factoid type is found through the tag's unit field.
      ResourceRef value = table.getFactoidType(tagRef.unit);
      reference.setElement(value.tag);
      reference.setUri(value.uri);

      // Keys and values are paired by position, so glyphWidths must be at least as long as
      // locators.
      for (int i = 0; i < tagRef.locators.length; ++i) {
        String key = table.getString(tagRef.locators[i]);
        String valueStr = table.getString(tagRef.glyphWidths[i]);
        XmlAttribute2 prop = new XmlAttribute2(key, "", valueStr);
        reference.getChildren().add(prop);
      }
    }

  }
}
