/*
 * Element attributes for a bold block. The base styles set font-size to an absolute length of 1.0
 * in unit 7 and set bold weight. The applied styles set display block and then add alignment with
 * false.
 */
package app.layout;

public final class DisplayStyle extends ElementAttributes {
   @Override
   public final void applyBase(SourceNode flags, StyleSink styles) {
      styles.put(new StringStyleProperty("font-size", new AbsoluteLength(1.0, 7), (byte)0));
      styles.put(new StringStyleProperty("font-weight", DecorationKind.bold, (byte)0));
   }

   @Override
   public final void applyStyles(SourceNode flags, StyleSink styles) {
      styles.put(new StringStyleProperty("display", DecorationKind.block, (byte)0));
      addAlignment(flags, styles, false);
   }
}
