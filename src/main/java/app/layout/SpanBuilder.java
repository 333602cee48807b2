/*
 * Converts document nodes into layout spans for rendering. createSpan maps a type code to a
 * concrete span, and buildSpans splits a text node into styled runs. buildSpan and buildFieldSpan
 * wrap single inline nodes, while buildTextSpan builds the break element that closes a type 6 node
 * or a DocumentElement. All of them style through the shared RenderState4 context. resolveBounds
 * and getOrCreateRun fill caches that persist across calls.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.ListUtils;
import app.core.IntMap;
import app.core.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import app.core.DictionaryUtil;

/**
 * Builds Span2 spans from document nodes. It caches bounds per table node, styles per
 * RunProperties and MarkerSets per comment length.
 */
public final class SpanBuilder {
    /**
     * Keyed by table, row and cell node; all entries for one table are filled together the first
     * time any of its nodes is looked up.
     */
    public HashMap<Node5, IntPair> spanCache = new HashMap<>();
    public RenderState4 context;
    /**
     * Cleared at the start of each buildSpans call, so styles are shared only between runs of one
     * text node.
     */
    public HashMap<RunProperties, SvgStyle> styleCache = new HashMap<>();
    /**
     * Reused list: buildSpans clears, refills and returns this same instance, so a caller must use
     * the result before the next call.
     */
    public ArrayList<Span2> spans = new ArrayList<>();
    /**
     * Nodes of types 19, 31 and 32 with equal getLength values share one MarkerSet, attached with
     * slots 1, 3 and 2.
     */
    public IntMap<MarkerSet> sectionCache;

    public SpanBuilder(Document2 document, DrawingState state, ResourceCaches chartContext) {
        context = new RenderState4(new LayoutConverter(document, chartContext, state), document.getLayoutOptions(), state);
        sectionCache = new IntMap<MarkerSet>();
    }

    /**
     * Two remaps run before the switch. 21514 becomes 21513 when the node's line rule is nonzero,
     * and 21537 becomes 21514 without that check, so 21537 never turns into 21513. Unknown codes
     * throw.
     */
    public static Span2 createSpan(int spanType, String data, int flags, StructuredNode node) throws Exception {
        int resolvedSpanType = spanType;
        if (resolvedSpanType == 21514 && node.getRunProperties2().getLineRule() != 0) resolvedSpanType = 21513;
        if (resolvedSpanType == 21537) resolvedSpanType = 21514;
        switch (resolvedSpanType) {
        case 9217:
            // Type 9217 needs data with at least one char; char 2 or 5 gives a ReferenceSpan for
            // the node instead of a text run.
            char ch = data.charAt(0);
            if ((ch == 2) || (ch == 5)) return (Span2)(new ReferenceSpan(node));
            else return new TextRun3(data, flags);
        case 9238:
        case 9747:
        case 9752:
        case 9753:
        case 10768:
        case 10769:
        case 10770:
        case 10782:
        case 10783:
        case 10784:
        case 11284:
        case 11285:
        case 11799:
            // Each of these codes is kept as the symbol kind.
            return (Span2)(new SymbolRun(resolvedSpanType));
        case 9244:
        	return (Span2)(new PageNumberField());
        case 9245:
            return (Span2)(new SpreadsheetRecord());
        case 9754:
        	return (Span2)(new TextRun4(data));
        case 10754:
        	return (Span2)(new ListItemNode(data.length()));
        case 12803:
        	return MarkerSymbol.createMarker(node);
        
        case 21513:
        case 21514:
        case 21515:
        case 21779:
        case 21788:
        	return (Span2)(new BreakElement(resolvedSpanType, null));
        default:
    		throw new IllegalStateException("Unrecognized span type, " + Integer.toString(resolvedSpanType));
        }
    }

