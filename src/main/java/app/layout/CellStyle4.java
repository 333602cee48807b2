/*
 * Holds a text body's settings: an optional primary TextBodyProps with a default fallback, an
 * optional list style, and an ordered list of paragraphs. getFirstEntry serves the first paragraph
 * and caches it. When the list is empty it serves a placeholder paragraph instead. Paragraphs from
 * newEntry and placeholders both take the shared defaultModel, which is built once at class load.
 * copy clones the object, then replaces each reference field with a deep copy.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class CellStyle4
implements Cloneable {
  public TextBodyProps primary;
  public TextBodyProps defaults = new TextBodyProps();
  public ListStyle extras;
  public ArrayList<Paragraph> entries = new ArrayList();
  public Paragraph cachedEntry;
  public static ChainedItem defaultModel;

  public boolean isEmpty() {
    // Empty depends only on primary and entries; defaults and extras play no part.
    return this.primary == null && this.entries.size() == 0;
  }

  public Object cloneUnchecked() {
    try {
      return this.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public TextBodyProps getPrimaryOrDefault() {
    return this.primary == null ? this.defaults : this.primary;
  }

  public ShapeProperties3 getDataInfo() {
    return this.getFirstEntry().getTableProperties().getShadingOrCreate();
  }

  public ListStyle getOrCreateExtras() {
    if (this.extras == null) {
      this.extras = new ListStyle();
    }
    return this.extras;
  }

  public CellStyle4 copy() {
    Paragraph entryCopy;
    CellStyle4 result = (CellStyle4)this.cloneUnchecked();
    if (this.primary != null) {
      result.primary = this.primary.deepCopy();
    }
    result.defaults = this.defaults.deepCopy();
    if (this.extras != null) {
      result.extras = this.extras.deepCopy();
    }
    result.entries = new ArrayList();
    for (Paragraph entry : this.entries) {
      ListUtils.addAndGetIndex(result.entries, entry.copy());
    }
    // With entries present the cache is left null, so the copy's getFirstEntry picks from its own
    // list; only a placeholder, made when there were no entries, is copied.
    entryCopy = null;
    if (this.entries.size() == 0 && this.cachedEntry != null) {
      entryCopy = this.cachedEntry.copy();
    }
    result.cachedEntry = entryCopy;
    return result;
  }

  public Paragraph newEntry() {
    Paragraph entry = new Paragraph();
    entry.getTableProperties().setValueSet(defaultModel);
    ListUtils.addAndGetIndex(this.entries, entry);
    return entry;
  }

  public Paragraph getFirstEntry() {
    // Once set, the cache stays: a placeholder made while the list was empty is still returned
    // after newEntry adds paragraphs.
    if (this.cachedEntry == null) {
      if (this.entries.size() > 0) {
        this.cachedEntry = this.entries.get(0);
      } else {
        this.cachedEntry = new Paragraph();
        this.cachedEntry.getTableProperties().setValueSet(defaultModel);
      }
    }
    return this.cachedEntry;
  }

  public void setPrimary(TextBodyProps value) {
    this.primary = value;
  }

  static {
    PropertySource model = DefaultProperties.getInstance().getNext();
    model.setAt(1, 1);
    defaultModel = new CopyableHolder(model);
  }
}
