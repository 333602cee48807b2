package app.layout;

import app.core.ByteArrayKey4;
import app.core.CodePointMask;
import app.core.CompositeKey;
import app.core.FlagSet;
import app.core.FontUtils;
import app.core.ListUtils;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Run-level font properties: name, charset, panose, code page data and extensions.
 */
public class RunProperties4 implements Cloneable {

    public int level;
    public int indent;
    public int spacing;
    /**
     * -1 means unset (see hasCharset). The setters keep charset and fontName exclusive: a set
     * charset clears fontName, and a non-empty fontName resets charset to -1.
     */
    public int charset = -1;

    public CellGrid extensions;

    /**
     * Visible by default; mergeFrom can only turn this from true to false.
     */
    public boolean visible = true;
    public String fontName;
    public byte[] extraData;
    public byte[] panose;
    public String name = "";
    public String value = "";

    public RunProperties4() {
    }

    /**
     * Merges properties from another run into this one.
     *
     * <p>Fills in unset properties from the source run and adds both charsets
     * to the code page data.</p>
     *
     * @param source The run properties to copy from
     */
    public final void mergeFrom(RunProperties4 source) {
        StringUtils.equalsNormalized(name, source.name);

        // Only fields still at their default (0, "", true or null) take the source's value. Values
        // already set on this run win.
        if (level == 0) {
            level = source.level;
        }

        if ("".equals(value)) {
            value = source.value;
        }

        if (spacing == 0) {
            spacing = source.spacing;
        }

        if (indent == 0) {
            indent = source.indent;
        }

        if (visible) {
            visible = source.visible;
        }

        // Charset and font name are copied as a pair. This happens only when this run has neither
        // a charset other than 0 nor font text, so a name is never mixed with a foreign charset.
        if ((!hasCharset() || charset == 0) && !StringUtils.hasText(fontName)) {
            charset = source.charset;
            fontName = source.fontName;
        }

        if (panose == null) {
            panose = source.panose;
        }

        if (extraData == null) {
            extraData = source.extraData;
        }

        // Both charsets are recorded as code pages. extraData is always replaced with the
        // signature bytes, even when neither run had any. This side passes its derived charset,
        // like the source.
        var signature = new FontSignature2(extraData);
        signature.setCodePage(source.getCharset());
        signature.setCodePage(getCharset());
        extraData = signature.getBytes();

        // Extensions merge last. A source without extensions leaves this run's extensions as they
        // are.
        if (source.extensions == null) {
            return;
        }

        if (extensions == null) {
            extensions = new CellGrid();
        }

        extensions.mergeFrom(source.extensions);
    }

    /**
     * Builds a composite key from these run properties.
     *
     * @return Key containing the run settings
     */
    public final CompositeKey toNative() {
        // Builds a key used to compare runs. Spacing outside 1..5 and level outside 1..2 collapse
        // to 0, so spacing 7 and spacing 0 give the same key. Charset goes in raw, as -1 when
        // unset.
        ByteArrayKey4 panose = new ByteArrayKey4(this.panose);
        CodePointMask unicodeRanges = getExtraDataOrEmpty();
        FlagSet codePageRanges = extraData == null
            ? FlagSet.empty
            : new FlagSet(extraData);

        int switch1 = 0;
        if (spacing != 0) {
            if (spacing == 1) {
                switch1 = 1;
            } else if (spacing == 2) {
                switch1 = 2;
            } else if (spacing == 3) {
                switch1 = 3;
            } else if (spacing == 4) {
                switch1 = 4;
            } else if (spacing == 5) {
                switch1 = 5;
            }
        }

        int switch2 = 0;
        if (level != 0) {
            if (level == 1) {
                switch2 = 1;
            } else if (level == 2) {
                switch2 = 2;
            }
        }

        return new CompositeKey(
            panose, unicodeRanges, codePageRanges, switch1, switch2, charset, indent);
    }

    /**
     * Creates a copy of these run properties.
     *
     * @return A new instance with the same properties
     */
    public final RunProperties4 copy() {
        // Object.clone shares the arrays. Panose and extraData are cloned so that edits to one
        // copy's bytes don't reach the other. Extensions go through CellGrid.copy.
        var properties = (RunProperties4) shallowCopy();

        if (this.extensions != null) {
            properties.extensions = extensions.copy();
        }

        if (this.panose != null) {
            properties.panose = this.panose.clone();
        }

        if (this.extraData != null) {
            properties.extraData = this.extraData.clone();
        }

        return properties;
    }