    public final IntPair resolveBounds(Node5 node) {
        // A type 5 node is the table itself; for any other node, the table comes from
        // getNextSiblingOfType(5).
        Row table = (Row)((node.getNodeType() == 5) ? node : ((Row)node.getNextSiblingOfType(5)));
        if (!spanCache.containsKey(table)) {
            ColumnLayout3 layout = new ColumnLayout3(table, !context.getTransform().isEnabled());
            for (ShapeNode6 r = table.getFirstRow(); r != null; r = (ShapeNode6)r.getNextSibling()) {
                // After computeRow, each row stores (extra, first), and each of its cells stores
                // one value from nextCount. Once all rows are done, the table stores the widths
                // array.
                layout.computeRow(r);
                DictionaryUtil.addUnique(spanCache, r, new IntPair(layout.getExtra(), layout.getFirst()));
                for (Node5 tag = r.getFirstChild5(); tag != null; tag = (ContentNode4)tag.getNextSiblingNode()) {
                    DictionaryUtil.addUnique(spanCache, tag, new IntPair(layout.nextCount()));
                }
            }
            DictionaryUtil.addUnique(spanCache, table, new IntPair(layout.getWidths()));
        }
        // Returns null for a node absent from the cache.
        return CacheUtil.getOrNull(spanCache, node);
    }

    public final Span2 buildSpan(Node5 node) throws Exception {
        Span2 span;
        switch (node.getNodeType()) {
        case 9:
        case 10:
            span = (Span2)(new LayoutNode5(node));
            break;
        case 17:
        case 18:
        case 33:
        	span = (Span2)(new LayoutNode5(node));
        	// Types 17, 18 and 33 also get a graphic built from the chart options.
        	span.setGraphic(context.getShape().buildChartOptions(node));
        	break;
        case 31:
        	span = (Span2)(new CommentSpan());
        	// The node's length keys the shared MarkerSet.
        	getOrCreateRun(((CursorState)node).getLength()).attach((CommentSpan) span, 2);
            break;
        case 28:
        	span = (Span2)(new RunNode((Worksheet)node));
        	break;
        case 20:
        	span = (Span2)(new ParagraphSpan((Footnote)node));
        	break;
        // Type 27 makes no span and skips styling and finishSpan.
        case 27:
        	return null;
        case 22:
        case 23:
        case 24:
        	span = (Span2)(new FieldNode((AbstractElement)node));
        	break;
        case 25:
        	span = (Span2)(new CheckboxWidget((FormField)node));
        	break;
        case 32:
        	span = (Span2)(new CommentSpan());
        	getOrCreateRun(((CursorState)node).getLength()).attach((CommentSpan) span, 3);
            break;
        case 19:
            span = (Span2)(new CommentSpan());
            MarkerSet run = getOrCreateRun(((CursorState)node).getLength());
            // Type 19 also labels the set with the comment's initial before attaching.
            run.setLabel(((Comment)node).getInitial());
        	run.attach((CommentSpan) span, 1);
        	break;
        default:
            throw new IllegalArgumentException("The node cannot be used to generate span.\r\nParameter name: node");
        }
        // Each span built here gets its break count, then a resolved inline style, then a
        // finishSpan call.
        span.setAlignment(NodeUtils2.countBreaks(node));
        span.applyNewFormat(SvgStyle.resolveStyle(context.getShape().buildInlineCell(node)));
        finishSpan(node, span);
        return span;
    }

    public final ParagraphBox buildFieldSpan(Node5 node) throws Exception {
        DocumentElement section = (DocumentElement)node;
        // Unlike buildSpan, this does not call finishSpan, so the drawing state is not refreshed.
        SvgStyle style = context.getShape().buildCellDefault(section);
        ParagraphBox fieldStartSpan = new ParagraphBox(section);
        fieldStartSpan.applyNewFormat(SvgStyle.resolveStyle(style));
        fieldStartSpan.setAlignment(NodeUtils2.countBreaks(section));
        return fieldStartSpan;
    }

