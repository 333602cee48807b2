/*
 * Builds a flat list of layout items for one piece of text, all inside its constructor. The text
 * is split into segments: control characters and spaces go straight to visitLink, and other
 * segments are formatted and passed to a TextRunWriter that holds this builder as its handler.
 * Each handler method ends in addSegments, which cuts the label into size-limited chunks and
 * appends one item per chunk. Afterwards the list is read through a cursor: advance moves the
 * index, and currentItem and the accessors built on it read the item under it.
 */
package app.layout;
import app.core.CharUtil;

import app.core.FilterStream;
import app.core.FontInfo2;
import app.core.FontRunSplitter;
import app.core.ItemMatcher;
import app.core.ListUtils;
import app.core.StringUtils;
import app.core.UnitConverter2;
import app.core.Utf16;
import java.util.ArrayList;
import java.util.Iterator;

public final class TextLineBuilder implements ElementHandler3 {
    public FilterStream fontResolver;
    public WordBreaker wordBreaker;
    public ElementArray2 items = ElementArray2.create();
    public Token2 textBuffer = new Token2("", false, false, 0, 4);
    public ArrayList<String> segments = new ArrayList<>();
    public NumberFormatCache styleContext;
    public boolean isSingleLine;
    public boolean isMirror;
    public boolean isRtl;
    public boolean useSpacing;
    public boolean isItalic;
    public boolean needsExtraSpace;
    public int baseSize;
    public int lineSpacing;
    public int defaultSpacing;
    public boolean pendingBreak;
    public boolean hasMarks;
    public int alignment;
    public int layoutMode;
    public int index;
    public TextRunWriter listener;

    /**
     * Splits text into runs that share a font; fontForChar answers each code point from the format
     * cache at styleMode, which is 3 until reset changes it.
     */
    public static final class WordBreaker extends FontRunSplitter {
        public NumberFormatCache context;
        public int styleMode;

        public WordBreaker(String text, NumberFormatCache fmt) {
            super(text);
            this.context = fmt;
            this.styleMode = 3;
        }

        @Override
        public final FontInfo2 fontForChar(int codepoint) throws Exception {
            return this.context.getFont(codepoint, this.styleMode);
        }

        /**
         * One splitter is reused for every text run instead of building a new one; visitLink
         * passes its weight as the mode.
         */
        public final void reset(String input, NumberFormatCache fmt, int mode) {
            super.setText(input);
            this.context = fmt;
            this.styleMode = mode;
        }
    }

    public TextLineBuilder(StructuredNode element, TextProperties2 property, String value, boolean isSingle, RenderState4 context) throws Exception {
        StringUtils.hasText(value);
        this.fontResolver = element.getDocument().getSettings();
        this.styleContext = new NumberFormatCache(property, element, this.fontResolver);
        // Starts with placeholder text; visitLink resets it before each use.
        this.wordBreaker = new WordBreaker(ControlChars.DEFAULT_TEXT, this.styleContext);
        this.layoutMode = context.getTransform().getComplianceLevel();
        this.isSingleLine = isSingle;
        this.isMirror = context.isSelected();
        this.isRtl = context.isLocked();
        // The cast to TextRun6 depends on node type 21; this check must stay ahead of the cast.
        if (element.getNodeType() == 21) {
            this.useSpacing = ((TextRun6)element).isAlphabetic();
        }

        this.isItalic = property.getBorderDiagonal().booleanValue();
        // Extra spacing applies to italic or bidi-bordered text, but not when the alignment value
        // is 1.
        this.needsExtraSpace = (this.isItalic || property.getBiDiBorder().booleanValue())
                && property.getAlignment() != 1;
        this.baseSize = property.getLanguage();
        this.lineSpacing = property.getBidiLanguage();
        this.defaultSpacing = property.getEastAsiaLanguage();
        this.alignment = LayoutConverter.sanitizeWidth(property.getFontScale());
        this.listener = new TextRunWriter(this, context.getContext(), 1);
        boolean hasGroupedChars = this.styleContext.grouping;
        boolean hasExtraProperty = (Integer)property.getOrDefault(220) > 0;
        boolean isSlanted = this.isItalic || this.isCompact();
        int numberingMode = element.getDocument().getLists().characterSpacingControl;
        boolean isListLayout = numberingMode == 1 || numberingMode == 2;
        boolean hasContext = context.getContext().isOption15();
        LayoutFlags3 params = new LayoutFlags3(
                hasGroupedChars, this.isRtl, hasExtraProperty, isListLayout, this.lineSpacing, isSlanted, context.isHidden(), this.styleContext.properties, hasContext);
        WordSegmenter segmenter = new WordSegmenter(value, params);
        ArrayList<String> segments = segmenter.segment();
        // Combined with OR, so a break reported by the segmenter is never cleared here.
        this.pendingBreak |= segmenter.isMayBreak();
        Iterator<String> segmentIterator = segments.iterator();

        while (segmentIterator.hasNext()) {
            String segment = segmentIterator.next();
            StringUtils.hasText(segment);
            char firstChar = segment.charAt(0);
            // Control characters and spaces are handled as separate runs.
            if (firstChar == 2 || firstChar == 5 || firstChar == ' ' || firstChar == 8194 || firstChar == 8206 || firstChar == 8207) {
                String text = segment;
                this.visitLink(this.styleContext.properties, text, 3);
            } else {
                // The same buffer object is reused for each segment. hasMarks keeps only the
                // current segment's value and is read by addSegments for the items created while
                // that segment is processed.
                this.textBuffer.reset(segment, this.isItalic, this.isItalic, this.lineSpacing, this.layoutMode);
                FieldResultCursor.format(this.textBuffer);
                this.hasMarks = this.textBuffer.isConsumed();
                this.listener.processText(this.textBuffer.getText(), this.styleContext.properties);
            }
        }

        // Index -1 makes the first advance select item 0; the writer is not kept after
        // construction.
        this.index = -1;
        this.listener = null;
    }

