/*
 * Range configuration with format id 48 that builds a BulletFont for a document from its settings.
 */
package app.layout;

import app.core.StringDictionary;
import app.core.BulletFont;

public class TextFormat extends RangeConfig {
  public boolean visible3 = true;

  public StringDictionary color = new StringDictionary();
  public String fontName = "Arial";

  public boolean isVisible3() {
    return visible3;
  }

  /**
   * The renderer is built from this config's buffer for the given document and the isEnabled3
   * flag. The font also gets visible3, the color dictionary and the font name, whose default is
   * Arial.
   */
  public final BulletFont createFont(Document2 document) {
    BulletFont options = new BulletFont(document.getSettings());
    options.setRenderer(this.getBuffer().build(document, this.isEnabled3()));
    options.setEnabled(this.isVisible3());
    options.setOptions(this.color);
    options.setFontName(this.fontName);
    return options;
  }

  @Override
  public int getFormatId() {
    return 48;
  }

}