    public final BreakElement buildTextSpan(Node5 node) throws Exception {
        BreakElement breakElement;
        if (6 == node.getNodeType()) {
            ShapeNode6 shapeNode = (ShapeNode6)node;
            shapeNode.getFirstChild5().getStartMarker();
            // Code 21595 is used when the node is first in its parent, 21586 otherwise.
            breakElement = new BreakElement(shapeNode.isFirstInParent() ? 21595 : 21586, shapeNode.getFirstChild5().getStartMarker());
            breakElement.setParagraphProperties(context.getShape().buildRowOptions(shapeNode));
            // A row's cached pair is (extra, first), so start is the layout extra and end is the
            // first value.
            IntPair textRunBoundaries = resolveBounds((Node5)shapeNode);
            breakElement.getParagraphProperties().setStart(textRunBoundaries.start());
            breakElement.getParagraphProperties().setEnd(textRunBoundaries.end());
            breakElement.setParagraphProperties(ParagraphProperties3.normalize(breakElement.getParagraphProperties()));
            // Only the first node in its parent also builds the table's render style and dash
            // array.
            if (shapeNode.isFirstInParent()) {
                Row table = (Row)shapeNode.getParent();
                RenderStyle graphicStyle = context.getShape().buildTableMetrics(table);
                DrawingState drawingState = context.getTransform();
                boolean isBold = (drawingState != null) && drawingState.isBold();
                // Compound geometry or a bold drawing state gives an empty dash array. Otherwise
                // each value resolved for the last child is multiplied by 50; for example, values
                // {2, 3} give {100, 150}.
                if (Selection.isCompound(table.getProperties().getGeometry()) || isBold) {
                    graphicStyle.setDashArray(new int[0]);
                } else {
                    int[] boundaries = resolveBounds((Node5)shapeNode.getLastChild5()).values();
                    int boundariesLength = boundaries.length;
                    graphicStyle.setDashArray(new int[boundariesLength]);
                    for (int j = 0; j < boundariesLength; j++) {
                        graphicStyle.getDashArray()[j] = 50 * boundaries[j];
                    }
                }
                breakElement.setRenderStyle(RenderStyle.internStyle(graphicStyle));
            }
        } else {
            DocumentElement element = (DocumentElement)node;
            // The end of a section's body comes before the ends of the other stories (header or footer,
            // note, comment, text box). Both apply only to an element with no previous sibling.
            boolean parentTag = element.getPreviousSibling() == null;
            if (parentTag && element.isRootLayer()) {
                breakElement = new BreakElement(21639, element);
                if (element.getParent() instanceof SimpleNode) {
                    breakElement.setShapeProperties(context.getShape().buildSectionOptions((Document2)element.getDocument()));
                    // The column group comes from the nearest type 2 ancestor of the parent.
                    breakElement.setCellStyle(CellStyle2.intern(context.getShape().buildColumnGroup((DocumentNode)element.getParent().getAncestorByType(2))));
                }
            } else if (parentTag && (element.isInBlock() || element.isInFrame() || element.isInHeader() || element.isInSection())) {
                breakElement = new BreakElement(21857, element);
                // The column group is added only when the parent is of node type 3.
                if (element.getParent().getNodeType() == 3) {
                    breakElement.setCellStyle(CellStyle2.intern(context.getShape().buildColumnGroup((DocumentNode)element.getParent().getAncestorByType(2))));
                }
            } else if (element.hasVisibleFlag()) {
            	breakElement = new BreakElement(21577, element);
                breakElement.setTextBoxSettings(context.getShape().buildTableOptions(element));
                // Precondition: a cell mark must have a type 5 (table) ancestor, or getProperties throws.
                Row table = (Row)element.getAncestorByType(5);
                if (!Selection.isCompound(table.getProperties().getGeometry())) {
                    IntPair labelRange = resolveBounds((Node5)element.getOwnerCell());
                    // The cell's column span is at least 1, so a layout start of 0 becomes 1.
                    breakElement.getTextBoxSettings().setMargin(Math.max(labelRange.startIndex(), 1));
                }
                // Resolved only after the margin is set, so the resolved settings carry it.
                breakElement.setTextBoxSettings(TextBoxSettings.resolve(breakElement.getTextBoxSettings()));
            } else {
                // Any other element gets code 21537, the same code that createSpan remaps to
                // 21514.
                breakElement = new BreakElement(21537, element);
            }
        }

        SvgStyle svgStyle = context.getShape().buildInlineCell(node);
        breakElement.setAttrs(EncoderSettings.ensureInterned(context.getShape().getBorderConverter(node)));
        // For type 6, the style's 1024 flag follows the hidden state of the paragraph properties.
        // For an element without the visible flag, it is cleared when the owner's paginator has
        // the shadow flag.
        if (node.getNodeType() == 6) {
            svgStyle.setFlag1024(breakElement.getParagraphProperties().isHidden());
        } else if (!((DocumentElement)node).hasVisibleFlag() && breakElement.getOwner5().createPaginator().isShadowFlag()) {
            svgStyle.setFlag1024(false);
        }
        breakElement.applyNewFormat(SvgStyle.resolveStyle(svgStyle));
        breakElement.setAlignment(NodeUtils2.countBreaks(node));
        finishSpan(node, (Span2)breakElement);
        // Clears the modified flag, which buildSpans sets whenever a builder leaves a pending
        // break.
        context.setModified(false);
        return breakElement;
    }

