package app.layout;

import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.ComponentLocator;
import app.core.FontUtils;
import app.core.XmlReader;
import java.util.Objects;

public abstract class AbstractRunReader
{
    public TraversalListener styleHandler;
    public ElementHandler2 paragraphHandler;
    public ContentMatcher fieldHandler;
    public FieldCharParser hyperlinkHandler;
    public FieldBuilder sdtHandler;
    public PartWriter bookmarkHandler;
    public RunCollector drawingHandler;
    
    public static char[] whitespaceChars = { ' ', '\t' };

    public static final StringIndexMap tokens = new StringIndexMap(""
        ,"noBreakHyphen"
        ,"p"
        ,"tbl"
        ,"rsidDel"
        ,"rsidR"
        ,"rsidRPr"
        ,"rPr"
        ,"rFonts"
        ,"ruby"
        ,"t"
        ,"instrText"
        ,"delText"
        ,"delInstrText"
        ,"tab"
        ,"cr"
        ,"softHyphen"
        ,"sym"
        ,"endnoteReference"
        ,"endnote"
        ,"footnoteReference"
        ,"footnote"
        ,"footnoteRef"
        ,"endnoteRef"
        ,"separator"
        ,"continuationSeparator"
        ,"commentReference"
        ,"annotation"
        ,"content"
        ,"annotationRef"
        ,"pgNum"
        ,"AlternateContent"
        ,"ptab"
        ,"alignment"
        ,"leader"
        ,"relativeTo"
        ,"pict"
        ,"object"
        ,"drawing"
        ,"br"
        ,"fldChar"
        ,"fldSimple"
        ,"r"
        ,"body"
        ,"hlink"
        ,"hyperlink"
        ,"sect"
        ,"sectPr"
        ,"id"
        ,"type"
        ,"customMarkFollows"
        ,"suppressRef"
        ,"clear"
        ,"Choice"
        ,"Fallback"
        ,"Requires"
        ,"rubyPr"
        ,"rt"
        ,"rubyBase"
        ,"rubyAlign"

        ,"hps"
        ,"hpsRaise"
        ,"hpsBaseText"
        ,"lid"
        );

    public static boolean isSkippable(String v)
    {
        return NamespaceUris2.isWordNamespace(v)
            || NamespaceUris2.isChartexNamespace(v)
            || NamespaceUris2.isLegacyNamespace(v);
    }

    public AbstractRunReader(
        TraversalListener sh
        ,ElementHandler2 ph
        ,ContentMatcher fh
        ,FieldCharParser hph
        ,FieldBuilder sdt
        ,PartWriter bh
        ,RunCollector drawingHandler)
    {
        styleHandler = sh;
        paragraphHandler = ph;
        fieldHandler = fh;
        hyperlinkHandler = hph;
        sdtHandler = sdt;
        bookmarkHandler = bh;
        this.drawingHandler = drawingHandler;
    }
    
    public static void appendNodes(AbstractDocumentBuilder builder, TextProperties2 properties)
    {
        flushText(builder, properties);
        Node5[] elements = FieldHandlerFactory.createPageFields(builder.getStyles(), properties);
        for(int i = 0; i < elements.length; i++)
            builder.appendNode(elements[i]);
    }

    public static void flushText(AbstractDocumentBuilder builder, TextProperties2 properties)
    {
        XmlTokenReader tokenReader = builder.getNumbering();
        String captionId = tokenReader.getTextBuffer().toString();
        if(StringUtils.hasText(captionId) || properties.hasKey(885))
        {
            TextRun6 run = new TextRun6(builder.getStyles(), captionId, properties);
            builder.appendNode(run);
            if(properties.hasKey(885))
            {
                int mask = (Integer)StyleResolver3.getValue(run, 190);
                FieldCode2 ruby = (FieldCode2)run.getRunProperties().getRaw(885);
                ruby.fieldIndex = mask;
                ruby.emit(run);
            }
            if(run.getRunProperties().getContext() != null)
            {
                StyleProperties2 characterProperties = run.getFieldRange().getAttributes();
                RevisionAuthor author = characterProperties.getContext();
                int revisionMode = 1;
                if(author != null && !Objects.equals((Integer)characterProperties.getOrDefault(1000), (Integer)
                    characterProperties.getContext().getRevisionProperties().getOrDefault(1000)))
                    revisionMode = 257;
                TextProperties2 rp1 = run.getRun(revisionMode);
                TextProperties2 rp2 = run.getRun(revisionMode | 0x10);
                if(!rp2.hasKey(50))
                {
                    rp2.mergeDefaultsOf(rp1);
                    run.getRunProperties().getContext().setRevisionProperties(rp2);
                }
            }
            tokenReader.getTextBuffer().setLength(0);
        }
    }

