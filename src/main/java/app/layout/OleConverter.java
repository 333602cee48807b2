package app.layout;

import app.core.BinaryReader;
import app.core.CharUtil;
import app.core.CompoundStorage;
import app.core.OleStorage;
import app.core.ReverseStack;
import app.core.StringEncoder;
import app.core.Text2;
import app.core.NodeCursor;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

public final class OleConverter extends WordDocumentReader {
    public DocSectionHandler propertyWriter;
    public ParagraphSprmReader shapeWriter;
    public RecordProcessor textWriter;
    public EscherDrawingManager tableFormatter;
    public RtfVisitor pictureRenderer;
    public Document3 docModel;
    public Document2 wordDocument;
    public ParseSettings options;
    public String fileName;

    public boolean flagged;

    public OleConverter(OleStorage storage, String filePath, Document2 docModel, ParseSettings options)
            throws Exception {
        super(storage, filePath, options.getHandlerB());
        this.docModel = docModel;
        pictureRenderer =
                new DocBuilder(docModel, this.getFib().version, this.getFib().languageId, options);
        this.options = options;
        this.fileName = filePath;
    }

    public OleEmbedding findOleObject(int objectId) throws Exception {
        Iterable container = getFileSystem().getRoot().findStorage("ObjectPool");
        if (container == null) {
            logWarning("Document 'ObjectPool' stream is missed, OLE objects will be lost.");
            return null;
        }

        for (Map.Entry entry : (Iterable<Map.Entry>) container) {
            var id = CharUtil.parseHex(Text2.stripLeadingChar((String) entry.getKey(), '_'));
            if (id != Integer.MIN_VALUE) {
                if (objectId == id) {
                    return new OleEmbedding(objectId, (CompoundStorage) entry.getValue());
                }
            }
        }

        logWarning(Text2.format("Embedded OLE object data is missed for ObjectID: 0x{0:x4}.", objectId));
        return null;
    }

    public DrawingShape readPicture(int shapeId) throws Exception {
        return EscherShapeConverter.readShape(tableFormatter, getDataStream(), shapeId, this.options.getHandlerB());
    }

    public PageSetup readShapeProperties(int position) throws Exception {
        var index = getPieceTable().lookupIndex(position);
        if (index < 0) {
            return null;
        }

        var record = getPieceTable().getValue(index);

        var props = new PageSetup();
        if (record.extra != null) {
            propertyWriter.writeBytes(record.extra.getData(), props);
        }

        var nextPos = getPieceTable().getPosition(index + 1);

        var index2 = getStyleSheet().findPieceIndex(nextPos - 1);
        if (index2 != -1) {
            var style = getStyleSheet().getPiece(index2);
            propertyWriter.writeBytes(style.getTarget().getData(), props);
        }

        return props;
    }

