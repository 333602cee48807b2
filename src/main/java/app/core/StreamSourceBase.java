package app.core;

/**
 * A named source of fonts, read by index.
 */
public abstract class StreamSourceBase {
  public final String name;

  public StreamSourceBase(String name) {
    this.name = name;
  }

  public abstract FontInfo2 getStream(int index);
}
