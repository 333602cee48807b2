/*
 * Converts a document tree into an ODF text package by acting as a visitor over it. convert stores
 * the layout context, recreates the style registries, manifest lists and the handler objects, each
 * of which receives this writer. It then begins the content writer, writes styles and metadata,
 * sets exportMode to 6 and lets the document accept the visitor. Most visit callbacks either
 * delegate to one handler or issue an unsupported-element warning. The handlers share this
 * writer's public flags, counters, registries and the current xmlWriter, which createXmlWriter
 * replaces for each new part. After traversal come the settings, the collection and optional
 * encryption of relationship parts, the manifest and the package output.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.MathUtil;
import app.core.IntMap;
import app.core.ReverseStack;
import app.core.MathUtils;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.ZlibUtil;
import java.util.ArrayList;

public final class OdfDocumentWriter extends DocumentVisitor implements Converter
{
    /**
     * Counters shared with the handlers. resetCounters zeroes most of them but leaves fieldCount,
     * frameCount, rowCount and sectionCount alone. visitDocumentEnd zeroes fieldCount.
     */
    public int listLevel;
    public int tableDepth;
    public int fieldCount;
    /**
     * Manifest entry lists that convert creates afresh on each call. visitMathNodeStart adds a
     * text/xml entry to contentFiles for every math content part it writes.
     */
    public ArrayList<ManifestEntry> images;
    public ArrayList<ManifestEntry> fontFiles;
    public ArrayList<ManifestEntry> contentFiles;
    public ArrayList<Node5> pendingNodes;
    public boolean inHeader;
    public boolean inBookmark;
    public boolean inHyperlink;
    public boolean inTable;
    public boolean inListItem;
    public boolean inFootnote;
    public boolean inNote;
    public boolean inDrawing;
    /**
     * Style registries that convert recreates on each call. fontDeclarations gains entries through
     * registerFontDeclaration, which skips keys already present.
     */
    public StyleRegistry automaticStyles;
    public StyleRegistry fontDeclarations;
    public StyleRegistry listStyles;
    public FieldExporter fieldHandler;
    public ShapeWriter2 inlineShapeHandler;
    public DocumentStartWriter documentStartHandler;
    public SectionExporter sectionHandler;
    public FrameExporter paragraphHandler;
    public BookmarkWriter2 bookmarkHandler;
    public HeaderFooterExporter headerFooterHandler;
    public NoteConverter drawingHandler;
    public AnnotationHandler2 commentHandler;
    public IntMap<String> usedNames;
    public TextSpanProcessor spanHandler;
    public ParagraphList fontTable;
    public TableElementHandler rowHandler;
    /**
     * Set through setCurrentNode, which may store the node, its parent or null. visitSimpleNodeEnd
     * clears it.
     */
    public Node5 currentNode;
    public DocumentContentWriter contentWriter;
    public DocumentElement currentParagraph;
    public boolean inField;
    /**
     * Holds every package part. createXmlWriter and visitMathNodeStart add parts,
     * collectEmbeddedParts scans them, and convert writes them all to the context frame.
     */
    public OdfPackage zipPackage;
    public int textDepth;
    /**
     * Stored first thing in convert. context.context is the document, context.settings the save
     * options and context.frame the output target, so getDocument, getSaveOptions,
     * getWarningCallback and getMimeType all depend on convert having run.
     */
    public ElementLayout context;
    public boolean sectionOpen;
    public DocumentNode currentBlock;
    public boolean inSubDocument;
    /**
     * The writer that all handlers write to. It belongs to the part most recently opened by
     * createXmlWriter.
     */
    public OdfXmlWriter xmlWriter;
    public boolean inSectionBreak;
    /**
     * Selects behaviour in several visitors: modes 0 and 3 count as embedded, 1 and 4 as fragment,
     * and 0 and 1 as content. convert sets 6 before traversal, and 6 matches none of these groups.
     */
    public int exportMode;
    public boolean hasHeaders;
    public int frameCount;
    public boolean hasTabStops;
    public int tableLevel;
    public boolean hasFootnotes;
    public int lineCount;
    public int columnCount;
    public int pageCount;
    public int paragraphCount;
    public int tocLevel;
    public int fontIndex;
    public int styleCount;
    public int footerCount;
    public int headerCount;
    public int imageIndex;
    public int tabCount;
    public int rowCount;
    public int sectionCount;
    public int cellCount;
    public ReverseStack<String> attributeMap = new ReverseStack<>();
    /**
     * Starts at 1.0, and convert does not reset it.
     */
    public double scale = 1.0;
    /**
     * Created once with the writer and cleared by convert, so a second convert call does not keep
     * parts from the first. collectEmbeddedParts fills it, and writeEntries receives it.
     */
    public ArrayList<ManifestEntry> pendingParts = new ArrayList<>();

    public static boolean haveSameStyle(DocumentNode block1, DocumentNode block2)
    {
        // Compares only the top and left margins of the two layout contexts. When either node is
        // null the result is true, so a missing neighbour counts as matching.
        if (block1 != null && block2 != null)
        {
            return MathUtil.areEqual(block2.getLayoutContext().getTopMargin(), block1.getLayoutContext().getTopMargin())
                    && MathUtil.areEqual(block2.getLayoutContext().getLeftMargin(), block1.getLayoutContext().getLeftMargin());
        }
        return true;
    }

    public static BoxElement getFormatProps(Node5 styledNode)
    {
        return (BoxElement) styledNode.getAncestorByClass(BoxElement.class);
    }

    public static boolean isFormatVisible(Node5 styledNode)
    {
        // True only when a BoxElement ancestor exists and its depth is exactly 1. A missing
        // ancestor gives false rather than an exception.
        BoxElement modifier = getFormatProps(styledNode);
        return modifier != null && modifier.getDepth() == 1;
    }

    public static boolean isWritable(DocumentElement styleElement)
    {
        // Both conditions must hold, so an element with an empty attribute set, or one inside a
        // field start, is not written.
        return !styleElement.isInFieldStart() && styleElement.getAttributes().getCount() > 0;
    }

    public static boolean needsAutomaticStyle(DocumentNode block)
    {
        // A block needs its own style when its orientation is 2, when it has a page break, or when
        // its orientation is 0 and the next sibling differs in top or left margin. A next sibling
        // that is not a DocumentNode casts to null, and haveSameStyle then returns true. So
        // orientation 0 with no page break, followed by such a sibling, gives false.
        return block.getLayoutContext().getOrientation() == 2
                || block.hasPageBreak()
                || block.getLayoutContext().getOrientation() == 0 && !haveSameStyle(block, ComponentLocator.tryCast(block.getNextSibling(), DocumentNode.class));
    }

    public static boolean isSkippedElement(Object element, boolean keep)
    {
        // Elements other than TypedElement give false, and so does any call with keep set.
        // Otherwise an element is skipped when its type is 1 or 4 and its type code is 4095, so
        // type 1 with code 4094 is kept.
        if (!(element instanceof TypedElement))
        {
            return false;
        }
        TypedElement typed = (TypedElement) element;
        return !keep && (typed.getType() == 1 || typed.getType() == 4) && typed.getTypeCode() == 4095;
    }

    @Override
    public final int visitStructuredDocTagStart(Worksheet tag)
    {
        // This visitor and the other unsupported-element visitors write nothing and return 0.
        // Their only effect is a warning through warnIfUnsupported.
        warnIfUnsupported("Export of element 'StructuredDocumentTag' is not supported by ODT format.");
        return 0;
    }

    public final String registerFontDeclaration(Object source, int id, boolean useAlternate)
    {
        // An id of 0 yields null and registers nothing. Otherwise source must be a StyleDefaults
        // because of the cast. The built style is added only when fontDeclarations has nothing
        // under its key, so a repeated key keeps its first registration.
        if (id == 0)
        {
            return null;
        }
        KeyValueEntry style = BorderMerger.createArrowStyle((StyleDefaults) source, id, useAlternate);
        if (fontDeclarations.findStyleIn(style.getKey(), null, false, false) == null)
        {
            fontDeclarations.addStyle(style, false, false);
        }
        return style.getKey();
    }

    public final boolean isInDrawing()
    {
        return inDrawing;
    }

    @Override
    public final int visitFileField(FileField subDocument)
    {
        warnIfUnsupported("Export of element 'SubDocument' is not supported to this format by Aspose.Words.");
        return 0;
    }

    public final void addWarning(int warningType, String message, boolean enabled)
    {
        // A warning is dropped when enabled is false or when there is no callback. Otherwise it is
        // passed on as a WarningInfo carrying the given type, the fixed value 15 and the message.
        if (!enabled)
            return;

        if (getWarningCallback() != null)
            getWarningCallback().visitItem(new WarningInfo(warningType, 15, message));
    }

    public final void enterListItem()
    {
        inListItem = true;
    }

    @Override
    public final int visitTableModelStart(Row table) throws Exception
    {
        // Table, row and cell start and end events all go to the same rowHandler instance that
        // convert creates.
        return rowHandler.writeTable(table);
    }

    public final void writeParagraphStart(DocumentElement paragraph, String tagName)
    {
        OdfXmlWriter writer = this.xmlWriter;
        // Opens the element named by tagName and writes a style name taken from a fresh
        // PageBreakWriter. Nothing here ends the element. For text:h with a paragraph, the outline
        // level is written plus one, so level 0 becomes 1.
        PageBreakWriter styleWriter = new PageBreakWriter(this);
        writer.writeLabeled(tagName);
        writer.writeAttribute("text:style-name", styleWriter.getStyleName());
        if ("text:h".equals(tagName) && paragraph != null)
        {
            writer.writeIntAttribute("text:outline-level", paragraph.getLineBreaker().getOutlineLevel() + 1);
        }
    }

    public final boolean isInListItem()
    {
        return inListItem;
    }

    @Override
    public final int visitTableModelEnd(Row table) throws Exception
    {
        return rowHandler.endTable(table);
    }

    // Formats a length given in points using the measure unit of the save options.
    public final String formatLength(double points)
    {
        // Unit 1 writes inches as points / 72 rounded to five digits, so 36 points gives 0.5
        // before the in suffix. Unit 0 writes centimetres rounded to three digits. Any other unit
        // throws IllegalArgumentException. formatTwips and getZeroLength make the same unit
        // choice.
        int unit = getSaveOptions().getOffset();
        String result;
        if (unit != 0)
        {
            if (unit != 1)
                throw new IllegalArgumentException("Parameter name: Unknown measure unit");
            result = Text2.format("{0}in", MathUtils.roundToDigits(points / 72.0, 5));
        }
        else
        {
            result = Text2.format("{0}cm", MathUtils.roundToDigits(UnitConverter2.pointsToCm(points), 3));
        }
        return result;
    }

    public final void enterTable()
    {
        inTable = true;
    }

    public final void setScale(double scale)
    {
        this.scale = scale;
    }

    public final boolean isInTable()
    {
        return inTable;
    }

    public final void writeBorderLineWidth(BorderSet2 borders, String side)
    {
        // Nothing is written unless the border is visible and maps to the ODF style name double,
        // so single or hidden borders get no line-width attribute.
        BorderSpec2 border = borders.getSide(side);
        if (!BorderSet2.isVisible(border))
            return;
        if (!"double".equals(BorderStyleMap.getOdfStyleName(border.getStyle())))
            return;
        // A double line is split into three equal parts: inner line, gap and outer line.
        String width = formatLength(BorderMerger.getBorderWidth(border.getStyle(), border.getWidthValue()) / 3.0);
        // For example, a computed width of 3 points gives formatLength(1.0) for each of the three
        // parts.
        String widths = Text2.format("{0} {1} {2}", width, width, width);
        xmlWriter.writeAttribute(Text2.format("style:border-line-width-{0}", side), widths);
    }

    public final void clearInHyperlink()
    {
        inHyperlink = false;
    }

    public final boolean isInHyperlink()
    {
        return inHyperlink;
    }

    public final boolean isInField()
    {
        return inField;
    }

    @Override
    public final int visitCharRun(CharRun node) throws Exception
    {
        // Kind 0 is handled here and always returns 1, even when nothing is written. Nothing is
        // written when it is the last sibling or is followed by another CharRun.
        if (node.getCharacter() == 0)
        {
            if (node.getNextSiblingNode() != null && ComponentLocator.tryCast(node.getNextSiblingNode(), CharRun.class) == null)
            {
                // Modes 0 and 3 and modes 1 and 4 do not overlap, so at most one of the two
                // branches below writes. In any other mode, including the 6 that convert sets, the
                // method returns 1 with nothing written.
                if (isEmbeddedMode())
                {
                    PageBreakWriter styleWriter = new PageBreakWriter(this);
                    styleWriter.writeSimpleStyle(styleWriter.nextTextName(), "text");
                    xmlWriter.endElement();
                }
                if (isFragmentMode())
                {
                    TextSpanProcessor spanWriter = new TextSpanProcessor(this);
                    spanWriter.startSpan();
                    xmlWriter.writeLiteral("<text:line-break/>");
                    spanWriter.endSpan();
                }
            }
            return 1;
        }
        return super.visitCharRun(node);
    }

    public final int getTextDepth()
    {
        return textDepth;
    }

    @Override
    public final int visitSimpleNodeStart(SimpleNode node) throws Exception
    {
        // bookmarkHandler.flush runs before this node is handled. visitCommentStart,
        // visitShapeStyleNodeStart and visitFootnoteStart flush first in the same way, while
        // visitDocumentElementEnd flushes at the end.
        bookmarkHandler.flush();
        return 0;
    }

    public final int getFontIndex()
    {
        return fontIndex;
    }

    public final void warnUnsupportedModifier(int modifier, String name, boolean unsupportedByWriter, boolean unsupportedByFormat)
    {
        boolean enabled;
        // Warnings are enabled when exportMode is 2 or embedded (0 or 3), so in mode 6 both are
        // dropped. When both flags are set, one call sends both messages.
        if (exportMode != 2 && !isEmbeddedMode())
        {
            enabled = false;
        }
        else
        {
            enabled = true;
        }
        if (unsupportedByWriter)
        {
            addWarning(256, Text2.format("Export of {0} formatting modifier 0x{1:x4} is not supported for ODT format by Aspose.Words.",
                    name, modifier), enabled);
        }
        if (unsupportedByFormat)
        {
            addWarning(256, Text2.format("Export of {0} formatting modifier 0x{1:x4} is not supported by ODT format.", name, modifier), enabled);
        }
    }

    public final boolean isInBookmark()
    {
        return inBookmark;
    }

    @Override
    public final int visitSimpleNodeEnd(SimpleNode node)
    {
        // inHyperlink becomes true exactly when the node's document node has orientation 2 and
        // false otherwise, replacing whatever value it held before.
        inHyperlink = node.getDocumentNode().getLayoutContext().getOrientation() == 2;
        currentNode = null;
        return 0;
    }

    public final Document2 getDocument()
    {
        return context.context;
    }

    public final void setCurrentNode(Node5 node, DocumentNode block)
    {
        // For a composite node the parent becomes current. The exception is a parent that is a
        // SimpleNode while the block has a parent and is not composite; then no node is current.
        // Callers outside a paragraph pass no block.
        if (node.isComposite())
        {
            if (node.getParent() instanceof SimpleNode && block != null && block.getParent() != null && !block.isComposite())
            {
                this.currentNode = null;
                return;
            }
            this.currentNode = node.getParent();
            return;
        }
        this.currentNode = node;
    }

    public final boolean isInHeader()
    {
        return inHeader;
    }

    @Override
    public final int visitNamedNode(NamedNode bookmarkStart)
    {
        return bookmarkHandler.collectStart(bookmarkStart);
    }

    public final Node5 getCurrentNode()
    {
        return currentNode;
    }

    public final void writeShadow(BorderSet2 borders)
    {
        float width = borders.getMaxWidth();
        // No shadow is written when the maximum width is zero or less. Otherwise a black shadow is
        // offset by that width on both axes, so a maximum width of 2 points writes
        // formatLength(2.0) twice.
        if (width > 0.0F)
        {
            String length = formatLength(width);
            xmlWriter.writeAttribute("style:shadow", Text2.format("#000000 {0} {0}", length));
        }
    }

    public final boolean isInNote()
    {
        return inNote;
    }

    @Override
    public final int visitNamedElement(NamedElement bookmarkEnd) throws Exception
    {
        return bookmarkHandler.collectEnd(bookmarkEnd);
    }

    public final int getStyleCount()
    {
        return styleCount;
    }

    public final void writeBorder(BorderSet2 borders, String side)
    {
        BorderSpec2 border = borders.getSide(side);
        // Unlike writeBorderLineWidth, this writes the attribute for every border, visible or not,
        // with the value built by formatBorder.
        xmlWriter.writeAttribute(Text2.format("fo:border-{0}", side), formatBorder(border));
    }

    public final boolean isInFootnote()
    {
        return inFootnote;
    }

    public final ItemVisitor getWarningCallback()
    {
        // The document's font settings object serves as the warning callback, and addWarning drops
        // warnings while it is null.
        return context.context.getFontSettings();
    }

    public final void setCurrentParagraph(DocumentElement currentParagraph)
    {
        this.currentParagraph = currentParagraph;
    }

    public final ArrayList<Node5> getPendingNodes()
    {
        return pendingNodes;
    }

    @Override
    public final int visitCommandStart(Command buildingBlock)
    {
        warnIfUnsupported("Export of element 'BuildingBlock' is not supported to this format by Aspose.Words");
        return 0;
    }

    public final void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;
    }

    public final String getParagraphTag(DocumentElement paragraph) throws Exception
    {
        // A paragraph becomes text:h when its resolved style element is a heading kind, unless its
        // parent is a DrawingShape that ShapeWriter2 treats as a framed text box. Every other
        // paragraph becomes text:p, including heading-styled ones inside such a box.
        if (new PageBreakWriter(this).resolveStyleElement(paragraph).isHeadingKind()
                && (!(paragraph.getParent() instanceof DrawingShape)
                || !ShapeWriter2.isFramedTextBox(ComponentLocator.tryCast(paragraph.getParent(), DrawingShape.class))))
        {
            return "text:h";
        }
        return "text:p";
    }

    public final ArrayList<ManifestEntry> getContentFiles()
    {
        return contentFiles;
    }

    @Override
    public final int visitContentNodeStart(ContentNode4 cell) throws Exception
    {
        return rowHandler.writeCell(cell);
    }

    public final void setFrameCount(int frameCount)
    {
        this.frameCount = frameCount;
    }

    public final ArrayList<ManifestEntry> getFontFiles()
    {
        return fontFiles;
    }

    @Override
    public final int visitContentNodeEnd(ContentNode4 cell) throws Exception
    {
        return rowHandler.endCell(cell);
    }

    public final void setExportMode(int exportMode)
    {
        this.exportMode = exportMode;
    }

    public final String getZeroLength()
    {
        // Uses the same unit choice as formatLength, returning zero with the matching suffix and
        // throwing for any unit other than 0 or 1.
        int unit = getSaveOptions().getOffset();
        if (unit != 0)
        {
            if (unit != 1)
                throw new IllegalArgumentException("Parameter name: Unknown measure unit");
            return "0in";
        }
        return "0cm";
    }

    public final ArrayList<ManifestEntry> getImages()
    {
        return images;
    }

    @Override
    public final int visitCommentStart(Comment comment) throws Exception
    {
        bookmarkHandler.flush();
        return commentHandler.handleAnnotation(comment);
    }

    // 12700 EMUs per point.
    public final String formatEmu(int emu)
    {
        // For example, 914400 EMUs is 72 points, which formatLength writes as 1 inch when the unit
        // is 1.
        return formatLength(emu / 12700.0);
    }

    public final ReverseStack<String> getAttributeMap()
    {
        return attributeMap;
    }

    public final int getImageIndex()
    {
        return imageIndex;
    }

    // Formats a length given in twips; Integer.MIN_VALUE means no value.
    public final String formatTwips(int twips)
    {
        if (twips == Integer.MIN_VALUE)
        {
            return null;
        }
        int unit = getSaveOptions().getOffset();
        String result;
        if (unit != 0)
        {
            if (unit != 1)
                throw new IllegalArgumentException("Parameter name: Unknown measure unit");
            result = Text2.format("{0}in", MathUtils.roundToDigits(twips / 1440.0, 5));
        }
        else
        {
            // 1440 twips gives 1440 / 566.9291338582677 = 2.54 before the cm suffix, and 1440 /
            // 1440 = 1 in the inch branch.
            result = Text2.format("{0}cm", MathUtils.roundToDigits(twips / 566.9291338582677, 3));
        }
        return result;
    }

    public final boolean hasFootnotes()
    {
        return hasFootnotes;
    }

    public final int getTabCount()
    {
        return tabCount;
    }

    @Override
    public final int visitSizedBox(SizedBox commentRange)
    {
        warnIfUnsupported("Export of element 'CommentRange' is not supported to this format by Aspose.Words");
        return 0;
    }

    public final void setTextDepth(int textDepth)
    {
        this.textDepth = textDepth;
    }

    public final void markHasTabStops()
    {
        hasTabStops = true;
    }

    public final int getHeaderCount()
    {
        return headerCount;
    }

    @Override
    public final int visitCommentEnd(Comment comment)
    {
        return commentHandler.endAnnotation();
    }

    public final void setImageIndex(int imageIndex)
    {
        this.imageIndex = imageIndex;
    }

    public final boolean hasTabStops()
    {
        return hasTabStops;
    }

    public final int getFooterCount()
    {
        return footerCount;
    }

    @Override
    public final int visitDocumentStart(Document2 document) throws Exception
    {
        return documentStartHandler.writeStart();
    }

    public final void setTabCount(int tabCount)
    {
        this.tabCount = tabCount;
    }

    public final boolean hasHeaders()
    {
        return hasHeaders;
    }

    public final int getTocLevel()
    {
        return tocLevel;
    }

    @Override
    public final int visitDocumentEnd(Document2 document) throws Exception
    {
        // Among the counters, only fieldCount is zeroed here.
        fieldCount = 0;

        // Each warning below is enabled only when the mode is embedded (0 or 3) at this point. The
        // template warning also needs a non-empty template name, and the variables warning needs
        // at least one document property. The two DocPr warnings have no content condition.
        if (StringUtils.hasText(document.getLists().attachedTemplate))
        {
            addWarning(
                    1,
                    "Export of template attached to the document is not supported for ODT format by Aspose.Words.",
                    isEmbeddedMode());
        }

        if (document.getProperties().getCount() != 0)
        {
            addWarning(
                    1,
                    "Export of document variables is not supported for ODT format by Aspose.Words.",
                    isEmbeddedMode());
        }

        addWarning(
                1,
                "Export of all Document.DocPr members is not supported for ODT format by Aspose.Words except: DocPr.ShowRevisions, DocPr.DocumentProtection, DocPr.DefaultTabStop, DocPr.AutoHyphenation, DocPr.CompatibilityOptions.",
                isEmbeddedMode());

        addWarning(
                1,
                "Export of all Document.DocPr.CompatibilityOptions members is not supported for ODT format by Aspose.Words except: DoNotUseHTMLParagraphAutoSpacing, ApplyBreakingRules, NoColumnBalance, NoLeadin.",
                isEmbeddedMode());

        if (document.getLists().embedTrueTypeFonts)
        {
            // The font-embedding warning uses type 262144 instead of 1 and is sent only when
            // embedTrueTypeFonts is set.
            addWarning(
                    262144,
                    Text2.format("Fonts are not embedded, as it is not supported for {0} file format.", "ODT"),
                    isEmbeddedMode());
        }

        // The font table is cleared before contentWriter.end(), whose result becomes this
        // visitor's return value.
        fontTable.clear();
        return contentWriter.end();
    }

    public final void setHeaderCount(int headerCount)
    {
        this.headerCount = headerCount;
    }

    public final boolean isInSectionBreak()
    {
        return inSectionBreak;
    }

    public final int getPageCount()
    {
        return pageCount;
    }

    public final void setFooterCount(int footerCount)
    {
        this.footerCount = footerCount;
    }

    public final boolean isInSubDocument()
    {
        return inSubDocument;
    }

    public final int getCellCount()
    {
        return cellCount;
    }

    public final void setStyleCount(int styleCount)
    {
        this.styleCount = styleCount;
    }

    public final void openSection()
    {
        sectionOpen = true;
    }

    public final double getScale()
    {
        return scale;
    }

    @Override
    public final int visitDataRecord(DataRecord2 fieldStart) throws Exception
    {
        // Field start, separator and end all go to fieldHandler, as exportFieldStart,
        // exportFieldText and exportFieldEnd respectively.
        return fieldHandler.exportFieldStart(fieldStart);
    }

    public final void setFontIndex(int fontIndex)
    {
        this.fontIndex = fontIndex;
    }

    public final boolean isSectionOpen()
    {
        return sectionOpen;
    }

    public final ArrayList<ManifestEntry> getPendingParts()
    {
        return pendingParts;
    }

    @Override
    public final int visitSegmentNode(SegmentNode fieldEnd) throws Exception
    {
        return fieldHandler.exportFieldEnd(fieldEnd);
    }

    public final void setTocLevel(int tocLevel)
    {
        this.tocLevel = tocLevel;
    }

    public final IntMap<String> getUsedNames()
    {
        return usedNames;
    }

    public final DocumentNode getCurrentBlock()
    {
        return currentBlock;
    }

    @Override
    public final int visitHandleNode(HandleNode fieldSeparator) throws Exception
    {
        return fieldHandler.exportFieldText(fieldSeparator);
    }

    public final void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    public final ParagraphList getFontTable()
    {
        return fontTable;
    }

    public final OdfPackage getPackage()
    {
        return zipPackage;
    }

    @Override
    public final int visitShapeStyleNodeStart(ShapeStyleNode headerFooter) throws Exception
    {
        bookmarkHandler.flush();
        return headerFooterHandler.beginHeaderFooter(headerFooter);
    }

    public final void setCellCount(int cellCount)
    {
        this.cellCount = cellCount;
    }

    public final DocumentElement getCurrentParagraph()
    {
        return currentParagraph;
    }

    public final void warnIfUnsupported(String message)
    {
        // Unsupported-element warnings use type 1 and are enabled only in fragment mode (1 or 4).
        // The warnings in visitDocumentEnd need embedded mode instead.
        addWarning(1, message, isFragmentMode());
    }

    @Override
    public final int visitShapeStyleNodeEnd(ShapeStyleNode headerFooter)
    {
        return headerFooterHandler.finishHeaderFooter(headerFooter);
    }

    public final void setColumnCount(int columnCount)
    {
        this.columnCount = columnCount;
    }

    public final StyleRegistry getListStyles()
    {
        return listStyles;
    }

    public final void setSectionCount(int sectionCount)
    {
        this.sectionCount = sectionCount;
    }

    public final int getColumnCount()
    {
        return columnCount;
    }

    public final void setFieldCount(int fieldCount)
    {
        this.fieldCount = fieldCount;
    }

    public final int getSectionCount()
    {
        return sectionCount;
    }

    @Override
    public final int visitContainerNodeStart(ContainerNode glossaryDocument)
    {
        warnIfUnsupported("Export of element 'GlossaryDocument' is not supported by ODT format.");
        return 0;
    }

    public final void setTableDepth(int tableDepth)
    {
        this.tableDepth = tableDepth;
    }

    public final int getFieldCount()
    {
        return fieldCount;
    }

    @Override
    public final int visitGroupShapeStart(GroupShape group) throws Exception
    {
        // Group shapes and drawing shapes share inlineShapeHandler, with exportNode at the start
        // and exportShape at the end.
        return inlineShapeHandler.exportNode(group);
    }

    public final void setListLevel(int listLevel)
    {
        this.listLevel = listLevel;
    }

    public final int getTableDepth()
    {
        return tableDepth;
    }

    @Override
    public final ContentType convert(ElementLayout context) throws Exception
    {
        // The context is stored first because getSaveOptions, getMimeType, getWarningCallback and
        // getDocument all read it.
        this.context = context;
        // Only these four flags are reset. The other flags and all counters keep their values from
        // any earlier call.
        inHeader = false;
        inHyperlink = false;
        inTable = false;
        inListItem = false;
        // Registries, manifest lists and every handler are recreated on each call, and each
        // handler receives this writer.
        fontTable = new ParagraphList();
        fontDeclarations = new StyleRegistry();
        automaticStyles = new StyleRegistry();
        listStyles = new StyleRegistry();
        images = new ArrayList<>();
        fontFiles = new ArrayList<>();
        contentFiles = new ArrayList<>();
        pendingNodes = new ArrayList<>();
        fieldHandler = new FieldExporter(this);
        inlineShapeHandler = new ShapeWriter2(this);
        documentStartHandler = new DocumentStartWriter(this);
        sectionHandler = new SectionExporter(this);
        paragraphHandler = new FrameExporter(this);
        bookmarkHandler = new BookmarkWriter2(this);
        headerFooterHandler = new HeaderFooterExporter(this);
        drawingHandler = new NoteConverter(this);
        spanHandler = new TextSpanProcessor(this);
        rowHandler = new TableElementHandler(this);
        commentHandler = new AnnotationHandler2(this);
        usedNames = new IntMap<>();
        zipPackage = new OdfPackage();
        contentWriter = new DocumentContentWriter(this);
        // The content writer is begun before styles and metadata are written, and visitDocumentEnd
        // ends it during traversal.
        contentWriter.begin();
        pendingNodes.clear();
        // pendingParts is cleared rather than recreated, because the list is created with the
        // writer and getPendingParts hands out that same list.
        pendingParts.clear();
        (new OdfStylesWriter(this)).writeStyles();
        (new DocumentMetaWriter(this)).writeMetadata();
        // Mode 6 is set just before traversal. In this mode visitMathNodeStart writes math content
        // parts, and none of isEmbeddedMode, isFragmentMode or isContentMode holds.
        exportMode = 6;
        this.context.context.accept(this);
        (new SettingsWriter(this)).writeSettings();
        // Relationship parts are collected only after traversal and settings, so any parts those
        // steps added are already in the package when it is scanned.
        collectEmbeddedParts();
        // Encryption runs only when the save options have a non-empty file name. It also runs
        // before writeManifest is called, so the entries already carry their encryption data.
        if (StringUtils.hasText(getSaveOptions().getFileName()))
            encryptPendingParts();
        (new OdfManifestWriter(this)).writeManifest(getMimeType());
        // All package entries are written to context.frame, together with the mime type and the
        // collected parts.
        zipPackage.writeEntries(this.context.frame, getMimeType(), pendingParts);
        return new ContentType(getMimeType());
    }

    @Override
    public final int visitGroupShapeEnd(GroupShape group) throws Exception
    {
        return inlineShapeHandler.exportShape(group);
    }

    public final void setParagraphCount(int paragraphCount)
    {
        this.paragraphCount = paragraphCount;
    }

    public final int getListLevel()
    {
        return listLevel;
    }

    @Override
    public final int visitFootnoteStart(Footnote shape) throws Exception
    {
        bookmarkHandler.flush();
        return drawingHandler.startNote(shape);
    }

    public final void setLineCount(int lineCount)
    {
        this.lineCount = lineCount;
    }

    public final int getParagraphCount()
    {
        return paragraphCount;
    }

    @Override
    public final int visitFootnoteEnd(Footnote shape) throws Exception
    {
        return drawingHandler.endSpan(shape);
    }

    public final void setTableLevel(int tableLevel)
    {
        this.tableLevel = tableLevel;
    }

    public final int getLineCount()
    {
        return lineCount;
    }

    @Override
    public final int visitMathNodeEnd(MathNode math)
    {
        // Closes the draw:object and draw:frame elements that visitMathNodeStart opens for a kind
        // 0 math node in fragment mode. Fragment modes 1 and 4 are never 6, so the two sets of
        // conditions agree.
        if (math.getStyle().getKind() == 0 && exportMode != 6 && isFragmentMode())
        {
            xmlWriter.endElement();
            xmlWriter.endElement();
        }

        return 0;
    }

    public final String formatBorder(BorderSpec2 border)
    {
        Color2 color = border.getKind();
        if (color.isTransparent())
        {
            color = Color2.DEFAULT;
        }
        // The result is colour text, width and ODF style name separated by spaces. When the colour
        // text is empty, no space precedes the width, so the value starts with the width. A
        // hairline border uses a fixed width of 0.06 points instead of the computed one.
        String colorText = BorderMerger.toColorCss(color);
        return Text2.format("{0}{1} {2}", Text2.format("{0}{1}", BorderMerger.toColorCss(color), Text2.isNullOrEmpty(colorText) ? "" : " "),
                border.isHairline() ? formatLength(0.06) : formatLength(BorderMerger.getBorderWidth(border.getStyle(), border.getWidthValue())),
                BorderStyleMap.getOdfStyleName(border.getStyle()));
    }

    public final int getTableLevel()
    {
        return tableLevel;
    }

    @Override
    public final int visitMathNodeStart(MathNode math) throws Exception
    {
        StructuredNode nextRun = ComponentLocator.tryCast(math.getNextSibling(), TextRun6.class);

        // When the next sibling is a TextRun6 whose property 885 holds a FieldCode2, the math is
        // skipped with return value 1.
        if (nextRun != null && ComponentLocator.tryCast(nextRun.getRunProperties().getLocal(885), FieldCode2.class) != null)
            return 1;

        // In mode 6, a kind 0 math node is serialised with MathMarkupWriter into a memory buffer.
        // The buffer is stored as the part <path>/content.xml and listed in contentFiles with type
        // text/xml, where buildPath supplies the path.
        if (exportMode == 6 && math.getStyle().getKind() == 0)
        {
            String oleName = math.buildPath();
            contentFiles.add(new ManifestEntry("text/xml", Text2.format("{0}/content.xml", oleName)));
            ByteBuffer2 memoryStream = new ByteBuffer2();
            MathMarkupWriter.write(math, new MarkupWriterAdapter(memoryStream), true);
            PackagePart2 packagePart = new PackagePart2(Text2.format("{0}/content.xml", oleName), memoryStream);
            zipPackage.getEntries().add(packagePart);
        }

        if (math.getStyle().getKind() == 0)
        {
            // In embedded or fragment mode, the comments returned by createIterator(19, true) are
            // visited with inSubDocument set, and the flag is cleared after the loop.
            if (isEmbeddedMode() || isFragmentMode())
            {
                Iterable comments = math.createIterator(19, true);
                inSubDocument = true;

                for (Comment comment : (Iterable<Comment>) comments)
                    comment.accept(this);

                inSubDocument = false;
            }

            if (isFragmentMode())
            {
                // The frame and object are left open here, and visitMathNodeEnd closes them under
                // matching conditions.
                xmlWriter.writeLabeled("draw:frame");
                xmlWriter.writeLabeled("draw:object");
                xmlWriter.writeAttribute("xlink:href", math.buildPath());
            }
        }

        return 0;
    }

    public final OdfXmlWriter createXmlWriter(String partUri) throws Exception
    {
        // Each call creates a new part, registers it in the package and makes its writer the
        // shared xmlWriter. All later output from any handler goes to that part until the next
        // call.
        PackagePart2 part = new PackagePart2(partUri);
        xmlWriter = new OdfXmlWriter(part, getSaveOptions().getWriterOptions());
        zipPackage.getEntries().add(part);
        return xmlWriter;
    }

    public final int getRowCount()
    {
        return rowCount;
    }

    @Override
    public final int visitDocumentElementStart(DocumentElement paragraph) throws Exception
    {
        return paragraphHandler.writeFrameBody(paragraph);
    }

    public final int writeNote(StructuredNode node) throws Exception
    {
        // Nodes whose parent has node type 33 return 0 with no text written. All other nodes are
        // written by spanHandler.
        if (node.getParent().getNodeType() == 33)
            return 0;

        return spanHandler.writeText(node);
    }

    public final int getFrameCount()
    {
        return frameCount;
    }

    @Override
    public final int visitDocumentElementEnd(DocumentElement paragraph) throws Exception
    {
        // writeFrameStart runs at paragraph end, and the bookmark flush comes after it, unlike the
        // visitors that flush first.
        paragraphHandler.writeFrameStart(paragraph);
        bookmarkHandler.flush();
        return 0;
    }

    public final int getExportMode()
    {
        return exportMode;
    }

    @Override
    public final int visitShapeNodeStart(ShapeNode6 row) throws Exception
    {
        return rowHandler.writeRow(row);
    }

    public final void setCurrentBlock(DocumentNode currentBlock)
    {
        this.currentBlock = currentBlock;
    }

    public final boolean isFragmentMode()
    {
        int mode = this.exportMode;
        return mode == 4 || mode == 1;
    }

    @Override
    public final int visitShapeNodeEnd(ShapeNode6 row) throws Exception
    {
        return rowHandler.endRow(row);
    }

    public final boolean isEmbeddedMode()
    {
        int mode = this.exportMode;
        return mode == 0 || mode == 3;
    }

    @Override
    public final int visitTextRun(TextRun6 fieldRun) throws Exception
    {
        // A ruby is written first when the run properties contain key 885, and the run's text
        // still follows through writeNote.
        if (fieldRun.getRunProperties().hasKey(885))
            spanHandler.writeRuby(fieldRun);

        return writeNote(fieldRun);
    }

    public final void setHasFootnotes(boolean hasFootnotes)
    {
        this.hasFootnotes = hasFootnotes;
    }

    public final boolean isContentMode()
    {
        int mode = this.exportMode;
        // This group overlaps both others: mode 0 is also embedded and mode 1 is also fragment.
        return mode == 0 || mode == 1;
    }

    @Override
    public final int visitDocumentNodeStart(DocumentNode block)
    {
        return sectionHandler.exportSection(block);
    }

    public final void setHasHeaders(boolean hasHeaders)
    {
        this.hasHeaders = hasHeaders;
    }

    public final OdfXmlWriter getXmlWriter()
    {
        return xmlWriter;
    }

    @Override
    public final int visitDocumentNodeEnd(DocumentNode block)
    {
        return sectionHandler.endSection();
    }

    public final void setInSectionBreak(boolean inSectionBreak)
    {
        this.inSectionBreak = inSectionBreak;
    }

    public final SaveOptions3 getSaveOptions()
    {
        // Requires context.settings to be a SaveOptions3, since any other settings type fails the
        // cast.
        return (SaveOptions3) context.settings;
    }

    @Override
    public final int visitDrawingShapeStart(DrawingShape shape) throws Exception
    {
        return inlineShapeHandler.exportNode(shape);
    }

    public final void setInDrawing(boolean inDrawing)
    {
        this.inDrawing = inDrawing;
    }

    public final void encryptPendingParts() throws Exception
    {
        // Each pending part is replaced in place. Its stream is rewound so compression reads it
        // from the start. The compressed bytes get a checksum recorded in fresh encryption data
        // and are then encrypted with the save options' file name. The encrypted result becomes
        // the part's new stream. The checksum therefore covers the compressed bytes, not the
        // encrypted ones.
        for (ManifestEntry entry : pendingParts)
        {
            PackagePart2 part = zipPackage.getEntry(entry.getFullPath());
            entry.setEncryptionData(new ManifestEncryptionData());

            entry.getEncryptionData().reset();
            part.getStream().setPosition(0L);
            byte[] content = ZlibUtil.compressStream(part.getStream(), 0);
            entry.getEncryptionData().computeChecksum(content);
            content = DocumentCipher.encrypt(content, getSaveOptions().getFileName(), entry.getEncryptionData()).toArray();
            part.setStream(new ByteBuffer2(content));
        }
    }

    @Override
    public final int visitDrawingShapeEnd(DrawingShape shape) throws Exception
    {
        return inlineShapeHandler.exportShape(shape);
    }

    public final void setInField(boolean inField)
    {
        this.inField = inField;
    }

    public final void collectEmbeddedParts() throws Exception
    {
        for (PackagePart2 packagePart : zipPackage.getEntries())
        {
            // Only parts reporting isRelationshipPart are added, and they are added in package
            // order.
            if (packagePart.isRelationshipPart())
            {
                ListUtils.addAndGetIndex(pendingParts, new ManifestEntry(packagePart));
            }
        }
    }

    public final void setInBookmark(boolean inBookmark)
    {
        this.inBookmark = inBookmark;
    }

    public final void resetCounters()
    {
        // convert does not call this method, and it leaves fieldCount, frameCount, rowCount and
        // sectionCount unchanged.
        textDepth = 0;
        tableLevel = 0;
        paragraphCount = 0;
        pageCount = 0;
        columnCount = 0;
        tocLevel = 0;
        fontIndex = 0;
        styleCount = 0;
        footerCount = 0;
        headerCount = 0;
        lineCount = 0;
        imageIndex = 0;
        tabCount = 0;
        tableDepth = 0;
        listLevel = 0;
        cellCount = 0;
    }

    @Override
    public final int visitElementNodeStart(ElementNode2 smartTag)
    {
        warnIfUnsupported("Export of element 'SmartTag' is not supported by ODT format.");
        return 0;
    }

    public final void setInHeader(boolean inHeader)
    {
        this.inHeader = inHeader;
    }

    public final String getMimeType()
    {
        // Format id 60 gives the text type and 61 the template type. Any other id throws
        // IllegalStateException.
        if (context.settings.getFormatId() == 60)
            return "application/vnd.oasis.opendocument.text";
        if (context.settings.getFormatId() != 61)
            throw new IllegalStateException("Unexpected save format type.");
        return "application/vnd.oasis.opendocument.text-template";
    }

    public final int visitRun(CharRun run) throws Exception
    {
        // This method is not an override. It routes a CharRun through writeNote, the same path
        // visitTextRun uses for its text.
        return writeNote(run);
    }

    public final void setInNote(boolean inNote)
    {
        this.inNote = inNote;
    }

    public final StyleRegistry getFontDeclarations()
    {
        return fontDeclarations;
    }

    public final void setInFootnote(boolean inFootnote)
    {
        this.inFootnote = inFootnote;
    }

    public final StyleRegistry getAutomaticStyles()
    {
        return automaticStyles;
    }

    @Override
    public final int visitFormField(FormField formField)
    {
        // Form fields produce no output and, unlike the unsupported elements, no warning either.
        return 0;
    }
}
