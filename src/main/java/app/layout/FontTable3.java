/*
 * Keeps a document's font list, a name-to-index map, an index of alternate names and three
 * embedding flags. addFont handles every addition. It merges a font into an existing font of the
 * same name, appends a copy of a new named font, or maps a nameless font to index 0, and in every
 * case it records the name and registers alternates. addFontsFrom narrows the table to a requested
 * set of names: reindex rebuilds the table from the fonts that match by name or alternate, and the
 * names that matched nothing are then added as new fonts.
 */
package app.layout;

import app.core.ListUtils;
import app.core.SortedArrayMap;
import app.core.StringDictionary2;
import app.core.StringUtils;
import app.core.TypedCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class FontTable3 implements Iterable<RunProperties4> {
    public ArrayList<RunProperties4> fonts;
    public StringDictionary2 fontIndex;
    /**
     * fontNames gets one entry for each addFont call, merges and nameless fonts included, so it
     * can grow longer than fonts.
     */
    public ArrayList<String> fontNames;
    /**
     * Alternate names from splitValues map to the index of the first font that listed them; later
     * fonts never overwrite such an entry.
     */
    public StringDictionary2 altFontIndex;
    public boolean embedFonts;
    public boolean subsetFonts;
    public boolean compressFonts;

    public FontTable3() {
        clear();
    }

    public boolean containsFont(String name) {
        return this.fontIndex.containsKey(name);
    }

    public RunProperties4 getFont(int index) {
        return this.fonts.get(index);
    }

    public RunProperties4 findFont(String name) {
        int idx = this.fontIndex.get(name);
        return StringDictionary2.isAbsent(idx) ? null : getFont(idx);
    }

    /**
     * Resets the lists and both indexes but leaves the three flags as they are.
     */
    public final void clear() {
        this.fonts = new ArrayList<RunProperties4>();
        this.fontNames = new ArrayList<String>();
        this.fontIndex = new StringDictionary2(false);
        this.altFontIndex = new StringDictionary2(false);
    }

    public boolean isSubsetFonts() {
        return this.subsetFonts;
    }

    public boolean isEmbedFonts() {
        return this.embedFonts;
    }

    public boolean isCompressFonts() {
        return this.compressFonts;
    }

    public void setEmbedFonts(boolean value) {
        this.embedFonts = value;
    }

    public void setSubsetFonts(boolean value) {
        this.subsetFonts = value;
    }

    public int getCount() {
        return this.fonts.size();
    }

    public final String getFontNameAt(int index) {
        // An empty table first gets a default font so there is a name to return, and an index
        // outside fontNames falls back to 0.
        if (this.fonts.size() == 0) {
            addFont(new RunProperties4("Times New Roman"));
        }
        index = index < 0 || index >= this.fontNames.size() ? 0 : index;
        return this.fontNames.get(index);
    }

    public final int addOrFindFont(String name) {
        int index = this.fontIndex.get(name);
        if (StringDictionary2.isAbsent(index)) {
            return addFont(new RunProperties4(name));
        }
        return index;
    }

    @Override
    public Iterator<RunProperties4> iterator() {
        return this.fonts.iterator();
    }

    /**
     * Only the keys of indexMap matter: each key indexes the old list, and those fonts are added
     * back in the order keyList returns, taking new consecutive indexes, so keys 2 and 5 turn old
     * fonts 2 and 5 into 0 and 1.
     */
    public final void reindex(SortedArrayMap<Integer, Integer> indexMap) {
        var fonts = this.fonts;
        clear();

        for (int key : indexMap.keyList()) {
            addFont(fonts.get(key));
        }
    }

    public final int addFont(RunProperties4 font) {
        int index;

        // Example on an empty table: adding Arial returns 0, adding Arial again merges into entry
        // 0 and returns 0, and a font with an empty name also returns 0 without being stored.
        if (containsFont(font.getName())) {
            index = this.fontIndex.get(font.getName());
            this.fonts.get(index).mergeFrom(font);
        } else if (StringUtils.hasText(font.getName())) {
            ListUtils.addAndGetIndex(this.fonts, font.copy());
            index = this.fonts.size() - 1;
            this.fontIndex.add(font.getName(), index);
        } else {
            index = 0;
        }

        ListUtils.addAndGetIndex(this.fontNames, font.getName());
        for (var alt : font.splitValues()) {
            if (!this.altFontIndex.containsKey(alt)) {
                this.altFontIndex.add(alt, index);
            }
        }

        return index;
    }

    public final void addFontsFrom(TypedCollection<String> fontNames) {
        var fontNames2 = new ArrayList<String>();
        var existingFonts = new SortedArrayMap<Integer, Integer>();
        collectNames(fontNames, fontNames2, existingFonts);
        reindex(existingFonts);
        addNames(fontNames2);
    }

    public final void addAll(FontTable3 fonts) {
        for (var font : fonts) {
            addFont(font);
        }
    }

    public final void readSettings(DocumentSettings2 documentSettings) {
        this.embedFonts = documentSettings.embedTrueTypeFonts;
        this.subsetFonts = documentSettings.saveSubsetFonts;
        this.compressFonts = documentSettings.embedSystemFonts;
    }

    public final void collectNames(TypedCollection<String> fontNames, ArrayList<String> fontNames2,
            SortedArrayMap<Integer, Integer> existingFonts) {
        var sortedNames = new ArrayList<String>();
        for (var fontName : fontNames) {
            ListUtils.addAndGetIndex(sortedNames, fontName);
        }
        // Names are sorted first, so the missing names are later added in sorted order; a name
        // found only through altFontIndex keeps the font it points to.
        Collections.sort(sortedNames);
        for (var fontName : sortedNames) {
            int index = this.fontIndex.get(fontName);
            if (StringDictionary2.isAbsent(index)) {
                index = this.altFontIndex.get(fontName);
            }
            if (StringDictionary2.isAbsent(index)) {
                ListUtils.addAndGetIndex(fontNames2, fontName);
            } else if (!existingFonts.containsKey(index)) {
                existingFonts.addUnique(index, 0);
            }
        }
    }

    public final FontTable3 copyAndSync() {
        var result = copy();
        result.updateAll();
        return result;
    }

    public final FontTable3 copy() {
        var result = new FontTable3();
        result.embedFonts = this.isEmbedFonts();
        result.subsetFonts = this.isSubsetFonts();
        result.compressFonts = this.isCompressFonts();
        result.addAll(this);
        return result;
    }

    public final void updateAll() {
        for (var font : this) {
            font.clearExtensions();
        }
    }

    public final void addNames(ArrayList<String> fontNames) {
        for (var fontName : fontNames) {
            addFont(new RunProperties4(fontName));
        }
    }
}
