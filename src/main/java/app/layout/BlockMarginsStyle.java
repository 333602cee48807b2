/*
 * Adds one shared list of three properties for every source node, whatever the node: display
 * block, plus left and right margins set to defaultMargin.
 */
package app.layout;

public final class BlockMarginsStyle extends ElementAttributes {
   public static DecorationKind defaultMargin = new AbsoluteLength(40.0, 6);
   public static PropertyList marginStyles;

   @Override
   public final void applyStyles(SourceNode flags, StyleSink styles) {
      styles.addAll(marginStyles);
   }

   static {
      // Runs after defaultMargin's initializer, which comes earlier in the class, so both margins
      // get a non-null value.
      marginStyles = new PropertyList(
         new StringStyleProperty[]{
            new StringStyleProperty("display", DecorationKind.block, (byte)0),
            new StringStyleProperty("margin-left", defaultMargin, (byte)0),
            new StringStyleProperty("margin-right", defaultMargin, (byte)0)
         }
      );
   }
}
