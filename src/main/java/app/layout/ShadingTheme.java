/*
 * Holds the colors and per-kind settings used to mark revised runs, plus grid, highlight and
 * shadow switches. A static table maps small indexes to colors, and an eight-entry palette built
 * from it colors authors in turn. applyColors checks five pattern slots, reads each slot's author
 * text from the run, assigns each new author the next palette color unless the slot names a fixed
 * color, and writes the changes onto a clone.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.Color2;
import app.core.HslColor;
import app.core.ObjectUtils;
import app.core.IntMap;
import java.util.HashMap;

public final class ShadingTheme {
   public int colorIndex = 0;
   /**
    * Shared by every instance; lookupColor adds an entry for each literal color it sees.
    */
   public static IntMap<Color2> colorMap = new IntMap();
   public static Color2[] palette;
   /**
    * Author text to color; its size picks the next new author's palette slot.
    */
   public HashMap<String, Color2> colorsByName = new HashMap<String, Color2>();
   public Color2 fillColor = lookupColor(11);
   public Color2 shadowColor = lighten(lookupColor(11));
   public boolean gridEnabled;
   public boolean highlightEnabled;
   public boolean shadowEnabled;
   public Color2 gridColor = lookupColor(11);
   /**
    * Slots 0 to 4: getMinor is the marking style, 0 turning the slot off, and getMajor goes to
    * lookupColor for a fixed color.
    */
   public DrawingKind[] patterns = new DrawingKind[]{
      DrawingKind.KIND_FOUR,
      DrawingKind.KIND_SIX,
      DrawingKind.KIND_SEVEN,
      DrawingKind.KIND_FIVE,
      DrawingKind.KIND_ZERO
   };
   public int patternCount = 5;
   public float patternScale = 0.576F;

   static {
      // EMPTY at 0 and 18 means no fixed color in applyColors; null at 17 makes it skip the slot.
      colorMap.put(0, Color2.EMPTY);
      colorMap.put(1, new Color2(-16777216));
      colorMap.put(2, new Color2(-13723693));
      colorMap.put(3, new Color2(-8084645));
      colorMap.put(4, new Color2(-13144426));
      colorMap.put(5, new Color2(-7858140));
      colorMap.put(6, new Color2(-2057685));
      colorMap.put(7, new Color2(-6249559));
      colorMap.put(8, new Color2(-11512226));
      colorMap.put(9, new Color2(-13868492));
      colorMap.put(10, new Color2(-3263601));
      colorMap.put(11, new Color2(-4913106));
      colorMap.put(12, new Color2(-14967637));
      colorMap.put(13, new Color2(-12668990));
      colorMap.put(14, new Color2(-10276233));
      colorMap.put(15, new Color2(-1));
      colorMap.put(16, new Color2(-339342));
      colorMap.put(18, Color2.EMPTY);
      colorMap.put(17, null);
      // The first new author gets index 11's color, the second index 2's, and so on.
      palette = new Color2[]{lookupColor(11), lookupColor(2), lookupColor(14), lookupColor(16), lookupColor(10), lookupColor(13), lookupColor(6), lookupColor(9)};
   }

   /**
    * Sets lightness to 0.92 and converts back to RGB, giving a pale form of the color.
    */
   public static Color2 lighten(Color2 color) {
      HslColor hsl = new HslColor(color);
      hsl.setLightness(0.92F);
      return hsl.toRgb();
   }

   public int getColorIndex() {
      return this.colorIndex;
   }

   public void setColorIndex(int colorIndex) {
      this.colorIndex = colorIndex;
   }

   /**
    * Wraps the index, so 10 gives palette[2]; a negative index makes the array access throw.
    */
   public static Color2 paletteColor(int index) {
      return palette[index % palette.length];
   }

   /**
    * Also re-derives shadowColor, which keeps the shadow tied to the grid color.
    */
   public void setGridColor(Color2 color) {
      this.gridColor = color;
      this.shadowColor = lighten(color);
   }

   public void setFillColor(Color2 color) {
      this.fillColor = color;
   }

   /**
    * Returns run itself when nothing applies; otherwise a detached clone with every change,
    * leaving the caller's run unmodified.
    */
   public TextProperties2 applyColors(TextProperties2 run) {
      if (!run.hasAnyContent()) {
         return run;
      } else {
         TextProperties2 result = run;

         for (int kind = 0; kind <= 4; kind++) {
            int mark = this.patterns[kind].getMinor();
            if (mark != 0) {
               String author = null;
               // Slots 0 to 4 read the table node, shape node, context, run node and field node,
               // each only when the run reports having it.
               if (kind != 0) {
                  if (kind != 1) {
                     if (kind != 2) {
                        if (kind != 3) {
                           if (kind == 4 && run.hasFieldNode()) {
                              author = run.getFieldNode().getText();
                           }
                        } else if (run.hasRunNode()) {
                           author = run.getRunNode().getText();
                        }
                     } else if (run.hasChildValues()) {
                        author = run.getContext().getText();
                     }
                  } else if (run.hasShapeNode()) {
                     author = run.getShapeNode().getText();
                  }
               } else if (run.hasTableNode()) {
                  author = run.getTableNode().getText();
               }

               if (author != null) {
                  Color2 color = CacheUtil.getOrNull(this.colorsByName, author);
                  boolean known = this.colorsByName.containsKey(author) && !Color2.sameColor(color, Color2.EMPTY);
                  if (!known) {
                     // Each new author takes the next palette slot
                     int slot = this.colorsByName.size() % 8;
                     color = palette[slot];
                     this.colorsByName.put(author, color);
                  }

                  if (color != null) {
                     int fixedIndex = this.patterns[kind].getMajor();
                     // A non-EMPTY fixed color replaces the author color; a null lookup skips the
                     // slot.
                     Color2 fixedColor = lookupColor(fixedIndex);
                     if (fixedColor != null) {
                        if (!Color2.sameColor(fixedColor, Color2.EMPTY)) {
                           color = fixedColor;
                        }

                        // Clones on the first change only; later slots add to that copy.
                        if (ObjectUtils.sameRef(result, run)) {
                           result = (TextProperties2)run.cloneDetached();
                        }

                        result.setFillColor(color);
                        // Marks 2 and 3 add a start or end border, 4 and 5 set alignment 1 or 3
                        // plus a highlight, 6 and 7 set key 80 and the background to opposite
                        // values, 8 a bottom border; other marks set only the fill color.
                        switch (mark) {
                           case 2:
                              result.setLocal(60, BoolEx.TRUE);
                              result.setStartBorder(BoolEx.TRUE);
                              break;
                           case 3:
                              result.setLocal(70, BoolEx.TRUE);
                              result.setEndBorder(BoolEx.TRUE);
                              break;
                           case 4:
                              result.setAlignment(1);
                              result.setHighlight(color);
                              break;
                           case 5:
                              result.setAlignment(3);
                              result.setHighlight(color);
                              break;
                           case 6:
                              result.setBackground(BoolEx.FALSE);
                              result.setLocal(80, BoolEx.TRUE);
                              break;
                           case 7:
                              result.setLocal(80, BoolEx.FALSE);
                              result.setBackground(BoolEx.TRUE);
                              break;
                           case 8:
                              result.setBorderBottom(BoolEx.TRUE);
                        }
                     }
                  }
               }
            }
         }

         return result;
      }
   }

   public void setGridEnabled(boolean enabled) {
      this.gridEnabled = enabled;
   }

   public void setHighlightEnabled(boolean enabled) {
      this.highlightEnabled = enabled;
   }

   public void setShadowEnabled(boolean enabled) {
      this.shadowEnabled = enabled;
   }

   /**
    * Copies the first five entries into the existing array, so kinds needs at least five.
    */
   public void setPatterns(DrawingKind[] kinds) {
      for (int index = 0; index < 5; index++) {
         this.patterns[index] = kinds[index];
      }
   }

   public void setPatternScale(float scale) {
      this.patternScale = scale;
   }

   public int getPatternCount() {
      return this.patternCount;
   }

   public float getPatternScale() {
      return this.patternScale;
   }

   public Color2 getGridColor() {
      return this.gridColor;
   }

   public Color2 getShadowColor() {
      return this.shadowColor;
   }

   public Color2 getFillColor() {
      return this.fillColor;
   }

   /**
    * True when every revision kind is turned off (each pattern's minor value is 0), so
    * applyColors leaves every run as it is.
    */
   public boolean isIdentity() {
      for (int kind = 0; kind <= 4; kind++) {
         if (this.patterns[kind].getMinor() != 0) {
            return false;
         }
      }
      return true;
   }

   public boolean isGridEnabled() {
      return this.gridEnabled;
   }

   public boolean isHighlightEnabled() {
      return this.highlightEnabled;
   }

   public boolean isShadowEnabled() {
      return this.shadowEnabled;
   }

   public static Color2 lookupColor(int value) {
      // Values with any alpha/high byte bits are literal colors rather than indexes
      if ((value & 0xff000000L) != 0L) {
         colorMap.put(value, new Color2(value));
      }

      return colorMap.get(value);
   }
}
