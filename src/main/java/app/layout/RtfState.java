/*
 * Holds the formatting state of one nested group while rich text is read, linked to the enclosing
 * group's state through parent. A child copies the list id and level. It either takes a new
 * destination pattern with a handler resolved from the parent's handler, or shares the parent's
 * pair. The three property sets are built on first access by cloning the nearest ancestor's set
 * with cloneDetached, so edits stay within this group, or from defaults when no ancestor has one.
 */
package app.layout;

import app.core.ComponentLocator;

public final class RtfState implements StreamProvider {

    public RtfState parent;

    public TypedValue2 rtfPattern;

    public ToggleState tableState;

    public StyleProperties2 paragraphProps;

    public TextProperties2 sectionProps;

    public PageSetup charProps;

    public int listId;

    public int listLevel;

    public boolean sealed;

    public CommandProcessor textHandler;

    public ParagraphLog context;

    /**
     * Root state: no parent, list id and level -1, the "\rtf" table entry as pattern and a new
     * RtfDocumentHandler.
     */
    public RtfState(final ParagraphLog context) {
        this.listId = -1;
        this.listLevel = -1;
        this.tableState = new ToggleState();
        this.context = context;
        this.rtfPattern = RtfDestinationTable.find("\\rtf");
        this.textHandler = new RtfDocumentHandler(context);
    }

    /**
     * Requires a non-null parent, whose list id and level are read directly. A null pattern or one
     * of type 110 or 111 makes this state share the parent's pattern and handler, which
     * differsFromParent then reports as false.
     */
    public RtfState(final ParagraphLog context, final RtfState parent, final TypedValue2 pattern) throws Exception {
        this.listId = -1;
        this.listLevel = -1;
        this.tableState = new ToggleState();
        this.context = context;
        this.parent = parent;
        this.listId = parent.listId;
        this.listLevel = parent.listLevel;
        final boolean acceptable = pattern != null && pattern.getType() != 110 && pattern.getType() != 111;
        if (acceptable) {
            this.rtfPattern = pattern;
            this.textHandler = this.parent.textHandler.resolveChild(pattern);
        } else {
            this.rtfPattern = this.parent.rtfPattern;
            this.textHandler = this.parent.textHandler;
        }
    }

    /**
     * Checks this state first and then each ancestor. The first set found is cloned and gets key
     * 265 added; otherwise a new set starts with keys 190 and 350 set to 24. The result is cached,
     * so later changes to an ancestor's set are not seen here.
     */
    @Override
    public final TextProperties2 getPrimary() {
        if (this.sectionProps == null) {
            RtfState walker = this;
            TextProperties2 base = null;
            while (true) {
                base = walker.sectionProps;
                walker = walker.parent;
                if (base != null) {
                    break;
                }
                if (walker == null) {
                    break;
                }
            }
            if (base != null) {
                this.sectionProps = (TextProperties2) base.cloneDetached();
                this.sectionProps.addKey(265);
            } else {
                this.sectionProps = new TextProperties2();
                this.sectionProps.setLocal(190, 24);
                this.sectionProps.setLocal(350, 24);
            }
        }
        return this.sectionProps;
    }

    @Override
    public final StyleProperties2 getSecondary() {
        // Same lookup as getPrimary without the extra key; with no ancestor set, the new set gets
        // tab defaults from RtfWordTables.
        if (this.paragraphProps == null) {
            RtfState walker = this;
            StyleProperties2 base = null;
            while (true) {
                base = walker.paragraphProps;
                walker = walker.parent;
                if (base != null) {
                    break;
                }
                if (walker == null) {
                    break;
                }
            }
            if (base != null) {
                this.paragraphProps = (StyleProperties2) base.cloneDetached();
            } else {
                this.paragraphProps = new StyleProperties2();
                RtfWordTables.restoreTabDefaults(this.paragraphProps);
            }
        }
        return this.paragraphProps;
    }

    public final void setListLevel(final int level) {
        this.listLevel = level;
    }

    public final void setListId(final int id) {
        this.listId = id;
    }

