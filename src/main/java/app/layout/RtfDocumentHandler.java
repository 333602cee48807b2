/*
 * Handles the top-level RTF document group. beforeItem maps header control words to code table,
 * font table and list size settings. afterItem stores the text of destination groups: attached
 * template, XSLT path, the two type 27 values, authors, write-protection key and format filter.
 * resolveChild gives nested groups to dedicated handlers or back to this one. prepare and finish
 * bracket the type 27 group so its two text values end up in document properties, and anything not
 * recognised falls through to the ControlWordHandler base.
 */
package app.layout;

import app.core.IntMap;
import app.core.StringIndexMap;

public final class RtfDocumentHandler extends ControlWordHandler {
    /**
     * Positions matter: 0 to 3 pick a fixed default code page, 4 reads \ansicpg, 5 to 9 read
     * numbers into other code table slots, 10 to 13 set its font fields, and 14 to 16 fill the
     * list size spec.
     */
    public static final StringIndexMap CONTROL_WORDS = new StringIndexMap("\\ansi", "\\mac", "\\pc", "\\pca", "\\ansicpg", "\\deff", "\\adeff", "\\deflang", "\\adeflang", "\\deflangfe", "\\stshfloch", "\\stshfdbch", "\\stshfhich", "\\stshfbi", "\\themelang", "\\themelangfe", "\\themelangcs");
    public String titleText;
    public String subjectText;
    /**
     * Shared map of list styles passed to both the list table handler and the list id handler
     * created below.
     */
    public IntMap<Style2> listTables;
    public ParagraphLog document;

    public RtfDocumentHandler(ParagraphLog document) {
        super(document);
        this.listTables = new IntMap<>();
        this.document = document;
    }

    @Override
    public final void beforeItem(ByteTokenScanner scanner) throws Exception {
        String controlWord = scanner.readText();
        int wordIndex = CONTROL_WORDS.indexOf(controlWord);
        switch (wordIndex) {
            case 0:
                // Character set words give fixed default code pages: 1252, 10000, 437 and 850 for
                // ansi, mac, pc and pca.
                this.owner.getCodeTable().setDefaultCodePage(1252);
                break;
            case 1:
                this.owner.getCodeTable().setDefaultCodePage(10000);
                break;
            case 2:
                this.owner.getCodeTable().setDefaultCodePage(437);
                break;
            case 3:
                this.owner.getCodeTable().setDefaultCodePage(850);
                break;
            case 4:
                int codePage = scanner.readNumber();
                // Code pages below 0 or above 65535 fall back to 1252; for example, \ansicpg70000
                // gives 1252.
                if (codePage >= 0 && codePage <= 65535) {
                    this.owner.getCodeTable().setDefaultCodePage(codePage);
                } else {
                    this.owner.getCodeTable().setDefaultCodePage(1252);
                }
                break;
            case 5:
                this.owner.getCodeTable().setCodePageE(scanner.readNumber());
                // After \deff is stored, the font table's default id is taken from the code
                // table's code index.
                this.owner.getFontTable().setDefaultId(this.owner.getCodeTable().getCodeIndex());
                break;
            case 6:
                this.owner.getCodeTable().setCodePageD(scanner.readNumber());
                break;
            case 7:
                this.owner.getCodeTable().setCodePageC(scanner.readNumber());
                break;
            case 8:
                this.owner.getCodeTable().setCodePageB(scanner.readNumber());
                break;
            case 9:
                this.owner.getCodeTable().setCodePageA(scanner.readNumber());
                break;
            case 10:
                this.owner.getCodeTable().asciiFont = scanner.readNumber();
                break;
            case 11:
                this.owner.getCodeTable().eastAsiaFont = scanner.readNumber();
                break;
            case 12:
                this.owner.getCodeTable().hAnsiFont = scanner.readNumber();
                break;
            case 13:
                this.owner.getCodeTable().complexFont = scanner.readNumber();
                break;
            case 14:
                // The three theme language values go into the list size spec as initial, max and
                // grow size, in that order.
                this.owner.getContext().getLists().sizeSpec.initialSize = scanner.readNumber();
                break;
            case 15:
                this.owner.getContext().getLists().sizeSpec.maxSize = scanner.readNumber();
                break;
            case 16:
                this.owner.getContext().getLists().sizeSpec.growSize = scanner.readNumber();
                break;
            default:
                // Words not in the table go to the base handler.
                super.beforeItem(scanner);
        }
    }

