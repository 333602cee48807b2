/*
 * Turns document nodes (sections, paragraphs, list paragraphs, table rows and cells, tabs, shapes
 * and the document background) into CSS class and style attributes on the element the renderer
 * currently has open. Each write method builds a StyleBuilder3 and ends in writeStyle, which drops
 * any existing "style" attribute, lets StyleResolver2 compute the final property list and adds it
 * only when it is not empty. listLevels is state shared by writeListParagraph, which pushes one
 * indent per list paragraph, and popListLevel, which removes the innermost one, so pushes and pops
 * must pair for nested indents to stay right. sectionCount numbers section class names across
 * calls.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DoubleList;
import app.core.StringUtils;
import app.core.Handler;
import app.layout.DoubleRef;

/**
 * Writes HTML elements from DOM.
 */
public final class ElementWriter
{
    /**
     * Current queue of list level offsets.
     */
    public DoubleList listLevels;

    public HtmlBodyBuilder htmlHelper;
    public StyleResolver2 styleBuilder;
    public SaveOptions2 options;
    public Renderer writer;
    public FontFamilyResolver imageHelper;
    public FillResolver resources;
    public ShapeRenderer fontFormatter;
    public Document2 document;
    public int sectionCount;

    public ElementWriter(Document2 document,
        HtmlBodyBuilder htmlHelper,
        Renderer writer,
        SaveOptions2 options,
        FillResolver resources,
        ShapeRenderer fontFormatter)
    {
        // Starts empty, so the first list paragraph subtracts no enclosing offsets.
        listLevels = new DoubleList();

        this.document = document;
        this.htmlHelper = htmlHelper;
        // Always created here, so writeStyle takes the computeStyle branch unless this field is
        // later set to null.
        styleBuilder = new StyleResolver2(htmlHelper, options);
        this.options = options;
        this.writer = writer;
        // This one resolver instance is shared by the run, tab and list style calls below.
        imageHelper = new FontFamilyResolver(document, options);
        this.resources = resources;
        this.fontFormatter = fontFormatter;
    }

    /**
     * Sets CSS class name attribute to HTML element.
     */
    public final void addClassAttribute(String name)
    {
        // A null or blank name writes no class attribute; others are passed through the helper's
        // prefix.
        if (StringUtils.hasText(name))
            writer.getStyle().addAttribute("class", htmlHelper.prefixed(name));
    }

    /**
     * Flushes style writer to final output.
     */
    public final void writeStyle(StyleBuilder3 style)
    {
        // Clearing first means computeStyle sees the element without an earlier inline style.
        writer.getStyle().getCurrent().getAttributes().removeByName("style");
        PropertyList pl;

        if (styleBuilder != null)
            pl = styleBuilder.computeStyle(writer.getStyle().getCurrent(), style);
        else
            pl = style.build();

        // Cleared again before adding, so the element never keeps an earlier style next to the
        // newly computed one.
        writer.getStyle().getCurrent().getAttributes().removeByName("style");
        // An empty result leaves the element with no style attribute at all.
        if (pl.getCount() != 0)
            writer.getStyle().addStyle(pl);
    }

    /**
     * Writes document section properties into document region.
     */
    public final void writeSection(DocumentNode node)
    {
        if (options.isExportPageBreaks() || options.isExportPageSetup())
        {
            // Counts only sections written while page breaks or page setup are exported, so the
            // first such section gets class "Section1", the next "Section2".
            sectionCount++;

            // Section class name is numbered by the section count.
            String className = "Section" + CharUtil.toText(sectionCount);

            writer.getStyle().addAttribute("class", htmlHelper.prefixed(className));
        }

        StyleBuilder3 style = new StyleBuilder3();
        GlyphPoints st = node.getLayoutContext();

        // Set only for a section that is not the first child, and only when page setup is
        // exported.
        boolean firstPage = !node.isFirstChild() && options.isExportPageSetup();
        int writingKind = StyleUtils2.isFlowWrapped(st.getPageNumberStart());
        // Writing mode is written only for a non-zero flow kind and only when page setup is not
        // exported; the -ms copy uses the block direction name instead of the mode name.
        if (writingKind != 0 && !options.isExportPageSetup())
        {
            String tb = StyleUtils2.writingModeName(writingKind);
            style.addHex("writing-mode", tb);
            style.addHex("-ms-writing-mode", StyleUtils2.blockDirectionName(writingKind));
            style.addHex("-webkit-writing-mode", tb);
            style.addHex("-moz-writing-mode", tb);
        }

        // Orientation is applied only under the condition computed above.
        if (firstPage)
            WritingModeMapper.applyWritingMode(st.getOrientation(), style);

        writeStyle(style);
    }

