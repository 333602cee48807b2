package app.layout;

import app.core.BinaryWriter;
import app.core.CacheUtil;
import app.core.CharPositionTable;
import app.core.ClassId;
import app.core.CompoundStorage;
import app.core.ListUtils;
import app.core.OleStorage;
import app.core.ReverseStack;
import app.core.OutputPosition;
import app.core.StreamUtils2;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class DocWriter extends DocumentVisitor implements Converter {
    public static ClassId classId = new ClassId("00020906-0000-0000-C000-000000000046");
    public static RunProperties2 defaultOptions = new RunProperties2();
    public static RunProperties2 rawOptions = RunProperties2.create();
    public static LayoutFlags sectionProps = new LayoutFlags();
    public TextProperties2 lastProps;
    public FieldWriter2 fieldWriter;
    public int nestingDepth;
    public TempFileManager tempFileManager;
    public LayoutContext layoutContext;
    public DocumentEncryptor2 encryptor;
    public boolean inShape;
    public AnchorIndex anchorIndex;
    public int bookmarkCount;
    public Document2 document;
    public ElementLayout docSource;
    public OutputPosition wordStream;
    public BinaryWriter wordWriter;
    public OutputPosition tableStream;
    public BinaryWriter tableWriter;
    public OutputPosition dataStream;
    public BinaryWriter dataWriter;
    public StringTable stringTable;
    public AttributeApplier attributeApplier;
    public PropertyWriter propertyWriter;
    public SheetSerializer sheetSerializer;
    public RecordEncoder recordEncoder;
    public RunList runList;
    public OleObjectList oleObjectList;
    public SegmentedBlock segmentedBlock;
    public NoteStore footnoteStore;
    public NoteStore endnoteStore;
    public ReferenceTable referenceTable;
    public SubDocumentLayout mainLayout;
    public SubDocumentLayout auxLayout;
    public DocumentRecord documentRecord;
    public PlcfData fieldPlcf;
    public PlcfData formatPlcf;
    public ReverseStack<StyleContext> tableStack = new ReverseStack<>();
    /**
     * Wrapper paragraphs pushed while a control field is written (FieldWriter2), innermost last.
     */
    public ReverseStack<DocumentElement> elementStack = new ReverseStack<>();

    public final void pushElement(DocumentElement element) {
        elementStack.push(element);
    }

    /**
     * Pops the innermost wrapper, the element the caller pushed last.
     */
    public final void popElement(DocumentElement element) {
        elementStack.pop();
    }
    public static byte[] trailerBytes = new byte[]{-1, -1, 1, 0, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, 1, 0, 0, 0, 0, 0, -1, -1, 0, 0, 2, 0, -1, -1, 0, 0, 0, 0, -1, -1, 0, 0, 2, 0, -1, -1, 0, 0, 0, 0};

    public static String emptyIfTooLong(String text) {
        return text.length() > 255 ? "" : text;
    }

    @Override
    public final int visitStructuredDocTagStart(Worksheet structuredDocTag) {
        logWarning(1, "Structured Document Tags feature is not supported in DOC.");
        return 0;
    }

    @Override
    public final int visitFileField(FileField fileField) {
        runList.applyHighlight(fileField);
        return 0;
    }

    @Override
    public final int visitTableModelEnd(Row tableModel) {
        tableStack.pop();
        return 0;
    }

    @Override
    public final int visitTableModelStart(Row tableModel) {
        tableStack.push(new StyleContext(document, tableModel));
        if (peekTableContext().hasStyle() && (tableModel.getFirstRow().getProperties().getStyleIndex() != 11)) {
            logWarning(65536, Text2.format("Table style 0x{0:x2} can not be preserved and will be converted to direct formatting.", tableModel.getFirstRow().getProperties().getStyleIndex()));
        }
        return 0;
    }

    @Override
    public final int accept(TabStop tabStop) throws Exception {
        logWarning(65536, "Absolute position tabs are not supported in DOC, using regular tab character.");
        writeLiteral(Text2.repeatChar('\t', 1), tabStop.getRunProperties());
        return 0;
    }

    public final Document2 getDocument() {
        return document;
    }

    public final ItemVisitor getWarningSink() {
        return docSource.context.getFontSettings();
    }

    @Override
    public final int visitNamedNode(NamedNode namedNode) {
        if (!"_PictureBullets".equals(namedNode.getName())) {
            addPictureBookmark(namedNode);
        }
        return 0;
    }

    public final boolean hasEncryption() {
        return StringUtils.hasText(getDocProps().getFileName());
    }

    @Override
    public final int visitNamedElement(NamedElement namedElement) {
        if (!"_PictureBullets".equals(namedElement.getName())) {
            addBookmark(namedElement);
        } else {
            logWarning(1, "Bookmark name _PictureBullets is reserved in DOC format, bookmark removed.");
        }
        return 0;
    }

    public final NoteStore getFootnoteStory(int noteType) {
        if ((noteType != 0) && (noteType != 1)) {
            throw new IllegalStateException("Unknown footnote type.");
        }
        return noteType == 0 ? footnoteStore : endnoteStore;
    }

    public final void beginStory(int type) {
        runList.pushRun(type);
    }

    public final boolean writeFootnoteStory(int type) throws Exception {
        return writeSubdocument(type == 0 ? 1 : 4, getFootnoteStory(type).getPositions(), null);
    }

    public final boolean writeOptionalStory(int story) throws Exception {
        if (runList.getRun(story).bufferLength() > 0) {
            SubDocumentLayout subDocumentLayout = getSubdocument(story);
            TextBoxRecord2 textBoxRec = new TextBoxRecord2();
            textBoxRec.textBoxCount = -1;
            subDocumentLayout.getItems().appendValue(runList.getRun(story).bufferLength(), textBoxRec);
            ItemFlags itemFlags = new ItemFlags();
            itemFlags.itxbxs = 65535;
            writeSubdocument(story, subDocumentLayout.getNotes(), itemFlags);
            return true;
        } else {
            return false;
        }
    }

    public final SubDocumentLayout getSubdocument(int story) {
        SubDocumentLayout subDocumentLayout;
        switch (story) {
            case 5:
            case 0:
                subDocumentLayout = mainLayout;
                break;
            case 2:
            case 6:
                subDocumentLayout = auxLayout;
                break;
            default:
                throw new IllegalStateException("Unexpected subdocument type.");
        }

        return subDocumentLayout;
    }

    @Override
    public final int visitCommentEnd(Comment comment) {
        runList.popRun();
        return 0;
    }

    @Override
    public final int visitTextSpacing(TextSpacing textSpacing) {
        referenceTable.setIndex(runList.currentOffset(), textSpacing.getWeight());
        return 0;
    }

    @Override
    public final int visitSizedBox(SizedBox sizedBox) {
        referenceTable.addEntry(runList.currentOffset(), sizedBox.getSize());
        return 0;
    }

    public final void logError(String text) {
        logWarning(16777216, text);
    }

    public final void writeHeaderStories(ParentNode parentNode) throws Exception {
        beginStory(2);
        segmentedBlock.appendValue(runList.currentOffset(), null);
        if (parentNode != null) {
            for (Node5 node = parentNode.getFirstChild(); node != null; node = node.getNextSiblingNode()) {
                node.accept(this);
            }

            if (parentNode.needsFinalParagraph()) {
                DocumentElement documentElement = new DocumentElement(document);
                documentElement.accept(this);
            }
        }
        runList.popRun();
    }

    @Override
    public final int visitCommentStart(Comment comment) throws Exception {
        referenceTable.addComment(runList.currentOffset(), comment);
        writeText(ControlChars.CHAR_05, comment.getRunProperties(), rawOptions);
        beginStory(3);
        referenceTable.removeAt(runList.currentOffset());
        return 0;
    }

    public final void writeEmptyRun(TextProperties2 textProperties2) throws Exception {
        writeSprm(textProperties2, rawOptions);
    }

    public final void writeCharRun(int c, TextProperties2 textProperties2) throws Exception {
        writeCharProps(new SegmentNode(document, textProperties2, c, true));
    }

    public final void addPictureBookmark(NamedNode namedNode) {
        if (bookmarkCount <= 16380) {
            runList.appendText(namedNode.getName());
        }
    }

    @Override
    public final int visitLevelStyle(LevelStyle levelStyle) {
        runList.applyParagraph(levelStyle);
        return 0;
    }

    public final void addBookmark(NamedElement namedElement) {
        if (bookmarkCount < 16380) {
            runList.setTextAt(namedElement.getName(), namedElement.getFlags());
        } else if (bookmarkCount == 16380) {
            logWarning(1, "Maximum bookmarks count supported by binary DOC file format is reached.");
        }
        bookmarkCount++;
    }

    @Override
    public final int visitElementNode(ElementNode paragraphBorder) {
        runList.applyBorder(paragraphBorder);
        return 0;
    }

    public final int writeCommentRef(TextBoxRecord2 textBoxRec) {
        return getSubdocument(runList.currentIndex()).getItems().appendValue(runList.currentOffset(), textBoxRec);
    }

    @Override
    public final int visitSegmentNode(SegmentNode segmentNode) throws Exception {
        if (segmentNode.getLevel() == 67) {
            inShape = false;
        }

        writeCharProps(segmentNode);
        return 0;
    }

    public final ElementNode4 unwrapProps(ElementNode4 elementNode4) {
        if (peekTableContext() == null) {
            return elementNode4;
        } else if (peekTableContext().hasStyle()) {
            return elementNode4;
        } else {
            return elementNode4.getDelegate();
        }
    }

    @Override
    public final int visitHandleNode(HandleNode handleNode) throws Exception {
        int ch = handleNode.getLevel();
        if (ch == 67) {
            inShape = true;
        }

        ContentNode2 docField = CacheUtil.getField(getFieldMap(), handleNode);
        if (DataTypeCodec.isSupportedType(ch) && DataTypeCodec.isFlagged(docField)) {
            ContentNode2 docField2 = CacheUtil.getField(getFieldMap(), handleNode);
            if (docField2 != null) {
                TextProperties2 textProperties2 = handleNode.getRunProperties();
                RunProperties2 runProperties2 = new RunProperties2();
                runProperties2.isSpecial = true;
                runProperties2.isData = true;
                runProperties2.location = (int) dataStream.getPosition();
                nestingDepth += 1;
                writeText(Character.toString((char) 1), textProperties2, runProperties2);
                nestingDepth -= 1;
                long streamPos1 = dataStream.getPosition();
                // The record length is written once the field data is known.
                dataWriter.writeIntLE(0);
                dataWriter.writeShortLE((short) 68);
                dataWriter.writeBytes(new byte[62]);
                DataTypeCodec.writeValue(dataWriter, docField2);
                long streamPos2 = dataStream.getPosition();
                dataStream.writeLong(streamPos1);
                dataWriter.writeIntLE((int) (streamPos2 - streamPos1));
                dataStream.writeLong(streamPos2);
            }

            writeEmptyRun(handleNode.getRunProperties());
        } else {
            if (docField != null && (docField.getStart().getData() != null) && BidiUtil.isDataField(ch)) {
                ContentNode2 docField3 = CacheUtil.getField(getFieldMap(), handleNode);
                if (docField3 != null) {
                    TextProperties2 textProperties2 = handleNode.getRunProperties();
                    RunProperties2 runProperties2 = new RunProperties2();
                    runProperties2.isSpecial = true;
                    runProperties2.isData = true;
                    runProperties2.location = (int) dataStream.getPosition();
                    nestingDepth += 1;
                    writeText(Character.toString((char) 1), textProperties2, runProperties2);
                    nestingDepth -= 1;
                    dataWriter.writeIntLE(docField3.getStart().getData().length + 68);
                    dataWriter.writeShortLE((short) 68);
                    dataWriter.writeBytes(new byte[62]);
                    dataWriter.writeBytes(docField3.getStart().getData());
                }

                writeEmptyRun(handleNode.getRunProperties());
            } else if (handleNode.getHandle() != null) {
                writeSpecialBytes(handleNode.getRunProperties(), handleNode.getHandle().getIndex());
            } else {
                writeEmptyRun(handleNode.getRunProperties());
            }
        }

        return 0;
    }

    public final void writeSpecialChar(int specialChar, TextProperties2 textProperties2) throws Exception {
        if (BidiUtil.isInlineField(specialChar)) {
            nestingDepth += 1;
        } else {
            int controlFlags;
            if (specialChar == 95) {
                controlFlags = -109;
            } else {
                controlFlags = 0x13;
            }

            ControlHeader controlHeader = new ControlHeader(controlFlags & 0xFF, (byte) specialChar & 0xFF);
            runList.applyField(controlHeader);
        }

        writeText(ControlChars.CHAR_CONTROL_13, textProperties2, rawOptions);
    }

    public final void logWarning(int warningCode, String message) {
        if (getWarningSink() != null) {
            getWarningSink().visitItem(new WarningInfo(warningCode, 10, message));
        }
    }

    @Override
    public final int visitDataRecord(DataRecord2 dataRecord2) throws Exception {
        writeSpecialChar(dataRecord2.getLevel(), dataRecord2.getRunProperties());
        return 0;
    }

    public final void writeCharProps(SegmentNode segmentNode) throws Exception {
        if (!BidiUtil.isInlineField(segmentNode.getLevel())) {
            ControlHeader flags = new ControlHeader(21, 0);
            flags.setFlag128(segmentNode.isEnabled());
            if (segmentNode.getLevel() == 95) {
                flags.setFlag16(true);
                flags.setFlag4(true);
                flags.setFlag8();
            } else {
                flags.setFlag16(segmentNode.isVisible());
                flags.setFlag4(segmentNode.isDirty());
            }

            runList.applyField(flags);
        }

        writeText(ControlChars.CHAR_CONTROL_15, segmentNode.getRunProperties(), rawOptions);
        if (BidiUtil.isInlineField(segmentNode.getLevel())) {
            nestingDepth -= 1;
        }

    }

    @Override
    public final int visitFootnoteEnd(Footnote footnote) {
        runList.popRun();
        return 0;
    }

    public final void writeSpecialBytes(TextProperties2 textProperties2, int position) throws Exception {
        RunProperties2 runProperties2 = RunProperties2.create();
        runProperties2.isObject = true;
        runProperties2.isOle2 = true;
        runProperties2.location = position;
        writeSprm(textProperties2, runProperties2);
    }

    @Override
    public final int visitFootnoteStart(Footnote footnote) throws Exception {
        NoteStore noteStory = getFootnoteStory(footnote.getType());
        noteStory.add(runList.currentOffset(), footnote.isLabelled());
        if (footnote.isLabelled()) {
            writeText(ControlChars.CHAR_02, footnote.getRunProperties(), rawOptions);
        } else {
            writeText(footnote.getLabel(), footnote.getRunProperties(), defaultOptions);
        }

        beginStory(footnote.getType() == 0 ? 1 : 4);
        noteStory.clearAt(runList.currentOffset());
        return 0;
    }

    public final void writeSprm(TextProperties2 textProperties2, RunProperties2 runProperties2) throws Exception {
        ControlHeader controlHeader = new ControlHeader(20, 0xFF);
        runList.applyField(controlHeader);
        writeText(ControlChars.CHAR_CONTROL_14, textProperties2, runProperties2);
    }

    @Override
    public final int visitFormField(FormField formField) throws Exception {
        if (!BidiUtil.isFormFieldType(formField.getType())) {
            return 1;
        } else {
            RunProperties2 runProperties2 = new RunProperties2();
            runProperties2.isSpecial = true;
            runProperties2.isData = true;
            runProperties2.location = (int) dataStream.getPosition();
            nestingDepth += 1;
            writeText(formField.getText(), formField.getRunProperties(), runProperties2);
            nestingDepth -= 1;
            FormFieldCodec.writeFormFieldWithLength(formField, dataWriter);
            return 0;
        }
    }

    public final void writeDocProps(ItemFlags docProps) {
        getSubdocument(runList.currentIndex()).getNotes().appendValue(runList.currentOffset(), docProps);
    }

    public final void writeSectionProps(FloatingShapeAnchor sectionProps) {
        getSubdocument(runList.currentIndex()).getSections().appendValue(runList.currentOffset(), sectionProps);
    }

    public final ElementLayout getElementLayout() {
        return docSource;
    }

    @Override
    public final int visitContainerNodeStart(ContainerNode container) {
        logWarning(1, "Glossary Document feature is not supported in DOC.");
        return 0;
    }

    public final void writeLiteral(String text, TextProperties2 textProperties2) throws Exception {
        writeText(text, textProperties2, defaultOptions);
    }

    @Override
    public final int visitGroupShapeStart(GroupShape drawingGroup) {
        return FieldWriter2.getDefaultResult();
    }

    public final void writeText(String text, TextProperties2 textProperties2, RunProperties2 runProperties2) throws Exception {
        if (Text2.equalsNullSafe(text, "")) {
            return;
        }

        int pos1 = runList.currentOffset();
        runList.insertText(text);
        int pos2 = runList.currentOffset();
        if (textProperties2 == null) {
            textProperties2 = lastProps;
        }

        SprmBufferReader byteStringElement = recordEncoder.createSection(textProperties2, runProperties2, nestingDepth > 0);
        runList.applyRange(pos1, pos2, byteStringElement);
        lastProps = textProperties2;
    }

    public final boolean isNoteDocument() {
        return runList.currentIndex() == 2 && docSource.sorted;
    }

    @Override
    public final ContentType convert(ElementLayout elementLayout) throws Exception {
        try {
            tempFileManager = new TempFileManager(elementLayout);
            docSource = elementLayout;
            document = elementLayout.context;
            wordStream = tempFileManager.openTempFile();
            wordWriter = new BinaryWriter(wordStream, StringEncoder.getUnicode());
            tableStream = tempFileManager.openTempFile();
            tableWriter = new BinaryWriter(tableStream, StringEncoder.getUnicode());
            dataStream = tempFileManager.openTempFile();
            dataWriter = new BinaryWriter(dataStream, StringEncoder.getUnicode());
            stringTable = new StringTable();
            document.getFieldOptions().apply(document.getLists().renderOptions);
            layoutContext = LayoutContext.create(FontEmbedder.collectEmbeddedFonts(document), stringTable, document.getContentNode(), getWarningSink());
            attributeApplier = new AttributeApplier(layoutContext);
            propertyWriter = new PropertyWriter(layoutContext);
            sheetSerializer = new SheetSerializer(layoutContext);
            recordEncoder = new RecordEncoder(layoutContext);
            runList = new RunList();
            oleObjectList = new OleObjectList();
            segmentedBlock = new SegmentedBlock();
            footnoteStore = new NoteStore(0);
            endnoteStore = new NoteStore(1);
            referenceTable = new ReferenceTable(docSource);
            mainLayout = new SubDocumentLayout(0);
            auxLayout = new SubDocumentLayout(2);
            fieldWriter = new FieldWriter2(this);
            fieldWriter.getFieldWriter().load(document.getDrawingData());
            documentRecord = new DocumentRecord(resolveTableVersion());
            documentRecord.extendedFormat = true;
            writeHeaderStories(document.getSections().getEntry(0));
            writeHeaderStories(document.getSections().getEntry(1));
            writeHeaderStories(document.getSections().getEntry(2));
            writeHeaderStories(document.getSections().getEntry(3));
            writeHeaderStories(document.getSections().getEntry(4));
            writeHeaderStories(document.getSections().getEntry(5));
            beginStory(0);

            for (Node5 sectionNode = document.getFirstChild(); sectionNode != null; sectionNode = sectionNode
                    .getNextSiblingNode()) {
                DocumentNode section = (DocumentNode) sectionNode;
                PairRecord pairRecord2 = new PairRecord();
                pairRecord2.extra = attributeApplier.wrapAttributes(section.getPropertyStore());
                oleObjectList.appendValue(runList.currentOffset(), pairRecord2);
                section.findChild().accept(this);
                writeHeaderStories(section.getLayoutCache().findById(0));
                writeHeaderStories(section.getLayoutCache().findById(1));
                writeHeaderStories(section.getLayoutCache().findById(2));
                writeHeaderStories(section.getLayoutCache().findById(3));
                writeHeaderStories(section.getLayoutCache().findById(4));
                writeHeaderStories(section.getLayoutCache().findById(5));
            }

            runList.popRun();
            finalSection:
            {
                if (!(writeFootnoteStory(0) | false | writeSubdocument(2, segmentedBlock, null)
                        | writeSubdocument(3, referenceTable.getNumbers(), null) | writeFootnoteStory(1)
                        | writeOptionalStory(5) | writeOptionalStory(6))) {
                    break finalSection;
                }

                beginStory(6);
                DocumentElement documentElement3 = document.getLastSection().findChild().getLastChild2();
                DocumentElement documentElement4 = new DocumentElement(document, documentElement3.getAttributes(),
                        documentElement3.getPropertyMap());
                documentElement4.accept(this);
                runList.popRun();
            }

            runList.layout();
            int pieceEnd = runList.totalLength();
            oleObjectList.addPosition(pieceEnd);
            footnoteStore.getMarks().addPosition(pieceEnd);
            referenceTable.getComments().addPosition(pieceEnd);
            int pieceStart = runList.getRun(0).bufferLength() + 2;
            referenceTable.getEntries().addPosition(pieceStart);
            referenceTable.getHeaders().addPosition(pieceStart);
            endnoteStore.getMarks().addPosition(pieceEnd);
            mainLayout.getSections().addPosition(pieceEnd);
            mainLayout.getItems().addPosition(pieceEnd);
            auxLayout.getSections().addPosition(segmentedBlock.getLastPosition());
            auxLayout.getItems().addPosition(pieceEnd);
            DocumentSettings2 documentSettings2 = document.getLists();
            switch (docSource.settings.getFormatId()) {
                case 10:
                    documentRecord.isTemplate = false;
                    break;
                case 11:
                    documentRecord.isTemplate = true;
                    break;
                default:
                    throw new IllegalStateException("Unexpected save format.");
            }

            documentRecord.reservationFlag = documentSettings2.protectionSettings.isVisible();
            documentRecord.hasReservationText = StringUtils.hasText(documentSettings2.protectionSettings.getPassword());
            documentRecord.isFirstPass = true;
            documentRecord.write(wordStream);
            documentRecord.textStart = 2048;
            wordStream.align(2048L, 0);
            documentRecord.mainTextLength = runList.getRun(0).writeBuffer(wordWriter);
            documentRecord.footnoteTextLength = runList.getRun(1).writeBuffer(wordWriter);
            documentRecord.headerTextLength = runList.getRun(2).writeBuffer(wordWriter);
            documentRecord.annotationTextLength = runList.getRun(3).writeBuffer(wordWriter);
            documentRecord.endnoteTextLength = runList.getRun(4).writeBuffer(wordWriter);
            documentRecord.textboxTextLength = runList.getRun(5).writeBuffer(wordWriter);
            documentRecord.headerTextboxTextLength = runList.getRun(6).writeBuffer(wordWriter);
            if (documentRecord.footnoteTextLength > 0 || documentRecord.headerTextLength > 0 || documentRecord.annotationTextLength > 0 || documentRecord.endnoteTextLength > 0
                    || documentRecord.textboxTextLength > 0 || documentRecord.headerTextboxTextLength > 0) {
                --documentRecord.headerTextboxTextLength;
            }

            documentRecord.textEnd = (int) wordStream.getPosition();
            StreamUtils2.seekAligned(wordStream, 512);
            buildFileRuns();
            buildFieldRuns();
            oleObjectList.writePlcf(wordWriter);
            if (hasEncryption()) {
                encryptor = new DocumentEncryptor2();
                encryptor.writeVerifier(tableWriter, getDocProps().getFileName());
            }

            documentRecord.tables97.property02.first = (int) tableStream.getPosition();
            documentRecord.tables97.property01.first = documentRecord.tables97.property02.first;
            StyleTableWriter styleTableWriter = new StyleTableWriter(layoutContext, document.getStyleAccess());
            documentRecord.tables97.property02.second = styleTableWriter.writeStyleSheet(tableWriter);
            documentRecord.tables97.property01.second = documentRecord.tables97.property02.second;
            documentRecord.tables97.property07.first = (int) tableStream.getPosition();
            documentRecord.tables97.property07.second = oleObjectList.writePlcf(tableWriter);
            PropertyBlock2 propertyBlock2 = documentRecord.tables97;
            int pos2 = (int) tableStream.getPosition();
            propertyBlock2.property09.first = pos2;
            propertyBlock2.property08.first = pos2;
            propertyBlock2.property10.first = pos2;
            propertyBlock2.property11.first = pos2;
            documentRecord.tables97.property12.first = (int) tableStream.getPosition();
            documentRecord.tables97.property12.second = segmentedBlock.writePlcf(tableWriter);
            documentRecord.tables97.property13.first = (int) tableStream.getPosition();
            documentRecord.tables97.property13.second = fieldPlcf.writePlcf(tableWriter);
            documentRecord.tables97.property14.first = (int) tableStream.getPosition();
            documentRecord.tables97.property14.second = formatPlcf.writePlcf(tableWriter);
            footnoteStore.apply(documentRecord, tableWriter);
            endnoteStore.apply(documentRecord, tableWriter);
            referenceTable.serialize(documentRecord, tableWriter);
            documentRecord.tables97.property17.first = (int) tableStream.getPosition();
            documentRecord.tables97.property17.second = runList.getRun(0).getPlcf().writePlcf(tableWriter);
            documentRecord.tables97.property18.first = (int) tableStream.getPosition();
            documentRecord.tables97.property18.second = runList.getRun(2).getPlcf().writePlcf(tableWriter);
            documentRecord.tables97.property19.first = (int) tableStream.getPosition();
            documentRecord.tables97.property19.second = runList.getRun(1).getPlcf().writePlcf(tableWriter);
            documentRecord.tables97.property20.first = (int) tableStream.getPosition();
            documentRecord.tables97.property20.second = runList.getRun(3).getPlcf().writePlcf(tableWriter);
            documentRecord.tables97.property49.first = (int) tableStream.getPosition();
            documentRecord.tables97.property49.second = runList.getRun(4).getPlcf().writePlcf(tableWriter);
            documentRecord.tables97.property58.first = (int) tableStream.getPosition();
            documentRecord.tables97.property58.second = runList.getRun(5).getPlcf().writePlcf(tableWriter);
            documentRecord.tables97.property60.first = (int) tableStream.getPosition();
            documentRecord.tables97.property60.second = runList.getRun(6).getPlcf().writePlcf(tableWriter);
            documentRecord.tables97.property51.first = (int) tableStream.getPosition();
            boolean hasHeaders = documentRecord.headerTextLength > 0;
            documentRecord.tables97.property51.second = fieldWriter.getFieldWriter().write(tableWriter, wordWriter, hasHeaders);
            mainLayout.readPositions(documentRecord, tableWriter);
            auxLayout.readPositions(documentRecord, tableWriter);
            runList.getGlyphOffsets().writeFontTable(documentRecord, tableWriter,
                    runList.totalLength());
            runList.getCharMetrics().write(documentRecord, tableWriter);
            runList.getLineBreaks().write(documentRecord, tableWriter, runList.totalLength());
            if (document.getPreviewImage() != null) {
                documentRecord.tables97.property31.first = (int) tableStream.getPosition();
                tableWriter.writeBytes(document.getPreviewImage());
                documentRecord.tables97.property31.second = document.getPreviewImage().length;
            }

            if (document.getThumbnail() != null) {
                documentRecord.tables2000.list5.first = (int) tableStream.getPosition();
                tableWriter.writeBytes(document.getThumbnail());
                documentRecord.tables2000.list5.second = document.getThumbnail().length;
            }

            NumberingWriter numberingWriter = new NumberingWriter(layoutContext, document.getRelationships());
            numberingWriter.writeNumbering(documentRecord, tableWriter);
            RecordWriter.writeFrameset(documentRecord, tableWriter, document.getRelationships(), document.getBinder());
            ObjectTableWriter.writeObjectTable(documentRecord, tableWriter, document.getRanges());
            if ((document.getStyleRoot() != null) && getDocProps().isCompressed()) {
                documentRecord.tables97.property71.first = (int) tableStream.getPosition();
                documentRecord.tables97.property71.second = document.getStyleRoot().write(tableWriter, document.getLists().codePageDefault);
            }

            ShapeRecordWriter shapeRecordWriter = new ShapeRecordWriter();
            documentRecord.tables97.property25.first = (int) tableStream.getPosition();
            documentRecord.tables97.property25.second = shapeRecordWriter.write(document, tableWriter);
            documentRecord.tables97.property61.first = (int) tableStream.getPosition();
            documentRecord.tables97.property61.second = DocumentVariables.write(document, tableWriter);
            documentRecord.tables2000.list1.first = (int) tableStream.getPosition();
            PieceTable pieceTable = new PieceTable();
            pieceTable.addPiece(new ReferenceEntry(0, runList.totalLength(), 2048, true));
            documentRecord.tables97.property34.first = (int) tableStream.getPosition();
            pieceTable.write(tableWriter);
            documentRecord.tables97.property34.second = (int) tableStream.getPosition() - documentRecord.tables97.property34.first;
            documentRecord.fontFlag = false;
            documentRecord.fontLevel = 15;
            FontTableCodec.writeFontTable(layoutContext.pageContext, documentRecord, tableWriter, wordWriter);
            documentRecord.tables97.property32.first = (int) tableStream.getPosition();
            documentRecord.tables97.property32.second = FibCodec.writeFib(document, tableWriter, getWarningSink());
            documentRecord.tables2003.bucketE.first = (int) tableStream.getPosition();
            int prodId;
            if (!StringUtils.hasText(document.getLists().saveThroughXslt)) {
                prodId = 0;
            } else {
                byte[] productBytes = StringEncoder.getUnicode().getBytes(document.getLists().saveThroughXslt);
                tableWriter.writeBytes(productBytes);
                prodId = productBytes.length;
            }

            documentRecord.tables2003.bucketE.second = prodId;
            documentRecord.tables97.property33.first = (int) tableStream.getPosition();
            documentRecord.tables97.property33.second = buildSummaryHash();
            documentRecord.tables97.property52.first = (int) tableStream.getPosition();
            documentRecord.tables97.property52.second = stringTable.readFrom(tableWriter);
            TagTable tagTable = new TagTable();
            SheetSerializer2 sheetSerializer2 = new SheetSerializer2();
            sheetSerializer2.writeEntry(document.getLists().styleOptions, documentRecord, tagTable, tableWriter);
            runList.getSizes().writeTo(documentRecord, tagTable, tableWriter);
            documentRecord.tables97.property73.first = (int) tableStream.getPosition();
            documentRecord.tables97.property73.second = tagTable.measureRecord(tableWriter);
            documentRecord.tables2000.list2.first = (int) tableStream.getPosition();
            documentRecord.tables2000.list2.second = trailerBytes.length;
            tableWriter.writeBytes(trailerBytes);
            writeTableProps();
            documentRecord.fileLength = (int) wordStream.getLength();
            wordStream.align(0L, 0);
            if (hasEncryption()) {
                documentRecord.encrypted = true;
                documentRecord.keyedEncryption = false;
                documentRecord.encryptionKey = 52;
            }

            documentRecord.write(wordStream);
            OleStorage oleStorage2 = new OleStorage(classId);
            oleStorage2.getRoot().writeStream("WordDocument", wordStream);
            oleStorage2.getRoot().writeStream(documentRecord.getTableStreamName(), tableStream);
            if (dataStream.getLength() > 0L) {
                oleStorage2.getRoot().writeStream("Data", dataStream);
            }

            if (hasEncryption()) {
                encryptor.encryptDocument(oleStorage2, documentRecord.getTableStreamName());
            }

            if (document.getSourceStream() != null) {
                oleStorage2.getRoot().putStream("\u0001CompObj", document.getSourceStream());
            }

            if (document.hasPageLayout()) {
                oleStorage2.getRoot().putStorage("Macros", document.getDocumentProperties());
            }

            if (docSource.headerRows.getCount() > 0) {
                oleStorage2.getRoot().putStorage("ObjectPool", docSource.headerRows);
            }

            CompoundStorage msoDataStore = DataStoreWriter.buildDataStore(document.getTextStore());
            if (msoDataStore != null) {
                oleStorage2.getRoot().putStorage("MsoDataStore", msoDataStore);
            }

            SummaryInfoConverter summaryInfoConverter = new SummaryInfoConverter(getWarningSink());
            summaryInfoConverter.writeProperties(document.getSettings2(), document.getNodeMap(), oleStorage2.getRoot());
            oleStorage2.save(docSource.frame);
        } finally {
            tempFileManager.deleteAll();
        }

        return new ContentType("application/msword");
    }

    @Override
    public final int visitGroupShapeEnd(GroupShape objectElement) throws Exception {
        return fieldWriter.writeNode(objectElement);
    }

    public final boolean writeSubdocument(int subdocType, CharPositionTable charPositionTable, ElementHandler4 handler4) throws Exception {
        if (runList.getRun(subdocType).bufferLength() > 0) {
            beginStory(subdocType);
            charPositionTable.appendValue(runList.currentOffset(), handler4);
            new DocumentElement(document).accept(this);
            charPositionTable.addPosition(runList.currentOffset() + 2);
            runList.popRun();
            return true;
        } else {
            charPositionTable.clear();
            return false;
        }
    }

    public final Map<Node5, ContentNode2> getFieldMap() {
        if (anchorIndex == null) {
            anchorIndex = new AnchorIndex(23);
            anchorIndex.visit(document);
        }

        return anchorIndex.getAnchors();
    }

    public final boolean isInShape() {
        return inShape;
    }

    public final SaveOptions6 getDocProps() {
        return (SaveOptions6) docSource.settings;
    }

    public final StyleContext peekTableContext() {
        return tableStack.size() > 0 ? tableStack.peek() : null;
    }

    @Override
    public final int visitDocumentElementStart(DocumentElement documentElement) throws Exception {
        if (documentElement.isStartOfParagraph() && document.getRelationships().getPictureCount() > 0) {
            addBookmark(new NamedElement(document, "_PictureBullets"));

            for (int i = 0; i < document.getRelationships().getPictureCount(); ++i) {
                DrawingShape image = document.getRelationships().getPictureBullet(i);
                image.setBullet(true);
                image.accept(this);
            }

            addPictureBookmark(new NamedNode(document, "_PictureBullets"));
        }

        String text;
        if (documentElement.isInTextBox()) {
            if (runList.currentWidth() <= 1) {
                text = ControlChars.CHAR_BEL;
            } else {
                text = ControlChars.CHAR_CR_ALT;
            }

        } else if (documentElement.isRootLayer() && !documentElement.getParagraphProps().isLastChild()) {
            text = ControlChars.CHAR_PAGE_BREAK;
        } else {
            text = ControlChars.CHAR_CR_ALT;
        }

        writeText(text, (TextProperties2) unwrapProps(documentElement.getPropertyMap()), defaultOptions);
        return 0;
    }

    public final int currentSectionIndex() {
        return runList.currentIndex();
    }

    @Override
    public final int visitDocumentElementEnd(DocumentElement documentElement) throws Exception {
        LayoutFlags section = sectionProps;
        if (runList.currentWidth() > 0) {
            section = new LayoutFlags();
            section.depth = runList.currentWidth();

            if (documentElement.isInTextBox() && (runList.currentWidth() > 1)) {
                section.pending = true;
            }
        }

        StyleProperties2 props = (StyleProperties2) unwrapProps(documentElement.getAttributes());
        boolean floatingAnchor = (Boolean) documentElement.getProperty(1560);
        ListOverrideReader paragraphRecord = propertyWriter.createContext(props, section, floatingAnchor);
        runList.applyImage(paragraphRecord);
        return 0;
    }

    public final BinaryWriter getDataWriter() {
        return dataWriter;
    }

    @Override
    public final int visitShapeNodeStart(ShapeNode6 shapeNode6) throws Exception {
        SheetSerializer serializer = sheetSerializer;
        StyleProperties2 styleProperties2 = new StyleProperties2();
        LayoutFlags section = new LayoutFlags();
        section.depth = runList.currentWidth();
        if (runList.currentWidth() > 1) {
            section.pending = true;
            section.block = true;
        } else {
            section.inline = true;
        }
        ListOverrideReader tableRecord = propertyWriter.createContext(styleProperties2, section, false);
        ListOverrideReader rowRecord = serializer.buildRecordBlock(shapeNode6, tableRecord, dataWriter, peekTableContext());
        CellProperties cellProperties = shapeNode6.getProperties();
        runList.applyImage(rowRecord);
        String text = runList.currentWidth() == 1 ? ControlChars.CHAR_BEL : ControlChars.CHAR_CR_ALT;
        TextProperties2 textProperties2 = new TextProperties2();
        if (cellProperties.isLocked()) {
            textProperties2.setBorderBottom(BoolEx.REFERENCE);
        }

        cellProperties.copyKeyTo(textProperties2, 14);
        cellProperties.copyKeyTo(textProperties2, 12);
        writeText(text, textProperties2, defaultOptions);
        runList.closeRun();
        return 0;
    }

    public final void endStory() {
        runList.popRun();
    }

    @Override
    public final int visitShapeNodeEnd(ShapeNode6 shapeNode6) {
        runList.openRun();
        return 0;
    }

    public final void buildFileRuns() throws Exception {
        DrawerFactory drawerFactory = new DrawerFactory();
        int pos1 = 0;
        int pos2 = 0;
        SprmBufferReader bs1 = null;
        Iterator<LayoutState4> iterator1 = runList.iterator();

        while (true) {
            RunSpanList runSpanList;
            do {
                if (!iterator1.hasNext()) {
                    if (bs1 != null) {
                        drawerFactory.addEntry(pos1, pos2, bs1);
                    }

                    fieldPlcf = drawerFactory.buildBinTable(wordStream);
                    return;
                }

                LayoutState4 layoutState4 = iterator1.next();
                runSpanList = layoutState4.getRunSpans();
            } while (runSpanList.size() <= 0);

            int i = 0;

            // Adjacent runs with equal properties are merged into one entry.
            while (i < runSpanList.size()) {
                int pos3 = runSpanList.getPosition(i);
                int pos4 = runSpanList.getPosition(i + 1);
                SprmBufferReader bs2 = runSpanList.get(i);
                if (bs1 != null) {
                    if (!bs1.contentEquals(bs2)) {
                        drawerFactory.addEntry(pos1, pos2, bs1);
                        pos1 = pos3;
                        bs1 = bs2;
                    } else if (pos2 != pos3) {
                        throw new IllegalStateException("Found a gap between file runs.");
                    }
                } else {
                    pos1 = pos3;
                    bs1 = bs2;
                }

                pos2 = pos4;
                ++i;
            }
        }
    }

    @Override
    public final int visitTextRun(TextRun6 fieldRun) throws Exception {
        if (fieldRun.isAlphabetic()) {
            for (int i = 0; i < fieldRun.getText().length(); ++i) {
                ThemeStyles themeStyles = document.getContentNode();
                String fontName = app.layout.StringEncoder.resolveName(fieldRun.getRunProperties().getAsciiFont(), themeStyles);
                char fieldChar = fieldRun.getText().charAt(i);
                RunProperties2 runProperties2 = new RunProperties2();
                runProperties2.isSpecial = false;
                runProperties2.location = -1;
                runProperties2.symbolChar = fieldChar;
                runProperties2.symbolFont = fontName;
                writeText(Delimiters.openParen, (TextProperties2) unwrapProps(fieldRun.getRunProperties()).cloneDetached(), runProperties2);
            }
        } else {
            RunProperties2 runProperties2;
            if (Text2.equalsNullSafe(fieldRun.getText(), FormField.PLACEHOLDER)) {
                runProperties2 = rawOptions;
            } else {
                runProperties2 = defaultOptions;
            }

            writeText(fieldRun.getText(), (TextProperties2) unwrapProps(fieldRun.getRunProperties()), runProperties2);
        }

        return 0;
    }

    public final void buildFieldRuns() throws Exception {
        StyleReaderFactory factory = new StyleReaderFactory();
        Iterator<LayoutState4> iterator = runList.iterator();

        while (iterator.hasNext()) {
            LayoutState4 state = iterator.next();
            FormatRunList formatRuns = state.getFormatRuns();
            int i = 0;

            while (i < formatRuns.size()) {
                ListOverrideReader record = formatRuns.get(i);
                if (ListOverrideReader.exceedsLimit(record)) {
                    record = ListOverrideReader.rewrap(dataStream, record);
                }
                int pos1 = formatRuns.getPosition(i);
                i++;
                int pos2 = formatRuns.getPosition(i);
                factory.addEntry(pos1, pos2, record);
            }
        }
        formatPlcf = factory.buildBinTable(wordStream);
    }

    public final int buildSummaryHash() throws Exception {
        ArrayList<String> stringList = new ArrayList<>();
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(""));
        DocumentSettings2 documentSettings2 = document.getLists();
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(documentSettings2.attachedTemplate));
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(document.getSettings2().getTitle()));
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(document.getSettings2().getSubject()));
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(document.getSettings2().getKeywords()));
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(""));
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(document.getSettings2().getAuthor()));
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(document.getSettings2().getLastSavedBy()));
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(documentSettings2.styleOptions.getFooter()));
        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(documentSettings2.styleOptions.getCaption()));

        for (int i = 0; i < 7; ++i) {
            ListUtils.addAndGetIndex(stringList, emptyIfTooLong(""));
        }

        ListUtils.addAndGetIndex(stringList, emptyIfTooLong(documentSettings2.protectionSettings.getPassword()));
        stringList.size();
        return StringListPart.measure(tableWriter, stringList);
    }

    public final void writeTableProps() throws Exception {
        if (document.getLists().intSet.size() != 0) {
            documentRecord.tables2002.visitorF.first = (int) tableStream.getPosition();
            documentRecord.tables2002.visitorF.second = document.getLists().intSet.size() * 4 + 24;
            tableWriter.writeIntLE(document.getLists().intSet.size());
            tableWriter.writeIntLE(4);
            tableWriter.writeIntLE(8);
            tableWriter.writeIntLE(229);
            tableWriter.writeIntLE(0);
            tableWriter.writeIntLE(0);

            for (int i = 0; i < document.getLists().intSet.size(); ++i) {
                tableWriter.writeIntLE(document.getLists().intSet.get(i));
            }

        }
    }

    @Override
    public final int visitDrawingShapeStart(DrawingShape drawingShape) throws Exception {
        return fieldWriter.closeNested(drawingShape);
    }

    public final int resolveTableVersion() {
        int version;
        if (document.getLayoutOptions().isModernLayout()) {
            version = 274;
        } else {
            version = 268;
        }

        if (document.getStyleAccess().getListOverrides().getEntries().size() > 0) {
            for (Style2 style2 : document.getStyleAccess()) {
                if (style2.getStyleKind() != 65 && style2.isHeadingKind() && !style2.isCustom()) {
                    version = 274;
                }
            }
        }

        return version;
    }

    @Override
    public final int visitDrawingShapeEnd(DrawingShape drawingShape) throws Exception {
        return fieldWriter.writeShapeField(drawingShape);
    }

    @Override
    public final int visitElementNodeStart(ElementNode2 inlineShape) {
        if (isNoteDocument()) {
            return 0;
        } else {
            runList.applyStyle(inlineShape);
            return 0;
        }
    }

    @Override
    public final int visitElementNodeEnd(ElementNode2 inlineShape) {
        if (isNoteDocument()) {
            return 0;
        } else {
            runList.removeStyle(inlineShape);
            return 0;
        }
    }

    @Override
    public final int visitCharRun(CharRun run) throws Exception {
        writeText(run.getText(), run.getRunProperties(), rawOptions);
        return 0;
    }
}
