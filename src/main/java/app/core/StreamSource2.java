/*
 * Stream source whose getStream ignores the index and always returns the font of the given layout.
 */
package app.core;

public final class StreamSource2 extends StreamSourceBase {
  @Override
  public final FontInfo2 getStream(int index) {
    return source.getFont();
  }

  public StreamSource2(String name, Layout src) {
    super(name);
    source = src;
  }

  public Layout source;
}
