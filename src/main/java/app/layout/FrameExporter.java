package app.layout;

import app.core.ComponentLocator;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;
import java.util.Iterator;

public final class FrameExporter {
    public DocumentElement pendingFrame;
    public OdfDocumentWriter context;
    public PageBreakWriter frameWriter;

    public FrameExporter(OdfDocumentWriter context) {
        this.context = context;
        frameWriter = new PageBreakWriter(this.context);
    }

    public static boolean isInlineFrame(DocumentElement element) {
        return shouldSkipWrapper(element, element);
    }

    public static boolean hasSingleDrawingChild(DocumentElement paragraph) {
        return paragraph.getChildIterator().getCount() == 1 && ComponentLocator.find(paragraph.getChildIterator().getNodeAt(0), DrawingShape.class) != null;
    }

    public static DocumentElement findListAncestor(DocumentElement element) {
        DocumentElement parentElement = ComponentLocator.find(element.getParent(), DocumentElement.class);
        boolean isInLastListItem = element.isLastChild() || parentElement != null && isKeepTogether(parentElement);

        if (isInLastListItem) {
            return null;
        } else {
            ParentNode start = element.isInTextBox() ? element.getOwnerCell() : element;
            Node5 node = start.getParent();

            while (node != null && !(node instanceof Row)) {
                DocumentElement ancestor = ComponentLocator.find(node, DocumentElement.class);

                if (ancestor != null && ancestor.isHidden()) {
                    return ancestor;
                } else {
                    node = ComponentLocator.find(node.getParent(), DocumentElement.class);
                }
            }

            return null;
        }
    }

    public static boolean isUnanchored(DocumentElement element) {
        return element.isInFieldStart() && element.getPreviousSignificantSibling() == null;
    }

    public static boolean isEmbeddedObject(DocumentElement element) {
        return element.getParent() instanceof Footnote && element.getNextSignificantSibling() == null;
    }

    public static boolean isKeepTogether(DocumentElement element) {
        return element.isInBlock() && element.hasLastChild() && !element.isStartOfParagraph() && !element.getParagraphProps().isFlat();
    }

    public static boolean hasFloatingDrawing(DocumentElement element) {
        Node5 firstChild = element.getFirstChild();

        if (firstChild != null && firstChild.getNodeType() == 22 && BorderMerger.isSpecialNode((DataRecord2) firstChild)) {
            return true;
        }

        Iterator iterator = element.createIterator(24, false).iterator();

        while (iterator.hasNext()) {
            SegmentNode child = (SegmentNode) iterator.next();

            if (BorderMerger.isSpecialNode(child) && (!child.isLastChild() && child.isFirstChild() || element.getChildIterator().getCount() == 1)) {
                return true;
            }
        }

        return false;
    }

    public static String listIdRef(int fontIndex) {
        return fontIndex != -1 ? Text2.format("list{0}", fontIndex) : null;
    }

    public static boolean needsNewFrame(DocumentElement paragraph, DocumentElement listAncestor) {
        return paragraph.isInTextBox() || listAncestor.isFirstInContainer() || paragraph.isInBlock();
    }

    public static boolean needsFrameSplit(DocumentElement paragraph, DocumentElement previousSibling) {
        return OdfDocumentWriter.isWritable(paragraph) && (previousSibling == null || !OdfDocumentWriter.isWritable(previousSibling) || !paragraph.getAttributes().isSameAs(previousSibling.getAttributes()) || isKeepTogether(previousSibling));
    }

    public static boolean shouldSkipWrapper(DocumentElement paragraph, Node5 node) {
        if (node != null && node instanceof DocumentElement) {
            DocumentElement paragraph2 = (DocumentElement) node;
            boolean isHidden1 = paragraph2.getAttributes().hasKey(1450) || paragraph2.getAttributes().hasKey(1440);
            boolean isHidden2 = paragraph2.isInFieldStart() || paragraph.getNonTransparentParent() instanceof DrawingShape;
            return !OdfDocumentWriter.isWritable(paragraph) && !hasSingleDrawingChild(paragraph2) && paragraph2.getPreviousSignificantSibling() instanceof DocumentElement && !isHidden2 && isHidden1;
        } else {
            return false;
        }
    }

    public static boolean hasSingleGraphicChild(DocumentElement paragraph) {
        NodeCollection children = paragraph.getChildIterator();
        return children.getCount() == 1 && children.getNodeAt(0) instanceof DrawingShape && ((DrawingShape) children.getNodeAt(0)).isInline();
    }

