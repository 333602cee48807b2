package app.layout;

/**
 * Puts a {@code display} entry with the block value into the style set.
 */
public final class DisplayStyleRule3 extends ElementAttributes {

  /**
   * The node is ignored, and every call adds display: block.
   */
  @Override
  public final void applyStyles(SourceNode node, StyleSink styles) {
    styles.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
  }

}
