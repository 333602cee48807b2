/*
 * Text run for line layout that holds its string and works out per-run spacing for East Asian
 * text. That spacing adds extra space where a CJK and a non-CJK character meet, and reduces it
 * where closing punctuation is followed by punctuation. measureSpacing caches its result, as flag
 * 1024 for zero or as the extension's marker otherwise, so later calls return early. A variant
 * number is stored in bits of a shared field and computed lazily from the first character.
 * getSiblingAt splits text between runs and needsLayout merges a previous run into this one.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ScriptChecks;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;

public class TextRun3 extends Span2 {
  public String text;
  public TextRun3(final String content) {
    StringUtils.hasText(content);
    this.text = content;
  }
  @Override
  public final int measureOffset() throws Exception {
    // Adds this run's own spacing to the base offset.
    int offset = super.measureOffset();
    offset += this.measureSpacing();
    return offset;
  }
  @Override
  public final boolean isBlockLevel() throws Exception {
    return this.getEffectiveType() == 5121;
  }
  @Override
  public final boolean isRightAligned() throws Exception {
    return this.getFormatRef().hasMetrics() && (!this.getFormatRef().isSymbolFont() || (this.isVariantTwo() && (!this.getFormatRef().isSymbolFont() || !CjkCharUtil.isHalfWidth(this.getText().charAt(0)))) || !this.getFormatRef().isFlagged());
  }
  @Override
  public final boolean isCentered() {
    return this.getFormatRef().hasMetrics() && this.getFormatRef().isSymbolFont() && this.isVariantTwo();
  }
  public TextRun3(final String content, final int lcid) {
    this(content);
    this.setLcid(lcid);
  }
  @Override
  public final Span2 createCopy() throws Exception {
    final Span2 copy = new TextRun3(this.getText(), this.getVariant());
    copy.setSourceIndex(this.getSourceIndex());
    this.copyStyleTo(copy);
    return copy;
  }
  @Override
  public final int getOffsetExtent(int i) throws Exception {
    // A negative index counts from the end, so −1 is the last character. The result is that one
    // character's advance, run through computeExtent, plus any border adjustment at that index.
    if (i < 0) {
      i += this.getText().length();
    }
    final int width = this.getFormatRef().getLayout().getAdvancePx(this.getText().charAt(i));
    return this.computeExtent(width, 1) + this.getBorderAdjustment(i);
  }
  @Override
  public final Span2 getSiblingAt(final int i) throws Exception {
    // Splits at i: the returned run takes the text before i, and this run keeps the rest, because
    // the substring end simplifies to text.length(). For example, "abcde" at 2 returns "ab" and
    // keeps "cde".
    final Span2 rest = new TextRun3(this.getText().substring(0, i + 0), this.getVariant());
    rest.setSourceIndex(this.getSourceIndex());
    this.text = this.text.substring(i, this.text.length() - i + i);
    this.replicateTo(rest);
    return rest;
  }
  @Override
  public final int getType() {
    return 9217;
  }
  @Override
  public final boolean usesExtension() {
    return true;
  }
  @Override
  public final boolean isWrapping() {
    return true;
  }
  /**
   * Flag 1024 records a measured spacing of zero, letting measureSpacing return 0 without
   * recomputing.
   */
  public final void setSpecialFlag(final boolean isIs) {
    this.setFlag((short)1024, isIs);
  }
  /**
   * True when this run ends with a closing punctuation mark and the next run starts with opening
   * or closing punctuation, and the document compresses punctuation (characterSpacingControl). Text
   * must be non-empty.
   */
  public final boolean isPunctuationBreak() throws Exception {
    if (!this.getFormatRef().hasMetrics()) {
      return false;
    }
    if (!this.hasFont()) {
      return false;
    }
    final DocumentSettings2 s = this.getDocument().document.getLists();
    // Zero means the document does not compress punctuation.
    if (s.characterSpacingControl == 0) {
      return false;
    }
    StringUtils.hasText(this.getText());
    final char c = this.getText().charAt(this.getText().length() - 1);
    if (!CjkCharUtil.isClosingPunct(c)) {
      return false;
    }
    if (!this.isSameScript(c)) {
      return false;
    }
    final Span2 nextRun = this.getFollowingMarker();
    if (nextRun == null) {
      return false;
    }
    // When the next run's source index lacks mask bit 16, compression also needs rate control off
    // and a font setting on the next run.
    if (!TextCodes.hasMaskBit16(nextRun.getSourceIndex())) {
      final EncoderSettings settings = (EncoderSettings)this.findLayout().getShading();
      if (settings.isRateControl() || !nextRun.hasFontSetting()) {
        return false;
      }
    }
    final char nc = nextRun.getText().charAt(0);
    return CjkCharUtil.isClosingPunct(nc) || CjkCharUtil.isOpeningPunct(nc);
  }
  public final void replaceComma() {
    if (",".equals(this.text)) {
      this.text = "\u060c";
    }
  }
  // Extra spacing between a CJK character and an adjacent non-CJK one.
  public final int measureSpacing() throws Exception {
    // Both early returns reuse an earlier result: the flag stands for 0, and the extension marker
    // holds a non-zero value.
    final boolean isSpecial = this.hasFlag((short)1024);
    if (isSpecial) {
      return 0;
    }
    if (this.hasExtension() && this.extension.hasMarker()) {
      return this.extension.getMarker();
    }
    int adjust = 0;
    boolean applies = false;
    if (!this.isBlockLevel() && this.hasFont() && null != this.getParentContainer()) {
      final Span2 nextRun = this.getFollowingMarker();
      // Skipped when both this run and the next are variant two.
      if (nextRun != null && (!this.isVariantTwo() || !nextRun.isVariantTwo())) {
        final char a = this.getText().charAt(this.getText().length() - 1);
        final char b = nextRun.getText().charAt(0);
        final EncoderSettings settings = (EncoderSettings)this.findLayout().getShading();
        final boolean applyCompactCheck = settings.isCompactMode();
        final boolean applyPsy = settings.isPsyEnabled();
        if (applyCompactCheck || applyPsy) {
          final boolean cjkA = CjkCharUtil.isCjk(a);
          final boolean cjkB = CjkCharUtil.isCjk(b);
          // Only a CJK/non-CJK boundary qualifies, and the non-CJK character must lie outside
          // U+FF01–FF60 and U+FFE0–FFE6.
          if (cjkA != cjkB) {
            final char cjk = cjkA ? a : b;
            final char ascii = (a == cjk) ? b : a;
            final boolean isWide = (ascii >= '\uff01' && ascii <= '\uff60') || (ascii >= '\uffe0' && ascii <= '\uffe6');
            if (!isWide) {
              // Characters U+30FB to U+30FE get no extra space.
              switch (cjk) {
                case '\u30fb':
                case '\u30fc':
                case '\u30fd':
                case '\u30fe': {
                  break;
                }
                default: {
                  // Compact mode applies to neutral characters and the psy setting to digits.
                  applies = (applyCompactCheck && ScriptChecks.isNeutral(ascii)) || (applyPsy && Character.isDigit(ascii));
                  break;
                }
              }
            }
          }
        }
      }
    }
    if (applies) {
      final boolean symbolFont = this.getFormatRef().hasMetrics() && this.getFormatRef().isSymbolFont();
      // One quarter of the font size in milli units, scaled by the layout ratio unless the run is
      // variant two or uses a symbol font, plus opacity, which is counted twice for symbol fonts.
      // For example, size 12000, ratio 1 and opacity 0 give 3000.
      adjust = (int)((UnitConverter2.toMilli(this.getFormatRef().getLayout().getFontSize()) * (!this.isVariantTwo() && !symbolFont ? this.getFormatRef().getLayout().getRatio() : 1.0f) + (symbolFont ? 2 : 1) * this.getFormatRef().getOpacity()) / 4.0f);
    }
    if (this.isPunctuationBreak()) {
      // Subtracting the fixed width can make the result negative.
      adjust -= this.getFormatRef().getLayout().getFixedWidth();
    }
    // Caches the result for the next call, as the flag for zero or as the extension marker
    // otherwise.
    if (adjust == 0) {
      this.setSpecialFlag(true);
    } else {
      this.ensureExtension();
      this.extension.setMarker(adjust);
    }
    return adjust;
  }
  public final boolean hasFont() {
    return this.getFormatRef().hasMetrics() && this.getFormatRef().getLayout().getFont().isUseTypoMetrics();
  }
  public final boolean isSameScript(final int first) {
    return UnitConverter2.toMilli(this.getFormatRef().getLayout().getAdvance(first)) == UnitConverter2.toMilli(this.getFormatRef().getLayout().getFontSize());
  }
  public final void setLcid(final int value) {
    this.setBits(6144, 11, value);
  }
  public final void applyWidth(final int value) {
    // Zero sets the flag. Integer.MIN_VALUE creates no extension but is still written to one that
    // already exists. Any other value clears the flag and is stored as the marker.
    if (value == 0) {
      this.setSpecialFlag(true);
      return;
    }
    this.setSpecialFlag(false);
    if (value != Integer.MIN_VALUE) {
      this.ensureExtension();
    }
    if (this.hasExtension()) {
      this.extension.setMarker(value);
    }
  }
  @Override
  public final boolean needsLayout() throws Exception {
    // Merging needs canMerge(1024). If the previous part is a TextRun3, its spacing is carried
    // over. Its text is then joined with this run's text through concatNullSafe, and it is
    // unlinked.
    final boolean canApply = this.canMerge(1024);
    if (!canApply) {
      return false;
    }
    final TextRun3 m1 = ComponentLocator.<TextRun3>locate(this.previousPart, TextRun3.class);
    if (m1 != null) {
      this.applyWidth(m1.measureSpacing());
    }
    this.text = Text2.concatNullSafe(this.text, ((Span2)this.previousPart).getText());
    this.unlinkBefore();
    return true;
  }
  @Override
  public final int getVariant() {
    // The bits under mask 6144, shifted by 11, hold the variant. Zero means unset, so the variant
    // is classified from the first character and stored.
    int variant = this.extractBits(6144, 11);
    if (variant == 0) {
      variant = CharWidthClass.classify(this.getText().charAt(0));
      this.setLcid(variant);
    }
    return variant;
  }
  @Override
  public final int getWeight() {
    return this.text.length();
  }
  @Override
  public final String getText() {
    // Only the returned text is lower-cased, because the stored text keeps its case and getWeight
    // counts the stored text.
    if (this.getFormatRef() != null && this.getFormatRef().isLowerCaseMode()) {
      return Text2.toLowerCaseChars(this.text);
    }
    return this.text;
  }
}
