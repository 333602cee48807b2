/*
 * Stores formatting values (many booleans, several ints, two strings and an SvgStyle fill) on top
 * of HashedValue. Every setter calls ensureMutable before assigning. mixFields feeds a chosen set
 * of fields to the hash, and equals first checks hasSameHash, then compares that set field by
 * field. The compatibility switches and spanRefEnabled further down have no setters and are read
 * by neither equals nor mixFields, so two instances that differ only in those compare equal.
 */
package app.layout;

import app.core.ObjectUtils;
import app.core.Text2;

public final class ShapeProperties4 extends HashedValue {
  public String fontName;
  public String typeface;
  public boolean autoFit;
  /**
   * enabled, numbered, kerned and selectable start true. The explicit false on strict and dirty is
   * the same as the Java default.
   */
  public boolean enabled = true;
  public boolean numbered = true;
  public boolean hidden;
  public boolean plain;
  /**
   * Several of these are separate fields with their own accessors: hidden and hiddenFlag, striked
   * and strikeFlag, underlined and underlineFlag, readOnly and readOnlyFlag. No method here sets
   * both fields of a pair, so changing one never changes the other.
   */
  public boolean hiddenFlag;
  public boolean caps;
  public boolean linked;
  public boolean escaped;
  public boolean pinned;
  public boolean small;
  public boolean dashed;
  public boolean underlined;
  public boolean shadowed;
  public boolean strict = false;
  public boolean striked;
  public boolean spaced;
  public boolean smallCaps;
  public boolean kerned = true;
  public boolean selectable = true;
  public boolean placeholder;
  public boolean boldFlag;
  public boolean wrapped;
  public boolean strikeFlag;
  public boolean readOnlyFlag;
  public boolean merged;
  public boolean dirty = false;
  /**
   * All ints here start at 0, and no setter checks their range, so negative or very large values
   * are stored as given.
   */
  public int columnSpan;
  public int rowSpan;
  public int size;
  public int fillType;
  public int baseline;
  public int indent;
  public int level;
  public int level2;
  public boolean locked2;
  public boolean underlineFlag;
  /**
   * May be null. In equals, fill is compared with ObjectUtils.equalsSafe and the two strings with
   * Text2.equalsNullSafe, while every other compared field uses ==.
   */
  public SvgStyle fill;
  public boolean header;
  public boolean centered;
  public boolean quoted;
  public boolean italic;
  public boolean condensed;
  public boolean doubleStrike;
  public boolean subscript;
  public boolean readOnly;

  /**
   * The caches go straight to HashedValue, and every field starts at its declared default.
   */
  public ShapeProperties4(ResourceCaches caches) {
    super(caches);
  }

  /**
   * The node's shading must be a ShapeProperties4 or the cast throws ClassCastException. The
   * result is that instance's escaped field.
   */
  public static boolean readFlag(LayoutNode4 node) {
    return ((ShapeProperties4) node.getShading()).escaped;
  }

  public final boolean isHiddenFlag() {
    return this.hiddenFlag;
  }

  /**
   * ensureMutable runs before the assignment in every setter of this class, so if it throws, the
   * field keeps its old value.
   */
  public final void setCentered(boolean centered) {
    this.ensureMutable();
    this.centered = centered;
  }

  public final boolean isWrapped() {
    return this.wrapped;
  }

  public final void setNumbered(boolean numbered) {
    this.ensureMutable();
    this.numbered = numbered;
  }

  public final int getIndent() {
    return this.indent;
  }

  public final void setEnabled(boolean enabled) {
    this.ensureMutable();
    this.enabled = enabled;
  }

  public final boolean isStrikeFlag() {
    return this.strikeFlag;
  }

  public final void setAutoFit(boolean autoFit) {
    this.ensureMutable();
    this.autoFit = autoFit;
  }

  public final boolean isMerged() {
    return this.merged;
  }

  public final void setLocked2(boolean locked2) {
    this.ensureMutable();
    this.locked2 = locked2;
  }

  public final boolean isHidden() {
    return this.hidden;
  }

  public final void setFill(SvgStyle fill) {
    this.ensureMutable();
    this.fill = fill;
  }

  public final boolean isBoldFlag() {
    return this.boldFlag;
  }

  public final boolean isCondensed() {
    return this.condensed;
  }

  public final boolean isUnderlined() {
    return this.underlined;
  }

  public final boolean isShadowed() {
    return this.shadowed;
  }

  public final boolean isStrict() {
    return this.strict;
  }

  public final boolean isSmall() {
    return this.small;
  }

  public final void setHeader(boolean header) {
    this.ensureMutable();
    this.header = header;
  }

  public final boolean isCaps() {
    return this.caps;
  }

  public final void setPlain(boolean plain) {
    this.ensureMutable();
    this.plain = plain;
  }

