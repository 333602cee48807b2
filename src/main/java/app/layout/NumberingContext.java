/*
 * Tracks heading and list numbering while a document is walked, and turns numbering field records
 * into NamedDefinition results cached on the document. startSection must run before each section's
 * fields: it fixes the heading level, selects the ListState kept per Registry and resets the
 * per-section flags and level map. processNumbering then handles only outermost switch fields.
 * Codes 52 to 54 go through counters and createNumbering, and code 90 goes through getStyle, the
 * registry cursor and idMap. exitRun and exitSection undo the depth it raised.
 */
package app.layout;

import app.core.ArrayUtils2;
import app.core.CacheUtil;
import app.core.ComponentLocator;
import app.core.IntMap;
import app.core.ObjectUtils;
import app.core.StringKeyMap;
import app.core.StringUtils;
import java.util.HashMap;

public final class NumberingContext {
    public Document2 document;
    public int level;
    public boolean inSection;
    public ListState state;
    public IntMap<Object> idMap;
    public int depth;
    public HashMap<Registry, ListState> stateByRegistry;
    public Registry registry;
    public Node5 lastNode;
    public ListDefinition definition;
    public StringKeyMap<ListInstance> listCache;
    public HashMap<LayoutKey, ListInstance> layoutCache;
    /**
     * Ten per-level counts, created on the first numbered heading in a section; slot level + 1
     * holds a level's count, so slot 0 serves level -1.
     */
    public int[] counters;
    public ListInstance currentList;
    /**
     * Set by the first field coded 52 to 54 in a section, so later ones in that section do not
     * count again.
     */
    public boolean seen;
    /**
     * Set when a code 90 field's sibling walk meets a non-blank node before reaching lastNode;
     * later fields in the section then skip the walk.
     */
    public boolean restarted;
    /**
     * The level of a section left after it counted a heading; createLevelInfo falls back to it
     * when level is -1.
     */
    public int savedLevel;
    /**
     * Nine distinct marker objects, one per list level; idMap stores them, and their position in
     * this array is read back as a level.
     */
    public static Object[] levelKeys = new Object[9];

    /**
     * Both levels start at -1, meaning none, and the document's style cache is cleared before any
     * field is handled.
     */
    public NumberingContext(Document2 document) {
        this.level = -1;
        this.idMap = new IntMap<>();
        this.stateByRegistry = new HashMap<>();
        this.savedLevel = -1;
        this.document = document;
        this.document.clearCachedStyles();
    }

    /**
     * Formats the cursor's text, and copies the current item's font name keys into new text
     * properties only when its font code is 23; otherwise the properties are null.
     */
    public static NamedDefinition buildSpec(ListCursor cursor) {
        TextProperties2 copied = null;
        String formattedText = FormulaText.formatAll(cursor, null);
        ParagraphProperties6 props = cursor.currentItem();
        if (props.getFontCode() == 23) {
            copied = new TextProperties2();
            props.getAttributeStorage().copyKeys(copied, TextProperties2.fontNameKeys);
        }
        return new NamedDefinition(formattedText, copied, cursor);
    }

    /**
     * Returns the section level if it is set, else one past the given level, else 0; with
     * this.level at -1, nextLevel(2) gives 3.
     */
    public final int nextLevel(int level) {
        if (this.level != -1) {
            return this.level;
        } else if (level != -1) {
            return level + 1;
        }
        return 0;
    }

    /**
     * The three preset names build presets 1 to 3 and replace definition; any other name is looked
     * up in the relationships and falls back to NumberDefault. The result is cached under the name
     * asked for, so an unknown name goes on mapping to the default.
     */
    public final ListInstance getStyle(String str) {
        ListInstance value;
        StringUtils.hasText(str);
        StringKeyMap<ListInstance> cache = this.listCache;
        if (cache != null) {
            value = cache.get(str);
        } else {
            value = null;
        }
        ListInstance cachedValue = value;
        if (value != null) {
            return cachedValue;
        }
        int parsedId = 0;
        if (StringUtils.equalsNormalized(str, "NumberDefault")) {
            parsedId = 1;
        } else if (StringUtils.equalsNormalized(str, "OutlineDefault")) {
            parsedId = 2;
        } else if (StringUtils.equalsNormalized(str, "LegalDefault")) {
            parsedId = 3;
        }
        ListInstance style = null;
        if (parsedId == 0) {
            style = this.document.getRelationships().findListByName(str);
            if (style == null) {
                // The recursion ends here because NumberDefault always resolves to preset 1.
                style = getStyle("NumberDefault");
            }
        } else {
            style = StyleBuilder2.applyPreset(this.document, this.definition, parsedId);
            this.definition = style.resolveList();
        }
        if (this.listCache == null) {
            this.listCache = new StringKeyMap<>(false);
        }
        this.listCache.put(str, style);
        return style;
    }