    public final ArrayList<Span2> buildSpans(StructuredNode node, String s, boolean flag) throws Exception {
    	// Type 21 nodes need s with text, and other nodes need a text length above 0; otherwise
    	// the method returns null, not an empty list.
    	if (
    		((node.getNodeType() == 21) && StringUtils.hasText(s)) || 
    		((node.getNodeType() != 21) && (node.getTextLength() > 0))
    	) {
	    	// s, when given, replaces the node's own text.
	    	String text = s != null ? s : node.getText();
	    	int alignment = NodeUtils2.countBreaks(node);
	    	TextProperties2 editState = context.getShape().buildNodeViewDefault(node);
	    	TextLineBuilder builder = new TextLineBuilder(node, editState, text, flag, context);
	    	spans.clear();
	    	styleCache.clear();
	    	while(builder.advance()) {
	    		// Despite its name, this local holds the flags: style index 1 gives 2, anything
	    		// else 0. The builder's offset is passed as the span type.
	    		int spanType = builder.currentStyleIndex() == 1 ? 2 : 0;
	    		Span2 span = createSpan(builder.currentOffset(), builder.currentText(), spanType, node);
	    		span.setTextOffset(builder.selectSpacing(span.getWeight()));
	            RunProperties runProperties = builder.currentStyle();
	            // Set before the style is built, so buildFromBox sees the span's variant.
	            runProperties.setFlagged(span.isVariantTwo());
	            // Matching RunProperties within one node reuse a single resolved style.
	            SvgStyle svgStyle = CacheUtil.getOrNull(styleCache, runProperties);
	            if (svgStyle == null) {
	                svgStyle = SvgStyle.resolveStyle(context.getShape().buildFromBox(node, editState, runProperties));
	                DictionaryUtil.addUnique(styleCache, runProperties, svgStyle);
	            }
	            span.applyNewFormat(svgStyle);
	            span.setAlignment(alignment);
	            span.setBit1(flag);
	            ListUtils.addAndGetIndex(spans, span);
	    	}
	    	// ORed in, so a pending break from any call since the last buildTextSpan keeps the
	    	// flag set.
	    	context.setModified(context.isModified() | builder.isPendingBreak());
	    	return spans;
    	}
    	return null;
    }

    public final void finishSpan(Node5 node, Span2 span) {
        // Refreshes the context's drawing state after each span is built.
        context.getTransform().refresh();
    }

    public final RenderState4 getContext() { return context; }

    /**
     * Returns the same MarkerSet for every call with the same offset, creating it on first use.
     */
    public final MarkerSet getOrCreateRun(int offset) {
        MarkerSet result = sectionCache.get(offset);
        if (result == null) {
            result = new MarkerSet();
            sectionCache.put(offset, result);
        }
        return result;
    }

    /**
     * Holds one value (a cell's count), two (a row's extra and first) or a table's width array.
     * start and startIndex both read index 0, and end needs at least two values or it throws.
     */
    public static final class IntPair {
        public int[] values;
        public IntPair(int startIndex) {
            values = new int[] { startIndex };
        }

        public IntPair(int startIndex, int length) {
            values = new int[] { startIndex, length };
        }

        public IntPair(int[] values) {
            this.values = values;
        }

        public final int end() { return values[1]; }

        public final int start() { return values[0]; }

        public final int startIndex() { return values[0]; }

        public final int[] values() { return values; }
    }
}