    /**
     * Sets the extra data bytes.
     *
     * @param value Array of extra data bytes
     */
    public final void setExtraData(byte[] value) {
        extraData = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Gets the character set for font encoding.
     *
     * <p>Returns the stored charset if set, otherwise derives it from the font name,
     * falling back to 0.</p>
     *
     * @return Character set identifier for encoding
     */
    public int getCharset() {
        // A stored charset wins. Otherwise it is derived from the font names, and -1 from
        // FontUtils (no match) becomes 0.
        if (hasCharset()) {
            return charset;
        }
        int fontCs = FontUtils.getFontCharset(fontName, name);
        return fontCs != -1 ? fontCs : 0;
    }

    public final boolean hasCharset() {
        return charset != -1;
    }

    public final byte[] getExtraData() {
        return extraData;
    }

    /**
     * Gets the font name.
     *
     * <p>Returns stored font name if available, otherwise derives name from charset.</p>
     *
     * @return Font name or empty string if none
     */
    public final String getFontName() {
        // Font text wins. Otherwise a name is derived from a set charset, and "" when neither is
        // present.
        if (StringUtils.hasText(fontName)) {
            return fontName;
        }
        if (hasCharset()) {
            return FontUtils.getEncodingName(charset);
        }
        return "";
    }

    public int getSpacing() {
        return spacing;
    }

    /**
     * The packed pitch-and-family byte of the binary font table: family (spacing) in bits 4-6,
     * pitch (level) in bits 0-1, as FontTableCodec unpacks it.
     */
    public int getPitchFamily() {
        return (spacing << 4) | level;
    }

    public String getName() {
        return name;
    }

    public byte[] getPanose() {
        return panose;
    }

    public int getLevel() {
        return level;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Performs a shallow clone.
     *
     * @return Shallow copy of this object
     */
    public Object shallowCopy() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void setValue(String value) {
        Objects.requireNonNull(value, "value");
        this.value = value;
    }

    /**
     * Setting -1 leaves fontName alone; any other value clears it.
     */
    public void setCharset(int charset) {
        this.charset = charset;

        if (hasCharset()) {
            fontName = null;
        }
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Sets the name.
     *
     * @param value Name value
     */
    public final void setName(String value) {
        Objects.requireNonNull(value, "name");
        Text2.isNullOrEmpty(this.name);
        this.name = value;
    }

    public void setPanose(byte[] value) {
        // Panose must be null or exactly 10 bytes; any other length throws.
        if (value != null && value.length != 10) {
            throw new IllegalArgumentException("Incorrect array length.");
        }

        panose = value;
    }

    public void setLevel(int value) {
        level = value;
    }

    public final void setIndent(int indent) {
        this.indent = indent;
    }

    /**
     * Checks if any extensions exist for type 1 or 0.
     *
     * @return true if either type has data
     */
    public final boolean hasAnyFlag() {
        // True when row 1 or row 0 of the extension grid holds any non-null entry.
        return hasExtensions(1) || hasExtensions(0);
    }

    /**
     * Checks if an extension with data exists for the given type.
     *
     * @param type Extension type
     * @return true if an extension was found
     */
    public final boolean hasExtension(int type) {
        return findExtension(type) != null;
    }

    /**
     * Checks if any extensions exist of specified type.
     *
     * @param type Extension type to check
     * @return true if any non-null entries exist
     */
    public final boolean hasExtensions(int type) {
        FontData[] values = getExtensions(type);
        int count = 0;

        if (values != null) {
            for (FontData value : values) {
                if (value != null) {
                    ++count;
                }
            }
        }

        // Any non-null entry makes this true. An absent row or a row of nulls gives false.
        return count != 0;
    }

    /**
     * Gets the extensions of type 1, or of type 0 if type 1 has none.
     *
     * @return Extension array, or null if none
     */
    public final FontData[] getExtensionsArray() {
        if (hasExtensions(1)) {
            return getExtensions(1);
        } else {
            return hasExtensions(0) ? getExtensions(0) : null;
        }
    }

    /**
     * Finds the extension for the given type, checking row 1 before row 0.
     *
     * @param type Extension type to search for
     * @return Extension with font data, or null
     */
    public final FontData findExtension(int type) {
        if (extensions == null) {
            return null;
        } else {
            // Row 1 is checked before row 0. Entries without font data count as absent.
            FontData entry = extensions.getCell(1, type);
            if (entry != null && entry.getFontData() != null) {
                return entry;
            } else {
                entry = extensions.getCell(0, type);
                return entry != null && entry.getFontData() != null ? entry : null;
            }
        }
    }

    /**
     * Extracts individual values from the comma-separated value string.
     *
     * @return List of individual values
     */
    public final ArrayList<String> splitValues() {
        // Splits on ',' and strips spaces, then drops blank pieces. For example, "Arial, ,Times"
        // gives ["Arial", "Times"].
        ArrayList source = new ArrayList();
        String[] values = Text2.splitOnChar(value, ',');

        for (String val : values) {
            String cleanValue = Text2.stripChar(val, ' ');
            if (StringUtils.hasText(cleanValue)) {
                ListUtils.addAndGetIndex(source, cleanValue);
            }
        }

        return source;
    }

    /**
     * Gets the extensions of the specified type.
     *
     * @param type Extension type
     * @return FontData array for the given type, or null if none
     */
    public final FontData[] getExtensions(int type) {
        return extensions == null
            ? null
            : extensions.getRow(type);
    }

    /**
     * Gets the indent level for this run.
     *
     * @return The indent level value
     */
    public final int getIndent() {
        return indent;
    }

    /**
     * Clears all extensions.
     */
    public final void clearExtensions() {
        extensions = null;
    }

    public final CodePointMask getExtraDataOrEmpty() {
        if (extraData == null) {
            return CodePointMask.EMPTY;
        } else {
            return new CodePointMask(extraData);
        }
    }

    /**
     * Sets the font name.
     *
     * <p>Resets charset if a non-empty font name is set.</p>
     *
     * @param value The font name string
     */
    public final void setFontName(String value) {
        // A null or empty name leaves charset unchanged.
        fontName = value;
        if (StringUtils.hasText(value)) {
            charset = -1;
        }
    }

    /**
     * Adds an extension entry built from the given values.
     *
     * @param data Extension data
     * @param flags First value of the entry
     * @param charset Second value of the entry
     * @param type Flag of the entry
     */
    public final void addExtension(byte[] data, int flags, int charset, boolean type) {
        // The grid is created on the first added extension.
        if (extensions == null) {
            extensions = new CellGrid();
        }

        extensions.setCell(new FontData(data, flags, charset, type));
    }

    /**
     * Adds an existing FontData entry.
     *
     * @param flags FontData entry to add
     */
    public final void addExtensionItem(FontData flags) {
        if (extensions == null) {
            extensions = new CellGrid();
        }

        extensions.setCell(flags);
    }

    /**
     * Goes through setName so that a null name is rejected here too.
     */
    public RunProperties4(String name) {
        setName(name);
    }
}