    public final DocumentElement resolveFrameTarget(DocumentElement paragraph) {
        DocumentElement lastParagraph = paragraph;
        DocumentElement parentParagraph = ComponentLocator.find(context.getCurrentNode(), DocumentElement.class);
        boolean keepInline = parentParagraph != null && OdfDocumentWriter.isWritable(parentParagraph);

        if (keepInline && !hasSingleDrawingChild(paragraph)) {
            return null;
        }

        DocumentElement prevSibling = ComponentLocator.find(paragraph.getPreviousSignificantSibling(), DocumentElement.class);

        while (true) {
            if (prevSibling == null) {
                break;
            }

            if (!OdfDocumentWriter.isWritable(prevSibling)) {
                lastParagraph = isKeepTogether(prevSibling) ? paragraph : prevSibling;
                break;
            }

            prevSibling = ComponentLocator.find(prevSibling.getPreviousSignificantSibling(), DocumentElement.class);
        }

        return lastParagraph;
    }

    public final boolean shouldWriteList(DocumentElement paragraph) {
        return paragraph.isHidden() && !(paragraph.getParent() instanceof Comment) && !context.isInTable();
    }

    public final boolean needsStyleWrap(DocumentElement paragraph) {
        DocumentElement parentParagraph = ComponentLocator.find(context.getCurrentNode(), DocumentElement.class);
        boolean keepInline = parentParagraph != null && OdfDocumentWriter.isWritable(parentParagraph);
        return paragraph.getNonTransparentParent() instanceof DrawingShape || paragraph.isInFieldStart() || OdfDocumentWriter.isWritable(paragraph) ? true : !keepInline;
    }

    public final boolean startsWithMarker(DocumentElement paragraph, char ch) {
        String text;
        char firstChar = paragraph != null && paragraph.getFirstMarker() != null && StringUtils.hasText(text = paragraph.getFirstMarker().getText()) ? text.charAt(0) : '\u0000';
        return firstChar == ch && !context.hasFootnotes() && paragraph.getFirstChild() == paragraph.getFirstMarker();
    }

    public final boolean hasLayoutAnchor(DocumentElement paragraph, DocumentElement listAncestor) {
        return (isKeepTogether(listAncestor) || paragraph.isInBlock()) && context.getCurrentParagraph().getPreviousNode() != null;
    }

    public final boolean hasAnchoredLayout(DocumentElement paragraph) {
        return (isKeepTogether(paragraph) || paragraph.isInBlock()) && context.getCurrentParagraph().getPreviousNode() != null;
    }

    public final int listDepth(DocumentElement paragraph, DocumentElement previousSibling, DocumentElement listAncestor) {
        return listAncestor != null && (previousSibling == null || previousSibling.isHidden() && !needsNewFrame(paragraph, previousSibling) && !hasAnchoredLayout(paragraph) && !isEmbeddedObject(paragraph)) ? listAncestor.getSpanProcessor().getLevel() : 0;
    }

    public final int frameDepth(DocumentElement paragraph, DocumentElement previousSibling, DocumentElement listAncestor) {
        return listAncestor != null && (previousSibling == null || previousSibling.isHidden() && !previousSibling.startsNewList() && !needsNewFrame(previousSibling, paragraph) && !hasAnchoredLayout(previousSibling) && !isEmbeddedObject(paragraph)) ? listAncestor.getSpanProcessor().getLevel() : 0;
    }

    public final boolean shouldSkipExport(DocumentElement paragraph, Node5 node) {
        if (context.getExportMode() == 6) {
            return true;
        }

        DrawingShape drawingProgram = ComponentLocator.find(paragraph.getParent(), DrawingShape.class);
        boolean isSnippet =
                drawingProgram != null && drawingProgram.getParent() instanceof GroupShape && paragraph.getNextSignificantSibling() == null && paragraph.getPreviousSignificantSibling() == null && hasSingleGraphicChild(paragraph) && hasSingleGraphicChild(paragraph);

        if (isSnippet) {
            return true;
        } else if (!paragraph.hasVisibleChild() && context.isContentMode()) {
            return true;
        } else if (isKeepTogether(paragraph)) {
            return true;
        } else {
            return shouldSkipWrapper(paragraph, node);
        }
    }

