/*
 * Turns a source node's align attribute into caption styles. It always emits display as table
 * caption and text-align as center. It then picks caption-side from the align value after
 * lowercasing it.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class CaptionStyleConverter extends ElementAttributes {

   public static final StringIndexMap SIDE_NAMES = new StringIndexMap("top", "left", "right", "bottom");

   @Override
   public final void applyStyles(SourceNode formatFlags, StyleSink styleSet) {
      styleSet.put(new StringStyleProperty("display", DecorationKind.tableCaption, (byte) 0));
      styleSet.put(new StringStyleProperty("text-align", DecorationKind.center, (byte) 0));
      String alignValue = Text2.toLowerCaseChars(formatFlags.lookup("align", ""));
      int index = SIDE_NAMES.indexOf(alignValue);
      // top, left and right (indices 0 to 2) all give caption-side top, and bottom gives bottom.
      // Any other value matches no case and adds no caption-side.
      switch(index) {
         case 0:
         case 1:
         case 2:
            styleSet.put(new StringStyleProperty("caption-side", DecorationKind.top, (byte) 0));
            break;
         case 3:
            styleSet.put(new StringStyleProperty("caption-side", DecorationKind.bottom, (byte) 0));
      }
   }
}
