/*
 * Represents a system color paint by its text and a fallback suffix. evaluate parses the text as a
 * color and falls back to TextValue3 with the suffix when the text parses to the empty color.
 * equals and hashCode use the text but not the suffix.
 */
package app.layout;

import app.core.Color2;
import app.core.ObjectUtils;
import app.core.StringUtils;

public final class SysColorNode extends Paint2 {
   public String text;
   public String suffix;

   @Override
   public final boolean isNone() {
      // A paint with empty text counts as none.
      return !StringUtils.hasText(this.text);
   }

   @Override
   public final Paint2 copy() {
      SysColorNode copy = new SysColorNode();
      copy.setText(this.getText());
      copy.setSuffix(this.getSuffix());
      // copyInto carries over the base Paint2 state after the two strings are set.
      this.copyInto(copy);
      return copy;
   }

   @Override
   public final boolean equals(Object other) {
      return !super.equals(other) ? false : ObjectUtils.equalsSafe(((SysColorNode)other).getText(), this.getText());
   }

   @Override
   public final Color2 evaluate(TableLookup visitor) {
      Color2 color = Color2.parse(this.getText());
      // When the text does not give a color, a non-empty suffix is converted instead; with both
      // empty, the result is the empty color.
      if(Color2.sameColor(color, Color2.EMPTY)) {
         if(this.getSuffix().length() > 0) {
            String suffix = this.getSuffix();
            color = TextValue3.toColor(suffix);
         } else {
            color = Color2.EMPTY;
         }
      }

      return color;
   }

   @Override
   public final int hashCode() {
      return super.hashCode() ^ this.getText().hashCode();
   }

   public final String getText() {
      // A null text is replaced with "" on first read, so callers and hashCode never see null.
      if(this.text == null) {
         this.text = "";
      }

      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final void setSuffix(String suffix) {
      this.suffix = suffix;
   }

   public final String getSuffix() {
      if(this.suffix == null) {
         this.suffix = "";
      }

      return this.suffix;
   }

   @Override
   public final int getType() {
      // Type code 6 identifies this paint kind to Paint2 code.
      return 6;
   }
}
