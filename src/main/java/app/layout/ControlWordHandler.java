package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.Text2;

public abstract class ControlWordHandler extends CommandProcessor {
    public NamedElement tableHandler;
    public NamedNode cellHandler;
    public DrawingShape shape;
    public String uri;
    public ItemList12 pl;
    public String namespaceUri;
    public String elementName;
    public String eltType;
    public HandlerChain paragraphHandler;
    public FieldCommandHandler fieldHandler;

    public static char[] separators = new char[] {  };
    public static final StringIndexMap keywordTable = new StringIndexMap("",
            "\\xmlsdttregular", "",
            "",
            "",
            "",
            "\\xmlattr", "", "\\factoidname", "",
            ""
    );

    public ControlWordHandler(ParagraphLog data) {
        super(data);
        this.paragraphHandler = new HandlerChain(data);
        this.fieldHandler =  new FieldCommandHandler(data);
    }

    @Override
    public void beforeItem(ByteTokenScanner lexer)  throws Exception {
        switch (getCurrentType().getType())
        {
            case 127:

                if ("\\xmlattrns".equals(lexer.readText())) {
                    this.namespaceUri = owner.getNameForCode(lexer.readNumber());
                }

                break;
            case 123:

                switch (keywordTable.indexOf(lexer.readText())) {
                    case 0:

                        uri = owner.getNameForCode(lexer.readNumber());
                        return;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        return;
                    case 6:
                        throw new IllegalStateException("Don't know how to handle \\xmlattr.");
                    case 7:
                        owner.getCommandHandler().push(new TypedValue2("", 126));
                        return;
                    case 8:
                        owner.getCommandHandler().push(new TypedValue2("\\factoidname", 125));
                        return;
                    default:
                        owner.logWarning(lexer.readText());
                        break;
                }
                break;

            case 59:
                switch (keywordTable.indexOf(lexer.readText())) {
                    case 9:
                        tableHandler.setCountFlag(lexer.readNumber());
                        break;
                    case 10:
                        tableHandler.setSpanFlag(lexer.readNumber());
                        break;
                    default:
                        break;
                }
                break;
            case 60:break;
            default:

                if (paragraphHandler.handle(lexer)) {
                    break;
                } else if (fieldHandler.apply(lexer)) {
                    break;
                } else {
                    markDone(lexer);
                }
        }

    }

