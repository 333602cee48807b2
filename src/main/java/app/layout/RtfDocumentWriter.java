/*
 * Converts a document model into RTF by acting as a DocumentVisitor. convert builds a
 * ReaderContext whose char writer first targets mainBuffer, then calls the model's accept, which
 * calls back the visit methods below. For comments, footnotes, header and footer groups, math and
 * shapes, the End handler opens an RTF group and the matching Start handler closes it. Shared
 * fields carry state between handlers: tableWriter and tableStack, runStack, prefixStack,
 * mathDepth, and skipText with textBuffer. Bookmark, protected-range and editor-range marks below
 * node level 6 are queued in pendingNodes and written at the next flush point. visitDocumentStart
 * retargets output to documentPart, writes the header tables, copies mainBuffer in, then adds
 * latent styles and the data store.
 */
package app.layout;

import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.CacheUtil;
import app.core.Color2;
import app.core.DateTimeValue;
import app.core.IndexedMap;
import app.core.IntList;
import app.core.ListUtils;
import app.core.ReverseStack;
import app.core.OutputPosition;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class RtfDocumentWriter extends DocumentVisitor implements Converter {
    /**
     * Shared writing context built in convert; the visit methods write through its char map, style
     * map and table state.
     */
    public ReaderContext context;
    /**
     * Receives the body output: convert makes it the first target of the context's char writer,
     * and visitDocumentStart copies its content into documentPart after the header tables.
     */
    public ByteBuffer2 mainBuffer;
    /**
     * Final RTF target, taken from the converted layout's frame; visitDocumentStart switches the
     * char writer to it.
     */
    public OutputPosition documentPart;
    public SectionPropertiesWriter tableProps;
    public TableWriter2 tableWriter;
    /**
     * Saved outer table writers. pushTableState stores the current writer and starts a fresh one
     * for a comment, footnote or text-box story, and popTableState restores it when that story
     * closes.
     */
    public ReverseStack<TableWriter2> tableStack;
    public boolean currentRtl;
    /**
     * While true, visitTextRun appends run text to textBuffer instead of writing it. It is set for
     * a type-56 record inside a field and cleared by visitHandleNode.
     */
    public boolean skipText;
    public StringBuilder textBuffer;
    /**
     * Cleared per section in visitDocumentNodeEnd and set by the first visitSimpleNodeEnd after
     * that, so only that first call can return 1.
     */
    public boolean tableStarted;
    /**
     * The level 4 or 9 record that opened the outermost entry; visitSegmentNode rebuilds the
     * entry's field from it through the closing node.
     */
    public DataRecord2 pendingRun;
    /**
     * Bookmark, protected-range and editor-range nodes not at node level 6, held until
     * flushPendingNodes writes them in arrival order.
     */
    public ArrayList<Node5> pendingNodes = new ArrayList<>();
    /**
     * Records pushed by visitDataRecord and popped by visitSegmentNode, so the top is the start
     * record of the innermost open field.
     */
    public ReverseStack<DataRecord2> runStack = new ReverseStack<>();
    /**
     * True only while visitSegmentNode visits an index entry's text, which makes writeRunText pass
     * mode 4 to writeText.
     */
    public boolean inIndexEntry = false;
    /**
     * One table-style prefix per cell: pushed in visitContentNodeEnd, read by
     * visitDocumentElementEnd for paragraphs in a cell, popped in visitContentNodeStart.
     */
    public ReverseStack<String> prefixStack = new ReverseStack<>();
    /**
     * Levels of the annotations written so far, in order. They turn an annotation's rank into a
     * relative \atnparent offset.
     */
    public IntList annotationIds = new IntList();
    /**
     * Nesting count of math nodes. 0 means outside math, and writeRunText wraps text in an \mr
     * group while it is above 0.
     */
    public int mathDepth;
    /**
     * Optional receiver for warnings, taken from the layout's context in convert; reportWarning
     * does nothing while it is null.
     */
    public ItemVisitor warningSink;
    /**
     * Built lazily in getNodeFormats and reused for every later lookup during the conversion.
     */
    public AnchorIndex formatCache;

    /**
     * Example: a type-22 start followed by a type-23 sibling that holds a handle and then a
     * type-24 sibling returns true. If the type-24 sibling comes first, the scan stops there and
     * returns false. Running off the end of the sibling chain also returns false.
     */
    public static boolean isInsideField(Node5 node) {
        if (node.getNodeType() != 22
                && node.getNodeType() != 23
                && node.getNodeType() != 24)
            return false;
        // A type-24 node scans backward up to a type 22, and the others scan forward up to a type
        // 24. The first type-23 node met, including the start node itself, decides the answer by
        // whether it has a handle.
        boolean isAfter = node.getNodeType() == 24;
        while (node != null) {
            if (node.getNodeType() == (isAfter ? 22 : 24))
                break;
            if (node.getNodeType() == 23)
                return ((HandleNode) node).getHandle() != null;
            node = isAfter ? node.getPreviousSiblingNode() : node.getNextSiblingNode();
        }
        return false;
    }

    /**
     * True for a drawing shape directly preceded by a type-33 sibling and carrying attribute 780.
     * For such a shape, visitDrawingShapeEnd opens \mmathPict and visitDrawingShapeStart closes
     * two groups.
     */
    public static boolean isMathPicture(DrawingShape object) {
        return object.getPreviousSiblingNode() != null
                && object.getPreviousSiblingNode().getNodeType() == 33
                && object.getAttributes().hasKey(780);
    }

    @Override
    public final int visitStructuredDocTagStart(Worksheet obj) throws Exception {
        // The tag itself is not written. A warning goes to warningSink and the base visitor's
        // result is returned unchanged.
        reportWarning("StructuredDocumentTags are not supported by RTF format.");
        return super.visitStructuredDocTagStart(obj);
    }

    @Override
    public final int visitFileField(FileField obj) throws Exception {
        // Adds the file name to the pending name list and writes \subdocument with the list size
        // after the add. visitDocumentStart writes the file table from the same list with fid i+1,
        // so the numbers agree when the name is appended at the end.
        ListUtils.addAndGetIndex(context.getPendingNames(), obj.getFileName());
        context.getCharMap().writeControlText("\\subdocument", context.getPendingNames().size());
        return 0;
    }

    @Override
    public final int visitTableModelStart(Row obj) throws Exception {
        // While hasPending() reports true, this handler and many others return 0 without writing
        // anything.
        if (hasPending())
            return 0;
        // Ends the inner row of a nested table; visitTableModelEnd starts the row with beginRow.
        tableWriter.endNestedRow();
        context.getCharMap().newline();
        return 0;
    }

    @Override
    public final int visitTableModelEnd(Row obj) throws Exception {
        if (hasPending())
            return 0;
        context.getCharMap().newline();
        tableWriter.beginRow(obj);
        return 0;
    }

    @Override
    public final int visitShapeBaseStart(ShapeBase obj) throws Exception {
        // Move markers go through MoveRangeWriter with 1 on the Start visit and 0 on the End
        // visit; dimensioned records follow the same pattern with writeFieldMove.
        MoveRangeWriter.writeBookmarkMove(context, obj, 1);
        return 0;
    }

    @Override
    public final int visitDimensionedRecordStart(DimensionedRecord obj) throws Exception {
        MoveRangeWriter.writeFieldMove(context, obj, 1);
        return 0;
    }

    @Override
    public final int visitShapeBaseEnd(ShapeBase obj) throws Exception {
        MoveRangeWriter.writeBookmarkMove(context, obj, 0);
        return 0;
    }

    @Override
    public final int visitDimensionedRecordEnd(DimensionedRecord obj) throws Exception {
        MoveRangeWriter.writeFieldMove(context, obj, 0);
        return 0;
    }

    @Override
    public final int accept(TabStop ts) throws Exception {
        // Opens a group named from the tab alignment, writes the keyword built from position and
        // leader inside it, then closes it.
        context.getCharMap().openNamedGroup(RtfWordTables.tabLeaderName(ts.getTabAlignment()));
        context.getCharMap().writeIfValid(RtfWordTables.buildTabKeyword(ts.getTabPosition(), ts.getTabLeader()));
        context.getCharMap().closeGroup();
        return 0;
    }

    @Override
    public final int visitSimpleNodeStart(SimpleNode obj) throws Exception {
        // A flush point: queued bookmark and range marks are written here before anything else
        // follows.
        flushPendingNodes();
        return 0;
    }

    /**
     * Maps bits of the row's width property to table look keywords. Example: flags 0x60 writes
     * \tbllkhdrrows and \tbllklastrow, and because bits 0x200 and 0x400 are clear, also
     * \tbllknorowband and \tbllknocolband.
     */
    public final void writeRowFlags(ShapeNode6 row) throws Exception {
        int flags = row.getProperties().getWidth();
        if ((flags & 0x20) != 0) context.getCharMap().writeIfValid("\\tbllkhdrrows");
        if ((flags & 0x40) != 0) context.getCharMap().writeIfValid("\\tbllklastrow");
        if ((flags & 0x80) != 0) context.getCharMap().writeIfValid("\\tbllkhdrcols");
        if ((flags & 0x100) != 0) context.getCharMap().writeIfValid("\\tbllklastcol");
        // These two checks are inverted: the keyword is written when the bit is clear.
        if ((flags & 0x200) == 0) context.getCharMap().writeIfValid("\\tbllknorowband");
        if ((flags & 0x400) == 0) context.getCharMap().writeIfValid("\\tbllknocolband");
    }

    @Override
    public final int visitSimpleNodeEnd(SimpleNode obj) {
        // Returns 1 only on the first call in a section and only when the node has no last child.
        // Later calls return 0 until visitDocumentNodeEnd clears tableStarted.
        if (tableStarted)
            return 0;
        tableStarted = true;
        return obj.hasLastChild() ? 0 : 1;
    }

    /**
     * Writes a \*\bkmkstart group with the name as text. For flagged names, \bkmkcolf and
     * \bkmkcoll from the count and span flags come before the name.
     */
    public final void writeBookmarkStart(NamedElement name) throws Exception {
        context.getCharMap().newline();
        context.getCharMap().openNamedGroup("\\*\\bkmkstart");
        if (name.isFlagged()) {
            context.getCharMap().writeControlText("\\bkmkcolf", name.getCountFlag());
            context.getCharMap().writeControlText("\\bkmkcoll", name.getSpanFlag());
        }
        context.getCharMap().writeTextPlain(name.getName());
        context.getCharMap().closeGroup();
    }

    @Override
    public final int visitNamedNode(NamedNode obj) throws Exception {
        if (hasPending())
            return 0;
        // A level-6 bookmark end is written at once. Any other waits in pendingNodes for the next
        // flush point, such as visitDocumentElementEnd after the paragraph properties.
        if (obj.getNodeLevel() == 6)
            writeBookmarkEnd(obj);
        else
            ListUtils.addAndGetIndex(pendingNodes, obj);
        return 0;
    }

    /**
     * The newline comes after the \*\bkmkend group here, while writeBookmarkStart puts its newline
     * before the group.
     */
    public final void writeBookmarkEnd(NamedNode name) throws Exception {
        context.getCharMap().openNamedGroup("\\*\\bkmkend");
        context.getCharMap().writeTextPlain(name.getName());
        context.getCharMap().closeGroup();
        context.getCharMap().newline();
    }

    @Override
    public final int visitNamedElement(NamedElement obj) throws Exception {
        if (hasPending())
            return 0;
        if (obj.getNodeLevel() == 6)
            writeBookmarkStart(obj);
        else
            ListUtils.addAndGetIndex(pendingNodes, obj);
        return 0;
    }

    public final void writeEditorRangeEnd(TextSpacing obj) throws Exception {
        // The range end is a \*\atrfend group whose value is the node's weight;
        // writeEditorRangeStart uses the box size for \*\atrfstart.
        context.getCharMap().writeGroupText("\\*\\atrfend", obj.getWeight());
    }

    public final void writeEditorRangeStart(SizedBox obj) throws Exception {
        context.getCharMap().writeGroupText("\\*\\atrfstart", obj.getSize());
    }

    /**
     * Each run is its own group: style properties first, then, inside math, an \mr group with
     * \mnor, \mscr, \msty and an optional break, then the text. The \mr group is closed before the
     * outer brace, so the two close in reverse order of opening.
     */
    public final void writeRunText(TextProperties2 props, String text) throws Exception {
        context.getCharMap().newline();
        context.getCharMap().openGroup();
        context.getStyleMap().writeRun(props);
        if (mathDepth > 0) {
            context.getCharMap().openNamedGroup("\\mr");
            context.getCharMap().writeFlag("\\mnor", props.isComplexBold());
            context.getCharMap().writeControlText("\\mscr", props.getNumberingLevel());
            context.getCharMap().writeControlText("\\msty", props.getTextDirection());
            if (props.getTabs() != null)
                document.MathRtfWriter.writeBreak(props.getTabs(), context.getCharMap());

            // Map mathematical italic small letters back to plain Latin letters.
            StringBuilder sb = new StringBuilder();
            boolean unicodeSurrogate = false;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\uD835') {
                    unicodeSurrogate = true;
                } else {
                    if (unicodeSurrogate && c >= '\uDC4E' && c <= '\uDC67')
                        sb.append((char) (c - '\uDC4E' + 'a'));
                    else {
                        if (unicodeSurrogate)
                            sb.append('\uD835');

                        sb.append(c);
                    }

                    unicodeSurrogate = false;
                }
            }

            text = sb.toString();
        }
        // Index-entry text is written with mode 4, all other text with mode 0.
        context.getCharMap().writeText(text, inIndexEntry ? 4 : 0);
        if (mathDepth > 0)
            context.getCharMap().closeGroup();
        context.getCharMap().closeBrace();
    }

    @Override
    public final int visitContentNodeStart(ContentNode4 obj) {
        // Discards the prefix that visitContentNodeEnd pushed for this cell.
        prefixStack.pop();
        return 0;
    }

    @Override
    public final int visitContentNodeEnd(ContentNode4 obj) {
        // Builds the conditional table-style prefix for a cell. It stays empty when the section
        // has no parent row or the row's style has no conditional styles. Otherwise it joins the
        // condition names of every override that matches this cell, then \yts plus the style index
        // unless that index is 11; with istd 15 the string ends in \yts15.
        String prefix = "";
        Row row = obj.getParentSection().getParentShape();
        if (row != null) {
            ListStyleDefinition tableStyle = (ListStyleDefinition) row.getLayoutStyle();
            if (tableStyle.hasConditionalStyles()) {
                StringBuilder sb = new StringBuilder();
                for (ShapeAttributes cs : tableStyle.getOverrides()) {
                    if (tableStyle.matchesOverride(obj, cs))
                        Formatter.appendNonNull(sb, RtfControlWords.tableConditionName(cs.getType()));
                }
                if (tableStyle.getIstd() != 11) {
                    Formatter.appendNonNull(sb, "\\yts");
                    sb.append(tableStyle.getIstd());
                }
                prefix = sb.toString();
            }
        }
        // Pushed even when empty, so that the pop in visitContentNodeStart stays balanced.
        prefixStack.push(prefix);
        return 0;
    }

    /**
     * Writes the control word with the namespace's index from rowIndex, or with 0 when the
     * namespace string has no text.
     */
    public final void writeXmlNamespace(String prefixControlWord, String pair) throws Exception {
        int nsIndex = 0;
        if (StringUtils.hasText(pair))
            nsIndex = context.getDocumentRef().rowIndex.get(pair).intValue();
        context.getCharMap().writeControlText(prefixControlWord, nsIndex);
    }

    @Override
    public final int visitCommentStart(Comment obj) throws Exception {
        if (hasPending())
            return 0;
        // Queued marks are written before the annotation group is closed, so they land inside it.
        flushPendingNodes();
        context.getCharMap().closeGroup();
        context.getCharMap().newline();
        // Restores the table writer that visitCommentEnd saved before the annotation content.
        popTableState();
        return 0;
    }

    /**
     * Each call must follow a matching pushTableState.
     */
    public final void popTableState() {
        tableWriter = tableStack.pop();
    }

    @Override
    public final int visitTextSpacing(TextSpacing obj) throws Exception {
        if (hasPending())
            return 0;
        if (obj.getNodeLevel() == 6)
            writeEditorRangeEnd(obj);
        else
            ListUtils.addAndGetIndex(pendingNodes, obj);
        return 0;
    }

    /**
     * Tables inside the nested story are tracked by a separate writer, and the outer writer waits
     * on tableStack.
     */
    public final void pushTableState() throws Exception {
        tableStack.push(tableWriter);
        tableWriter = new TableWriter2(context);
    }

    @Override
    public final int visitSizedBox(SizedBox obj) throws Exception {
        if (hasPending())
            return 0;
        if (obj.getNodeLevel() == 6)
            writeEditorRangeStart(obj);
        else
            ListUtils.addAndGetIndex(pendingNodes, obj);
        return 0;
    }

    /**
     * For each style of type 1 based on index 4095, stores in its numbering info the language id
     * it reports, and sets the far-east language id from getLanguageId(2). convert runs this once
     * before the model is visited.
     */
    public final void fixAutoWidthCells() {
        for (Style2 s : context.getDocumentModel().getStyleAccess()) {
            if (s.getType() == 1 && s.getBasedOnIndex() == 4095) {
                s.getNumberingInfo().setLanguageId(s.getNumberingInfo().getLanguageId());
                s.getNumberingInfo().setLanguageIdFarEast(s.getNumberingInfo().getLanguageId(2));
            }
        }
    }

    @Override
    public final int visitCommentEnd(Comment obj) throws Exception {
        if (hasPending())
            return 0;
        // The annotation's content is written with its own table writer; visitCommentStart
        // restores the outer one.
        pushTableState();
        context.getCharMap().newline();
        context.getCharMap().writeField("\\*\\atnid", obj.getInitial());
        context.getCharMap().writeField("\\*\\atnauthor", obj.getAuthor());
        context.getCharMap().writeIfValid("\\chatn");
        // The \*\annotation group stays open here; visitCommentStart closes it.
        context.getCharMap().openNamedGroup("\\*\\annotation");
        // \*\atnref is written only when the document reference contains a frame for this comment.
        if (context.getDocumentRef().containsFrame(obj))
            context.getCharMap().writeGroupText("\\*\\atnref", obj.getLevel());
        // The date group is skipped when the state equals DateTimeValue.EMPTY. Otherwise
        // DateEncoding packs the state into an integer that is written as text.
        if (!DateTimeValue.areEqual(obj.getState(), DateTimeValue.EMPTY))
            context.getCharMap().writeField("\\*\\atndate", Integer.toString(DateEncoding.packDate(obj.getState())));
        // The current level is added before the parent lookup, so the offset is measured from this
        // annotation.
        annotationIds.add(obj.getLevel());
        if (obj.getRank() != -1) {
            // Example: with levels [5, 7, 9] after adding 9 and a rank of 5, indexOf gives 0 and
            // the offset written is 0 - 2 = -2.
            int parentId = annotationIds.indexOf(obj.getRank());
            parentId -= (annotationIds.size() - 1);
            context.getCharMap().writeGroupText("\\*\\atnparent", parentId);
        }
        return 0;
    }

    /**
     * Builds the anchor index over the whole document model on first use and returns its anchor
     * map; later calls reuse the cached index.
     */
    public final Map<Node5, ContentNode2> getNodeFormats() {
        if (formatCache == null) {
            formatCache = new AnchorIndex(23);
            formatCache.visit(context.getDocumentModel());
        }
        return formatCache.getAnchors();
    }

    @Override
    public final int visitDocumentStart(Document2 obj) throws Exception {
        // Flushes output still buffered for mainBuffer before the writer is switched to
        // documentPart.
        context.getCharMap().flush();
        context.getCharMap().setTarget(new BufferedCharWriter(documentPart));
        // Opens the outermost document group, closed by closeBrace at the end of this method.
        context.getCharMap().openGroup();
        ReaderContext ctx = context;
        RtfWriter2 cm = ctx.getCharMap();
        cm.writeIfValid("\\" + "rtf1");
        cm.writeIfValid("\\" + "ansi");
        cm.writeIfValid("\\" + "ansicpg" + "1252");
        cm.writeIfValid("\\" + "uc" + "0");
        StyleCollection styles = ctx.getDocumentModel().getStyleAccess();
        TextProperties2 textProps = styles.getParagraphDefaults();
        // Default fonts for the stylesheet: each control word takes a font table index from the
        // paragraph defaults, with a named fallback only for the east-Asian font.
        cm.writeControlText("\\" + "stshfdbch", ctx.getFieldIndex(textProps.getEastAsiaFontObject(), "MS Mincho"));
        cm.writeControlText("\\" + "stshfloch", ctx.getFieldIndexDefault(textProps.getAsciiFont()));
        cm.writeControlText("\\" + "stshfhich", ctx.getFieldIndexDefault(textProps.getComplexFontObject()));
        cm.writeControlText("\\" + "stshfbi", ctx.getFieldIndexDefault(textProps.getHAnsiFontObject()));
        cm.writeControlText("\\" + "deff", ctx.getFieldIndexDefault((StringEncoder) styles.getParagraphDefaults().getOrDefault(230)));
        cm.writeIfValid("\\" + "adeff" + 0);
        Document3 docObj = ctx.getDocumentModel();
        // Reads the list-related settings into the document attributes before any of the tables
        // below are written.
        docObj.getAttributes().readSettings(docObj.getLists());
        // The stylesheet and list tables go to a temporary buffer and are inserted after the color and file tables.
        RtfWriter2 psw = ctx.getCharMap();
        psw.flush();
        // The current target is saved so it can be restored once the stylesheet and list table are
        // captured; flushing first keeps earlier text out of tempPart.
        TextSink saved = psw.getOutput();
        ByteBuffer2 tempPart = new ByteBuffer2();
        psw.setTarget(new BufferedCharWriter(tempPart));
        StylesheetWriter protect = new StylesheetWriter();
        protect.writeStylesheet(ctx);
        ListTableWriter listWriter = new ListTableWriter();
        listWriter.writeListTable(ctx);
        psw.flush();
        psw.setTarget(saved);
        // Written straight to the restored target, so the font table comes before the colors and
        // the buffered stylesheet.
        FontTableWriter2.writeFontTable(ctx);
        RtfWriter2 cw = ctx.getCharMap();
        cw.newline();
        cw.openNamedGroup("\\" + "colortbl");
        cw.endControl();
        {
            // Starts at 1, so entry 0 of the table gets no red, green or blue values; each written
            // color ends with endControl.
            for (int i = 1; i < ctx.getColorTable().getSize(); i++) {
                Color2 color = ctx.getColorTable().getColor(i);
                cw.writeControlText("\\" + "red", color.red());
                cw.writeControlText("\\" + "green", color.green());
                cw.writeControlText("\\" + "blue", color.blue());
                cw.endControl();
            }
        }
        cw.closeGroup();
        cw.newline();
        // The file table is written only when visitFileField recorded at least one name, with ids
        // numbered from 1.
        if (ctx.getPendingNames().size() != 0) {
            RtfWriter2 fw = ctx.getCharMap();
            fw.writeCrLf();
            fw.openNamedGroup("\\" + "*" + "\\" + "filetbl");
            {
                for (int i = 0; i < ctx.getPendingNames().size(); i++) {
                    fw.openNamedGroup("\\" + "file");
                    fw.writeControlText("\\" + "fid", i + 1);
                    fw.writeTextPlain(ctx.getPendingNames().get(i));
                    fw.closeGroup();
                    fw.newline();
                }
            }
            fw.closeGroup();
            fw.newline();
        }
        // Flushes first so tempPart is written to the output after the file table, not ahead of
        // text still held in the writer.
        cm.flush();
        cm.getOutput().writeObject(tempPart);
        StringPool styleTable = ctx.getStyles();
        RtfWriter2 sw = ctx.getCharMap();
        // Each string of the style pool becomes a one-item group in \*\protusertbl; the table is
        // skipped when the pool is empty.
        if (styleTable.size() > 0) {
            sw.newline();
            sw.openNamedGroup("\\" + "*" + "\\" + "protusertbl");
            for (int i = 0; i < styleTable.size(); i++) {
                sw.openGroup();
                sw.writeTextPlain(styleTable.getString(i));
                sw.closeBrace();
            }
            sw.closeGroup();
            sw.newline();
        }
        AuthorTable authorTable = ctx.getFontState();
        RtfWriter2 rw = ctx.getCharMap();
        // The revision table is written only when there are two or more authors.
        if (authorTable.getCount() >= 2) {
            rw.newline();
            rw.openNamedGroup("\\" + "*" + "\\" + "revtbl");
            for (int i = 0; i < authorTable.getCount(); i++) {
                rw.openGroup();
                rw.writeTextPlain(authorTable.getAuthor(i));
                rw.endControl();
                rw.closeBrace();
            }
            rw.closeGroup();
            rw.newline();
        }
        IntSet rsidTable = ctx.getDocumentModel().getLists().intSet;
        RtfWriter2 rsw = ctx.getCharMap();
        // The rsid table is skipped when the set is empty; otherwise it lists one \rsid per value
        // in set order.
        if (rsidTable.size() != 0) {
            rsw.newline();
            rsw.writeStarGroup("\\" + "rsidtbl");
            for (int i = 0; i < rsidTable.size(); i++) {
                rsw.writeControlText("\\" + "rsid", rsidTable.get(i));
            }
            rsw.closeGroup();
            rsw.newline();
        }
        // The paragraph table is written only when the document reference's fitted flag is set.
        if (ctx.getDocumentRef().fitted)
            ParagraphBorderWriter.writeParagraphTable(ctx);
        // The generator group is written unless isHidden6 reports true.
        if (!ctx.getDocument().isHidden6()) {
            cm.newline();
            cm.writeFieldSemi("\\" + "*" + "\\" + "generator", "Aspose.Words for Android via Java 19.4");
            cm.newline();
        }
        DocumentPropertiesWriter.writeDocumentProperties(context);
        // Write XML namespace table.
        IndexedMap<Integer> x = context.getDocumentRef().rowIndex;
        if (x.getCount() != 0) {
            context.getCharMap().newline();
            context.getCharMap().openNamedGroup("\\" + "*" + "\\" + "xmlnstbl");

            // Each entry becomes a group with \xmlns and the index, then the namespace string as
            // text; writeXmlNamespace later writes the same indices into smart tags.
            for (Iterator<Map.Entry<String, Integer>> iterator = x.iterator(); iterator.hasNext();) {
                Map.Entry<String, Integer> entry = iterator.next();
                context.getCharMap().openGroup();
                // Write namespace index.
                int k = entry.getValue().intValue();
                context.getCharMap().writeControlText("\\" + "xmlns", k);
                // Write namespace URI.
                String v = entry.getKey();
                context.getCharMap().writeTextPlain(v);
                context.getCharMap().closeBrace();
            }

            context.getCharMap().closeGroup();
            context.getCharMap().newline();
        }
        RtfDocumentWriter2.writeDocumentSettings(context, warningSink);

        DrawingShape background = context.getDocumentModel().getBackgroundShape();
        if (background != null) {
            context.getCharMap().newline();
            context.getCharMap().openNamedGroup("\\" + "*" + "\\" + "background");
            context.getFieldStateHolder().writeSimpleShape(background);
            context.getCharMap().closeGroup();
            context.getCharMap().newline();
        }
        // The newlines before and after the variables are written only when there is at least one
        // variable.
        if (context.getDocumentModel().getProperties().getCount() > 0)
            context.getCharMap().newline();
        // Write the document variables.
        for (Map.Entry<String, String> property : context.getDocumentModel().getProperties()) {
            // Each variable is a \*\docvar group holding two brace groups, the name first and the
            // value second.
            context.getCharMap().openNamedGroup("\\" + "*" + "\\" + "docvar");
            context.getCharMap().openGroup();
            context.getCharMap().writeTextPlain(property.getKey());
            context.getCharMap().closeBrace();
            context.getCharMap().openGroup();
            context.getCharMap().writeTextPlain(property.getValue());
            context.getCharMap().closeBrace();
            context.getCharMap().closeGroup();
        }
        if (context.getDocumentModel().getProperties().getCount() > 0)
            context.getCharMap().newline();
        // Flushes the header text, then appends whatever was written to mainBuffer before this
        // method switched targets.
        context.getCharMap().flush();
        mainBuffer.copyTo(documentPart);
        // Write latent styles table.
        ReaderContext rdr = context;
        RtfWriter2 lw = rdr.getCharMap();
        PropertyDefaults2 styles2 = rdr.getDocumentModel().getStyleAccess().getListOverrides();
        lw.openNamedGroup("\\" + "*" + "\\" + "latentstyles");
        // Table-wide defaults; the checks in the loop compare each entry against these same
        // getters.
        lw.writeControlText("\\" + "lsdstimax", styles2.getCode());
        lw.writeBoolField("\\" + "lsdlockeddef", styles2.isSuppressed());
        lw.writeBoolField("\\" + "lsdsemihiddendef", styles2.isVisible());
        lw.writeBoolField("\\" + "lsdunhideuseddef", styles2.isAutoFormat());
        lw.writeBoolField("\\" + "lsdqformatdef", styles2.isHidden());
        lw.writeControlText("\\" + "lsdprioritydef", styles2.getLevel());
        lw.openNamedGroup("\\" + "lsdlockedexcept");
        // Each entry writes only the attributes that differ from the defaults above, followed by
        // its name. Entries whose style id has no name are skipped entirely.
        for (int i = 0; i < styles2.getEntries().size(); i++) {
            StyleDescriptor style = styles2.getEntries().getAt(i);
            String name = StyleNames.getStyleName(style.getStyleId(), "");
            if (!StringUtils.hasText(name))
                continue;
            if (style.isVisible() != styles2.isVisible())
                lw.writeBoolField("\\" + "lsdsemihidden", style.isVisible());
            if (style.isEnabled() != styles2.isAutoFormat())
                lw.writeBoolField("\\" + "lsdunhideused", style.isEnabled());
            if (style.isLocked() != styles2.isHidden())
                lw.writeBoolField("\\" + "lsdqformat", style.isLocked());
            if (style.getOutlineLevel() != styles2.getLevel())
                lw.writeControlText("\\" + "lsdpriority", style.getOutlineLevel());
            if (style.isPrimary() != styles2.isSuppressed())
                lw.writeBoolField("\\" + "lsdlocked", style.isPrimary());
            lw.writeTextPlain(name);
            lw.endControl();
        }
        // The first close ends \lsdlockedexcept, the second \*\latentstyles.
        lw.closeGroup();
        lw.closeGroup();
        // The data store is written when the text store has items, serialized by DataStoreWriter,
        // or else when it holds raw data, which is written as it is.
        if (obj.getTextStore().getCount() > 0 || obj.getTextStore().getData() != null) {
            context.getCharMap().newline();
            context.getCharMap().openNamedGroup("\\" + "*" + "\\" + "datastore");
            context.getCharMap().writeSpace();
            byte[] dataStore = (obj.getTextStore().getCount() > 0) ?
                    DataStoreWriter.serialize(obj.getTextStore()) : obj.getTextStore().getData();
            context.getCharMap().writeByteArray(dataStore);
            context.getCharMap().closeGroup();
        }
        // Closes the document group opened at the top and flushes the rest to documentPart.
        context.getCharMap().closeBrace();
        context.getCharMap().flush();
        return 0;
    }

    /**
     * Writes every queued mark by node type in arrival order, then empties the queue. Types 9 and
     * 10 go to the bookmark writers, 11 and 12 to ProtectedRangeWriter, 31 and 32 to the
     * editor-range writers. Any other type throws IllegalStateException before the queue is
     * cleared.
     */
    public final void flushPendingNodes() throws Exception {
        for (Node5 node : pendingNodes) {
            switch (node.getNodeType()) {
                case 9:
                    writeBookmarkStart((NamedElement) node);
                    break;
                case 10:
                    writeBookmarkEnd((NamedNode) node);
                    break;
                case 11:        //RangeStart
                    ProtectedRangeWriter.writeRangeStart(context, (ElementNode) node);
                    break;
                case 12:        //RangeEnd
                    ProtectedRangeWriter.writeRangeEnd(context, (LevelStyle) node);
                    break;
                case 31:
                    writeEditorRangeStart((SizedBox) node);
                    break;
                case 32:
                    writeEditorRangeEnd((TextSpacing) node);
                    break;
                default:
                    throw new IllegalStateException("Unexpected node type.");
            }
        }
        pendingNodes.clear();
    }

    @Override
    public final int visitDocumentEnd(Document2 obj) {
        // The field state holder assigns its group ids here, using the shared context.
        context.getFieldStateHolder().assignGroupIds(context);
        return 0;
    }

    /**
     * Wraps the message in a WarningInfo with the fixed values 1 and 12 and sends it only when a
     * sink is set.
     */
    public final void reportWarning(String message) {
        ItemVisitor sink = warningSink;
        if (sink != null)
            sink.visitItem(new WarningInfo(1, 12, message));
    }

    @Override
    public final int visitLevelStyle(LevelStyle obj) throws Exception {
        // Level 6 writes the range end at once, any other level queues it. This handler and
        // visitElementNode do not check hasPending().
        if (obj.getNodeLevel() == 6)
            ProtectedRangeWriter.writeRangeEnd(context, obj);
        else
            ListUtils.addAndGetIndex(pendingNodes, obj);
        return 0;
    }

    @Override
    public final int visitElementNode(ElementNode obj) throws Exception {
        if (obj.getNodeLevel() == 6)
            ProtectedRangeWriter.writeRangeStart(context, obj);
        else
            ListUtils.addAndGetIndex(pendingNodes, obj);
        return 0;
    }

    @Override
    public final int visitSegmentNode(SegmentNode obj) throws Exception {
        // Level 67 clears the in-table flag that visitHandleNode sets for the same level.
        if (obj.getLevel() == 67)
            context.setInTable(false);
        switch (obj.getLevel()) {
            case 4:
                // decrement pairs with increment in visitDataRecord and runs before the hasPending
                // check.
                decrement();
                if (!hasPending()) {
                    // Rebuilds the index-entry field from the start record in pendingRun through
                    // this end node, then writes it as an \xe group.
                    ContentNode2 code = ElementFactory4.createElement(pendingRun, null, obj);
                    FieldCode3 index = new FieldCode3((TextFieldLookup) code);
                    context.getCharMap().openNamedGroup("\\xe");
                    NodeRange3 range = index.getRoot();
                    inIndexEntry = true;
                    // The entry text is visited through ColonEscaper with inIndexEntry set, so
                    // each run goes through writeRunText with mode 4.
                    range.visit(this, new ColonEscaper(range));
                    inIndexEntry = false;
                    if (index.isPreserve())
                        context.getCharMap().writeIfValid("\\bxe");
                    if (index.isFlagged())
                        context.getCharMap().writeIfValid("\\ixe");
                    // Only the first character of the code is written with \xef.
                    if (StringUtils.hasText(index.getCode()))
                        context.getCharMap().writeControlText("\\xef", index.getCode().charAt(0));
                    if (StringUtils.hasText(index.getFormat())) {
                        context.getCharMap().openNamedGroup("\\txe");
                        context.getCharMap().writeControl(index.getFormat());
                        context.getCharMap().closeGroup();
                    }
                    if (StringUtils.hasText(index.getArg())) {
                        context.getCharMap().openNamedGroup("\\rxe");
                        context.getCharMap().writeControl(index.getArg());
                        context.getCharMap().closeGroup();
                    }
                    if (StringUtils.hasText(index.getTail()))
                        context.getCharMap().writePair("\\yxe", index.getTail());
                    context.getCharMap().closeGroup();
                }
                // Closes the group visitDataRecord opened for this field, whether or not the entry
                // was written.
                context.getCharMap().closeBrace();
                break;
            case 9:
                decrement();
                if (!hasPending()) {
                    ContentNode2 code = ElementFactory4.createElement(pendingRun, null, obj);
                    TextRunInfo index = new TextRunInfo((TextBreakRun) code);
                    // \tcn is chosen when the entry is flagged and \tc otherwise. \tcl is written
                    // only for a count other than 1, and \tcf takes the first character of the
                    // name.
                    String word = index.isFlagged() ? "\\tcn" : "\\tc";
                    context.getCharMap().openNamedGroup(word);
                    index.getSource().visit(this, new FieldCodeFilter(index.getSource(), true));
                    if (index.getCount() != 1)
                        context.getCharMap().writeControlText("\\tcl", index.getCount());
                    if (StringUtils.hasText(index.getName()))
                        context.getCharMap().writeControlText("\\tcf", index.getName().charAt(0));
                    if (StringUtils.hasText(index.getArgs()))
                        context.getCharMap().writeTextPlain(index.getArgs());
                    context.getCharMap().closeGroup();
                }
                context.getCharMap().closeBrace();
                break;
            case 56:
                // A type-56 field inside a field closes two groups instead of writing a field
                // result.
                if (isInsideField(obj)) {
                    context.getCharMap().closeGroup();
                    context.getCharMap().closeGroup();
                } else
                    context.getBookmarkState().writeFieldResult(obj.isDirty() || obj.isVisible());
                break;
            default:
                // Passes true when the node is dirty or visible.
                context.getBookmarkState().writeFieldResult(obj.isDirty() || obj.isVisible());
                break;
        }
        // Pops the start record pushed by visitDataRecord. When the field starts in a different
        // type-8 or type-2 ancestor than it ends, the handler for the end node's ancestor is run
        // here.
        DataRecord2 run = runStack.pop();
        DocumentElement runTextInfo = (DocumentElement) run.getAncestorByType(8);
        DocumentElement segmentTextInfo = (DocumentElement) obj.getAncestorByType(8);
        if (runTextInfo != segmentTextInfo)
            visitDocumentElementEnd(segmentTextInfo);
        DocumentNode runListInfo = (DocumentNode) run.getAncestorByType(2);
        DocumentNode segmentListInfo = (DocumentNode) obj.getAncestorByType(2);
        if (runListInfo != segmentListInfo)
            visitDocumentNodeEnd(segmentListInfo);
        return 0;
    }

    @Override
    public final int visitHandleNode(HandleNode obj) throws Exception {
        // Level 67 marks the context as in a table until visitSegmentNode clears it.
        if (obj.getLevel() == 67)
            context.setInTable(true);
        context.getCharMap().newline();
        ContentNode2 data = CacheUtil.lookup(getNodeFormats(), obj);
        // For a supported level with flagged format data, the data goes through a BinaryWriter
        // into a fresh buffer and is written as lowercase hex in \*\datafield.
        if (DataTypeCodec.isSupportedType(obj.getLevel()) && DataTypeCodec.isFlagged(data)) {
            BinaryWriter rw = new BinaryWriter(new ByteBuffer2());
            DataTypeCodec.writeValue(rw, CacheUtil.lookup(getNodeFormats(), obj));
            String fdba = StringUtils.toHex(((ByteBuffer2) rw.getSink()).toByteArray());
            context.getCharMap().writeField("\\*\\datafield", fdba.toLowerCase());
        }
        // Most fields only mark the start of their result. A type-56 field inside a field writes a
        // linked object from the text collected in textBuffer, then clears skipText and the buffer
        // for the next field.
        if (obj.getLevel() != 56 || !isInsideField(obj)) {
            context.getBookmarkState().writeFieldResultStart();
            return 0;
        }
        ObjectWriter.writeLinkedObject(context, textBuffer.toString(), obj.getHandle());
        skipText = false;
        textBuffer.setLength(0);
        return 0;
    }

    @Override
    public final int visitDataRecord(DataRecord2 obj) throws Exception {
        // Pushed for every level; visitSegmentNode pops one record per call.
        runStack.push(obj);
        context.getCharMap().newline();
        switch (obj.getLevel()) {
            case 4:
            case 9: {
                // Levels 4 and 9 open a group with run properties where key 130 is set to TRUE;
                // visitSegmentNode writes the entry and closes that group.
                TextProperties2 props = StyleResolver3.buildProperties(obj, 0);
                context.getCharMap().openGroup();
                props.setLocal(130, BoolEx.TRUE);
                context.getStyleMap().writeRun(props);
                // pendingRun is set before increment and only while nothing is pending, so it
                // keeps the outermost entry's start record.
                if (!hasPending())
                    pendingRun = obj;
                increment();
                break;
            }
            case 56:
                // A type-56 record inside a field starts collecting run text instead of writing
                // field flags.
                if (isInsideField(obj))
                    skipText = true;
                else
                    context.getBookmarkState().writeFieldFlags(obj.isEnabled(), obj.isVisible());
                break;
            default:
                context.getBookmarkState().writeFieldFlags(obj.isEnabled(), obj.isVisible());
                break;
        }
        return 0;
    }

    @Override
    public final int visitFootnoteStart(Footnote obj) throws Exception {
        // Queued marks are flushed into the footnote text, then the \footnote group opened in
        // visitFootnoteEnd is closed.
        flushPendingNodes();
        context.getCharMap().closeGroup();
        // For a custom mark, writes the label from its second character on, after the note group;
        // a label "ab" writes "b".
        if (!obj.isLabelled())
            context.getCharMap().writeTextPlain(obj.getLabel().substring(1, (1) + (obj.getLabel().length() - 1 + 1) - (1)));
        // Closes the group visitFootnoteEnd opened with the run properties, then restores the
        // outer table writer.
        context.getCharMap().closeBrace();
        context.getCharMap().newline();
        popTableState();
        return 0;
    }

    @Override
    public final int visitFootnoteEnd(Footnote obj) throws Exception {
        // Footnote text gets its own table writer. Type 0 adds one to the list level counter and
        // type 1 adds one to the tab counter; any other type throws.
        pushTableState();
        switch (obj.getType()) {
            case 0:
                context.setListLevel(context.getListLevel() + 1);
                break;
            case 1:
                context.setTabCount(context.getTabCount() + 1);
                break;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }
        context.getCharMap().newline();
        context.getCharMap().openGroup();
        context.getStyleMap().writeRunProperties(StyleResolver3.buildProperties(obj, 0), true);
        // The reference mark is \chftn for labelled notes and "\r" for the alternate CR label.
        // Otherwise it is the first character of the label, with a warning when the label is
        // longer.
        if (obj.isLabelled())
            context.getCharMap().writeIfValid("\\chftn");
        else if (Text2.equalsNullSafe(obj.getLabel(), ControlChars.CHAR_CR_ALT))
            context.getCharMap().writeIfValid("\r");
        else {
            if (obj.getLabel().length() > 1)
                reportWarning("RTF format can only store 1 symbol as custom reference mark, other symbols will be truncated.");
            context.getCharMap().writeTextPlain(Character.toString(obj.getLabel().charAt(0)));
        }
        // \ftnalt is written for type 1. The \footnote group stays open until visitFootnoteStart.
        context.getCharMap().openNamedGroup("\\footnote");
        context.getCharMap().writeFlag("\\ftnalt", obj.getType() == 1);
        return 0;
    }

    @Override
    public final int visitFormField(FormField obj) throws Exception {
        if (hasPending())
            return 0;
        // Returns 1 without writing when BidiUtil does not report the type as a form field type.
        if (!BidiUtil.isFormFieldType(obj.getType()))
            return 1;
        context.getCharMap().newline();
        context.getBookmarkState().writeFormField(obj);
        return 0;
    }

    @Override
    public final int visitGroupShapeStart(GroupShape obj) throws Exception {
        if (hasPending())
            return 0;
        context.getFieldStateHolder().writeShapeBody(obj);
        context.getCharMap().newline();
        return 0;
    }

    @Override
    public final ContentType convert(ElementLayout doc) throws Exception {
        doc.sortLayers();
        warningSink = doc.context.getFontSettings();
        documentPart = doc.frame;
        mainBuffer = new ByteBuffer2();
        context = new ReaderContext(doc, this, new BufferedCharWriter(mainBuffer));
        SectionPropertiesWriter w = new SectionPropertiesWriter(context);
        tableProps = w;
        tableWriter = new TableWriter2(context);
        tableStack = new ReverseStack<TableWriter2>();
        skipText = false;
        textBuffer = new StringBuilder();
        fixAutoWidthCells();
        context.getDocumentModel().accept(this);
        return new ContentType("application/rtf");
    }

    @Override
    public final int visitGroupShapeEnd(GroupShape obj) throws Exception {
        if (hasPending())
            return 0;
        context.getCharMap().newline();
        context.getFieldStateHolder().writeShapeElement(obj);
        return 0;
    }

    @Override
    public final int visitShapeStyleNodeStart(ShapeStyleNode obj) throws Exception {
        flushPendingNodes();
        // Nodes reporting hasNoChildren are skipped on both sides, keeping the group balance.
        if (!obj.hasNoChildren()) {
            // Leaving a header or footer story: in-field mode ends and its group is closed.
            context.setInField(false);
            context.getCharMap().closeGroup();
            context.getCharMap().newline();
        }
        return 0;
    }

    @Override
    public final int visitShapeStyleNodeEnd(ShapeStyleNode obj) throws Exception {
        if (!obj.hasNoChildren()) {
            context.setInField(true);
            context.getCharMap().newline();
            // The keyword is chosen from the node's alignment and the direction recorded by the
            // last visitDocumentNodeEnd.
            context.getCharMap().openNamedGroup(BorderAndHeaderTables.headerFooterKeyword(obj.getAlignment(), currentRtl));
        }
        return 0;
    }

    @Override
    public final int visitMathNodeStart(MathNode obj) throws Exception {
        // Closes one math group and lowers the depth.
        context.getCharMap().closeGroup();
        --mathDepth;
        return 0;
    }

    @Override
    public final int visitMathNodeEnd(MathNode obj) throws Exception {
        // \mmath is opened only for the outermost math node; nested ones just raise mathDepth
        // before writeMathElement.
        if (mathDepth == 0)
            context.getCharMap().openNamedGroup("\\mmath");
        ++mathDepth;
        document.MathRtfWriter.writeMathElement(obj, context);
        return 0;
    }

    @Override
    public final int visitDocumentElementStart(DocumentElement obj) throws Exception {
        if (hasPending())
            return 0;
        // Writes the paragraph mark in its own group with the paragraph's run properties, except
        // for paragraphs in a header or a frame. In a text box the mark is \cell, or \nestcell
        // plus a \nonesttables \par group when nested. A root-layer paragraph ends with \par or
        // \sect, and any other with \par.
        if (!obj.isInHeader() && !obj.isInFrame()) {
            context.getCharMap().openGroup();
            context.getStyleMap().writeRunProperties(obj.createPropertyMap(0), true);
            if (obj.isInTextBox()) {
                if (tableWriter.isNested()) {
                    context.getCharMap().writeIfValid("\\nestcell");
                    context.getCharMap().openNamedGroup("\\nonesttables");
                    context.getCharMap().writeControl("\\par");
                    context.getCharMap().closeGroup();
                } else
                    context.getCharMap().writeIfValid("\\cell");
            } else if (obj.isRootLayer())
                context.getCharMap().writeIfValid(obj.isStartOfParagraph() ? "\\par" : "\\sect");
            else
                context.getCharMap().writeIfValid("\\par");
            context.getCharMap().closeBrace();
        }
        // After the last cell's paragraph, the row is closed using the paragraph's properties with
        // the row's properties copied over them; key 130 follows the row's locked state.
        if (obj.isInTextBox() && obj.getOwnerCell().isLastInParent()) {
            ShapeNode6 row = (ShapeNode6) obj.getParent().getParent();
            TextProperties2 props = obj.createPropertyMap(0);
            row.getProperties().copyAllTo(props);
            if (row.getProperties().isLocked())
                props.setLocal(130, BoolEx.TRUE);
            else
                props.removeKey(130);
            // Nested rows go inside \*\nesttableprops and end with \nestrow; top-level rows end
            // with \row after the row flags.
            if (tableWriter.isNested()) {
                context.getCharMap().openNamedGroup("\\*\\nesttableprops");
                tableWriter.endRow(row);
                context.getStyleMap().writeRunProperties(props, true);
                context.getCharMap().writeIfValid("\\" + "nestrow");
                context.getCharMap().closeGroup();
            } else {
                // A row with key 5015 is preceded by \pard and \ipgp with the 1-based position of
                // that value in the document's ranges; a value at index 0 writes \ipgp1.
                if (row.getProperties().hasKey(5015)) {
                    int level = (Integer) row.getProperties().getLocal(5015);
                    context.getCharMap().writeIfValid("\\pard");
                    context.getCharMap().writeControlText("\\ipgp", context.getDocumentModel().getRanges().indexOf(level) + 1);
                }
                context.getCharMap().openGroup();
                tableWriter.endRow(row);
                writeRowFlags(row);
                context.getStyleMap().writeRunProperties(props, true);
                context.getCharMap().writeIfValid("\\row");
                context.getCharMap().closeBrace();
            }
        }
        context.getCharMap().newline();
        return 0;
    }

    @Override
    public final int visitDocumentElementEnd(DocumentElement obj) throws Exception {
        if (hasPending())
            return 0;
        context.getCharMap().newline();
        // Pending table rows are flushed before \pard resets the paragraph properties.
        tableWriter.flushIfPending();
        context.getCharMap().writeIfValid("\\pard");
        context.getCharMap().writeIfValid("\\plain");
        // Depth 2 writes \intbl and \itap2; at depth 0, \itap0 is written and \intbl is passed
        // false.
        context.getCharMap().writeFlag("\\intbl", tableWriter.getDepth() > 0);
        context.getCharMap().writeControlText("\\itap", tableWriter.getDepth());
        StyleProperties2 props = obj.buildLayoutProperties(2);
        // Merges the properties from buildLayoutProperties(18) into the header part when one
        // exists.
        if (props.getHeader() != null) {
            props.getHeader().mergeFrom(obj.buildLayoutProperties(18));
        }
        context.getTableState().writeParagraphOrRevision(props, true, false);
        // Paragraphs in a cell get the prefix pushed for the current cell.
        if (obj.getOwnerCell() != null)
            context.getCharMap().writeIfValid(prefixStack.peek());
        TextProperties2 runProps = obj.getBaseStyle().buildRunProps(0);
        context.getStyleMap().writeRunProperties(runProps, true);
        // List label.
        if (obj.isTrailingEnabled() || obj.isLeadingEnabled()) {
            if (!obj.isTrailingEnabled())
                obj.isLeadingEnabled();
            // The list label group holds the paragraph's list properties, the label run
            // properties, the label text and then the trailing character.
            context.getCharMap().openNamedGroup("\\" + "listtext");
            context.getCharMap().writeIfValid("\\pard");
            context.getCharMap().writeIfValid("\\plain");
            ParagraphProperties6 value = obj.getSpanProcessor().getList();
            if (value.getStyleIndex() != 4095)
                context.getCharMap().writeControlText("\\s", value.getStyleIndex());
            context.getTableState().writeParagraphOrRevision(value.getLineFormat(), false, false);
            context.getStyleMap().writeRunProperties(obj.getBorderTracker().buildProperties(true, 1), true);
            // The secondary name is used when the paragraph is aligned and needs no refresh;
            // otherwise the primary name is used.
            String listText = obj.isAligned() && !obj.needsRefresh() ?
                    obj.getBorderTracker().getSecondaryName() : obj.getBorderTracker().getPrimaryName();
            context.getCharMap().writeTextPlain(listText);
            // Write appropriate trailing char.
            int label = value.getIndentLeft();
            // 0 writes a tab and 1 a space; any other value writes no trailing character.
            switch (label) {
                case 0:
                    context.getCharMap().writeTextPlain(ControlChars.CHAR_TAB);
                    break;
                case 1:
                    context.getCharMap().writeTextPlain(ControlChars.CHAR_SPACE);
                    break;
            }
            context.getCharMap().closeGroup();
        }
        // Flush point: queued marks follow the paragraph properties and the list label.
        flushPendingNodes();
        return 0;
    }

    @Override
    public final int visitShapeNodeStart(ShapeNode6 obj) throws Exception {
        if (hasPending())
            return 0;
        context.getCharMap().newline();
        return 0;
    }

    @Override
    public final int visitShapeNodeEnd(ShapeNode6 obj) throws Exception {
        if (hasPending())
            return 0;
        context.getCharMap().newline();
        // Buffers the row in the table writer, then writes its look flags.
        tableWriter.bufferRow(obj);
        writeRowFlags(obj);
        return 0;
    }

    @Override
    public final int visitTextRun(TextRun6 str) throws Exception {
        if (hasPending())
            return 0;
        if (skipText)
            Formatter.appendNonNull(textBuffer, str.getText());
        else {
            ReaderContext ctx = context;
            boolean flag = false;

            // The flag is true only when this run and the preceding type-21 sibling both carry
            // attribute 880 with the same Y. It is set again for every run.
            if (str.getRunProperties().hasKey(880) && !str.getRunProperties().hasAnyContent() && str.getPreviousSiblingNode() != null && (str.getPreviousSiblingNode().getNodeType() == 21)) {
                TextRun6 previous = (TextRun6) str.getPreviousSiblingNode();
                if (previous.getRunProperties().hasKey(880)) {
                    IntPoint line = (IntPoint) str.getRunProperties().getRaw(880);
                    IntPoint previousLine = (IntPoint) previous.getRunProperties().getRaw(880);
                    flag = (line.getY() == previousLine.getY());
                }
            }

            ctx.setHasLines(flag);
            TextProperties2 props = StyleResolver3.buildProperties(str, 1);
            writeRunText(props, str.getText());
        }
        return 0;
    }

    @Override
    public final int visitDocumentNodeStart(DocumentNode obj) throws Exception {
        if (hasPending())
            return 0;
        // The child found by findChild is visited first when it has no document ancestor.
        if (obj.findChild().hasNoDocumentAncestor())
            obj.findChild().accept(this);
        context.getCharMap().newline();
        return 0;
    }

    @Override
    public final int visitDocumentNodeEnd(DocumentNode obj) throws Exception {
        if (hasPending())
            return 0;
        // Clears tableStarted so the next visitSimpleNodeEnd can return 1, writes the section
        // properties, and records the section's direction for header and footer keywords.
        tableStarted = false;
        context.getCharMap().newline();
        tableProps.writeSection(obj.getPropertyStore());
        context.getCharMap().newline();
        currentRtl = obj.getLayoutContext().isRightToLeft();
        return 0;
    }

    @Override
    public final int visitDrawingShapeStart(DrawingShape obj) throws Exception {
        if (hasPending())
            return 0;
        // For a shape with a text box, this closes the story by restoring the outer table writer.
        if (obj.hasTextBox())
            popTableState();
        context.getFieldStateHolder().writeShapeBody(obj);
        context.getCharMap().newline();
        // For a math picture, closes two groups after the shape, one of them the \mmathPict group
        // from visitDrawingShapeEnd.
        if (isMathPicture(obj)) {
            context.getCharMap().closeGroup();
            context.getCharMap().closeGroup();
        }
        return 0;
    }

    @Override
    public final int visitDrawingShapeEnd(DrawingShape obj) throws Exception {
        if (hasPending())
            return 0;
        if (isMathPicture(obj))
            context.getCharMap().openNamedGroup("\\mmathPict");
        context.getCharMap().newline();
        context.getFieldStateHolder().writeShapeElement(obj);
        // A shape with its own story gets a fresh table writer. visitGaStart pops it under the
        // same hasTextBox test.
        if (obj.hasTextBox())
            pushTableState();
        return 0;
    }

    @Override
    public final int visitElementNodeStart(ElementNode2 obj) throws Exception {
        if (!hasPending()) {
            // Writes an empty \*\xmlclose group. Unlike visitElementNodeEnd, this handler does not
            // flush queued marks.
            context.getCharMap().openNamedGroup("\\" + "*" + "\\" + "xmlclose");
            context.getCharMap().closeGroup();
        }
        return 0;
    }

    @Override
    public final int visitElementNodeEnd(ElementNode2 obj) throws Exception {
        String prefix = obj.getUri();
        String localName = obj.getElement();
        ItemList12 attr = obj.getChildren();
        // The \*\xmlopen group carries the namespace index, the element name and one \xmlattr
        // group per attribute. Queued marks below are flushed even while hasPending() is true.
        if (!hasPending()) {
            context.getCharMap().openNamedGroup("\\" + "*" + "\\" + "xmlopen");
            // Discover index of linked XML namespace.
            writeXmlNamespace("\\xmlns", prefix);
            // Write smart tag parameters.
            context.getCharMap().writeField("\\" + "factoidname", localName);
            // Write linked attributes.
            for (XmlAttribute2 attribute : attr) {
                context.getCharMap().openNamedGroup("\\xmlattr");
                // Discover index of linked XML namespace.
                writeXmlNamespace("\\xmlattrns", attribute.getUri());
                context.getCharMap().writeField("\\xmlattrname", attribute.getName());
                context.getCharMap().writeField("\\xmlattrvalue", attribute.getValue());
                context.getCharMap().closeGroup();
            }
            context.getCharMap().closeGroup();
        }
        flushPendingNodes();
        return 0;
    }

    @Override
    public final int visitCharRun(CharRun obj) throws Exception {
        if (hasPending())
            return 0;
        // Character runs are written directly and are never collected into textBuffer.
        TextProperties2 props = StyleResolver3.buildProperties(obj, 0);
        writeRunText(props, obj.getText());
        return 0;
    }
}