    public final StyleProperties2 createListParagraph(final boolean fromStandard) {
        // applyShapeValues runs on the live secondary set before it is cloned, so its changes also
        // remain in this state.
        ShapeValueMapper.applyShapeValues(this.getSecondary());
        final StyleProperties2 mergedProps = (StyleProperties2) this.getSecondary().cloneDetached();
        final int defIstd = this.getDefaultId();
        // Key 1000 on the set picks the style index; without it the default index is used. A style
        // whose type is not 1 is replaced by style 0.
        final int listIstd = this.getSecondary().hasKey(1000) ? this.getSecondary().getIndex() : defIstd;
        Style2 style = this.context.getContext().getStyleAccess().getStyleByIstd(listIstd, 0);
        if (style.getType() != 1) {
            style = this.context.getContext().getStyleAccess().getStyleByIstd(0, 0);
        }
        // Only when the set had no key 1000 of its own, and in that case listIstd equals the
        // default index.
        if (!this.getSecondary().hasKey(1000) && defIstd != 0) {
            mergedProps.setIndex(listIstd);
        }
        StyleProperties2 resolvedProps = new StyleProperties2();
        // When a ListStyleDefinition with id 0 is found, the resolved set starts from the style's
        // paragraph properties merged with it. Otherwise it starts empty.
        if (fromStandard) {
            final int lsid = 0;
            final ListStyleDefinition defaultRtl = ComponentLocator.castOrNull(this.context.getContext().getStyleAccess().findStyleById(lsid,
                    false), ListStyleDefinition.class);
            if (defaultRtl != null) {
                resolvedProps = (StyleProperties2) style.getParaProps().cloneDetached();
                resolvedProps.mergeAllFrom(defaultRtl.getParaProps());
            }
        }
        // The style's paragraph attributes are copied over what was seeded, then tabs are reset
        // and the list is merged through the relationships before the final merge into the clone
        // with 1000.
        style.getParaProps().copyAttributesTo(resolvedProps);
        RtfWordTables.resetParagraphTabs(resolvedProps, mergedProps);
        this.context.getContext().getRelationships().mergeList(mergedProps, resolvedProps);
        mergedProps.mergeFrom(resolvedProps, 1000);
        return mergedProps;
    }

    public final TypedValue2 getRtfPattern() {
        return this.rtfPattern;
    }

    public final void seal() {
        this.sealed = true;
    }

    public final boolean isSealed() {
        return this.sealed;
    }

    public final RtfState getParent() {
        return this.parent;
    }

    public final int getListId() {
        return this.listId;
    }

    public final int getListLevel() {
        return this.listLevel;
    }

    public final ToggleState getTableState() {
        return this.tableState;
    }

    /**
     * True at the root, or when the constructor gave this state its own pattern or handler.
     */
    public final boolean differsFromParent() {
        return this.parent == null || this.rtfPattern != this.parent.rtfPattern || this.textHandler != this.parent.textHandler;
    }

    public final CommandProcessor getTextHandler() {
        return this.textHandler;
    }

    public final int getDefaultId() {
        return this.context.computeIndex(0, 0);
    }

    public final TextProperties2 buildParagraphProps() {
        // Starts from a clone of the document properties with getPrimary's attributes copied on
        // top.
        final TextProperties2 result = (TextProperties2) this.context.docProps.cloneDetached();
        this.getPrimary().copyAttributesTo(result);
        // The default bidi language (340) is used only in bidi text, and only when attribute 340 is not
        // already set.
        if (this.tableState.isOn() && !result.hasKey(340)) {
            result.setBidiLanguage(this.context.getCodeTable().getCodePage());
        }
        final TextProperties2 runDefaults = new TextProperties2();
        // Run defaults come from the paragraph's style first, so the style found through
        // getJustification below can override them.
        final int istd = this.getSecondary().hasKey(1000) ? this.getSecondary().getIndex() : this.getDefaultId();
        this.context.getContext().getStyleAccess().getStyleByIstd(istd, 0).getRunProps().copyAttributesTo(runDefaults);
        final Style2 linkedChar = this.context.getContext().getStyleAccess().getStyleByIstd(this.getPrimary().getJustification(),
                10);
        // That style adds its run properties only when it has type 2 and an index other than 10.
        // Any other type instead adds key 50 to the result before the run defaults are merged in
        // with 50.
        if (linkedChar.getType() == 2) {
            if (linkedChar.getIstd() != 10) {
                linkedChar.getRunProps().copyAttributesTo(runDefaults);
            }
        } else {
            result.addKey(50);
        }
        result.mergeFrom(runDefaults, 50);
        return result;
    }

    public final PageSetup getCharProps() {
        // Walks up to the first state that has a set, stopping at the root. A found set is cloned
        // and cached; otherwise a new PageSetup is cached.
        if (this.charProps == null) {
            RtfState walker;
            for (walker = this; walker.charProps == null && walker.parent != null; walker = walker.parent) {
            }
            if (walker != null && walker.charProps != null) {
                this.charProps = (PageSetup) walker.charProps.cloneDetached();
            } else {
                this.charProps = new PageSetup();
            }
        }
        return this.charProps;
    }
}
