/*
 * Reads a structured tag element and its children from the builder's reader into a Worksheet, then
 * places it in the document. parseSdt creates the tag, applies any numbering definition from the
 * builder and walks the children: sdtPr goes to parseProperties, sdtEndPr to parseEndProperties,
 * and content plus other children go to handlers chosen by mode. parseProperties switches on the
 * keyword index of each property element, setting a type handler and fields on the tag, and calls
 * the smaller helpers for drop-down lists, text and document part entries.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class StructuredTagParser {
    /**
     * Positions in this list are the numbers every switch here compares against, so index 0 is
     * sdtContent and 9 is date; inserting or reordering entries shifts every case after that
     * point.
     */
    public static final StringIndexMap keywords = new StringIndexMap("sdtContent", "sdtPr", "sdtEndPr", "rPr", "alias", "bibliography", "citation", "comboBox", "dataBinding", "date", "docPartList", "docPartObj", "dropDownList", "equation", "group", "id", "label", "lock", "picture", "placeholder", "richText", "showingPlcHdr", "tabIndex", "tag", "temporary", "text", "repeatingSection", "repeatingSectionItem", "color", "appearance", "webExtensionCreated", "webExtensionLinked", "entityPicker", "val", "themeColor", "themeShade", "themeTint", "sectionTitle", "doNotAllowInsertDeleteSection", "checked", "checkedState", "uncheckedState", "lastValue", "listItem", "displayText", "value", "prefixMappings", "storeItemID", "xpath", "fullDate", "calendar", "dateFormat", "lid", "storeMappedDataAs", "docPartCategory", "docPartGallery", "docPartUnique", "docPart");
    public ElementDispatcher2 parser;
    /**
     * Chooses the handlers in parseSdt; sdtContent is accepted only in modes 1 to 4.
     */
    public int mode;
    /**
     * Forwarded to BlockParser in mode 3 and ElementRouter in mode 4; null when the two-argument
     * constructor is used.
     */
    public CellProperties styles;

    public StructuredTagParser(ElementDispatcher2 parser, int mode) {
        this(parser, mode, null);
    }

    public StructuredTagParser(ElementDispatcher2 parser, int mode, CellProperties styles) {
        this.parser = parser;
        this.mode = mode;
        this.styles = styles;
    }

    public final void parseSdt(AbstractDocumentBuilder builder) throws Exception {
        Worksheet tag = new Worksheet(builder.getStyles(), mode);
        // The tag is handed to handlePageBreak before any child is read, so that call sees it
        // without properties.
        builder.handlePageBreak(tag);
        // A numbering definition fills one of four slots: PropertyValue2 of type 1 goes to top and
        // any other type to bottom; TypedCopy type 0 goes to source and type 1 to target, while
        // other TypedCopy types and other classes are ignored.
        if (builder.getNumberingDef() != null) {
            NamedType numberingDef = builder.getNumberingDef();
            if (numberingDef instanceof PropertyValue2) {
                PropertyValue2 property = (PropertyValue2) numberingDef;
                if (property.getType() == 1) {
                    tag.setTop(property.duplicate());
                } else {
                    tag.setBottom(property.duplicate());
                }
            } else if (numberingDef instanceof TypedCopy) {
                TypedCopy typedCopy = (TypedCopy) numberingDef;
                int type = typedCopy.getType();
                if (type != 0) {
                    if (type == 1) {
                        tag.setTarget(typedCopy.copyTyped());
                    }
                } else {
                    tag.setSource(typedCopy.copyTyped());
                }
            }
        }
        XmlTokenReader reader = builder.getNumbering();
        // Each child of sdt is classified by keyword index: 0 content, 1 properties, 2 end
        // properties, and anything else gets the mode-specific handling.
        while (reader.containsChild("sdt")) {
            int kind = keywords.indexOf(reader.getText());
            if (kind != 0) {
                if (kind != 1) {
                    // Children other than sdtContent, sdtPr and sdtEndPr go to the block handler
                    // in mode 2 and to the inline dispatcher in mode 1. Other modes ignore them.
                    if (kind != 2) {
                        int currentMode = mode;
                        if (currentMode == 2) {
                            ServiceLocator.getImageRegistry().enter(builder);
                            continue;
                        }
                        if (currentMode == 1) {
                            parser.visitStart(builder);
                        }
                        continue;
                    }
                    parseEndProperties(builder, tag, reader);
                    continue;
                }
                parseProperties(builder, tag);
                continue;
            }
            // sdtContent is handed to the parser that matches the mode
            int currentMode = mode;
            if (currentMode != 1) {
                if (currentMode != 2) {
                    if (currentMode != 3) {
                        if (currentMode != 4) {
                            // Only a content child reaches this throw, so a tag without sdtContent
                            // does not fail for an unknown mode.
                            throw new IllegalStateException("Please report exception.");
                        }
                        ElementRouter.routeChildren(builder, styles);
                        continue;
                    }
                    BlockParser.parseElements(builder, styles);
                    continue;
                }
                // Modes 1 and 2 pair their calls: other children trigger enter or visitStart, and
                // sdtContent triggers exit or visitEnd.
                ServiceLocator.getImageRegistry().exit(builder);
                continue;
            }
            parser.visitEnd(builder);
        }
        // Placed only after all children are read, using the reader's current node.
        builder.placeNode(tag, reader.getCurrentNode());
    }

    /**
     * Reads each sdtPr child, chosen by keyword index, into fields and a type handler on the tag.
     */
    public static void parseProperties(AbstractDocumentBuilder builder, Worksheet tag) throws Exception {
        XmlTokenReader reader = builder.getNumbering();
        ParseState state = builder.getBuilderFactory();
        while(true) {
            boolean hasSdtPr = reader.containsChild("sdtPr");
            // flag restarts as true for every child and is cleared only by the dataBinding and
            // lock cases for their own checks.
            boolean flag = true;
            if (!hasSdtPr) {
                break;
            }
            // A checkbox child counts only when its namespace equals URI 20 for the current level;
            // this is tested before the keyword switch.
            boolean matched = Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(20, state.getLevel() == 2));
            String fallback = "";
            if (matched && "checkbox".equals(reader.getText())) {
                BorderProps props = new BorderProps();
                state.fix();
                tag.setTypeHandler(props);
                XmlTokenReader inner = builder.getNumbering();
                while (inner.containsChild("checkbox")) {
                    // checked (39) enables the box when its integer is non-zero; checkedState and
                    // uncheckedState (40, 41) build a symbol from the font and parsed char code,
                    // stored as top and bottom border respectively.
                    switch (keywords.indexOf(inner.getText())) {
                        case 39:
                            props.setEnabled(inner.readIntAttribute() != 0);
                            continue;
                        case 40:
                        case 41:
                            String font = inner.findAttribute("font", fallback);
                            int code = CharUtil.parseCharCode(inner.findAttribute("val", null));
                            if ("checkedState".equals(inner.getText())) {
                                props.setTopBorder(new CheckBoxSymbol(font, code));
                                continue;
                            }
                            props.setBottomBorder(new CheckBoxSymbol(font, code));
                            continue;
                        default:
                            inner.skipElement();
                            continue;
                    }
                }
                continue;
            }
            switch (keywords.indexOf(reader.getText())) {
                case 3:
                    ServiceLocator.getStyleRegistry().writeOptional(builder, tag.getContentRuns());
                    continue;
                case 4:
                    tag.setText(reader.findAttribute("val", null));
                    continue;
                case 5:
                    tag.setTypeHandler(new ConstantTypeElement());
                    continue;
                case 6:
                    tag.setTypeHandler(new ShapeTypeTwo());
                    continue;
                // comboBox (7) and dropDownList (12) share parseDropDown, each with its own item
                // type.
                case 7: {
                    FiveTypeItem item = new FiveTypeItem();
                    tag.setTypeHandler(item);
                    parseDropDown(builder, item);
                    continue;
                }
                // dataBinding (8) reads the prefixMappings, storeItemID and xpath attributes; the
                // mapping is stored only when xpath has text, and prefixMappings replaces fallback
                // only when it has text.
                case 8: {
                    String namespace = reader.getValue();
                    XmlReader attributes = builder.getNumbering();
                    ParseState innerState = builder.getBuilderFactory();
                    String xpath = fallback;
                    String storeItemId = xpath;
                    String prefixMappings = storeItemId;
                    while (attributes.hasDeclaredAttributes()) {
                        switch (keywords.indexOf(attributes.getText())) {
                            case 46:
                                prefixMappings = attributes.getPrefix();
                                continue;
                            case 47:
                                storeItemId = attributes.getPrefix();
                                continue;
                            case 48:
                                xpath = attributes.getPrefix();
                                continue;
                            default:
                                continue;
                        }
                    }
                    if (innerState.getLevel() != 2) {
                        flag = false;
                    }
                    // flag is true only at level 2, selecting which form of URI 21 the namespace
                    // is compared with before fix is called.
                    if (Text2.equalsNullSafe(namespace, NamespaceUris2.getUri(21, flag))) {
                        innerState.fix();
                    }
                    if (StringUtils.hasText(xpath)) {
                        DocumentProperties properties = tag.getStyles();
                        if (StringUtils.hasText(prefixMappings)) {
                            fallback = prefixMappings;
                        }
                        properties.assign(storeItemId, xpath, fallback);
                    }
                    continue;
                }
                // date (9) takes fullDate from its attributes, then calendar, dateFormat, lid and
                // storeMappedDataAs children in any order, before clearDirty is called.
                case 9: {
                    XmlTokenReader inner = builder.getNumbering();
                    ParagraphProperties4 para = new ParagraphProperties4();
                    tag.setTypeHandler(para);
                    while (inner.hasDeclaredAttributes()) {
                        if (keywords.indexOf(inner.getText()) != 49) {
                            continue;
                        }
                        para.setAlignment(CharUtil.parseDateTime(inner.getPrefix()));
                    }
                    // The child loop is bounded by the element name read after hasNextToken.
                    inner.hasNextToken();
                    String elementName = inner.getText();
                    while (inner.containsChild(elementName)) {
                        switch (keywords.indexOf(inner.getText())) {
                            case 50:
                                para.setDepth(EnumParser.parseDepth(inner.findAttribute("val", null)));
                                continue;
                            case 51:
                                para.setText(inner.findAttribute("val", null));
                                continue;
                            case 52:
                                para.setLineIndex(ValueParser.parseLanguageId(inner.findAttribute("val", null), true));
                                continue;
                            case 53:
                                para.setScale(EnumParser.parseScale(inner.findAttribute("val", null)));
                                continue;
                            default:
                                inner.skipElement();
                                continue;
                        }
                    }
                    para.clearDirty();
                    continue;
                }
                // docPartList (10) and docPartObj (11) read the same three children through
                // parseValues into different item types.
                case 10: {
                    ConstantTypeNode constantNode = new ConstantTypeNode();
                    tag.setTypeHandler(constantNode);
                    parseValues(builder, constantNode);
                    continue;
                }
                case 11: {
                    FixedTypeElement fixedElement = new FixedTypeElement();
                    tag.setTypeHandler(fixedElement);
                    parseValues(builder, fixedElement);
                    continue;
                }
                case 12: {
                    RunNode2 runNode = new RunNode2();
                    tag.setTypeHandler(runNode);
                    parseDropDown(builder, runNode);
                    continue;
                }
                case 13:
                    tag.setTypeHandler(new ImageNode());
                    continue;
                case 14:
                    tag.setTypeHandler(new SymbolNode());
                    continue;
                // id (15) and label (16) both read an integer, stored as the building block id and
                // the selected index.
                case 15:
                    tag.setBuildingBlockId(reader.readIntAttribute());
                    continue;
                case 16:
                    tag.setSelectedIndex(reader.readIntAttribute());
                    continue;
                // lock (17): types 2 and 3 make the tag editable and types 1 and 2 set the locked
                // flag, so type 2 is the only one giving true to both setters.
                case 17: {
                    int lockType = EnumParser.parseLockType(reader.findAttribute("val", null));
                    tag.setEditable(lockType == 3 || lockType == 2);
                    if (lockType != 1 && lockType != 2) {
                        flag = false;
                    }
                    tag.setLockedFlag(flag);
                    continue;
                }
                case 18:
                    tag.setTypeHandler(new TypeTenElement());
                    continue;
                // Inside placeholder only docPart (57) is read, as the lookup name; other children
                // are skipped.
                case 19: {
                    XmlTokenReader inner = builder.getNumbering();
                    while (inner.containsChild("placeholder")) {
                        if (keywords.indexOf(inner.getText()) != 57) {
                            inner.skipElement();
                            continue;
                        }
                        tag.setLookupName(inner.findAttribute("val", null));
                    }
                    continue;
                }
                // richText (20) and text (25) both go through parseText, differing only in the
                // initial flag.
                case 20:
                    parseText(builder, tag, true);
                    continue;
                // showingPlcHdr (21), tabIndex (22), tag (23) and temporary (24) map to
                // setFromGlossary, setListIndex, setPlaceholder and setShowingPlaceholder; tag is
                // applied only when its value has text.
                case 21:
                    tag.setFromGlossary(reader.readBooleanValue());
                    continue;
                case 22:
                    tag.setListIndex(reader.readIntAttribute());
                    continue;
                case 23: {
                    String value = reader.findAttribute("val", null);
                    if (StringUtils.hasText(value)) {
                        tag.setPlaceholder(value);
                    }
                    continue;
                }
                case 24:
                    tag.setShowingPlaceholder(reader.readBooleanValue());
                    continue;
                case 25:
                    parseText(builder, tag, false);
                    continue;
                // repeatingSection (26) reads sectionTitle as the label and
                // doNotAllowInsertDeleteSection as the enabled flag.
                case 26: {
                    builder.getBuilderFactory().fix();
                    XmlTokenReader inner = builder.getNumbering();
                    StatusLabel status = new StatusLabel();
                    while (inner.containsChild("repeatingSection")) {
                        int kind = keywords.indexOf(inner.getText());
                        if (kind != 37) {
                            if (kind != 38) {
                                inner.skipElement();
                                continue;
                            }
                            status.setEnabled(inner.readBooleanValue());
                            continue;
                        }
                        status.setLabel(inner.findAttribute("val", null));
                    }
                    tag.setTypeHandler(status);
                    continue;
                }
                // Every case from 26 to 32 calls fix on the parse state before touching the tag.
                case 27:
                    state.fix();
                    tag.markFinalized();
                    continue;
                // color (28) reads the val, themeColor, themeShade and themeTint attributes into
                // setDataBinding (through parseColor), setAliasName, setTagName and setTitle.
                case 28: {
                    builder.getBuilderFactory().fix();
                    XmlReader attributes = builder.getNumbering();
                    while (attributes.hasDeclaredAttributes()) {
                        switch (keywords.indexOf(attributes.getText())) {
                            case 33:
                                tag.setDataBinding(ShapeIds.parseColor(attributes.getPrefix()));
                                continue;
                            case 34:
                                tag.setAliasName(attributes.getPrefix());
                                continue;
                            case 35:
                                tag.setTagName(attributes.getPrefix());
                                continue;
                            case 36:
                                tag.setTitle(attributes.getPrefix());
                                continue;
                            default:
                                continue;
                        }
                    }
                    continue;
                }
                case 29:
                    state.fix();
                    tag.setSdtId(EnumParser.parseSdtId(reader.findAttribute("val", null)));
                    continue;
                // webExtensionCreated (30) and webExtensionLinked (31) set the index to 1 or 2
                // only when their value is true.
                case 30:
                    state.fix();
                    if (reader.readBooleanValue()) {
                        tag.setSdtIndex(1);
                    }
                    continue;
                case 31:
                    state.fix();
                    if (reader.readBooleanValue()) {
                        tag.setSdtIndex(2);
                    }
                    continue;
                case 32:
                    state.fix();
                    tag.setTypeHandler(new MarkerNode());
                    continue;
                default:
                    reader.skipElement();
                    continue;
            }
        }
        // Without a recognised type the tag is treated as rich text
        if (tag.getSdtType() == 0) {
            tag.setTypeHandler(new BooleanValue(true));
        }
    }

    /**
     * Only rPr (3) inside sdtEndPr is read, into the tag's end runs; every other child is skipped.
     */
    public static void parseEndProperties(AbstractDocumentBuilder builder, Worksheet tag, XmlTokenReader reader) throws Exception {
        while (reader.containsChild("sdtEndPr")) {
            if (keywords.indexOf(reader.getText()) != 3) {
                reader.skipElement();
                continue;
            }
            ServiceLocator.getStyleRegistry().writeOptional(builder, tag.getEndRuns());
        }
    }

    /**
     * Installs a BooleanValue with the given flag and lets a multiLine attribute override it.
     */
    public static void parseText(AbstractDocumentBuilder builder, Worksheet tag, boolean flag) {
        BooleanValue value = new BooleanValue(flag);
        tag.setTypeHandler(value);
        XmlTokenReader reader = builder.getNumbering();
        while (reader.hasDeclaredAttributes()) {
            if ("multiLine".equals(reader.getText())) {
                value.setFlag(reader.readBoolean());
            }
        }
    }

    /**
     * Reads lastValue from the attributes, then adds one entry per listItem child from its
     * displayText and value; afterwards lastValue becomes the label and, if indexOfKey finds it,
     * that entry is selected.
     */
    public static void parseDropDown(AbstractDocumentBuilder builder, StyledElement2 element) {
        XmlTokenReader reader = builder.getNumbering();
        String lastValue = "";
        while (reader.hasDeclaredAttributes()) {
            if (keywords.indexOf(reader.getText()) != 42) {
                continue;
            }
            lastValue = reader.getPrefix();
        }
        reader.hasNextToken();
        String elementName = reader.getText();
        while (reader.containsChild(elementName)) {
            if (keywords.indexOf(reader.getText()) != 43) {
                reader.skipElement();
                continue;
            }
            XmlReader attributes = builder.getNumbering();
            String value = "";
            String displayText = value;
            while (attributes.hasDeclaredAttributes()) {
                int kind = keywords.indexOf(attributes.getText());
                if (kind != 44) {
                    if (kind != 45) {
                        continue;
                    }
                    value = attributes.getPrefix();
                    continue;
                }
                displayText = attributes.getPrefix();
            }
            // A listItem without a value is dropped even when it has display text.
            if (StringUtils.hasText(value)) {
                element.getStyle().add(new Attribute(displayText, value));
            }
        }
        element.getStyle().setLabel(lastValue);
        if (StringUtils.hasText(lastValue)) {
            LastValueCollection collection = element.getStyle();
            // If indexOfKey returns 1 the second entry is selected; a negative index selects
            // nothing.
            int index = collection.indexOfKey(lastValue);
            if (index >= 0) {
                collection.select(collection.get(index));
            }
        }
    }

    /**
     * Reads the docPartCategory, docPartGallery and docPartUnique children of the current element
     * into label, title and enabled; other children are skipped.
     */
    public static void parseValues(AbstractDocumentBuilder builder, LabelledItem item) {
        XmlTokenReader reader = builder.getNumbering();
        String name = reader.getText();
        while (reader.containsChild(name)) {
            switch (keywords.indexOf(reader.getText())) {
                case 54:
                    item.setLabel(reader.findAttribute("val", null));
                    continue;
                case 55:
                    item.setTitle(reader.findAttribute("val", null));
                    continue;
                case 56:
                    item.setEnabled(reader.readBooleanValue());
                    continue;
                default:
                    reader.skipElement();
                    continue;
            }
        }
    }
}
