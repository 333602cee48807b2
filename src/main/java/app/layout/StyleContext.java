/*
 * Works out once, in the constructor, whether a row needs mixed styling. It exposes that flag, the
 * row's available width as the index, and a level that stays 0.
 */
package app.layout;

import app.core.ComponentLocator;

public final class StyleContext {
    public boolean hasMixedStyle;
    public int styleIndex;
    public int level;

    public StyleContext(final Document2 builtInDocument, final Row row) {
        super();
        this.hasMixedStyle = false;
        // Only format versions 10 and 11 test the first row. Any other version is always mixed.
        if (builtInDocument.getFormatVersion() == 10 || builtInDocument.getFormatVersion() == 11) {
            final CellProperties rows = row.getRows().getNodeAt(0).getProperties();
            final ListStyleDefinition listStyleDefinition = ComponentLocator.locate(builtInDocument.getStyleAccess().findStyleById(rows.getStyleIndex(), false), ListStyleDefinition.class);
            if (listStyleDefinition != null) {
                this.hasMixedStyle |= FontNames.hasSymbolFont(listStyleDefinition);
            }
            final int flags = rows.getWidth();
            // The flag is set when bit 0x200 or bit 0x400 of the width value is clear; 0x600 has
            // both bits set and adds nothing.
            this.hasMixedStyle |= ((flags & 0x200) == 0x0 || (flags & 0x400) == 0x0);
        }
        else {
            this.hasMixedStyle = true;
        }
        // styleIndex holds the row's available width, and getIndex returns it.
        this.styleIndex = row.getAvailableWidth();
        this.level = 0;
    }

    public final boolean hasStyle() {
        return this.hasMixedStyle;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getIndex() {
        return this.styleIndex;
    }
}
