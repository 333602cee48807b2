/*
 * Holds one set of paragraph or list-level properties: codes, font name, indents, level, style id
 * and index, a StyleProperties2 line format and a TextProperties2 attribute store. Every getter
 * and setter goes through getBase(), so an instance made with the (base, parent) constructor acts
 * as a view whose reads and writes land on the base. The deprecated IndexedObjectStore methods
 * read and write the base's attributes, while getElement resolves inherited values through parent.
 * Indent values are kept in lineFormat as twentieths and exposed in points through paired setters
 * whose order of use matters. cloneFor copies an instance for another document, and contentEquals
 * compares two instances field by field.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.IdentitySet;
import app.core.MathUtil;
import app.core.Pair;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;

public class ParagraphProperties6 implements IndexedObjectStore, Cloneable {
  public boolean extraFlag;
  public int fontCode;
  public int spaceBefore;
  public boolean keepWithNext;
  public int indentLeft;
  public boolean bidi;
  public int indentHanging;
  public int indentRight;
  public boolean suppressLineNumbers;
  public boolean contextualSpacing;
  public CharacterFormat2 cachedView;
  /**
   * Setters accept 0 to 32767; the default is 1.
   */
  public int lineSpacing = 1;
  public String symbolFont = "";
  public String fontName = "";
  public StyleProperties2 lineFormat = new StyleProperties2();
  public TextProperties2 attributes = new TextProperties2();
  /**
   * -1 means no picture bullet; getStyleDefinition returns null for any index outside the picture
   * list.
   */
  public int styleIndex = -1;
  /**
   * 4095 means no paragraph style; getStyle returns null for it and setStyle(null) stores it.
   */
  public int styleId = 4095;
  public Document3 document;
  public int levelCount;
  public int level;
  /**
   * When null, this instance holds its own data; otherwise every accessor uses base instead.
   */
  public ParagraphProperties6 base;
  /**
   * Set only by the (base, parent) constructor; getElement returns defaults while it is null.
   */
  public IndexedObjectStore parent;

  /**
   * An invalid levelCount becomes 0, so level starts at -1. A count of 3 gives level 2, the last
   * level, and isNotLastLevel is false.
   */
  public ParagraphProperties6(Document3 document, int levelCount) {
    this.document = document;
    this.levelCount = normalizeLevelCount(levelCount);
    level = this.levelCount - 1;
  }

  public static int normalizeLevelCount(int count) {
    return isValidLevelCount(count) ? count : 0;
  }

  public static boolean isShortEnough(String value) {
    // Font names must be non-null, at most 30 characters and free of the character U+FFFF.
    return value != null && value.length() <= 30;
  }

  public static boolean hasNoInvalidChar(String value) {
    return value != null && value.indexOf(65535) < 0;
  }

  public static boolean isValidFontName(String value) {
    return isShortEnough(value) && hasNoInvalidChar(value);
  }

  public void setLeftIndentPoints(double points) {
    // Saves the combined indent before changing start, then recomputes offset so start plus offset
    // keeps the old total. With start 200 and offset 100 (15 points), setting 5 points gives start
    // 100 and offset 200, assuming toTwentieths(15) gives 300.
    double v0 = getIndentPoints();
    getBase().lineFormat.setStart(UnitConverter2.toTwentieths(points));
    setSpaceAfterPoints(v0);
  }

  public void setIndentLeft(int value) {
    getBase().indentLeft = value;
  }

  public final void setIndentRight(int value) {
    getBase().indentRight = value;
  }

  public final void setIndentHanging(int value) {
    getBase().indentHanging = value;
  }

  public final void setStyleIndex(int value) {
    getBase().styleIndex = value;
  }

  public final void setStyleId(int value) {
    getBase().styleId = value;
  }

  public final void setLevelIfValid(int value) {
    // Invalid values are ignored silently, unlike setLevel and setLineSpacing, which throw.
    if (isValidLevel(value)) {
      getBase().level = value;
    }
  }

  public final void setLineSpacingIfValid(int value) {
    if (isValidLineSpacing(value)) {
      getBase().lineSpacing = value;
    }
  }

  @Override
  @Deprecated
  public Object getElement(int key) {
    // Without a parent every key falls back to the TextProperties2 default.
    if (parent == null) {
      return TextProperties2.getDefault(key);
    }
    // Keys 60 and 70 always use the default when the font code is 23, whatever the parent holds.
    if ((key == 60 || key == 70) && getFontCode() == 23) {
      return TextProperties2.getDefault(key);
    }
    Object ehandle = parent.peek(key);
    BoolEx property = ComponentLocator.tryCast(ehandle, BoolEx.class);
    if (property != null) {
      // A BoolEx found locally in the parent is resolved against the parent and key; if the result
      // or the plain local value is null, the parent's own getElement supplies the inherited
      // value.
      ehandle = property.resolve(parent, key);
    }
    return ehandle != null ? ehandle
        : parent.getElement(key);
  }

  public final ParagraphProperties6 cloneFor(Document3 document) {
    // The clone is shallow, so base, parent and strings are shared. lineFormat and attributes are
    // replaced with detached copies of this instance's own objects, and cachedView is cleared so
    // it is rebuilt for the new document.
    ParagraphProperties6 result = (ParagraphProperties6) duplicate();
    result.document = document;
    result.lineFormat = (StyleProperties2) lineFormat.cloneDetached();
    result.attributes = (TextProperties2) attributes.cloneDetached();
    result.cachedView = null;
    return result;
  }

  @Override
  @Deprecated
  public void setElement(int key, Object value) {
    getBase().attributes.setLocal(key, value);
  }

  public final void setSymbolFont(String value) {
    // A non-empty value switches the font code to 65280 first, because getSymbolFont returns the
    // text only under that code; an empty value is stored without changing the code.
    if (StringUtils.hasText(value)) {
      getBase().setFontCode(65280);
    }
    getBase().symbolFont = value;
  }

  public final void setFontNameOrIgnore(String value) {
    // Invalid names are ignored here, whereas setFontName throws.
    if (isValidFontName(value)) {
      getBase().fontName = value;
    }
  }

  public final void setSuppressLineNumbers(boolean value) {
    getBase().suppressLineNumbers = value;
  }

  public int getSpaceBefore() {
    return getBase().spaceBefore;
  }

  /**
   * Sets the label's font size in points: run key 190 in half points, which CharacterFormat2
   * writes through setRightIndent.
   */
  public void setFontSize(double points) {
    getCachedView().setRightIndent(points);
  }

  public CharacterFormat2 getCachedView() {
    // Created once per instance and bound to this object and its document; cloneFor clears it.
    if (cachedView == null) {
      cachedView = new CharacterFormat2(this, document);
    }
    return cachedView;
  }

  public final void setContextualSpacing(boolean value) {
    getBase().contextualSpacing = value;
  }

  public Style2 getStyle() {
    if (getBase().styleId == 4095) {
      return null;
    }
    // Looks the id up in the document's styles with the flag set to true.
    return document.getStyleAccess().findStyleById(getBase().styleId, true);
  }

  public final void setBidi(boolean value) {
    getBase().bidi = value;
  }

  @Override
  @Deprecated
  public Object peek(int key) {
    // Returns only the base's local value, with no inheritance, unlike getElement.
    return getBase().attributes.getLocal(key);
  }

  public final boolean contentEquals(ParagraphProperties6 other,
      IdentitySet<Pair> visited) {
    // Every part compares values resolved through getBase(). Doubles go through MathUtil.areEqual,
    // the picture bullet is compared by reference, and the attribute and line stores are compared
    // only on Style2.propertyIds. visited is passed on to Style2.stylesEqual.
    return (getFontCode() == other.getFontCode()
        && Text2.equalsNullSafe(getFontName(), other.getFontName())
        && getSpaceBefore() == other.getSpaceBefore()
        && getParagraphKind() == other.getParagraphKind()
        && isKeepWithNext() == other.isKeepWithNext()
        && getLevel() == other.getLevel()
        && isNotLastLevel() == other.isNotLastLevel()
        && getIndentLeft() == other.getIndentLeft()
        && getBase().styleIndex == other.getBase().styleIndex
        && getStyleDefinition() == other.getStyleDefinition()
        && getBase().levelCount == other.getBase().levelCount
        && MathUtil.areEqual(getFirstTabStop(), other.getFirstTabStop())
        && MathUtil.areEqual(getIndentPoints(), other.getIndentPoints())
        && MathUtil.areEqual(getSpaceAfterPoints(),
            other.getSpaceAfterPoints()))
        && (getBase().attributes.compareValues(other.getBase().attributes,
            Style2.propertyIds))
        && (getBase().lineFormat.compareValues(other.getBase().lineFormat,
            Style2.propertyIds))
        && (Style2.stylesEqual(getStyle(), other.getStyle(), visited));
  }

  public String getFontName() {
    return getBase().fontName;
  }

  public final DrawingShape getStyleDefinition() {
    if (getBase().styleIndex >= 0
        && getBase().styleIndex < document.getRelationships().getPictureCount()) {
      return document.getRelationships().getPictureBullet(getBase().styleIndex);
    }
    return null;
  }

  public double getIndentPoints() {
    // The combined indent in points: start 100 plus offset 200 gives 300 / 20 = 15.
    return (getBase().lineFormat.getStart()
        + getBase().lineFormat.getOffset()) / 20D;
  }

  public int getFontCode() {
    return getBase().fontCode;
  }

  public final int getLevelCount() {
    return getBase().levelCount;
  }

  public int getLevel() {
    return getBase().level;
  }

  public final StyleProperties2 getLineFormat() {
    return getBase().lineFormat;
  }

  @Override
  @Deprecated
  public void removeAt2(int key) {
    getBase().attributes.removeKey(key);
  }

  public int getLineSpacing() {
    return getBase().lineSpacing;
  }

  @Override
  @Deprecated
  public void clear2() {
    getBase().attributes.commit();
  }

  public double getFirstTabStop() {
    // Returns the first tab stop's position in points, or 0 when there is no tab list or it is
    // empty.
    return getBase().lineFormat.getHeader() != null && getBase().lineFormat
        .getHeader().size() > 0 ? getBase().lineFormat.getHeader()
            .getTabStop(0).getPoints()
            : 0D;
  }

  public final TextProperties2 getAttributeStorage() {
    return getBase().attributes;
  }

  public double getSpaceAfterPoints() {
    // Returns start alone in points. After setSpaceAfterPoints(15) with start 100, this gives 5
    // and getIndentPoints gives 15.
    return getBase().lineFormat.getStart() / 20D;
  }

  public final ParagraphProperties6 getBase() {
    // Follows only one step: a base that has its own base is not followed further.
    return this.base != null ? this.base : this;
  }

  public int getIndentLeft() {
    return getBase().indentLeft;
  }

  public final int getIndentRight() {
    return getBase().indentRight;
  }

  public void setKeepWithNext(boolean value) {
    getBase().keepWithNext = value;
  }

  public boolean isKeepWithNext() {
    return getBase().keepWithNext;
  }

  public final int getIndentHanging() {
    return getBase().indentHanging;
  }

  public Object duplicate() {
    try {
      // The class implements Cloneable, and the checked exception is rethrown unchecked.
      return clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  public void setSpaceBefore(int value) {
    getBase().spaceBefore = value;
  }

  public final boolean isSuppressLineNumbers() {
    return getBase().suppressLineNumbers;
  }

  public void setStyle(Style2 style) {
    if (style == null) {
      setStyleId(4095);
    } else {
      // Only paragraph styles, type 1, from this same document are accepted; the stored id is the
      // style's istd.
      if (style.getType() != 1) {
        throw new IllegalArgumentException(
            "The style must be a paragraph style.");
      }
      if (style.getDocument() != document) {
        throw new IllegalArgumentException(
            "The style must belong to this document.");
      }
      setStyleId(style.getIstd());
    }
  }

  public final boolean isContextualSpacing() {
    return getBase().contextualSpacing;
  }

  public final boolean isBidi() {
    return getBase().bidi;
  }

  public void setFontName(String value) {
    if (!isValidFontName(value)) {
      throw new IllegalArgumentException("value");
    }
    getBase().fontName = value;
  }

  /**
   * Applies the level numbers (1-based positions of the placeholders in the level text, as RTF
   * \levelnumbers writes them): a placeholder character at a position that is not listed is
   * dropped from the level text, so an empty string leaves no placeholder.
   */
  public final void setLevelNumbers(String numbers) {
    String text = getFontName();
    StringBuilder kept = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      if (!isLevelChar(ch) || numbers.indexOf((char) (i + 1)) >= 0) {
        kept.append(ch);
      }
    }
    getBase().fontName = kept.toString();
  }

  public final boolean isNotLastLevel() {
    // True unless level is the last one, levelCount - 1. With levelCount 0 and level -1 it is
    // false.
    return getBase().level != getBase().levelCount - 1;
  }

  public void setSpaceAfterPoints(double points) {
    getBase().lineFormat.setOffset(
        UnitConverter2.toTwentieths(points) - getBase().lineFormat.getStart());
  }

  public final boolean hasStyleDefinition() {
    return getStyleDefinition() != null;
  }

  public void setFontCode(int value) {
    // any code other than 65280 drops the custom symbol font text
    if (value != 65280) {
      getBase().symbolFont = "";
    }
    getBase().fontCode = value;
  }

  public final int getStyleIndex() {
    return getBase().styleIndex;
  }

  public void setLevel(int value) {
    if (!isValidLevel(value)) {
      throw new IllegalArgumentException("Parameter name: value");
    }
    getBase().level = value;
  }

  public final int getStyleId() {
    return getBase().styleId;
  }

  public void setLineSpacing(int value) {
    if (!isValidLineSpacing(value)) {
      throw new IllegalArgumentException("Parameter name: value");
    }
    getBase().lineSpacing = value;
  }

  public final int getParagraphKind() {
    // Codes 20, 21, 10 to 13 and 16 to 18 give kind 1, codes 45 and 47 give kind 2, and any other
    // code, such as 65280, gives kind 3.
    int fontCode = getFontCode();
    if (fontCode != 20 && fontCode != 21) {
      if (fontCode == 45 || fontCode == 47) {
        return 2;
      }
      switch (fontCode) {
        case 10:
        case 11:
        case 12:
        case 13:
          break;
        default:
          switch (fontCode) {
            case 16:
            case 17:
            case 18:
              break;
            default:
              return 3;
          }
          break;
      }
    }
    return 1;
  }

  public void addPendingTab(double points) {
    // Replaces every existing tab stop with a single one at the given points, using kind 6 and
    // leader 0.
    if (getBase().lineFormat.getHeader() == null) {
      getBase().lineFormat.setHeader(new TabStopList());
    }
    getBase().lineFormat.getHeader().clearTabStops();
    getBase().lineFormat.getHeader().addTab(points, 6, 0);
  }

  public final String getSymbolFont() {
    // The symbol font text is returned only while the code is 65280, since setFontCode clears it
    // for other codes.
    if (getBase().getFontCode() == 65280) {
      return getBase().symbolFont;
    }
    return "";
  }

  public ParagraphProperties6(ParagraphProperties6 base,
      IndexedObjectStore parent) {
    // The view's own scalar fields and stores keep their defaults, because every accessor reads
    // and writes base instead.
    document = base.document;
    this.base = base;
    this.parent = parent;
  }

  public static boolean isValidLevel(int value) {
    // Level ranges from -1 to 8.
    return value >= -1 && value < 9;
  }

  public static boolean isValidLineSpacing(int value) {
    // Line spacing ranges from 0 to 32767.
    return value >= 0 && value <= 32767;
  }

  public static boolean isValidLevelCount(int value) {
    // Level count ranges from 0 to 8.
    return value >= 0 && value < 9;
  }

  public static boolean isLevelChar(char value) {
    // Characters with codes 0 to 8 count as level placeholders in setLevelNumbers.
    return (value >= '\0' && value <= '\b');
  }
}
