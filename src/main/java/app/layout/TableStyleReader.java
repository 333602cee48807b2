/*
 * Reads ODF style property elements for tables, rows, columns and cells from the import context's
 * XML reader into layout property objects. Each reader loops over the declared attributes and
 * looks up the attribute name in PROPERTY_NAMES. It then applies the value, reports it as
 * unsupported, or reports it as an unexpected tag. The table, row and cell readers then walk the
 * child elements, reporting background-image as unsupported and skipping everything else. Margin,
 * border and padding attributes go to ImportContext helpers first, and anything those helpers
 * consume never reaches the name lookup.
 */
package app.layout;

import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.UnitConverter2;
import app.core.XmlReader;

public final class TableStyleReader {
  /**
   * The position of each name is the case label used in every switch below, so inserting or
   * reordering names shifts every case. For example, index 13 is min-row-height and index 38 is
   * column-width. Names with no matching label fall to the default branch.
   */
  public static final StringIndexMap PROPERTY_NAMES = new StringIndexMap(new String[] { "break-before", "break-after", "align", "width", "writing-mode", "background-color", "may-break-between-rows", "keep-with-next", "page-number", "rel-width", "shadow", "border-model", "display", "min-row-height", "row-height", "keep-together", "use-optimal-row-height", "glyph-orientation-vertical", "vertical-align", "wrap-option", "border-line-width", "border-line-width-bottom", "border-line-width-left", "border-line-width-right", "border-line-width-top", "cell-protect", "decimal-places", "diagonal-bl-tr", "diagonal-bl-tr-widths", "diagonal-tl-br", "diagonal-tl-br-widths", "direction", "print-content", "repeat-content", "rotation-align", "rotation-angle", "shrink-to-fit", "text-align-source", "column-width", "rel-column-width", "use-optimal-column-width" });
  
  /**
   * Sets the colour key only when a colour is given, and the width key only when the width is not
   * NaN; the width is converted from centimetres with cmToTwips. For example, a side with a colour
   * but a NaN width sets only the colour key.
   */
  public static void putColorAndWidth(CellPropertySet paramPropertySet, BorderSpec4 paramColor2, int paramInt1, double paramDouble, int paramInt2) {
    if (paramColor2 != null)
      paramPropertySet.setLocal(paramInt1, BorderSpec4.createDefault(paramColor2)); 
    if (!MathUtil.isNaN(paramDouble))
      paramPropertySet.setLocal(paramInt2, UnitConverter2.cmToTwips(paramDouble)); 
  }
  
  public static void readTableProperties(ImportContext paramImportContext, ListItem paramTableProps) {
    OdfStreamReader attrIterator = paramImportContext.getXmlReader();
    while (attrIterator.hasDeclaredAttributes()) {
      // When the margin helper returns true, the attribute is consumed and the name switch is
      // skipped.
      if (!ImportContext.readMarginProperties(attrIterator, paramTableProps.getProperties())) {
        // The attribute value is read once, before the switch, and shared by every case.
        String str = attrIterator.getPrefix();
        switch (PROPERTY_NAMES.indexOf(attrIterator.getText())) {
          default:
            paramImportContext.reportUnexpectedTag("style:table-properties", attrIterator.getText());
            continue;
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
            // Indices 5 through 12 are recognised but not applied; each one is reported as
            // unsupported with code 256.
            paramImportContext.reportUnsupported(256, false, "style:table-properties");
            continue;
          case 0:
            paramTableProps.title = str;
            continue;
          case 1:
            paramTableProps.text = str;
            continue;
          case 2:
            // align sets the enabled flag only for the value "margins", and also stores its mapped
            // code through setCount.
            paramTableProps.setEnabled("margins".equals(str));
            paramTableProps.setCount(ShapeNames.tabAlignCode(str));
            continue;
          case 3:
            paramTableProps.setIndex(LengthUnits.toIntCentimeters(str));
            continue;
          case 4:
            // The writing mode is stored whatever its value; only values other than rl-tb and
            // lr-tb are also reported.
            paramTableProps.setName7(str);
            if (!"rl-tb".equals(str) && !"lr-tb".equals(str))
              paramImportContext.reportUnsupportedValue("style:table-properties", "style:writing-mode", paramTableProps.getName7()); 
            continue;
        } 
      } 
    } 
    XmlReader xmlReader = paramImportContext.getXmlReader();
    // The child loop runs after all attributes have been read from the same reader.
    while (xmlReader.containsChild("table-properties")) {
      if ("background-image".equals(xmlReader.getText())) {
        paramImportContext.reportUnsupported(1, true, "style:table-properties");
        continue;
      } 
      xmlReader.skipElement();
    } 
  }
  
