/*
 * Writes attribute values through a wrapped AttributeWriter, turning booleans into "t" or "f" and
 * colours into their WordprocessingML string, and can leave out values equal to a default.
 */
package app.layout;

import app.core.Color2;

public final class AttributeWriter3 {
   public AttributeWriter out;

   public AttributeWriter3(AttributeWriter out) {
      this.out = out;
   }

   public final void writeValue(String name, Object value) {
      if (value instanceof Boolean) {
         boolean flag = (Boolean)value;
         this.out.writeNonEmptyAttribute(name, flag ? "t" : "f");
      } else if (value instanceof Color2) {
         Color2 color = (Color2)value;
         this.out.writeNonEmptyAttribute(name, ColorFormat.toWordmlString(color));
      } else {
         this.out.writeAttributeObject(name, value);
      }
   }

   /**
    * Writes only when the flag differs from its default, so with a default of false, true writes
    * "t" and false writes nothing.
    */
   public final void writeFlagIfDiff(String name, boolean value, boolean defaultValue) {
      if (value != defaultValue) {
         this.out.writeAttribute(name, value ? "t" : "f");
      }
   }

   /**
    * A null value writes nothing; otherwise equals decides, so a null default lets any non-null
    * value through.
    */
   public final void writeIfChanged(String name, Object value, Object defaultValue) {
      if (value != null && !value.equals(defaultValue)) {
         this.writeValue(name, value);
      }
   }
}