    @Override
    public final void afterItem(ByteTokenScanner scanner) throws Exception {
        switch (getCurrentType().getType()) {
            case 0:
                super.afterItem(scanner);
                break;
            case 25:
                getDocument().getLists().attachedTemplate = scanner.getBuffer();
                break;
            case 26:
                getDocument().getLists().saveThroughXslt = scanner.getBuffer();
                break;
            case 27:
                // The first text read becomes titleText and any later text overwrites subjectText;
                // prepare resets both to null when the group opens.
                if (this.titleText == null) {
                    this.titleText = scanner.getBuffer();
                } else {
                    this.subjectText = scanner.getBuffer();
                }
                break;
            case 88:
                // Trimmed text is interned into the object table's author list.
                this.owner.getObjectTable().internAuthor(scanner.getTrimmed());
                break;
            // The default branch sits before cases 114 and 115, but Java matches cases by value,
            // so those types still reach their own branches.
            default:
                super.afterItem(scanner);
                break;

            case 114:
                // \writereservhash: the write-protection key is parsed into the protection settings.
                FontInfoParser.parseFontInfo(scanner.getBuffer(), getDocument().getLists().protectionSettings.getKeyStore());
                break;
            case 115:
                HexReader hexReader = new HexReader(scanner.getBuffer());
                // \wgrffmtfilter: the style pane format filter, one short read from the hex text.
                getDocument().getLists().flagSet.setFlags(hexReader.readShort() & 0xFFFF);
                break;
        }

    }

    @Override
    public final CommandProcessor resolveChild(TypedValue2 child) throws Exception {
        // The nested switches act as one lookup. Each child type gets a new handler bound to the
        // same owner. Types 25 to 27, 88, 105, 114 and 115 return this, so their text comes back
        // through afterItem. Anything else falls back to the base resolveChild.
        switch (child.getType()) {
            case 1:
                return new RtfColorHandler(this.owner);
            case 2:
                return new FontTableHandler(this.owner);
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // Several statistics types, together with 112 and 113 below, share
                // DocStatisticsHandler.
                return new DocStatisticsHandler(this.owner);
            case 7:
                return new WordVersionProcessor(this.owner);
            case 21:
                return new DocPropertyHandler(this.owner);
            default:
                switch (child.getType()) {
                    case 25:
                    case 26:
                    case 27:
                        return this;
                    case 28:
                        return new StyleDefinitionReader(this.owner);
                    default:
                        switch (child.getType()) {
                            case 32:
                            case 33:
                            case 34:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 39:
                                return new ListLevelProcessor(this.owner);
                            default:
                                switch (child.getType()) {
                                    case 61:
                                        // Both list handlers receive the same listTables map, so
                                        // styles created while reading the list table sit in the
                                        // map the list id handler gets.
                                        return new ListTableHandler(this.owner, this.listTables);
                                    case 68:
                                        return new ListIdHandler(this.owner, this.listTables);
                                    default:
                                        switch (child.getType()) {
                                            case 81:
                                            case 82:
                                            case 83:
                                            case 84:
                                            case 85:
                                            case 86:
                                                return new MathLevelElementHandler(this.owner);
                                            default:
                                                switch (child.getType()) {
                                                    case 88:
                                                    case 105:
                                                        return this;
                                                    default:
                                                        switch (child.getType()) {
                                                            case 79:
                                                                return new FieldRunHandler(this.owner);
                                                            default:
                                                                switch (child.getType()) {
                                                                    case 112:
                                                                    case 113:
                                                                        return new DocStatisticsHandler(this.owner);
                                                                    case 114:
                                                                    case 115:
                                                                        return this;
                                                                    case 116:
                                                                        return new LatentStyleHandler(this.owner);
                                                                    default:
                                                                        switch (child.getType()) {
                                                                            case 121:
                                                                                return new FieldValueHandler(this.owner);
                                                                            default:
                                                                                switch (child.getType()) {
                                                                                    case 135:
                                                                                        return new FileIdHandler(this.owner);
                                                                                    default:
                                                                                        switch (child.getType()) {
                                                                                            case 265:
                                                                                                return new ListTableDestination(this.owner);
                                                                                            default:
                                                                                                switch (child.getType()) {
                                                                                                    case 267:
                                                                                                        return new RsidHandler(this.owner);
                                                                                                    case 268:
                                                                                                        return new ListLevelHandler(this.owner);
                                                                                                    default:
                                                                                                        // Types matched by no branch are resolved by the
                                                                                                        // base handler.
                                                                                                        return super.resolveChild(child);
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }

    @Override
    public final void prepare(ByteTokenScanner scanner) throws Exception {
        // Only type 27 skips the base prepare; clearing both fields keeps values from an earlier
        // group from carrying over.
        if (getCurrentType().getType() != 27) {
            super.prepare(scanner);
        } else {
            this.titleText = null;
            this.subjectText = null;
        }

    }

    @Override
    public final void initialize() {
        // Copies the document property attributes into the primary of the context on top of the
        // command handler's stack.
        this.document.docProps.copyAttributesTo(this.document.getCommandHandler().peekContext().getPrimary());
    }

    @Override
    public final void finish() throws Exception {
        if (getCurrentType().getType() != 27) {
            super.finish();
        } else {
            // Closing a type 27 group stores the collected pair through putValue instead of
            // calling the base finish; subjectText stays null when only one text was read.
            getDocument().getProperties().putValue(this.titleText, this.subjectText);
        }

    }
}
