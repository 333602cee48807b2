/*
 * Element attributes that always put display: block into the style sink, whatever the source node.
 */
package app.layout;

public final class DisplayStyleProperty extends ElementAttributes  {

   @Override
   public final void applyStyles(SourceNode body, StyleSink styles) {
      StringStyleProperty property = new StringStyleProperty("display", DecorationKind.block, (byte)0);
      styles.put(property);
   }
}
