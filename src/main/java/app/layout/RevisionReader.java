/*
 * Reads tracked-change markup from the builder's XML reader and records it on property sets or on
 * the builder. Each reader wraps the current element in CommentProperties to get author, date and
 * id, then builds a TypedCopy or PropertyValue2 with a 0 or 1 flag. That marker is stored under a
 * fixed local key, set as the builder's current marker, or passed to the layout engine. Change
 * loops walk the children of a change element, map each tag through trackChangeTags and skip
 * unknown children. Property-change readers clone the set, reparse it and attach the clone with a
 * RevisionAuthor context.
 */
package app.layout;

import app.core.StringIndexMap;

public final class RevisionReader {

    /**
     * Tag positions: pPr 0, sectPr 1, rPr 2, t 3, tcPr 4, tblPr 5, tblPrEx 6, trPr 7; the switch
     * cases below depend on these positions, so reordering the list breaks them.
     */
    public static final StringIndexMap trackChangeTags;

    static {
        trackChangeTags = new StringIndexMap(
            "pPr", "sectPr", "rPr", "t",
            "tcPr", "tblPr", "tblPrEx", "trPr"
        );
    }

    /**
     * Nested readers used by the instance methods: inlineReader for rPr and pPr content,
     * tableReader for the body of wrapped blocks, sectionReader for sectPr.
     */
    public ListLevelWriter inlineReader;
    public ElementDispatcher2 tableReader;
    public SectPrHandler sectionReader;

    public RevisionReader(ListLevelWriter inline, ElementDispatcher2 table, SectPrHandler section) {
        inlineReader = inline;
        tableReader = table;
        sectionReader = section;
    }

    /**
     * Clears the builder's current marker, the slot that readMoveFromRangeStart and
     * readDelRangeStart fill.
     */
    public static void clearCurrent(AbstractDocumentBuilder ctx) {
        ctx.setNumberingDef(null);
    }

    public static void readMoveFromRangeStart(AbstractDocumentBuilder ctx) {
        XmlTokenReader xml = ctx.getNumbering();
        // The flag is 0 when the element text is customXmlMoveFromRangeStart and 1 for any other
        // text.
        boolean start = !"customXmlMoveFromRangeStart"
            .equals(xml.getText());
        CommentProperties cp = new CommentProperties(xml);
        TypedCopy range = new TypedCopy(
            start ? 1 : 0, cp.getAuthor(), cp.getDate()
        );
        ctx.setNumberingDef(range);
    }

    public static void readDelRangeStart(AbstractDocumentBuilder ctx) {
        XmlTokenReader xml = ctx.getNumbering();
        // Here the flag is 1 only when the element text is customXmlDelRangeStart, otherwise 0,
        // and the marker is a PropertyValue2.
        boolean start = "customXmlDelRangeStart"
            .equals(xml.getText());
        CommentProperties cp = new CommentProperties(xml);
        PropertyValue2 range = new PropertyValue2(
            start ? 1 : 0, cp.getAuthor(), cp.getDate()
        );
        ctx.setNumberingDef(range);
    }

    /**
     * The move-to marker is a TypedCopy with flag 1 under local key 15. The CommentProperties is
     * returned so callers can reuse it for nested content.
     */
    public static CommentProperties readMoveToRange(XmlTokenReader xml, TextProperties2 props) {
        CommentProperties cp = new CommentProperties(xml);
        TypedCopy range = new TypedCopy(
            1, cp.getAuthor(), cp.getDate());
        props.setLocal(15, range);
        return cp;
    }

    /**
     * The move-from marker is a TypedCopy with flag 0 under key 13.
     */
    public static CommentProperties readMoveFromRange(XmlTokenReader xml, TextProperties2 props) {
        CommentProperties cp = new CommentProperties(xml);
        TypedCopy range = new TypedCopy(
            0, cp.getAuthor(), cp.getDate());
        props.setLocal(13, range);
        return cp;
    }

    /**
     * The insertion marker is a PropertyValue2 with flag 1 under key 12; readDelRange uses flag 0
     * and key 14.
     */
    public static CommentProperties readInsRange(XmlTokenReader xml, TextProperties2 props) {
        CommentProperties cp = new CommentProperties(xml);
        PropertyValue2 range = new PropertyValue2(
            1, cp.getAuthor(), cp.getDate());
        props.setLocal(12, range);
        return cp;
    }

