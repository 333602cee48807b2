/*
 * Keeps a document's styles indexed three ways, by istd, by name (own names and extra alias names)
 * and by style identifier, and keeps these indexes in step as styles are added, renamed,
 * re-numbered or removed. Lookups by name, istd or identifier can fall back to three built-in
 * style sets, each loaded once from an embedded document. A style found there is brought in
 * through resolveStyle, which uses importStyle, getBaseStyleId and copyStyle to clone it, give it
 * a free istd, remap its base, linked and next references through the ParseContext store, and
 * merge inherited formatting. registerStyle fills all three maps and binds the style to this
 * collection; removeStyleEntry undoes that, and updateStyleReferences rewrites style references
 * held by the owner's document nodes.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.CharMap;
import app.core.ComponentLocator;
import app.core.FontUtils2;
import app.core.IndexedMap;
import app.core.IntMap;
import app.core.ListUtils;
import app.core.ObjectUtils;
import app.core.ArgChecks;
import app.core.OutputPosition;
import app.core.StringUtils;
import app.core.Text2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Iteration yields each style once, through its own-name entry, and clone() backs copyCollection.
 */
public class StyleCollection implements Cloneable, Iterable<Style2> {
    /**
     * Built-in style documents, loaded on first use; volatile so the double-checked locking in the
     * getBuiltIn methods hands other threads a fully built document.
     */
    public static volatile Document2 builtIn2003;
    public static volatile Document2 builtIn2007;
    public static volatile Document2 builtIn2013;

    /**
     * One lock per built-in set, so loading one set never waits on loading another.
     */
    public static Object lock2003 = new Object();
    public static Object lock2007 = new Object();
    public static Object lock2013 = new Object();

    /**
     * copyStylesTo sets these two fields to null on the copy rather than carrying them over.
     */
    public ParagraphProperties paragraphProperties;
    public CharacterFormat2 textOutput;
    /**
     * Maps a style to its alias names joined into one string; built on demand by getStyleAliases
     * and set to null by every method here that adds or removes name entries, so the next call
     * rebuilds it.
     */
    public HashMap<Style2, String> aliasCache;

    /**
     * importStylesFrom rebuilds a kind-0 style from these: paragraphDefaults becomes its run
     * properties and characterDefaults its para properties; copyStylesTo gives the copy detached
     * clones of both.
     */
    public TextProperties2 paragraphDefaults = new TextProperties2();
    public StyleProperties2 characterDefaults = new StyleProperties2();

    /**
     * Keyed by istd; nextStyleId treats the last key as the highest istd in use.
     */
    public IntMap<Style2> stylesByIstd = new IntMap<Style2>();
    /**
     * Holds each style under its own name and also under any alias names; iterator() keeps only
     * the entries whose key equals the style's current name.
     */
    public IndexedMap<Style2> stylesByName = new IndexedMap<Style2>();
    /**
     * Keyed by style kind, and only for styles whose isKindValid is true; kind 4094 marks a
     * user-defined style and is never looked up here.
     */
    public IntMap<Style2> stylesByIdentifier = new IntMap<Style2>();

    /**
     * copyStylesTo gives the copy a deep copy of this object.
     */
    public PropertyDefaults2 listOverrides = new PropertyDefaults2();

    /**
     * Compared by reference with the built-in documents in isBuiltInCollection.
     */
    public Document3 owner;

    /**
     * The maps start empty; Normal and Default Paragraph Font appear only once addDefaultStyles or
     * clear runs.
     */
    public StyleCollection(Document3 owner) {
        this.owner = owner;
    }

    /**
     * Collects the source's properties with flags 65, then merges in the target's own properties
     * collected with flags 193. copyKeys runs on the target's current para property set with keys
     * 1000, 1120 and 1580 before setParaProps swaps in the merged set; afterwards getParaProps
     * would return the merged set itself.
     */
    public static void copyStyleFormatting(Style2 source, Style2 style) {
        StyleProperties2 mergedProperties = source.collectProps(65);
        mergedProperties.mergeAllFrom(style.collectProps(193));
        style.getParaProps().copyKeys(mergedProperties, new int[] { 1000, 1120, 1580 });
        style.setParaProps(mergedProperties);
    }

    /**
     * Picks what to copy from the source's type: type 1 (paragraph) gets both run and para
     * formatting, type 2 gets run formatting only, type 3 also rebuilds table attributes, type 4
     * copies nothing, and any other type throws.
     */
    public static void copyStyle(Style2 source, Style2 style) {
        switch (source.getType()) {
        case 1:
            copyParagraphFormatting(source, style);
            copyStyleFormatting(source, style);
            break;
        case 2:
            copyParagraphFormatting(source, style);
            break;
        case 3:
            // Type 3 styles are expected to be ListStyleDefinition instances; any other class
            // fails the cast here.
            ListStyleDefinition ourTableRef = (ListStyleDefinition) source;
            ListStyleDefinition tableRef = (ListStyleDefinition) style;
            copyParagraphFormatting(ourTableRef, tableRef);
            copyStyleFormatting(ourTableRef, tableRef);
            // The target is given freshly built char, table and para attribute sets of its own
            // before anything from the base is merged into them.
            tableRef.setCharAttrs(ourTableRef.buildCharAttrs());
            tableRef.setTableAttrs(ourTableRef.buildTableAttrs());
            tableRef.setParaAttrs(ourTableRef.buildParaAttrs());
            // findComponent yields null when the target has no base or the base is not a
            // ListStyleDefinition, and then the target keeps only the attributes built above.
            ListStyleDefinition baseTableRef = ComponentLocator.findComponent(tableRef.getBasedOnStyle(), ListStyleDefinition.class);
            if (baseTableRef != null) {
                tableRef.getCharAttrs().mergeAllFrom(baseTableRef.buildCharAttrs());
                tableRef.getTableAttrs().mergeAllFrom(baseTableRef.buildTableAttrs());
                tableRef.getParaAttrs().mergeAllFrom(baseTableRef.buildParaAttrs());
            }
            break;
        case 4:
            break;
        default:
            throw new IllegalArgumentException("Unknown style type");
        }
    }

    /**
     * Changes key 50 only when getJustification equals oldIndex. With oldIndex 20 and newIndex 31,
     * a value of 20 becomes 31 and a value of 7 is left alone. A newIndex of -1, which removeStyle
     * passes through updateStyleReferences, removes the key.
     */
    public static void remapProperty(TextProperties2 runProps, int oldIndex, int newIndex) {
        if (runProps.getJustification() == oldIndex) {
            if (newIndex == -1) {
                runProps.removeKey(50);
            } else {
                runProps.setAt(50, newIndex);
            }
        }
    }

