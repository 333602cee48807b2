/*
 * Holds image encoding settings: a quality from 0 to 100 that defaults to 95, a progressive flag,
 * an options object, and an encoder built from the constructor's default options.
 */
package app.core;

public final class EncoderSettings extends StyleHolder {
  public int quality = 95;
  public boolean progressive;
  public GraphicsState3 options = new GraphicsState3();
  public GraphicsState encoder;

  public EncoderSettings(FilterStream defaultOptions) {
    encoder = new GraphicsState(defaultOptions);
  }

  public final int getQuality() {
    return quality;
  }

  /**
   * Values outside 0 to 100 throw and leave quality unchanged.
   */
  public final void setQuality(int value) {
    if (value >= 0 && value <= 100) {
      quality = value;
    } else {
      throw new IllegalArgumentException("value");
    }
  }

  public final boolean isProgressive() {
    return progressive;
  }

  public final GraphicsState3 getOptions() {
    return options;
  }

  public final GraphicsState getEncoder() {
    return encoder;
  }

  public final void setEncoder(GraphicsState value) {
    encoder = value;
  }

  /**
   * Null is replaced by a new GraphicsState3, so this setter does not store null.
   */
  public final void setOptions(GraphicsState3 value) {
    options = value == null ? new GraphicsState3() : value;
  }

  public final void setProgressive(boolean value) {
    progressive = value;
  }
}
