/*
 * Hashed value object for text-box layout: insets, margins, a direction code, flags, a width
 * preference, a border set and a cell style, with defaults read from CellPropertySet. Instances
 * are shared through resolve, which swaps in an equal instance already held in the source's
 * shadingCache or registers this one. copy makes an editable duplicate that can be changed and
 * then resolved again. Every setter first calls ensureMutable, and equals compares the same 17
 * fields that mixFields feeds into the hash. getParser and getWriter create defaults from source
 * when their field is null.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.ObjectUtils;

public final class TextBoxSettings
extends HashedValue
{
    public static BorderSet3 DEFAULT_PARSER = new BorderSet3(null);
    public static CellStyle DEFAULT_WRITER = new CellStyle(null);
    /**
     * These defaults are read from CellPropertySet once, at class load.
     */
    public static int DEFAULT_PADDING = ((Integer) CellPropertySet.getDefaultValue3(3050)).intValue();
    public static boolean DEFAULT_WRAP = ((Boolean) CellPropertySet.getDefaultValue3(3180)).booleanValue();
    public static boolean DEFAULT_ANCHOR = ((Integer) CellPropertySet.getDefaultValue3(3030)).intValue() == 2;
    public static PreferredWidth DEFAULT_FONT = (PreferredWidth) CellPropertySet.getDefaultValue3(3020);
    public static int DEFAULT_SPACING = ((Integer) CellPropertySet.getDefaultValue3(3060)).intValue();
    /**
     * The stored default times 50; for example, a stored 2 gives 100.
     */
    public static int DEFAULT_LEFT = ((Integer) CellPropertySet.getDefaultValue3(3090)).intValue() * 50;
    public static int DEFAULT_TOP = ((Integer) CellPropertySet.getDefaultValue3(3070)).intValue() * 50;
    public static int DEFAULT_RIGHT = ((Integer) CellPropertySet.getDefaultValue3(3100)).intValue() * 50;
    public static int DEFAULT_BOTTOM = ((Integer) CellPropertySet.getDefaultValue3(3080)).intValue() * 50;
    /**
     * Initial values: height from DEFAULT_PADDING, anchor from DEFAULT_WRAP, visible from
     * DEFAULT_ANCHOR, width from DEFAULT_SPACING, spacing from DEFAULT_LEFT, topInset from
     * DEFAULT_TOP, rightInset from DEFAULT_RIGHT and topMargin from DEFAULT_BOTTOM. padding, wrap,
     * margin and dirty start at 0 or false.
     */
    public BorderSet3 parser = DEFAULT_PARSER;
    public CellStyle writer = DEFAULT_WRITER;
    public int height = DEFAULT_PADDING;
    public boolean anchor = DEFAULT_WRAP;
    public boolean visible = DEFAULT_ANCHOR;
    public PreferredWidth font = DEFAULT_FONT;
    public int width = DEFAULT_SPACING;
    public int padding;
    public boolean wrap;
    public int spacing = DEFAULT_LEFT;
    public int topInset = DEFAULT_TOP;
    public int rightInset = DEFAULT_RIGHT;
    public int topMargin = DEFAULT_BOTTOM;
    public int leftInset;
    public int margin;
    public boolean dirty;
    public int bottomInset;
    public TextBoxSettings(ResourceCaches value){
        super(value);
        // Field initialisers run before this body, so leftInset starts equal to spacing
        // (DEFAULT_LEFT) and bottomInset equal to rightInset (DEFAULT_RIGHT).
        leftInset = spacing;
        bottomInset = rightInset;
    }
    
    public static TextBoxSettings copy(TextBoxSettings original) {
        if (original == null) {
            // A null original yields fresh defaults with no source.
            return new TextBoxSettings(null);
        }
        TextBoxSettings s = new TextBoxSettings(original.source);
        s.setWidth(original.width);
        s.setSpacing(original.spacing);
        s.setTopInset(original.topInset);
        s.setRightInset(original.rightInset);
        s.setTopMargin(original.topMargin);
        s.setMargin(original.margin);
        s.setPadding(original.padding);
        s.setFont(original.font);
        s.setVisible(original.visible);
        s.setAnchor(original.anchor);
        s.setWrap(original.wrap);
        s.setDirty(original.dirty);
        s.setHeight(original.height);
        // The writer and parser are duplicated through copyStyle and BorderSet3.copy; getWriter
        // and getParser first create defaults on the original if its fields are null.
        s.setWriter(CellStyle.copyStyle(original.getWriter()));
        s.setParser(BorderSet3.copy(original.getParser()));
        // Set explicitly last, because the constructor derived both from other fields and
        // setSpacing and setRightInset above do not update them.
        s.setLeftInset(original.leftInset);
        s.setBottomInset(original.bottomInset);
        return s;
    }

    /**
     * Callers must use the returned object: the argument, a new default when the argument is null,
     * or an equal instance from the cache. Settings with no source, or that isCached reports as
     * cached, come back unchanged. Otherwise the first equal instance registered in
     * source.shadingCache is returned.
     */
    public static TextBoxSettings resolve(TextBoxSettings original) {
        if (original == null) {
            original = new TextBoxSettings(null);
        }
        if (original.source == null) {
            return original;
        }
        if (original.isCached()) {
            return original;
        }
        // Reuse an equal cached instance, or register this one in the cache
        TextBoxSettings s = CacheUtil.findCached(original.source.shadingCache, original);
        if (s == null) {
            DictionaryUtil.addUnique(original.source.shadingCache, original, original);
        } else {
            original = s;
        }
        return original;
    }

    public final void setBottomInset(int margin) {
        ensureMutable();
        bottomInset = margin;
    }

    public final void setRightInset(int right) {
        ensureMutable();
        rightInset = right;
    }

    public final void setTopInset(int top) {
        ensureMutable();
        topInset = top;
    }

    public final void setLeftInset(int left) {
        ensureMutable();
        leftInset = left;
    }

    public final void setSpacing(int spacing) {
        ensureMutable();
        this.spacing = spacing;
    }

    public final void setWrap(boolean wraps) {
        ensureMutable();
        wrap = wraps;
    }

    public final void setAnchor(boolean anchor) {
        ensureMutable();
        this.anchor = anchor;
    }

    public final void setVisible(boolean visible) {
        ensureMutable();
        this.visible = visible;
    }

    public final void setFont(PreferredWidth font) {
        ensureMutable();
        this.font = font;
    }

    public final void setParser(BorderSet3 texts) {
        ensureMutable();
        parser = texts;
    }

    public final void setWriter(CellStyle styles) {
        ensureMutable();
        writer = styles;
    }

    public final boolean isWrapEnabled() {
        return wrap;
    }

    /**
     * Creates a BorderSet3 for source on first use when the field is null; getWriter does the same
     * with CellStyle.
     */
    public final BorderSet3 getParser() {
        if (parser == null) {
            parser = new BorderSet3(source);
        }
        return parser;
    }

    public final CellStyle getWriter() {
        if (writer == null) {
            writer = new CellStyle(source);
        }
        return writer;
    }

    public final boolean isAnchored() {
        return anchor;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final PreferredWidth getFont() {
        return font;
    }

    /**
     * Returns the padding field, which setPadding writes; the width field that setWidth writes is
     * read by getBottomMargin.
     */
    public final int getWidth() {
        return padding;
    }

    public final int getBottomInset() {
        return bottomInset;
    }

    public final int getLeftInset() {
        return leftInset;
    }

    public final int getRightInset() {
        return rightInset;
    }

    public final int getSpacing() {
        return spacing;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Returns false early when hasSameHash rejects obj; only after that is obj cast and
        // compared field by field.
        if (!hasSameHash(obj)) {
            return false;
        }
        TextBoxSettings s = (TextBoxSettings) obj;
        // Compares the same 17 fields that mixFields hashes; a field added to one list must be
        // added to the other so that equal objects keep equal hashes.
        return width == s.width &&
                spacing == s.spacing &&
                topInset == s.topInset &&
                rightInset == s.rightInset &&
                topMargin == s.topMargin &&
                margin== s.margin &&
                padding == s.padding &&
                visible == s.visible &&
                anchor == s.anchor &&
                dirty == s.dirty &&
                height == s.height &&
                wrap == s.wrap &&
                ObjectUtils.equalsSafe(font, s.font) &&
                ObjectUtils.equalsSafe(getWriter(), s.getWriter()) &&
                ObjectUtils.equalsSafe(getParser(), s.getParser()) &&
                bottomInset == s.bottomInset &&
                leftInset == s.leftInset;
    }

    @Override
    public final int hashCode() {
        return super.hashCode();
    }

    @Override
    public final void mixFields() {
        addInt(width);
        addInt(spacing);
        addInt(topInset);
        addInt(rightInset);
        addInt(topMargin);
        addInt(margin);
        addInt(padding);
        mixBoolean(visible);
        mixBoolean(anchor);
        mixBoolean(dirty);
        addInt(height);
        mixBoolean(wrap);
        mixObject(font);
        // Uses getWriter and getParser rather than the fields, so a null field is hashed as the
        // default it would create, as in equals.
        mixObject(getWriter());
        mixObject(getParser());
        addInt(leftInset);
        addInt(bottomInset);
    }

    public final int getTopMargin() {
        return topMargin;
    }

    public final int getMargin() {
        return margin;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * True for the vertical text flows: every direction code but 0 and 4 (see DirectionParser).
     */
    public final boolean isBlockAxisVertical() {
        return height != 0 && height != 4;
    }

    public final int getPadding() {
        // Returns the topInset field, which setTopInset writes.
        return topInset;
    }

    public final int getBottomMargin() {
        // Returns the width field, which setWidth writes.
        return width;
    }

    public final void setDirty(boolean dirty) {
        ensureMutable();
        this.dirty = dirty;
    }

    public final void setHeight(int height) {
        ensureMutable();
        this.height = height;
    }

    public final void setWidth(int width) {
        ensureMutable();
        this.width = width;
    }

    public final void setPadding(int padding) {
        ensureMutable();
        this.padding = padding;
    }

    public final void setMargin(int margin) {
        ensureMutable();
        this.margin= margin;
    }

    public final void setTopMargin(int top) {
        ensureMutable();
        topMargin = top;
    }
}