    /**
     * The second null test inside the lock keeps two threads that both saw null from loading the
     * resource twice. All callers share the collection of the one loaded document.
     */
    public static StyleCollection getBuiltIn2013() {
        if (builtIn2013 == null) {

            synchronized (lock2013) {
                if (builtIn2013 == null) {
                    builtIn2013 = loadBuiltInStyles("Aspose.Words.Resources.AllStyles2013.docx");
                }
            }
        }
        return builtIn2013.getStyleAccess();
    }

    /**
     * Same lazy, locked load as getBuiltIn2013, for the 2007 set.
     */
    public static StyleCollection getBuiltIn2007() {
        if (builtIn2007 == null) {

            synchronized (lock2007) {
                if (builtIn2007 == null) {
                    builtIn2007 = loadBuiltInStyles("Aspose.Words.Resources.AllStyles2007.docx");
                }
            }
        }
        return builtIn2007.getStyleAccess();
    }

    /**
     * Same lazy, locked load as getBuiltIn2013, for the 2003 set.
     */
    public static StyleCollection getBuiltIn2003() {
        if (builtIn2003 == null) {

            synchronized (lock2003) {
                if (builtIn2003 == null) {
                    builtIn2003 = loadBuiltInStyles("Aspose.Words.Resources.AllStyles2003.docx");
                }
            }
        }
        return builtIn2003.getStyleAccess();
    }

