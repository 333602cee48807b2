/*
 * Imports a single-XML word processing document. open walks the children of the root wordDocument
 * element and hands each known block to its reader: smart tag types, document and custom
 * properties, fonts, frameset, lists, styles, divs, OLE and edit data, shape defaults, background,
 * document settings and body. It then runs the document-wide post-processing steps. flush decodes
 * binData elements from base64 into partBytes, and readOleData fills embeddedObjects from the
 * oledata payload; readBytes and openStream serve both back by name. knownKeys collects the keys
 * of smart tag types, which isCollapsible and isBreakable test against the current element.
 */
package app.layout;

import app.core.BinaryReader;
import app.core.ByteBuffer2;
import app.core.CacheUtil;
import app.core.CharUtils;
import app.core.ColorParser;
import app.core.CompoundStorage;
import app.core.FilePaths;
import app.core.OleStorage;
import app.core.OutputPosition;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.ZlibUtil;
import java.util.HashMap;
import java.util.Map;

public final class WordDocumentParser extends AbstractDocumentBuilder implements StreamSource
{
    /**
     * Decoded binData payloads keyed by their name attribute; filled by flush and read back
     * through readBytes.
     */
    public HashMap<String, byte[]> partBytes = new HashMap();
    /**
     * OLE storages taken from oledata.mso, keyed by storage entry name and served by openStream.
     */
    public HashMap<String, CompoundStorage> embeddedObjects = new HashMap();

    public HashMap<ListDefinition, String> idsByKey = new HashMap();

    public HashMap<ParagraphProperties6, String> idsByLocation = new HashMap();
    
    /**
     * Each key is a smart tag type's namespaceuri followed by its name, stored as both key and
     * value.
     */
    public HashMap<String, String> knownKeys = new HashMap();
    
    public boolean flagEmbedded;
    public StylesPartReader stylesHandler;
    public ListNumberingReader contentHandler;
    public XmlTokenReader xmlReader;
    
    
    /**
     * Switches index into this list: 0-13 are root children handled by open, 14-15 smart tag
     * attributes, 16 binData, 17-19 file extensions checked by flush and 20 text box content.
     */
    public static final StringIndexMap KEYWORDS = new StringIndexMap("SmartTagType", 
        "DocumentProperties", "CustomDocumentProperties", "fonts", "frameset", "lists", 
        "styles", "divs", "docOleData", "docSuppData", "shapeDefaults", "bgPict", "docPr", 
        "body", "namespaceuri", "name", "binData", ".emz", ".wmz", ".pcz", "txbxContent");
    
    
    /**
     * The styles reader and list reader are kept for the styles and lists blocks that open
     * encounters; the stream is wrapped in a WordMlReader built with the settings' handler.
     */
    public WordDocumentParser(OutputPosition stream, Document2 part, 
        ParseSettings context, boolean flagEmbedded, StylesPartReader parser, 
        ListNumberingReader numbering, HeaderFooterParser headerFooterParser) throws Exception
    {
        super(part, context, 13, null, ServiceRegistry.getStyleResolver(), headerFooterParser);
        
        this.flagEmbedded = flagEmbedded;
        stylesHandler = parser;
        contentHandler = numbering;
        xmlReader = new WordMlReader(stream, context.getHandlerB());
    }
    

