/*
 * Exports a document model to a DOCX package by walking the document tree as a visitor and writing
 * WordprocessingML into part writers. The field writer always points at the part currently being
 * filled; pushWriter and popWriter swap it for header, footer, style or people parts and then
 * restore the one beneath. writeParts fixes the order of work: main part and note writers first,
 * then settings, web settings and font table, then the body through the subclass's
 * writeMainDocument, then numbering, styles and people, and last the comment and note parts.
 * DrawingML shapes go through emitStartElement and emitContent, and VML shapes through
 * emitStartRun and emitEndRun. Both paths can wrap output in mc:AlternateContent, with
 * fallbackDepth tracking nested fallbacks. Bookmark, comment, permission and move-range ids all
 * come from one counter, getPosition, so they never collide within a single export.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.CacheUtil;
import app.core.CharMap;
import app.core.CharUtil;
import app.core.ClassId;
import app.core.ContentTypes;
import app.core.FilePaths;
import app.core.ImageFormats;
import app.layout.IntSet;
import app.core.ObjectUtils;
import app.core.OleStorage;
import app.core.OrderedDictionary;
import app.core.OutputPosition;
import app.core.PackageBase;
import app.core.Part;
import app.core.PathUtils;
import app.core.IdentitySet;
import app.core.IntMap;
import app.core.ResourceRef;
import app.core.ReverseStack;
import app.core.StreamUtils2;
import app.core.StringDictionary2;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;
import app.core.NodeCursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Subclasses supply only createMainPart and writeMainDocument. Everything else, including the
 * visit callbacks that write paragraphs, tables, fields, shapes and annotations, is shared here
 * and writes to the current writer.
 */
public abstract class AbstractDocxExporter extends DocumentVisitor implements ConversionContext, DocumentCursor
{
    // Nesting depth of mc:Fallback blocks currently being written.
    public int fallbackDepth;
    /**
     * The chart or group shape whose DrawingML is open. emitStartElement sets it for container
     * kinds 6 and 13, and emitContent clears it. While it is set, emitStartElement refuses other
     * shapes.
     */
    public DrawingElement currentShape;
    /**
     * Output target for every visit method. It is null until writeParts pushes the first writer,
     * and it is replaced and restored only through pushWriter and popWriter.
     */
    public DocumentPartWriter writer;
    public Part mainPart;
    public CommentsPart comments;
    public FootnoteWriter footnotes;
    public FootnoteWriter endnotes;
    /**
     * Next id handed out by getPosition. Bookmark ids and remapped annotation ids both draw from
     * it, so they are unique across both kinds.
     */
    public int idCounter;
    /**
     * Last child of the current section's body, set by emitChildren. visitDocumentElementStart
     * writes the section properties into this paragraph.
     */
    public DocumentElement sectionEndParagraph;
    public DocumentNode currentSection;
    /**
     * Counts header parts written so far, so names run header1.xml, header2.xml and so on. Empty
     * headers are not counted.
     */
    public int headerCount;
    public int footerCount;
    /**
     * Lazy cache built by getTextAt, mapping the trailing number of a shape named "_s..." to that
     * full name. It stays null until the first lookup.
     */
    public IntMap<String> shapeNames;
    /**
     * Bookmark name mapped to the id written on w:bookmarkStart, so the matching w:bookmarkEnd
     * finds the same id.
     */
    public StringDictionary2 bookmarkIds = new StringDictionary2(false);
    /**
     * Source annotation id mapped to the exported id, filled by remapId.
     */
    public CharMap annotationIds = new CharMap();
    public ReverseStack<DocumentPartWriter> writerStack = new ReverseStack<>();
    /**
     * Paragraph ids to write as w14:paraId. visitDocumentElementStart gives them precedence over
     * the paragraph's own indexes.
     */
    public OrderedDictionary<DocumentElement> paraIds = new OrderedDictionary<>();
    /**
     * Converted DrawingML copies of VML pictures, pushed in visitDrawingShapeStart and popped in
     * visitDrawingShapeEnd in place of the original.
     */
    public ReverseStack<DrawingShape> deferredShapes = new ReverseStack<>();
    /**
     * For each paragraph, the names of elements opened inside w:p that are still open.
     * visitDocumentElementEnd closes one element per entry before closing w:p.
     */
    public HashMap<DocumentElement, ReverseStack<String>> paragraphTagStacks = new HashMap<>();
    public DocxSaver exportContext;
    public Document3 document;
    public StyleIdRegistry styleIds;
    public RunWriter runWriter;
    public FieldRenderer fieldRenderer;
    public ItemVisitor eventSink;

    /**
     * Builds the helpers that share this exporter. No parts exist yet; writeParts must run before
     * any visit method writes output.
     */
    public AbstractDocxExporter(DocxSaver exportContext, Document3 document, ItemVisitor eventSink)
    {
        this.exportContext = exportContext;
        this.document = document;
        styleIds = new StyleIdRegistry(this.document.getStyleAccess());
        // The run writer is built first because the field renderer takes it as a collaborator.
        RunWriter newRunWriter = runWriter = new RunWriter(this);
        fieldRenderer = new FieldRenderer(this, newRunWriter);
        this.eventSink = eventSink;
    }

    /**
     * Writes the text of a footnote's custom mark; visitFootnoteEnd calls it for notes that are
     * not labelled. A one-character mark of '\013' becomes w:br, a tab becomes w:tab, and a symbol
     * character becomes w:sym with the run's ASCII font and the character in hex. Any other text
     * goes into w:delText when getTop is non-null, w:instrText for field code, or w:t otherwise.
     */
    public static void writeRun(AttributeWriter op, Footnote a)
    {
        // Set once a special element has been written, so the plain-text branch below is skipped.
        boolean flag = false;

        if (a.getText().length() == 1)
        {
            char c = a.getText().charAt(0);
            if (c == '\013')
            {
                op.writeSimple("w:br");

                flag = true;
            }
            if (c == '\t')
            {
                op.writeSimple("w:tab");

                flag = true;
            }
            else if (StringUtils.isSymbol(c))
            {
                op.writeElementIfAttributes("w:sym", "w:font", a.getRunProperties().getAsciiFontName(), "w:char", CharUtil.toHexString(c));

                flag = true;
            }

        }

        if (!flag)
        {
            String str1 = "w:t";
            if (a.getTop() != null)
            {
                str1 = "w:delText";
            }
            else if (a.isFieldCode())
            {
                str1 = "w:instrText";
            }
            // Marks the text with xml:space="preserve" so leading and trailing spaces survive. The
            // element opened here is closed after the text is written.
            op.writeAttributesIfAnyNonEmpty(str1, "xml:space", "preserve");

            op.writeText(a.getText());
            op.endElement();
        }
    }

    // Copies the relationships of a source part onto a target part, duplicating internal parts under unique names.
    public static void copyRelationships(Part source, HashMap<String, Part> partsById, Part target, AbstractDocxExporter exporter)
        throws Exception
    {
        // Relationships with isEnabled true are copied unchanged with the same id. Every other
        // relationship points at a part that is duplicated under the target, keeping the
        // relationship id.
        for (ResourceRef relationship : source.getRelations())
        {
            if (relationship.isEnabled())
            {
                target.getRelations().addNew(relationship.getIdentifier(), relationship.getType(), relationship.getTarget(), relationship.isEnabled());
                continue;
            }
            String name = target.getRelativeTarget(relationship);
            // When the resolved name is already in the package, a fresh generated id plus the
            // original extension is used in the same folder, so the copy never overwrites an
            // existing part.
            if (exporter.exportContext.getPartMap().getPart(name) != null)
            {
                name = PackageBase.getParentPath(name) + ClassId.newId().toString() + FilePaths.getExtension(name);
            }
            // The source part is found by relationship identifier, so partsById must be keyed the
            // same way the source's relationships are. The copy shares the source part's document
            // stream.
            Part sourcePart = CacheUtil.getOrNull(partsById, relationship.getIdentifier());
            Part copy = new Part(name, sourcePart.getUri());
            copy.setDocument(sourcePart.getDocument());
            exporter.exportContext.getPartMap().getParts().add(copy);
            // The new relationship target is made relative to the target part's own location.
            String targetPath = PackageBase.makeRelativeUri(target.getName(), name);
            target.getRelations().addNew(relationship.getIdentifier(), relationship.getType(), targetPath, relationship.isEnabled());
        }
    }

    /**
     * Treats both null and the Empty placeholder as an absent property value; merge uses it to
     * skip effects.
     */
    private static boolean isNullOrNone(Object paramObject)
    {
        return (paramObject == null) || ((paramObject instanceof Empty));
    }