  public final boolean isSubscript() {
    return this.subscript;
  }

  public final void setQuoted(boolean quoted) {
    this.ensureMutable();
    this.quoted = quoted;
  }

  public final int getBaseline() {
    return this.baseline;
  }

  public final void setStriked(boolean striked) {
    this.ensureMutable();
    this.striked = striked;
  }

  public final String getFontName() {
    return this.fontName;
  }

  public final void setItalic(boolean italic) {
    this.ensureMutable();
    this.italic = italic;
  }

  public final String getTypeface() {
    return this.typeface;
  }

  public final void setRowSpan(int rowSpan) {
    this.ensureMutable();
    this.rowSpan = rowSpan;
  }

  public final SvgStyle getFill() {
    return this.fill;
  }

  public final void setPinned(boolean pinned) {
    this.ensureMutable();
    this.pinned = pinned;
  }

  public final boolean isDoubleStrike() {
    return this.doubleStrike;
  }

  public final void setEscaped(boolean escaped) {
    this.ensureMutable();
    this.escaped = escaped;
  }

  public final boolean isSmallCaps() {
    return this.smallCaps;
  }

  public final void setDashed(boolean dashed) {
    this.ensureMutable();
    this.dashed = dashed;
  }

  public final boolean isSpaced() {
    return this.spaced;
  }

  public final void setColumnSpan(int columnSpan) {
    this.ensureMutable();
    this.columnSpan = columnSpan;
  }

  public final boolean isKerned() {
    return this.kerned;
  }

  public final void setIndent(int indent) {
    this.ensureMutable();
    this.indent = indent;
  }

  public final boolean isPlaceholder() {
    return this.placeholder;
  }

  /**
   * dirty is treated as an ordinary field: its setter goes through ensureMutable, and it takes
   * part in both equals and mixFields.
   */
  public final void setDirty(boolean dirty) {
    this.ensureMutable();
    this.dirty = dirty;
  }

  public final boolean isLinked() {
    return this.linked;
  }

  public final int getSize() {
    return this.size;
  }

  public final void setFillType(int fillType) {
    this.ensureMutable();
    this.fillType = fillType;
  }

  public final void setUnderlineFlag(boolean underlineFlag) {
    this.ensureMutable();
    this.underlineFlag = underlineFlag;
  }

  public final void setHiddenFlag(boolean hiddenFlag) {
    this.ensureMutable();
    this.hiddenFlag = hiddenFlag;
  }

  public final boolean isCentered() {
    return this.centered;
  }

  public final void setWrapped(boolean wrapped) {
    this.ensureMutable();
    this.wrapped = wrapped;
  }

  public final boolean isNumbered() {
    return this.numbered;
  }

  public final void setStrikeFlag(boolean strikeFlag) {
    this.ensureMutable();
    this.strikeFlag = strikeFlag;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final void setMerged(boolean merged) {
    this.ensureMutable();
    this.merged = merged;
  }

  public final boolean isAutoFit() {
    return this.autoFit;
  }

  public final void setHidden(boolean hidden) {
    this.ensureMutable();
    this.hidden = hidden;
  }

  public final boolean isLocked2() {
    return this.locked2;
  }

  public final void setBoldFlag(boolean boldFlag) {
    this.ensureMutable();
    this.boldFlag = boldFlag;
  }

  public final boolean isSelectable() {
    return this.selectable;
  }

  public final void setUnderlined(boolean underlined) {
    this.ensureMutable();
    this.underlined = underlined;
  }

  public final boolean isReadOnly() {
    return this.readOnly;
  }

  public final void setStrict(boolean strict) {
    this.ensureMutable();
    this.strict = strict;
  }

  /**
   * Reads readOnlyFlag, which setRequired writes; that field is separate from readOnly, which
   * isReadOnly returns.
   */
  public final boolean isRequired() {
    return this.readOnlyFlag;
  }

  public final int getLevel() {
    return this.level;
  }

  /**
   * Any int is stored; a value of 15 or more makes hasHighLevel return true.
   */
  public final void setLevel(int level) {
    this.ensureMutable();
    this.level = level;
  }

  /**
   * Backed by level2, which setOrder writes and which both equals and mixFields include.
   */
  public final int getOrder() {
    return this.level2;
  }

  public final void setOrder(int order) {
    this.ensureMutable();
    this.level2 = order;
  }

  /**
   * For example, level 14 gives false and level 15 gives true. Negative levels, which setLevel
   * accepts, give false.
   */
  public final boolean hasHighLevel() {
    return this.level >= 15;
  }

  public final void setBaseline(int baseline) {
    this.ensureMutable();
    this.baseline = baseline;
  }

  public final void setSize(int size) {
    this.ensureMutable();
    this.size = size;
  }

  /**
   * fontName and typeface are independent strings, and equals compares each of them through
   * Text2.equalsNullSafe.
   */
  public final void setFontName(String fontName) {
    this.ensureMutable();
    this.fontName = fontName;
  }

  public final void setTypeface(String typeface) {
    this.ensureMutable();
    this.typeface = typeface;
  }

  /**
   * equals and mixFields read the same set of fields, so a field added to one must be added to the
   * other for equal instances to hash alike. An object whose hash differs is rejected before any
   * field is compared.
   */
  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (!this.hasSameHash(o)) {
      return false;
    } else {
      ShapeProperties4 other = (ShapeProperties4)o;
      return this.locked2 == other.locked2 && this.autoFit == other.autoFit && this.enabled == other.enabled && this.size == other.size && this.linked == other.linked && this.placeholder == other.placeholder && this.fillType == other.fillType && this.numbered == other.numbered && this.spaced == other.spaced && this.smallCaps == other.smallCaps && this.kerned == other.kerned && ObjectUtils.equalsSafe(this.fill, other.fill) && this.header == other.header && this.hidden == other.hidden && this.plain == other.plain && this.hiddenFlag == other.hiddenFlag && this.caps == other.caps && this.escaped == other.escaped && this.pinned == other.pinned && this.wrapped == other.wrapped && this.small == other.small && this.dashed == other.dashed && this.underlined == other.underlined && this.quoted == other.quoted && this.italic == other.italic && this.striked == other.striked && this.condensed == other.condensed && this.columnSpan == other.columnSpan && this.rowSpan == other.rowSpan && this.level == other.level && this.merged == other.merged && this.level2 == other.level2 && Text2.equalsNullSafe(this.typeface, other.typeface) && Text2.equalsNullSafe(this.fontName, other.fontName) && this.baseline == other.baseline && this.boldFlag == other.boldFlag && this.underlineFlag == other.underlineFlag && this.strikeFlag == other.strikeFlag && this.indent == other.indent && this.readOnlyFlag == other.readOnlyFlag && this.readOnly == other.readOnly && this.strict == other.strict && this.dirty == other.dirty;
    }
  }