    public static void readShapeProperties(AbstractDocumentBuilder builder, TextProperties2 properties)
    {
        XmlReader reader = builder.getNumbering();
        TabStop tab = new TabStop(builder.getStyles(), properties);
        while(reader.hasDeclaredAttributes())
        {
            switch(tokens.indexOf(reader.getText()))
            {
                case 33: // "alignment"
                    tab.setTabPosition(EnumParser.parsePtabAlignment(reader.getPrefix()));
                    break;
                case 34: // "leader"
                    tab.setTabAlignment(EnumParser.parsePtabLeader(reader.getPrefix()));
                    break;
                case 35: // "relativeTo"
                    tab.setTabLeader(EnumParser.parsePtabRelativeTo(reader.getPrefix()));
                    break;
            }
        }
        builder.appendNode(tab);
    }
    
    public static char readBreakChar(XmlTokenReader reader, TextProperties2 properties)
    {
        char breakChar = '\u000B';
        while(reader.hasDeclaredAttributes())
        {
            switch(tokens.indexOf(reader.getText()))
            {
                case 49: breakChar = ValueParser.parseBreakChar(reader.getPrefix()); break; // "type"
                case 52: properties.setLocal(45, ValueParser.parseBreakClear(reader.getPrefix())); break; // "clear"
            }
        }
        return breakChar;
    }
    
    public static void restoreCursor(AbstractDocumentBuilder builder, ParentNode localParent, ParentNode parent)
    {
        if(localParent == null)
            return;
        builder.setCurrentNode(parent);
        localParent.removeFromParent();
    }
    
    public static void appendSymbol(AbstractDocumentBuilder builder, TextProperties2 properties, char c)
    {
        flushText(builder, properties);
        builder.appendNode(new CharRun(builder.getStyles(), c, properties));
    }
    
    //~ Methods ..........................................................................................................

    public abstract void readTable(AbstractDocumentBuilder builder) throws Exception;
    public abstract Comment readComment(AbstractDocumentBuilder builder, TextProperties2 properties) throws Exception;
    public abstract Footnote createFootnote(AbstractDocumentBuilder builder, int id, int t, TextProperties2 properties) throws Exception;
    public abstract boolean readUnknownElement(String localName, AbstractDocumentBuilder builder, TextProperties2 properties) throws Exception;
    
    public final void handleTable(AbstractDocumentBuilder builder) throws Exception
    {
        int nodeType = builder.getCurrentNode().getNodeType();
        if(nodeType == 8)
        {
            DocumentElement par = (DocumentElement)builder.getCurrentNode();
            builder.closeNode(8);
            
            if(par.getFirstMarker() == null)
                par.removeFromParent();
            readTable(builder);
            builder.switchNode(new DocumentElement(builder.getStyles()));
        }
        else if(nodeType == 28)
        {
            ParagraphListMerger merger = builder.getLayoutState();
            Worksheet root = merger.getPendingRoot();
            int level = merger.addPlaceholder((Worksheet)builder.getCurrentNode(), 5);
            readTable(builder);
            merger.setNodeAt(root, (Row)(builder.getCurrentNode().getLastElement()), level);
        }
        else 
            builder.getNumbering().skipUnexpectedElement(builder.isRtl());
    }

