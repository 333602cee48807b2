/*
 * Converts the text of one document story into calls on the shape tree held by an OleConverter
 * context, emitting text runs, paragraphs, sections, notes, comments, fields, shapes and pictures.
 * writeDocument drives the top level: it writes the header stories and the first section's
 * properties, sends the main text through writeRange, then makes the closing calls. writeRange
 * maps a story-local start to an absolute position and primes twelve position trackers. It then
 * reads each piece's characters and cuts them into TextSegment runs queued in pendingRuns, which
 * writeLayoutRun drains. Nested stories are written by new writers with another storyType, and
 * storyIndex walks the header table in call order.
 */
package app.layout;
import app.core.IntHolder;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.ObjectUtils;
import app.core.SectionBoundary;
import app.core.Text2;
import app.core.NodeCursor;

/**
 * One instance covers one story kind, given by storyType. The fields pendingRuns, currentRun,
 * fieldEnd and storyIndex carry state between the calls of a single writeRange or writeDocument
 * pass, so an instance should not be shared between two concurrent passes.
 */
public final class DocumentRangeWriter
{
    /**
     * Uses storyType 0, the only story kind for which writeRange honours section breaks and
     * writeLayoutRun looks up note references and annotation records.
     */
    public DocumentRangeWriter(OleConverter documentContext)
    {
        this(documentContext, 0);
    }

    /**
     * The trackers are created empty and hold nothing until writeRange calls begin on each of
     * them. tableLayout is bound to the context's shape tree, so its table state follows the same
     * output target as every other write. Child writers in this class pass storyType 1 or 4 for
     * notes, 2 for header stories, 3 for annotations and SprmCodeMapper.toTextBoxSubdocument
     * results for text boxes.
     */
    public DocumentRangeWriter(OleConverter documentContext, int storyType)
    {
        pendingRuns = new SegmentList();

        footnoteTracker = new BulletHandler();
        endnoteTracker = new PictureBulletHandler();
        commentTracker = new ItemInserter();
        bookmarkTracker = new RowAppendOp();
        headerTracker = new SeriesLinkCopier();
        footerTracker = new ResetOperator();
        pictureTracker = new ListLabelApplier();
        fieldTracker = new IndexedValueSetter();
        firstStoryTracker = new NotePositionTracker();
        secondStoryTracker = new NotePositionTracker();
        shapeTracker = new StringRefHandler();
        annotationTracker = new AttributeCopier();
        this.documentContext = documentContext;
        this.storyType = storyType;
        tableLayout = new TableStateTracker(documentContext.getShapeTree());
    }

    /**
     * When the context locks anchors, the flag is set to true for every element. Otherwise it is
     * cleared only for visible elements, and invisible ones keep whatever flag they already had.
     * For example, with locking off and isVisible false, no setter is called.
     */
    public final void applyAnchorFlag(DrawingElement element)
    {
        if(documentContext.isAnchorLocking())
        {
            element.setFlipped(true);
        } else
        if(element.isVisible())
        {
            element.setFlipped(false);
        }
    }

    /**
     * Reads the header-table segment at the current storyIndex and, if it has text, writes it
     * through a child writer of storyType 2 between setFontSize(type) and endSection. storyIndex
     * advances even for a null or empty segment, so each call consumes exactly one slot of the
     * header table.
     */
    public final void writeSectionStory(int type) throws Exception
    {
        Range range = documentContext.getHeaderTable().getSegment(storyIndex);
        if(range != null && range.length() > 0)
        {
            DocumentRangeWriter dw = new DocumentRangeWriter(documentContext, 2);
            documentContext.getShapeTree().setFontSize(type);
            dw.writeRange(range.getStart(), range.length());
            documentContext.getShapeTree().endSection();
        }
        storyIndex++;
    }

    /**
     * Bits 0 to 5 select story types 0 to 5 and are tested from low to high, and each set bit
     * consumes the next header-table slot. For example, flags 0x05 write type 0 from the current
     * slot and type 2 from the following one. A clear bit consumes no slot. The value 63 sets all
     * six bits.
     */
    public final void writeSectionFlags(int containedTypesFlags) throws Exception
    {
        if((containedTypesFlags & 1) != 0)
        {
            writeSectionStory(0);
        }
        if((containedTypesFlags & 2) != 0)
        {
            writeSectionStory(1);
        }
        if((containedTypesFlags & 4) != 0)
        {
            writeSectionStory(2);
        }
        if((containedTypesFlags & 8) != 0)
        {
            writeSectionStory(3);
        }
        if((containedTypesFlags & 0x10) != 0)
        {
            writeSectionStory(4);
        }
        if((containedTypesFlags & 0x20) != 0)
        {
            writeSectionStory(5);
        }
    }

    /**
     * Every diagnostic in this class goes through here to the shape tree's writeFontTable along
     * with its code. reportError uses 0x1000000, and the piece-lookup and custom-XML cases use 1.
     */
    public final void reportErrorWithCode(int code, String msg) throws Exception
    {
        documentContext.getShapeTree().writeFontTable(code, msg);
    }

    /**
     * Plain text is written through the shape tree's writeField, carrying the given properties
     * unchanged.
     */
    public final void insertText(String text, TextProperties2 props)
    {
        documentContext.getShapeTree().writeField(text, props);
    }

    /**
     * Shorthand that pairs a message with code 0x1000000.
     */
    public final void reportError(String msg) throws Exception
    {
        reportErrorWithCode(0x1000000, msg);
    }

    /**
     * A null shape is invalid. A visible shape counts as valid only if the very same object
     * (identity, not equality) is found by a linear scan of the document's relationship list. An
     * invisible shape is valid when it has a parent.
     */
    public final boolean isShapeValid(DrawingElement shape)
    {
        if(shape == null)
        {
            return false;
        }
        if(shape.isVisible())
        {
            ListCollection docModel = documentContext.getDocument().getRelationships();
            for(int i = 0; i < docModel.getCount(); i++)
            {
                if(ObjectUtils.sameRef(shape, docModel.getPictureBullet(i)))
                {
                    return true;
                }
            }

            return false;
        } else
        {
            return shape.getParent() != null;
        }
    }

    // Returns the first anchor in the table that refers to the same shape, or the given one.
    public static FloatingShapeAnchor findPrimaryAnchor(SubDocumentLayout docLayout, FloatingShapeAnchor anchor)
    {
        // The scan stops on reaching the given anchor itself, so only entries ahead of it are
        // considered, and the first of those with an equal shapeId wins. For example, with entries
        // A(id 7), B(id 9), C(id 7): passing C returns A, and passing A returns A.
        for(int j = 0; j < docLayout.getSections().getValueCount(); j++)
        {
            FloatingShapeAnchor existing = docLayout.getSections().getValue(j);
            if(ObjectUtils.sameRef(anchor, existing))
            {
                break;
            }
            if(existing.shapeId == anchor.shapeId)
            {
                anchor = existing;
                break;
            }
        }

        return anchor;
    }

