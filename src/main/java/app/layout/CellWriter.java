/*
 * Writes one cell's property set as RTF control words through the ReaderContext's character map.
 * writeCell walks the properties once. It writes width, merge, direction, alignment, padding and
 * flag controls as it meets them, but only collects border and shading values. Those are written
 * after the loop, and each falls back to the set's own entry when missing or inherited. The
 * tableStyle flag selects the table-style (\ts...) forms instead of the cell words, and adds two
 * border keys written only for table styles.
 */
package app.layout;

import app.core.Text2;

public final class CellWriter {
  public static boolean debugEnabled;
  public ReaderContext output;

  public CellWriter(ReaderContext output) {
    this.output = output;
  }

  public final void writeCellProps(CellPropertySet properties) throws Exception {
    this.writeCell(properties, false);
  }

  /**
   * A null border, one that defers to its parent, or one equal to BorderSpec2.DEFAULT is replaced
   * by the entry stored under the same key in defaults. The border's name word is written when the
   * border has a style, or else when the document's isHidden6 is false; in that second case a cell
   * then gets \brdrnone, while a table style gets the name alone.
   */
  public final void writeBorder(BorderSpec2 border, Storage defaults, int key, boolean tableStyle) throws Exception {
    if (border == null || border.hasParentBorder() || border.equalsAttributes(BorderSpec2.DEFAULT)) {
      border = (BorderSpec2)defaults.getEntry(key);
    }

    if (border.hasStyle() || !this.output.getDocument().isHidden6()) {
      this.output.getCharMap().writeControl(RtfControlWords.borderName(key, tableStyle));
      if (border.hasStyle()) {
        BorderWriter.writeBorder(this.output, border);
      } else {
        if (!tableStyle) {
          this.output.getCharMap().writeControl("\\brdrnone");
        }

      }
    }
  }

  public final void writeCell(CellPropertySet properties, boolean tableStyle) throws Exception {
    BorderSpec2 border3120 = null;
    BorderSpec2 border3110 = null;
    BorderSpec2 border3130 = null;
    BorderSpec2 border3140 = null;
    BorderSpec2 border3160 = null;
    BorderSpec2 border3150 = null;
    BorderSpec2 border3200 = null;
    BorderSpec2 border3210 = null;
    InheritableAttributes shading = null;

    // Only keys with a direct control word are written inside the loop; border and shading keys
    // are held in locals so that their output order does not depend on the order of entries in the
    // set.
    for(int i = 0; i < properties.getCount(); ++i) {
      int key = properties.keyAt(i);
      Object value = properties.getValue(i);
      switch (key) {
        case 3010:
        case 10010:
          break;
        case 3020:
          this.output.getCharMap().writeWidth("\\clwWidth", "\\clftsWidth", (PreferredWidth)value);
          break;
        case 3030:
          // Value 1 writes \clvmgf and value 2 writes \clvmrg; any other value writes nothing. Key
          // 3040 below does the same with \clmgf and \clmrg.
          switch ((Integer)value) {
            case 1:
              this.output.getCharMap().writeControl("\\clvmgf");
              break;
            case 2:
              this.output.getCharMap().writeControl("\\clvmrg");
          }
          break;
        case 3040:
          switch ((Integer)value) {
            case 1:
              this.output.getCharMap().writeControl("\\clmgf");
              break;
            case 2:
              this.output.getCharMap().writeControl("\\clmrg");
          }
          break;
        case 3050:
          this.output.getCharMap().writeControl(RtfControlWords.textDirectionName((Integer)value));
          break;
        case 3060:
          this.output.getCharMap().writeControl(RtfControlWords.verticalAlignName((Integer)value, tableStyle));
          break;
        case 3070:
          // Each padding key writes its amount with an integer control word and then the matching
          // units word ending in 3, in cell or table-style form.
          this.output.getCharMap().writeInt(tableStyle ? "\\tscellpaddl" : "\\clpadl", (Integer)value);
          this.output.getCharMap().writeControl(tableStyle ? "\\tscellpaddfl3" : "\\clpadfl3");
          break;
        case 3080:
          this.output.getCharMap().writeInt(tableStyle ? "\\tscellpaddb" : "\\clpadb", (Integer)value);
          this.output.getCharMap().writeControl(tableStyle ? "\\tscellpaddfb3" : "\\clpadfb3");
          break;
        case 3090:
          this.output.getCharMap().writeInt(tableStyle ? "\\tscellpaddt" : "\\clpadt", (Integer)value);
          this.output.getCharMap().writeControl(tableStyle ? "\\tscellpaddft3" : "\\clpadft3");
          break;
        case 3100:
          this.output.getCharMap().writeInt(tableStyle ? "\\tscellpaddr" : "\\clpadr", (Integer)value);
          this.output.getCharMap().writeControl(tableStyle ? "\\tscellpaddfr3" : "\\clpadfr3");
          break;
        case 3110:
          border3110 = (BorderSpec2)value;
          break;
        case 3120:
          border3120 = (BorderSpec2)value;
          break;
        case 3130:
          border3130 = (BorderSpec2)value;
          break;
        case 3140:
          border3140 = (BorderSpec2)value;
          break;
        case 3150:
          border3150 = (BorderSpec2)value;
          break;
        case 3160:
          border3160 = (BorderSpec2)value;
          break;
        case 3170:
          shading = (InheritableAttributes)value;
          break;
        case 3180:
          this.output.getCharMap().writeFlag(tableStyle ? "\\tsnowrap" : "\\clNoWrap", !(Boolean)value);
          break;
        case 3190:
          this.output.getCharMap().writeFlag("\\clFitText", (Boolean)value);
          break;
        case 3200:
          border3200 = (BorderSpec2)value;
          break;
        case 3210:
          border3210 = (BorderSpec2)value;
          break;
        case 3220:
          this.output.getCharMap().writeFlag("\\clhidemark", (Boolean)value);
          break;
        default:
          if (debugEnabled) {
            Text2.format("Unhandled cell attribute: {0}", key);
          }
      }
    }

    // Borders go out in the order 3120, 3140, 3110, 3130, 3160, 3150 wherever they sat in the set.
    // Keys 3200 and 3210 follow only for table styles, so for a plain cell those two values are
    // collected but not written.
    this.writeBorder(border3120, properties, 3120, tableStyle);
    this.writeBorder(border3140, properties, 3140, tableStyle);
    this.writeBorder(border3110, properties, 3110, tableStyle);
    this.writeBorder(border3130, properties, 3130, tableStyle);
    this.writeBorder(border3160, properties, 3160, tableStyle);
    this.writeBorder(border3150, properties, 3150, tableStyle);
    if (tableStyle) {
      this.writeBorder(border3200, properties, 3200, tableStyle);
      this.writeBorder(border3210, properties, 3210, tableStyle);
    }

    // Shading uses the same fallback as borders: a missing or parent-inheriting value is replaced
    // by the set's entry for 3170, and it is written only when isEffective holds.
    if (shading == null || shading.hasParent()) {
      shading = (InheritableAttributes)properties.getEntry(3170);
    }

    if (shading.isEffective()) {
      CellBorders2.writeBorders(this.output, shading, tableStyle ? "\\tscellpct" : "\\clshdng", tableStyle ? "\\tscellcbpat" : "\\clcbpat", tableStyle ? "\\tscellcfpat" : "\\clcfpat", RtfControlWords.shadingName(shading.getLevel(), tableStyle));
    }

  }
}
