/*
 * Walks a loaded document tree and repairs or normalizes nodes as each one is entered or left.
 * attachContext is the entry point: it stores the parse settings that isActive and getErrorLog
 * depend on, visits the document and its builder, and then fills in defaults. Entering a document
 * or container creates the AnnotationTracker that handles range, comment and editable markers, and
 * leaving one finalizes them. HandleNode and DataRecord2 nodes are pushed on elementStack and
 * popped in pairs when a SegmentNode arrives. Pairs still open when the document ends are closed
 * or removed. Table nodes are measured through blockStack.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.ReverseStack;
import app.core.StringUtils;
import app.core.Text2;

public final class DocumentVisitor2 extends DocumentVisitor
{
    /**
     * Holds open type 22 and type 23 nodes. The code treats type 23 entries as HandleNode and type
     * 22 entries as DataRecord2, with a 23 expected directly above its 22.
     */
    public ReverseStack<Node5> elementStack = new ReverseStack<>();
    /**
     * Accumulates measured tables until a non-nested one arrives, which triggers width calculation
     * for all of them.
     */
    public ReverseStack<Row> blockStack = new ReverseStack<>();
    public ParseSettings context;
    /**
     * Null until prepareRendering runs, so the marker visit methods need a document or container
     * start to have been visited first.
     */
    public AnnotationTracker renderer;
    public EquationAlignmentHelper dirtyTracker = new EquationAlignmentHelper();

    public DocumentVisitor2()
    {
    }

    /**
     * Nested rows stay on the stack. The first non-nested row drains the whole stack, including
     * itself, through TableWidthCalculator. For example, pushing nested A, nested B and then outer
     * C calculates all three when C arrives.
     */
    public static void pushAndFlush(Row node, ReverseStack<Row> stack, boolean force)
    {
        stack.push(node);

        if (!node.isNested())
        {
            while (stack.size() != 0)
            {
            	Row entry = stack.pop();
                TableWidthCalculator.calculate(entry, force);
            }
        }
    }

    @Override
	public int visitStructuredDocTagStart(Worksheet node)
    {
        node.refreshGlossary(false);
        node.ensureBuildingBlockId();

        // Applies only to tag types 4 and 5. The tag's text, with characters 7, carriage return
        // and form feed stripped, is compared against each list item's value.
        if ((node.getSdtType() == 4 || node.getSdtType() == 5) && node.getListItems().getItems() == null)
        {
            String text = Text2.stripChars(node.getText(), new char[]
            { 7, '\r', '\f' });

            for (int i = 0; i < node.getListItems().getCount(); ++i)
            {
                // Only the first list item whose value equals the stripped text is removed, and
                // the method returns without logging anything.
                if (Text2.equalsNullSafe(node.getListItems().get(i).getValue(), text))
                {
                	node.getListItems().remove(node.getListItems().get(i));
                    return 0;
                }
            }

            // Reaching this point means no item matched. The warning is logged only when an error
            // log is available.
            if (getErrorLog() != null)
            {
                getErrorLog().visitItem(new WarningInfo(65536, 13, "Structured Document Tag content is messed up."));
            }
        }

        return 0;
    }

    @Override
    public int visitTableModelStart(Row table)
    {
        // Only tables belonging to a Document2 are processed, and only while the visitor is
        // active.
        if (isActive() && table.getDocument2() instanceof Document2)
        {
            if (BlockLevelChecker.isLayoutEligible(table))
            {
                ColumnLayout3 cl = new ColumnLayout3(table);
                ColumnWidthsWrapper widths = new ColumnWidthsWrapper(cl.toBitSet());
                // The column bit set from the layout is stored on the table under key 5107 before
                // the rows are adjusted.
                table.getProperties().setLocal(5107, widths);

                for (ShapeNode6 row : table.getRows())
                {
                    cl.computeRow(row);
                    row.getProperties().clearExtension();

                    if (cl.getFirst() != row.getProperties().getRasterWidth())
                    {
                    	row.getProperties().getRasterWidth();
                        // Key 5104 is rewritten only when the layout's first value differs from
                        // the row's current raster width.
                        row.getProperties().setLocal(5104, cl.getFirst());
                    }

                    for (ContentNode4 cell : row.getChildList())
                    {
                        int cc = cl.nextCount();

                        if (cc == 0)
                        {
                        	cell.getProperties().getColumnCount();
                        }

                        // Each cell in order takes the next count from the layout as its depth.
                        cell.getProperties().setDepth(cc);
                    }

                    int width = cl.getSpacing();
                    int count = cl.getExtra();
                    CellProperties props = row.getProperties();

                    // A positive spacing stores at least 1 under key 5105. For example, width 120
                    // with count 0 stores 1 and then sets a gap of 120. A width of 0 or less
                    // clears key 5105 and the gap, but only where they are currently nonzero.
                    if (width > 0)
                    {
                        props.setLocal(5105, Math.max(1, count));
                        props.commit();
                        props.setGap(width);
                    }
                    else
                    {
                        if (props.getRasterHeight() != 0)
                        	props.setLocal(5105, 0);

                        if (props.getGap() != 0)
                        	props.setGap(0);
                    }
                }
            }

            // Measurement runs even for tables that are not layout-eligible. A null result ends
            // the visit without touching blockStack.
            Row root = dirtyTracker.layoutNodeAndMeasure(table);

            if (root == null)
            	return 0;

            pushAndFlush(root, this.blockStack, true);
        }

        return 0;
    }

    @Override
    public int visitTableModelEnd(Row node) throws Exception
    {
        if (isActive())
        {
            ShapeNode6 splitRow = null;
        	Node5 p = node.getParent();
            // Rows are split only when the table has no ancestor of type 18.
            ParentNode<ShapeNode6> rows = (ParentNode<ShapeNode6>) node.getAncestorByType(18);

            if (rows == null)
            {
                ShapeNode6 row = node.getFirstRow();
                ShapeNode6 prevRow = null;

                while (row != null)
                {
                    if (prevRow != null)
                    {
                        // The first row whose raster width or formatting differs from the row
                        // before it starts a new table. For example, widths 100, 100, 200, 200
                        // split at the third row.
                        if (prevRow.getProperties().getRasterWidth() != row.getProperties().getRasterWidth() || !prevRow.sameFormatting(row))
                        {
                            splitRow = row;
                            break;
                        }
                    }

                    prevRow = row;
                    row = (ShapeNode6) row.getNextCompositeSibling();
                }
            }

            if (splitRow != null)
            {
                // The new Row is inserted right after the table holding the split row. The split
                // row and every sibling after it are moved into the new table.
                p = splitRow.getParentShape();

                ParentNode prevTable = new Row(p.getDocument2());
                p.getParent().insertAfter(prevTable, p);
                Node5 row = splitRow;

                while (row != null)
                {
                    Node5 nextRow = row.getNextSiblingNode();
                    row.removeFromParent();
                    prevTable.addChildLast(row);
                    row = nextRow;
                }

                // After the move, the split row's parent is the new table. Visiting it repeats
                // this check there, so further width changes split again.
                splitRow.getParentShape().accept(this);
            }

            // Runs on every active visit, whether or not a split happened.
            node.syncFromParent();
        }

        return 0;
    }

    /**
     * Null when no context is attached; the warning helpers and validators receive this value as
     * is.
     */
    public ItemVisitor getErrorLog()
    {
        return this.context != null ? this.context.getHandlerB() : null;
    }

    /**
     * Despite its name, this visits the node's parent shape rather than its children, then
     * refreshes the node's state hash. Nodes without a parent shape are left alone.
     */
    public int visitChildren(DrawingElement node) throws Exception
    {
        if (node.getParentShape() != null)
        {
            node.getParentShape().accept(this);
            node.refreshStateHash();
        }

        return 0;
    }

    /**
     * Resizes the properties of each list level that is not linked elsewhere to its outline level,
     * and validates every style after updating dependencies. It then creates a fresh
     * AnnotationTracker, replacing any tracker left from an earlier document or container.
     */
    public void prepareRendering(Document3 container)
    {
        ListCollection defs = container.getRelationships();
        int levelCount = defs.getLevelCount();

        for (int i = 0; i < levelCount; ++i)
        {
            ListDefinition def = defs.getLevel(i);

            if (!def.isLinkedElsewhere())
            {
                def.getProperties().resize(def.getOutlineLevel(), defs.getDocument());
            }
        }

        StyleCollection stylesheet = container.getStyleAccess();
        stylesheet.updateDependencies();

        for (Style2 style : stylesheet)
        {
            style.validate(getErrorLog());
        }

		renderer = new AnnotationTracker(container, null, getErrorLog());
    }

    public void logWarning(String content, Object... args)
    {
        Warnings.reportCategory(getErrorLog(), 0, content, args);
    }

    public void attachContext(Document2 document, ParseSettings context) throws Exception
    {
        this.context = context;

        if (context != null)
        {
            // Locale settings are applied before the walk so that visitors see them.
            context.getState().applyLocaleSettings(document);
        }

        // The document is visited before its builder, and default dates are applied only after
        // both walks.
        document.accept(this);

        if (document.getBuilder() != null)
        {
            document.getBuilder().accept(this);
        }

        document.getSettings2().applyDefaultDates(document.getDefaultLanguage());

        // When there is no content node and any of the four paragraph-default font slots is empty,
        // the style sheet layout is replaced with a copy of the theme.
        if (document.getContentNode() == null)
        {
            TextProperties2 p = document.getStyleAccess().getParagraphDefaults();

            boolean error = p.getAsciiFont().isEmpty() || p.getHAnsiFontObject().isEmpty() || p.getEastAsiaFontObject().isEmpty() || p.getComplexFontObject().isEmpty();

            if (error)
            {
                document.setStyleSheetLayout(ThemeStyles.getInstance().copyTheme());
            }
        }
    }

    public boolean isActive()
    {
        // The repair steps run only with settings attached and no depth reported by them.
        return this.context != null && !this.context.hasDepth();
    }

    @Override
    public int visitContentNodeEnd(ContentNode4 node)
    {
        if (isActive())
        {
            // Properties are created first so that the spacing reset always has an object to work
            // on.
            if (node.getProperties() == null)
                node.setProperties(new CellPropertySet());

            node.getProperties().resetSpacingIfNeeded();
        }

        return 0;
    }

    @Override
	public int visitTextSpacing(TextSpacing node)
    {
    	return renderer.addRangeEnd(node);
    }

    @Override
	public int visitSizedBox(SizedBox node)
    {
    	return renderer.addRangeStart(node);
    }

    @Override
	public int visitCommentEnd(Comment node)
    {
    	return renderer.addComment(node);
    }

    @Override
	public int visitDocumentEnd(Document2 node) throws Exception
    {
        // Markers are finalized before Parse.finish and before any unmatched stack entries are
        // handled.
        this.renderer.finalizeMarkers();

        Parse.finish(node);

        if (this.elementStack.size() != 0)
        {
            while (this.elementStack.size() > 0)
            {
                AbstractElement item = (AbstractElement) this.elementStack.pop();

                // An entry is removed from its parent unless it is a type 23 with a type 22
                // directly below it. For example, a stack of 23, 22, 22 from the top pairs the
                // first two and removes the last 22.
                if ((this.elementStack.size() <= 0 || this.elementStack.peek().getNodeType() != 22) || item.getNodeType() != 23)
                {
                	item.removeFromParent();
                    continue;
                }

                HandleNode begin = (HandleNode) item;
                ParentNode<Node5> item1 = begin.getParent();

                // Skipping here leaves the paired type 22 on the stack, and the next iteration
                // removes it.
                if (item1 == null)
                    continue;

                Node5 nextStart = begin.getNextSiblingOfType(22);
                boolean first = nextStart == null;
                Node5 beforeNextStart = first ? item1.getLastChild() : nextStart.getPreviousSiblingNode();

                // The run properties are cloned detached so that the new segment does not share
                // begin's object. Without run properties, a default set is used.
                TextProperties2 p = begin.getRunProperties() == null ? new TextProperties2() : (TextProperties2) begin.getRunProperties().cloneDetached();

                SegmentNode seg = new SegmentNode(node, p, begin.getLevel(), true);

                // When a type 22 child exists, the segment goes before the node just before it (after
                // begin when that node is begin). Otherwise it goes after the container's last child.
                if (!ObjectUtils.sameRef(beforeNextStart, begin) && !first)
                    item1.insertBefore(seg, beforeNextStart);
                else
                	item1.insertAfter(seg, beforeNextStart);

                // This pop takes the type 22 entry that the check above guaranteed. Its level is
                // copied to both the segment and the begin node.
                DataRecord2 direct = (DataRecord2) this.elementStack.pop();
                seg.setLevel(direct.getLevel());
                begin.setLevel(direct.getLevel());
            }

            // Reported once, and only when unmatched entries were found.
            Warnings.reportAt(getErrorLog(), 16777216, 17, "Invalid fields were updated or removed.");
        }

        return 0;
    }

    @Override
    public int visitDocumentStart(Document2 node)
    {
        prepareRendering(node);

        return 0;
    }

    @Override
	public int visitLevelStyle(LevelStyle node)
    {
    	return renderer.addEditableEnd(node);
    }

    @Override
	public int visitElementNode(ElementNode node)
    {
    	return renderer.addEditableStart(node);
    }

    @Override
	public int visitSegmentNode(SegmentNode node)
    {
        // A segment closes the most recent pair: first a type 23 on top, then a type 22 under it,
        // each popped only if present.
        if (this.elementStack.size() > 0 && this.elementStack.peek().getNodeType() == 23)
            this.elementStack.pop();

        if (this.elementStack.size() > 0 && this.elementStack.peek().getNodeType() == 22)
            this.elementStack.pop();

        return 0;
    }

    @Override
	public int visitHandleNode(HandleNode node)
    {
        this.elementStack.push(node);

        return 0;
    }

    @Override
	public int visitDataRecord(DataRecord2 node)
    {
        this.elementStack.push(node);

        return 0;
    }

    @Override
	public int visitContainerNodeEnd(ContainerNode node)
    {
        this.renderer.finalizeMarkers();

        return 0;
    }

    @Override
    public int visitContainerNodeStart(ContainerNode node)
    {
        prepareRendering(node);

        return 0;
    }

    @Override
    public int visitGroupShapeEnd(GroupShape node) throws Exception
    {
        node.applyAnimationOffsets();

        // A DrawingML shape (kind 0) visits its parent shape instead, and the remaining checks are
        // skipped.
        if (node.getKind() == 0)
            return visitChildren(node);

        return 0;
    }

    @Override
    public int visitDocumentElementEnd(DocumentElement node)
    {
        LayoutState state = node.getAttributes().getContent();

        // Key 1125 is kept in only three cases: a clean, enabled, visible node; any dirty, enabled
        // node; and a dirty, disabled, hidden node. Every other combination with a present state
        // is removed.
        boolean fix = state != null && (!state.isDirty() && !state.isEnabled2() || (!state.isDirty() && state.isEnabled2() && node.isHidden()) || (state.isDirty() && !state.isEnabled2() && !node.isHidden()));

        if (fix)
        {
            logWarning("Invalid number revision found, removed.");
            node.getAttributes().removeKey(1125);
        }

        Style2 styleDef = node.getDocument2().getStyleAccess().findStyleById(node.getAttributes().getIndex(), false);

        // Key 1000 is dropped when the node's style resolves to a type 2 style.
        if (styleDef != null && styleDef.getType() == 2)
            node.getAttributes().removeKey(1000);

        return 0;
    }

    @Override
    public int visitShapeNodeEnd(ShapeNode6 node)
    {
        node.fixBorderCode();

        TableWidthFixer.removeInvalidRowAttributes(node);

        return 0;
    }

    @Override
    public int visitDocumentNodeEnd(DocumentNode node)
    {
        node.getPropertyStore().normalizeColumns(getErrorLog());

        return 0;
    }

    @Override
    public int visitDrawingShapeEnd(DrawingShape node) throws Exception
    {
        node.applyAnimationOffsets();

        // A kind 0 shape goes to its parent shape and returns early, skipping every check below.
        if (node.getKind() == 0)
            return visitChildren(node);

        if (node.isSpecial())
        {
            // Layout types 1 and 3 without shape data are logged and set to order 75. Type 2
            // passes unchanged, and any other type throws, which aborts the walk.
            switch (node.getLayoutType())
            {
                case 1:
                case 3:
                {
                    if (node.getTextModel().getShape() == null)
                    {
                        logWarning("Embedded OLE object without data found, converted to image.");
                        node.setOrder(75);
                    }

                    break;
                }
                case 2:
                    break;
                default:
                    throw new IllegalStateException("Unexpected OLE object type.");
            }
        }

        if (node.isTerminal())
        {
            LayeredAttributes atts = node.getAttributes();
            String progId = (String) atts.getRaw(4113);
            OleEmbedding embedding = ComponentLocator.locate(atts.getRaw(4112), OleEmbedding.class);

            // The prog id is filled from the embedded container's CompObj stream only when none is
            // set and the stream can be read.
            if (!StringUtils.hasText(progId) && embedding != null)
            {
                CompObjStream uid = CompObjStream.read(embedding.getContainer());

                if (uid != null)
                    node.set(4113, uid.getProgId());
            }
        }

        // A shape with text body content and both dimensions zero gets 216 by 216.
        if (node.hasTextBodyContent() && MathUtil.isZero(node.getWidth()) && MathUtil.isZero(node.getHeight()))
        {
            logWarning("Image has zero dimensions, used defaults.");
            node.setWidthNoRefresh(216.0);
            node.setHeightNoRefresh(216.0);
        }

        // Equations are imported only when settings are attached and ready, regardless of
        // isActive.
        if (this.context != null && this.context.isReady())
        {
            EquationImporter.insertEquation(node, getErrorLog());
        }

        return 0;
    }

    @Override
	public int visitElementNodeEnd(ElementNode2 node)
    {
        Node5 p = node.getParent();

        if (p instanceof ElementNode2)
        {
            ElementNode2 elem2 = (ElementNode2) p;

            // Contents are swapped only with a direct ElementNode2 parent whose element is
            // address, PersonName or place.
            if ("address".equals(elem2.getElement()) || "PersonName".equals(elem2.getElement()) || "place".equals(elem2.getElement()))
                node.swapContents(elem2);
        }

        return 0;
    }
}