  public final void setSelectable(boolean selectable) {
    this.ensureMutable();
    this.selectable = selectable;
  }

  public final void setReadOnly(boolean readOnly) {
    this.ensureMutable();
    this.readOnly = readOnly;
  }

  public final boolean isHeader() {
    return this.header;
  }

  public final void setRequired(boolean required) {
    this.ensureMutable();
    this.readOnlyFlag = required;
  }

  public final boolean isPlain() {
    return this.plain;
  }

  public final void setCondensed(boolean condensed) {
    this.ensureMutable();
    this.condensed = condensed;
  }

  public final boolean isQuoted() {
    return this.quoted;
  }

  public final void setShadowed(boolean shadowed) {
    this.ensureMutable();
    this.shadowed = shadowed;
  }

  public final boolean isStriked() {
    return this.striked;
  }

  public final void setSmall(boolean small) {
    this.ensureMutable();
    this.small = small;
  }

  public final boolean isItalic() {
    return this.italic;
  }

  public final void setCaps(boolean caps) {
    this.ensureMutable();
    this.caps = caps;
  }

  public final int getRowSpan() {
    return this.rowSpan;
  }

  public final void setSubscript(boolean subscript) {
    this.ensureMutable();
    this.subscript = subscript;
  }

  public final boolean isPinned() {
    return this.pinned;
  }

  public final void setDoubleStrike(boolean doubleStrike) {
    this.ensureMutable();
    this.doubleStrike = doubleStrike;
  }

  public final boolean isDashed() {
    return this.dashed;
  }

  public final void setSmallCaps(boolean smallCaps) {
    this.ensureMutable();
    this.smallCaps = smallCaps;
  }

  public final int getColumnSpan() {
    return this.columnSpan;
  }

  public final void setSpaced(boolean spaced) {
    this.ensureMutable();
    this.spaced = spaced;
  }

  public final boolean isDirty() {
    return this.dirty;
  }

  public final void setKerned(boolean kerned) {
    this.ensureMutable();
    this.kerned = kerned;
  }

  public final int getFillType() {
    return this.fillType;
  }

  public final void setPlaceholder(boolean placeholder) {
    this.ensureMutable();
    this.placeholder = placeholder;
  }

  public final boolean isUnderlineFlag() {
    return this.underlineFlag;
  }

  public final void setLinked(boolean linked) {
    this.ensureMutable();
    this.linked = linked;
  }

  /**
   * Returns HashedValue's hash unchanged; equals relies on hasSameHash from the same base class.
   */
  @Override
  public final int hashCode() {
    return super.hashCode();
  }