    public final void applyStyle(StyleBuilder3 style)
    {
        writeStyle(style);
    }

    /**
     * Creates paragraph style.
     */
    public final StyleBuilder3 buildParagraphStyle(DocumentElement p, StyleProperties2 z, int styleIndex)
        throws Exception
    {
        p.getNodeType();

        DoubleRef min = new DoubleRef(0.0d);
        DoubleRef nmax = new DoubleRef(0.0d);
        Handler unlimited = new Handler(false);
        // collectBounds fills the three refs as out-parameters; the maximum width is what
        // createBlockStyle receives below.
        p.collectBounds(min, nmax, unlimited);
        double minw = min.get();
        double maxw = nmax.get();
        boolean diapason = unlimited.value;

        ParagraphProperties pp = new ParagraphProperties(z, document.getStyleAccess());
        // Create HTML equivalent paragraph style.
        StyleBuilder3 dss = DefaultStyles.createBlockStyle(
            p,
            pp,
            maxw,
            styleIndex,
            DefaultStyles.hasSameBlockAsNext(p),
            DefaultStyles.hasSameBlockAsPrevious(p),
            StyleUtils2.alignmentOf(p));

        return dss;
    }

    /**
     * Writes height of the specified table row.
     */
    public final void writeRowHeight(ShapeNode6 r)
    {
        // Get height properties for the specified row.
        PropertyAccessor4 hp = r.getLayoutCache();

        StyleBuilder3 style = new StyleBuilder3();
        // Height is written for any rotation value except 2.
        if (hp.getRotation() != 2)
            style.addLength("height", hp.getScale(), 4);

        if (options.isPreserveLayout())
        {
            // Under preserved layout, rotation 1 additionally marks the height as exact, so a row
            // with rotation 1 gets both height and "-aw-height-rule: exactly".
            if (r.getLayoutCache().getRotation() == 1)
                style.addHex("-aw-height-rule", "exactly"); // Set exact row height.
        }

        writeStyle(style);
    }

    /**
     * Writes style for any cell or including run interval.
     */
    public final void writeCellStyle(CharacterFormat2 source, int offset, int nested, StyleBuilder3 style)
        throws Exception
    {
        // The class is cleared first so only a style name chosen in this call can remain.
        writer.getStyle().getCurrent().getAttributes().removeByName("class");
        
        // Write style name
        if (htmlHelper.hasNotes())
        {
            int styleTextRun = source.getStyleIndex();
            // Style index 10 writes no class name.
            if (styleTextRun != 10)
                addClassAttribute(htmlHelper.styleName(styleTextRun));
        }

        StyleBuilder3 cs = new StyleBuilder3();
        RunStyleBuilder.buildRunStyle(cs, source, offset, nested, imageHelper, resources);

        // Extra properties are added after the run properties, so they come last in the builder.
        if (style != null)
            cs.addAll(style);

        writeStyle(cs);
    }

    public final void writeListParagraph(DocumentElement p, StyleProperties2 z, boolean inTable, int styleIndex, boolean first)
        throws Exception
    {
        // Write style name.
        checkOutlineLevel(p);

        StyleBuilder3 style = buildParagraphStyle(p, z, styleIndex);

        int alignment = StyleUtils2.alignmentOf(p);
        ParagraphLayout ps = ParagraphLayout.computeLayout(p, inTable);

        double labelOffset = ps.getLabelOffset();
        // The label offset becomes a negative first-line indent; a label offset of 18 gives
        // "text-indent: -18".
        style.addLength("text-indent", -labelOffset, 4);

        // Subtract the offsets of all enclosing list levels.
        for (int ind = 0; ind < listLevels.count(); ind++)
            ps.setLeftIndent(ps.getLeftIndent() - listLevels.get(ind));

        // Pushes this level's offset (left plus right indent, after the subtraction) for nested
        // paragraphs; popListLevel removes it.
        listLevels.add(ps.getLeftIndent() + ps.getRightIndent());

        // Apply properties to HTML style.
        ps.applyTo(style, alignment, p.getLineBreaker().isKeepLines());

        WritingModeMapper.applyListStyle(style, p, imageHelper, resources, first);

        // Only a positive hanging indent writes the padding property.
        if (ps.getHangingIndent() > 0)
        {
            style.addLength("-aw-list-padding-sml", ps.getHangingIndent(), 4);
        }

        writeStyle(style);
    }