    /**
     * moveToContent runs first so the name of the element being read can be captured; every
     * binData child then goes through flush and every other child is skipped.
     */
    public final void readDataEntries() throws Exception
    {
        xmlReader.moveToContent();

        String mainElement = xmlReader.getText();

        while (xmlReader.containsChild(mainElement))
        {
            switch (KEYWORDS.indexOf(xmlReader.getText()))
            {
                case 16:
                    flush();
                    break;
                default:
                    xmlReader.skipElement();
            }
        }
    }
    
    
    /**
     * Stores the block's binData first, then reads the payload named editdata.mso as a run of
     * records, each starting with an int tag. Two of the tags carry two ints that are read and
     * dropped. One holds font data and a zlib-compressed OLE storage that becomes the document
     * properties, and one holds supplementary data for SuppDataReader. A tag outside the switch
     * consumes only its four bytes, and reading carries on with the next int.
     */
    public final void readEditData() throws Exception
    {
        Document2 document = (Document2)getStyles();
        
        readDataEntries();
        
        byte[] bytes = readBytes("editdata.mso");
        
        if (bytes != null && bytes.length > 0)
        {
            ByteBuffer2 buff = new ByteBuffer2(bytes);
            BinaryReader reader = new BinaryReader(buff);
            int tag, length;

            // Ten leading bytes come before the first record and are skipped.
            reader.readBytes(10);

            while (buff.getPosition() < buff.getLength())
            {
                tag = reader.readInt();
                switch (tag)
                {
                    case 0xF0010000:
                        reader.readInt();
                        reader.readInt();
                        break;
                    case 0xF0070000:
                    {
                        // header, font data and compressed property storage
                        length = reader.readInt();
                        reader.readBytes(8);

                        int fontDataLength = reader.readInt();
                        document.setPageCountCache(reader.readInt());

                        // Font data is read only for a positive length, and checkLength rejects
                        // one larger than the bytes left.
                        if (fontDataLength > 0)
                            document.setFontData(reader.readBytes(checkLength(buff, fontDataLength)));

                        int compressionParam = reader.readInt();
                        // The compressed part is the record length less the font data and the 20
                        // bytes read after the length field (8 skipped, then font length, page
                        // count and compression parameter); e.g. a length of 1,020 with 200 bytes
                        // of font data leaves 800 compressed bytes.
                        length = length - fontDataLength - 20;

                        // A zero or negative remainder means the record has no property storage.
                        if (length > 0)
                        {
                            byte[] output = ZlibUtil.decompress(reader.readBytes(checkLength(buff, length)), compressionParam);

                            ByteBuffer2 input = new ByteBuffer2(output);
                            document.setProperties(new OleStorage(input).getRoot());
                        }
                        break;
                    }
                    case 0xF00B0000:
                        reader.readInt();
                        reader.readInt();
                        break;
                    case 0xF00D0000:
                    {
                        // The block length is the next int and is bounds-checked before the block
                        // is read.
                        byte[] block = reader.readBytes(checkLength(buff, reader.readInt()));
                        ByteBuffer2 blockBuffer = new ByteBuffer2(block);
                        blockBuffer.writeLong(16L);
                        SuppDataReader dataReader = new SuppDataReader();
                        // SuppDataReader is given the count of bytes between the block buffer's
                        // current position and its end.
                        length = (int)(blockBuffer.getLength() - blockBuffer.getPosition());
                        dataReader.read(new BinaryReader(blockBuffer), length, (Document2)getStyles());
                        break;
                    }
                }
            }
        }
    }
    
    
    /**
     * Guards every length taken from the payload: a negative value, or one above the bytes left
     * after the current position, throws. With 100 bytes and position 90, a length of 10 passes
     * and 11 throws.
     */
    private static int checkLength(ByteBuffer2 buff, int length) throws java.io.IOException
    {
        if (length < 0 || length > buff.getLength() - buff.getPosition())
            throw new IllegalStateException("Invalid data length in the edit data.");
        return length;
    }
    
    
    /**
     * Stores the block's binData first, then parses oledata.mso as an OLE storage. Each entry's
     * stream is zlib-decompressed, parsed again as an OLE storage and put into embeddedObjects
     * under the entry's name, replacing any earlier storage with that name.
     */
    public final void readOleData() throws Exception
    {
        readDataEntries();
        
        byte[] bytes = readBytes("oledata.mso");
        CompoundStorage brancher;
        
        if (bytes != null && bytes.length > 0)
        {
            ByteBuffer2 buff = new ByteBuffer2(bytes);
            OleStorage oleParser = new OleStorage(buff);
            CompoundStorage storage = oleParser.getRoot();
            OutputPosition buffer;
            String name;
            byte[] content;
                    
            // The root storage is iterated as name-to-stream pairs, and each stream is then used
            // as a ByteBuffer2.
            for (Map.Entry<String, OutputPosition> entry : (Iterable<Map.Entry<String, OutputPosition>>) (Iterable<?>) storage)
            {
                buffer = (ByteBuffer2)entry.getValue();
                name = entry.getKey();
                
                buffer.writeLong(4L);
                content = ZlibUtil.decompressSafe(buffer, 0, 1);
                buffer = new ByteBuffer2(content);
                brancher = new OleStorage(buffer).getRoot();
                
                embeddedObjects.put(name, brancher);
            }
        }
    }

    
// Public Properties
    
