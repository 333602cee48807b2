/*
 * Writes styles.xml for an OpenDocument export in one call to writeStyles: font faces, then
 * office:styles (markers, dashes, gradients, defaults, named and list styles, note and line
 * numbering settings), then office:automatic-styles with a page layout for each section that needs
 * one, then office:master-styles. Header and footer nodes are shared through the styleSlots cache,
 * which getStyleSlot fills and falls back on, so a section without its own header or footer reuses
 * the last one seen; clearSlots empties it before each walk over the sections. The export mode of
 * the shared document writer is switched between phases.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ColorUtils;
import app.core.FloatBits;
import app.core.MathUtil;
import app.core.StringUtils;
import app.core.Text2;
import app.core.ArrayUtils2;
import app.core.Color2;

/**
 * Writes the styles.xml part of an OpenDocument package.
 */
public final class OdfStylesWriter {
    /**
     * Number of header and footer slots; writeHeaderFooterPair uses slot ids 0 to 5. It is read
     * when styleSlots is allocated, so a later change affects only writers built afterwards.
     */
    public static int slotCount = 6;
    /** Document-wide style writer state. */
    public OdfDocumentWriter document;
    /** XML writer for styles.xml */
    public OdfXmlWriter xmlWriter;
    /** Preserved header and footer settings. */
    public ShapeStyleNode[] styleSlots;
    /** Writer for font faces. */
    public FontFaceWriter fontStyleWriter;
    /**
     * Used for the default style's paragraph defaults and for each list level's text properties.
     */
    public TextPropertiesWriter paragraphStyleWriter;
    /**
     * Used for the default style's character defaults.
     */
    public ParagraphWriter textStyleWriter;
    /**
     * Opens default-style elements, which callers fill and close, and writes the named styles and
     * the paragraph styles of list levels.
     */
    public PageBreakWriter elementWriter;
    /**
     * Initializes the styles writer.
     *
     * @param document The document writer
     * @throws Exception If initialization fails
     */
    public OdfStylesWriter(OdfDocumentWriter document) throws Exception {
        super();
        this.document = document;
        xmlWriter = document.createXmlWriter("/styles.xml");
        // Slots start empty and are filled by getStyleSlot as sections are visited.
        styleSlots = new ShapeStyleNode[slotCount];
        fontStyleWriter = new FontFaceWriter(this.document);
        paragraphStyleWriter = new TextPropertiesWriter(this.document);
        textStyleWriter = new ParagraphWriter(this.document);
        elementWriter = new PageBreakWriter(this.document);
    }
    /**
     * Returns the page master name for a section.
     *
     * @param section The section to resolve
     * @return The page master name
     */
    public final String pageMasterName(DocumentNode section) {
        // Names are 1-based by section position: the third child section gives pm3. Page layouts
        // and master pages both use this, so their names match.
        return Text2.format("pm{0}", document.getDocument().getChildren().indexOf(section) + 1);
    }
    /**
     * Writes the styles.xml.
     * 
     * @throws Exception If writing fails
     */
    public final void writeStyles() throws Exception {
        Document2 doc;

        // The root element and font faces come before any style content.
        xmlWriter.writeStylesStart(document);
        fontStyleWriter.writeFontFaces();
        // In mode 5, with the slots cleared first, every section's header and footer nodes go
        // through the document writer once before any style element is opened here.
        document.setExportMode(5);
        clearSlots();
        doc = document.getDocument();
        for (DocumentNode section = (DocumentNode)doc.getFirstChild(); section != null; section =
            (DocumentNode)section.getNextSibling()) {
            writePageStyle(section);
        }
        // Mode 2 covers the office:styles block that follows.
        document.setExportMode(2);
        xmlWriter.writeLabeled("office:styles");
        // Arrow markers: each entry's first and second values give the name and display name, its
        // key the viewBox and its value the path data.
        for (int i = 0; i < document.getFontDeclarations().countDefaultStyles(); i++) {
            KeyValueEntry arrow = (KeyValueEntry)document.getFontDeclarations().getDefaultStyle(i);

            xmlWriter.writeElementIfAttributes("draw:marker", "draw:name",
                arrow.getFirstValue(), "draw:display-name", arrow.getSecondValue(), "svg:viewBox",
                arrow.getKey(), "svg:d", arrow.getValue());
        }
        // Dash lengths go through writeLength, which may turn percentages into centimetres.
        for (int i = 0; i < document.getAutomaticStyles().countDefaultStyles(); i++) {
            DocumentMetadata dash = (DocumentMetadata)document.getAutomaticStyles().getDefaultStyle(i);

            xmlWriter.writeLabeled("draw:stroke-dash");
            xmlWriter.writeNonEmptyAttribute("draw:name", dash.getFirstValue());
            xmlWriter.writeNonEmptyAttribute("draw:display-name", dash.getSecondValue());
            xmlWriter.writeNonEmptyAttribute("draw:style", dash.getDescription());
            xmlWriter.writeNonEmptyAttribute("draw:dots1", dash.getTitle());
            writeLength("draw:dots1-length", dash.getSubject());
            xmlWriter.writeNonEmptyAttribute("draw:dots2", dash.getCreator());
            writeLength("draw:dots2-length", dash.getKeywords());
            writeLength("draw:distance", dash.getGenerator());
            xmlWriter.endElement();
        }
        for (int i = 0; i < document.getListStyles().countDefaultStyles(); i++) {
            StyleBuilder gradient = (StyleBuilder)document.getListStyles().getDefaultStyle(i);

            xmlWriter.writeElementIfAttributes("draw:gradient", "draw:name", gradient.getName(),
                "draw:display-name", gradient.getDisplayName(), "draw:style", gradient.getStyle(), "draw:cx",
                gradient.getCx(), "draw:cy", gradient.getCy(), "draw:angle", gradient.getAngle(), "draw:border",
                gradient.getBorder(), "draw:start-color", gradient.getStartColor(), "draw:end-color", gradient.getEndColor(),
                "draw:start-intensity", gradient.getStartIntensity(), "draw:end-intensity", gradient.getEndIntensity());
        }
        StyleCollection styles;

        doc = document.getDocument();
        styles = doc.getStyleAccess();
        // Style identifier 0 supplies the default paragraph style; writeDefaultStyle leaves the
        // element open, so character and then paragraph properties land inside it before
        // endElement closes it.
        Style2 defaultStyle = styles.getStyleByIdentifier(0);

        elementWriter.writeDefaultStyle("paragraph");
        textStyleWriter.writeStyle(defaultStyle, styles.getCharacterDefaults(), true);
        paragraphStyleWriter.applyAndWrite(defaultStyle, styles.getParagraphDefaults(), true);
        xmlWriter.endElement();
        // Table, column and row defaults are fixed values: collapsing borders, optimal column
        // width and optimal row height.
        elementWriter.writeDefaultStyle("table");
        xmlWriter.writeAttributesIfAnyNonEmpty("style:table-properties", "table:border-model", "collapsing");
        xmlWriter.endElement();
        elementWriter.writeDefaultStyle("table-column");
        xmlWriter.writeAttributesIfAnyNonEmpty("style:table-column-properties", "style:use-optimal-column-width", Boolean.TRUE);
        xmlWriter.endElement();
        elementWriter.writeDefaultStyle("table-row");
        xmlWriter.writeAttributesIfAnyNonEmpty("style:table-row-properties", "style:use-optimal-row-height", Boolean.TRUE);
        xmlWriter.endElement();
        // Every style is written by position through getStyleById, not by identifier.
        styles = document.getDocument().getStyleAccess();
        for (int i = 0; i < styles.getCount(); i++) {
            elementWriter.writeOutlineStyle(styles.getStyleById(i));
        }
        // Styles 38 and 42 are added only when missing from the collection and the matching flag
        // holds; writeNotesConfig cites these same ids for footnotes and endnotes.
        writeDefaultStyle(styles, 38, document.isInTable());
        writeDefaultStyle(styles, 42, document
            .isInListItem());
        // Write custom list styles and add required paragraph styles
        for (ListInstance list : document.getDocument().getRelationships()) {
            // Two passes run over each list's levels: first the paragraph styles that levels need,
            // then the text:list-style itself, so those styles come before the list style that
            // names them as List{n}Level{l}.
            int levels = ItemList.listSize(list.resolveList().getOutlineLevel());

            for (int level = 0; level < levels; level++) {
                ParagraphProperties6 levelProps = list.findLevelStyle(level);

                // A level gets its own paragraph style only when it carries attributes and has no
                // picture definition.
                if ((levelProps.getAttributeStorage().getCount() > 0) && !levelProps.hasStyleDefinition()) {
                    elementWriter.writeNoteStyle(levelProps, list, Text2.format("List{0}Level{1}", list.getListIndex(), level));
                }
            }
            xmlWriter.writeLabeled("text:list-style");
            // List styles are named LS plus the list index, so list 3 gives LS3.
            xmlWriter.writeStyleName(Text2.format("LS{0}", list.getListIndex()));
            int levelCount = ItemList.listSize(list.resolveList().getOutlineLevel());

            for (int level = 0; level < levelCount; level++) {
                ParagraphProperties6 levelProps = list.findLevelStyle(level);
                int listId = list.getListIndex();
                String marker;
                boolean hasProps;

                // A level with a style definition becomes a picture bullet; otherwise font code 23
                // means a character bullet and any other code a numbering format.
                if (levelProps.hasStyleDefinition()) {
                    xmlWriter.writeLabeled("text:list-level-style-image");
                    (new ImageEmbedder(document)).addImage(
                        "text:list-level-style-image", levelProps.getStyleDefinition());
                } else {
                    marker = levelProps.getFontName();
                    if (levelProps.getFontCode() == 23) {
                        xmlWriter.writeLabeled("text:list-level-style-bullet");
                        String bulletText = app.core.FontUtils.fromSymbolArea(levelProps.getFontName());
                        // Only the first character of the converted bullet text is kept, and text
                        // without content falls back to a single space.
                        xmlWriter.writeNonEmptyAttribute("text:bullet-char", StringUtils.hasText(bulletText) ? bulletText.substring(0, 1) : " ");
                    } else {
                        xmlWriter.writeLabeled("text:list-level-style-number");
                        xmlWriter.writeAttribute("style:num-format", NumberingSystems.numberingFormatName(levelProps.getFontCode()));
                        xmlWriter.writeNonEmptyAttribute("text:display-levels",
                            ShapeNames.missingCharCount(marker, level));
                        // A start value is written only when above 1; 1 and lower leave the
                        // default.
                        if (levelProps.getLineSpacing() > 1) {
                            xmlWriter.writeNonEmptyAttribute("text:start-value", Integer.toString(levelProps.getLineSpacing()));
                        }
                    }
                    // Each non-picture level names its paragraph style: list 3, level 0 gives
                    // List3Level0, the same name the first pass uses.
                    xmlWriter.writeNonEmptyAttribute("text:style-name",
                        Text2.format("List{0}Level{1}", listId, level));
                    xmlWriter.writeNonEmptyAttribute("style:num-suffix",
                        ShapeNames.substringAfterChar(marker, level));
                    xmlWriter.writeNonEmptyAttribute("style:num-prefix",
                        ShapeNames.leaderPrefix(levelProps, level));
                }
                // ODF levels are 1-based, so internal level 0 is written as 1.
                xmlWriter.writeIntValue("text:level", level + 1);
                // The properties element is skipped only when space-after and indent are both
                // zero, the getSpaceBefore value is 0 and the level has no picture.
                hasProps = ((MathUtil.isZero(levelProps.getSpaceAfterPoints()) && MathUtil.isZero(levelProps.getIndentPoints())
                    && (levelProps.getSpaceBefore() == 0)) && !levelProps.hasStyleDefinition()) ? false : true;
                if (hasProps) {
                    xmlWriter.writeLabeled("style:list-level-properties");
                    // marker now holds the gap, space-after minus indent: 36 and 18 give 18,
                    // formatted by formatLength.
                    marker = document.formatLength(levelProps.getSpaceAfterPoints() - levelProps.getIndentPoints());
                    // When getSpaceBefore is 2, space-after becomes the minimum label width and
                    // the gap the label distance; otherwise the indent becomes space-before and
                    // the gap the label width.
                    if (levelProps.getSpaceBefore() == 2) {
                        xmlWriter.writeNonEmptyAttribute("text:min-label-width", document.formatLength(levelProps.getSpaceAfterPoints()));
                        xmlWriter.writeNonEmptyAttribute("text:min-label-distance", marker);
                    } else {
                        xmlWriter.writeNonEmptyAttribute("text:space-before", document.formatLength(levelProps.getIndentPoints()));
                        xmlWriter.writeNonEmptyAttribute("text:min-label-width", marker);
                    }
                    xmlWriter.writeNonEmptyAttribute("fo:text-align", ShapeNames.alignName(levelProps.getSpaceBefore()));
                    if (levelProps.hasStyleDefinition()) {
                        // Shrink the picture to at most half the line height, keeping its aspect ratio
                        double lineHeight = levelProps.getAttributeStorage().getHeight() / 2.0;
                        // The picture's own size in points.
                        double height =
                            levelProps.getStyleDefinition().getTextBody().getFormat().getHeightPoints();
                        double width =
                            levelProps.getStyleDefinition().getTextBody().getFormat().getWidthPoints();

                        // Scaling only ever shrinks: with a line height of 24 the limit is 12, so
                        // a picture 20 high and 30 wide becomes 12 by 18, while one 10 high keeps
                        // its size.
                        if (lineHeight < height) {
                            width *= lineHeight / height;
                            height = lineHeight;
                        }
                        xmlWriter.writeNonEmptyAttribute("fo:width", document.formatLength(width));
                        xmlWriter.writeNonEmptyAttribute("fo:height", document.formatLength(height));
                    }
                    // Label-alignment mode is written only when getIndentLeft is 0 or 2; that
                    // value also chooses what follows the label, and both margins come from the
                    // line format in twips.
                    if ((levelProps.getIndentLeft() == 2) || (levelProps.getIndentLeft() == 0)) {
                        xmlWriter.writeNonEmptyAttribute("text:list-level-position-and-space-mode", "label-alignment");
                        xmlWriter.writeLabeled("style:list-level-label-alignment");
                        xmlWriter.writeNonEmptyAttribute("text:label-followed-by", ShapeNames.tabModeName(levelProps.getIndentLeft()));
                        xmlWriter.writeNonEmptyAttribute("fo:margin-left",
                            document.formatTwips(levelProps.getLineFormat().getStart()));
                        xmlWriter.writeNonEmptyAttribute("fo:text-indent",
                            document.formatTwips(levelProps.getLineFormat().getFirstLineIndent()));
                        xmlWriter.endElement();
                    }
                    xmlWriter.endElement();
                }
                // Text properties follow for levels that have them, except picture levels.
                if (paragraphStyleWriter.hasProperties(levelProps.getAttributeStorage()) && !levelProps.hasStyleDefinition()) {
                    paragraphStyleWriter.writeTextProperties(false);
                }
                xmlWriter.endElement();
            }
            xmlWriter.endElement();
        }
        // Footnote settings are written before endnote settings.
        writeNotesConfig(false);
        writeNotesConfig(true);
        PageSetup pageSetup = document.getDocument().getFirstSection().getPropertyStore();
        // Line numbering is read from the first section only; key 2120 holds the increment, and
        // nothing is written when it is absent or 0.
        Object lineNumbering = pageSetup.getLocal(2120);

        if (lineNumbering != null) {
            Integer integer = (Integer)lineNumbering;

            if (integer.intValue() != 0) {
                Object restartFlag = pageSetup.getLocal(2180);
                Object lineNumberingFlag = pageSetup.getLocal(2110);

                xmlWriter.writeLabeled("text:linenumbering-configuration");
                xmlWriter.writeNonEmptyAttribute("text:number-lines", "true");
                xmlWriter.writeAttributeObject("text:increment", integer);
                xmlWriter.writeNonEmptyAttribute("text:offset", document.formatTwips(pageSetup.getSectionStart()));
                // If either key 2180 or key 2110 is present at all, restart-on-page is set,
                // whatever value it holds.
                if ((restartFlag != null) || (lineNumberingFlag != null)) {
                    xmlWriter.writeNonEmptyAttribute("text:restart-on-page", "true");
                }
                xmlWriter.endElement();
            }
        }
        xmlWriter.endElement();
        // Automatic styles are written in mode 3 with counters reset and slots cleared, so header
        // and footer reuse starts over for this pass.
        document.setExportMode(3);
        document.resetCounters();
        clearSlots();
        DocumentNode section = (DocumentNode)document.getDocument().getFirstChild();

        xmlWriter.writeLabeled("office:automatic-styles");
        (new PageBreakWriter(document)).writeAutomaticStyles();
        // Only sections that need an automatic style get a page layout; the others are passed
        // over.
        while (section != null) {
            if (OdfDocumentWriter.needsAutomaticStyle(section)) {
                xmlWriter.writeLabeled("style:page-layout");
                xmlWriter.writeNonEmptyAttribute("style:name", pageMasterName(section));
                Document2 currentDoc = document.getDocument();
                SectionWriter3 columnWriter = new SectionWriter3(document);
                CellRef2 columns = columnWriter.readProperties(section.getPropertyStore());
                xmlWriter.writeLabeled("style:page-layout-properties");
                doc = document.getDocument();
                RenderOptions viewOptions = doc.getFieldOptions();
                int pageColorIndex = doc.getBackgroundColor();
                PageSetup properties = section.getPropertyStore();
                SideSpacingLayout layout = new SideSpacingLayout(document);

                // Each stored page setting is applied to the layout; null values and entries that
                // matchesEntry accepts are skipped, and unlisted keys are ignored.
                for (int i = 0; i < properties.getCount(); i++) {
                    int key = properties.keyAt(i);
                    Object value = properties.getValue(i);

                    if (value == null) {
                        continue;
                    }
                    if (layout.matchesEntry(key, value)) {
                        continue;
                    }
                    switch (key) {
                    case 2010:
                        String numFormat = NumberingSystems.numberingFormatName(
                            (Integer)value);

                        // Numbering format "1" is not stored, so no num-format attribute is
                        // written for it.
                        if (!"1".equals(numFormat)) {
                            layout.numFormat = numFormat;
                        }
                        break;
                    case 2210:
                        layout.printOrientation = ShapeNames.pageOrientationName(
                            (Integer)value);
                        break;
                    case 2240:
                        layout.setGutter((Integer)value);
                        break;
                    case 2260:
                        layout.pageWidth = document.formatTwips((Integer)value);
                        break;
                    case 2270:
                        layout.pageHeight = document.formatTwips((Integer)value);
                        break;
                    case 2280:
                        layout.setLeftWidth((Integer)value);
                        break;
                    case 2290:
                        layout.setRightWidth((Integer)value);
                        break;
                    case 2300:
                        layout.setTopWidth((Integer)value);
                        break;
                    case 2310:
                        layout.setBottomWidth((Integer)value);
                        break;
                    case 2320:
                        layout.setLeadingLimit((Integer)value);
                        break;
                    case 2330:
                        layout.setTrailingLimit((Integer)value);
                        break;
                    case 2440:
                        int writingMode = ((Integer)value).intValue();

                        // Writing mode 1 maps to tb-rl and 3 to rl-tb; other values change
                        // nothing. Key 2450 also sets the mode, so whichever of the two keys comes
                        // later in the store wins.
                        if (writingMode == 1) {
                            layout.setWritingMode("tb-rl");
                        }
                        if (writingMode == 3) {
                            layout.setWritingMode("rl-tb");
                        }
                        break;
                    case 2450:
                        layout.setWritingMode(
                            ((Boolean)value).booleanValue()?"rl-tb":"lr-tb");
                        break;
                    }
                }
                // Header and footer flags follow slots 1 and 3, which may come from an earlier
                // section's cached node.
                if (getStyleSlot(section, 1) != null) {
                    layout.setTopFlag();
                }
                if (getStyleSlot(section, 3) != null) {
                    layout.setBottomFlag();
                }
                // With no orientation in the section, the default for option 2210 is used.
                if (layout.printOrientation == null) {
                    layout.printOrientation = ShapeNames.pageOrientationName(
                        (Integer)PageSetup.getOption(2210));
                }
                xmlWriter.writeNonEmptyAttribute(
                    "style:print-orientation", layout.printOrientation);
                xmlWriter.writeNonEmptyAttribute("fo:page-width", layout.pageWidth);
                xmlWriter.writeNonEmptyAttribute("fo:page-height", layout.pageHeight);
                xmlWriter.writeNonEmptyAttribute("style:writing-mode", layout.getWritingMode());
                xmlWriter.writeNonEmptyAttribute("style:num-format", layout.numFormat);
                // The page colour is written only when it is not transparent and the field options
                // are either enabled or report 5 levels.
                boolean writeBackground = !ColorUtils.isTransparent(pageColorIndex)
                    && ((viewOptions.isEnabled() || (viewOptions.getLevels() == 5)));

                if (writeBackground) {
                    xmlWriter.writeNonEmptyAttribute("fo:background-color",
                        BorderMerger.toColorCss(new Color2(pageColorIndex)));
                }
                layout.applyAllSides();
                Document2 sectionDoc = section.requireMainDocument();
                // Columns are written only when rowIndex is positive, the document has exactly one
                // child section and option 5 is off.
                boolean sectionMapping = ((columns.rowIndex > 0) && (sectionDoc.getChildren().getCount() == 1))
                    && !sectionDoc.getLayoutOptions().isOption5();

                if (sectionMapping) {
                    columnWriter.writeColumns();
                }
                if ((currentDoc.getBackgroundShape() != null) && currentDoc.getFieldOptions().isEnabled()) {
                    (new ImageEmbedder(document)).addImage("style:background-image", currentDoc.getBackgroundShape());
                }
                xmlWriter.endElement();
                // Header and footer style elements go inside the page layout, after its properties
                // element is closed.
                if (getStyleSlot(section, 1) != null) {
                    writeHeaderFooterStyle(section, true);
                }
                if (getStyleSlot(section, 3) != null) {
                    writeHeaderFooterStyle(section, false);
                }
                xmlWriter.endElement();
                // After the layout is closed, the section's header and footer nodes go through the
                // document writer again, now in mode 3.
                writePageStyle(section);
            }
            section = (DocumentNode)section.getNextSibling();
        }
        xmlWriter.endElement();
        document.resetCounters();
        doc = document.getDocument();
        clearSlots();
        // Master pages are written in a fresh pass with counters and slots reset; when
        // isInListItem holds, an extra Endnote master page based on the last section follows.
        xmlWriter.writeLabeled("office:master-styles");
        for (DocumentNode masterSection = (DocumentNode)doc.getFirstChild(); masterSection != null; masterSection =
            (DocumentNode)masterSection.getNextSibling()) {
            writeMasterPage(masterSection, null);
        }
        if (document.isInListItem()) {
            writeMasterPage(doc.getLastSection(), "Endnote");
        }
        xmlWriter.endElement();
        xmlWriter.finish();
    }
    /**
     * Writes the header and footer styles of a section.
     *
     * @param section The section to write
     * @throws Exception If writing fails
     */
    public final void writePageStyle(DocumentNode section) throws Exception {
        // With a different first page, the first-page slots 4 and 5 go before the primary slots 1
        // and 3.
        if (section.getPropertyStore().isDifferentFirstPage()) {
            writeHeaderFooterPair(section, false);
        }
        writeHeaderFooterPair(section, true);
    }
    /**
     * Writes footnote configuration.
     *
     * @param endnotes Whether to write endnote settings
     */
    public final void writeNotesConfig(boolean endnotes) {
        Document2 doc = document.getDocument();
        SpacingAccessor options;
        
        if (endnotes) {
            // Endnote settings come from getMailMerge and footnote settings from getTableOptions.
            options = doc.getMailMerge();
        } else {
            options = doc.getTableOptions();
        }
        xmlWriter.writeLabeled("text:notes-configuration");
        xmlWriter.writeNonEmptyAttribute("text:note-class",
            endnotes ? "endnote" : "footnote");
        xmlWriter.writeNonEmptyAttribute("style:num-format", NumberingSystems.numberingFormatName(options.getLeft()));
        // The start value is written one lower than stored, so 1 becomes 0, and only when the
        // stored value is positive.
        if (options.getTop() > 0) {
            xmlWriter.writeNonEmptyAttribute("text:start-value",
                Integer.toString(options.getTop() - 1));
        }
        xmlWriter.writeNonEmptyAttribute("text:footnotes-position",
            ShapeNames.documentScopeName(options.getBottom()));
        xmlWriter.writeNonEmptyAttribute("text:start-numbering-at",
            ShapeNames.scopeName(options.getRight()));
        // Citation styles are 38 and 29 for footnotes and 42 and 43 for endnotes, each written
        // only if present in the collection.
        writeNoteStyleName("text:citation-style-name",
            endnotes ? 42 : 38);
        writeNoteStyleName("text:citation-body-style-name",
            endnotes ? 43 : 29);
        xmlWriter.endElement();
    }
    /**
     * Writes a single header or footer slot.
     *
     * @param section The section
     * @param headerId The header identifier
     * @throws Exception If writing fails
     */
    public final void writeStyleSlot(DocumentNode section, int headerId) throws Exception {
        ShapeStyleNode style = getStyleSlot(section, headerId);

        if (style != null) {
            style.accept(document);
        }
    }
    /**
     * Writes a header and footer pair.
     *
     * @param section The section
     * @param primary Whether to write the primary slots
     * @throws Exception If writing fails
     */
    public final void writeHeaderFooterPair(DocumentNode section, boolean primary) throws Exception {
        writeStyleSlot(section, primary ? 1 : 4);
        writeStyleSlot(section, primary ? 3 : 5);
        // With even and odd headers, slots 0 and 2 follow the pair.
        if (section.getDocument2().getLists().evenAndOddHeaders) {
            writeStyleSlot(section, 0);
            writeStyleSlot(section, 2);
        }
    }
    /**
     * Returns the header style for a given header id.
     *
     * @param section The section
     * @param slot The header identifier
     * @return The header style
     */
    public final ShapeStyleNode getStyleSlot(DocumentNode section, int slot) {
        // The slot id goes through Parse.encodeAlignment to find the section's node. A missing or
        // childless node falls back to the cached slot, while a found one is cached under its own
        // alignment, so later sections without that header or footer reuse it.
        ShapeStyleNode style = (ShapeStyleNode) section.findNodeByType(Parse.encodeAlignment(slot));
        if ((style == null) || style.hasNoChildren()) {
            style = styleSlots[slot];
        } else {
            styleSlots[style.getAlignment()] = style;
        }
        return style;
    }
    /**
     * Writes a header or footer style.
     *
     * @param section The section
     * @param primary Whether this is the header
     */
    public final void writeHeaderFooterStyle(DocumentNode section, boolean primary) {
        String childStylePath = primary ? "style:header-style" : "style:footer-style";
        PageSetup pageSetup = section.getPropertyStore();
        
        xmlWriter.writeLabeled(childStylePath);
        xmlWriter.writeLabeled("style:header-footer-properties");
        if (primary) {
            // Minimum height is the page margin minus the header or footer distance, so a top
            // margin of 1440 and a header distance of 720 give 720 before formatting.
            xmlWriter.writeNonEmptyAttribute("fo:min-height", document.formatTwips(pageSetup.getTopMargin() - pageSetup.getHeaderDistance()));
        } else {
            xmlWriter.writeNonEmptyAttribute("fo:min-height", document.formatTwips(pageSetup.getBottomMargin() - pageSetup.getFooterDistance()));
        }
        xmlWriter.writeNonEmptyAttribute("style:dynamic-spacing", "true");
        xmlWriter.endElement();
        xmlWriter.endElement();
    }
    /**
     * Writes a master page.
     * 
     * @param section The section
     * @param endnoteName Optional endnote master page name
     * @throws Exception If writing fails
     */
    public final void writeMasterPage(DocumentNode section, String endnoteName) throws Exception {
        if (!OdfDocumentWriter.needsAutomaticStyle(section)) {
            return;
        }
        document.setExportMode(4);
        boolean differentiateFirstPage = section.getPropertyStore().isDifferentFirstPage();
        // A given endnote name replaces the section's master page name. With a different first
        // page, that name goes to the first-page entry, which points on to MasterPageNext plus the
        // zero-based section index, and the primary entry takes that next name: the second section
        // gives MasterPageNext1.
        String useName = (endnoteName != null) ? endnoteName
            : PageBreakWriter.masterPageName(document, section);
        String nextMaster = Text2.format("MasterPageNext{0}", 
            document.getDocument().getChildren().indexOf(section));
        if (differentiateFirstPage) {
            writeMasterPageEntry(section, useName, nextMaster, false);
        }
        writeMasterPageEntry(section,
            differentiateFirstPage ? nextMaster : useName, null, true);
    }
    /**
     * Writes a single master page entry.
     *
     * @param section The section
     * @param styleName The master page name
     * @param nextStyleName The next page name
     * @param primary Whether this is the main header or footer
     * @throws Exception If writing fails
     */
    public final void writeMasterPageEntry(DocumentNode section, String styleName,
        String nextStyleName, boolean primary) throws Exception {
        xmlWriter.writeLabeled("style:master-page");
        xmlWriter.writeStyleName(styleName);
        xmlWriter.writeNonEmptyAttribute("style:page-layout-name", pageMasterName(section));
        xmlWriter.writeNonEmptyAttribute("style:next-style-name", nextStyleName);
        // The Endnote master page gets no header or footer slots.
        if (!"Endnote".equals(styleName)) {
            writeHeaderFooterPair(section, primary);
        }
        xmlWriter.endElement();
    }
    /**
     * Writes a default style if it is missing and allowed.
     *
     * @param styles Collection of styles
     * @param pos Style identifier
     * @param mayWrite Whether writing is allowed
     */
    public final void writeDefaultStyle(StyleCollection styles, int pos, boolean mayWrite) {
        // Written only when fetchStyle returns null for the id and mayWrite holds; the style is
        // then obtained by identifier.
        if (!(styles.fetchStyle(pos, false) != null) && mayWrite) {
            elementWriter.writeOutlineStyle(styles.getStyleByIdentifier(pos));
        }
    }
    /**
     * Writes the footnote style or endnote style.
     *
     * @param styleTag
     *            Style tag name
     * @param styleIndex Style to use
     */
    public final void writeNoteStyleName(String styleTag, int styleIndex) {
        StyleCollection styles = document.getDocument().getStyleAccess();
        
        if ((styles.fetchStyle(styleIndex, false) != null)) {
            xmlWriter.writeNonEmptyAttribute(styleTag,
                ShapeNames.listStyleName(styles.getStyleByIdentifier(styleIndex)));
        }
    }
    /**
     * Writes an ODF length attribute.
     * 
     * @param lengthTag Length tag name
     * @param lengthValue Length value
     */
    public final void writeLength(String lengthTag, String lengthValue) {
        // Percentages become centimetres only when save option 6 is on: the number is divided by
        // 10000, so 50000% becomes 5 in the cm form that CharUtil formats. Other values are
        // written unchanged.
        if (document.getSaveOptions().isEnabled6() && 
            StringUtils.hasText(lengthValue) && lengthValue.endsWith("%")) {
            xmlWriter.writeNonEmptyAttribute(lengthTag, Text2.format("{0}cm",
                CharUtil.formatNumber(CharUtil.parseNumber(lengthValue.replace("%", "")) / 10000.0)));
        } else {
            xmlWriter.writeNonEmptyAttribute(lengthTag, lengthValue);
        }
    }
    /**
     * Clears the header and footer cache.
     */
    public final void clearSlots() {
        // Empties every cached slot so one pass cannot reuse another pass's headers or footers.
        ArrayUtils2.clearArray(styleSlots, styleSlots.length);
    }
}