    /**
     * Works like writeSectionStory but brackets the child writer with setColumns(type) and
     * endBlock. It shares storyIndex with writeSectionStory, so header stories and section stories
     * are numbered consecutively in one table.
     */
    public final void writeHeaderStory(int type) throws Exception
    {
        Range range = documentContext.getHeaderTable().getSegment(storyIndex);
        if(range != null && range.length() > 0)
        {
            DocumentRangeWriter dw = new DocumentRangeWriter(documentContext, 2);
            documentContext.getShapeTree().setColumns(type);
            dw.writeRange(range.getStart(), range.length());
            documentContext.getShapeTree().endBlock();
        }
        storyIndex++;
    }

    /**
     * Reads rangeLength characters starting at the story-local position startCp and queues and
     * writes them. Paragraph and section marks cut the text into runs, and a tail after the last
     * mark stays queued into the next piece. Anything still queued when the pieces run out is
     * written at the end.
     */
    public final void writeRange(int startCp, int rangeLength) throws Exception
    {
        // Every tracker is primed with this absolute position, so their currentValue results are
        // later compared against absolute CPs (curCp) in writeLayoutRun.
        int start = documentContext.getFib().toAbsoluteCp(storyType, startCp);
        FontTable fontTable = documentContext.getFieldTable();
        // Each begin call receives the same start so that the trackers skip the entries that come
        // before this range. The twelve trackers are paired with font, bookmark, drawing, list,
        // note, shape-story and comment tables.
        footnoteTracker.begin(documentContext, fontTable.getFontEntryList(), start);
        endnoteTracker.begin(documentContext, fontTable.getFontInfoList(), start);
        BookmarkTable bkFinalTable = documentContext.getBookmarkTable();
        commentTracker.begin(documentContext, bkFinalTable.getStarts(), start);
        bookmarkTracker.begin(documentContext, bkFinalTable.getEnds(), start);
        SmartTagTable finalSmartTagTable = documentContext.getDrawingTable();
        headerTracker.begin(documentContext, finalSmartTagTable.getStartTable(), start);
        footerTracker.begin(documentContext, finalSmartTagTable.getEndTable(), start);
        ReferenceTable refTable = documentContext.getListTable();
        pictureTracker.begin(documentContext, refTable.getEntries(), start);
        fieldTracker.begin(documentContext, refTable.getHeaders(), start);
        NoteStore footnotes = documentContext.getFootnoteStories();
        NoteStore endnotes = documentContext.getHeaderStories();
        firstStoryTracker.begin(documentContext, footnotes.getPositions(), start);
        secondStoryTracker.begin(documentContext, endnotes.getPositions(), start);
        AttributeHandler shapeTable = shapeTracker;
        OleConverter olecontext = documentContext;
        // The shape tracker reads the sections of the subdocument that SprmCodeMapper.toShapeStory
        // maps this storyType to. The text-box and anchor lookups elsewhere use
        // getSubdocument(storyType) directly instead.
        shapeTable.begin(olecontext, olecontext.getSubdocument(SprmCodeMapper.toShapeStory(storyType)).sections, start);
        AttributeHandler annotations = annotationTracker;
        olecontext = documentContext;
        annotations.begin(olecontext, olecontext.getListTable().getComments(), start);
        // When no piece contains the start position, the whole range is skipped after a code-1
        // report, and nothing is queued or written.
        int i = documentContext.getStyleSheet().findPieceIndex(start);
        if(i == -1)
        {
            reportErrorWithCode(1, "Cannot find a piece for the position, continue.");
            return;
        }
        // j is the character offset of the start within its first piece. The loop update resets it
        // to 0, so only the first piece is entered partway.
        int j = start - documentContext.getStyleSheet().getPiece(i).getBounds().getStart();
        // The loop ends when the requested length is used up or the piece list ends, whichever
        // comes first. A range longer than the remaining pieces is therefore cut short silently.
        for(int len = rangeLength; len > 0 && i < documentContext.getStyleSheet().size(); j = 0)
        {
            ReferenceEntry p = documentContext.getStyleSheet().getPiece(i);
            int fc = p.value;
            int charLen = p.getBounds().length();
            if(j > 0)
            {
                // The file offset moves by 2 bytes per skipped character when p.direct is set and
                // by 1 otherwise. For example, with fc 0x400 and j 3 it becomes 0x406 or 0x403.
                fc += (p.direct ? 2 : 1) * j;
                charLen -= j;
            }
            // The word stream's stream receives fc through writeLong before readChars takes
            // charLen characters from the stream chosen by p.direct.
            documentContext.getWordStream().getStream().writeLong(fc);
            // The read is clipped to what is left of the range. For example, with 5 characters
            // still wanted and 12 left in the piece, only 5 are read.
            if(charLen > len)
            {
                charLen = len;
            }
            char pieceChars[] = documentContext.getStream(p.direct).readChars(charLen);
            // IndexedRef(p, j) keeps the piece and the in-piece offset, which offsetAt and
            // columnAt use to map a character index back to a file offset and a CP.
            TextSegment pieceRun = new TextSegment(pieceChars, new IndexedRef(p, j), fc);
            int lastBreak = 0;
            // Split the piece at section marks and paragraph marks.
            for(int k = 0; k < pieceRun.getChars().length; k++)
            {
                // currentRun caches the piece run for which fieldEnd was last computed, so the
                // boundary lookup runs once per piece and again after each hit. fieldEnd is the
                // index in this run of the next section boundary, or -1 when there is none. For
                // example, with columnAt(1) = 100 and a boundary at CP 130, the character at k =
                // 30 triggers.
                if(pieceRun != currentRun)
                {
                    currentRun = pieceRun;
                    SectionBoundary pgSep = documentContext.getPieceTable().findBoundary(pieceRun.columnAt(k + 1));
                    fieldEnd = !pgSep.isEmpty() ? pgSep.getCp() - pieceRun.columnAt(1) : -1;
                }
                boolean isStartOfEndPiece = false;
                if(k == fieldEnd)
                {
                    // Clearing currentRun forces a fresh boundary lookup at the next character, so
                    // a second boundary in the same piece is still found.
                    currentRun = null;
                    isStartOfEndPiece = true;
                }
                if(isStartOfEndPiece)
                {
                    char ch = pieceRun.getChars()[k];
                    int cp = pieceRun.columnAt(k + 1);
                    PageSetup secPr = documentContext.readShapeProperties(cp);
                    boolean isChildSection;
                    // A character other than '\f' at a boundary is reported, yet it still starts a
                    // section when it is the first character of the run or follows '\r'. For
                    // example, "ab\rX" with X at the boundary starts one, while "abX" does not.
                    if(ch != '\f')
                    {
                        reportError(Text2.format("Invalid section break character at CP: {0}.", cp));
                        char prev = k <= 0 ? '\0' : pieceRun.getChars()[k - 1];
                        if(prev != '\r' && k != 0)
                        {
                            isChildSection = false;
                        }
                        else
                        {
                            isChildSection = true;
                        }
                    } else
                    {
                        isChildSection = true;
                    }
                    // The text up to and including the break character is queued and written
                    // first, so the preceding paragraph is output before any section calls.
                    ElementBinding reader = layoutRun(pieceRun, lastBreak, k, false);
                    writeLayoutRun(pieceRun, k, reader);
                    // The checks run in order: the binding's own table depth, then tableLayout's
                    // depth, then a non-main story. Any of them reports and skips the new section,
                    // so only a main-story break outside every table opens one.
                    if(reader.writer.depth != 0)
                    {
                        reportError("Section breaks are not allowed inside tables by Aspose.Words.");
                    }
                    else
                    if(tableLayout.tableDepth != 0)
                    {
                        reportError("Section breaks are not allowed inside tables by Aspose.Words.");
                    }
                    else
                    if(storyType != 0)
                    {
                        reportError("Section breaks allowed only inside main document.");
                    }
                    else
                    if(isChildSection)
                    {
                        // Mirrors the opening in writeDocument: it closes the current section with
                        // endRow and startGroup, writes the new section properties, writes that
                        // section's stories, then calls endCell. Legacy versions take the story
                        // flags from key 2650 of the section properties, and others always use 63.
                        documentContext.getShapeTree().endRow();
                        documentContext.getShapeTree().startGroup();
                        documentContext.getShapeTree().writeTextBox(secPr);
                        writeSectionFlags(DocumentRecord.isLegacyVersion(documentContext.getFib().version) ? ((Integer)secPr.getOrDefault(2650)).intValue() : 63);
                        documentContext.getShapeTree().endCell();
                    }
                    // lastBreak moves past the break character even when the section was rejected,
                    // so the character is never queued a second time.
                    lastBreak = k + 1;
                } else
                {
                    char ch = pieceRun.getChars()[k];
                    boolean isSectionBreak;
                    // These three characters are only candidates. A paragraph is cut only when the
                    // file offset just after the character is listed in the paragraph ends. For
                    // example, a '\r' at k = 9 whose offsetAt(10) is listed queues and writes
                    // characters lastBreak..9.
                    if(ch == '\f' || ch == '\007' || ch == '\r')
                    {
                        isSectionBreak = true;
                    }
                    else
                    {
                        isSectionBreak = false;
                    }
                    if(isSectionBreak)
                    {
                        int bOffset = pieceRun.offsetAt(k + 1);
                        boolean isLastPa = documentContext.getParagraphProperties().ends.indexOf(bOffset) >= 0;
                        if(isLastPa)
                        {
                            // The section-break flag of the queued run is true only when the mark
                            // is '\f'.
                            ElementBinding reader = layoutRun(pieceRun, lastBreak, k, pieceRun.getChars()[k] == '\f');
                            writeLayoutRun(pieceRun, k, reader);
                            lastBreak = k + 1;
                        }
                    }
                }
            }

            // A tail with no closing mark is queued but not written. It joins the segments of the
            // next piece, so a paragraph that spans pieces is written once, as several segments.
            if(lastBreak < pieceRun.getChars().length)
            {
                pendingRuns.addSegment(new TextSegment(pieceRun, lastBreak, pieceRun.getChars().length, false));
            }
            len -= charLen;
            i++;
        }

        // Text left queued after the last piece has no paragraph mark of its own. It is written
        // with a binding built from new, default property objects.
        if(pendingRuns.count() > 0)
        {
            ElementBinding reader = new ElementBinding(new StyleProperties2(), new LayoutFlags(), new CellProperties());
            writeLayoutRun(pendingRuns.getSegment(0), 0, reader);
        }
    }