    public final Map<ParagraphProperties6, String> getIdsByLocation()
    {
        return idsByLocation;
    }


    public final Map<ListDefinition, String> getIdsByKey()
    {
        return idsByKey;
    }


    /**
     * True only when the current element is not a known smart tag type and isMatchingNamespace is
     * false.
     */
    @Override
    public final boolean isBreakable()
    {
        return !isCollapsible() && !xmlReader.isMatchingNamespace();
    }


    /**
     * The key is built as the reader's value followed by its text, the same concatenation order
     * open uses when it stores smart tag keys.
     */
    @Override
    public final boolean isCollapsible()
    {
        return knownKeys.containsKey(xmlReader.getValue() + xmlReader.getText());
    }
    
    
    @Override
    public final boolean isRtl()
    {
        return false;
    }


    @Override
    public final boolean isOverflowing()
    {
        return flagEmbedded;
    }
    
    
    @Override
    public final XmlTokenReader getNumbering()
    {
        return xmlReader;
    }
    
    
    @Override
    public final boolean isOpen()
    {
        return false;
    }


    @Override
    public final String resolveName(String resource)
    {
        return resource;
    }


// Public Methods
    
    
    @Override
    public final boolean containsPart(DrawingElement shape) throws Exception
    {
        // Within a textbox element, each txbxContent child is handed to runWithNode with the shape
        // and any other child is skipped; the result is always false.
        while (xmlReader.containsChild("textbox"))
        {
            switch (KEYWORDS.indexOf(xmlReader.getText()))
            {
                case 20:
                    ServiceRegistry.getStyleResolver();
                    runWithNode(shape);
                    break;
                default:
                    xmlReader.skipElement();
            }
        }
        
        return false;
    }
    
    
    @Override
    public final Footnote createRun(int start, int length)
    {
        throw new IllegalStateException("Not supposed to call this.");
    }
    
    
    @Override
    public final boolean exists(String resource)
    {
        return !resource.startsWith("wordml://");
    }
    
    
    @Override
    public final Comment getPart(int index)
    {
        throw new IllegalStateException("Not supposed to call this.");
    }
    
    
    @Override
    public final void open() throws Exception
    {
        // Keep-together is on only when the root's space attribute is exactly "preserve".
        setKeepTogether("preserve".equals(xmlReader.findAttribute("space", "")));
        
        while (xmlReader.containsChild("wordDocument"))
        {
            switch (KEYWORDS.indexOf(xmlReader.getText()))
            {
                case 0: // SmartTagType
                {
                    // Both parts start empty, so a smart tag type missing one attribute is keyed
                    // by the other alone.
                    String content = "", value = "";
                    
                    while (xmlReader.hasDeclaredAttributes())
                    {
                        switch (KEYWORDS.indexOf(xmlReader.getText()))
                        {
                            case 14:
                                content = xmlReader.getPrefix();
                                break;
                            case 15:
                                value = xmlReader.getPrefix();
                                break;
                        }
                    }
                    
                    value = content + value;
                    // A repeated smart tag type just overwrites its own entry.
                    knownKeys.put(value, value);
                    break;
                }
                case 1:
                    DocumentPropertiesParser.readCoreProperties(this);
                    break;
                case 2:
                    DocumentPropertiesParser.readCustomProperties(this);
                    break;
                case 3:
                    FontTablePart.readFonts(this);
                    break;
                case 4:
                {
                    // The page properties are registered on the document at level 2 before the
                    // frameset is parsed into them.
                    PageProperties props = new PageProperties();
                    
                    props.setLevel(2);
                    ((Document2)getStyles()).setBinderValue(props);
                    
                    FramesetParser.parseFrameset(this, props, false);
                    break;
                }
                case 5:
                    contentHandler.readListsBlock(this);
                    break;
                case 6:
                    stylesHandler.readStyles(this);
                    // Pending list text is applied right after the styles block has been read.
                    ListNumberingReader.applyPendingText(this);
                    break;
                case 7:
                    ExtensionSettingsReader.parseDivs(this);
                    break;
                // docOleData and docSuppData each store their own binData children before reading
                // their payload.
                case 8:
                    readOleData();
                    break;
                case 9:
                    readEditData();
                    break;
                case 10:
                    ShapeLayoutParser.parseShapeLayout(xmlReader, pictureRefs);
                    break;
                case 11:
                    VmlShapeImporter.importBackground(this);
                    break;
                case 12:
                    DocPrReader.readDocPr(this);
                    break;
                case 13:
                    SectPrParser.parseSection(this);
                    break;
                default:
                    xmlReader.skipElement();
            }
        }
        
        // These steps run only after the whole root has been read, so they see every block handled
        // above.
        sortHeadersFooters();
        
        resolveNamedLinks();
        resolveReferences();
        
        // Unless the environment is read-only, a missing style with identifier 0 is created
        // through fetchStyle with true, and run property keys 190 and 350 are then removed from
        // it.
        if (!getEnvironment().isReadOnly() && !getStyles().getStyleAccess().hasStyleIstd(0))
        {
            Style2 ntr = getStyles().getStyleAccess().fetchStyle(0, true);
            
            ntr.getRunProps().removeKey(190);
            ntr.getRunProps().removeKey(350);
        }
        
        applyMarginAttributes();
        
        buildTabStyles();
        
        getStyles().getRelationships().clearLevelRanges();
        getStyles().getRelationships().cleanupLevels();
    }
    