    public final void readAlternateContent(AbstractDocumentBuilder builder, TextProperties2 properties) throws Exception
    {
        XmlTokenReader tokenReader = builder.getNumbering();
        FieldProperties alternateChoice = null;
        boolean choiceRead = false;
        while(tokenReader.containsChild("AlternateContent"))
        {
            int id = tokens.indexOf(tokenReader.getText());
            switch(id)
            {
                case 53: // "Choice":
                    alternateChoice = new FieldProperties();
                    boolean supported = false;
                    XmlTokenReader tokenReader2 = builder.getNumbering();
                    while(tokenReader2.hasDeclaredAttributes())
                    {
                        switch(tokens.indexOf(tokenReader2.getText()))
                        {
                            case 55: // "Requires":
                                String label = tokenReader2.getPrefix();
                                if(StringUtils.hasText(label) && isSkippable(tokenReader2.getAttribute(label)))
                                {
                                    alternateChoice.setLabel(label);
                                    supported = true;
                                }
                                break;
                            default:
                                tokenReader2.reportEvent(16777216, 14, tokenReader2.getText());
                                break;
                        }
                    }
                    if(supported)
                    {
                        ParentNode nodeContainer = builder.getCurrentNode();
                        builder.closeNode(nodeContainer.getNodeType());
                        nodeContainer.removeFromParent();
                        ParentNode currentNode = (ParentNode)nodeContainer.cloneNode(false);
                        builder.switchNode(currentNode);
                        readRunChildren(builder, properties);
                        builder.closeNode(currentNode.getNodeType());
                        currentNode.removeFromParent();
                        builder.switchNode(nodeContainer);
                        while(currentNode.hasLastChild())
                            builder.getCurrentNode().appendChild(currentNode.getFirstChild());
                    }
                    else
                        alternateChoice = null;
                    choiceRead = true;
                    break;
                case 54: // "Fallback":
                    if(alternateChoice != null)
                    {
                        String name = builder.getNumbering().getText();
                        ParentNode parent = builder.getCurrentNode();
                        ParentNode localParent = (ParentNode)builder.getCurrentNode().cloneNode(false);
                        builder.switchNode(localParent);

                        Node5 firstChild = null;
                        try
                        {
                            readRunChildren(builder, (TextProperties2)properties.cloneDetached());
                        }
                        catch(Exception e)
                        {
                            while(builder.getNumbering().containsChild(name))
                                builder.getNumbering().skipElement2();
                            restoreCursor(builder, localParent, parent);
                            localParent = null;
                            builder.emitMessage(65536, 4, Text2.format(
                                "Read 'Fallback' element failed. Error details: {0}", e.getMessage()));
                        }
                        alternateChoice.setTarget(localParent);

                        if(localParent != null)
                            firstChild = localParent.getFirstChild();
                        if(ComponentLocator.locate(firstChild, DrawingElement.class) != null)
                            ((DrawingElement)firstChild).markUpdated();

                        properties.setShape(alternateChoice);
                        restoreCursor(builder, localParent, parent);
                    }
                    else
                        readRunChildren(builder, properties);
                    // A fallback without a preceding choice ends the alternate content.
                    if(!choiceRead)
                        return;
                    builder.getBuilderFactory().fix();
                    break;
                default:
                    tokenReader.reportError(16777216, 14, tokenReader.getText());
                    break;
            }
        }
    }

    public final void readParagraph(AbstractDocumentBuilder builder, TextProperties2 properties) throws Exception
    {
        flushText(builder, properties);

        ParentNode comment = builder.getCurrentNode();
        builder.setCurrentNode(comment.getParent());
        boolean exists = fieldHandler.matches(builder);
        ParentNode paragraph = (DocumentElement)ComponentLocator.locate(builder.getCurrentNode().getLastElement(), DocumentElement.class);
        if(exists)
        {
             builder.beginSection();
             builder.getCurrentNode().appendChild(comment);
        }
        else
        {
            comment.getParent().insertBefore(paragraph, comment);
        }
        if(paragraph != null)
        {
            Node5 anchor = paragraph.getFirstChild();
            while(comment.getFirstChild() != null)
                paragraph.insertBefore(comment.getFirstChild(), anchor);
        }
        builder.setCurrentNode(comment);
    }