    public final DocumentElement getLastListItem() {
        return context.getFontTable().size() > 0 ? context.getFontTable().get(context.getFontTable().size() - 1) : null;
    }

    public final void applyStyles(DocumentElement paragraph, boolean emptyStyle, boolean excludeParent, boolean excludeShapeLike) {
        if (emptyStyle) {
            frameWriter.writeParagraphStyle(paragraph, false, false);
        }

        frameWriter.writeParagraphStyle(paragraph, excludeParent, excludeShapeLike);
    }

    public final boolean isFormatFlagged(DocumentElement paragraph, char ch) {
        if (startsWithMarker(paragraph, ch)) {
            return true;
        }

        DocumentElement previousParagraph = context.getCurrentParagraph();
        TextRun6 lastMarker;
        String text;
        char lastChar = previousParagraph != null && previousParagraph.getRuns().getCount() > 0 && (lastMarker = previousParagraph.getLastMarker()) != null && StringUtils.hasText(text = lastMarker.getText()) ? text.charAt(text.length() - 1) : '\u0000';
        return lastChar == ch && !context.hasFootnotes() && previousParagraph.getLastChild() == previousParagraph.getLastMarker() && !startsWithMarker(context.getCurrentParagraph(), ch);
    }

    public final int writeFrameStart(DocumentElement paragraph) throws Exception {
        if (context.isFragmentMode()) {
            DocumentElement prevSibling = ComponentLocator.find(paragraph.getPreviousSignificantSibling(), DocumentElement.class);
            boolean writable = OdfDocumentWriter.isWritable(paragraph);
            boolean shouldSplit = needsFrameSplit(paragraph, prevSibling);

            if (!shouldSkipExport(paragraph, paragraph) || writable && shouldSkipWrapper(paragraph, paragraph)) {
                TextWriter2 writer = context.getXmlWriter();
                context.getParagraphTag(paragraph);
                writer.endLine();
                boolean listEnd = shouldWriteList(paragraph);

                if (listEnd) {
                    TextWriter2 xmlWriter = context.getXmlWriter();
                    int listFlags = paragraph.getSpanProcessor().getLevel();
                    int startFlags = listDepth(paragraph, ComponentLocator.find(paragraph.getPreviousSignificantSibling(), DocumentElement.class), findListAncestor(paragraph));
                    int groupIndex = paragraph.getSpanProcessor().getListId();
                    DocumentElement prevParagraph = ComponentLocator.find(paragraph.getPreviousSignificantSibling(), DocumentElement.class);
                    DocumentElement listAncestor2 = findListAncestor(paragraph);
                    int prevListGroupIndex = listAncestor2 == null ? -1 : listAncestor2.getSpanProcessor().getListId();
                    boolean requiresClose = prevParagraph == null || !prevParagraph.isHidden() || prevListGroupIndex != groupIndex || paragraph.getParent() instanceof Row || isUnanchored(paragraph) || hasLayoutAnchor(paragraph, prevParagraph);

                    if (requiresClose) {
                        xmlWriter.endElement();
                        xmlWriter.endElement();
                    }

                    int innerGroupIndex = paragraph.getSpanProcessor().getListId();
                    int innerListGroupIndex = paragraph.getSpanProcessor().getLevel();
                    prevParagraph = ComponentLocator.find(paragraph.getPreviousSignificantSibling(), DocumentElement.class);
                    listAncestor2 = findListAncestor(paragraph);
                    prevListGroupIndex = listAncestor2 != null ? listAncestor2.getSpanProcessor().getListId() : -1;
                    int endFlags = listDepth(paragraph, prevParagraph, listAncestor2);
                    boolean shouldClose = prevParagraph != null && prevParagraph.isHidden() && prevListGroupIndex == innerGroupIndex && innerListGroupIndex >= endFlags && !isUnanchored(paragraph) && !hasLayoutAnchor(paragraph, prevParagraph);

                    if (shouldClose) {
                        xmlWriter.endElement();
                    }

                    while (listFlags > startFlags) {
                        xmlWriter.endElement();
                        xmlWriter.endElement();
                        --listFlags;
                    }

                    context.getFontTable().add(paragraph);
                }

                if (shouldSplit) {
                    context.getXmlWriter().endLine();
                    context.getXmlWriter().endLine();

                    if (resolveFrameTarget(paragraph) == paragraph) {
                        TextWriter2 xmlWriter = context.getXmlWriter();
                        context.getParagraphTag(paragraph);
                        xmlWriter.endLine();
                    } else if (paragraph.isInBlock() || paragraph.getPreviousSignificantSibling() != null && paragraph.getPreviousSignificantSibling().getNodeType() == 8 && isKeepTogether(ComponentLocator.find(paragraph.getPreviousSignificantSibling(), DocumentElement.class))) {
                        if (pendingFrame != null) {
                            TextWriter2 xmlWriter = context.getXmlWriter();
                            context.getParagraphTag(pendingFrame);
                            xmlWriter.endLine();
                        }
                    }
                }
            }
        }

        context.setCurrentParagraph(paragraph);
        context.setCurrentNode(paragraph, paragraph.getParagraphProps());
        return 0;
    }