  /**
   * Installs a fresh CellProperties up front and clears it at the end if nothing was stored in it,
   * so a row with only unsupported attributes ends with a null target.
   */
  public static void readRowProperties(ImportContext paramImportContext, RowProps paramTargetLevelNode) {
    paramTargetLevelNode.setTarget(new CellProperties());
    XmlReader xmlReader = paramImportContext.getXmlReader();
    CellProperties rowPropertySet = paramTargetLevelNode.getTarget();
    while (xmlReader.hasDeclaredAttributes()) {
      int i = PROPERTY_NAMES.indexOf(xmlReader.getText());
      switch (i) {
        default:
          paramImportContext.reportUnexpectedTag("style:table-row-properties", xmlReader.getText());
          continue;
        case 0:
        case 1:
        case 5:
          paramImportContext.reportUnsupported(256, false, "style:table-row-properties");
          continue;
        case 13:
          rowPropertySet.setHeight(LengthUnits.toIntCentimeters(xmlReader.getPrefix()));
          // min-row-height and row-height set the same height and differ only in offset: 0 for
          // min-row-height and 1 for row-height.
          rowPropertySet.setOffset(0);
          continue;
        case 14:
          rowPropertySet.setHeight(LengthUnits.toIntCentimeters(xmlReader.getPrefix()));
          rowPropertySet.setOffset(1);
          continue;
        case 15:
          // Only the value "always" stores FALSE at key 4360; any other keep-together value is
          // ignored.
          if ("always".equals(xmlReader.getPrefix()))
            rowPropertySet.setLocal(4360, Boolean.FALSE); 
          continue;
        case 16:
          // Only use-optimal-row-height breaks out of the switch to reach the level assignment
          // below; every other case continues the loop.
          break;
      } 
      // The level is 2 when the boolean reads true and 1 otherwise; it is stored on the row node
      // rather than in the property set, so it survives the clearing at the end.
      int j = xmlReader.readBoolean() ? 2 : 1;
      paramTargetLevelNode.setLevel(j);
    } 
    XmlReader xmlReader1 = paramImportContext.getXmlReader();
    while (xmlReader1.containsChild("table-row-properties")) {
      if ("background-image".equals(xmlReader1.getText())) {
        paramImportContext.reportUnsupported(1, true, "style:table-row-properties");
        continue;
      } 
      xmlReader1.skipElement();
    } 
    if (paramTargetLevelNode.getTarget().getCount() == 0)
      paramTargetLevelNode.setTarget(null); 
  }
  
  /**
   * Reads column attributes only and has no child-element loop. column-width goes to setFirst,
   * rel-column-width is parsed as a relative value into setLast, and use-optimal-column-width
   * breaks out of the switch to set level 2 or 1.
   */
  public static void readColumnProperties(ImportContext paramImportContext, IndexRange paramColumnProps) {
    XmlReader xmlReader = paramImportContext.getXmlReader();
    while (xmlReader.hasDeclaredAttributes()) {
      int i = PROPERTY_NAMES.indexOf(xmlReader.getText());
      switch (i) {
        default:
          paramImportContext.reportUnexpectedTag("style:table-column-properties", xmlReader.getText());
          continue;
        case 0:
        case 1:
          paramImportContext.reportUnsupported(256, false, "style:table-column-properties");
          continue;
        case 38:
          paramColumnProps.setFirst(LengthUnits.toIntCentimeters(xmlReader.getPrefix()));
          continue;
        case 39:
          paramColumnProps.setLast(LengthUnits.parseRelative(xmlReader.getPrefix()));
          continue;
        case 40:
          break;
      } 
      int j = xmlReader.readBoolean() ? 2 : 1;
      paramColumnProps.setLevel(j);
    } 
  }
  