    /**
     * The state takes the author as text and the date as type, parses the original value as level
     * text, and is enabled before becoming the paragraph content.
     */
    public static void readMoveToParagraph(XmlTokenReader xml, StyleProperties2 props) {
        CommentProperties cp = new CommentProperties(xml);
        LayoutState state = new LayoutState();
        state.setText(cp.getAuthor());
        state.setType(cp.getDate());
        ListLevelWriter.parseLevelText(state, cp.getOriginal());
        state.setEnabled(true);
        props.setContent(state);
    }

    /**
     * Reads the change children under the current element's own name; readTableChanges does the
     * same.
     */
    public static void readRunChanges(AbstractDocumentBuilder ctx, CellProperties props) {
        readTrackedContent(ctx, props, ctx.getNumbering().getName());
    }

    public static void readRunBody(AbstractDocumentBuilder ctx, boolean clear) {
        XmlTokenReader xml = ctx.getNumbering();
        CommentProperties cp = new CommentProperties(xml);
        // An element without an id adds no mark.
        if (!cp.hasId()) {
            return;
        }

        // clear selects a LineBreakNode with flag 0, otherwise a StructuredElement with flag 1.
        DimensionedRecord mark = clear ?
            new LineBreakNode(
                ctx.getStyles(), cp.getId(), cp.getDisplacedByCustomXml()
            ) :
            new StructuredElement(
                ctx.getStyles(), cp.getId(), cp.getDisplacedByCustomXml());

        TypedCopy range = new TypedCopy(
            clear ? 0 : 1,
            cp.getAuthor(),
            cp.getDate()
        );

        // The mark is added only when resolveEnd returns non-null for this marker.
        if (ctx.layoutEngine.resolveEnd(range) != null) {
            ctx.addNode(mark);
        }
    }

    public final void wrapMoveFrom(AbstractDocumentBuilder ctx) throws Exception {
        CommentProperties cp = new CommentProperties(ctx.getNumbering());
        PropertyValue2 range = new PropertyValue2(
            0, cp.getAuthor(), cp.getDate());

        // Order matters: the range is recorded before tableReader reads the nested content and
        // resolved after it, so that content is read while the range is open; flag 0 here, 1 in
        // wrapMoveTo.
        ctx.layoutEngine.recordEvent(range);
        tableReader.visitStart(ctx);
        ctx.layoutEngine.resolveEnd(range);
    }

    public static CommentProperties readDelRange(XmlTokenReader xml, TextProperties2 props) {
        CommentProperties cp = new CommentProperties(xml);
        PropertyValue2 range = new PropertyValue2(
            0, cp.getAuthor(), cp.getDate());
        props.setLocal(14, range);
        return cp;
    }

    public final void wrapMoveTo(AbstractDocumentBuilder ctx) throws Exception {
        CommentProperties cp = new CommentProperties(ctx.getNumbering());
        PropertyValue2 range = new PropertyValue2(
            1, cp.getAuthor(), cp.getDate());

        // Same bracket as wrapMoveFrom, with flag 1.
        ctx.layoutEngine.recordEvent(range);
        tableReader.visitStart(ctx);
        ctx.layoutEngine.resolveEnd(range);
    }

    public static void readMoveFromParagraph(XmlTokenReader xml, StyleProperties2 props) {
        CommentProperties cp = new CommentProperties(xml);
        LayoutState state = new LayoutState();
        state.setText(cp.getAuthor());
        state.setType(cp.getDate());
        // Unlike readMoveToParagraph, no original text is parsed and the state is marked dirty
        // rather than enabled.
        state.setDirty(true);
        props.setContent(state);
    }

    public final void wrapInsDel(AbstractDocumentBuilder ctx, boolean ins) throws Exception {
        CommentProperties cp = new CommentProperties(ctx.getNumbering());
        TypedCopy range = new TypedCopy(
            ins ? 1 : 0, cp.getAuthor(), cp.getDate());

        // Uses recordMove with false and a TypedCopy instead of recordEvent; ins gives flag 1,
        // otherwise 0.
        ctx.layoutEngine.recordMove(range, false);
        tableReader.visitStart(ctx);
        ctx.layoutEngine.resolveEnd(range);
    }