    public final int writeFrameBody(DocumentElement paragraph) throws Exception {
        Node5 previousSibling = context.getCurrentNode();

        if (previousSibling != null && NodeUtils2.isTextRunType(previousSibling)) {
            previousSibling = previousSibling.getNextSignificantSibling();
        }

        if (!shouldSkipExport(paragraph, previousSibling) && !hasFloatingDrawing(paragraph)) {
            TextWriter2 writer = context.getXmlWriter();
            boolean hasFormatA = isFormatFlagged(paragraph, '\f');
            boolean hasFormatB = isFormatFlagged(paragraph, '\u000e');
            boolean hasEmptyDrawingChild = (hasFormatA || hasFormatB) && context.getCurrentNode() == null;
            boolean shouldSplit = needsFrameSplit(paragraph, ComponentLocator.find(previousSibling, DocumentElement.class));

            if (context.isEmbeddedMode()) {
                if (shouldSplit) {
                    pendingFrame = resolveFrameTarget(paragraph);

                    if (pendingFrame != null) {
                        applyStyles(pendingFrame, hasEmptyDrawingChild, hasFormatA, hasFormatB);
                    }

                    frameWriter.writeFrameStyle(paragraph);
                }

                if (needsStyleWrap(paragraph)) {
                    applyStyles(paragraph, hasEmptyDrawingChild, hasFormatA, hasFormatB);
                }
            } else if (context.isFragmentMode()) {
                if (shouldSplit) {
                    OdfXmlWriter xmlWriter = context.getXmlWriter();
                    StyleProperties2 tableProps = paragraph.getAttributes();
                    pendingFrame = resolveFrameTarget(paragraph);

                    if (pendingFrame != null) {
                        xmlWriter.writeLabeled(context.getParagraphTag(pendingFrame));
                        xmlWriter.writeNonEmptyAttribute("text:style-name", frameWriter.nextParagraphName());
                    }

                    xmlWriter.writeLabeled("draw:frame");
                    xmlWriter.writeNonEmptyAttribute("svg:x", context.formatTwips(tableProps.getStartIndentChars()));
                    xmlWriter.writeNonEmptyAttribute("svg:y", context.formatTwips(tableProps.getEndIndentChars()));

                    if (tableProps.hasKey(1310) && tableProps.getFirstLineIndent() != 0) {
                        xmlWriter.writeNonEmptyAttribute("svg:width", context.formatTwips(tableProps.getFirstLineIndent()));
                    }

                    if (!tableProps.hasKey(1430)) {
                        if (tableProps.getWidth() != 2) {
                            xmlWriter.writeNonEmptyAttribute("svg:height", context.formatTwips(1440));
                        }
                    } else if (tableProps.getWidth() == 1) {
                        xmlWriter.writeNonEmptyAttribute("svg:height", context.formatTwips(tableProps.getHeight()));
                    }

                    xmlWriter.writeNonEmptyAttribute("draw:style-name", frameWriter.nextFrameName());
                    boolean isPageBased = tableProps.getAlignment() == 1 && tableProps.getSpacingBefore() == 1;
                    String anchorType = isPageBased ? "page" : "char";
                    xmlWriter.writeNonEmptyAttribute("text:anchor-type", anchorType);
                    xmlWriter.writeNonEmptyAttribute("draw:z-index", "0");
                    xmlWriter.writeLabeled("draw:text-box");

                    if (!tableProps.hasKey(1430) && tableProps.getWidth() != 1) {
                        xmlWriter.writeNonEmptyAttribute("fo:min-height", context.formatTwips(tableProps.getHeight()));
                    }

                    if (!tableProps.hasKey(1310) || tableProps.getFirstLineIndent() == 0) {
                        xmlWriter.writeNonEmptyAttribute("fo:min-width", context.getZeroLength());
                    }
                }

                if (needsStyleWrap(paragraph)) {
                    context.setListLevel(0);
                }

                String styleName = context.getParagraphTag(paragraph);

                if (hasEmptyDrawingChild) {
                    context.writeParagraphStart(paragraph, styleName);
                    writer.endLine();
                }

                if (shouldWriteList(paragraph)) {
                    OdfXmlWriter xmlWriter = context.getXmlWriter();
                    int count = paragraph.getSpanProcessor().getLevel();
                    int previousMaxLevel = frameDepth(paragraph, context.getCurrentParagraph(), getLastListItem());
                    int start = paragraph.getSpanProcessor().getListId();
                    DocumentElement currentParagraph = ComponentLocator.find(context.getCurrentNode(), DocumentElement.class);
                    DocumentElement prevListItem = getLastListItem();
                    int currentListId = prevListItem == null ? -1 : prevListItem.getSpanProcessor().getListId();
                    boolean skipListWriting = (paragraph.isInFieldStart() || paragraph.getParent() instanceof Footnote) && paragraph.getNextSignificantSibling() == null;
                    boolean requiresList = !(currentParagraph != null && currentParagraph.isHidden() && currentListId == start && !skipListWriting);

                    if (requiresList) {
                        boolean isFlatList = context.getSaveOptions().isEnabled6();
                        xmlWriter.writeLabeled("text:list");
                        xmlWriter.writeNonEmptyAttribute("text:style-name", Text2.format("LS{0}", paragraph.getSpanProcessor().getListId()));

                        if (!isFlatList) {
                            xmlWriter.writeNonEmptyAttribute("xml:id", listIdRef(context.getFontTable().size()));
                        }

                        String continueListRef = null;

                        if (paragraph.getSpanProcessor().getList().getFontCode() != 23) {
                            ParagraphList fontTable = context.getFontTable();

                            for (int paragraphIndex = 0; paragraphIndex < fontTable.size(); ++paragraphIndex) {
                                DocumentElement candidate = fontTable.get(paragraphIndex);

                                if (candidate.isHidden() && paragraph.getSpanProcessor().getListId() == candidate.getSpanProcessor().getListId()) {
                                    if (!context.getSaveOptions().isEnabled6()) {
                                        continueListRef = listIdRef(paragraphIndex);
                                        break;
                                    } else if (paragraphIndex == fontTable.size() - 1) {
                                        continueListRef = listIdRef(paragraphIndex);
                                        break;
                                    }
                                }
                            }
                        }

                        if (StringUtils.hasText(continueListRef)) {
                            if (isFlatList) {
                                xmlWriter.writeNonEmptyAttribute("text:continue-numbering", "true");
                            } else {
                                xmlWriter.writeNonEmptyAttribute("text:continue-list", continueListRef);
                            }
                        }

                        xmlWriter.writeLabeled("text:list-item");
                    }

                    int listId = paragraph.getSpanProcessor().getListId();
                    int level = paragraph.getSpanProcessor().getLevel();
                    DocumentElement lastParagraph = ComponentLocator.find(context.getCurrentNode(), DocumentElement.class);
                    DocumentElement lastListItem = getLastListItem();
                    int lastListId = lastListItem != null ? lastListItem.getSpanProcessor().getListId() : -1;
                    int maxLevel = frameDepth(paragraph, lastParagraph, lastListItem);
                    boolean firstInList = paragraph.isInFieldStart() && paragraph.getNextSignificantSibling() == null;
                    boolean sameParentList = lastParagraph != null && lastParagraph.isHidden() && lastListId == listId && level <= maxLevel && !firstInList;

                    if (sameParentList) {
                        xmlWriter.writeLabeled("text:list-item");
                    }

                    while (count > previousMaxLevel) {
                        xmlWriter.writeLabeled("text:list");
                        xmlWriter.writeLabeled("text:list-item");
                        --count;
                    }
                }

                if (needsStyleWrap(paragraph)) {
                    context.writeParagraphStart(paragraph, styleName);
                }
            }
        }

        return 0;
    }

    public final void exportNode(DocumentElement paragraph) throws Exception {
        context.setInDrawing(true);

        if (!hasFloatingDrawing(paragraph)) {
            writeFrameStart(paragraph);
        }

        writeFrameBody(paragraph);
        context.setInDrawing(false);
    }
}