    /**
     * Parses an embedded document and strips keys 380, 340 and 390 from every style's run
     * properties through clearFlags. The stream is closed in finally even when parsing fails, and
     * any failure comes out as IllegalStateException with the cause attached.
     */
    public static Document2 loadBuiltInStyles(String resourceName) {
        try {
            OutputPosition stream = FontUtils2.loadResourceFont(resourceName, Document2.class);
            try {
                Document2 doc = new Document2(stream);
                doc.getStyleAccess().clearFlags();
                return doc;
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load built in styles from an embedded resource.", e);
        }
    }

    /**
     * Removes the key only when it is present and its local value is the Integer 0. A value of 5
     * stays, a 0 is dropped, and an absent key is a no-op. The value must be an Integer or the
     * cast fails.
     */
    public static void removeIfZero(TextProperties2 runProps, int key) {
        if (runProps.hasKey(key) && ((Integer) runProps.getLocal(key)).intValue() == 0) {
            runProps.removeKey(key);
        }
    }

    /**
     * Despite the name, this works on run properties. It builds the source's run properties,
     * converts theme font attributes when needed, merges in the target's own run properties unless
     * footer is set, and then makes the result the target's run property set.
     */
    public static void copyParagraphFormatting(Style2 source, Style2 style) {
        ThemeStyles ownerFontNames = source.getDocument().getContentNode();
        boolean a2k = ThemeStyles.fontsEqual(ownerFontNames, style.getDocument().getContentNode());
        // Conversion is needed only when the two documents' font sets differ and neither document
        // is a ContainerNode.
        boolean refDocNeeded = !a2k && !(source.getDocument() instanceof ContainerNode) && !(style.getDocument() instanceof ContainerNode);
        // header is set for a type 2 source that has a next style.
        boolean header = source.getType() == 2 && source.getNextIndex() != 4095;
        // When set, the target's own properties are not merged in.
        boolean footer = style.getType() == 2 && style.getNextIndex() == 4095 && !header;
        // With footer set, flags 0 are used; otherwise 33, and the target's own properties are
        // built with 33 | 0x80, which is 161.
        int sourceProps = footer ? 0 : 33;
        TextProperties2 runProps = source.buildRunProps(sourceProps);
        if (refDocNeeded) {
            ThemeStyles.convertAttributes(ownerFontNames, runProps);
        }
        if (!footer) {
            runProps.mergeAllFrom(style.buildRunProps(sourceProps | 0x80));
        }
        // Must run before setRunProps, because afterwards getRunProps returns runProps itself.
        // Keys 50, 40 and 30 are involved.
        style.getRunProps().copyKeys(runProps, new int[] { 50, 40, 30 });
        style.setRunProps(runProps);
    }

    /**
     * Despite the parameter name, the value is looked up among style identifiers
     * (stylesByIdentifier), not among istds.
     */
    public final boolean hasStyleIstd(int istd) {
        return this.stylesByIdentifier.containsKey(istd);
    }

    /**
     * Maps the source style's base to an istd in this collection. It tries the ParseContext store
     * first, then a lookup by identifier for delimiter styles, or by kind and name otherwise, and
     * in position 2 a style with equal formatting. resolveStyle reads a 4095 result as "base not
     * imported yet". The base style must not be null.
     */
    public final int getBaseStyleId(Style2 style, ParseContext context) {
        style.getBasedOnIndex();

        Style2 baseStyle = style.getBasedOnStyle();
        int ixtk = context.getStore().get(baseStyle.getIstd());
        // Integer.MIN_VALUE is what the store yields when the source istd has no mapping yet.
        if (ixtk == Integer.MIN_VALUE) {
            Style2 temp;
            if (CharCodes.isDelimiter(baseStyle)) {
                temp = fetchStyle(baseStyle.getStyleKind(), false);
            } else {
                temp = findExistingStyle(baseStyle);

                if (temp == null && context.getPosition() == 2) {
                    temp = findLinkedStyle(baseStyle);
                }
            }

            if (temp != null) {
                ixtk = temp.getIstd();
            }
        }

        // Values CharMap reports as unmapped collapse to 4095, so callers test a single value.
        if (CharMap.isUnmapped(ixtk)) {
            return 4095;
        }

        return ixtk;
    }

    /**
     * Delimiter styles reuse the existing style with the same identifier when there is one.
     * Otherwise the source is deep-cloned, registered here, and its base, list, linked and next
     * references are remapped into this collection. The source istd to new istd mapping goes into
     * the context store.
     */
    public final Style2 importStyle(ParseContext context, Style2 style) {

        Style2 currentStyle;
        if (CharCodes.isDelimiter(style)) {
            currentStyle = fetchStyle(style.getStyleKind(), false);
            if (currentStyle != null) {
                return currentStyle;
            }
        }

        currentStyle = style.deepClone();
        // In hidden mode, theme font attributes are converted against the left-side document's
        // font set.
        if (context.isHidden()) {
            ThemeStyles.convertAttributes(context.getLeftSide().getContentNode(), currentStyle.getRunProps());
        }

        if (findExistingStyle(style) == null) {
            // A source with istd 3 and no match keeps istd 3; one with istd 20 gets nextStyleId,
            // for example 41 when 40 is the highest istd in use.
            if (style.getIstd() > 14) {
                int istd = nextStyleId();
                currentStyle.setIstd(istd);
            }

        } else {
            // A style with this name or identifier already exists, so import under a new name.
            String newName = makeUniqueName(style.getName());
            currentStyle.setName(newName);
            currentStyle.setIstd(nextStyleId());
            // Kind 4094 makes the renamed copy user-defined, so it cannot clash with the existing
            // style in stylesByIdentifier.
            currentStyle.setStyleKind(4094);
        }

        registerStyle(currentStyle);

        // Recorded before the references below are resolved, so getBaseStyleId and resolveStyle
        // can map this source istd from now on.
        context.getStore().put(style.getIstd(), currentStyle.getIstd());

        // A base already mapped in the store is used directly; otherwise getBaseStyleId searches
        // this collection and may return 4095.
        if (style.getBasedOnIndex() != 4095) {
            int basedOnId = getBaseStyleId(style, context);
            Text2.format("The base style for '{0}' must be already imported.",
                    currentStyle.getName());
            currentStyle.setBasedOnIndex(basedOnId);
        }

        // Resolve the list identifier in the destination document.
        if (style.getType() == 4 || style.getType() == 1) {

            if (style.getType() != 1) {
                style.getType();
            }
            // A non-zero counter means the style refers to a list. adjustList maps that list into
            // the destination, and for a type 4 style the resolved list then points back at the
            // new istd.
            if (style.getParaProps().getCounter() != 0) {
                int ace = style.getParaProps().getCounter();
                int word = context.getRightTable().adjustList(context, ace);
                currentStyle.getParaProps().setCounter(word);

                if (currentStyle.getType() == 4) {
                    currentStyle.getTableDefinition().resolveList().setStyleId(currentStyle.getIstd());
                }
            }
        }

        // The linked style is resolved, and if needed imported, through resolveStyle.
        if (style.getLinkedIndex() != 4095) {
            currentStyle.setLinkedIndex(
                    resolveStyle(context, style.getLinkedStyle()).getIstd());
        }

        // When the next style has no mapping yet it is resolved, and that style's own next
        // reference is set back to this new style, which pairs the two. When it is already mapped,
        // the reference is set to 4095 instead.
        if (style.getNextIndex() != 4095) {
            if (CharMap.isUnmapped(context.getStore().get(style.getNextIndex()))) {
                currentStyle.setNextIndex(
                        resolveStyle(context, style.getNextStyle()).getIstd());

                if (currentStyle.getNextIndex() != 4095) {
                    Style2 nextStyle = findStyleById(currentStyle.getNextIndex(), false);
                    nextStyle.setNextIndex(currentStyle.getIstd());
                }
            } else {
                currentStyle.setNextIndex(4095);
            }
        }

        // Unless settings flag B is set or the kind is 65, 0 or 105, the copy is re-based. It uses
        // an existing match for the source's base if there is one, or else the default for its
        // type from getStyleTypeCode, and copyStyle then merges the source's inherited formatting
        // into it.
        if (!context.getSettings().isFlagB() && currentStyle.getStyleKind() != 65
                && currentStyle.getStyleKind() != 0
                && currentStyle.getStyleKind() != 105) {
            Style2 tmp = style.getBasedOnStyle();

            if (tmp != null) {
                Style2 extBaseStyle = findExistingStyle(tmp);
                currentStyle.setBasedOnIndex(extBaseStyle != null ? extBaseStyle.getIstd()
                        : getStyleTypeCode(currentStyle.getType()));
            }

            copyStyle(style, currentStyle);
        }

        return currentStyle;
    }

    /**
     * On first use, builds aliasCache from every name entry whose key differs from the style's own
     * name, joining each such alias onto that style's string with joinNonEmpty. A style whose
     * string has no text gets "". With includeName set, the style's name is joined in front.
     */
    public final String getStyleAliases(Style2 style, boolean includeName) {
        if (this.aliasCache == null) {
            this.aliasCache = new HashMap<Style2, String>(this.stylesByName.getCount());

            for (int i = 0; i < this.stylesByName.getCount(); i++) {
                Style2 namedStyle = this.stylesByName.valueAt(i);
                String s = this.stylesByName.getStringAt(i);

                if (!Text2.equalsNullSafe(namedStyle.getName(), s)) {
                    String sCount = CacheUtil.getOrAssign(this.aliasCache, namedStyle);
                    this.aliasCache.put(namedStyle, StringUtils.joinNonEmpty(sCount, s));
                }
            }
        }

        String count = CacheUtil.getOrAssign(this.aliasCache, style);
        if (!StringUtils.hasText(count)) {
            count = "";
        }

        if (includeName) {
            return StringUtils.joinNonEmpty(style.getName(), count);
        } else {
            return count;
        }
    }

    /**
     * Moves the style from oldIstd to newIstd in stylesByIstd, overwriting any entry already at
     * newIstd. It then repoints every base, linked and next reference to oldIstd in this
     * collection, and the owner's document references. Example: if 20 becomes 30, a style based on
     * 20 ends up based on 30.
     */
    public final void changeStyleId(Style2 style, int oldIstd, int newIstd) {
        this.stylesByIstd.remove(oldIstd);

        if (this.stylesByIstd.contains(newIstd)) {
            this.stylesByIstd.put(newIstd, style);
        } else {
            this.stylesByIstd.add(newIstd, style);
        }

        for (Style2 baseStyle : this) {
            if (baseStyle.getBasedOnIndex() == oldIstd) {
                baseStyle.setBasedOnIndex(newIstd);
            }
            if (baseStyle.getLinkedIndex() == oldIstd) {
                baseStyle.setLinkedIndex(newIstd);
            }
            if (baseStyle.getNextIndex() == oldIstd) {
                baseStyle.setNextIndex(newIstd);
            }
        }

        updateStyleReferences(style, oldIstd, newIstd);
    }

    /**
     * Imports a style from another collection into this one, as the import mode of the context requires.
     */
    public final Style2 resolveStyle(ParseContext context, Style2 srcStyle) {
        // A null style still throws NullPointerException here, but the catch below wraps it in
        // RuntimeException.
        try {
            if (srcStyle == null) {
                throw new NullPointerException("srcStyle");
            }

            // A style that already belongs to this collection is returned unchanged.
            if (srcStyle.getStyleSheet() == this) {
                return srcStyle;
            }

            if (srcStyle.getBasedOnIndex() != 4095) {
                // Need to resolve the based on style first.
                if (getBaseStyleId(srcStyle, context) == 4095) {
                    resolveStyle(context, srcStyle.getBasedOnStyle());
                }
            }

            // A source style already mapped in this context returns the style its istd maps to.
            if (context.hasEntry(srcStyle)) {
                return findStyleById(context.getStore().get(srcStyle.getIstd()), false);
            }

            Style2 sTarget;
            // Position 0 reuses an existing match found by kind or name. Position 2 imports even
            // when a match exists and then maps onto a style with equal formatting if there is
            // one. Position 1 always imports, and any other position throws.
            switch (context.getPosition()) {
            case 0:
            case 2:
                sTarget = findExistingStyle(srcStyle);

                if (sTarget != null) {
                    if (context.getPosition() != 0) {
                        sTarget = importStyle(context, srcStyle);

                        Style2 existingStyle = findLinkedStyle(sTarget);
                        if (existingStyle != null) {
                            sTarget.notifyStyleChanged();

                            // Map the source style onto the existing style with the same formatting.
                            context.getStore().put(srcStyle.getIstd(), existingStyle.getIstd());
                            if (srcStyle.getNextIndex() != 4095) {
                                context.getStore().put(srcStyle.getNextIndex(), existingStyle.getNextIndex());
                            }
                            sTarget = existingStyle;
                        }
                    }
                } else {
                    sTarget = importStyle(context, srcStyle);
                }

                break;
            case 1:
                sTarget = importStyle(context, srcStyle);
                break;
            default:
                throw new IllegalStateException("Unknown import format action.");
            }

            return sTarget;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Despite the name, this re-keys stylesByIdentifier from oldKind to newKind. The old entry is
     * dropped only when the style's current kind is valid, a newKind of 4094 is never indexed, and
     * an existing owner of newKind is overwritten.
     */
    public final void updateIstdIndex(Style2 style, int oldKind, int newKind) {
        if (style.isKindValid()) {
            stylesByIdentifier.remove(oldKind);
        }

        if (newKind != 4094) {
            if (stylesByIdentifier.contains(newKind)) {
                stylesByIdentifier.put(newKind, style);
            } else {
                stylesByIdentifier.add(newKind, style);
            }
        }
    }

    /**
     * Moves the style's name entry from oldName to newName. If newName was another style's own
     * name, all of that style's name entries are removed; if it was only an alias, just that alias
     * is taken over. The alias cache is reset either way.
     */
    public final void renameStyle(Style2 style, String oldName, String newName) {
        stylesByName.remove(oldName);

        if (!stylesByName.containsKey(newName)) {
            stylesByName.put(newName, style);
        } else {
            Style2 oldStyle = stylesByName.get(newName);
            stylesByName.put(newName, style);

            if (oldStyle != style) {
                // Drop the other style's entries only if the name was its own.
                if (Text2.equalsNullSafe(oldStyle.getName(), newName)) {
                    unregisterName(oldStyle);
                }
            }
        }

        aliasCache = null;
    }

    /**
     * Kinds 0, 65 and 105 expect types 1, 2 and 3. A style with one of these kinds but another
     * type is not added; the built-in style with that identifier is fetched in instead. Other
     * styles get a unique name, drop to kind 4094 if the identifier is taken, are registered, and
     * each alias gets a unique name.
     */
    public final void addStyleAliases(Style2 style, String[] aliases) {
        boolean shouldAddStyle;
        switch (style.getStyleKind()) {
        case 0:
            shouldAddStyle = style.getType() != 1;
            break;
        case 65:
            shouldAddStyle = style.getType() != 2;
            break;
        case 105:
            shouldAddStyle = style.getType() != 3;
            break;
        default:
            shouldAddStyle = false;
            break;
        }

        if (shouldAddStyle) {
            fetchStyle(style.getStyleKind(), true);
        } else {
            if (stylesByName.containsKey(style.getName())) {
                style.setName(makeUniqueName(style.getName()));
            }

            if (style.isKindValid() && stylesByIdentifier.contains(style.getStyleKind())) {
                style.setStyleKind(4094);
            }

            registerStyle(style);
            if (aliases != null) {
                for (int i = 0; i < aliases.length; i++) {
                    // An alias that is already taken is stored as "Body_0", "Body_1" and so on,
                    // via makeUniqueName.
                    stylesByName.put(makeUniqueName(aliases[i]), style);
                }

                aliasCache = null;
            }
        }
    }

    /**
     * Drops every style, then adds Normal and Default Paragraph Font back, so style 0 is there
     * again (the DOC reader does this when it ignores a whole stylesheet).
     */
    public final void clear() {
        this.stylesByIstd.clear();
        this.stylesByName = new IndexedMap<Style2>();
        this.stylesByIdentifier.clear();
        this.aliasCache = null;
        // findStyleById is called with the built-in fallback on, so these defaults may come from a
        // built-in style set.
        addDefaultStyles();
    }

    /**
     * Run for each built-in set by loadBuiltInStyles.
     */
    public final void clearFlags() {
        for (Style2 style : this) {
            TextProperties2 parai = style.getRunProps();
            parai.removeKey(380);
            parai.removeKey(340);
            parai.removeKey(390);
        }
    }

    /**
     * Both passes walk the same list of styles, and every style's base index is validated before
     * any base chain is checked.
     */
    public final void updateDependencies() {
    	ArrayList<Style2> copy = new ArrayList<Style2>();
        for (Style2 style : this) {
        	ListUtils.addAndGetIndex(copy, style);
        }

        for (Style2 style : copy) {
            style.validateBasedOnIndex();
        }

        for (Style2 style : copy) {
            style.validateBaseChain();
        }
    }

    /**
     * Looks up the style with identifier 153 and its next style, and removes zero-valued keys 190
     * and 350 from each. It stops early if either style is missing.
     */
    public final void clearHeadingProperties() {
        Style2 style = fetchStyle(153, false);

        if (style == null) {
            return;
        }

        removeIfZero(style.getRunProps(), 190);
        removeIfZero(style.getRunProps(), 350);

        Style2 nextStyle = findStyleById(style.getNextIndex(), false);
        if (nextStyle == null) {
            return;
        }

        removeIfZero(nextStyle.getRunProps(), 190);
        removeIfZero(nextStyle.getRunProps(), 350);
    }

    /**
     * Returns one past the highest istd in use, never less than 15. Empty collection: max(-1, 14)
     * + 1 = 15. Highest istd 40: 41. Highest 4094: 4095, which throws, so returned ids stay within
     * 15 to 4094.
     */
    public final int nextStyleId() {
        int maxId = -1;
        if (stylesByIstd.size() > 0) {
            maxId = stylesByIstd.keyAt(stylesByIstd.size() - 1);
        }

        int id = Math.max(maxId, 14) + 1;

        if (id < 4095) {
            return id;
        }

        throw new IllegalStateException("There are too many styles in the document.");
    }

    /**
     * True only when the owner is one of the loaded built-in documents; a set that is not loaded
     * yet is null and never matches.
     */
    public final boolean isBuiltInCollection() {
        return getOwner() == builtIn2003 || getOwner() == builtIn2007 || getOwner() == builtIn2013;
    }

    /**
     * Rejects type 3 and empty names. The new style gets the next free istd and kind 4094, and a
     * type 4 style also gets a new list template (argument 6) that points back to it.
     * registerStyle throws if the name is already taken.
     */
    public Style2 addStyle(int type, String name) {

        if (type == 3) {
            throw new IllegalArgumentException("Cannot create table styles.\r\nParameter name: type");
        }

        ArgChecks.checkNotEmpty(name, "name");

        Style2 style = Style2.newStyle(type, nextStyleId(), 4094, name);

        if (type == 4) {
            ListInstance instance = ListTemplates.createTemplate(getOwner().getRelationships(), 6);
            instance.resolveList().setStyleId(style.getIstd());
            style.getParaProps().setCounter(instance.getListIndex());
        }

        registerStyle(style);
        return style;
    }

    /**
     * Picks the built-in style set matching the Word version of the owner document.
     */
    public final StyleCollection getBuiltInStyles() {
        // The compatibility level comes from the owner, or from the main document when the owner
        // is not node type 1. Levels 8 to 11 choose the 2003 set, 12 and 14 the 2007 set, and 15
        // and 16 the 2013 set. Level 0 and any other value fall through to the format version
        // below.
        int version = (getOwner().getNodeType() == 1 ? (Document2) getOwner()
                : ((ContainerNode) getOwner()).getMainDocument()).getLayoutOptions().getCompatibilityLevel();
        if (version != 0) {
            switch (version) {
            case 8:
            case 9:
            case 10:
            case 11:
                return getBuiltIn2003();
            case 12:
            case 14:
                return getBuiltIn2007();
            case 15:
            case 16:
                return getBuiltIn2013();
            default:
                break;
            }
        }

        // Node type 29 is treated as format version 20. Versions 20 to 27 choose the 2007 set and
        // all others the 2003 set.
        switch (owner.getNodeType() == 29 ? 20 : ((Document2) owner).getFormatVersion()) {
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
            return getBuiltIn2007();
        default:
            return getBuiltIn2003();
        }
    }

    /**
     * Duplicating style A whose next style is B creates copies A' and B', with A' next to B' and
     * B' next to A'. A next reference that no longer resolves becomes 4095.
     */
    public Style2 duplicateStyle(Style2 style) {
        if (style == null) {
            throw new IllegalArgumentException("Style can not be null.");
        }

        Style2 duplicateStyle = cloneStyle(style);

        if (style.getNextIndex() != 4095) {
            Style2 nextStyle = style.getStyleSheet().findStyleById(style.getNextIndex(), false);
            if (nextStyle != null) {
                Style2 documentDuplicateNextStyle = cloneStyle(nextStyle);

                duplicateStyle.setNextIndex(documentDuplicateNextStyle.getIstd());
                documentDuplicateNextStyle.setNextIndex(duplicateStyle.getIstd());
            } else {
                // Next styles should contain valid references
                duplicateStyle.setNextIndex(4095);
            }
        }

        return duplicateStyle;
    }

    /**
     * Makes sure identifiers 0 and 65 exist, under these names.
     */
    public final void addDefaultStyles() {
        ensureDefaultStyle(0, "Normal");
        ensureDefaultStyle(65, "Default Paragraph Font");
    }

    /**
     * Takes a position in stylesByIstd order, not an istd.
     */
    public Style2 getStyleById(int index) {
        return this.stylesByIstd.valueAt(index);
    }

    /**
     * May import the style from a built-in set when it is not found here.
     */
    public Style2 getStyle(String name) {
        return findStyleByName(name, true);
    }

    /**
     * The style of that name, else the style with the fallback istd.
     */
    public final Style2 getStyleOrDefault(String name, int istd) {
        // A null name skips the name lookup. The fallback passes istd as both arguments of
        // getStyleByIstd, so it throws when that istd cannot be found either.
        Style2 style = (name == null) ? null : findStyleByName(name, true);
        return (style != null) ? style : getStyleByIstd(istd, istd);
    }

    /**
     * May import a built-in style when the identifier is missing.
     */
    public Style2 getStyleByIdentifier(int styleIdentifier) {
        return fetchStyle(styleIdentifier, true);
    }

    public Document3 getOwner() {
        return this.owner;
    }

    /**
     * Counts istd entries, so alias names are not counted.
     */
    public int getCount() {
        return this.stylesByIstd.size();
    }

    /**
     * Object.clone copies field references only; copyStylesTo then gives the copy its own maps.
     */
    public Object copyCollection() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws when no style has the name. Styles based on the target are flattened according to the
     * target's type and re-based on their type's default, and links to the target become
     * self-links. Document references are cleared, and the style is removed. Its next style is
     * then removed in a second round.
     */
    public final void removeStyle(String name) {
        while (true) {
            Style2 targetStyle = findStyleByName(name, false);

            if (targetStyle == null) {
                throw new IllegalArgumentException("Style not found.");
            }

            for (Style2 dependentStyle : this) {
                if (dependentStyle.getBasedOnIndex() == targetStyle.getIstd()) {
                    switch (targetStyle.getType()) {
                    case 1:
                        // Inherited values are built into the dependent's own property sets before
                        // its base changes, so the rebasing below does not change its formatting.
                        dependentStyle.setRunProps(dependentStyle.buildRunProps(0));
                        dependentStyle.setParaProps(dependentStyle.collectProps(1));
                        break;
                    case 2:
                        dependentStyle.setRunProps(dependentStyle.buildRunProps(0));
                        break;
                    case 3:
                        ListStyleDefinition dependendTable = (ListStyleDefinition) dependentStyle;
                        dependendTable.setCharAttrs(dependendTable.buildCharAttrs());
                        dependendTable.setTableAttrs(dependendTable.buildTableAttrs());
                        dependendTable.setParaAttrs(dependendTable.buildParaAttrs());

                        dependentStyle.setRunProps(dependentStyle.buildRunProps(0));
                        dependentStyle.setParaProps(dependentStyle.collectProps(1));
                        break;
                    case 4:
                        break;
                    default:
                        throw new IllegalArgumentException("Unexpected style type.");
                    }

                    // Type 1 is re-based on istd 0, type 2 on 10 and type 3 on 11; type 4 gets
                    // 4095.
                    dependentStyle.setBasedOnIndex(getStyleTypeCode(dependentStyle.getType()));

                    // if dependent style is paragraph, then it may also be linked
                    // character style. Do required checks
                    if (dependentStyle.getType() == 1
                            && dependentStyle.getLinkedIndex() == targetStyle.getIstd()) {
                        dependentStyle.setLinkedIndex(dependentStyle.getIstd());
                    }

                } else if (dependentStyle.getType() == 1
                        && dependentStyle.getLinkedIndex() == targetStyle.getIstd()) {
                    // A paragraph style that was only linked to the removed style gets its own
                    // istd as linked index, as a dependent based on it does above.
                    dependentStyle.setLinkedIndex(dependentStyle.getIstd());
                }
            }

            // Clear document references to the removed style.
            updateStyleReferences(targetStyle, targetStyle.getIstd(), -1);

            // Undoes the tracking that cloneStyle adds with addPairChanges.
            if (targetStyle.hasSemiHiddenProps() && targetStyle.getDocument() instanceof Document2) {
                Document2 doc = (Document2) targetStyle.getDocument();
                doc.getFieldUpdater().removeChange(targetStyle);
            }

            removeStyleEntry(targetStyle);
            // If style has NextStyle then delete it as well
            Style2 nextStyle = targetStyle.getNextStyle();

            if (nextStyle == null) {
                break;
            }

            // Setting its next index to 4095 first leaves that style with no next reference when
            // it is removed in the next round.
            nextStyle.setNextIndex(4095);
            name = nextStyle.getName();
        }
    }

    public final StyleProperties2 getCharacterDefaults() {
        return this.characterDefaults;
    }

    /**
     * Returns an iterator over a fresh list, in stylesByName order, so changes to the maps made
     * during a loop do not affect which styles it visits.
     */
    @Override
    public Iterator<Style2> iterator() {
    	ArrayList<Style2> list = new ArrayList<Style2>();

        for (Iterator<Map.Entry<String, Style2>> iter = stylesByName.iterator(); iter.hasNext();) {
        	Map.Entry<String, Style2> kvp = iter.next();
            String name = kvp.getKey();
            Style2 value = kvp.getValue();
            if (Text2.equalsNullSafe(value.getName(), name)) {
            	ListUtils.addAndGetIndex(list, value);
            }
        }

        return list.iterator();
    }

    /**
     * Copies the formatting of matching styles from the source document into the styles of the owner.
     */
    public final void importStylesFrom(Document2 sourceDocument) {
        // For each owner style with a match in the source, found by kind and then by name, the
        // owner style takes the source style's formatting; styles without a match are left alone.
        // Context position 0 means list lookups reuse existing matches.
        ParseContext context = new ParseContext(sourceDocument, getOwner(), 0);
        boolean a2k = ThemeStyles.fontsEqual(this.owner.getContentNode(), sourceDocument.getContentNode());
        for (Style2 style : getOwner().getStyleAccess()) {
            StyleCollection sourceStyles = sourceDocument.getStyleAccess();

            Style2 sourceStyle = sourceStyles.findExistingStyle(style);
            if (sourceStyle != null) {
                // A kind-0 style is rebuilt from the source collection's defaults, with the source
                // style's own attributes copied on top.
                if (style.getStyleKind() == 0) {
                    style.setRunProps((TextProperties2) sourceStyles.paragraphDefaults.cloneDetached());
                    style.setParaProps((StyleProperties2) sourceStyles.characterDefaults.cloneDetached());

                    sourceStyle.getRunProps().copyAttributesTo(style.getRunProps());
                    sourceStyle.getParaProps().copyAttributesTo(style.getParaProps());
                } else {
                    style.setRunProps((TextProperties2) sourceStyle.getRunProps().cloneDetached());
                    style.setParaProps((StyleProperties2) sourceStyle.getParaProps().cloneDetached());
                    // The counter was just cloned from the source, so a non-zero value is a source
                    // list id that adjustList maps into the owner's lists.
                    if (style.getParaProps().getCounter() != 0) {
                        style.getParaProps().setCounter(context.getRightTable().adjustList(context,
                                sourceStyle.getParaProps().getCounter()));
                    }

                    ListStyleDefinition tableRes = ComponentLocator.findComponent(style, ListStyleDefinition.class);
                    ListStyleDefinition sourceRes = ComponentLocator.findComponent(sourceStyle, ListStyleDefinition.class);

                    // When both styles are ListStyleDefinition instances, the para attributes and
                    // the full list of overrides are replaced with copies from the source.
                    if (tableRes != null && sourceRes != null) {
                        tableRes.setParaAttrs((CellProperties) sourceRes.getParaAttrs().cloneDetached());

                        tableRes.clearOverrides();
                        for (ShapeAttributes sourceOverride : sourceRes.getOverrides()) {
                            tableRes.addOverride(sourceOverride.copy());
                        }
                    }
                }

                // Theme font attributes are converted only when the two documents' font sets
                // differ.
                if (!a2k) {

                    ThemeStyles.convertAttributes(sourceDocument.getContentNode(), style.getRunProps());
                }
            }
        }
    }

    /**
     * Returns the first other style, in iterator order, that equalsStyle reports as equal; the
     * style itself is skipped by reference.
     */
    public final Style2 findLinkedStyle(Style2 style) {
        for (Style2 currentStyle : this) {
            if (!ObjectUtils.sameRef(currentStyle, style) && style.equalsStyle(currentStyle)) {
                return currentStyle;
            }
        }

        return null;
    }

    /**
     * Kind wins over name; a style whose kind is not valid can match only by name.
     */
    public final Style2 findExistingStyle(Style2 style) {
        if (style.isKindValid()) {
            Style2 existingStyle = fetchStyle(style.getStyleKind(), false);
            if (existingStyle != null) {
                return existingStyle;
            }
        }

        return findStyleByName(style.getName(), false);
    }

    public final TextProperties2 getParagraphDefaults() {
        return this.paragraphDefaults;
    }

    /**
     * Position 0, so a style that already has a match here by kind or name is reused rather than
     * imported again.
     */
    public final Style2 importStyleCopy(Style2 style) {
        return resolveStyle(new ParseContext(style.getDocument(), getOwner(), 0), style);
    }

    public final PropertyDefaults2 getListOverrides() {
        return this.listOverrides;
    }

    /**
     * The clone shares its maps with this collection, so it is given new, empty maps before each
     * style is deep-cloned and registered in istd order. Each deep clone must not belong to a
     * collection yet, or registerStyle throws.
     */
    public final StyleCollection copyStylesTo(Document3 destination) {
        StyleCollection copy = (StyleCollection) copyCollection();
        copy.owner = destination;
        copy.paragraphDefaults = (TextProperties2) paragraphDefaults.cloneDetached();
        copy.characterDefaults = (StyleProperties2) characterDefaults.cloneDetached();
        copy.stylesByIstd = new IntMap<Style2>();
        copy.stylesByName = new IndexedMap<Style2>();
        copy.stylesByIdentifier = new IntMap<Style2>();
        for (int i = 0; i < stylesByIstd.size(); i++) {
            copy.registerStyle(stylesByIstd.valueAt(i).deepClone());
        }

        // Re-add the alias names pointing at the copied styles.
        for (Iterator<Map.Entry<String, Style2>> iter = stylesByName.iterator(); iter.hasNext();) {
            Map.Entry<String, Style2> kvp = iter.next();
            String name = kvp.getKey();
            Style2 value = kvp.getValue();
            if (!Text2.equalsNullSafe(name, value.getName())) {
                Style2 copiedStyle = copy.findStyleByName(value.getName(), false);
                copy.stylesByName.put(name, copiedStyle);
            }
        }

        copy.listOverrides = listOverrides.deepCopy();
        copy.aliasCache = null;
        copy.paragraphProperties = null;
        copy.textOutput = null;
        return copy;
    }

    /**
     * Identifier 4094 throws. With copyFromBuiltIn set, a missing style is looked up in the
     * matching built-in set, then in the 2013, 2007 and 2003 sets, and a style found there is
     * imported. This may load built-in resources and add styles to this collection.
     */
    public final Style2 fetchStyle(int styleIdentifier, boolean copyFromBuiltIn) {
        if (styleIdentifier == 4094) {
            throw new IllegalArgumentException("Cannot return user defined styles by style identifier.");
        }

        Style2 style = this.stylesByIdentifier.get(styleIdentifier);
        if (style == null && copyFromBuiltIn) {
            Style2 builtInStyle = getBuiltInStyles().fetchStyle(styleIdentifier, false);
            if (builtInStyle == null) {
                builtInStyle = getBuiltIn2013().fetchStyle(styleIdentifier, false);
                if (builtInStyle == null) {
                    builtInStyle = getBuiltIn2007().fetchStyle(styleIdentifier, false);
                }
                if (builtInStyle == null) {
                    builtInStyle = getBuiltIn2003().fetchStyle(styleIdentifier, false);
                }
            }
            if (builtInStyle != null) {
                style = importStyleCopy(builtInStyle);
            }
        }

        return style;
    }

    /**
     * Deep-clones the source under a unique name, takes its identifier from StyleNames by that
     * name, and gives it a fresh istd unless applyCharacter handled it. It remaps the linked and
     * base references, registers the copy, merges formatting unless the source is from a built-in
     * set, and copies its list.
     */
    public final Style2 cloneStyle(Style2 srcStyle) {
        Style2 destStyle = srcStyle.deepClone();
        destStyle.setName(
                stylesByName.containsKey(srcStyle.getName()) ? makeUniqueName(srcStyle.getName()) : srcStyle.getName());

        int identifier = StyleNames.getStyleIdentifier(destStyle.getName());
        boolean applied;
        if (identifier != 4094) {
            applied = CharCodes.applyCharacter(destStyle, identifier, null, false);
        } else {
            destStyle.setStyleKind(4094);
            applied = false;
        }

        if (!applied) {
            int istd = nextStyleId();
            destStyle.setIstd(istd);
        }

        // A linked index that is not mappable becomes the copy's own istd, and a base that is not
        // mappable becomes 4095.
        destStyle.setLinkedIndex(CharCodes.isMappable(srcStyle.getLinkedIndex()) ? srcStyle.getLinkedIndex()
                : destStyle.getIstd());
        destStyle.setBasedOnIndex(CharCodes.isMappable(srcStyle.getBasedOnIndex()) ? srcStyle.getBasedOnIndex() : 4095);

        registerStyle(destStyle);

        Document2 docSource = ComponentLocator.findComponent(srcStyle.getDocument(), Document2.class);
        if (docSource != null && !docSource.getStyleAccess().isBuiltInCollection()) {
            copyStyle(srcStyle, destStyle);
        }

        // Copy the list referenced by the style into the destination document.
        int listIndex = (Integer) srcStyle.get(1120);
        // Only styles other than type 2 with a positive key 1120 get their list copied. In the
        // copied list, style references to the source istd are changed to the new istd.
        if (srcStyle.getType() != 2 && listIndex > 0) {
            ListInstance sourceInstance = srcStyle.getDocument().getRelationships()
                    .getListById(listIndex);
            ListInstance destInstance = getOwner().getRelationships()
                    .addCopy(sourceInstance, false);
            destStyle.getParaProps().setCounter(destInstance.getListIndex());

            for (ParagraphProperties6 so : destInstance.getStyleProps()) {
                if (so.getStyleId() == srcStyle.getIstd()) {
                    so.setStyleId(destStyle.getIstd());
                }
            }
        }

        if (destStyle.hasSemiHiddenProps() && destStyle.getDocument() instanceof Document2) {
            Document2 doc = (Document2) destStyle.getDocument();
            doc.getFieldUpdater().addPairChanges(destStyle);
        }

        return destStyle;
    }

    /**
     * Unlike fetchStyle and findStyleByName, the fallback tries only the built-in set chosen by
     * getBuiltInStyles.
     */
    public final Style2 findStyleById(int istd, boolean copyFromBuiltIn) {
        Style2 style = this.stylesByIstd.get(istd);
        if (style == null && copyFromBuiltIn) {
            Style2 builtInStyle = getBuiltInStyles().findStyleById(istd, false);
            if (builtInStyle != null) {
                style = importStyleCopy(builtInStyle);
            }
        }
        return style;
    }

    /**
     * All checks run before any map changes, so a rejected style leaves the collection untouched.
     * A style that already belongs to a collection, a name already taken, or an identifier already
     * taken throws.
     */
    public final void registerStyle(Style2 style) {
        Objects.requireNonNull(style, "style");

        if (style.getStyleSheet() != null) {
            throw new IllegalArgumentException("Style already belongs to another collection of styles.");
        }

        if (this.stylesByName.containsKey(style.getName())) {
            throw new IllegalArgumentException("Cannot add a style because a style with the same name already exists.");
        }

        if (style.isKindValid() && this.stylesByIdentifier.contains(style.getStyleKind())) {
            throw new IllegalArgumentException(
                    "Cannot add a style because a style with this identifier already exists.");
        }

        this.stylesByIstd.add(style.getIstd(), style);
        this.stylesByName.put(style.getName(), style);
        if (style.isKindValid()) {
            this.stylesByIdentifier.add(style.getStyleKind(), style);
        }

        style.setStyleSheet(this);
        aliasCache = null;
    }

    /**
     * A null name is rejected. The built-in fallback tries the matching set and then all three,
     * and imports a found style only if its kind is valid, so user-defined built-in styles are
     * never brought in.
     */
    public final Style2 findStyleByName(String name, boolean copyFromBuiltIn) {
        ArgChecks.checkNotNull(name, "name");

        Style2 style = this.stylesByName.getOrDefault(name, null);
        if (style == null && copyFromBuiltIn) {
            Style2 builtInStyle = getBuiltInStyles().findStyleByName(name, false);
            if (builtInStyle == null) {
                builtInStyle = getBuiltIn2013().findStyleByName(name, false);
                if (builtInStyle == null) {
                    builtInStyle = getBuiltIn2007().findStyleByName(name, false);
                }
                if (builtInStyle == null) {
                    builtInStyle = getBuiltIn2003().findStyleByName(name, false);
                }
            }
            if (builtInStyle != null && builtInStyle.isKindValid()) {
                style = importStyleCopy(builtInStyle);
            }
        }

        return style;
    }

    /**
     * Walks from the end so removeAt does not shift entries not yet visited; both the own-name
     * entry and the alias entries go.
     */
    public final void unregisterName(Style2 style) {
        for (int i = this.stylesByName.getCount() - 1; i >= 0; i--) {
            if (this.stylesByName.valueAt(i) == style) {
                this.stylesByName.removeAt(i);
            }
        }
    }

    /**
     * A different style that holds the default name is renamed out of the way. If the style at the
     * mapped istd has the wrong kind, it moves to the next free istd and the wanted style is
     * fetched by identifier.
     */
    public final void ensureDefaultStyle(int styleIdentifier, String defaultName) {
        Style2 existingStyle = findStyleByName(defaultName, false);
        if (existingStyle != null && existingStyle.getStyleKind() != styleIdentifier) {
            existingStyle.setNameTracked(makeUniqueName(defaultName), true);
        }

        Style2 style = findStyleById(CharCodes.mapCode(styleIdentifier), true);
        if (style.getStyleKind() != styleIdentifier) {
            style.setIstdTracked(nextStyleId(), true);
            fetchStyle(styleIdentifier, true);
        }
    }

    /**
     * Suffixes are always added to baseName, never stacked: with "Heading" and "Heading_0" taken,
     * the result is "Heading_1". A free name comes back unchanged.
     */
    public final String makeUniqueName(String baseName) {
        String uniqueName = baseName;
        for (int id = 0; stylesByName.containsKey(uniqueName); id++) {
            uniqueName = Text2.format("{0}_{1}", baseName, id);
        }

        return uniqueName;
    }

    /**
     * May import the style from a built-in set first; it throws only when no set has it.
     */
    public final Style2 getRequiredStyle(int styleIdentifier) {
        Style2 style = getStyleByIdentifier(styleIdentifier);

        if (style == null) {
            throw new IllegalStateException("Cannot find a style with this style identifier.");
        }

        return style;
    }

    public final void removeStyleEntry(Style2 style) {
        // The identifier entry is removed whenever the style's kind is valid.
        if (style.isKindValid()) {
            stylesByIdentifier.remove(style.getStyleKind());
        }
        // Only the maps change here; removeStyle clears base, linked, next and document references
        // before calling this.
        this.stylesByIstd.remove(style.getIstd());
        unregisterName(style);
        aliasCache = null;
    }

    /**
     * Utility function that tries to update all document references to this style.
     */
    public final void updateStyleReferences(Style2 style, int oldIndex, int newIndex) {
        // Each style type rewrites a different property: key 1000 on paragraph attributes for type
        // 1, key 50 on paragraph and run property maps for type 2, key 4005 on node type 6
        // properties for type 3, and the list keys for type 4. A newIndex of -1 removes the key.
        switch (style.getType()) {
        case 1:

            for (DocumentElement p : (NodeCollection<DocumentElement>) getOwner().createIterator(8, true)) {
                StyleProperties2 props = p.getAttributes();

                if (props.getIndex() == oldIndex) {
                    if (newIndex == -1) {
                        props.removeKey(1000);
                    } else {
                        props.setAt(1000, newIndex);
                    }
                }
            }

            break;
        case 2:

            for (DocumentElement para : (NodeCollection<DocumentElement>) getOwner().createIterator(8, true)) {
                remapProperty(para.getPropertyMap(), oldIndex, newIndex);

                for (TextRun6 run : para.getTableHelper()) {
                    remapProperty(run.getRunProperties(), oldIndex, newIndex);
                }
            }

            break;
        case 3:

            for (Object node : getOwner().createIterator(6, true)) {
                CellProperties tprops = ((ShapeNode6) node).getProperties();
                if (tprops.getStyleIndex() == oldIndex) {
                    if (newIndex == -1) {
                        tprops.removeKey(4005);
                    } else {
                        tprops.setAt(4005, newIndex);
                    }
                }
            }

            break;
        case 4:

            for (DocumentElement para : (NodeCollection<DocumentElement>) getOwner().createIterator(8, true)) {
                StyleProperties2 props = para.getAttributes();
                // Only paragraphs whose list has a paragraph format are compared, which avoids
                // calling getIstd on null.
                if (props.getCounter() != 0 && para.getSpanProcessor().getListDefinition()
                        .getParagraphFormat() != null && para.getSpanProcessor().getListDefinition().getParagraphFormat()
                        .getIstd() == oldIndex) {
                    if (newIndex == -1) {
                        props.removeKey(1120);
                        props.removeKey(1110);
                    } else {
                        // Here the new value is the style's own list index rather than newIndex.
                        props.setAt(1120, style.getTableDefinition().getListIndex());
                    }
                }
            }

            break;
        default:
            throw new IllegalStateException("Unknown style type.");
        }
    }

    /**
     * Built-in sets are consulted only for istds up to 14. Example: a missing istd 3 may be
     * imported, while a missing istd 20 falls straight through to istdBase. It throws when neither
     * istd can be found.
     */
    public final Style2 getStyleByIstd(int istd, int istdBase) {
        // Built-in istds may be taken from the built-in style sets.
        boolean fCheckBuiltIns = istd <= 14;
        Style2 style = findStyleById(istd, fCheckBuiltIns);
        if (style != null) {
            return style;
        }

        fCheckBuiltIns = !(istdBase > 14);
        style = findStyleById(istdBase, fCheckBuiltIns);
        if (style == null) {
            throw new IllegalStateException("Cannot find a style with this istd.");
        }

        return style;
    }

    /**
     * Gives the default base istd for a style type: 0 for type 1, 10 for type 2, 11 for type 3,
     * and 4095 for every other type.
     */
    public static int getStyleTypeCode(int styleType) {
        switch (styleType) {
        case 1:
            return 0;
        case 2:
            return 10;
        case 3:
            return 11;
        }

        return 4095;
    }
}
