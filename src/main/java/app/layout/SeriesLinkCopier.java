package app.layout;

public final class SeriesLinkCopier extends AttributeHandler {

  public SeriesLinkCopier() {
  }

  /**
   * An unknown tag index leaves the shape untouched.
   */
  @Override
  public final void process(OleConverter stream, int index) {
    SmartTagTable table = stream.getDrawingTable();
    IndexTable tagRef = table.getSmartTag(index);
    if (tagRef != null) {
      ElementNode2 reference = stream.getShapeTree().getOutput();
      ResourceRef value = table.getFactoidType(tagRef.columnCount);
      reference.setElement(value.tag);
      reference.setUri(value.uri);

      // Keys and values are paired by position, so secondValues must be at least as long as
      // firstValues.
      for (int i = 0; i < tagRef.firstValues.length; ++i) {
        String key = table.getString(tagRef.firstValues[i]);
        String valueStr = table.getString(tagRef.secondValues[i]);
        XmlAttribute2 prop = new XmlAttribute2(key, "", valueStr);
        reference.getChildren().add(prop);
      }
    }

  }
}