    @Override
    public void afterItem(ByteTokenScanner lexer)  throws Exception {
        switch (getCurrentType().getType())
        {
            case 256:

                var themeText = lexer.getAllBytes();
                if (themeText.length == 0) {
                    owner.addWarning(1, "Empty themedata, ignored.");
                    return;
                }

                ContentProcessor.processContent(owner.getContext(), themeText);
                break;
            case 258:
                DataStoreWriter.parseDataStore(lexer.getAllBytes(),
                        getDocument().getTextStore(), owner.getOutputStream());
                break;
            case 126:
                if (getContext().getParent().getRtfPattern().getType() == 123) {
                    owner.addWarning(1,
                            "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
                }
                break;
            case 125:
                if (getContext().getParent().getRtfPattern().getType() == 123) {
                    ElementNode2 factoid = new ElementNode2(getDocument());
                    factoid.setElement(lexer.getBuffer());
                    factoid.setUri(uri);
                    this.pl = factoid.getChildren();
                    getBuilder().addInline(factoid);
                }
                break;

            case 73:
                owner.setPendingText(lexer.getBuffer());
                break;

            case 74:
                owner.setPendingName(lexer.getBuffer());
                break;

            case 128:
                elementName = lexer.getBuffer();
                break;
            case 129:
                this.eltType = lexer.getBuffer();
                break;

            case 59:
                tableHandler.setName(lexer.getBuffer());
                break;
            case 60:
                cellHandler.setName(lexer.getBuffer());
                break;

            case 77:
                int size = StyleUtils.parseIntOrMin(lexer.getBuffer());
                if (size != Integer.MIN_VALUE) {
                    getBuilder().addInline(new SizedBox(getDocument(), size));
                }
                break;
            case 78:
                int size2 = StyleUtils.parseIntOrMin(lexer.getBuffer());
                if (size2 != Integer.MIN_VALUE) {
                    getBuilder().addOrQueue(
                            new TextSpacing(getDocument(), size2));
                }
                break;
            default:

                String text = lexer.getBuffer();
                String[] tokens = Text2.splitAll(text, separators);
                int index = 0;
                for (String token : tokens) {
                    if (!"".equals(token)) {
                        getBuilder().insertText(token);
                        index += token.length();
                    }

                    if (text.length() > index) {
                        char currentChar = text.charAt(index++);
                        // The \u0005 marker is only kept as text inside destination 72.
                        if (currentChar != '\u0005'
                                || getCurrentType().getType() == 72) {
                            getBuilder().insertText(String.valueOf(currentChar));
                        }
                    }
                }
                break;
        }

    }

    @Override
    public CommandProcessor resolveChild(TypedValue2 symbol)  throws Exception {
        switch (symbol.getType()) {

            case 257:

                return new ThemeSkipHandler(owner);

            case 89:

                shape = new DrawingShape(getDocument());
                if (getCurrentType().getType() != 105) {
                    return wrapChild(shape);
                } else {
                    getDocument().assignBackgroundShape(shape);
                    return new ShapeHandler(owner, shape, true);
                }

            case 101:

                shape = new DrawingShape(getDocument());
                getBuilder().addDrawing(shape);
                return new DrawingObjectReader(owner, shape);

            case 90:

                DrawingElement level = new GroupShape(getDocument());
                return wrapChild(level);

            case 40:

                return new FieldControlHandler(owner);

            case 80:
                return new FootnoteHandler(owner, this.consumeChar('\u0002'));

            case 118:
                return new ListLevelHandler(owner);

            case 232:
            case 233:
            case 234:
            case 235:

                return new ListItemProcessor(owner);

            case 72: {

                consumeChar('\u0005');
                return new ListHandler2(owner);
            }

            case 43:
                return new FormFieldHandler(owner);

            case 130:
                return new TocEntryField(owner, false);

            case 131:
                return new TocEntryField(owner, true);

            case 138:
            case 139:
                return new MathMlElementHandler(owner);

            case 132:
                return new RtfIndexEntry(owner);

            case 52:
            case 53:
            case 54:
                return new EditableRangeHandler(owner);

            case 55:
            case 56:
            case 57:
            case 58:
                return new ColumnBookmarkHandler(owner);

            case 236:
                return new MailMergeHandler(owner);

            case 106:
                return new OleObjectHandler(owner);

            case 0:
                return new RtfDocumentHandler(owner);

            case 103:
                if (getCurrentType().getType() != 89 && getCurrentType().getType() != 90) {
                    shape = new DrawingShape(getDocument());
                    shape.setOrder(75);
                    shape.setLayoutKind(0);
                    getBuilder().addDrawing(shape);
                }
                return new PictureDestination(owner, shape, true);

            case 59:
            case 60:
            case 73:
            case 74:
            case 77:
            case 78:
            case 87:
            case 100:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 256:
            case 258:
                return this;

            default:
                return null;
        }
    }

    @Override
    public void prepare(ByteTokenScanner lexer) throws Exception {
        switch (getCurrentType().getType())
        {
            case 0:
                getContext().getTableState().reset();
                break;
            case 127:

                this.namespaceUri = "";
                this.elementName = "";
                this.eltType = "";
                break;
            case 60:

                this.cellHandler = new NamedNode(getDocument());
                getBuilder().addInline(cellHandler);
                break;
            case 123:

                uri = "";
                pl = null;
                break;
            case 124:

                getBuilder().closeCurrent();
                break;
            case 59:

                tableHandler = new NamedElement(getDocument());
                getBuilder().addDrawing(tableHandler);
                break;

        }
    }

    public final boolean consumeChar(char value) {

        var lastNode = getBuilder().currentContainer().getLastChild();
        if (lastNode != null
                && lastNode.getNodeType() == 26
                && lastNode.getText().charAt(0) == value) {
            lastNode.removeFromParent();
            return true;
        }

        return false;
    }

    public final void finishCell() throws Exception {
        paragraphHandler.endCell();
    }

    @Override
    public void finish() throws Exception {
        switch (getCurrentType().getType()) {
            case 127:
                if (!"placeholder".equals(this.elementName)) {
                    if (this.pl != null) {
                        pl.add(new XmlAttribute2(this.elementName, this.namespaceUri, this.eltType));
                    }
                }
                break;
            case 105:
                if (getDocument().getBackgroundShape().getLayoutKind() == 0) {
                    getDocument().getBackgroundShape().setLayoutKind(3);
                }
                break;
            default:

                return;
        }

    }

    public final void finishDrawing() throws Exception {
        paragraphHandler.endDrawing();
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    public final CommandProcessor wrapChild(DrawingElement level) {
        getBuilder().addDrawing(level);
        if (level.isTopLevel()) {
            level.getAttributes().setLocal(912, 0);
            level.getAttributes().setLocal(914, 0);
        }

        return new ShapeHandler(owner, level, true);
    }
}