  /**
   * Feeds exactly the fields that equals compares: booleans through mixBoolean, ints through
   * addInt, and the fill and both strings through mixObject. The compatibility switches below are
   * not fed in.
   */
  @Override
  public final void mixFields() {
    this.mixBoolean(this.locked2);
    this.mixBoolean(this.autoFit);
    this.mixBoolean(this.enabled);
    this.addInt(this.size);
    this.mixBoolean(this.linked);
    this.mixBoolean(this.placeholder);
    this.addInt(this.fillType);
    this.mixBoolean(this.numbered);
    this.mixBoolean(this.spaced);
    this.mixBoolean(this.smallCaps);
    this.mixBoolean(this.kerned);
    this.mixObject(this.fill);
    this.mixBoolean(this.header);
    this.mixBoolean(this.hidden);
    this.mixBoolean(this.plain);
    this.mixBoolean(this.hiddenFlag);
    this.mixBoolean(this.caps);
    this.mixBoolean(this.escaped);
    this.mixBoolean(this.pinned);
    this.mixBoolean(this.wrapped);
    this.mixBoolean(this.small);
    this.mixBoolean(this.quoted);
    this.mixBoolean(this.dashed);
    this.mixBoolean(this.underlined);
    this.mixBoolean(this.italic);
    this.mixBoolean(this.striked);
    this.mixBoolean(this.condensed);
    this.addInt(this.columnSpan);
    this.addInt(this.rowSpan);
    this.addInt(this.level);
    this.mixBoolean(this.merged);
    this.addInt(this.level2);
    this.mixObject(this.typeface);
    this.mixObject(this.fontName);
    this.addInt(this.baseline);
    this.mixBoolean(this.boldFlag);
    this.mixBoolean(this.underlineFlag);
    this.mixBoolean(this.strikeFlag);
    this.addInt(this.indent);
    this.mixBoolean(this.readOnlyFlag);
    this.mixBoolean(this.readOnly);
    this.mixBoolean(this.strict);
    this.mixBoolean(this.dirty);
  }

  /*
   * Layout switches the line layout reads from the document options (LayoutBox.getProperties and
   * Span2.getProperties). LayoutConverter.buildSectionOptions fills each from the compatibility option
   * it stands for.
   */
  public boolean overflowAllowed;
  /**
   * Unlike the fields above, these switches have no setters, so assignments to them bypass
   * ensureMutable, and neither equals nor mixFields reads them.
   */
  public boolean indentTab;
  public boolean letterSpacingIgnored;
  public boolean leadingSuppressed;
  public boolean inheritable;
  public boolean wrapForced;
  public boolean flowOwner;
  public boolean layoutOwner;
  public boolean fixedHeight;
  public boolean paragraph;
  public boolean root;

  /** A tab may run past the paragraph's width (TabStopLayout.fitTabWidth). */
  public final boolean isOverflowAllowed() {
    return this.overflowAllowed;
  }

  /** The paragraph's hanging indent serves as a tab stop (TabStopLayout.layoutTab). */
  public final boolean usesIndentTab() {
    return this.indentTab;
  }

  /** Letter spacing is left out of a span's inner and leading space (Span2). */
  public final boolean ignoresLetterSpacing() {
    return this.letterSpacingIgnored;
  }

  /** A span's line span adds no external leading (Span2). */
  public final boolean suppressesLeading() {
    return this.leadingSuppressed;
  }

  /** A line that needs a line break keeps the previous part's position rule (ElementExtent). */
  public final boolean isInheritable() {
    return this.inheritable;
  }

  /** A page or column break always wraps its line (LayoutBox.shouldWrap). */
  public final boolean isWrapForced() {
    return this.wrapForced;
  }

  /** Space before is kept after a forced page break (LayoutHelper.computeCollapsedMargin). */
  public final boolean isFlowOwner() {
    return this.flowOwner;
  }

  /** Scaled line spacing moves the baseline instead of the trailing space (LayoutHelper). */
  public final boolean isLayoutOwner() {
    return this.layoutOwner;
  }

  /** With isLayoutOwner, the line keeps no trailing space (LayoutHelper). */
  public final boolean hasFixedHeight() {
    return this.fixedHeight;
  }

  /** Line spacing snaps to the section's grid (LayoutHelper.layoutParagraph). */
  public final boolean isParagraph() {
    return this.paragraph;
  }

  /** Contextual spacing is not applied inside table cells (LayoutHelper.matchesSpacing). */
  public final boolean isRoot() {
    return this.root;
  }

  /**
   * Reference spans on fixed pages get a link target name of their own (ReferenceSpan.getTitle);
   * off unless the renderer that links to them turns it on.
   */
  public boolean spanRefEnabled;

  /**
   * spanRefEnabled starts false and, like the switches above, is left out of equals and mixFields.
   */
  public final boolean isSpanRefEnabled() {
    return this.spanRefEnabled;
  }

}
