/*
 * Opens a document held in OLE storage and keeps its streams and parsed tables for the getters.
 * load reads the FIB from the "WordDocument" stream, rejects files where isPreWord6 holds and
 * checks the password of encrypted ones. It then sets up two text readers over the same buffer,
 * picks the table and data streams, and builds each table from the FIB and table stream. The
 * constructor and reload both go through load, and a load that completes assigns every field.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.OleStorage;
import app.core.StringEncoder;
import app.core.StringUtils;
import java.util.Objects;

public class WordDocumentReader
{
    public CharacterFormatTable        characterProps;
    public BinaryReader                dataStream;
    public DocumentRecord        fib;
    public OleStorage                  fileSystem;
    public SegmentedBlock              headerTable;
    public SubDocumentLayout           mainText;
    public ParagraphFormatTable        paragraphProps;
    public OleObjectList               pieceTable;
    public BinaryReader                tableStream;
    public BinaryReader                wordStream;
    public NoteStore        footnoteStories;
    public NoteStore        headerStories;
    /**
     * Passed to the FIB, the SmartTagTable and the property-reading warnings; reload sets it to
     * null.
     */
    public ItemVisitor                  callback;
    public BorderLoader     documentProperties;
    public FieldTableReader sectionTable;
    public FontTable        fieldTable;
    public BookmarkTable    bookmarkTable;
    public ReferenceTable   listTable;
    public SmartTagTable   drawingTable;
    public TextRunTable       officeArtTable;
    public PieceTable       styleSheet;
    /**
     * Reads the same buffer as wordStream, with the encoding chosen in load.
     */
    public BinaryReader   plainStream;
    public SubDocumentLayout        footnoteText;

    public WordDocumentReader(OleStorage fs, String password, ItemVisitor handler) throws Exception
    {
        super();

        // Loads with a decompression limit of 0; reload loads again with another limit.
        this.load(fs, password, 0, handler);
    }

    public final void reload(int decompressionLimit, String password) throws Exception
    {
        // Runs the full load again on the stored storage, so every table is rebuilt, and passes
        // null as the callback, replacing the one given before.
        this.load(this.fileSystem, password, decompressionLimit, null);
    }

    public final SubDocumentLayout getSubdocument(int partType)
    {
        // Only 0 and 2 are mapped; 1 or any other value throws IllegalStateException.
        switch (partType)
        {
            case 0:
                return this.mainText;
            case 2:
                return this.footnoteText;
            default:
                throw new IllegalStateException("Unexpected subdocument type.");
        }
    }

    /**
     * Both readers wrap the same Document2 buffer and differ only in text encoding.
     */
    public final BinaryReader getStream(boolean isWrite)
    {
        // true gives wordStream, false gives plainStream, whose code page for legacy files is 1252
        // or 1255.
        return isWrite ? this.wordStream : this.plainStream;
    }

    public final void load(OleStorage fileSystem, String password, int decompressionLimit, ItemVisitor callback) throws Exception
    {
        // The storage must be non-null; the NullPointerException names it fs.
        Objects.requireNonNull(fileSystem, "fs");
        this.fileSystem = fileSystem;
        this.callback = callback;

        // This first reader is used only to build the FIB, which must come before anything else
        // because every later step reads its version, flags or table stream name.
        BinaryReader fibStream = new BinaryReader(this.fileSystem.getRoot().openStream("WordDocument"), TextEncodings.encodingFor(true));
        this.fib = new DocumentRecord(fibStream, callback, decompressionLimit);
        // Such files stop here with RtfException before any decryption or table reading.
        if (this.fib.isPreWord6())
        {
            throw new RtfException("This document is in the pre-Word6.0 format and it is not currently supported.");
        }

        if (this.fib.encrypted)
        {
            if (this.fib.keyedEncryption)
            {
                // Keyed encryption requires a non-empty password before verifying; the other
                // scheme passes the password to verifyPasswordAndDecrypt without that check.
                if (!StringUtils.hasText(password))
                {
                    throw new ExportException("The document password is not set.");
                }
                WordPasswordDecryptor.verifyPassword(this.fileSystem, this.fib.encryptionKey, this.fib.getTableStreamName(), password);
            } else
            {
                new DocumentEncryptor2().verifyPasswordAndDecrypt(this.fileSystem, this.fib.getTableStreamName(), password);
            }
        }

        // The stream is opened again after the encryption step, and both text readers share this
        // one buffer.
        ByteBuffer2 wordDocument = this.fileSystem.getRoot().openStream("WordDocument");
        this.wordStream = new BinaryReader(wordDocument, TextEncodings.encodingFor(true));
        StringEncoder encoding2;
        // Only language ids 13 and 1037 pick 1255; every other id gets 1252.
        if (DocumentRecord.isLegacyVersion(this.fib.version))
        {
            // Hebrew language ids use code page 1255.
            encoding2 = StringEncoder.forCodePage((this.fib.languageId == 13) || (this.fib.languageId == 1037) ? 1255 : 1252);
        } else
        {
            encoding2 = TextEncodings.encodingFor(false);
        }
        this.plainStream = new BinaryReader(wordDocument, encoding2);
        // The FIB is read a second time through wordStream with the same limit.
        this.fib.read(this.wordStream, decompressionLimit);

        // Legacy files keep table and data inside the Document2 stream itself. Otherwise the
        // table stream is the one the FIB names, and the Data stream is optional, so dataStream is
        // null when it is absent.
        if (DocumentRecord.isLegacyVersion(this.fib.version))
        {
            this.tableStream = this.wordStream;
            this.dataStream = this.wordStream;
        } else
        {
            ByteBuffer2 toc = this.fileSystem.getRoot().openStream(this.fib.getTableStreamName());
            this.tableStream = new BinaryReader(toc, StringEncoder.getDefault());
            toc = this.fileSystem.getRoot().openStream("Data");
            this.dataStream = toc != null ? new BinaryReader(toc, StringEncoder.getDefault()) : null;
        }

        // Order matters: pieceTable must exist before headerTable, which takes its last position,
        // and the property readers need tableStream and wordStream already set.
        this.styleSheet = new PieceTable(this.fib, this.tableStream, true);
        this.pieceTable = new OleObjectList(this.fib, this.wordStream, this.tableStream);
        // Paragraph properties are read before character properties; both move wordStream's
        // position.
        this.readParagraphProperties();
        this.readCharacterProperties();
        this.sectionTable = new FieldTableReader(this.fib, this.tableStream);
        this.headerTable = new SegmentedBlock(this.fib, this.tableStream, this.pieceTable.getLastPosition());
        this.mainText = new SubDocumentLayout(0, this.fib, this.tableStream);
        this.footnoteText = new SubDocumentLayout(2, this.fib, this.tableStream);
        this.fieldTable = new FontTable(this.fib, this.tableStream);
        this.bookmarkTable = new BookmarkTable(this.fib, this.tableStream);
        // Header and footnote stories differ only by the first argument, 0 or 1.
        this.headerStories = new NoteStore(0, this.fib, this.tableStream);
        this.footnoteStories = new NoteStore(1, this.fib, this.tableStream);
        this.listTable = new ReferenceTable(this.fib, this.tableStream);
        this.drawingTable = new SmartTagTable(this.fib, this.tableStream, callback);
        this.officeArtTable = new TextRunTable(this.fib, this.tableStream);
        this.documentProperties = new BorderLoader(this.fib, this.tableStream);
    }

    /**
     * Builds characterProps from the bin table at fib.tables97.property13 in the table stream,
     * reading one record from wordStream at each entry's offset.
     */
    public final void readCharacterProperties() throws Exception
    {
        this.characterProps = new CharacterFormatTable();
        PlcfBte characterBte = new PlcfBte(this.fib.version);
        characterBte.attach(this.tableStream, this.fib.tables97.property13);
        for (int i = 0; i < characterBte.getCount(); i++)
        {
            this.wordStream.getBaseStream().align(characterBte.getOffset(i), 0);
            // An offset past the stream's end stops the loop with a warning; records read before
            // it stay in the table, and an offset equal to the length still passes.
            if (this.wordStream.getBaseStream().getPosition() > this.wordStream.getBaseStream().getLength())
            {
                Warnings.reportAt(this.callback, 1, 10, "Invalid PlcfBteChpx structure, character properties are lost.");
                break;
            }
            DataRecord chpx = new DataRecord(this.wordStream);
            chpx.attach(this.characterProps);
        }
    }

    /**
     * Same pattern as readCharacterProperties, but with fib.tables97.property14 and PapxHandler
     * records that take the FIB version.
     */
    public final void readParagraphProperties() throws Exception
    {
        this.paragraphProps = new ParagraphFormatTable();
        PlcfBte paragraphBte = new PlcfBte(this.fib.version);
        paragraphBte.attach(this.tableStream, this.fib.tables97.property14);
        for (int i = 0; i < paragraphBte.getCount(); i++)
        {
            this.wordStream.getBaseStream().align(paragraphBte.getOffset(i), 0);
            if (this.wordStream.getBaseStream().getPosition() > this.wordStream.getBaseStream().getLength())
            {
                Warnings.reportAt(this.callback, 1, 10, "Invalid PlcfBtePapx structure, paragraph properties are lost.");
                break;
            }
            PapxHandler papx = new PapxHandler(this.wordStream, this.fib.version);
            papx.setHandler(this.paragraphProps);
        }
    }

    public final BorderLoader getDocumentProperties()
    {
        return this.documentProperties;
    }

    public final TextRunTable getOfficeArtTable()
    {
        return this.officeArtTable;
    }

    public final SmartTagTable getDrawingTable()
    {
        return this.drawingTable;
    }

    public final CharacterFormatTable getCharacterProperties()
    {
        return this.characterProps;
    }

    public final ParagraphFormatTable getParagraphProperties()
    {
        return this.paragraphProps;
    }

    public final OleObjectList getPieceTable()
    {
        return this.pieceTable;
    }

    public final ReferenceTable getListTable()
    {
        return this.listTable;
    }

    public final NoteStore getFootnoteStories()
    {
        return this.footnoteStories;
    }

    public final NoteStore getHeaderStories()
    {
        return this.headerStories;
    }

    public final BookmarkTable getBookmarkTable()
    {
        return this.bookmarkTable;
    }

    public final FontTable getFieldTable()
    {
        return this.fieldTable;
    }

    public final SegmentedBlock getHeaderTable()
    {
        return this.headerTable;
    }

    public final FieldTableReader getSectionTable()
    {
        return this.sectionTable;
    }

    public final PieceTable getStyleSheet()
    {
        return this.styleSheet;
    }

    public final DocumentRecord getFib()
    {
        return this.fib;
    }

    public final BinaryReader getDataStream()
    {
        // Null for non-legacy files that have no Data stream.
        return this.dataStream;
    }

    public final BinaryReader getTableStream()
    {
        // The same object as wordStream for legacy versions.
        return this.tableStream;
    }

    public final BinaryReader getWordStream()
    {
        return this.wordStream;
    }

    public final OleStorage getFileSystem()
    {
        return this.fileSystem;
    }
}