    public final boolean isCompact() {
        return this.layoutMode == 1 || this.layoutMode == 2;
    }

    public final int currentOffset() {
        return this.currentItem().index;
    }

    /**
     * Returns false once the index passes the last item, including on the first call for an empty
     * list; currentItem and its callers need a prior true result.
     */
    public final boolean advance() {
        return ++this.index < this.items.getSize();
    }

    public final RunProperties currentStyle() {
        return this.currentItem().detail;
    }

    /**
     * Weight 2 or a current style index of 1 selects defaultSpacing; otherwise an underlined item
     * takes lineSpacing and any other item takes baseSize.
     */
    public final int selectSpacing(int weight) {
        return weight != 2 && this.currentStyleIndex() != 1 ? (this.currentItem().detail.underlined ? this.lineSpacing : this.baseSize) : this.defaultSpacing;
    }

    public final int currentStyleIndex() {
        return this.currentItem().detail.weight;
    }

    public final ColumnDescriptor currentItem() {
        return this.items.get(this.index);
    }

    public final String currentText() {
        return this.currentItem().name;
    }

    public final String findPlainText(String text, FontInfo2 font) {
        // Asks the font source for a font that has the glyph of the text's first code point and
        // returns that font's family name, or null when none is found.
        FontInfo2 plainFont = this.fontResolver.findGlyph(font, Utf16.codePointAt(text, 0), true);
        return plainFont != null ? plainFont.getFamilyName() : null;
    }

    public final void addPlainRun(int type, String label, int weight) {
        this.addSegments(type, label, weight, false, null, false);
    }

    /**
     * The format cache's font name for the weight is used unless an alternative family is given,
     * and plainValue carries that same name only for plain-text runs. Full-width detection checks
     * only the first character and only when isRtl is set.
     */
    public final void addSegments(int type, String label, int weight, boolean markDash, String altFont, boolean plainText) {
        String formatted = this.styleContext.getFontName(weight);
        String resolvedFont = altFont == null ? formatted : altFont;
        String plainValue = !plainText ? null : formatted;
        boolean isExpandedGlyph = this.isRtl && CjkCharUtil.isFullWidth(label.charAt(0));
        CharacterFormat2 props = this.styleContext.properties;
        int scale = this.alignment;
        double indent = LayoutConverter.clampDouble(weight == 2 ? props.getPositionOffset() : props.getRightIndent());
        int lineWidth = UnitConverter2.toMilli(indent);
        int maxChunk = IntegerFactors.stripFactors(scale);
        // Worked example: a stripped scale of 100 and a line width of 12000 give 2147483647 /
        // 1200000 = 1789, so a 4000-character label becomes chunks of 1789, 1789 and 422.
        int segSize = Integer.MAX_VALUE / (maxChunk * lineWidth);
        // The list is shared by every call, so it is cleared first; items are built from it right
        // away and it is not read afterwards.
        this.segments.clear();

        // Split the label into chunks of at most segSize characters.
        int start;
        int pos;
        for(start = 0; (pos = start + segSize) < label.length(); start = pos) {
            String chunk = label.substring(start, pos);
            ListUtils.addAndGetIndex(this.segments, chunk);
        }

        // The tail is always added, so even a label shorter than one chunk yields one item.
        String last = label.substring(start);
        ListUtils.addAndGetIndex(this.segments, last);

        for(int idx = 0; idx < this.segments.size(); ++idx) {
            String part = this.segments.get(idx);
            ColumnDescriptor item = new ColumnDescriptor(type, part, weight, plainValue, resolvedFont, markDash, this.isItalic, this.hasMarks, isExpandedGlyph);
            this.items.add(item);
        }

    }