    public final boolean readRunElement(AbstractDocumentBuilder builder, TextProperties2 properties) throws Exception
    {
        boolean contentParsed = true;
        XmlTokenReader tokenReader = builder.getNumbering();
        int id = tokens.indexOf(tokenReader.getText());
        switch(id)
        {
            case 2: // "p":
            {
                int nodeType = builder.getCurrentNode().getNodeType();
                if(nodeType == 8)
                {
                    readParagraph(builder, properties);
                    return contentParsed;
                }
                if(nodeType == 28)
                {
                    ParagraphListMerger merger = builder.getLayoutState();
                    Worksheet root = merger.getPendingRoot();
                    int level = merger.addPlaceholder((Worksheet)builder.getCurrentNode(), 8);
                    fieldHandler.matches(builder);
                    merger.setNodeAt(root, (DocumentElement)(builder.getCurrentNode().getLastElement()), level);
                    return contentParsed;
                }
                return false;
            }
            case 3: // "tbl":
                handleTable(builder);
                return contentParsed;
            case 7: // "rPr":
                paragraphHandler.writeOptional(builder, properties);
                return contentParsed;
            case 36: // "pict"
            case 37: // "object"
                flushText(builder, properties);
                if(drawingHandler == null)
                    return false;
                for(DrawingElement element : drawingHandler.collectRuns(builder))
                {
                    if(element == null)
                        continue;
                    element.setContent(properties);
                    if (element.getState() == 75)
                        ((DrawingShape)element).resetPosition(
                            builder.isRtl());
                    builder.appendNode(element);
                }
                return contentParsed;
            case 38: // "drawing"
            {
                flushText(builder, properties);
                DrawingElement drawing = ((ResultSupplier)builder).getResult();
                if(drawing != null)
                {
                    builder.layoutEngine.writeMarkers(properties, drawing);
                    drawing.setContent(properties);
                    builder.indexElement(drawing);
                }
                return contentParsed;
            }
            case 39: //"br":
                tokenReader.getTextBuffer().append(readBreakChar(tokenReader,properties));
                return contentParsed;
            case 40: //"fldChar":
                flushText(builder, properties);
                hyperlinkHandler.parseField(builder, properties);
                return contentParsed;
            case 41: //"fldSimple":
                sdtHandler.buildField(builder);
                return contentParsed;
            case 42: //"r":
                readRun(builder, (TextProperties2)properties.cloneDetached());
                return contentParsed;
            case 43: //"body":
            {
                DocumentElement par = (DocumentElement)builder.getCurrentNode();
                builder.closeNode(8);
                if(par.getFirstMarker() == null)
                    par.removeFromParent();
                styleHandler.exit(builder);
                builder.switchNode(new DocumentElement(builder.getStyles()));
                return contentParsed;
            }
            case 44: //"hlink":
            case 45: //"hyperlink":
                flushText(builder, properties);
                bookmarkHandler.write(builder);
                return contentParsed;
            case 46: //"sect":
                readRunChildren(builder, properties);
                return contentParsed;
            case 47: //"sectPr":
                builder.finishPass(false);
                return contentParsed;
            default:
                // Unknown elements are handed to the subclass.
                return readUnknownElement(tokenReader.getText(), builder, properties);
        }
    }