  /**
   * Collects cell attributes into a local property set and attaches it only when it ended up with
   * at least one entry. The border and padding helpers fill the cell's own objects, which are then
   * combined per side after all attributes are read.
   */
  public static void readCellProperties(ImportContext paramImportContext, ValueHolder2 paramCellProps) {
    CellPropertySet propertySet = new CellPropertySet();
    OdfStreamReader attrIterator = paramImportContext.getXmlReader();
    while (attrIterator.hasDeclaredAttributes()) {
      if (!ImportContext.readMarginProperties(attrIterator, paramCellProps.getBorderStyle()) && !ImportContext.readBorderProperties(attrIterator, paramCellProps.getTabStops())) {
        String str = attrIterator.getPrefix();
        // Padding attributes go into the fill style object, which later supplies the per-side
        // widths.
        if (ImportContext.readPaddingProperties(attrIterator, paramCellProps.getFillStyle())) {
          // A left padding needs at least compatibility mode 15
          if ("padding-left".equals(attrIterator.getText()) && !MathUtil.isNaN(LengthUnits.toCentimeters(str)) && paramImportContext.getDocument().getLayoutOptions().getCompatibilityLevel() < 15)
            paramImportContext.getDocument().getLayoutOptions().setCompatibilityLevel(15); 
          // The level is only ever raised here; documents already at level 15 or above keep their
          // level.
          continue;
        } 
        switch (PROPERTY_NAMES.indexOf(attrIterator.getText())) {
          case 5:
            // The background colour is merged with any value already stored at key 3170, rather
            // than replacing it.
            propertySet.setValue(3170, BorderMerger.setBackgroundColor(str, (InheritableAttributes)propertySet.getValue(3170)));
            continue;
          case 4:
            String writingMode = paramImportContext.getXmlReader().getPrefix();
            if (!"tb-rl".equals(writingMode) && !"lr".equals(writingMode))
              paramImportContext.reportUnsupportedValue("style:table-cell-properties", "style:writing-mode", writingMode); 
            // The mapped code is stored at key 3050 only when it is non-zero.
            // glyph-orientation-vertical also writes key 3050, so whichever of the two attributes
            // comes later wins.
            int i = ShapeNames.bulletTypeCode(writingMode);
            if (i != 0)
              propertySet.setValue(3050, i); 
            continue;
          case 10:
            paramImportContext.reportUnsupported(256, false, "style:table-cell-properties");
            continue;
          case 17:
            // Only the value "0" stores 3 at key 3050; any other orientation is ignored.
            if ("0".equals(str))
              propertySet.setValue(3050, 3); 
            continue;
          case 19:
            propertySet.setLocal(3180, "wrap".equals(str));
            continue;
          case 18:
            propertySet.setValue(3060, ShapeNames.verticalAlignCode(str));
            continue;
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 26:
          case 27:
          case 28:
          case 29:
          case 30:
          case 31:
          case 32:
          case 33:
          case 34:
          case 35:
          case 36:
          case 37:
            paramImportContext.reportUnsupported(256, false, "style:table-cell-properties");
            continue;
          default:
            paramImportContext.reportUnexpectedTag("style:table-cell-properties", attrIterator.getText());
            continue;
        } 
      } 
    } 
    XmlReader xmlReader = paramImportContext.getXmlReader();
    while (xmlReader.containsChild("table-cell-properties")) {
      if ("background-image".equals(xmlReader.getText())) {
        paramImportContext.reportUnsupported(1, true, "style:table-cell-properties");
        continue;
      } 
      xmlReader.skipElement();
    } 
    LinkSlots cellBorderSet = paramCellProps.getTabStops();
    Bounds4 cellBorderProps = paramCellProps.getFillStyle();
    // Border specs and widths are paired by side: first with left (keys 3110 and 3070), second
    // with right, third with top, and fourth with bottom.
    putColorAndWidth(propertySet, cellBorderSet.getFirst(), 3110, cellBorderProps.getLeft(), 3070);
    putColorAndWidth(propertySet, cellBorderSet.getSecond(), 3130, cellBorderProps.getRight(), 3080);
    putColorAndWidth(propertySet, cellBorderSet.getThird(), 3120, cellBorderProps.getTop(), 3090);
    putColorAndWidth(propertySet, cellBorderSet.getFourth(), 3140, cellBorderProps.getBottom(), 3100);
    if (propertySet.getCount() > 0)
      paramCellProps.setDocProperties(propertySet); 
  }
}
