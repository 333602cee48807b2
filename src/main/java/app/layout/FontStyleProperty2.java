/*
 * Element attributes that always put font-style: italic into the style sink, whatever the source
 * node.
 */
package app.layout;

public final class FontStyleProperty2 extends ElementAttributes  {

   @Override
   public final void applyStyles(SourceNode body, StyleSink styles) {
      StringStyleProperty property = new StringStyleProperty("font-style", DecorationKind.italic, (byte)0);
      styles.put(property);
   }
}