    public final void readRunChildren(AbstractDocumentBuilder builder, TextProperties2 properties) throws Exception
    {
        XmlTokenReader tokenReader = builder.getNumbering();
        // Find next element in the document.
        tokenReader.hasNextToken();
        boolean processed = false;
        boolean textOnly = false;
        String elementName = tokenReader.getText();
        while(tokenReader.containsChild(elementName))
        {
            int id = tokens.indexOf(tokenReader.getText());
            switch(id)
            {
                case 1: // "noBreakHyphen"
                    Formatter.appendNonNull(tokenReader.getTextBuffer(), ControlChars.CHAR_NB_HYPHEN);
                    break;
                case 7: // "rPr":
                    if(textOnly)
                    {
                        flushText(builder, properties);
                        properties = new TextProperties2();
                        processed = true;
                        textOnly = false;
                    }
                    paragraphHandler.writeOptional(builder, properties);
                    break;
                case 8: // "rFonts":
                    paragraphHandler.readValue(tokenReader, properties);
                    break;
                case 9: // "ruby":
                {
                    FieldCode2 mark = new FieldCode2();
                    properties.setLocal(885, mark);
                    XmlTokenReader tokenReader2 = builder.getNumbering();
                    while(tokenReader2.containsChild("ruby"))
                    {
                        switch(tokens.indexOf(tokenReader2.getText()))
                        {
                            case 56: // "rubyPr"
                                XmlTokenReader tokenReader3 = builder.getNumbering();
                                ParseState context = builder.getBuilderFactory();
                                while(tokenReader3.containsChild("rubyPr"))
                                {
                                    switch(tokens.indexOf(tokenReader3.getText()))
                                    {
                                        case 59: // "rubyAlign"
                                        {
                                            String label = tokenReader3.findAttribute("val", null);
                                            mark.fieldType = ValueParser.parseRubyAlign(label);
                                            break;
                                        }
                                        case 60: mark.fieldFlags = tokenReader3.readShortValue(context); break; // "hps"
                                        case 61: mark.fieldEnd = tokenReader3.readShortValue(context); break; // "hpsRaise"
                                        case 62: mark.fieldIndex = tokenReader3.readShortValue(context); break; // "hpsBaseText"
                                        case 63: { // "lid"
                                            String label = tokenReader3.findAttribute("val", null);
                                            mark.fieldStart = ValueParser.parseLanguageId(label, builder.isRtl());
                                            break;
                                        }
                                        default: tokenReader3.skipElement();
                                    }
                                }
                                break;
                            case 57: readRubyText(builder, mark.getInstruction()); // "rt"
                                break;
                            case 58: readRubyText(builder, mark.getResult()); // "rubyBase"
                                break;
                            default: tokenReader2.skipElement(); break;
                        }
                    }
                    break;
                }
                case 10: // "t":
                case 11: // "instrText":
                case 12: // "delText":
                case 13: // "delInstrText":
                    textOnly = true;
                    readText(builder, properties);
                    break;
    
                case 14: //"tab":
                    textOnly = true;
                    Formatter.appendNonNull(tokenReader.getTextBuffer(), ControlChars.CHAR_TAB);
                    break;
                case 15: //"cr":
                    Formatter.appendNonNull(tokenReader.getTextBuffer(), ControlChars.CHAR_LINE_BREAK);
                    break;
                case 16: //"softHyphen":
                    Formatter.appendNonNull(tokenReader.getTextBuffer(), ControlChars.CHAR_RECORD_SEP);
                    break;
                case 17: // "sym":
                {
                    flushText(builder, properties);
                    TextProperties2 props = (TextProperties2)properties.cloneDetached();
                    props.removeKey(400);
                    char glyph = builder.getNumbering().readSymbol(props);
                    props.setLocal(890, Boolean.TRUE);
                    String f = props.getAsciiFontName();
                    RunProperties4 font = builder.getStyles().getAttributes().findFont(f);
                    if(font != null && font.getCharset() == 2)
                        glyph = FontUtils.mapToPrivateUse(glyph);

                    // A symbol right after a short custom footnote mark is appended to that mark.
                    Node5 elem = builder.getCurrentNode().getLastElement();
                    Footnote label = (elem != null && elem.getNodeType() == 20)?(Footnote)elem:null;
                    boolean expectGlyph;
                    if(label != null && !label.isLabelled() && label.getLabel().length() < 10)
                    {
                        Style2 style = builder.getStyles().getStyleAccess().fetchStyle(38, false);
                        if(props.hasKey(50) && style != null
                            && props.getJustification() == style.getIstd())
                            expectGlyph = label.getRunProperties()
                                .compareValues(props, TextProperties2.DEFAULT_FLAG);
                        else
                            expectGlyph = false;
                    }
                    else
                        expectGlyph = false;
                    if(expectGlyph)
                    {
                        Footnote fn = (Footnote)builder.getCurrentNode().getLastElement();
                        fn.setLabel(fn.getLabel() + glyph);
                    }
                    else 
                        builder.appendNode(new TextRun6(builder.getStyles(), Character.toString(glyph), props));
                    break;
                }
                case 18: // "endnoteReference":
                case 19: // "endnote":
                    readFootnoteReference(builder, properties, 1);
                    break;
                case 20: // "footnoteReference":
                case 21: // "footnote":
                    readFootnoteReference(builder, properties, 0);
                    break;
                case 22: // "footnoteRef":
                case 23: // "endnoteRef":
                    appendSymbol(builder, properties, '\u0002');
                    break;
                case 24: // "separator":
                    appendSymbol(builder, properties, '\u0003');
                    break;
                case 25: // "continuationSeparator":
                    appendSymbol(builder, properties, '\u0004');
                    break;
                case 26: //"commentReference"
                case 27: //"annotation"
                case 28: //"content"
                    if(builder.isOverflowing())
                        break;
                    flushText(builder, properties);
                    ItemVisitor handler = builder.getEnvironment().getHandlerB();
                    Comment currentComment = readComment(builder, properties);
                    if(currentComment != null)
                    {
                        if(currentComment.getParent() == null)
                        {
                            currentComment.setRunProperties(properties);
                            builder.appendNode(currentComment);
                        }
                        else if(handler != null)
                            handler.visitItem(new WarningInfo(1, 9, Text2.format(
                                "Custom comment with id={0} was already added", Integer.toString(currentComment.getLevel()))));
                    }
                    break;
                case 29: // "annotationRef":
                    appendSymbol(builder, properties, '\u0005');
                    break;
                case 30: // "pgNum":
                    appendNodes(builder, properties);
                    break;
                case 31: // "AlternateContent"
                    readAlternateContent(builder, (TextProperties2)properties.cloneDetached());
                    break;
                case 32: // "ptab"
                    readShapeProperties(builder, properties);
                    break;
                default:
                    if(!readRunElement(builder, properties))
                        tokenReader.skipElement();
                    break;
            }
        }
        if(processed)
            flushText(builder, properties);
    }
    