    /**
     * Each of these stream and object events adds a single plain run with its own fixed type code
     * and control character, at weight 3, except visitField, which uses weight 0.
     */
    @Override
    public final void beginDocument() {
        this.addPlainRun(21779, ControlChars.CHAR_SO, 3);
    }

    @Override
    public final void finishStream() {
        this.addPlainRun(21515, ControlChars.CHAR_VT, 3);
    }

    @Override
    public final void flush() {
        this.addPlainRun(21514, ControlChars.CHAR_VT, 3);
    }

    @Override
    public final void endDocument() {
        this.addPlainRun(21788, ControlChars.CHAR_FF, 3);
    }

    @Override
    public final void visitPicture(CharacterFormat2 p) {
        this.addPlainRun(12803, ControlChars.CHAR_TAB, 3);
    }

    @Override
    public final void visitTextBox(CharacterFormat2 p) {
        this.addPlainRun(9238, ControlChars.CHAR_UNIT_SEP, 3);
    }

    @Override
    public final void visitShapeStart(CharacterFormat2 p) {
        this.addPlainRun(11799, ControlChars.CHAR_RECORD_SEP, 3);
    }

    @Override
    public final void visitField(CharacterFormat2 p) {
        this.addPlainRun(9747, ControlChars.CHAR_NBSP, 0);
    }

    @Override
    public final void visitLink(CharacterFormat2 props, String text, int weight) throws Exception {
        if (text.length() > 0) {
            char prefix = text.charAt(0);
            int type = ElementTypes.charToCode(prefix);
            boolean markDash = prefix == 5 || prefix == 2;
            boolean needsSpace;
            if (!this.useSpacing) {
                StringUtils.hasText(text);
                boolean isDigit = Character.isDigit(text.charAt(0));
                boolean maskFlag = TextCodes.isMaskBitOne(this.lineSpacing);
                // When the node does not use its own spacing, weight is forced to 2 in two cases.
                // The first is when extra space is needed and the text is non-digit or has mask
                // bit one in lineSpacing. The second is when digit text has that bit in compact
                // mode.
                needsSpace = this.needsExtraSpace && (!isDigit || maskFlag) || isDigit && maskFlag && this.isCompact();
                if (needsSpace) {
                    weight = 2;
                }
            }

            // Ordinary text is split into per-font runs, each given a fallback family when its
            // font lacks the glyph; control characters 5 and 2 and every other type take the
            // single-run branch.
            if (type == 9217 && !markDash) {
                this.wordBreaker.reset(text, this.styleContext, weight);

                while(this.wordBreaker.moveNext()) {
                    String segment = this.wordBreaker.getCurrent();
                    String altFont = this.wordBreaker.isFontMissing() ? this.findPlainText(segment, this.wordBreaker.getFont()) : null;
                    needsSpace = this.styleContext.grouping && Character.isLowerCase(segment.charAt(0));
                    this.addSegments(9217, segment, weight, needsSpace, altFont, this.wordBreaker.isPlainText());
                }
            } else {
                // After the flip, markDash is true exactly when the first character is neither 5
                // nor 2, so only those other characters look for a fallback font.
                markDash = !markDash;
                needsSpace = type == 10754 && this.styleContext.grouping;
                prefix = text.charAt(0);
                FontInfo2 fontInfo = this.styleContext.getFont(prefix, weight);
                String altFont = null;
                boolean plainText = false;
                if (markDash && ItemMatcher.isGlyphMissing(prefix, fontInfo)) {
                    altFont = this.findPlainText(text, fontInfo);
                    plainText = ItemMatcher.hasEntry(prefix, fontInfo);
                }

                // A leading newline makes the whole run text a single em space (U+2003), dropping
                // the rest of the text.
                String runText = prefix == '\n' ? Character.toString('\u2003') : text;
                this.addSegments(type, runText, weight, needsSpace, altFont, plainText);
            }
        }

    }

    @Override
    public final void visitGroup(CharacterFormat2 p, boolean isOpen) {
    }

    public final boolean isPendingBreak() {
        return this.pendingBreak;
    }
}