    public final void readSectionChange(AbstractDocumentBuilder ctx, PageSetup props)
        throws Exception
    {
        XmlTokenReader xml = ctx.getNumbering();
        CommentProperties cp = new CommentProperties(xml);

        // Only the sectPr child is read; any other child is skipped so the reader stays at the
        // next sibling.
        while (xml.containsChild("sectPrChange")) {
            int id = trackChangeTags.indexOf(xml.getText());

            switch (id) {
            case 1: // [sectPr]
                // The clone is taken before commit clears the properties. The original section
                // properties are read into the set; attach swaps, so the clone records them.
                PageSetup p = (PageSetup) props.cloneDetached();
                props.commit();
                sectionReader.parseSection(ctx, props);
                p.attach(props);
                // The context pairs the clone with the change's author and date.
                props.setContext(new RevisionAuthor(
                    p, cp.getAuthor(), cp.getDate())
                );
                continue;
            default:
                xml.skipElement();
                continue;
            }
        }
    }

    public final void readRunPropChange(AbstractDocumentBuilder ctx, TextProperties2 props)
        throws Exception
    {
        XmlTokenReader xml = ctx.getNumbering();
        // Every nested rPr or t child in rPrChange shares this one CommentProperties.
        readChangeLoop(ctx, xml, "rPrChange", props, new CommentProperties(xml));
    }

    public final void readInsDelBlock(AbstractDocumentBuilder ctx, TextProperties2 props, boolean del)
        throws Exception
    {
        String name = del ? "del" : "ins";

        XmlTokenReader xml = ctx.getNumbering();
        // The marker is stored on props before the loop reads children: del true calls
        // readInsRange (flag 1, key 12), false calls readDelRange (flag 0, key 14).
        readChangeLoop(ctx, xml, name, props, del ?
            readInsRange(xml, props) :
            readDelRange(xml, props)
        );

        // Runs only after the loop has read every child of the block.
        props.markDirty();
    }

    public final void readParaPropChange(AbstractDocumentBuilder ctx, StyleProperties2 style, TextProperties2 props)
        throws Exception
    {
        XmlTokenReader xml = ctx.getNumbering();
        CommentProperties cp = new CommentProperties(xml);

        // Only the pPr child is handled, written through inlineReader with the style, the props
        // and the change's CommentProperties.
        while (xml.containsChild("pPrChange")) {
            int id = trackChangeTags.indexOf(xml.getText());

            switch (id) {
            case 0: // [pPr]
                inlineReader.writeListStyle(ctx, style, props, cp);
                continue;
            default:
                xml.skipElement();
                continue;
            }
        }
    }

    public static void readCellMerge(AbstractDocumentBuilder ctx, ElementNode4 node, int type) {
        XmlTokenReader xml = ctx.getNumbering();
        CommentProperties cp = new CommentProperties(xml);
        // Type 0 stores flag 0 under key 14 and type 1 stores flag 1 under key 12, the keys
        // readDelRange and readInsRange use; any other type stores nothing.
        switch (type) {
        case 0:
            node.setLocal(14, new PropertyValue2(
                type, cp.getAuthor(), cp.getDate()));
            break;
        case 1:
            node.setLocal(12, new PropertyValue2(
                type, cp.getAuthor(), cp.getDate()));
            break;
        }
    }

    public static void readCellChange(AbstractDocumentBuilder ctx, CellPropertySet props)
        throws Exception
    {
        XmlTokenReader xml = ctx.getNumbering();
        CommentProperties cp = new CommentProperties(xml);

        while (xml.containsChild("tcPrChange")) {
            int id = trackChangeTags.indexOf(xml.getText());

            switch (id) {
            case 4: // [tcPr]
                // Same clone, commit, reparse and attach steps as the sectPr case, with the flow
                // registry reading the new cell properties.
                ElementNode4 v = (ElementNode4) props.cloneDetached();
                props.commit();
                ServiceLocator.getFlowRegistry().read(ctx, props);
                v.attach(props);
                props.setContext(new RevisionAuthor(
                    v, cp.getAuthor(), cp.getDate())
                );
                continue;
            default:
                xml.skipElement();
                continue;
            }
        }
    }

    public static void readTableChanges(AbstractDocumentBuilder ctx, CellProperties props) {
        readTrackedContent(ctx, props, ctx.getNumbering().getName());
    }