    public final void readText(AbstractDocumentBuilder builder, TextProperties2 properties) throws Exception
    {
        XmlTokenReader tokenReader = builder.getNumbering();
        String currentTag = tokenReader.getText();
        boolean preserve = builder.isKeepTogether() ||
            "preserve".equals(tokenReader.findAttribute("space", ""))
                || !"t".equals(currentTag);
        while(tokenReader.hasMatchingChild(currentTag, 3))
        {
            int id = tokens.indexOf(tokenReader.getText());
            switch(id)
            {
                case 0: // ""
                    String s = Text2.stripLeadingChar(tokenReader.getPrefix()
                        .replace(ControlChars.CHAR_CRLF, ControlChars.CHAR_SPACE), '\n');
                    s = s.replace(ControlChars.CHAR_LF, ControlChars.CHAR_SPACE).replace(ControlChars.CHAR_CR, ControlChars.CHAR_SPACE);
                    if(!preserve)
                        s = Text2.replaceChar(Text2.stripChars(s, whitespaceChars), '\t', ' ');
                    boolean enSpace = s.length() == 1 && s.charAt(0) == '\u2002';
                    if(enSpace)
                        appendSymbol(builder, properties, s.charAt(0));
                    else if(s.length() > 0 && s.charAt(0) == '\r'?!Text2.isWhitespaceOnly(s):true)
                        Formatter.appendNonNull(tokenReader.getTextBuffer(), s);
                    break;
                case 1: // "noBreakHyphen"
                    Formatter.appendNonNull(tokenReader.getTextBuffer(), ControlChars.CHAR_NB_HYPHEN);
                    break;
                case 2: // "p"
                    readParagraph(builder, properties);
                    break;
                case 3: // "tbl"
                    handleTable(builder);
                    break;
                default:
                    readRunElement(builder, properties);
                    break;
            }
        }
    }

    public final void readRun(AbstractDocumentBuilder builder) throws Exception
    {
        readRun(builder, null);
    }
    
