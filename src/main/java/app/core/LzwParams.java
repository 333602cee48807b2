/*
 * Describes an LZW filter and its optional predictor settings. The setters store only non-default
 * values and flag them, and updatePredictor derives the predictor from those flags. Both
 * getDecodeParms and encode call updatePredictor first, so the dictionary that is written and the
 * encoder that is built agree.
 */
package app.core;

public final class LzwParams extends StreamFilter {
   /**
    * Stays 10 only while nothing is flagged; any flagged setting or a setEarlyChange call makes
    * updatePredictor replace it with 1, 14 or 15.
    */
   public int predictor = 10;
   public int colors = 1;
   public boolean colorsSet;
   public int columns = 1;
   public boolean columnsSet;
   public int bitsPerComponent = 8;
   public boolean bitsSet;
   public boolean earlyChange;
   public boolean dirty;

   public final void setColors(int newColors) {
      // Passing the default leaves both the value and the flag untouched, so a value once set
      // cannot be reset to 1 here.
      if (newColors != 1) {
         this.colors = newColors;
         this.colorsSet = true;
      }

   }

   public final void setColumns(int newColumns) {
      if (newColumns != 1) {
         this.columns = newColumns;
         this.columnsSet = true;
      }

   }

   public final void setBitsPerComponent(int newBits) {
      if (newBits != 8) {
         this.bitsPerComponent = newBits;
         this.bitsSet = true;
      }

   }

   @Override
   public final String getFilterName() {
      return "/LZWDecode";
   }

   public final void setEarlyChange(boolean newEarlyChange) {
      this.earlyChange = newEarlyChange;
      this.dirty = true;
   }

   public final void updatePredictor() {
      // For example, setColors(3) alone gives predictor 15, while setColors(2) gives 1.
      if (this.dirty || this.colorsSet || this.bitsSet || this.columnsSet) {
         if (this.earlyChange) {
            if (this.colors >= 3) {
               this.predictor = 14;
            } else {
               this.predictor = 1;
            }
         } else if (this.colors >= 3) {
            this.predictor = 15;
         } else {
            this.predictor = 1;
         }
      }
   }

   @Override
   public final String getDecodeParms() {
      this.updatePredictor();
      // With predictor 1 no parameters are needed and null is returned. Otherwise only flagged
      // entries are written, and earlyChange itself is never written.
      if (this.predictor != 1) {
         StringBuilder sb = new StringBuilder();
         Formatter.appendNonNull(sb, "<<");
         Formatter.appendFormat(sb, "{0} {1}", "/Predictor", this.predictor);
         if (this.colorsSet) {
            Formatter.appendFormat(sb, "{0} {1}", "/Colors", this.colors);
         }

         if (this.columnsSet) {
            Formatter.appendFormat(sb, "{0} {1}", "/Columns", this.columns);
         }

         if (this.bitsSet) {
            Formatter.appendFormat(sb, "{0} {1}", "/BitsPerComponent", this.bitsPerComponent);
         }

         Formatter.appendNonNull(sb, ">>");
         return sb.toString();
      } else {
         return null;
      }
   }

   @Override
   public final OutputPosition encode(OutputPosition stream) {
      this.updatePredictor();
      return this.predictor == 1 ? new LzwEncoder2(stream) : new LzwEncoder2(stream, this.predictor, this.colors, this.columns, this.bitsPerComponent);
   }
}