    /**
     * Writes start tag and style attributes.
     */
    public final void writeShapeStyle(Row shape, double height, boolean folding)
        throws Exception
    {
        // Write style name.
        writer.getStyle().getCurrent().getAttributes().removeByName("class");
        // A class name is written only when the helper has notes, layout is preserved and the
        // style kind is not 11.
        if (htmlHelper.hasNotes() && options.isPreserveLayout())
        {
            if (shape.getLayoutStyle().getStyleKind() != 11)
                addClassAttribute(htmlHelper.styleName(shape.getLayoutStyle().getStyleKind()));
        }

        StyleBuilder3 style = TableStyles.tableStyle(shape, height, options.getWordCount(), folding);
        writeStyle(style);
    }

    public final void writeBackgroundStyle(StyleWrapper bs, boolean fixedWidth)
    {
        StyleBuilder3 style = TableStyles.cellStyle(bs, options.getWordCount(), fixedWidth);
        writeStyle(style);
    }

    /**
     * Writes tabulation element style.
     */
    public final void writeTabStyle(TwipsValue tab, double val_width, CharacterFormat2 tabStop, String valign)
        throws Exception
    {
        StyleBuilder3 style = new StyleBuilder3();
        // Without a tab stop format no run properties are written, and null is passed for
        // resources.
        if (tabStop != null)
            RunStyleBuilder.buildRunStyle(style, tabStop, 3, 0, imageHelper, null);

        style.addHex("display", "inline-block");

        style.addLength("width", val_width, 4);

        // Zeroing text-indent keeps an inherited paragraph indent from shifting the tab box.
        style.addLength("text-indent", 0.0, 4);

        // Literal tab attributes are written only under preserved layout and for tabs that are not
        // fixed; a leader is added only for a non-zero minor value.
        if (options.isPreserveLayout() && !tab.isFixed())
        {
            // Set literal tab attributes.
            style.addHex("-aw-tabstop-align", StyleUtils.tabStopName(tab.getMajor()));
            style.addLength("-aw-tabstop-pos", tab.getPoints(), 4);
            if (tab.getMinor() != 0)
                style.addHex("-aw-tabstop-leader", StyleUtils.borderStyleName(tab.getMinor()));
        }

        // The valign text is written as the "-aw-font-family" value when it has text.
        if (options.isPreserveLayout() && StringUtils.hasText(valign))
            style.addAlias("-aw-font-family", valign);

        writeStyle(style);
    }

    /**
     * Writes document style.
     */
    public final void writeDocumentStyle()
        throws Exception
    {
        // Render background.
        if (document.getBackgroundShape() != null)
            writeStyle(BackgroundFillFactory.createBackgroundFill(document.getBackgroundShape(), fontFormatter));
    }

    /**
     * Writes the style of a list element just opened for the paragraph: its own margins and
     * padding are zeroed, so the indents written for each list paragraph place the items.
     */
    public final void startList(DocumentElement p)
    {
        // Zeroed margins and padding leave placement to the indents written by writeListParagraph.
        StyleBuilder3 style = new StyleBuilder3();
        style.addLength("margin-top", 0.0, 4);
        style.addLength("margin-bottom", 0.0, 4);
        style.addLength("padding-left", 0.0, 4);
        writeStyle(style);
    }

    /**
     * Removes the innermost list level.
     */
    public final void popListLevel()
    {
        // Removes the last offset pushed by writeListParagraph.
        listLevels.removeAt(listLevels.count() - 1);
    }

    /**
     * Writes element class name for outline levels outside 0..6.
     */
    public final void checkOutlineLevel(DocumentElement p)
    {
        // The class is cleared even when the helper has no notes and the method returns early.
        writer.getStyle().getCurrent().getAttributes().removeByName("class");
        if (!htmlHelper.hasNotes())
            return;

        int outlineLevel = p.getAttributes().getPriority();
        // Levels 0 to 6 write no class; a level of 7 or -1 writes the style name for that level.
        if (outlineLevel < 0 || outlineLevel > 6)
            addClassAttribute(htmlHelper.styleName(outlineLevel));
    }

    /**
     * Writes paragraph alignment style using right border value.
     */
    public final void writeAlignmentStyle(DocumentElement p)
        throws Exception
    {
        double rightBorderValue = p.getBorderTracker().getLabelHelper().getRightIndent();

        RunStyleResolver plus = RunStyleResolver.forSource(p);
        DrawingShape tabs = plus.getParagraphFormat();

        String tabWidth = null;
        // A width text is rendered only when there is a paragraph format and a positive right
        // indent; otherwise null is passed on.
        if (tabs != null && rightBorderValue > 0)
            tabWidth = fontFormatter.renderScaled(tabs, rightBorderValue);

        StyleBuilder3 style = WritingModeMapper.createAlignment(options, p, tabWidth);
        writeStyle(style);
    }
}