    public final void readRun(AbstractDocumentBuilder builder, TextProperties2 properties) throws Exception
    {
        if(properties == null)
            properties = new TextProperties2();
        XmlTokenReader tokenReader = builder.getNumbering();
        if(!builder.getEnvironment().isReadOnly())
        {
            while(tokenReader.hasDeclaredAttributes())
            {
                int rsid;
                switch(tokens.indexOf(tokenReader.getText()))
                {
                    case 5: // "rsidR":
                        rsid = ShapeIds.parseInt(tokenReader.getPrefix());
                        if(rsid == Integer.MIN_VALUE || rsid == tokenReader.getLevel())
                            break;
                        properties.setLocal(40, rsid);
                        break;
                    case 6: // "rsidRPr":
                        rsid = ShapeIds.parseInt(tokenReader.getPrefix());
                        if(rsid == Integer.MIN_VALUE)
                            break;
                        properties.setLocal(30, rsid);
                        break;
                }
            }
        }
        readRunChildren(builder, properties);
        flushText(builder, properties);
    }
    
    public final void readFootnoteReference(AbstractDocumentBuilder builder, TextProperties2 properties, int footnoteType) throws Exception
    {
        flushText(builder, properties);
        
        XmlTokenReader tokenReader = builder.getNumbering();
        int id = -1;
        boolean customMark = false;
        // Find attributes and output tokens.
        while(tokenReader.hasDeclaredAttributes())
        {
            switch(tokens.indexOf(tokenReader.getText()))
            {
                case 48: // "id":
                    id = tokenReader.readIntValue();
                    break;
                case 51: // "suppressRef":
                    customMark = tokenReader.readBoolean();
                    break;
                case 50: // "customMarkFollows":
                    customMark = tokenReader.readBoolean();
                    break;
            }
        }
        Footnote label = createFootnote(builder, id, footnoteType, properties);
        if(label != null)
        {
            label.setHasLabel(!customMark);
            label.setRunProperties(properties);
            if(customMark)
            {
                if(tokenReader.containsChild("r"))
                {
                    if(("t".equals(tokenReader.getText()) || "delText".equals(
                        tokenReader.getText()) || "instrText".equals(tokenReader.getText())) && tokenReader.hasMatchingChild("t", 3) && "".equals(tokenReader.getText()))
                        label.setLabel(tokenReader.getPrefix());
                    else if("br".equals(tokenReader.getText()))
                        label.setLabel(Character.toString(readBreakChar(tokenReader, properties)));
                    else if("sym".equals(tokenReader.getText()))
                        label.setLabel(Character.toString(builder.getNumbering().readSymbol(properties)));
                    else
                    {
                        if(!"tab".equals(tokenReader.getText()))
                            throw new IllegalStateException("Unsupported footnote reference mark.");
                        label.setLabel(ControlChars.CHAR_TAB);
                    }
                }
                else
                    builder.emitMessage(1, 9, Text2.format(
                            "Custom footnote mark '{0}' without reference mark, ignored.", id));
            }
            builder.appendNode(label);
        }
    }
    
    public final void readRubyText(AbstractDocumentBuilder builder, TextBuilder3 settings) throws Exception
    {
        XmlReader tokenReader = builder.getNumbering();
        String tag = tokenReader.getText();
        DocumentElement container = new DocumentElement(builder.getStyles());
        while(tokenReader.containsChild(tag))
        {
            int id = tokens.indexOf(tokenReader.getText());
            switch(id)
            {
                case 42: // "r"
                    ParentNode currentNode = builder.getCurrentNode();
                    builder.setCurrentNode(container);
                    container.clearChildren();
                    readRun(builder, null);
                    TextRun6 run = container.getFirstMarker();
                    NamedSettings entry = new NamedSettings();
                    entry.name = run != null ? run.getText() : "";
                    entry.settings = run != null ? (TextProperties2)run.getRunProperties().cloneDetached() : new TextProperties2();
                    settings.add(entry);
                    
                    builder.setCurrentNode(currentNode);
                    break;
                default:
                    tokenReader.skipElement();
                    break;
            }
        }
    }

}