    /**
     * Queues characters startChar..endChar inclusive of the mark as one segment. It returns the
     * paragraph binding that the context resolves at the file offset of endChar, together with
     * pendingRuns' font.
     */
    public final ElementBinding layoutRun(TextSegment pieceRun, int startChar, int endChar, boolean isSectionBreak)
        throws Exception
    {
        TextSegment run = new TextSegment(pieceRun, startChar, endChar + 1, isSectionBreak);
        pendingRuns.addSegment(run);
        return documentContext.readNumberFormat(pieceRun.offsetAt(endChar), pendingRuns.getFont());
    }

    /**
     * Consumes the entire queue in both branches: handleRow and clear run after either one. When
     * the binding's writer is inline-or-block, only the end-mark properties are resolved and four
     * trackers are advanced, and no queued text is written. Otherwise every queued segment is
     * written span by span.
     */
    public final void writeLayoutRun(TextSegment pieceRun, int eop, ElementBinding context)
        throws Exception
    {
        tableLayout.handleTable(context.writer);
        if(context.writer.isInlineOrBlock())
        {
            int currentCp1 = pieceRun.columnAt(eop);
            NodeCursor reader = new NodeCursor((Object)null);
            NodeCursor state = new NodeCursor((Object)null);
            documentContext.resolveLayoutEnd(pieceRun.offsetAt(eop), pieceRun.getLocation().getTarget().getTarget(), reader, state);
            LayeredAttributes params = (TextProperties2)reader.get();
            state.get();
            // Key 130 sets key 4520 on the binding only when its BoolEx code equals that of
            // REFERENCE or TRUE. A missing key or any other code leaves 4520 unset.
            Object include2 = params.getOrDefault(130);
            if(include2 != null)
            {
                BoolEx bool = (BoolEx)include2;
                if(bool.getCode() == BoolEx.REFERENCE.getCode() || bool.getCode() == BoolEx.TRUE.getCode())
                {
                    context.context.setLocal(4520, Boolean.TRUE);
                }
            }
            // Keys 14 and 12 are copied from the resolved properties into the binding's context
            // before handleRow reads that context.
            params.copyKeyTo(context.context, 14);
            params.copyKeyTo(context.context, 12);
            footnoteTracker.processRun(currentCp1);
            endnoteTracker.processRun(currentCp1);
            commentTracker.processRun(currentCp1);
            bookmarkTracker.processRun(currentCp1);
        } else
        {
            StyleProperties2 charPr = context.reader;
            documentContext.getShapeTree().endTextBox();
            // charsLeft counts the characters across all queued segments and is used to recognise
            // the last property run of the whole queue.
            int charsLeft = pendingRuns.totalLength();
            TextProperties2 params = null;
            boolean complexFile = false;
            // Each segment is walked one property run at a time. The reader cursor is seeded with
            // the previous run's properties, so resolveLayoutEnd receives them as its starting
            // point.
            for(int m = 0; m < pendingRuns.count(); m++)
            {
                TextSegment run = pendingRuns.getSegment(m);
                int end;
                for(int rp = 0; rp < run.getChars().length; rp = end)
                {
                    int fc = run.offsetAt(rp);
                    NodeCursor reader = new NodeCursor(params);
                    NodeCursor state = new NodeCursor((Object)null);
                    int limFc = documentContext.resolveLayoutEnd(fc, run.getLocation().getTarget().getTarget(), reader, state);
                    params = (TextProperties2)reader.get();
                    RunProperties2 state1 = (RunProperties2)state.get();
                    // A limit equal to fc means no progress, so the rest of this segment is left
                    // unwritten to avoid looping forever.
                    if(limFc == fc)
                    {
                        break;
                    }
                    // chs is measured in bytes. A run shorter than one character (2 bytes when
                    // doubled) is widened to one character and complexFile is set, which is
                    // reported once after all segments. For example, a doubled run with limFc − fc
                    // = 1 gives chs 2 and one character.
                    int chs = limFc - fc;
                    if(chs < (run.isDoubled() ? 2 : 1))
                    {
                        chs = run.isDoubled() ? 2 : 1;
                        complexFile = true;
                    }
                    // Doubled runs use two bytes per character. For example, chs 10 gives 5
                    // characters, clipped to 3 if only 3 remain in the segment.
                    int charLen = chs >> (run.isDoubled() ? 1 : 0);
                    if(charLen > run.getChars().length - rp)
                    {
                        charLen = run.getChars().length - rp;
                    }
                    // lastSeg is true when this run ends the whole queue. The rp-- below then
                    // leaves out the final character, the paragraph mark, from the written text.
                    boolean lastSeg = charsLeft == charLen;
                    // A lone '\025' in a run not marked special is reported, and the run is then
                    // treated as special so the character takes the special-character path.
                    if(!state1.isSpecial && charLen == 1 && run.getChars()[rp] == '\025')
                    {
                        reportError(Text2.format("Field char is invalid at FC: 0x{0:x4}.", run.offsetAt(rp)));
                        state1.isSpecial = true;
                    }
                    end = rp + charLen;
                    // cpOffset turns an index in the segment into an absolute CP through curCp =
                    // rp + cpOffset.
                    int cpOffset = run.columnAt(rp) - rp;
                    int lastCharType = Parse.getCharType(run.getChars()[rp]);
                    int curRangeStartCp = rp;
                    boolean hitSpecialPos = false;
                    for(; rp < end; rp++)
                    {
                        int curCp = rp + cpOffset;
                        // A match from either note-position tracker is kept in hitSpecialPos until
                        // the note handling below consumes it.
                        if(firstStoryTracker.currentValue() == curCp || secondStoryTracker.currentValue() == curCp)
                        {
                            hitSpecialPos = true;
                        }
                        char ch = run.getChars()[rp];
                        int charType = Parse.getCharType(ch);
                        // Splits text where the character type changes to or from type 0, but only
                        // when the properties carry key 400.
                        boolean faeCase = lastCharType != charType && params.hasKey(400) && (lastCharType == 0 || charType == 0);
                        // Any of these conditions stops the plain-text span at this character.
                        // Pending text is then flushed, the trackers advance, and the character
                        // may be handled specially.
                        if(ch == '\b' || state1.isSpecial || footnoteTracker.currentValue() == curCp || endnoteTracker.currentValue() == curCp || commentTracker.currentValue() == curCp || bookmarkTracker.currentValue() == curCp || headerTracker.currentValue() == curCp || footerTracker.currentValue() == curCp || pictureTracker.currentValue() == curCp || fieldTracker.currentValue() == curCp || shapeTracker.currentValue() == curCp || annotationTracker.currentValue() == curCp || hitSpecialPos || faeCase)
                        {
                            // Each handled character gets its own detached copy of the properties,
                            // so changes such as the symbol font below do not leak into params.
                            TextProperties2 textProps = (TextProperties2)params.cloneDetached();
                            // Special runs never flush plain text here. Otherwise the text before
                            // this character is written, and the span restarts at it.
                            if(!state1.isSpecial && rp > curRangeStartCp)
                            {
                                writeTextSpan(textProps, run, curRangeStartCp, rp - curRangeStartCp);
                                curRangeStartCp = rp;
                                lastCharType = charType;
                            }
                            footnoteTracker.processRun(curCp);
                            commentTracker.processRun(curCp);
                            // The order of processRun calls at one CP depends on whether the
                            // header tracker sits at the same position as the endnote or bookmark
                            // tracker. If it does, those two advance before the header and footer
                            // trackers; if not, after them.
                            if(headerTracker.currentValue() == endnoteTracker.currentValue() || headerTracker.currentValue() == bookmarkTracker.currentValue())
                            {
                                endnoteTracker.processRun(curCp);
                                bookmarkTracker.processRun(curCp);
                                headerTracker.processRun(curCp);
                                footerTracker.processRun(curCp);
                            } else
                            {
                                headerTracker.processRun(curCp);
                                footerTracker.processRun(curCp);
                                endnoteTracker.processRun(curCp);
                                bookmarkTracker.processRun(curCp);
                            }
                            pictureTracker.processRun(curCp);
                            fieldTracker.processRun(curCp);
                            shapeTracker.processRun(curCp);
                            annotationTracker.processRun(curCp);
                            if(hitSpecialPos)
                            {
                                // When both note trackers match, only the first advances at this
                                // character.
                                if(firstStoryTracker.currentValue() == curCp)
                                {
                                    firstStoryTracker.processRun(curCp);
                                } else
                                {
                                    secondStoryTracker.processRun(curCp);
                                }
                                IntHolder fieldScheme = new IntHolder(0);
                                fieldScheme.set(0);
                                FlaggedPoint footnote = null;
                                // Notes are looked up only in the main story, by local CP, first
                                // in the footnote stories and then in the header stories. Finding
                                // one in the header stories switches the scheme to 1.
                                if(storyType == 0)
                                {
                                    int footnoteCp = documentContext.getFib().toLocalCp(curCp);
                                    footnote = documentContext.getFootnoteStories().getFootnote(footnoteCp);
                                    if(footnote == null)
                                    {
                                        fieldScheme.set(1);
                                        footnote = documentContext.getHeaderStories().getFootnote(footnoteCp);
                                    }
                                }
                                int schemeStoryType = fieldScheme.get();
                                // A note is written when it is not auto-numbered or the run is
                                // special. Its custom mark is the rest of the property run from
                                // rp. Setting curRangeStartCp to end keeps those characters from
                                // also being written as text.
                                if(footnote != null && (!footnote.autoNumbered || state1.isSpecial))
                                {
                                    String fieldCode = null;
                                    if(!footnote.autoNumbered)
                                    {
                                        fieldCode = new String(run.getChars(), rp, end - rp);
                                        // A special run with a symbol character turns a custom
                                        // mark starting with '(' into that single symbol, drawn in
                                        // the symbol font.
                                        if(state1.isSpecial && state1.symbolChar != 0 && fieldCode.charAt(0) == '(')
                                        {
                                            fieldCode = Text2.repeatChar(state1.symbolChar, 1);
                                            textProps.setAsciiFontName(state1.symbolFont);
                                        }
                                    }
                                    documentContext.getShapeTree().writeFormField(schemeStoryType, footnote.autoNumbered, fieldCode, textProps);
                                    // The note body is written by a child writer of storyType 1
                                    // for scheme 0 and 4 for scheme 1, followed by startParagraph.
                                    DocumentRangeWriter dw = new DocumentRangeWriter(documentContext, schemeStoryType == 0 ? 1 : 4);
                                    dw.writeRange(footnote.getStart(), footnote.getLength());
                                    documentContext.getShapeTree().startParagraph();
                                    curRangeStartCp = end;
                                }
                                hitSpecialPos = false;
                            } else
                            {
                                if(!state1.isSpecial)
                                {
                                    // Outside special runs only shape anchors are handled here.
                                    boolean isAnchoredShape = false;
                                    // Only '\b' qualifies, and only in stories 0 and 2, when the
                                    // subdocument has an anchor entry at the local CP. Any other
                                    // character continues the loop and stays in the pending span,
                                    // to be written later as plain text.
                                    if(ch == '\b')
                                    {
                                        int anchorStory = storyType;
                                        if((anchorStory == 0 || anchorStory == 2) && documentContext.getSubdocument(anchorStory).getEntry(documentContext.getFib().toLocalCp(curCp)) != null)
                                        {
                                            isAnchoredShape = true;
                                        }
                                    }
                                    if(!isAnchoredShape)
                                    {
                                        continue;
                                    }
                                }
                                // Every table lookup below is keyed by the story-local CP rather
                                // than the absolute curCp.
                                int frameCp = documentContext.getFib().toLocalCp(curCp);
                                switch(ch)
                                {
                                case 8: // '\b'
                                {
                                    // A missing anchor entry drops the shape with a report.
                                    // Otherwise the shape is fetched by shapeId in the mode for
                                    // this story.
                                    SubDocumentLayout docLayout = documentContext.getSubdocument(storyType);
                                    FloatingShapeAnchor fshape = docLayout.getEntry(frameCp);
                                    if(fshape == null)
                                    {
                                        reportError("Couldn't get FSPA structure for shape, shape is ignored.");
                                    } else
                                    {
                                        int shapeMode = SprmCodeMapper.toSubdocumentIndex(storyType);
                                        DrawingElement shape = documentContext.getCellFormat(fshape.shapeId, shapeMode);
                                        if(isShapeValid(shape))
                                        {
                                            // Only in mode 0, for a valid-state shape that is not
                                            // visible, is a shallow clone used (cloneNode(false));
                                            // every other valid shape is discarded here. An anchor
                                            // whose four sides are all 0 is replaced by an earlier
                                            // anchor with the same shapeId.
                                            if(shapeMode == 0 && shape.hasValidState() && !shape.isVisible())
                                            {
                                                shape = (DrawingElement)shape.cloneNode(false);
                                                if(fshape.left == 0 && fshape.right == 0 && fshape.bottom == 0 && fshape.top == 0)
                                                {
                                                    fshape = findPrimaryAnchor(docLayout, fshape);
                                                }
                                            } else
                                            {
                                                shape = null;
                                            }
                                        }
                                        if(shape == null)
                                        {
                                            reportError("Couldn't get OfficeArt record for shape, shape is ignored.");
                                        } else
                                        {
                                            // The anchor's rectangle sets the bounds, and its
                                            // wrap, lock and below-text values go onto attribute
                                            // keys. The two anchor keys 912 and 914 are set only
                                            // when the file version is 193 or lower.
                                            boolean isAfter12 = documentContext.getFib().version > 193;
                                            ShapeBounds.setNormalizedBounds(shape, fshape.left, fshape.right, fshape.top, fshape.bottom);
                                            LayeredAttributes flags = shape.getAttributes();
                                            flags.setLocal(4097, fshape.wrapType);
                                            flags.setLocal(4098, fshape.wrapKind);
                                            flags.setLocal(4099, fshape.anchorLock);
                                            flags.setLocal(954, fshape.belowText);
                                            if(!isAfter12)
                                            {
                                                flags.setLocal(912, fshape.horizontalAnchor);
                                                flags.setLocal(914, fshape.verticalAnchor);
                                            }
                                            shape.setContent(textProps);
                                            // applyAnchorFlag runs only for shapes with a valid
                                            // state, so group shapes keep their flag.
                                            if(shape.hasValidState())
                                            {
                                                applyAnchorFlag(shape);
                                            }
                                            documentContext.getShapeTree().writeDrawingElement(shape);
                                            // The text-box stories are written after the shape
                                            // element itself, so they follow it in the output.
                                            writeShape(shape);
                                        }
                                    }
                                    break;
                                }

                                case 5: // '\005'
                                {
                                    // Outside the main story, the annotation mark is written as an
                                    // ordinary character.
                                    if(storyType != 0)
                                    {
                                        documentContext.getShapeTree().writeChar(ch, textProps);
                                        break;
                                    }
                                    ReferenceTable refTable = documentContext.getListTable();
                                    int an = refTable.getComments().indexOfPosition(frameCp);
                                    if(an < 0)
                                    {
                                        reportError(Text2.format("Invalid annotation reference at local CP: 0x{0:x4}.", frameCp));
                                        break;
                                    }
                                    // m_data1 selects the author name. A non-zero m_data2 is a
                                    // relative offset to a later record whose m_data4 becomes the
                                    // second value, and 0 gives -1. For example, with an = 2 and
                                    // m_data2 = 1, record 3's m_data4 is used.
                                    StyleRecord aDesc = refTable.getComments().getValue(an);
                                    String annotationName = refTable.nameAt(aDesc.m_data1);
                                    int anNext = aDesc.m_data2;
                                    int fcAnDate = anNext != 0 ? refTable.getComments().getValue(an + anNext).m_data4 : -1;
                                    documentContext.getShapeTree().writeDateField(aDesc.m_data4, fcAnDate, aDesc.m_name, annotationName, aDesc.m_format, textProps);
                                    // The annotation text spans from the number-table position at
                                    // an up to the one at an + 1 and is written by a child writer
                                    // of storyType 3, followed by endList.
                                    DocumentRangeWriter dw = new DocumentRangeWriter(documentContext, 3);
                                    int annot_start = refTable.getNumbers().getPosition(an);
                                    dw.writeRange(annot_start, refTable.getNumbers().getPosition(an + 1) - annot_start);
                                    documentContext.getShapeTree().endList();
                                    break;
                                }

                                case 19: // '\023'
                                {
                                    // A missing field header is replaced by a default of type 19.
                                    // The name is read from the settings' hyperlink name table
                                    // only when that table exists, and is null otherwise.
                                    ControlHeader fldHdr = documentContext.getSectionTable().getEntry(storyType, frameCp);
                                    if(fldHdr == null)
                                    {
                                        fldHdr = new ControlHeader(19, 0);
                                    }
                                    int idx = documentContext.getSectionTable().getPosition(storyType, frameCp);
                                    NameTable nt = documentContext.getDocument().getSettings2().hyperlinks;
                                    String textMarkName = nt != null ? nt.getString(storyType, idx) : null;
                                    documentContext.getShapeTree().writeCommentRef(textProps, fldHdr.getType(), textMarkName);
                                    break;
                                }

                                case 40: // '('
                                {
                                    // The symbol character is written in the symbol font. Key 400
                                    // is removed and key 890 is set on this character's detached
                                    // properties only.
                                    textProps.setAsciiFontName(state1.symbolFont);
                                    textProps.removeKey(400);
                                    textProps.setLocal(890, Boolean.TRUE);
                                    insertText(Character.toString(state1.symbolChar), textProps);
                                    break;
                                }

                                // Reported with code 1, and the character produces no output.
                                case 60: // '<'
                                {
                                    reportErrorWithCode(1, "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
                                    break;
                                }

                                // Consumed without any output.
                                case 62: // '>'
                                    break;

                                case 20: // '\024'
                                {
                                    // An embedding is looked up only when the run is both an
                                    // object and OLE2, and null is passed otherwise.
                                    OleEmbedding embedding = state1.isObject && state1.isOle2 ? documentContext.findOleObject(state1.location) : null;
                                    documentContext.getShapeTree().writeObject(textProps, embedding);
                                    break;
                                }

                                case 21: // '\025'
                                {
                                    // The lock, dirty and text-mark flags come from bits 16, 4 and
                                    // 32 of the field header, and all three are false when the
                                    // header is missing.
                                    ControlHeader endOfFldHeader = documentContext.getSectionTable().getEntry(storyType, frameCp);
                                    boolean endedFieldLocked = false;
                                    boolean endedFieldCodeDirty = false;
                                    boolean endedFieldIsTextMark = false;
                                    if(endOfFldHeader != null)
                                    {
                                        endedFieldLocked = endOfFldHeader.hasFlag16();
                                        endedFieldCodeDirty = endOfFldHeader.hasFlag4();
                                        endedFieldIsTextMark = endOfFldHeader.hasFlag32();
                                    }
                                    documentContext.getShapeTree().writeRunWithFlags(textProps, endedFieldCodeDirty, endedFieldLocked, endedFieldIsTextMark);
                                    break;
                                }

                                case 1: // '\001'
                                {
                                    // Form-field data is positioned by the run's location. The
                                    // shape tree's depth decides whether it is read as a form
                                    // field, as raw text-input data, or as both, since the two
                                    // tests are independent.
                                    if(state1.isData)
                                    {
                                        int dataFc = state1.location;
                                        int id = documentContext.getShapeTree().getDepth();
                                        if(BidiUtil.isFormFieldType(id))
                                        {
                                            documentContext.getDataStream().getStream().writeLong(dataFc);
                                            ListStyleProperties2 fFld = FormFieldCodec.readFormField(documentContext.getDataStream(), documentContext.getFib().version);
                                            if(fFld != null)
                                            {
                                                documentContext.getShapeTree().writeHyperlink(fFld, textProps);
                                            }
                                        }
                                        if(BidiUtil.isDataField(id))
                                        {
                                            // The record starts with an int length, a word giving
                                            // an extra length, and 62 skipped bytes. The payload
                                            // is length minus extra, and it must not be negative
                                            // or extend past the stream end from dataFc. For
                                            // example, 100 − 20 gives 80 bytes.
                                            BinaryReader dataReader = documentContext.getDataStream();
                                            dataReader.getStream().writeLong(dataFc);
                                            int dataLen = dataReader.readInt();
                                            short extraFcLen = dataReader.readWord();
                                            dataReader.readBytes(62);
                                            int textInputInfoLen = dataLen - extraFcLen;
                                            if(textInputInfoLen < 0 || (long)textInputInfoLen > dataReader.getStream().getLength() - (long)dataFc)
                                            {
                                                reportError(Text2.format("Invalid form field data at 0x{0:x4}.", dataFc));
                                            } else
                                            {
                                                byte textInputInfo[] = dataReader.readBytes(textInputInfoLen);
                                                documentContext.getShapeTree().writeBinary(textInputInfo);
                                            }
                                        }
                                    } else
                                    if(state1.isOle2)
                                    {
                                        int dataFc = state1.location;
                                        OleEmbedding embedding = documentContext.findOleObject(dataFc);
                                        if(embedding != null)
                                        {
                                            // An OLE object becomes a picture shape with order -2
                                            // and style type 0. It is only written when the
                                            // context finds an embedding at the run's location.
                                            DrawingShape shape = new DrawingShape(documentContext.getDocument());
                                            shape.setOrder(-2);
                                            shape.setContent(textProps);
                                            shape.setStyleType(0);
                                            ByteBuffer2 meta = embedding.getMetafile();
                                            // The first 8 bytes of the META stream hold a skipped
                                            // short, an unsigned width and height, and another
                                            // skipped short, and the rest is the image payload.
                                            // Sizes are scaled by 1963/2540; for example, a width
                                            // of 2540 gives 1963.
                                            if(meta != null && meta.getLength() >= 8L)
                                            {
                                                int metaLen = (int)(meta.getLength() - 8L);
                                                byte metaData[] = new byte[metaLen];
                                                meta.writeLong(0L);
                                                BinaryReader metaStreamReader = new BinaryReader(meta);
                                                metaStreamReader.readShort();
                                                int widthAPUnit = metaStreamReader.readShort() & 0xffff;
                                                int heightAPUnit = 0xffff & metaStreamReader.readShort();
                                                metaStreamReader.readShort();
                                                meta.read(metaData, 0, metaLen);
                                                double inchUnit = 2540D;
                                                double resolution = 1963D;
                                                int width = (int)((double)widthAPUnit / inchUnit * resolution);
                                                int height = (int)((double)heightAPUnit / inchUnit * resolution);
                                                shape.getTextBody().setBytes(ImageFormats.buildTiffHeader(metaData, LayoutRect.ofSize(width, height, resolution)));
                                            } else
                                            {
                                                reportError("OLE 1.0 object stream 'META' is missing, possible image size problem.");
                                            }
                                            // After writeLong(12L), four shorts are skipped and
                                            // two int extents are read. After writeLong(44L), two
                                            // int scales are read and four ints are skipped. For
                                            // example, an extent of 1440 at scale 1000 gives 1440
                                            // / 20 × 1000 / 1000 = 72.
                                            ByteBuffer2 pict = embedding.getPicture();
                                            if(pict != null)
                                            {
                                                BinaryReader br = new BinaryReader(pict);
                                                pict.writeLong(12L);
                                                br.readShort();
                                                br.readShort();
                                                br.readShort();
                                                br.readShort();
                                                int xExt = br.readInt();
                                                int yExt = br.readInt();
                                                pict.writeLong(44L);
                                                int xScale = br.readInt();
                                                int yScale = br.readInt();
                                                br.readInt();
                                                br.readInt();
                                                br.readInt();
                                                br.readInt();
                                                double xExtReal = (double)xExt / 20D * (double)xScale / 1000D;
                                                double yExtReal = (double)yExt / 20D * (double)yScale / 1000D;
                                                shape.setWidthScaled(xExtReal);
                                                shape.setHeightScaled(yExtReal);
                                            }
                                            documentContext.getShapeTree().writeDrawingElement(shape);
                                        }
                                    } else
                                    {
                                        int dataFc = state1.location;
                                        documentContext.getDataStream().getStream().writeLong(dataFc);
                                        ShapePicture pic = new ShapePicture(documentContext.getDataStream());
                                        // Only header sizes 58 and 68 are accepted. The bytes
                                        // after the header are then read according to mfpMm, and
                                        // any other mode or header size is reported and ignored.
                                        if(pic.headerSize == 58 || pic.headerSize == 68)
                                        {
                                            documentContext.getDataStream().getStream().writeLong(pic.headerSize + dataFc);
                                            switch(pic.mfpMm)
                                            {
                                            case 8: // '\b'
                                            {
                                                // The payload size is the data size minus the
                                                // header, checked against the whole stream length.
                                                // An empty payload still produces a shape of type
                                                // 75, just without bytes.
                                                int pixelSize = pic.m_dataSize - pic.headerSize;
                                                if(pixelSize < 0 || (long)pixelSize > documentContext.getDataStream().getStream().getLength())
                                                {
                                                    reportError(Text2.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.", dataFc));
                                                    break;
                                                }
                                                byte data[] = documentContext.getDataStream().readBytes(pixelSize);
                                                DrawingShape shape = new DrawingShape(documentContext.getDocument(), 75);
                                                shape.setStyleType(0);
                                                if(data.length > 0)
                                                {
                                                    shape.getTextBody().setBytes(data);
                                                }
                                                shape.setContent(textProps);
                                                pic.applyToShape(shape);
                                                documentContext.getShapeTree().writeDrawingElement(shape);
                                                break;
                                            }

                                            case 94: // '^'
                                            {
                                                // A flagged string sits ahead of the image in this
                                                // mode, and its length plus one byte is subtracted.
                                                // For example, a data size of 1000, a header of 68
                                                // and a 9-character string leave 922.
                                                String dxaMode = StringDataReader.readFlaggedString(documentContext.getDataStream(), false, false);
                                                int pixelSize = pic.m_dataSize - pic.headerSize - dxaMode.length() - 1;
                                                writePicture(pic, textProps, pixelSize);
                                                break;
                                            }

                                            case 100: // 'd'
                                            {
                                                int pixelSize = pic.m_dataSize - pic.headerSize;
                                                writePicture(pic, textProps, pixelSize);
                                                break;
                                            }

                                            case 102: // 'f'
                                            {
                                                String wizardInfoStr = StringDataReader.readFlaggedString(documentContext.getDataStream(), false, false);
                                                int pixelSize = pic.m_dataSize - pic.headerSize - wizardInfoStr.length() - 1;
                                                writePicture(pic, textProps, pixelSize);
                                                break;
                                            }

                                            default:
                                                reportError(Text2.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.", dataFc));
                                                break;
                                            }
                                        } else
                                        {
                                            reportError(Text2.format("Invalid PICF structure at 0x{0:x4}, shape is ignored.", dataFc));
                                        }
                                    }
                                    break;
                                }

                                default:
                                    // Any other special character is passed to the shape tree
                                    // unchanged, with its detached properties.
                                    documentContext.getShapeTree().writeChar(ch, textProps);
                                    break;
                                }
                                // The span restarts after the handled character, so it is not also
                                // written as text.
                                curRangeStartCp = rp + 1;
                            }
                        }
                    }
                    if(lastSeg)
                    {
                        rp--;
                    }
                    // The text after the last split point is written with params, the last
                    // resolved properties, rather than with a detached copy.
                    if(rp > curRangeStartCp)
                    {
                        writeTextSpan(params, run, curRangeStartCp, rp - curRangeStartCp);
                    }
                    charsLeft -= charLen;
                }
            }

            if(complexFile)
            {
                // Reported once per call, at the first segment's first offset, however many runs
                // were widened.
                reportError(Text2.format("File is corrupted, data loss at FC: 0x{0:x4}.", pendingRuns.getSegment(0).offsetAt(0)));
            }
            // The final call receives the binding's paragraph properties and the last resolved
            // text properties, which stay null if no property run was resolved.
            documentContext.getShapeTree().writeImage(charPr, params);
        }
        // Every caller queues at least one segment before calling, so getLast returns an element
        // here. Clearing afterwards lets the next paragraph start from an empty queue.
        tableLayout.handleRow(context.writer, context.context, pendingRuns.getLast().lastChar());
        pendingRuns.clear();
    }

    /**
     * A zero length returns without a write. Otherwise the text is built from the run's characters
     * rangeStart through rangeStart + length − 1.
     */
    public final void writeTextSpan(TextProperties2 textProps, TextSegment run, int rangeStart, int length)
    {
        if(length == 0)
        {
            return;
        }
        String text = new String(run.getChars(), rangeStart, length);
        insertText(text, textProps);
    }

    /**
     * A size of 0 gives an empty shape of type 75, and any other size is read by the context. A
     * null result returns silently, and a picture header without a goal size is reported and
     * dropped before anything is written.
     */
    public final void writePicture(ShapePicture pic, TextProperties2 textProps, int imgSize)
        throws Exception
    {
        DrawingElement shape;
        if(imgSize == 0)
        {
            shape = new DrawingShape(documentContext.getDocument(), 75);
        } else
        {
            shape = documentContext.readPicture(imgSize);
        }
        if(shape == null)
        {
            return;
        }
        if(!pic.hasGoalSize())
        {
            reportError("Invalid PICF structure, shape is ignored.");
            return;
        }
        shape.setContent(textProps);
        pic.applyToShape(shape);
        applyAnchorFlag(shape);
        documentContext.getShapeTree().writeDrawingElement(shape);
    }

    // Writes the text box story of a shape, or of every shape inside a group.
    public final void writeShape(DrawingElement shape) throws Exception
    {
        // A shape without a valid state is treated as a group, and each child is written
        // recursively.
        if(!shape.hasValidState())
        {
            for(Node5 child = ((GroupShape)shape).getFirstChild(); child != null; child = child.getPreviousSiblingNode())
            {
                writeShape((DrawingElement)child);
            }
            return;
        }
        // The text-box story is found in this story's subdocument by the shape's indent value. It
        // is written by a child writer for the matching text-box subdocument, between writeShape
        // and writeSectionBreak.
        Range range = documentContext.getSubdocument(storyType).findByType(shape.getIndentValue());
        if(range != null && range.length() > 0)
        {
            DrawingShape textbox = (DrawingShape)shape;
            documentContext.getShapeTree().writeShape(textbox);
            new DocumentRangeWriter(documentContext, SprmCodeMapper.toTextBoxSubdocument(storyType)).writeRange(range.getStart(), range.length());
            documentContext.getShapeTree().writeSectionBreak();
        }
    }

    /**
     * Order matters because storyIndex is shared. The header stories use the first slots of the
     * header table, and the first section's stories take the slots after them, so in a non-legacy
     * file the header stories use slots 0–5 and the section stories 6–11.
     */
    public final void writeDocument() throws Exception
    {
        documentContext.getShapeTree().flushPending();
        boolean containsFukFlag = false;
        if(DocumentRecord.isLegacyVersion(documentContext.getFib().version))
        {
            // In legacy files only bits 0 to 2 write a header story. Bits 3 to 5 merely advance
            // storyIndex, so later slots stay aligned.
            int containedTypesFlags = documentContext.getDocument().getLists().buildSource;
            if((containedTypesFlags & 1) != 0)
            {
                writeHeaderStory(0);
            }
            if((containedTypesFlags & 2) != 0)
            {
                writeHeaderStory(1);
            }
            if((containedTypesFlags & 4) != 0)
            {
                writeHeaderStory(2);
            }
            if((containedTypesFlags & 8) != 0)
            {
                storyIndex++;
            }
            if((containedTypesFlags & 0x10) != 0)
            {
                storyIndex++;
            }
            if((containedTypesFlags & 0x20) != 0)
            {
                storyIndex++;
            }
        } else
        {
            writeHeaderStory(0);
            writeHeaderStory(1);
            writeHeaderStory(2);
            writeHeaderStory(3);
            writeHeaderStory(4);
            writeHeaderStory(5);
        }
        Text2.format("\nReading first section.");
        // Missing properties for the first section are replaced by a new PageSetup after a report.
        PageSetup secPr = documentContext.readShapeProperties(0);
        if(secPr == null)
        {
            reportError("Section properties is missed, used defaults.");
            secPr = new PageSetup();
        }
        documentContext.getShapeTree().writeTextBox(secPr);
        writeSectionFlags(!DocumentRecord.isLegacyVersion(documentContext.getFib().version) ? 63 : ((Integer)secPr.getOrDefault(2650)).intValue());
        documentContext.getShapeTree().endCell();
        // The main text runs from CP 0 over the main text length recorded in the file information
        // block.
        writeRange(0, documentContext.getFib().mainTextLength);
        documentContext.getShapeTree().endRow();
        documentContext.getShapeTree().startGroup();
        // The keep-next flag is true only when the piece table is non-empty and its last entry's
        // secondShort is 1; an empty table gives false.
        containsFukFlag = documentContext.getPieceTable().getValueCount() > 0 && documentContext.getPieceTable().getValue(documentContext.getPieceTable().getValueCount() - 1).secondShort == 1;
        documentContext.getShapeTree().setKeepNext(containsFukFlag);
    }

    /**
     * Segments queued since the last paragraph mark. They may come from several pieces and are
     * written and cleared together by writeLayoutRun.
     */
    public SegmentList pendingRuns;
    /**
     * Cached together with fieldEnd so that the section-boundary lookup runs once per piece run,
     * and again after each boundary hit.
     */
    public TextSegment currentRun;
    public OleConverter documentContext;
    /**
     * The next header-table slot. It is shared by writeHeaderStory, writeSectionStory and
     * writeDocument, and each of them advances it.
     */
    public int storyIndex;
    public TableStateTracker tableLayout;
    /**
     * Selects the story kind for CP conversion and subdocument lookups. Section breaks,
     * annotations and notes are handled only when it is 0.
     */
    public int storyType;
    /**
     * Index within currentRun of the next section boundary, or -1 when the piece run has none.
     */
    public int fieldEnd;
    /**
     * These twelve trackers are primed in writeRange with the absolute start. Their currentValue
     * results decide where writeLayoutRun must stop a plain-text span.
     */
    public BulletHandler footnoteTracker;
    public PictureBulletHandler endnoteTracker;
    public ItemInserter commentTracker;
    public RowAppendOp bookmarkTracker;
    public SeriesLinkCopier headerTracker;
    public ResetOperator footerTracker;
    public ListLabelApplier pictureTracker;
    public IndexedValueSetter fieldTracker;
    public NotePositionTracker firstStoryTracker;
    public NotePositionTracker secondStoryTracker;
    public StringRefHandler shapeTracker;
    public AttributeCopier annotationTracker;
}