    public final void readChangeLoop(AbstractDocumentBuilder ctx, XmlTokenReader xml, String root, TextProperties2 props, CommentProperties cp)
        throws Exception
    {
        // rPr goes to inlineReader.writeStyle with the change's comment data and t to the layout
        // context's text reader; any other child is skipped. The loop ends when root has no
        // further child.
        while (xml.containsChild(root)) {
            int id = trackChangeTags.indexOf(xml.getText());

            switch(id) {
            case 2: // [rPr]
                inlineReader.writeStyle(ctx, props, cp);
                continue;
            case 3: // [t]
                ServiceLocator
                    .getLayoutContext()
                    .readText(ctx, props);
                continue;
            default:
                xml.skipElement();
                continue;
            }
        }
    }

    public static void readRowChange(AbstractDocumentBuilder ctx, CellProperties props, CommentProperties cp, boolean start) {
        ElementNode4 v = (ElementNode4) props.cloneDetached();
        // The clone keeps props as they were before the reparse and is reset first when it holds
        // child values.
        if (v.hasChildValues()) {
            v.reset();
        }

        props.retainIds(new int[] {10010});

        // start, used for tblPr and tblPrEx, reparses table properties and compares depth and
        // border width before and after; otherwise, for trPr, row properties are read.
        if (start) {
            int colFirst = props.getDepth();
            int colLast = props.getBorderWidth();

            TablePropertyParser.parseTablePr(ctx, props);
            int start2 = props.getDepth() + 1;
            int end2 = props.getBorderWidth() + 1;

            // Example: depth 3 before and 2 after parsing gives start2 3, equal to colFirst, so 3
            // is stored under key 4170; border width is checked the same way against key 4190.
            if (start2 == colFirst) {
                props.setLocal(4170, colFirst);
            }
            if (end2 == colLast) {
                props.setLocal(4190, colLast);
            }
        } else {
            TableRowPropsReader.readTableRowProperties(ctx, props);
        }

        // attach and setContext run after the parse, so the RevisionAuthor holds the clone taken
        // before it.
        v.attach(props);
        props.setContext(new RevisionAuthor(v, cp.getAuthor(), cp.getDate()));
    }

    public static void readTrackedContent(AbstractDocumentBuilder ctx, CellProperties props, String root) {
        XmlTokenReader xml = ctx.getNumbering();
        CommentProperties cp = new CommentProperties(xml);

        // tblPr and tblPrEx take the table branch of readRowChange and trPr the row branch, all
        // sharing one CommentProperties; other children are skipped.
        while (xml.containsChild(root)) {
            int id = trackChangeTags.indexOf(xml.getText());

            switch(id) {
            case 5: // [tblPr]
            case 6: // [tblPrEx]
                readRowChange(ctx, props, cp, true);
                continue;
            case 7: // [trPr]
                readRowChange(ctx, props, cp, false);
                continue;
            default:
                xml.skipElement();
                continue;
            }
        }
    }

    public static void readTableRun(AbstractDocumentBuilder ctx, boolean clear) {
        XmlTokenReader xml = ctx.getNumbering();
        CommentProperties cp = new CommentProperties(xml);
        // Without an id, no node is added and no move is recorded.
        if (!cp.hasId()) {
            return;
        }

        // clear selects a ConditionalField with flag 0, otherwise a DrawingRun with flag 1; both
        // carry id, author, name, date and the displaced flag.
        ShapeBase mark = clear ?
            new ConditionalField(
                ctx.getStyles(),
                cp.getId(),
                cp.getAuthor(),
                cp.getName(),
                cp.getDate(),
                cp.getDisplacedByCustomXml()
            ) :
            new DrawingRun(
                ctx.getStyles(),
                cp.getId(),
                cp.getAuthor(),
                cp.getName(),
                cp.getDate(),
                cp.getDisplacedByCustomXml()
            );

        // Column bits are set only when both bounds are non-negative, and the last is stored plus
        // one, so columns 2 to 4 give depth bits 2 and level bits 5.
        if (cp.getColFirst() >= 0 && cp.getColLast() >= 0) {
            mark.setDepthBits(cp.getColFirst());
            mark.setLevelBits(cp.getColLast() + 1);
        }

        // Unlike readRunBody, the mark is added without checking resolveEnd, and the move is then
        // recorded with true.
        ctx.addNode(mark);

        TypedCopy act = new TypedCopy(
            clear ? 0 : 1,
            cp.getAuthor(),
            cp.getDate()
        );
        ctx.layoutEngine.recordMove(act, true);
    }
}