    public void convertDocument() throws Exception {
        while (true) {
            if (!this.options.hasDepth()) {
                FontTableCodec.readFontTable(this.docModel.getAttributes(), this.getFib(), this.getTableStream(),
                        this.getWordStream(), options.getHandlerB());
            }

            var table = new StringTable(this.getFib(), this.getTableStream());

            var handler = RenderContext3.create(this.getDataStream(), this.docModel.getAttributes(), table,
                    this.getFib().version, options.getHandlerB());
            handler.layout = this.options;

            this.propertyWriter = new DocSectionHandler(handler);
            this.shapeWriter = new ParagraphSprmReader(handler);
            this.textWriter = new RecordProcessor(handler);
            this.tableFormatter = new EscherDrawingManager(this.getDocument(), options.getHandlerB());
            this.tableFormatter.readDrawing(this.getTableStream(), this.getFib().tables97.property51.first,
                    this.getFib().tables97.property51.second, this.getWordStream());

            if (DrawingShape.hasVisibleContent(this.tableFormatter.getPatriarch())) {
                this.docModel.assignBackgroundShape(this.tableFormatter.getPatriarch());
            }

            if (!this.options.hasDepth()) {
                var styleSheetReader = new StyleSheetReader(handler, this.docModel.getStyleAccess());
                styleSheetReader.read(this.getTableStream(), getFib());

                var listReader = new ListReader(handler, this.docModel.getRelationships());
                listReader.read(this.getFib(), this.getTableStream());

                Document2 doc = this.getDocument();
                DocumentRecord fib = getFib();
                BinaryReader reader = this.getTableStream();
                ListCollection sectionCollection = this.docModel.getRelationships();
                PageProperties rootLevel;

                var documentRange = fib.tables2000.list7;
                if (documentRange.second != 0) {
                    reader.getStream().writeLong(documentRange.first);

                    Stack<PageProperties> levelStack = new ReverseStack<>();
                    rootLevel = null;
                    PageProperties currentLevel = null;

                    while (reader.getStream().getPosition() - documentRange.first < documentRange.second) {
                        reader.readInt();

                        var type = java.lang.Integer.valueOf(reader.readInt());

                        switch (type) {
                            case 0: {
                                currentLevel = new PageProperties();
                                rootLevel = currentLevel;
                                break;
                            }
                            case 1: {
                                if (levelStack.size() > 0) {
                                    currentLevel = new PageProperties();
                                    levelStack.peek().getCounter().add(currentLevel);
                                }

                                currentLevel.setMargin(reader.readInt());
                                currentLevel.setSpacing(reader.readInt());
                                currentLevel.setPageOffset(reader.readInt());
                                reader.readInt();
                                currentLevel.setWidth(reader.readInt());
                                currentLevel.setHeight(reader.readInt());
                                currentLevel.setStartPage(reader.readInt());

                                var flags = reader.readInt();
                                currentLevel.setHidden((flags & 1) != 0);
                                currentLevel.setLocked((flags & 2) != 0);

                                reader.readInt();
                                break;
                            }
                            case 2: {
                                if ((reader.readInt() & 1) != 0) {
                                    levelStack.push(currentLevel);
                                } else {
                                    currentLevel = levelStack.pop();
                                }
                                break;
                            }
                            case 3: {
                                currentLevel.setHeaderText(StringDataReader.readFlaggedString(reader, true, true));
                                break;
                            }
                            case 4: {
                                currentLevel.setFooterText(StringDataReader.readFlaggedString(reader, true, true));
                                break;
                            }
                            case 5: {
                                rootLevel.setColumns(reader.readInt());
                                rootLevel.setStyle(ColorPalette.toColor(reader.readInt()));

                                var flags = reader.readInt();
                                var ph = (flags & 2) != 0;
                                var pv = (flags & 1) != 0;
                                if (pv) {
                                    rootLevel.setLevel(0);
                                } else if (ph) {
                                    rootLevel.setLevel(2);
                                } else {
                                    rootLevel.setLevel(1);
                                }
                                break;
                            }
                            case 6: {
                                var count = reader.readInt();
                                for (var i = 0; i < count; ++i) {
                                    var index = reader.readShort();
                                    var fontIndex = reader.readUnsignedShort() & 0xFFFF & 4095;
                                    if (index >= 0 && index < sectionCollection.getLevelCount()) {
                                        sectionCollection.getLevel(index).setStyleId(fontIndex);
                                    }
                                }
                                break;
                            }
                            default:
                                logWarning("Invalid Dofrt value {0}.", type);
                                reader.getStream().writeLong(documentRange.first + documentRange.second);
                                break;
                        }
                    }
                } else {
                    rootLevel = null;
                }

                doc.setBinderValue(rootLevel);

                listReader.removeInvalidLists();

                DocumentRecord header = this.getFib();
                reader = this.getTableStream();
                var shapeOffsets = this.docModel.getRanges();
                var shapeRange = header.tables2002.visitorB;
                if (shapeRange.second != 0) {
                    reader.getStream().writeLong(shapeRange.first);

                    var count = reader.readShort();
                    for (var i = 0; i < count; ++i) {
                        var offset = reader.readInt();
                        var rule = new StyleEntry3(offset);

                        rule.setStyleId(reader.readInt());
                        rule.setDepth(reader.readInt());

                        short attributeCount = reader.readShort();
                        if (attributeCount != 0) {
                            reader.readShort();

                            reader.getStream().getPosition();
                            if ((attributeCount & 1) != 0) {
                                rule.getAttributes().setLocal(1592, reader.readInt());
                            }

                            if ((attributeCount & 2) != 0) {
                                rule.getAttributes().setLocal(1593, reader.readInt());
                            }

                            if ((attributeCount & 4) != 0) {
                                rule.getAttributes().setLocal(1594, reader.readInt());
                            }

                            if ((attributeCount & 8) != 0) {
                                rule.getAttributes().setLocal(1595, reader.readInt());
                            }

                            if ((attributeCount & 16) != 0) {
                                rule.getAttributes().setLocal(1360, RecordCodec2.readHeaderExtended(reader, null));
                            }

                            if ((attributeCount & 32) != 0) {
                                rule.getAttributes().setLocal(1380, RecordCodec2.readHeaderExtended(reader, null));
                            }

                            if ((attributeCount & 64) != 0) {
                                rule.getAttributes().setLocal(1350, RecordCodec2.readHeaderExtended(reader, null));
                            }

                            if ((attributeCount & 128) != 0) {
                                rule.getAttributes().setLocal(1370, RecordCodec2.readHeaderExtended(reader, null));
                            }

                            if ((attributeCount & 256) != 0) {
                                rule.setMode(reader.readShort());
                            }

                            if (rule.getMode() == 8) {
                                rule.setMode(0);
                            }

                            reader.getStream().getPosition();
                        }

                        shapeOffsets.add(rule);
                    }
                }
            }

            FibCodec.readFib(this.getTableStream(), this.getFib().tables97.property32, this.getDocument(), handler);
            this.docModel.getLists().languageId = this.getFib().languageId;

            if (this.getFib().tables97.hasProperty71Entries() && !DocumentRecord.isLegacyVersion(
                    this.getFib().version)) {
                Document2 tree = this.getDocument();
                DocumentRecord fib = this.getFib();
                BinaryReader reader = this.getTableStream();
                DocumentSettings2 listSet = this.docModel.getLists();
                var styleRecord = new StyleRecord2(fib, reader, listSet.codePageDefault);
                tree.setStyleRoot(styleRecord);
            }

            var fileRanges = new TagTable();
            fileRanges.readRecords(this.getTableStream(), this.getFib().tables97.property73.first, this.getFib().tables97.property73.second);

            var textReader = new TextRunReader();
            textReader.read(this.getTableStream(), this.getFib(), fileRanges,
                    this.docModel.getLists().styleOptions);

            this.getOfficeArtTable().appendFormatted(fileRanges, this.getDocument().getFileName());

            if (this.docModel.getFileMode() == 1) {
                var summarizer = new SummaryInfoConverter(this.options.getHandlerB());
                summarizer.readFromContainer(getFileSystem().getRoot(), getDocument().getSettings2(),
                        getDocument().getNodeMap());
            }

            if (this.getFib().tables2007.counter19.second != 0) {
                this.getTableStream().getStream().writeLong(this.getFib().tables2007.counter19.first);

                this.checkAvailable(this.getFib().tables2007.counter19.second);
                var bytes = this.getTableStream().readBytes(this.getFib().tables2007.counter19.second);

                this.docModel.getLists().decodedValue = StringEncoder.getDefault().getString(bytes);
            }

            if (this.getFib().tables97.property33.second != 0) {
                var keys = new ArrayList<String>();
                StringListPart.readRangeOf(this.getTableStream(), this.getFib().tables97.property33, keys);

                var settings = this.docModel.getLists();
                settings.attachedTemplate = this.getAssociatedString(keys, 1);

                if (this.getFib().hasReservationText) {
                    settings.protectionSettings.setPassword(this.getAssociatedString(keys, 17));
                }
            }

            if (this.getFib().tables97.property72.second != 0) {
                var values = new ArrayList<String>();
                StringListPart.readRangeOf(this.getTableStream(), this.getFib().tables97.property72, values);
                this.docModel.getLists().listCount = values.size();
            }

            this.getTableStream().getStream().writeLong(this.getFib().tables97.property31.first);
            this.checkAvailable(this.getFib().tables97.property31.second);

            this.getDocument().setPreviewImage(this.getTableStream().readBytes(this.getFib().tables97.property31.second));
            this.getTableStream().getStream().writeLong(this.getFib().tables97.property25.first);

            if (this.getTableStream().getStream().getPosition() < this.getTableStream().getStream().getLength()) {
                new SuppDataReader().read(this.getTableStream(), this.getFib().tables97.property25.second,
                        this.getDocument());
            }

            DocumentVariables.read(this.getFib(), this.getTableStream(), this.getDocument());
            this.getDocument().setSourceStream(this.getFileSystem().getRoot().openStream("\u0001CompObj"));
            this.getDocument().setProperties(this.getFileSystem().getRoot().findStorage("Macros"));

            if (this.getFib().tables2000.list5.second > 0) {
                var thumbnailBinaryRange = this.getFib().tables2000.list5;
                this.getTableStream().getStream().writeLong(thumbnailBinaryRange.first);
                this.checkAvailable(thumbnailBinaryRange.second);
                this.getDocument().setThumbnail(this.getTableStream().readBytes(thumbnailBinaryRange.second));
            }

            this.readStyleIds();

            if (this.options.isOpen() && this.getFib().tables2007.counter18.second > 0) {
                this.getTableStream().getStream().writeLong(this.getFib().tables2007.counter18.first);
                this.checkAvailable(this.getFib().tables2007.counter18.second);
                var bytes = this.getTableStream().readBytes(this.getFib().tables2007.counter18.second);
                ContentProcessor.processContent(this.getDocument(), bytes);
            }

            new DocumentRangeWriter(this).writeDocument();

            if (this.getFib().version <= 217) {
                this.addHeaders();
            }

            SignatureValidator.validateSignatures(this.getFileSystem(), this.getDocument().getFormatTable(),
                    options.getHandlerB());

            DataStoreWriter.readDataStore(this.getFileSystem(), this.getDocument().getTextStore(),
                    options.getHandlerB());

            if (this.getFib().sectorCount <= 0) {
                break;
            }

            wordDocument = (Document2) this.docModel;
            this.wordDocument.setBuilder(new ContainerNode());
            this.reload(this.getFib().sectorCount * 512, this.fileName);
            this.docModel = this.wordDocument.getBuilder();
            this.pictureRenderer = new DocBuilder(this.wordDocument.getBuilder(), this.getFib().version,
                    this.getFib().languageId, this.options);
        }
    }