    /**
     * Depth rises for every non-orphan field, but only a switch field met at depth zero is turned
     * into a definition and cached against the field.
     */
    public final void processNumbering(DataRecord2 field) {
        NamedDefinition assembleCachedStyle;
        if (field.isOrphan()) {
            return;
        }
        int i = this.depth;
        this.depth = i + 1;
        if (i == 0 && FieldResolver.isFieldSwitch(field.getLevel())) {
            Document2 doc = this.document;
            switch (field.getLevel()) {
                case 52:
                case 53:
                case 54:
                    // Only the first heading-numbering field of a section counts, and only inside
                    // a section.
                    if (!this.seen) {
                        this.seen = true;
                        if (this.inSection) {
                            if (this.counters == null) {
                                this.counters = new int[10];
                            }
                            int[] counts = this.counters;
                            int slot = this.level + 1;
                            // Example: level 1 adds one to slot 2, then slot 0 and slots 3 to 9
                            // are zeroed, so deeper levels restart.
                            counts[slot] = counts[slot] + 1;
                            if (this.level != -1) {
                                counts[0] = 0;
                                int next = this.level + 1;
                                while (next < 9) {
                                    int[] levelCounts = this.counters;
                                    next++;
                                    levelCounts[next] = 0;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            switch (field.getLevel()) {
                case 52:
                    // createNumbering lowers preset 2 to preset 1 when the section has no heading
                    // level.
                    assembleCachedStyle = createNumbering(2, '.', true, 0);
                    break;
                case 53:
                    EscapedText textField = (EscapedText) field.computeBounds();
                    int textFormat = textField.getSettings().getFormatSet().getMarkerValue(0);
                    assembleCachedStyle = createNumbering(3, FieldResolver.firstLetter(textField.getNormalized()), !textField.hasEscape(), textFormat);
                    break;
                case 54:
                    WhitespaceSpan spanField = (WhitespaceSpan) field.computeBounds();
                    int spanFormat = spanField.getSettings().getFormatSet().getMarkerValue(0);
                    assembleCachedStyle = createNumbering(1, FieldResolver.firstLetter(spanField.stripWhitespace()), true, spanFormat);
                    break;
                case 90:
                    NumberingSpec spec = (NumberingSpec) field.computeBounds();
                    Node5 start = spec.getStart();
                    // The walk follows the siblings after the field start. Reaching lastNode
                    // leaves restarted false, while any node other than type 9, type 10 or a
                    // whitespace-only type 21 sets it.
                    if (!this.restarted) {
                        // Stop at the last seen node, or at the first node that is not blank
                        while (true) {
                            start = start.getNextSiblingNode();
                            if (start != this.lastNode) {
                                int kind = start.getNodeType();
                                if (kind != 9 && kind != 10 && (kind != 21 || !StringUtils.isWhitespaceOnly(start.getText()))) {
                                    this.restarted = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    String name = spec.getFirstValue();
                    ListInstance style = StringUtils.hasText(name) ? getStyle(name) : this.currentList;
                    if (style == null) {
                        style = this.state.getStyle();
                        if (style == null) {
                            style = getStyle("NumberDefault");
                        }
                    }
                    ListCursor cursor = this.registry.obtain(style);
                    Object id = this.idMap.get(style.getListIndex());
                    // The array position of the stored marker is the level kept for this list; -1
                    // marks a list not yet seen in this section.
                    int indexOfObject = id == null ? -1 : ArrayUtils2.indexOfObject(levelKeys, id, levelKeys.length);
                    boolean isNewList = indexOfObject == -1;
                    int firstNumberZeroBased = spec.getFirstNumberZeroBased();
                    // A negative value means no first number was given. A new list then starts at
                    // the cursor's current level, or one past the state's level when the style has
                    // no list index and either the first flag is set or the state has no style. A
                    // known list keeps its stored level.
                    if (firstNumberZeroBased < 0) {
                        if (isNewList) {
                            if (style.getListIndex() != -1 || !(spec.hasFirstFlag() || this.state.getStyle() == null)) {
                                indexOfObject = cursor.getCurrent();
                            } else {
                                indexOfObject = nextLevel(this.state.getLevel());
                            }
                        }
                    } else {
                        indexOfObject = firstNumberZeroBased;
                    }
                    boolean restartedBefore = this.restarted;
                    if (!restartedBefore || isNewList) {
                        // Before the walk finds content, the stored level is one past the one
                        // used; afterwards, only new lists are stored, at the level used.
                        registerStyle(style, restartedBefore ? indexOfObject : indexOfObject + 1);
                    }
                    cursor.advanceTo(style, indexOfObject, !this.restarted);
                    int secondNumber = spec.getSecondNumber();
                    if (secondNumber >= 0) {
                        cursor.setCurrentCount(secondNumber);
                    }
                    // This end marker bounds the next field's sibling walk.
                    this.lastNode = spec.getEndMarker();
                    boolean restartedAfter = this.restarted;
                    if (!restartedAfter || this.currentList == null) {
                        this.currentList = style;
                    }
                    if (!restartedAfter) {
                        this.state.setStyle(style);
                    }
                    assembleCachedStyle = buildSpec(cursor);
                    break;
                default:
                    throw new IllegalStateException();
            }
            doc.cacheStyle(field, assembleCachedStyle);
        }
    }

    /**
     * Orphans are skipped here as in processNumbering, which keeps depth balanced.
     */
    public final void exitRun(SegmentNode node) {
        if (node.isOrphan()) {
            return;
        }
        // A field with a separator (isEnabled) had its depth lowered at the separator.
        if (!node.isEnabled()) {
            decrementDepth();
        }
    }

    public final void exitSection(HandleNode node) {
        if (node.isOrphan()) {
            return;
        }
        decrementDepth();
    }

    /**
     * The cursor level is nextLevel(savedLevel), capped at 8. That level is filled from the
     * current section's counter slot, and each shallower level i from slot i + 1. Example: level
     * -1 and savedLevel 1 give level 2, with levels[2] from slot 0. counters must already exist,
     * which the code 52 to 54 path ensures.
     */
    public final ListCursor createLevelInfo(ListInstance style) {
        style.getStyleProps().getCount();
        int min = Math.min(nextLevel(this.savedLevel), 8);
        int[] levels = new int[9];
        levels[min] = this.counters[this.level + 1];
        for (int i = 0; i < min; i++) {
            levels[i] = this.counters[i + 1];
        }
        return new ListCursor(style, min, levels);
    }

    /**
     * Outside a section, returns a fixed-text placeholder with local property 60 set, plus a start
     * border when the document is enabled. Inside, format code 255 becomes 0, and each distinct
     * key's style is built once, then reused from layoutCache.
     */
    public final NamedDefinition createNumbering(int numberingId, char c, boolean flag, int format) {
        if (!this.inSection) {
            TextProperties2 txtContent = new TextProperties2();
            txtContent.setLocal(60, BoolEx.TRUE);
            if (this.document.isEnabled()) {
                txtContent.setStartBorder(BoolEx.TRUE);
            }
            return new NamedDefinition("Main Document Only.", txtContent);
        }
        if (numberingId == 2 && this.level == -1) {
            numberingId = 1;
        }
        int bid = NumberFormatTable.toFormatCode(format);
        if (bid == 255) {
            bid = 0;
        }
        LayoutKey layoutKey = new LayoutKey(numberingId, c, flag, bid);
        ListInstance style = null;
        if (this.layoutCache != null) {
            style = CacheUtil.get(this.layoutCache, layoutKey);
        }
        if (style == null) {
            style = StyleBuilder2.applyCharPreset(this.document, this.definition, numberingId, c, flag, bid);
            this.definition = style.resolveList();
            if (this.layoutCache == null) {
                this.layoutCache = new HashMap<>();
            }
            this.layoutCache.put(layoutKey, style);
        }
        return buildSpec(createLevelInfo(style));
    }

    /**
     * Levels above 8 are clamped, so level 12 stores the marker for level 8.
     */
    public final void registerStyle(ListInstance style, int level) {
        level = Math.min(level, levelKeys.length - 1);
        this.idMap.put(style.getListIndex(), levelKeys[level]);
    }

    /**
     * Saves the level being left into the registry state, and into savedLevel when that section
     * counted a heading. The new level is the istd minus 1 of the first heading style up the
     * based-on chain, or else property 1280, where 9 means none.
     */
    public final void startSection(DocumentElement section, boolean useSectionList, boolean inSection, Registry registry) {
        int level;
        if (this.level != -1) {
            this.state.setLevel(this.level);
            if (this.inSection && this.seen) {
                this.savedLevel = this.level;
            }
        }
        Style2 style = section.resolveStyle(1);
        while (!style.isHeadingKind()) {
            style = style.getBasedOnStyle();
            if (style == null) {
                break;
            }
        }
        if (style != null) {
            level = style.getIstd() - 1;
        } else {
            int intValue = (Integer) section.getPropertyValue(1280, 1);
            level = intValue != 9 ? intValue : -1;
        }
        this.level = level;
        if (this.registry != registry) {
            this.state = CacheUtil.get(this.stateByRegistry, registry);
            if (this.state == null) {
                this.state = new ListState();
                this.stateByRegistry.put(registry, this.state);
            }
            this.registry = registry;
        }
        this.inSection = inSection;
        this.seen = false;
        this.restarted = false;
        this.lastNode = null;
        this.currentList = null;
        if (this.idMap.size() != 0) {
            this.idMap.clear();
        }
        if (useSectionList) {
            this.currentList = section.getSpanProcessor().getListDefinition();
            this.state.setStyle(this.currentList);
            if (this.currentList != null) {
                registerStyle(this.currentList, section.getSpanProcessor().getLevel() + 1);
            }
        }
    }

    public final void decrementDepth() {
        this.depth--;
    }

    public static final class ListState {
        public final int getLevel() {
            return level;
        }

        public ListState() {
            this.level = -1;
        }

        public final void setLevel(int i) {
            this.level = i;
        }

        public final ListInstance getStyle() {
            return style;
        }

        public final void setStyle(ListInstance v) {
            this.style = v;
        }

        public int level;
        public ListInstance style;
    }

    /**
     * The key for layoutCache: formatCode holds the preset id, separator the char, and numberingId
     * the mapped format code.
     */
    public static class LayoutKey {
        public LayoutKey(int formatCode, char separator, boolean allCaps, int startNumber) {
            this.formatCode = formatCode;
            this.separator = separator;
            this.flag = allCaps;
            this.numberingId = startNumber;
        }

        @Override
        public boolean equals(Object obj) {
            LayoutKey other = ComponentLocator.castOrNull(obj, LayoutKey.class);
            if (!ObjectUtils.sameRef(other, null)) {
                if (ObjectUtils.sameRef(other, this)) {
                    return true;
                }
                if (other.formatCode == this.formatCode && other.separator == this.separator && other.flag == this.flag && other.numberingId == this.numberingId) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Packs formatCode from bit 17 up, the flag into bit 16 and the separator into the low
            // 16 bits; 2, '.' and true give 262144 | 65536 | 46 = 327726.
            int hashcode = this.formatCode << 17;
            int bitfield1 = this.separator;
            int bitfield2 = hashcode | (this.flag ? 1 : 0) << 16;
            return bitfield2 | bitfield1;
        }

        public int formatCode;
        public boolean flag;
        public int numberingId;
        public char separator;
    }

    static {
        // Markers are compared by identity, so each must be a distinct object.
        for (int i = 0; i < levelKeys.length; i++) {
            levelKeys[i] = new Object();
        }
    }
}