    /**
     * Decodes the current binData element's text from base64 and stores it under its name
     * attribute; an element without a name is ignored. Payloads whose extension matches .emz or
     * .wmz go through decompressIfGzipped, and .pcz payloads through stripFirst512; the extension
     * is lowercased first, so the match ignores case.
     */
    @Override
    public final void flush() throws Exception
    {
        String name = xmlReader.findAttribute("name", "");
        if (!StringUtils.hasText(name))
            return;
        
        byte[] bytes;
        String data = xmlReader.getLocalName();
        
        try
        {
            // The text is first decoded as it stands; a NumberFormatException triggers a single
            // retry on cleaned text.
            bytes = ColorParser.decodeBase64(data);
        }
        catch (NumberFormatException cnfe)
        {
            // retry without whitespace and with the padding completed
            
            StringBuilder collector = new StringBuilder();
            char letter;
            
            for (int i = 0; i < data.length(); i++)
            {
                letter = data.charAt(i);
                if (!CharUtils.isWhitespace(letter))
                    collector.append(letter);
            }
            
            // Up to two "=" are appended, one per check: 10 stripped characters become 11, then
            // 12.
            if (collector.length() % 4 != 0)
                Formatter.appendNonNull(collector, "=");
            
            if (collector.length() % 4 != 0)
                Formatter.appendNonNull(collector, "=");
            
            bytes = ColorParser.decodeBase64(collector.toString());
        }

        String extension = FilePaths.getExtension(name);

        switch (KEYWORDS.indexOf(extension.toLowerCase()))
        {
            case 17: // .emz
            case 18: // .wmz
                bytes = CssUtil.decompressIfGzipped(bytes);
                break;
            case 19: // .pcz
                bytes = CssUtil.stripFirst512(bytes);
                break;
        }

        // A later binData element with the same name replaces the earlier bytes.
        partBytes.put(name, internBytes(bytes));
    }


    @Override
    public final byte[] readBytes(String name)
    {
        return CacheUtil.lookup(partBytes, name);
    }
    

    /**
     * Serves the storages that readOleData registered, wrapped in an OleEmbedding; a name without
     * a storage gives null.
     */
    @Override
    public final NamedIndex2 openStream(String name)
    {
        CompoundStorage storage = CacheUtil.lookup(embeddedObjects, name);
        if (storage != null)
            return new OleEmbedding(storage);
        else
            return null;
    }
    
    
    @Override
    public final OutputPosition readPage()
    {
        return null;
    }
}