    public String getAssociatedString(ArrayList<String> keys, int index) {
        if (index < 0 || index > keys.size() - 1) {
            Warnings.reportCategory(options.getHandlerB(), 10,
                    "Invalid associated string requested for 0x{0:x4}, replaced with empty string.", index);
            return "";
        } else {
            return keys.get(index);
        }
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    private void checkAvailable(long length) throws Exception {
        var cursor = this.getTableStream().getStream();
        if (length != 0 && (length < 0 || length > cursor.getLength() - cursor.getPosition())) {
            throw new IllegalStateException("Invalid data range in table stream.");
        }
    }

    public void logWarning(String message, Object... args) {
        Warnings.reportCategory(options.getHandlerB(), 10, message, args);
    }

    public int resolveLayoutEnd(int cp, ByteArrayKey sd, NodeCursor<TextProperties2> prp,
            NodeCursor<RunProperties2> chp) throws Exception {
        prp.set(new TextProperties2());
        chp.set(new RunProperties2());

        if (!getCharacterProperties().hasEntries()) {
            return getFib().defaultCp;
        }

        var index = getCharacterProperties().findEntry(cp);
        ByteArrayKey sprmRecord = getCharacterProperties().getRecordAt(index);

        shapeWriter.bindToBuffer(sprmRecord.getData(), prp.get(), chp.get());

        shapeWriter.bindToBuffer(sd.getData(), prp.get(), chp.get());

        return getCharacterProperties().findNext(index + 1);
    }

    public ElementBinding readNumberFormat(int charPos, ByteArrayKey sd) throws Exception {
        var index = getParagraphProperties().findEntry(charPos);
        var record = getParagraphProperties().getRecordAt(index);
        this.textWriter.read(record, sd.getData());
        return new ElementBinding(this.textWriter.getSheet(), this.textWriter.getWorkbook(),
                this.textWriter.getMacroSheet());
    }

    public DrawingElement getCellFormat(int layout, int writeHint) {
        return this.tableFormatter.getShape(layout, writeHint);
    }

    /**
     * When set, every shape read from the document gets its anchor locked; otherwise a shape keeps
     * the lock it was read with, except that picture bullets are unlocked.
     */
    public boolean anchorLocking;

    public boolean isAnchorLocking() {
        return anchorLocking;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public RtfVisitor getShapeTree() {
        return this.pictureRenderer;
    }

    public Document2 getDocument() {
        if (this.wordDocument != null) {
            return this.wordDocument;
        } else {
            return (Document2) this.docModel;
        }
    }

    public Document3 getDocumentModel() {
        return docModel;
    }

    public void readStyleIds() throws Exception {
        if (this.getFib().tables2002.visitorF.second == 0) {
            return;
        }

        this.getTableStream().getStream().writeLong(this.getFib().tables2002.visitorF.first);

        var count = this.getTableStream().readInt();

        this.getTableStream().readInt();
        this.getTableStream().readInt();
        this.getTableStream().readInt();
        this.getTableStream().readInt();
        this.getTableStream().readInt();

        for (var i = 0; i < count; ++i) {
            this.getDocument().getLists().intSet.add(this.getTableStream().readInt());
        }
    }

    public void addHeaders() {
        // Files up to nFib 217 have no rsid table for readStyleIds, so the document's rsid set is
        // filled from the sections' rsids (2250, rsidSect); IntSet skips unset (0) values.
        for (var section : this.getDocument().getChildren()) {
            this.docModel.getLists().intSet.add(section.getPropertyStore().readSlot(2250));
        }
    }
}