    /**
     * Gives the namespace prefix written as the Requires attribute of mc:Choice. Kind 1 shapes
     * always yield "v"; other shapes are chosen by container kind, and any container kind not
     * listed throws IllegalArgumentException.
     */
    public static String drawingPrefix(DrawingElement shape)
    {
        if (shape.getKind() == 1)
        {
            return "v";
        }
        switch (shape.getContainer().getKind())
        {
        case 8:
            return "wps";
        case 9:
            return "wpg";
        case 10:
            return "wpc";
        case 11:
            return "wpi";
        case 13:
            return "cx1";
        default:
            throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    @Override
    @Deprecated
    public int visitStructuredDocTagStart(Worksheet tag)
        throws Exception
    {
        // Only the properties are written here; the content and closing of the tag come from
        // visitStructuredDocTagEnd.
        SdtWriter.writeSdtPr(tag, this);

        return 0;
    }

    @Override
    @Deprecated
    public final void applyTo(LayeredAttributes properties, boolean paramBoolean)
        throws Exception
    {
        // Forwards the same properties to both note writers. Both must already exist, which
        // writeParts ensures by building them right after the main part.
        this.footnotes.writeProperties(properties, paramBoolean);
        this.endnotes.writeProperties(properties, paramBoolean);
    }

    @Override
    @Deprecated
    public int visitFileField(FileField subDocument)
    {
        // The subdocument relationship is added to the part that the package's officeDocument
        // relationship points at. addOrFind reuses an existing relationship with the same type and
        // target, so a file referenced twice yields one relationship id.
        String relationshipId = this.exportContext.getPartMap()
                .getRelationshipTarget(null, this.exportContext.getAppProps().officeDocument())
                .getRelations()
                .addOrFind(this.exportContext.getAppProps().subDocument(), PathUtils.encodeIfNeeded(subDocument.getFileName()), true);
        this.writer.writeRelationship("w:subDoc", relationshipId);
        return 0;
    }

    @Override
    @Deprecated
    public int visitTableModelEnd(Row table)
    {
        // Closes the w:tbl opened by visitTableModelStart.
        this.writer.endElement();
        return 0;
    }

    @Override
    @Deprecated
    public final String decodeText(byte[] imageBytes)
        throws Exception
    {
        // Each distinct image byte content gets one media part. A later call with the same bytes
        // skips straight to adding or reusing a relationship on the current part.
        String partName = this.exportContext.lookupPart(imageBytes);
        if (!StringUtils.hasText(partName))
        {
            // Format 0 means the bytes were not recognised. They are then tried as gzip, and if
            // decompression changes them the result is treated as format 7 from then on.
            int imageType = ImageFormats.detectFormat(imageBytes);
            byte[] unpacked = imageType == 0 ? CssUtil.decompressIfGzipped(imageBytes) : imageBytes;
            if (unpacked != imageBytes)
            {
                imageBytes = unpacked;

                imageType = 7;
            }
            String contentType = ContentTypes.getContentType(imageType);
            if (!StringUtils.hasText(contentType))
            {
                contentType = "image/unknown";
            }
            String extension = ContentTypes.getExtension(imageType);
            if (!StringUtils.hasText(extension))
            {
                extension = "bin";
            }
            byte[] data;
            // Formats 0, 31, 34 and 40 and the listed formats are stored unchanged. Format 4 is
            // wrapped in a compound file and stored as .pcz. Any other format stops the export
            // with an IllegalStateException.
            if (imageType != 0 && imageType != 31 && imageType != 34 && imageType != 40)
            {
                switch (imageType)
                {
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    data = imageBytes;
                    break;
                case 4:
                    data = CssUtil.wrapInCompoundFile(imageBytes);
                    extension = "pcz";
                    contentType = "image/x-pcz";
                    break;
                default:
                    throw new IllegalStateException("Unrecognized image type encountered during DOCX export.");
                }
            }
            else
            {
                data = imageBytes;
            }

            // The index counts per image relationship type. For example, index 3 with the fallback
            // extension "bin" gives /word/media/image3.bin.
            partName = Text2.format("/word/media/image{0}.{1}", nextPartIndex(this.exportContext.getAppProps().image()), extension);

            Part localOpcPart = new Part(partName, contentType);
            this.exportContext.getPartMap().getParts().add(localOpcPart);
            localOpcPart.getDocument().write(data, 0, data.length);

            // Records the part under imageBytes so later calls with those bytes reuse the part.
            this.exportContext.registerPart(imageBytes, partName);
        }
        // The relationship is added to the part being written, so each part that shows the image
        // gets its own relationship, while the media part itself is shared.
        return this.writer.getPart().getRelations().addOrFind(this.exportContext.getAppProps().image(), partName, false);
    }

    @Override
    @Deprecated
    public int visitTableModelStart(Row table)
        throws Exception
    {
        // Opens w:tbl and leaves it open until visitTableModelEnd. The first row's properties
        // serve as the table-level properties, which visitShapeNodeStart relies on when it trims
        // the properties of later rows.
        this.writer.writeLabeled("w:tbl");
        TableWriter.writeRow(table.getFirstRow().getProperties(), true, false, this);

        table.storeRevisionState();
        TableGridHelper.writeGrid(this.writer, table);

        return 0;
    }

    @Override
    @Deprecated
    public final int getPosition()
    {
        // Post-increments, so the first id handed out is 0, then 1, 2 and so on across all id
        // users.
        return this.idCounter++;
    }

    @Override
    @Deprecated
    public final int visitShapeBaseStart(ShapeBase start)
    {
        // Writes a self-closing w:moveToRangeStart; the id is remapped, so the matching end marker
        // gets the same exported id.
        this.writer.writeLabeled("w:moveToRangeStart");
        writeMoveRangeAttributes(start);
        this.writer.endElement();
        return 0;
    }

    @Override
    @Deprecated
    public final int visitDimensionedRecordStart(DimensionedRecord end)
    {
        // Writes w:moveToRangeEnd with the id remapped through the same table as the start.
        writeAnnotationMarker(end, "w:moveToRangeEnd");
        return 0;
    }

    @Override
    @Deprecated
    public final int visitShapeBaseEnd(ShapeBase start)
    {
        // Writes w:moveFromRangeStart with the same attribute set as the move-to start.
        this.writer.writeLabeled("w:moveFromRangeStart");
        writeMoveRangeAttributes(start);
        this.writer.endElement();
        return 0;
    }

    @Override
    @Deprecated
    public final int visitDimensionedRecordEnd(DimensionedRecord end)
    {
        writeAnnotationMarker(end, "w:moveFromRangeEnd");
        return 0;
    }

    @Override
    public int accept(TabStop tab)
    {
        // Writes a positional tab as its own run. relativeTo comes from getTabLeader, alignment
        // from getTabPosition and leader from getTabAlignment.
        this.writer.writeLabeled("w:r");
        this.writer.writeLabeled("w:ptab");
        this.writer.writeNonEmptyAttribute("w:relativeTo", EnumParser.ptabRelativeTo(tab.getTabLeader()));
        this.writer.writeNonEmptyAttribute("w:alignment", EnumParser.ptabAlignment(tab.getTabPosition()));
        this.writer.writeNonEmptyAttribute("w:leader", EnumParser.ptabLeader(tab.getTabAlignment()));
        this.writer.endElement();
        this.writer.endElement();
        return 0;
    }

    public final DocumentNode getSection()
    {
        return this.currentSection;
    }

    /**
     * Closes the mc:Choice opened by writeAlternateContentChoice, writes the mc:Fallback, and then
     * closes mc:AlternateContent. The caller must therefore have opened the choice first.
     */
    public final void emitAlternateContentFallback(DrawingElement shape)
        throws Exception
    {
        this.writer.endElement();
        this.writer.writeLabeled("mc:Fallback");
        // While fallbackDepth is above zero, emitStartElement, emitContent, emitStartRun and
        // emitEndRun stop writing their own run wrappers, so shapes inside the fallback nest
        // within the one run already open.
        this.fallbackDepth += 1;
        if (shape.getFallback() != null)
        {
            shape.getFallback().accept(this);
        }
        else if (shape.getKind() == 0)
        {
            // With no stored fallback, a DrawingML shape is converted for export and the result is
            // visited. If conversion yields null, the fallback stays empty.
            Node5 fallback = SlideExporter.convertForExport(shape, this.exportContext.getContext(), true);
            if (fallback != null)
            {
                fallback.accept(this);
            }
        }
        this.writer.endElement();

        // Decremented only after the fallback element is closed, so everything written inside it
        // sees the raised depth.
        this.fallbackDepth -= 1;
        this.writer.endElement();
    }

    @Override
    @Deprecated
    public int visitNamedNode(NamedNode end)
    {
        // The end must follow a start with the same name, because only visitNamedElement registers
        // names. An unknown name throws IllegalStateException.
        int id = this.bookmarkIds.get(end.getName());
        if (StringDictionary2.isAbsent(id))
        {
            throw new IllegalStateException();
        }
        this.writer.writeLabeled("w:bookmarkEnd");
        this.writer.writeIntAttribute("w:id", id);
        writeDisplacedBy(end);
        this.writer.endElement();
        return 0;
    }

    public final void writeAlternateContentChoice(DrawingElement shape)
    {
        // Opens two elements that stay open. emitAlternateContentFallback closes the choice and
        // later the outer element.
        this.writer.writeLabeled("mc:AlternateContent");
        this.writer.writeLabeled("mc:Choice");
        this.writer.writeNonEmptyAttribute("Requires", drawingPrefix(shape));
    }

    @Override
    @Deprecated
    public int visitNamedElement(NamedElement start)
    {
        int id;
        // A name seen before reuses its id, so a bookmark written twice keeps a single id, and
        // start and end always share one.
        if (this.bookmarkIds.containsKey(start.getName()))
        {
            id = this.bookmarkIds.get(start.getName());
        }
        else
        {
            id = getPosition();
            this.bookmarkIds.put(start.getName(), id);
        }
        this.writer.writeLabeled("w:bookmarkStart");
        this.writer.writeIntAttribute("w:id", id);
        this.writer.writeAttribute("w:name", start.getName());
        if (start.isFlagged())
        {
            // Column bounds are written only for flagged bookmarks, which cover table columns.
            this.writer.writeIntAttribute("w:colFirst", start.getCountFlag());
            // colLast is written one below getSpanFlag(). For example, columns 2 to 5 give
            // colFirst=2 and colLast=4.
            this.writer.writeIntAttribute("w:colLast", start.getSpanFlag() - 1);
        }
        writeDisplacedBy(start);
        this.writer.endElement();
        return 0;
    }

    @Deprecated
    public final int emitContent(DrawingElement shape)
        throws Exception
    {
        // Ends the drawing opened by emitStartElement. The run trailer is written only for
        // top-level shapes, mirroring the run that emitStartElement opened.
        Surface.writeDrawingEnd(shape, this);
        if (shape.isTopLevel())
        {
            // Shapes with text layout at the current depth get a fallback before the run closes.
            // Otherwise the run is closed only outside any fallback, because inside one no run of
            // the shape's own was opened.
            if (SlideExporter.hasTextLayout(shape, getDepth()))
            {
                emitAlternateContentFallback(shape);
                this.runWriter.writeTrailer(shape.getRunProperties());
            }
            else if (this.fallbackDepth == 0)
            {
                this.runWriter.writeTrailer(shape.getRunProperties());
            }
        }
        // Clears the open chart or group shape for the same container kinds that emitStartElement
        // set it for.
        if ((shape.getContainer().getKind() == 6) || (shape.getContainer().getKind() == 13))
        {
            this.currentShape = null;
        }
        return 0;
    }

    @Deprecated
    public final int emitStartElement(DrawingElement shape)
        throws Exception
    {
        // Returns 1 without writing anything when a chart or group shape is already open, unless
        // this is that shape's own fallback and the open shape is a top-level kind 13 shape. For
        // example, while a kind 6 shape is open, even its fallback is refused.
        DrawingElement current = this.currentShape;
        if (current != null)
        {
            // Only the fallback of an open chart/group shape may be written inside it.
            if (shape != current.getFallback())
            {
                return 1;
            }
            if (!(current.isTopLevel() && current.getContainer().getKind() == 13))
            {
                return 1;
            }
        }
        if ((shape.getContainer().getKind() == 6) || (shape.getContainer().getKind() == 13))
        {
            this.currentShape = shape;
        }
        // Top-level shapes get a run. With text layout, the run is followed by
        // mc:AlternateContent/mc:Choice; without it, the run is written only outside any fallback.
        if (shape.isTopLevel())
        {
            if (SlideExporter.hasTextLayout(shape, getDepth()))
            {
                this.runWriter.writeRun(shape.getRunProperties(), shape, true);
                writeAlternateContentChoice(shape);
            }
            else if (this.fallbackDepth == 0)
            {
                this.runWriter.writeRun(shape.getRunProperties(), shape, true);
            }
        }
        Surface.writeDrawingStart(shape, this);
        return 0;
    }

    /**
     * Maps a source annotation id to an exported id, handing out a new one from getPosition on
     * first sight. Start markers, end markers and references that carry the same source id
     * therefore get the same exported id.
     */
    public final int remapId(int sourceId)
    {
        int mappedId = this.annotationIds.get(sourceId);
        if (!CharMap.isMissing(mappedId))
        {
            return mappedId;
        }
        int newId = getPosition();
        this.annotationIds.put(sourceId, newId);
        return newId;
    }

    @Override
    @Deprecated
    public int visitContentNodeEnd(ContentNode4 cell)
    {
        // Closes the w:tc opened by visitContentNodeStart.
        this.writer.endElement();
        return 0;
    }

    // Returns a random positive id that is not yet used in the given id set.
    public final int generateUniqueId(int index)
    {
        while (true)
        {
            // Masking the hash clears the sign bit, and zero is rejected, so every result lies
            // between 1 and Integer.MAX_VALUE. The loop repeats until it finds an unused value.
            int id = ClassId.newId().hashCode() & 0x7fffffff;
            if (id != 0)
            {
                // The bucket at this index must be an IdentitySet of integers. Each returned id is
                // added to it, so later calls with the same index never return it again.
                IdentitySet<Integer> usedIds = (IdentitySet<Integer>) this.exportContext.getContext().buckets[index];
                if (!usedIds.contains(id))
                {
                    usedIds.add(id);
                    return id;
                }
            }
        }
    }

    @Override
    @Deprecated
    public int visitContentNodeStart(ContentNode4 cell)
        throws Exception
    {
        // Opens w:tc with its properties and leaves it open for the cell content.
        this.writer.writeLabeled("w:tc");
        TableCellWriter.writeCellProperties(cell.getProperties(), this);
        return 0;
    }

    public final DocumentPartWriter createPart(String name, String contentType, String relationshipType)
        throws Exception
    {
        // The part hangs off the main part. The relationship id delivered through the cursor is
        // read and dropped, since callers of this method do not need it.
        NodeCursor<String> ref = new NodeCursor<>(null);
        DocumentPartWriter partWriter = createPartByName(name, contentType, relationshipType, ref);
        ref.get();
        return partWriter;
    }

    @Override
    @Deprecated
    public int visitCommentEnd(Comment comment)
    {
        // Ends the parts of the comment currently being written by the comments part.
        this.comments.closeParts();
        return 0;
    }

    public final void writeParts()
        throws Exception
    {
        // The main part must exist first, because createPartByName hangs every new part off it.
        // applyTo dereferences both note writers, so they are built before anything
        // else is written.
        this.mainPart = createMainPart();
        this.footnotes = new FootnoteWriter(0, this);
        this.endnotes = new FootnoteWriter(1, this);
        SettingsPartWriter.writeSettings(this);
        // Frames are written only when the save context is marked fitted and the document has node
        // type 1, which is the case that is cast to Document2.
        boolean saveFrames = this.exportContext.getContext().fitted;
        Document3 doc = getStyle();
        DocumentSettings2 settings = doc.getLists();
        DocumentPartWriter webSettings = createPart("webSettings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml",
                this.exportContext.getAppProps().webSettings());
        webSettings.writeWebSettingsRoot();
        if (doc.getNodeType() == 1 && saveFrames)
        {
            DivsWriter.writeDivs((Document2) doc, webSettings);
        }
        webSettings.writeNonEmptyValue("w:encoding", settings.webPageEncoding);
        if (doc.getNodeType() == 1)
        {
            FrameSetWriter.writeFramesetIfPresent((Document2) doc, webSettings, true, this.exportContext.getAppProps().frame());
        }
        if (settings.optimizeForBrowser)
        {
            webSettings.writeLabeled("w:optimizeForBrowser");
            // The browser target is written only when the format code is nonzero and the stored
            // target is not 0.
            if (getDepth() != 0)
            {
                int target = settings.browserTarget;
                if (target != 0)
                {
                    webSettings.writeNonEmptyAttribute("target", OptionTables.getHtmlVersionName(target));
                }
            }
            webSettings.endElement();
        }
        webSettings.writeOnOffElement("w:relyOnVML", settings.relyOnVml);
        webSettings.writeOnOffElement("w:allowPNG", settings.allowPng);
        webSettings.writeOnOffElement("w:doNotRelyOnCSS", settings.doNotRelyOnCss);
        webSettings.writeOnOffElement("w:doNotSaveAsSingleFile", settings.doNotSaveWebPagesAsSingleFile);
        webSettings.writeOnOffElement("w:doNotOrganizeInFolder", settings.doNotOrganizeInFolder);
        webSettings.writeOnOffElement("w:doNotUseLongFileNames", settings.doNotUseLongFileNames);
        int pixelsPerInch = settings.pixelsPerInch;
        // 96 is treated as the default and is left out; any other value is written.
        if (pixelsPerInch != 96)
        {
            webSettings.writeIntElement("w:pixelsPerInch", pixelsPerInch);
        }
        int screenSize = settings.targetScreenSize;
        // Screen size 3 is treated as the default and is left out.
        if (screenSize != 3)
        {
            webSettings.writeNonEmptyValue("w:targetScreenSz", OptionTables.getScreenSizeName(screenSize));
        }
        webSettings.finish();
        FontTablePartWriter.write(this);
        // The main part's writer stays pushed until the final popWriter at the end of this method.
        // Everything between, including headers and footers written during the body, returns to
        // it.
        pushWriter(new DocumentPartWriter(this.mainPart, getSettings().getWriterOptions(), getDepth(), this.eventSink));
        writeMainDocument();
        NumberingXmlWriter.writeNumbering(this);
        DocumentPartWriter stylesWriter = createPart("styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml",
                this.exportContext.getAppProps().styles());
        pushWriter(stylesWriter);
        stylesWriter.writeStylesRoot();
        // Document defaults come first in styles.xml. The run defaults come from
        // getParagraphDefaults and the paragraph defaults from getCharacterDefaults.
        StyleCollection defaults = getStyle().getStyleAccess();
        DocumentPartWriter out = this.writer;
        out.writeLabeled("w:docDefaults");
        out.writeLabeled("w:rPrDefault");
        RunPropertyWriter.writeRun(defaults.getParagraphDefaults(), defaults.getParagraphDefaults(), this);
        out.endElement();
        out.writeLabeled("w:pPrDefault");
        ParagraphWriter2.writeParagraph(defaults.getCharacterDefaults(), this);
        out.endElement();
        out.endElement();
        PropertyDefaults2 latentStyles = getStyle().getStyleAccess().getListOverrides();
        DocumentPartWriter latentWriter = this.writer;
        latentWriter.writeLabeled("w:latentStyles");
        latentWriter.writeOnOffAttribute("w:defLockedState", latentStyles.isSuppressed());
        latentWriter.writeIntAttribute("w:defUIPriority", latentStyles.getLevel());
        latentWriter.writeOnOffAttribute("w:defSemiHidden", latentStyles.isVisible());
        latentWriter.writeOnOffAttribute("w:defUnhideWhenUsed", latentStyles.isAutoFormat());
        latentWriter.writeOnOffAttribute("w:defQFormat", latentStyles.isHidden());
        latentWriter.writeIntAttribute("w:count", latentStyles.getCode());
        // An empty exception list is filled with defaults before writing, so the list is never
        // written empty.
        if (latentStyles.getEntries().size() <= 0)
        {
            latentStyles.initDefaults();
        }
        for (int i2 = 0; i2 < latentStyles.getEntries().size(); i2++)
        {
            StyleDescriptor exception = latentStyles.getEntries().getAt(i2);
            String name = StyleNames.getStyleName(exception.getStyleId(), "");
            // Entries whose style id has no known name are skipped.
            if (StringUtils.hasText(name))
            {
                latentWriter.writeLabeled("w:lsdException");
                latentWriter.writeAttribute("w:name", name);
                // Each exception attribute is written only where it differs from the matching
                // default already written on w:latentStyles.
                if (exception.isPrimary() != latentStyles.isSuppressed())
                {
                    latentWriter.writeOnOffAttribute("w:locked", exception.isPrimary());
                }
                if (exception.isVisible() != latentStyles.isVisible())
                {
                    latentWriter.writeOnOffAttribute("w:semiHidden", exception.isVisible());
                }
                if (exception.getOutlineLevel() != latentStyles.getLevel())
                {
                    latentWriter.writeIntAttribute("w:uiPriority", exception.getOutlineLevel());
                }
                if (exception.isEnabled() != latentStyles.isAutoFormat())
                {
                    latentWriter.writeOnOffAttribute("w:unhideWhenUsed", exception.isEnabled());
                }
                if (exception.isLocked() != latentStyles.isHidden())
                {
                    latentWriter.writeOnOffAttribute("w:qFormat", exception.isLocked());
                }
                latentWriter.endElement();
            }
        }
        latentWriter.endElement();
        StyleCollection styles = getStyle().getStyleAccess();
        for (int i2 = 0; i2 < styles.getCount(); i2++)
        {
            Style2 style = styles.getStyleById(i2);
            DocumentPartWriter styleWriter = this.writer;
            styleWriter.writeLabeled("w:style");
            styleWriter.writeAttribute("w:type", EnumParser.styleType(style.getType()));
            int styleIdentifier = style.getStyleKind();
            // Style kinds 0, 65, 105 and 107 are marked as defaults, and kind 4094 as a custom
            // style. Every other kind gets neither attribute.
            if (styleIdentifier != 0 && styleIdentifier != 65 && styleIdentifier != 105 && styleIdentifier != 107)
            {
                if (styleIdentifier == 4094)
                {
                    styleWriter.writeAttribute("w:customStyle", "1");
                }
            }
            else
            {
                styleWriter.writeAttribute("w:default", "1");
            }
            styleWriter.writeAttribute("w:styleId", getNameAt(style.getIstd()));
            styleWriter.writeNonEmptyValue("w:name", StyleNames.getStyleName(style.getStyleKind(), style.getName()));
            styleWriter.writeNonEmptyValue("w:aliases", style.getStyleSheet().getStyleAliases(style, false));
            styleWriter.writeNonEmptyValue("w:basedOn", getNameAt(style.getBasedOnIndex()));
            // w:next, taken from getLinkedIndex, is left out when it points at the style itself.
            // w:link comes from getNextIndex.
            if (style.getLinkedIndex() != style.getIstd())
            {
                styleWriter.writeNonEmptyValue("w:next", getNameAt(style.getLinkedIndex()));
            }
            styleWriter.writeNonEmptyValue("w:link", getNameAt(style.getNextIndex()));
            styleWriter.writeOnOffElement("w:autoRedefine", style.isQuickFormat());
            styleWriter.writeOnOffElement("w:hidden", style.isLocked());
            styleWriter.writePositiveIntValue("w:uiPriority", style.getListId());
            styleWriter.writeOnOffElement("w:semiHidden", style.isSemiHidden());
            styleWriter.writeOnOffElement("w:unhideWhenUsed", style.isAutoRedefine());
            styleWriter.writeOnOffElement("w:qFormat", style.isCustom());
            styleWriter.writeOnOffElement("w:locked", style.isUnhideWhenUsed());
            styleWriter.writeOnOffElement("w:personal", style.isPersonalCompose());
            styleWriter.writeOnOffElement("w:personalCompose", style.isQFormat());
            styleWriter.writeOnOffElement("w:personalReply", style.isVisibleInLists());
            // A zero value writes no w:rsid.
            if (style.getUiPriority() != 0)
            {
                styleWriter.writeNonEmptyValue("w:rsid", ShapeIds.formatHexColor(style.getUiPriority()));
            }
            // A list format with a list id of 0 or less has property 1140 removed from the style's
            // own paragraph properties before they are written. This changes the document's style,
            // not a copy.
            if (style.getListFormat() != null && style.getListFormat().getListId() <= 0)
            {
                style.getParaProps().remove(1140);
            }
            // Type 2 styles get no paragraph properties; run properties are written for every
            // type.
            if (style.getType() != 2)
            {
                ParagraphWriter2.writeParagraph(style.getParaProps(), this);
            }
            RunPropertyWriter.writeRun(style.getRunProps(), style, this);
            // Type 3 styles are table styles. They add table, row and cell properties, then one
            // w:tblStylePr for each conditional override.
            if (style.getType() == 3)
            {
                ListStyleDefinition tableStyle = (ListStyleDefinition) style;
                TableWriter.writeRow(tableStyle.getParaAttrs(), true, true, this);
                TableWriter.writeRow(tableStyle.getCharAttrs(), false, true, this);
                TableCellWriter.writeCellProperties(tableStyle.getTableAttrs(), this);
                for (ShapeAttributes conditional : tableStyle.getOverrides())
                {
                    DocumentPartWriter conditionalWriter = this.writer;
                    conditionalWriter.writeLabeled("w:tblStylePr");
                    conditionalWriter.writeNonEmptyAttribute("w:type", ColorParser.formatTableType(conditional.getType()));
                    ParagraphWriter2.writeParagraph(conditional.getFillProperties(), this);
                    RunPropertyWriter.writeRun(conditional.getLineProperties(), conditional.getLineProperties(), this);
                    TableWriter.writeRow(conditional.getEffectProperties(), true, true, this);
                    TableWriter.writeRow(conditional.getTextProperties(), false, true, this);
                    TableCellWriter.writeCellProperties(conditional.getExtension(), this);
                    conditionalWriter.endElement();
                }
            }
            styleWriter.endElement();
        }
        stylesWriter.finish();
        popWriter();
        Document3 peopleSource = getStyle();
        // people.xml is written only when the people collection is not empty and the format code
        // is nonzero.
        if (peopleSource.getNumbering().getCount() != 0 && getDepth() != 0)
        {
            DocumentPartWriter peopleWriter = createPart("people.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.people+xml",
                    this.exportContext.getAppProps().people());
            pushWriter(peopleWriter);
            peopleWriter.writeRootStart("w15:people");
            for (StyleInfo person : peopleSource.getNumbering())
            {
                DocumentPartWriter personWriter = this.writer;
                personWriter.writeLabeled("w15:person");
                personWriter.writeNonEmptyAttribute("w15:author", person.getStyleId());
                personWriter.writeLabeled("w15:presenceInfo");
                personWriter.writeNonEmptyAttribute("w15:providerId", EnumParser.providerId(person.getPriority()));
                personWriter.writeAttribute("w15:userId", person.getBasedOn());
                personWriter.endElement();
                personWriter.endElement();
            }
            peopleWriter.finish();
            popWriter();
        }
        CommentsPart commentsPart = this.comments;
        // The comments part exists only if visitCommentStart created it, so a document without
        // comments writes none.
        if (commentsPart != null)
        {
            commentsPart.finish();
        }
        this.footnotes.finish();
        this.endnotes.finish();
        // Pops the main part's writer pushed before writeMainDocument.
        popWriter();
    }

    @Override
    @Deprecated
    public int visitTextSpacing(TextSpacing end)
    {
        // Writes w:commentRangeEnd with the same remapped id as the comment reference.
        writeAnnotationMarker(end, "w:commentRangeEnd");
        return 0;
    }

    public final ReverseStack<String> getParagraphTagStack(DocumentElement paragraph)
    {
        // Creates the stack on first use. Callers push the name of each element they open inside
        // the paragraph, so visitDocumentElementEnd can close them.
        ReverseStack<String> stack = CacheUtil.getOrNull(this.paragraphTagStacks, paragraph);
        if (stack == null)
        {
            stack = new ReverseStack<>();
            this.paragraphTagStacks.put(paragraph, stack);
        }
        return stack;
    }

    @Override
    @Deprecated
    public int visitSizedBox(SizedBox start)
    {
        writeAnnotationMarker(start, "w:commentRangeStart");
        return 0;
    }

    public final String addOleObjectRelationship(String target)
    {
        // The relationship is added to the current part and reused if one already exists with the
        // same type and target.
        return this.writer.getPart().getRelations().addOrFind(this.exportContext.getAppProps().oleObject(), target, true);
    }

    @Override
    @Deprecated
    public int visitCommentStart(Comment comment)
        throws Exception
    {
        // Comments whose document has node type 7 are skipped by returning 1.
        if (comment.getDocument().getNodeType() == 7)
        {
            return 1;
        }
        // The id comes from the comment's level through remapId, so range markers that carry the
        // same source id get the same exported id.
        int commentId = remapId(comment.getLevel());

        this.runWriter.writeRun(comment.getRunProperties(), comment.getRunProperties(), true);

        writeIdElement("w:commentReference", commentId);

        this.runWriter.writeTrailer(comment.getRunProperties());
        // The comments part is created on the first comment, and writeParts finishes it only if it
        // exists.
        if (this.comments == null)
            this.comments = new CommentsPart(this);
        this.comments.writeComment(comment, commentId);

        return 0;
    }

    public final String addHyperlinkRelationship(String target)
    {
        // The third argument is false only for targets that PathUtils reports as fragments.
        return this.writer.getPart().getRelations().addOrFind(this.exportContext.getAppProps().hyperlink(), target, !PathUtils.isFragment(target));
    }

    public final int nextPartIndex(String relationshipType)
    {
        // Part numbers count separately for each relationship type, so images and embeddings are
        // numbered independently.
        return this.exportContext.nextId(relationshipType);
    }

    public final void writeAnnotationMarker(Node5 node, String elementName)
    {
        this.writer.writeLabeled(elementName);
        // The node must also be a CursorState and a Counter. Its length is the source id, which
        // remapId maps to the exported id.
        this.writer.writeIntAttribute("w:id", remapId(((CursorState) node).getLength()));
        writeDisplacedBy((Counter) node);
        this.writer.endElement();
    }

    @Override
    @Deprecated
    public int visitLevelStyle(LevelStyle end)
    {
        writeAnnotationMarker(end, "w:permEnd");
        return 0;
    }

    public final void emitChildren(ParentNode j0_)
        throws Exception
    {
        for (Node5 node = j0_.getFirstChild(); node != null; node = node.getNextSiblingNode())
        {
            // currentSection and sectionEndParagraph are set before the section body is visited,
            // so visitDocumentElementStart can recognise the section's last paragraph.
            this.sectionEndParagraph = (this.currentSection = (DocumentNode) node).findChild().getLastChild2();
            this.currentSection.findChild().accept(this);
        }
    }

    @Override
    @Deprecated
    public int visitElementNode(ElementNode start)
    {
        this.writer.writeLabeled("w:permStart");
        // Writes w:permStart. Column bounds are written only for marked permissions, and w:colLast
        // is one below getHighBits.
        this.writer.writeIntAttribute("w:id", remapId(start.getIndex()));
        writeDisplacedBy(start);
        if (start.isMarked())
        {
            this.writer.writeIntAttribute("w:colFirst", start.getLowBits());
            this.writer.writeIntAttribute("w:colLast", start.getHighBits() - 1);
        }
        this.writer.writeNonEmptyAttribute("w:ed", start.getName());
        this.writer.writeNonEmptyAttribute("w:edGrp", OptionTables.getEditPermissionName(start.getLength2()));
        this.writer.endElement();
        return 0;
    }

    /**
     * Writes the attributes shared by both move-range start markers on the element the caller has
     * opened; the caller closes it afterwards.
     */
    public final void writeMoveRangeAttributes(ShapeBase start)
    {
        this.writer.writeIntAttribute("w:id", remapId(start.getIndex()));
        this.writer.writeNonEmptyAttribute("w:author", start.getLabel());
        this.writer.writeAttributeObject("w:date", start.getAnchor());
        this.writer.writeNonEmptyAttribute("w:name", start.getName());
        writeDisplacedBy(start);
        if (start.isFlagSet())
        {
            this.writer.writeIntAttribute("w:colFirst", start.getDepthBits());
            this.writer.writeIntAttribute("w:colLast", start.getLevelBits() - 1);
        }
    }

    @Override
    @Deprecated
    public int visitSegmentNode(SegmentNode fieldEnd)
        throws Exception
    {
        // Field begin, separator and end characters all go to the field renderer, which tracks the
        // nesting of open fields.
        this.fieldRenderer.handleFieldChar(fieldEnd);
        return 0;
    }

    public final DocumentPartWriter createPartWriter(Part source, String name, String contentType, String relationshipType, NodeCursor<String> relationshipId)
        throws Exception
    {
        // Adds the part with a relationship from the source part. The new writer takes the same
        // options, format code and event sink as the main writer.
        Part part = this.exportContext.getPartMap().addRelationshipInternal(source, name, contentType, relationshipType, relationshipId);
        return new DocumentPartWriter(part, getSettings().getWriterOptions(), getDepth(), this.eventSink);
    }

    @Override
    @Deprecated
    public Document3 getStyle()
    {
        return this.document;
    }

    @Override
    @Deprecated
    public int visitHandleNode(HandleNode fieldSeparator)
        throws Exception
    {
        this.fieldRenderer.handleFieldChar(fieldSeparator);
        return 0;
    }

    public final void pushWriter(DocumentPartWriter l)
    {
        // Saves the current writer, which may be null on the first push, so popWriter can restore
        // it. Every push must be matched by one pop.
        this.writerStack.push(this.writer);
        this.writer = l;
    }

    @Override
    public final void setValue(int source, String message)
    {
        // Reports the message as a warning of kind 13.
        warning(source, 13, message);
    }

    @Override
    @Deprecated
    public int visitDataRecord(DataRecord2 fieldStart)
        throws Exception
    {
        this.fieldRenderer.handleFieldChar(fieldStart);
        return 0;
    }

    public final DocumentPartWriter createPartByName(String name, String contentType, String relationshipType, NodeCursor<String> relationshipId)
        throws Exception
    {
        // mainPart must already be set, which writeParts does first.
        return createPartWriter(this.mainPart, name, contentType, relationshipType, relationshipId);
    }

    @Override
    @Deprecated
    public int visitFootnoteEnd(Footnote footnote)
        throws Exception
    {
        int noteType = footnote.getType();

        String referenceTag = null;
        FootnoteWriter noteWriter = null;
        // Type 0 is a footnote and type 1 an endnote. Any other type throws.
        switch (noteType)
        {
        case 0:
            referenceTag = "w:footnoteReference";
            noteWriter = this.footnotes;
            break;
        case 1:
            referenceTag = "w:endnoteReference";
            noteWriter = this.endnotes;
            break;
        default:
            throw new IllegalStateException("Unknown footnote type.");
        }

        int noteId = noteWriter.nextId();

        this.writer.writeLabeled(referenceTag);
        // For a note without a label, w:customMarkFollows is on and the mark text is written
        // straight after the reference.
        this.writer.writeOnOffAttribute("w:customMarkFollows", !footnote.isLabelled());
        this.writer.writeIntAttribute("w:id", noteId);
        this.writer.endElement();

        if (!footnote.isLabelled())
        {
            writeRun(this.writer, footnote);
        }
        // Closes the run that visitFootnoteStart opened.
        this.runWriter.writeTrailer(footnote.getRunProperties());

        return 0;
    }

    private final Part writeEmbeddedObjectPart(ShapeWrapper2 oleObject, String namePrefix, String relationshipType)
        throws Exception
    {
        // The content type comes from the shape's decorate method applied to the object's name,
        // and the part name's extension is derived from that type. For example, prefix "oleObject"
        // with index 2 gives /word/embeddings/oleObject2 followed by that extension.
        String contentType = oleObject.getShape().decorate(oleObject.getName());
        String partName = Text2.format("/word/embeddings/{0}{1}{2}", namePrefix, nextPartIndex(relationshipType), EnumParser.fileExtension(contentType));

        NodeCursor<String> ref = new NodeCursor<>(null);

        Part localOpcPart = this.exportContext.getPartMap().addRelationshipInternal(this.writer.getPart(), partName, contentType, relationshipType, ref);

        String relId = ref.get();
        // Writes r:id on the element the caller has open, which is o:OLEObject in
        // visitDrawingShapeEnd.
        this.writer.writeNonEmptyAttribute("r:id", relId);

        return localOpcPart;
    }

    @Override
    @Deprecated
    public int visitFootnoteStart(Footnote footnote)
        throws Exception
    {
        // Opens the note's run and tells the run writer which note type follows before the note
        // header is written.
        this.runWriter.writeRun(footnote.getRunProperties(), footnote.getRunProperties(), false);

        int noteType = footnote.getType();
        switch (noteType)
        {
        case 0:
            this.runWriter.setNoteType(0);
            this.footnotes.writeHeader(-1);
            break;
        case 1:
            this.runWriter.setNoteType(1);
            this.endnotes.writeHeader(-1);
            break;
        default:
            throw new IllegalStateException("Unknown footnote type.");
        }
        return 0;
    }

    public final void warning(int source, int kind, String message)
    {
        // Without an event sink, warnings are dropped.
        ItemVisitor sink = this.eventSink;
        if (sink != null)
        {
            sink.visitItem(new WarningInfo(source, kind, message));
        }
    }

    @Override
    @Deprecated
    public final String getNameAt(int index)
    {
        return this.styleIds.getStyleName(index);
    }

    @Override
    public final boolean isDone()
    {
        // Reports whether the field renderer still has open fields.
        return this.fieldRenderer.hasOpenFields();
    }

    public final void writeDisplacedBy(Counter node)
    {
        // Count 2 is treated as the default and is left out; any other count is written as its
        // navigation name.
        if (node.getCount() != 2)
        {
            this.writer.writeNonEmptyAttribute("w:displacedByCustomXml", OptionTables.getNavigationName(node.getCount()));
        }
    }

    @Override
    @Deprecated
    public int visitGroupShapeEnd(GroupShape group)
        throws Exception
    {
        // Kind 0 groups follow the DrawingML path; all other kinds are VML, which closes its
        // element here and then the run for top-level groups.
        if (group.getKind() == 0)
        {
            return emitContent(group);
        }
        VmlShapeWriter2.writeWrap(group, this.writer);
        this.writer.endElement();
        if (group.isTopLevel())
        {
            emitEndRun(group);
        }
        return 0;
    }

    public final SaveOptions5 getSettings()
    {
        return this.exportContext.getOptions();
    }

    @Override
    @Deprecated
    public int visitGroupShapeStart(GroupShape group)
        throws Exception
    {
        if (group.getKind() == 0)
        {
            return emitStartElement(group);
        }
        if (group.isTopLevel())
        {
            emitStartRun(group);
        }
        VmlShapeWriter2.writeShape(group, this.writer, this);
        return 0;
    }

    public final boolean isFieldPending()
    {
        return this.fieldRenderer.isNested();
    }

    @Override
    public final int getDepth()
    {
        // The format code gates extra output: 0 leaves out the w14 additions and people.xml, and 2
        // enables mc:AlternateContent for top-level VML shapes that have a fallback.
        return this.exportContext.getFormatCode();
    }

    public final DocumentPartWriter getCurrentWriter()
    {
        return this.writer;
    }

    public final void popWriter()
    {
        // Restores the writer saved by the matching pushWriter.
        this.writer = this.writerStack.pop();
    }

    @Override
    @Deprecated
    public int visitMathNodeEnd(MathNode math)
    {
        MathWriter.finishElement(this.writer);
        return 0;
    }

    @Override
    public final ArrayList<String> getNames()
    {
        return this.writer.getNames();
    }

    @Override
    @Deprecated
    public int visitMathNodeStart(MathNode math)
        throws Exception
    {
        MathWriter.writeMathElement(math.getStyle(), math.getRunProperties3(), this);
        return 0;
    }

    @Override
    @Deprecated
    public int visitDocumentElementEnd(DocumentElement paragraph)
    {
        Stack<String> stack = CacheUtil.getOrNull(this.paragraphTagStacks, paragraph);
        if (stack != null)
        {
            // Closes every element left open inside the paragraph, newest first, before w:p itself
            // is closed.
            while (stack.size() > 0)
            {
                DocumentPartWriter out = this.writer;
                stack.pop();
                out.endElement();
            }
        }
        this.writer.endElement();

        return 0;
    }

    public final Part getMainPart()
    {
        return this.mainPart;
    }

    @Override
    @Deprecated
    public int visitDocumentElementStart(DocumentElement paragraph)
        throws Exception
    {
        this.writer.writeLabeled("w:p");
        // The paragraph stays open until visitDocumentElementEnd. Property 40 gives rsidRDefault,
        // property 30 rsidRPr, and 1580 from the line breaker gives rsidP.
        this.writer.writeRsidDefault(ShapeIds.integerToString(paragraph.getPropertyMap().getLocal(40)));
        DocumentPartWriter current = this.writer;
        current.writeNonEmptyAttribute("w:rsidR", current.getRsid());
        this.writer.writeNonEmptyAttribute("w:rsidRPr", ShapeIds.integerToString(paragraph.getPropertyMap().getLocal(30)));
        this.writer.writeNonEmptyAttribute("w:rsidP", ShapeIds.integerToString(paragraph.getLineBreaker().getDirectValue(1580)));
        if (getDepth() != 0)
        {
            // w14 ids are written only at a nonzero format code. A preset paraId wins; otherwise,
            // if the option is on, positive column and row indexes become w14:paraId and
            // w14:textId in hex.
            if (this.paraIds.containsKey(paragraph))
            {
                this.writer.writeNonEmptyAttribute("w14:paraId", ShapeIds.formatHexColor(this.paraIds.get4(paragraph)));
            }
            else if (getSettings().isWriteParaIds())
            {
                if (paragraph.getColumnIndex() > 0)
                {
                    this.writer.writeNonEmptyAttribute("w14:paraId", ShapeIds.formatHexColor(paragraph.getColumnIndex()));
                }
                if (paragraph.getRowIndex() > 0)
                {
                    this.writer.writeNonEmptyAttribute("w14:textId", ShapeIds.formatHexColor(paragraph.getRowIndex()));
                }
            }
        }
        // The run-property writer (writeMathRun) is passed !openedByParagraph: whether it must still open
        // pPr itself. A true result from either writer means pPr was left open.
        boolean openedByParagraph = ParagraphWriter2.writeParagraphIfPresent(paragraph.getAttributes(), this);
        boolean openedByRunProperties = DefaultHandler.getInstance().writeMathRun(paragraph.getPropertyMap(), paragraph, !openedByParagraph, this);
        boolean open = openedByParagraph || openedByRunProperties;
        // The last paragraph of a section carries the section properties inside its w:pPr.
        if ((paragraph == this.sectionEndParagraph) && (!this.currentSection.isLastChild()))
        {
            if (!open)
            {
                this.writer.writeLabeled("w:pPr");
            }
            SectionWriter.writeSectionProperties(this.currentSection, this);
            open = true;
        }
        // Closes w:pPr, whether a property writer or the section branch opened it.
        if (open)
        {
            this.writer.endElement();
        }
        return 0;
    }

    public final PackageBase getPartRegistry()
    {
        return this.exportContext.getPartMap();
    }

    @Override
    @Deprecated
    public int visitShapeNodeEnd(ShapeNode6 row)
    {
        // Closes the w:tr opened by visitShapeNodeStart.
        this.writer.endElement();
        return 0;
    }

    public final RelationshipTypes getRelationshipTypes()
    {
        return this.exportContext.getAppProps();
    }

    @Override
    @Deprecated
    public final String lookup(String str)
    {
        // Adds or reuses an image relationship on the current part, with the target
        // percent-encoded if needed.
        return this.writer.getPart().getRelations().addOrFind(this.exportContext.getAppProps().image(), PathUtils.encodeIfNeeded(str), true);
    }

    @Override
    @Deprecated
    public int visitShapeNodeStart(ShapeNode6 row)
        throws Exception
    {
        this.writer.writeLabeled("w:tr");
        // Row w14 ids need a nonzero format code and the option set; only positive values are
        // written.
        if (getDepth() != 0 && getSettings().isWriteParaIds())
        {
            if (row.getGroupIndex() > 0)
            {
                this.writer.writeNonEmptyAttribute("w14:paraId", ShapeIds.formatHexColor(row.getGroupIndex()));
            }
            if (row.getDepth() > 0)
            {
                this.writer.writeNonEmptyAttribute("w14:textId", ShapeIds.formatHexColor(row.getDepth()));
            }
        }
        // The row properties are cloned so the trimming below never changes the document.
        CellProperties rowProperties = (CellProperties) row.getProperties().cloneDetached();
        if (!row.isFirstInParent())
        {
            LayeredAttributes firstRowProperties = row.getParentShape().getFirstRow().getProperties();
            // Borders are written only where they differ from the first row of the table.
            for (Integer key : CellProperties.idOrder.valueList())
            {
                int intValue = key;
                BorderSpec2 own = (BorderSpec2) rowProperties.getLocal(intValue);
                BorderSpec2 first = (BorderSpec2) firstRowProperties.getLocal(intValue);
                // If this row has no border where the first row has a styled border of its own,
                // the default border is set explicitly, so the row does not take on the first
                // row's border, which visitTableModelStart wrote as table-level properties.
                if (own == null && first != null && first.getStyle() != 0 && !first.hasParentBorder())
                {
                    rowProperties.setLocal(intValue, CellProperties.getStaticDefault(intValue));
                    continue;
                }
                // Borders equal to the first row's are dropped as redundant.
                if (ObjectUtils.equalsSafe(own, first))
                {
                    rowProperties.removeKey(intValue);
                }
            }
        }
        TableWriter.writeRow(rowProperties, false, false, this);

        return 0;
    }

    public final OrderedDictionary<DocumentElement> getParagraphIds()
    {
        return this.paraIds;
    }

    @Override
    @Deprecated
    public int visitTextRun(TextRun6 run)
        throws Exception
    {
        // Text inside a field result is not written here.
        if (this.fieldRenderer.isInResult())
        {
            return 0;
        }
        this.runWriter.writeRun(run);
        return 0;
    }

    public final DocxSaver getPartRegistryOwner()
    {
        return this.exportContext;
    }

    /**
     * The save context: the document, the save options and what the pass before saving gathered.
     */
    @Override
    public final ElementLayout getStyle5()
    {
        return this.exportContext.getContext();
    }

    public final NamespaceUris2 getContext()
    {
        return this.exportContext.getCustomProps();
    }

    @Override
    @Deprecated
    public int visitDrawingShapeEnd(DrawingShape shape)
        throws Exception
    {
        // A pending converted copy from visitDrawingShapeStart is ended in place of the original VML
        // shape. This relies on no other shape ending between the copy's start and this end.
        if (this.deferredShapes.size() > 0)
        {
            // Pops the converted copy and ends it through the DrawingML path.
            return emitContent(this.deferredShapes.pop());
        }
        if (shape.getKind() == 0)
        {
            return emitContent(shape);
        }
        // Shapes with a last child have two more open elements, which are closed before the wrap
        // and the shape itself.
        if (shape.hasLastChild())
        {
            this.writer.endElement();
            this.writer.endElement();
        }
        VmlShapeWriter2.writeWrap(shape, this.writer);
        this.writer.endElement();
        // Only special shapes get an object after the VML. State -2 writes an OLE object, state
        // 201 writes an ActiveX control, and any other state writes nothing more.
        if (shape.isSpecial())
        {
            shape.isSpecial();
            int objectType = shape.getState();
            if (objectType != -2)
            {
                if (objectType == 201)
                {
                    shape.isRotatedRight();
                    if (shape.getTextModel().getShapeNode() == null)
                    {
                        shape.getTextModel().getShapeGroup();
                    }
                    this.writer.writeLabeled("w:control");
                    // Each control gets /word/activeX/activeX{n}.xml, with n counted under the
                    // control relationship type.
                    int controlIndex = nextPartIndex(this.exportContext.getAppProps().control());
                    NodeCursor<String> ref = new NodeCursor<>(null);
                    Part controlPart = this.exportContext.getPartMap()
                            .addRelationshipInternal(this.writer.getPart(), Text2.format("/word/activeX/activeX{0}.xml", controlIndex),
                            "application/vnd.ms-office.activeX+xml", this.exportContext.getAppProps().control(), ref);
                    String relId = ref.get();
                    String controlName;
                    // Stored control data is copied into the part from the start of its stream.
                    // Otherwise an ax:ocx document is built from the OLE storage, and the storage
                    // goes to a matching activeX{n}.bin part reached through relationship rId1.
                    if (shape.getTextModel().getShapeGroup() != null)
                    {
                        shape.getTextModel().getShapeGroup();
                        TextField2 controlData = shape.getTextModel().getShapeGroup();
                        controlData.getParent().seek(0L);
                        StreamUtils2.copyStream(controlData.getParent(), controlPart.getDocument());
                        controlName = controlData.getAlt();
                    }
                    else
                    {
                        shape.getTextModel().getShapeNode();
                        OleStorage storage = new OleStorage(shape.getTextModel().getShapeNode().getContainer());
                        controlPart.getRelations().addNew("rId1", this.exportContext.getAppProps().activeXControlBinary(), Text2.format("activeX{0}.bin", controlIndex), false);
                        String str6 = Text2.format("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><ax:ocx ax:classid=\"{{{0}}}\" ax:persistence=\"persistStorage\" r:id=\"rId1\" xmlns:ax=\"{1}\" xmlns:r=\"{2}\"/>",
                                storage.getRoot().getEncoding().toString().toUpperCase(), getContext().getActiveXUri(), getContext().getRelationshipsNamespace());
                        byte[] arrayOfByte1 = StringEncoder.getUtf8().getBytes(str6);
                        controlPart.getDocument().write(arrayOfByte1, 0, arrayOfByte1.length);
                        Part binaryPart = this.exportContext.getPartMap()
                                .addRelationship(controlPart, Text2.format("/word/activeX/activeX{0}.bin", controlIndex),
                                "application/vnd.ms-office.activeX", this.exportContext.getAppProps().activeXControlBinary());
                        storage.save(binaryPart.getDocument());
                        // Eight zero bytes follow the saved storage in the binary part.
                        binaryPart.getDocument().writeLong(0L);
                        // The control name is the shape's name if set, then the name read from the
                        // storage, and last "OleControl" followed by the shape's indent value.
                        if (StringUtils.hasText(shape.getName()))
                        {
                            controlName = shape.getName();
                        }
                        else
                        {
                            OcxNameRecord control = OcxNameRecord.read(storage.getRoot());
                            controlName = control == null ? Text2.format("OleControl {0}", Integer.valueOf(shape.getIndentValue())) : control.getName();
                        }
                    }
                    this.writer.writeNonEmptyAttribute("r:id", relId);
                    this.writer.writeAttribute("w:name", controlName);
                    this.writer.writeAttribute("w:shapeid", ShapeIds.escapeName(shape));
                    this.writer.endElement();
                }
            }
            else
            {
                shape.isTerminal();
                ShapeWrapper2 oleObject = shape.getTextModel();
                this.writer.writeLabeled("o:OLEObject");
                // Objects with a title are linked and the rest are embedded. A linked object's
                // relationship target is "title!description", or the title alone when there is no
                // description.
                this.writer.writeNonEmptyAttribute("Type", !oleObject.hasTitle() ? "Embed" : "Link");
                this.writer.writeNonEmptyAttribute("ProgID", oleObject.getName());
                this.writer.writeNonEmptyAttribute("ShapeID", ShapeIds.escapeName(shape));
                this.writer.writeNonEmptyAttribute("DrawAspect", oleObject.isBehindText() ? "Icon" : "Content");
                if (oleObject.hasTitle())
                {
                    String str4 = StringUtils.hasText(oleObject.getDescription()) ? Text2.format("{0}!{1}", oleObject.getTitle(), oleObject.getDescription()) : oleObject.getTitle();
                    String relId = this.writer.getPart().getRelations().addOrFind(this.exportContext.getAppProps().oleObject(), str4, true);
                    this.writer.writeNonEmptyAttribute("r:id", relId);
                    this.writer.writeNonEmptyAttribute("UpdateMode", oleObject.isLocked() ? "Always" : "OnCall");
                    this.writer.writeStatement("o:LinkType", ShapeEnumTables.clipboardFormatName(oleObject.getWidth()));
                    this.writer.writeOnOffElement("o:LockedField", oleObject.isHidden());
                    this.writer.writeStatement("o:FieldCodes", "\\f " + oleObject.getHeight());
                }
                else
                {
                    this.writer.writeNonEmptyAttribute("ObjectID", oleObject.getShape().getBookmarkName());
                    // An embedded object is saved from its OLE storage as an oleObject part, or
                    // copied from its stream as an ooxmlPackage part followed by eight zero bytes.
                    if (oleObject.getShapeNode() != null)
                    {
                        Part localOpcPart = writeEmbeddedObjectPart(oleObject, "oleObject", this.exportContext.getAppProps().oleObject());
                        new OleStorage(oleObject.getShapeNode().getContainer()).save(localOpcPart.getDocument());
                    }
                    else if (oleObject.getShapeGroup() != null)
                    {
                        Part localOpcPart = writeEmbeddedObjectPart(oleObject, "ooxmlPackage", this.exportContext.getAppProps().packageRel());
                        oleObject.getShapeGroup().getParent().seek(0L);
                        StreamUtils2.copyStream(oleObject.getShapeGroup().getParent(), localOpcPart.getDocument());
                        localOpcPart.getDocument().writeLong(0L);
                    }
                }
                this.writer.endElement();
            }
        }
        // Top-level shapes close their w:pict or w:object and the run.
        if (shape.isTopLevel())
        {
            emitEndRun(shape);
        }
        // Ends the field that visitDrawingShapeStart began for this shape.
        if (shape.isVisibleWithText())
        {
            this.fieldRenderer.onFieldEnd();
        }
        return 0;
    }

    public final void writeIdElement(String str1, int i2)
    {
        this.writer.writeLabeled(str1);
        this.writer.writeIntAttribute("w:id", i2);
        this.writer.endElement();
    }

    @Override
    public final void visit(ShapeStyleNode headerFooter)
        throws Exception
    {
        // Headers and footers without children write no part and no reference, and they do not
        // advance the counters.
        if (!headerFooter.hasNoChildren())
        {
            String partName;
            String contentType;
            String rootElement;
            String referenceElement;
            // Centered nodes are written as headers and all others as footers. For example, the
            // first header written is header1.xml, referenced by w:headerReference.
            if (headerFooter.isCentered())
            {
                partName = Text2.format("header{0}.xml", ++this.headerCount);
                contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml";
                rootElement = "w:hdr";
                referenceElement = "w:headerReference";
            }
            else
            {
                partName = Text2.format("footer{0}.xml", ++this.footerCount);
                contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml";
                rootElement = "w:ftr";
                referenceElement = "w:footerReference";
            }
            String relationshipType = headerFooter.isCentered() ? this.exportContext.getAppProps().header() : this.exportContext.getAppProps().footer();
            NodeCursor<String> ref = new NodeCursor<>(null);
            DocumentPartWriter partWriter = createPartByName(partName, contentType, relationshipType, ref);
            String relId = ref.get();

            partWriter.writeRootStart(rootElement);

            // The content goes into the new part, and the previous writer is restored before the
            // reference is written into it.
            pushWriter(partWriter);
            headerFooter.accept(this);

            popWriter();

            partWriter.finish();

            DocumentPartWriter localOutputPosition = this.writer;
            localOutputPosition.writeLabeled(referenceElement);
            localOutputPosition.writeAttribute("w:type", EnumValueMapper.headerFooterTypeName(headerFooter.getAlignment(), true));
            localOutputPosition.writeAttribute("r:id", relId);

            localOutputPosition.endElement();
        }
    }

    @Override
    @Deprecated
    public int visitDrawingShapeStart(DrawingShape shape)
        throws Exception
    {
        // Only VML simple pictures without effects are converted. Attributes and run properties
        // are deep-cloned, so the document's shape stays unchanged. The copy is pushed so that
        // visitDrawingShapeEnd ends the copy rather than the VML original.
        if (getSettings().isConvertVmlImagesToDrawingMl())
        {
            byte markup = shape.getKind();
            DrawingShape converted = null;
            // Only VML shapes (kind 1) that are empty-kind simple pictures without effects
            // qualify.
            if ((markup == 1) && (shape.isEmptyKind()) && (shape.isSimplePicture()) && (!shape.hasEffects()))
            {
                converted = new DrawingShape(shape.getDocument(), (byte) 0);
                converted.setAttributes((StyleDefaults) shape.getAttributes().cloneDetached());
                converted.setContent((TextProperties2) shape.getRunProperties().cloneDetached());

                PicShape picShape = new PicShape();
                converted.setContainer(picShape);
                picShape.setBorderStyle(new ShapeDef());
                picShape.getShading().setName("rect");
                picShape.setPictureElement(new PictureElement());

                if (shape.isTextFlowing())
                {
                    // The image bytes are copied only when isTextFlowing is true.
                    converted.getTextBody().setBytes(ImageDecoder.normalizeBytes(shape.getTextBody().getImageBytes()));
                }
                DefaultShapeBodyData bodyData = new DefaultShapeBodyData();
                picShape.setStyle(bodyData);
                bodyData.setStyleInfo(new FormatInfo(shape.getIndentValue(), shape.getName()));
                bodyData.setProps(new SvgBlock());

                picShape.setSize(shape.getAspectRatio(), false);
                picShape.setCoordinateSize(shape.getPackedExtent(), false);
            }
            if (converted != null)
            {
                this.deferredShapes.push(converted);
                return emitStartElement(converted);
            }
        }

        // Checks whether this unlabeled DrawingML shape is the whole result of the innermost open
        // field: the field must have level 88 and the shape's next sibling must be the field's end
        // marker.
        if ((shape.getKind() == 0) && (!StringUtils.hasText(shape.getLabel())) &&
                (this.fieldRenderer.hasOpenFields()))
        {
            AbstractElement field = this.fieldRenderer.peekField();
            boolean flag = false;
            if (field.getLevel() == 88)
            {
                SegmentNode fieldEnd = field.computeBounds().getEndMarker();
                if (shape.getNextSiblingNode() == fieldEnd)
                {
                    flag = true;
                }
            }
            // A shape that is the whole result of a HYPERLINK field gets the link set on a copy of itself.
            if (flag)
            {
                FieldParser localFieldParser = this.fieldRenderer;
                DrawingElement linked = (DrawingShape) shape.cloneNode(true);
                Hyperlink localHyperlink = Hyperlink.parseField(localFieldParser.peekField().computeBounds().getResultPart().getCodeText());
                // The copy gets the link address with its anchor as property 898, and the tooltip
                // (4120) and target frame (909) only when they have text.
                linked.set(898, PathUtils.addFragment(localHyperlink.getAddress(), localHyperlink.getAnchor()));
                if (StringUtils.hasText(localHyperlink.getTooltip()))
                {
                    linked.set(4120, localHyperlink.getTooltip());
                }
                if (StringUtils.hasText(localHyperlink.getTarget()))
                {
                    linked.set(909, localHyperlink.getTarget());
                }
                return emitStartElement(linked);
            }
        }

        if (shape.getKind() == 0)
        {
            return emitStartElement(shape);
        }
        // processField is reached only by VML shapes. visitDrawingShapeEnd returns early for markup
        // 0, so onFieldEnd is likewise called only for VML.
        if (shape.isVisibleWithText())
        {
            this.fieldRenderer.processField(shape);
        }
        if (shape.isTopLevel())
        {
            emitStartRun(shape);
        }
        VmlShapeWriter2.writeShape(shape, this.writer, this);
        return 0;
    }

    @Override
    @Deprecated
    public final DocumentPartWriter getWriter()
    {
        return this.writer;
    }

    @Override
    @Deprecated
    public int visitElementNodeEnd(ElementNode2 la1)
    {
        this.writer.endElement();
        return 0;
    }

    /**
     * True only for top-level shapes with a fallback at format code 2; such VML shapes are wrapped
     * in mc:AlternateContent.
     */
    public final boolean isAnchored(DrawingElement shape)
    {
        return (shape.isTopLevel()) && (shape.getFallback() != null) && (getDepth() == 2);
    }

    @Override
    public final String getTextAt(int i2)
    {
        // The map is built once, from every shape the document iterator yields for kind 18 whose
        // name starts with "_s". Shapes added later are not seen.
        if (this.shapeNames == null)
        {
            this.shapeNames = new IntMap<>();

            Iterator localIterator = getStyle().createIterator(18, true).iterator();
            while (localIterator.hasNext())
            {
                String str = ((DrawingElement) localIterator.next()).getName();
                if (str.startsWith("_s"))
                {
                    this.shapeNames.put(ShapeIds.parseTrailingNumber(str), str);
                }
            }
        }
        return this.shapeNames.get(i2);
    }

    @Override
    @Deprecated
    public int visitElementNodeStart(ElementNode2 la1)
    {
        DocumentPartWriter fg3 = this.writer;
        // Opens w:smartTag and leaves it open for the content until visitElementNodeEnd.
        // w:smartTagPr is written only when the tag has attributes.
        fg3.writeLabeled("w:smartTag");
        fg3.writeNonEmptyAttribute("w:uri", la1.getUri());
        fg3.writeNonEmptyAttribute("w:element", la1.getElement());
        ItemList12 properties = la1.getChildren();
        if (properties.getCount() != 0)
        {
            fg3.writeLabeled("w:smartTagPr");
            for (XmlAttribute2 attribute : properties)
            {
                fg3.writeLabeled("w:attr");
                fg3.writeNonEmptyAttribute("w:uri", attribute.getUri());
                fg3.writeNonEmptyAttribute("w:name", attribute.getName());
                fg3.writeNonEmptyAttribute("w:val", attribute.getValue());
                fg3.endElement();
            }

            fg3.endElement();
        }
        return 0;
    }

    public final void emitEndRun(DrawingElement shape)
        throws Exception
    {
        // Closes the w:pict or w:object opened by emitStartRun. An anchored shape then gets its
        // fallback before the run closes; any other shape closes the run only outside a fallback.
        this.writer.endElement();
        if (isAnchored(shape))
        {
            emitAlternateContentFallback(shape);
            this.runWriter.writeTrailer(shape.getRunProperties());
            return;
        }
        if (this.fallbackDepth == 0)
        {
            this.runWriter.writeTrailer(shape.getRunProperties());
        }
    }

    @Override
    @Deprecated
    public int visitCharRun(CharRun charRun)
        throws Exception
    {
        // With the option on, a date symbol becomes a DATE field: field start, instruction text
        // using the short date pattern, separator, and end, each with its own copy of the run
        // properties. No result text is written between separator and end.
        if (getSettings().isConvertDateSymbolsToFields() && app.core.MathUtil.areEqual(charRun.getCharacter(), SymbolKind.DATE))
        {
            app.core.MathUtil.areEqual(charRun.getCharacter(), SymbolKind.DATE);
            LayeredAttributes properties = charRun.getRunProperties();
            visitDataRecord(new DataRecord2(getStyle(), (TextProperties2) properties.cloneDetached(), 31));
            String datePattern = CharUtil.getShortDatePattern();
            this.runWriter.writeRun(new TextRun6(getStyle(), "date \\@ \"" + datePattern + "\"", (TextProperties2) properties.cloneDetached()));
            visitHandleNode(new HandleNode(getStyle(), (TextProperties2) charRun.getRunProperties().cloneDetached(), 31));
            visitSegmentNode(new SegmentNode(getStyle(), (TextProperties2) properties.cloneDetached(), 31, true));
        }
        else
        {
            this.runWriter.writeRun(charRun);
        }
        return 0;
    }

    /**
     * VML OLE objects and ActiveX controls go into w:object, and all others into w:pict.
     * emitEndRun closes either one.
     */
    public final void emitStartRun(DrawingElement shape)
        throws Exception
    {
        // Anchored shapes open the run and mc:AlternateContent/mc:Choice. Any other shape opens a
        // run only outside a fallback, with the third argument false.
        if (isAnchored(shape))
        {
            this.runWriter.writeRun(shape.getRunProperties(), shape, true);
            writeAlternateContentChoice(shape);
        }
        else if (this.fallbackDepth == 0)
        {
            this.runWriter.writeRun(shape.getRunProperties(), shape, false);
        }
        if ((shape.isTopLevel()) && (shape.isRotatedRight() || shape.isTerminal()))
        {
            this.writer.writeLabeled("w:object");
            return;
        }
        this.writer.writeLabeled("w:pict");
    }

    @Override
    @Deprecated
    public final void merge(DocumentCursor cursor, TextProperties2 props)
        throws Exception
    {
        AbstractDocxExporter exporter = (AbstractDocxExporter) cursor;
        // At format code 0, no w14 run effects are written at all.
        if (exporter.getDepth() == 0)
        {
            return;
        }
        AttributeWriter attributeWriter = exporter.getWriter();
        // Keys 810 to 840 hold effect objects and skip the Empty placeholder; keys 850 to 860 hold
        // integer codes and skip only null.
        Object glow = props.getLocal(810);
        if (!isNullOrNone(glow))
        {
            DmlEffectWriter.writeGlow((ShapeParams) glow, exporter, true);
        }
        Object shadow = props.getLocal(815);
        if (!isNullOrNone(shadow))
        {
            DmlEffectWriter.writeOuterShadow((GraphicStyle) shadow, exporter, true);
        }
        Object reflection = props.getLocal(820);
        if (!isNullOrNone(reflection))
        {
            DmlEffectWriter.writeReflection((GraphicStyle2) reflection, exporter, true);
        }
        Object outline = props.getLocal(825);
        if (!isNullOrNone(outline))
        {
            LineStyleWriter.writeOutline("w14:textOutline", (DrawingShape2) outline, exporter);
        }
        Object fill = props.getLocal(830);
        if (!isNullOrNone(fill))
        {
            attributeWriter.writeLabeled("w14:textFill");
            DmlFillWriter.writeFill((Element2) fill, exporter, true);
            attributeWriter.endElement();
        }
        Object scene = props.getLocal(835);
        if (!isNullOrNone(scene))
        {
            ChartWriter2.writeScene3d((StyleProps) scene, exporter, true);
        }
        Object props3d = props.getLocal(840);
        if (!isNullOrNone(props3d))
        {
            ChartWriter2.writeChart3d((ShapeFormat) props3d, exporter, true);
        }
        Object ligatures = props.getLocal(850);
        if (ligatures != null)
        {
            attributeWriter.writeNonEmptyValue("w14:ligatures", EnumParser.ligatures((Integer) ligatures));
        }
        Object numForm = props.getLocal(855);
        if (numForm != null)
        {
            attributeWriter.writeNonEmptyValue("w14:numForm", EnumParser.numForm((Integer) numForm));
        }
        Object numSpacing = props.getLocal(860);
        if (numSpacing != null)
        {
            attributeWriter.writeNonEmptyValue("w14:numSpacing", EnumParser.numSpacing((Integer) numSpacing));
        }
        Object raw = props.getLocal(865);
        if (raw != null)
        {
            // Property 865 holds markup that is written verbatim.
            attributeWriter.writeLiteral((String) raw);
        }
        // hasKey is used, so an explicit false still writes w14:cntxtAlts.
        if (props.hasKey(870))
        {
            attributeWriter.writeOnOffValue("w14:cntxtAlts", (Boolean) props.getOrDefault(870));
        }
    }

    @Override
    @Deprecated
    public int visitStructuredDocTagEnd(Worksheet tag)
        throws Exception
    {
        // Writes the structured document tag whose properties visitStructuredDocTagStart wrote.
        SdtWriter.writeSdt(tag, this);

        return 0;
    }

    @Override
    public final String getLabel()
    {
        // Attribute name used for relationship hrefs in this format.
        return "r:href";
    }

    @Override
    public final boolean isEmpty()
    {
        // Always reports true.
        return true;
    }

    // The list label text and its font (wx:t, wx:font) belong to w:listPr of WordML only; w:numPr
    // carries neither, so a DOCX paragraph has none.
    @Override
    public final String getTitle()
    {
        return null;
    }

    @Override
    public final String getText()
    {
        return null;
    }

    @Override
    public final String getSource()
    {
        // Attribute name used for relationship ids in this format.
        return "r:id";
    }

    /**
     * Writes the document body. writeParts calls it with the main part's writer current and the
     * note writers built.
     */
    protected abstract void writeMainDocument()
        throws Exception;

    /**
     * Creates the main document part. It is called first in writeParts, because every other part's
     * relationship hangs off it.
     */
    protected abstract Part createMainPart()
        throws Exception;

    /**
     * This format has no legacy href attribute, so null is returned.
     */
    public final String getLegacyHrefAttributeName()
    {
        return null;
    }

    public final String getLegacyIdAttributeName()
    {
        return null;
    }
}
