/*
 * Resolves style inheritance across a StyleCollection: each style takes in the run and paragraph
 * properties, and for type-3 list styles the table and paragraph attributes, of the style it is
 * based on, after that base has been resolved. Styles are tracked by identity in processed so each
 * is merged at most once, and resolveAll walks every index. Root list styles get the default table
 * attributes merged in instead.
 */
package app.layout;

public final class StyleLinker {
    public StyleCollection source;
    public app.core.IdentitySet<Style2> processed;
    public static CellPropertySet DEFAULT_PROPS;

    static {
        // Shared static defaults: one key set to 0 and eight keys set to new BorderSpec2 objects,
        // used for root list styles and as the base layer when list styles are cloned.
        DEFAULT_PROPS = new CellPropertySet();
        DEFAULT_PROPS.put(3060, Integer.valueOf(0));
        DEFAULT_PROPS.put(3110, new BorderSpec2());
        DEFAULT_PROPS.put(3130, new BorderSpec2());
        DEFAULT_PROPS.put(3120, new BorderSpec2());
        DEFAULT_PROPS.put(3140, new BorderSpec2());
        DEFAULT_PROPS.put(3200, new BorderSpec2());
        DEFAULT_PROPS.put(3210, new BorderSpec2());
        DEFAULT_PROPS.put(3150, new BorderSpec2());
        DEFAULT_PROPS.put(3160, new BorderSpec2());
    }

    public StyleLinker(StyleCollection source) {
        this.processed = new app.core.IdentitySet<>();
        this.source = source;
    }

    public static Style2 cloneShape(Style2 original) {
        // Builds a new style of the same type from the original's built run and paragraph
        // properties; for type 3 the table attributes start from DEFAULT_PROPS and are overlaid by
        // the source's.
        Style2 copy = Style2.createStyle(original.getType());
        copy.setRunProps(original.buildRunProps(0));
        copy.setParaProps(original.collectProps(0));
        if (original.getType() == 3) {
            ListStyleDefinition listStyle = (ListStyleDefinition) copy;
            ListStyleDefinition listSource = (ListStyleDefinition) original;
            CellPropertySet props = new CellPropertySet();
            DEFAULT_PROPS.copyAttributesTo(props);
            listSource.buildTableAttrs().copyAttributesTo(props);
            listStyle.setTableAttrs(props);
            listStyle.setParaAttrs(listSource.buildParaAttrs());
        }
        return copy;
    }

    public final boolean isProcessed(Style2 style) {
        return processed.contains(style);
    }

    public final void ensureResolved(Style2 style) {
        if (isProcessed(style)) return;
        int basedOnIndex = style.getBasedOnIndex();
        // A style based on itself is left as it is and is not marked processed.
        if (basedOnIndex == style.getIstd()) return;

        // A base index of 4095 takes the root path: no merge, only the defaults for list styles.
        if (basedOnIndex == 4095) {
            if (style.getType() == 3) {
                ListStyleDefinition listStyle = (ListStyleDefinition) style;
                // The defaults are skipped only for istd 11 with an empty table attribute set.
                if (listStyle.getIstd() != 11 || listStyle.getTableAttrs().getCount() != 0) {
                    listStyle.getTableAttrs().mergeAllFrom(DEFAULT_PROPS);
                }
            }
            processed.add(style);
            return;
        }

        Style2 base = source.getStyleByIstd(basedOnIndex, 4095);
        // An unknown base leaves the style unprocessed, so a later call tries it again.
        if (base == null) return;
        // Marking the style before recursing stops a cycle of based-on links: meeting this style
        // again returns at the first check.
        processed.add(style);
        if (!isProcessed(base)) {
            ensureResolved(base);
        }

        Style2 copy = cloneShape(base);
        // Tabs are reset between the base copy and the style's own paragraph properties before the
        // merges from the copy.
        RtfWordTables.resetParagraphTabs(copy.getParaProps(), style.getParaProps());
        style.getRunProps().mergeFrom(copy.getRunProps(), 50);
        style.getParaProps().mergeFrom(copy.getParaProps(), 1000);

        if (style.getType() == 3) {
            ListStyleDefinition listStyle = (ListStyleDefinition) style;
            ListStyleDefinition baseListStyle = (ListStyleDefinition) copy;
            listStyle.getTableAttrs().mergeAllFrom(baseListStyle.getTableAttrs());
            listStyle.getParaAttrs().mergeAllFrom(baseListStyle.getParaAttrs());
        }
        processed.add(style);
    }

    public final void resolveAll() {
        for (int index = 0; index < source.getCount(); index++) {
            Style2 style = source.getStyleById(index);
            ensureResolved(style);
        }
    }
}
