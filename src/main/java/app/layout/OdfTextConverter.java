package app.layout;

import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.ArgChecks;
import app.core.RegexUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.UnitConverter2;
import app.core.Utf16;
import app.core.XmlReader;

public final class OdfTextConverter
{
    public static final StringIndexMap KNOWN_NAMES = new StringIndexMap("", "s", "tab", "line-break", "script", "span", "note", "annotation", "bookmark", "bookmark-start", "bookmark-end", "ruby", "change", "change-start", "change-end", "name", "ruby-text", "ruby-base", "note-citation", "note-body", "p", "h", "list", "table", "section", "soft-page-break", "numbered-paragraph", "caption-point-x", "caption-point-y", "class-names", "corner-radius", "id", "layer", "style-name", "text-style-name", "transform", "z-index", "display", "height", "width", "x", "y", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "anchor-type", "creator", "date", "date-string");

    public static NamedItem readContainer(ImportContext converter, DocumentElement content)
    {
        NamedElement element = new NamedElement(converter.getDocument());
        copyNamedAttributes(converter, element);
        content.appendChild(element);
        converter.setInHeader(true);
        return element;
    }

    public static Style2 textStyleFor(ImportContext converter, ShapeNode4 style, String styleId)
    {
        return (style == null || !"text".equals(styleId)) || !StringUtils.hasText(style.getLabel()) ? null : converter.getDocument().getStyleAccess().getStyle(style.getLabel());
    }

    public static TextProperties2 resolveStyle(TextProperties2 parent, ShapeNode4 properties)
    {
        TextProperties2 result = new TextProperties2();
        if (properties != null || parent != null)
        {
            if (properties != null && properties.getGeometry() != null)
            {
                result = properties.cloneGeometry(parent);
            }
            else if (parent != null)
            {
                result = (TextProperties2) parent.cloneDetached();
            }
        }
        return result;
    }

    public static ShapeNode4 findStyle(ImportContext converter, String name, String family)
    {
        ShapeNode4 result = (ShapeNode4) converter.getDeclarations().findStyleIn(name, family, converter.isMasterStylesMode(), true);
        if (result == null)
        {
            result = (ShapeNode4) converter.getDeclarations().findStyleIn(name, family, false, false);
        }
        return result;
    }

    public static void applyHeadingStyle(DocumentElement content, String name, ShapeNode4 properties)
    {
        boolean hasProperties = (properties == null ? 0 : 1) != 0;
        if (hasProperties)
        {
            if (properties.getGeometry() != null && (("p".equals(name) || "h".equals(name))))
            {
                content.setPropertyMap(properties.getGeometry());
            }
        }
    }

    public static void applyTextFlags(TextProperties2 properties, String text)
    {
        for (int index = 0; index < text.length(); ++index)
        {
            char ch = text.charAt(index);
            if (Utf16.isThai(ch) && properties.getLocal(340) == null)
            {
                properties.setBidiLanguage(1054);
            }
            if (BorderMerger.isSpecialCode(ch))
            {
                if (!properties.getBorderBottom().booleanValue())
                {
                    properties.setLocal(268, BoolEx.TRUE);
                }
            }
        }
    }

    public static void appendText(ImportContext converter, DocumentElement content, TextProperties2 properties, String text, Style2 textStyle)
    {
        boolean emptyContent = (!converter.isInHeader() && content.getTableHelper().getCount() != 0 ? 0 : 1) != 0;
        if (emptyContent)
        {
            applyTextFlags(properties, text);
            NodeCollection collection = content.getTableHelper();
            TextRun6 run = new TextRun6(converter.getDocument(), text, (TextProperties2) properties.cloneDetached());
            ImportContext.applyStyle(run, textStyle);
            TrackedChanges.emitLastChangedRegion(converter, run);
            collection.addNode(run);
            converter.setInHeader(false);
        }
        else
        {
            TextRun6 last = content.getTableHelper().getNodeAt(content.getTableHelper().getCount() - 1);
            applyTextFlags(last.getRunProperties(), text);
            last.setText(Text2.format("{0}{1}", last.getText(), text));
        }
    }

    public static void processChildren(ImportContext converter, DocumentElement content, String elementName, TextProperties2 properties, ParentNode parent) throws Exception
    {
        XmlReader contentReader = converter.getXmlReader();
        String styleId = "span".equals(elementName) ? "text" : "paragraph";
        ShapeNode4 styleSettings = findStyle(converter, converter.getCurrentStyleName(), styleId);
        TextProperties2 textProperties = resolveStyle(properties, styleSettings);
        Style2 textStyle = textStyleFor(converter, styleSettings, styleId);
        if (styleSettings != null && styleSettings.isVisible())
        {
            textProperties.addKey(160);
        }
        converter.setInHeader(true);
        while (contentReader.hasMatchingChild(elementName, 7))
        {
            XmlReader elementReader = converter.getXmlReader();
            if (ImportContext.importDrawingElement(converter, content, textProperties, textStyle, elementName))
            {
                converter.setInHeader(true);
                continue;
            }

            switch (KNOWN_NAMES.indexOf(elementReader.getText()))
            {
                case 0:
                    /* Text */
                    {
                        String text = Text2.replaceChar(Text2.replaceChar(Text2.replaceChar(Text2.replaceChar(Text2.replaceChar(converter.getXmlReader().getPrefix(), '\r', ' '), '\n', ' '), '\t', ' '), '\u2011', '\u001e'), '\u00ad', '\u001f');
                        boolean emptyContent = (content.getTableHelper().getCount() == 0 ? 1 : 0) != 0;
                        if (emptyContent)
                        {
                            text = Text2.stripLeadingChar(text, ' ');
                        }
                        if (text.contains(" "))
                        {
                            text = new RegexUtils(" {2,}", 0).replaceAll(text, " ");
                        }
                        if (StringUtils.hasText(text))
                        {
                            appendText(converter, content, textProperties, text, textStyle);
                        }
                    }
                    break;
                case 1:
                    /* Spaces */
                    {
                        XmlReader wsReader = converter.getXmlReader();
                        String whitespace = ControlChars.CHAR_SPACE;
                        while (wsReader.hasDeclaredAttributes())
                        {
                            if ("c".equals(wsReader.getText()))
                            {
                                whitespace = Text2.repeatChar(' ', wsReader.readUnsignedValue());
                            }
                        }
                        appendText(converter, content, textProperties, whitespace, textStyle);
                    }
                    break;
                case 2:
                    /* Tab */
                    {
                        appendText(converter, content, textProperties, ControlChars.CHAR_TAB, textStyle);
                        XmlReader tabReader = converter.getXmlReader();
                        while (tabReader.hasDeclaredAttributes())
                        {
                            if ("tab-ref".equals(tabReader.getText()))
                            {
                                converter.reportUnsupported(256, false, "text:tab");
                                break;
                            }
                        }
                    }
                    break;
                case 3:
                    /* Line break */
                    appendText(converter, content, textProperties, ControlChars.CHAR_VT, textStyle);
                    break;
                case 4:
                    /* Script */
                    {
                        XmlReader scriptReader = converter.getXmlReader();
                        DrawingShape shape = new DrawingShape(converter.getDocument());
                        ArgChecks.checkNotNull("text/javascript", "value");
                        shape.set(919, "text/javascript");
                        while (scriptReader.hasMatchingChild("script", 7))
                        {
                            String altText = Text2.format("{0}{1}", shape.getAltText(), scriptReader.getPrefix());
                            ArgChecks.checkNotNull(altText, "value");
                            shape.set(910, altText);
                        }
                        shape.set(952, true);
                        content.appendChild(shape);
                    }
                    break;
                case 5:
                    /* Span */
                    {
                        String savedStyleName = converter.getCurrentStyleName();
                        OdfStreamReader spanReader = converter.getXmlReader();
                        while (spanReader.hasDeclaredAttributes())
                        {
                            boolean hasStyle = converter.readStyleNameAttribute(spanReader);
                            if (!hasStyle)
                            {
                                if ("class-names".equals(spanReader.getText()))
                                {
                                    converter.reportUnsupported(256, false, "span");
                                }
                            }
                        }
                        processChildren(converter, content, "span", textProperties, parent);
                        converter.setCurrentStyleName(savedStyleName);
                        converter.setInHeader(true);
                    }
                    break;
                case 6:
                    /* Note */
                    {
                        XmlReader noteReader = converter.getXmlReader();
                        int endnote = 0;
                        while (noteReader.hasDeclaredAttributes())
                        {
                            if ("note-class".equals(noteReader.getText()))
                            {
                                if ("endnote".equals(noteReader.getPrefix()))
                                {
                                    endnote = 1;
                                }
                            }
                            else if ("id".equals(noteReader.getText()))
                            {
                                converter.reportUnsupported(256, false, "text:note");
                            }
                        }

                        Footnote footnote = new Footnote(converter.getDocument(), endnote, true, null, (TextProperties2) textProperties.cloneDetached());
                        textProperties.copyAttributesTo(footnote.getRunProperties());

                        int preset = ColumnCodes.secondCode(endnote);
                        footnote.getRunProperties().setJustification(converter.getDocument().getStyleAccess().getStyleByIdentifier(preset).getIstd());

                        XmlReader noteChildReader = converter.getXmlReader();
                        while (noteChildReader.containsChild("note"))
                        {
                            switch (KNOWN_NAMES.indexOf(noteChildReader.getText()))
                            {
                                case 18:
                                    {
                                        String key = noteChildReader.findAttribute("label", null);
                                        if (key != null)
                                        {
                                            footnote.setHasLabel(false);
                                            footnote.setLabel(key);
                                        }
                                        break;
                                    }
                                case 19:
                                    {
                                        converter.setIgnoreElements(true);

                                        XmlReader bodyReader = converter.getXmlReader();
                                        ShapeNode4 bodyStyle = findStyle(converter, converter.getCurrentStyleName(), "paragraph");
                                        TextProperties2 bodyProperties = resolveStyle(textProperties, bodyStyle);
                                        Style2 bodyTextStyle = textStyleFor(converter, bodyStyle, "paragraph");

                                        converter.setInHeader(true);
                                        ElementRef style = TextContentImporter.resolveStyle(converter);
                                        while (bodyReader.containsChild("note-body"))
                                        {
                                            String bodyElement = bodyReader.getText();
                                            if (BorderMerger.isIndexFieldName(bodyElement))
                                            {
                                                boolean processed = TocIndexHandler.processIndexSection(converter, footnote, style, "note-body");
                                                if (!processed)
                                                {
                                                    converter.getXmlReader().skipElement();
                                                }
                                                continue;
                                            }

                                            if (ImportContext.importDrawingElement(converter, content, bodyProperties, bodyTextStyle, "note-body"))
                                            {
                                                converter.setInHeader(true);
                                                continue;
                                            }

                                            switch (KNOWN_NAMES.indexOf(bodyElement))
                                            {
                                                case 12:
                                                case 13:
                                                case 14:
                                                case 25:
                                                case 26:
                                                    converter.reportUnsupported(1, true, "note-body");
                                                    break;
                                                case 20:
                                                case 21:
                                                    processParagraph(converter, bodyElement, footnote);
                                                    break;
                                                case 22:
                                                    ListConverter.processList(converter, footnote, null);
                                                    break;
                                                case 23:
                                                    TableConverter.convertTable(converter, footnote);
                                                    break;
                                                case 24:
                                                    SectionHandler2.handleSection(converter, style, content, "note-body");
                                                    break;
                                                default:
                                                    bodyReader.skipElement();
                                                    break;
                                            }
                                        }

                                        applyHeadingStyle(content, "note-body", bodyStyle);
                                        converter.setIgnoreElements(false);
                                        break;
                                    }
                                default:
                                    noteChildReader.skipElement();
                                    break;
                            }
                        }

                        if (footnote.getFirstParagraph() != null)
                        {
                            StructuredNode marker;
                            if (footnote.isLabelled())
                            {
                                marker = new CharRun(converter.getDocument(), '\u0002', (TextProperties2) textProperties.cloneDetached());
                            }
                            else
                            {
                                marker = new TextRun6(converter.getDocument(), footnote.getLabel(), (TextProperties2) textProperties.cloneDetached());
                            }
                            marker.getRunProperties().setJustification(footnote.getRunProperties().getJustification());
                            footnote.getFirstParagraph().insertBefore(marker, footnote.getFirstParagraph().getFirstChild());
                        }

                        content.appendChild(footnote);
                        converter.setInHeader(true);
                    }
                    break;
                case 7:
                    /* Annotation */
                    {
                        XmlReader reader = converter.getXmlReader();
                        while (reader.hasDeclaredAttributes())
                        {
                            switch (KNOWN_NAMES.indexOf(reader.getText()))
                            {
                                case 27:
                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                case 32:
                                case 33:
                                case 34:
                                case 35:
                                case 36:
                                case 37:
                                case 38:
                                case 39:
                                case 40:
                                case 41:
                                case 42:
                                case 43:
                                case 44:
                                case 45:
                                case 46:
                                case 47:
                                case 15:
                                    converter.reportUnsupported(256, false, "office:annotation");
                                    break;
                                default:
                                    converter.reportUnexpectedTag("office:annotation", reader.getText());
                                    break;
                            }
                        }

                        XmlReader annotationReader = converter.getXmlReader();
                        Comment comment = new Comment(converter.getDocument(), textProperties);
                        while (annotationReader.containsChild("annotation"))
                        {
                            int annotationIndex = KNOWN_NAMES.indexOf(converter.getXmlReader().getText());
                            switch (annotationIndex)
                            {
                                case 48:
                                    comment.setAuthor(annotationReader.getLocalName());
                                    if (StringUtils.hasText(comment.getAuthor()))
                                    {
                                        comment.setInitial(comment.getAuthor().substring(0, 1).toUpperCase());
                                    }
                                    break;
                                case 49:
                                    comment.setState(CharUtil.parseDate(annotationReader.getLocalName()));
                                    break;
                                case 22:
                                    ListConverter.processList(converter, comment, null);
                                    break;
                                case 20:
                                    processParagraph(converter, annotationReader.getText(), comment);
                                    break;
                                case 50:
                                    converter.reportUnsupported(1, true, "office:annotation");
                                    break;
                                default:
                                    converter.getXmlReader().skipElement();
                                    break;
                            }
                        }

                        content.appendChild(comment);
                        converter.setInHeader(true);
                    }
                    break;
                case 8:
                    /* Bookmark */
                    {
                        NamedItem named = readContainer(converter, content);
                        content.appendChild(new NamedNode(converter.getDocument(), named.getName()));
                    }
                    break;
                case 9:
                    /* Bookmark start */
                    {
                        NamedItem named = readContainer(converter, content);
                        converter.getTagStack().add(named.getName());
                    }
                    break;
                case 10:
                    /* Bookmark end */
                    {
                        NamedNode named = new NamedNode(converter.getDocument());
                        copyNamedAttributes(converter, named);
                        if (converter.getTagStack().contains(named.getName()))
                        {
                            content.appendChild(named);
                            converter.setInHeader(true);
                            converter.getTagStack().remove(named.getName());
                        }
                    }
                    break;
                case 11:
                    /* Ruby */
                    {
                        TextRun6 textNode = new TextRun6(converter.getDocument(), "", (TextProperties2) textProperties.cloneDetached());
                        content.appendChild(textNode);
                        FieldCode2 field = new FieldCode2();
                        textNode.getRunProperties().setLocal(885, field);

                        XmlReader rubyReader = converter.getXmlReader();
                        String styleName = rubyReader.findAttribute("style-name", null);
                        IndexedStyle2 style = ComponentLocator.safeCast(converter.getDeclarations().findStyleByName(styleName, "ruby"), IndexedStyle2.class);
                        if (style != null)
                        {
                            field.fieldType = style.getIndex();
                        }

                        while (rubyReader.containsChild("ruby"))
                        {
                            switch (KNOWN_NAMES.indexOf(converter.getXmlReader().getText()))
                            {
                                case 16:
                                    {
                                        XmlReader rubyTextReader = converter.getXmlReader();
                                        String second = rubyTextReader.findAttribute("style-name", null);
                                        ShapeNode4 rubyStyle = ComponentLocator.safeCast(converter.getDeclarations().findStyleByName(second, "text"), ShapeNode4.class);

                                        field.getInstruction().add(new NamedSettings());
                                        if (rubyStyle != null && rubyStyle.getGeometry() != null)
                                        {
                                            field.getInstruction().getLast().settings = (TextProperties2) rubyStyle.getGeometry().cloneDetached();
                                        }
                                        field.getInstruction().getLast().name = rubyTextReader.getLocalName();
                                        break;
                                    }
                                case 17:
                                    {
                                        DocumentElement rubyText = new DocumentElement(converter.getDocument());
                                        processChildren(converter, rubyText, rubyReader.getText(), textProperties, parent);

                                        field.getResult().add(new NamedSettings());
                                        field.getResult().getLast().name = Text2.stripTrailingChar(rubyText.getText(), '\r');
                                        break;
                                    }
                                default:
                                    converter.getXmlReader().skipElement();
                                    break;
                            }
                        }
                    }
                    break;
                case 12:
                    /* Change */
                    ChangeIdCommands.applyChange(converter, content);
                    break;
                case 13:
                    /* Change start */
                    ChangeIdCommands.linkChange(converter);
                    break;
                case 14:
                    /* Change end */
                    ChangeIdCommands.unlinkChange(converter);
                    break;
                default:
                    if (FieldCodeConverter.convertField(converter, content, textProperties, textStyle, textProperties, parent))
                    {
                        converter.setInHeader(true);
                    }
                    else
                    {
                        converter.reportUnsupported(1, true, elementName);
                        processChildren(converter, content, elementReader.getText(), textProperties, parent);
                    }
                    break;
            }
        }

        applyHeadingStyle(content, elementName, styleSettings);
    }

    public static void finishParagraph(ImportContext converter, ListStyleProperties settings, DocumentElement content)
    {
        if (converter.isInFooter())
        {
            content.getLineBreaker().setValue(1060, true);
            converter.setInFooter(false);
        }
        converter.setInFooter(settings != null && settings.isShaded());

        if (settings != null)
        {
            DocumentNode owner = content.getParagraphProps();
            boolean allowSplit = (settings.isClipped() && (owner != null && owner.findChild().getFirstChild2() != content || content.isInFieldStart()));
            if (content.getTableHelper().getCount() > 0)
            {
                if (allowSplit)
                {
                    content.getFirstMarker().setText(Text2.format("{0}{1}", ControlChars.CHAR_SO, content.getFirstMarker().getText()));
                }
                if (settings.isWrapped())
                {
                    TextRun6 lastNode = content.getTableHelper().getNodeAt(content.getTableHelper().getCount() - 1);
                    lastNode.setText(Text2.format("{0}{1}", lastNode.getText(), ControlChars.CHAR_SO));
                }
            }
            else if (allowSplit || settings.isWrapped())
            {
                TextRun6 emptyMarker = new TextRun6(converter.getDocument(), ControlChars.CHAR_SO);
                content.getTableHelper().addNode(emptyMarker);
            }
        }

        Document3 doc = converter.getDocument();
        if (settings == null)
        {
            String styleName = converter.getCurrentStyleName();
            if (styleName != null)
            {
                Style2 style = doc.getStyleAccess().getStyle(styleName);
                if (style != null)
                {
                    content.getLineBreaker().setStyle(style);
                }
            }
        }
        else
        {
            if (settings.getProperties() != null)
            {
                content.setAttributes((StyleProperties2) settings.getProperties().cloneDetached());
            }
            if (StringUtils.hasText(settings.getLabel()))
            {
                Style2 outlineStyle = doc.getStyleAccess().getStyle(settings.getLabel());
                if (outlineStyle != null)
                {
                    content.getLineBreaker().setStyleIndex(outlineStyle.getIstd());

                    // Copy the style's tab stops that the paragraph does not define itself
                    TabStopList styleTabs = content.getLineBreaker().getStyle().getParaProps().getHeader();
                    TabStopList paragraphTabs = content.getLineBreaker().getTabs();
                    if (styleTabs != null && paragraphTabs != null)
                    {
                        for (int j = 0; j < styleTabs.size(); ++j)
                        {
                            if (paragraphTabs.getTabStopByIndex(styleTabs.getTabStop(j).getTwips()) == null)
                            {
                                Dimensions2 copy = styleTabs.getTabStop(j).copy();
                                copy.setKind(7);
                                paragraphTabs.addTabStop(copy);
                            }
                        }
                    }
                }
            }

            if (content.isFirstInContainer() && settings.getCellValue() != 0)
            {
                content.getOwnerCell().getProperties().setValue(3050, settings.getCellValue());
            }

            DocumentNode owner = content.getParagraphProps();
            if (owner != null && content == owner.findChild().getFirstChild2())
            {
                PageSetup pageSetup = owner.getPropertyStore();
                if (StringUtils.hasText(settings.getName3()))
                {
                    pageSetup.setLocal(2200, CharUtil.parseInt(settings.getName3()));
                    pageSetup.setLocal(2050, true);
                }
                if (owner.getLayoutCache().getCount() == 0)
                {
                    ElementRef style = TextContentImporter.findStyleOrDefault(converter.getTableStyles(), settings.getAltText());
                    ItemList7 section = style.getStyle().getLayoutCache();
                    for (Node5 child : section)
                    {
                        owner.getLayoutCache().addNode(child.cloneNode(true));
                    }
                }
                if (settings.getCount() > 0 && pageSetup.getIndent() != 2)
                {
                    pageSetup.setLocal(2180, settings.getCount());
                    pageSetup.setLocal(2110, 1);
                    content.getLineBreaker().setValue(1130, Boolean.FALSE);
                }
            }
        }

        // Move the leading characters into a paragraph of their own
        boolean shouldSplit = (content.getLineBreaker().getDirectValue(1450) != null && content.getTableHelper().getCount() != 0 && settings != null ? 1 : 0) != 0;
        if (shouldSplit)
        {
            DocumentElement props = (DocumentElement) content.cloneNode(false);
            content.getParent().insertBefore(props, content);

            int keep = settings.getScale() > 1 ? settings.getScale() : 1;
            if (settings.isCompleted())
            {
                keep = RegexUtils.match(content.getText(), "\\w+").length();
            }

            int index = 0;
            while (index < content.getTableHelper().getCount())
            {
                if (keep <= 0)
                {
                    break;
                }

                TextRun6 existing = content.getTableHelper().getNodeAt(index);
                TextRun6 copy = (TextRun6) existing.cloneNode(true);

                String text = existing.getText();
                if (keep >= text.length())
                {
                    existing.removeFromParent();
                    keep -= text.length();
                }
                else
                {
                    copy.setText(copy.getText().substring(0, keep + 0));
                    existing.setText(text.substring(keep));
                    keep = 0;
                    ++index;
                }

                props.getTableHelper().addNode(copy);
            }

            props.getLineBreaker().setValue(1440, 1);
            props.getLineBreaker().setValue(1340, 2);
            if (content.hasLastChild())
            {
                content.getLineBreaker().getDirectValue(1450);
            }
            else
            {
                content.removeFromParent();
            }
        }
    }

    public static void copyNamedAttributes(ImportContext converter, NamedItem item)
    {
        XmlReader elementReader = converter.getXmlReader();
        String elementName = elementReader.getName();
        while (elementReader.hasDeclaredAttributes())
        {
            switch (KNOWN_NAMES.indexOf(elementReader.getText()))
            {
                case 15:
                    /* Name */
                    {
                        item.setName(elementReader.getPrefix());
                        break;
                    }
                default:
                    converter.reportUnsupportedDetail(256, false, elementName, elementReader.getName());
                    break;
            }
        }
    }

    public static void processParagraph(ImportContext converter, String elementName, ParentNode parent) throws Exception
    {
        DocumentElement content = null;
        if (converter.getSectionStack().size() > 0 && (parent instanceof BoxElement))
        {
            content = converter.getSectionStack().get(converter.getSectionStack().size() - 1);
            converter.getSectionStack().remove(converter.getSectionStack().size() - 1);
            if (content.getParent() != parent)
            {
                parent.appendChild(content);
            }
        }
        else
        {
            content = new DocumentElement(converter.getDocument());
            parent.appendChild(content);
        }

        PropertyState fieldInfo = converter.getStyleSet();
        if (fieldInfo != null && !fieldInfo.isSet())
        {
            Document2 document = converter.getDocument();
            DataRecord2 changeData = new DataRecord2(document, new TextProperties2(), fieldInfo.getLevel());
            content.insertBefore(changeData, content.getFirstChild());

            TextRun6 fieldText = new TextRun6(document, fieldInfo.getStyleName(), new TextProperties2());
            Node5 insertedText = content.insertAfter(fieldText, content.getFirstChild());

            HandleNode handle = new HandleNode(document, new TextProperties2(), fieldInfo.getLevel());
            Node5 insertedHandle = content.insertAfter(handle, insertedText);

            if (fieldInfo.isDirty())
            {
                SegmentNode segment = new SegmentNode(document, new TextProperties2(), fieldInfo.getLevel(), true);
                content.insertAfter(segment, insertedHandle);
            }

            fieldInfo.markSet();
        }

        processTextHeading(converter, content, parent);

        ListStyleProperties settings = (ListStyleProperties) converter.getDeclarations().findStyleIn(converter.getCurrentStyleName(), "paragraph", converter.isMasterStylesMode(), true);
        processChildren(converter, content, elementName, settings == null ? null : settings.getGeometry(), parent);
        finishParagraph(converter, settings, content);
        adjustListNumbering(content);
        if (settings != null && settings.isVisible2())
        {
            CharacterFormat2 target = content.getTableHelper().getCount() == 1 ? content.getFirstMarker().getLayoutCache() : content.createPaginator();
            int indent = UnitConverter2.toTwentieths(target.getRightIndent());
            content.getAttributes().setOffset(indent);
        }
    }

    public static void processTextHeading(ImportContext converter, DocumentElement content, ParentNode parent)
    {
        XmlReader reader = converter.getXmlReader();
        converter.setCurrentStyleName(null);

        String fullName = Text2.format("{0}:{1}", reader.getNamespace(), reader.getText());
        while (reader.hasDeclaredAttributes())
        {
            String name = reader.getText();
            if ("class-names".equals(name) || "cond-style-name".equals(name) || "id".equals(name))
            {
                converter.reportUnsupported(256, false, fullName);
            }
            converter.readStyleNameAttribute(converter.getXmlReader());
        }

        if ("text:h".equals(fullName))
        {
            XmlReader headingReader = converter.getXmlReader();
            headingReader.hasNextToken();
            while (headingReader.hasDeclaredAttributes())
            {
                String name = headingReader.getText();
                if ("outline-level".equals(headingReader.getText()) && StringUtils.hasText(headingReader.getPrefix()))
                {
                    int level = CharUtil.parseInt(headingReader.getPrefix());
                    content.getLineBreaker().setValue(1000, level);
                    converter.setTableIndex(level - 1);
                    ListState list = ComponentLocator.safeCast(converter.getDeclarations().findStyleByName("Outline", null), ListState.class);
                    if (list != null)
                    {
                        applyOutlineLevel(converter, content, parent, list, true);
                    }
                }

                if ("is-list-header".equals(name) || "restart-numbering".equals(name) || "start-value".equals(name))
                {
                    converter.reportUnsupported(256, false, "text:h");
                }
            }
        }
    }

    public static void applyOutlineLevel(ImportContext converter, DocumentElement content, ParentNode parent, ListState list, boolean active)
    {
        DocumentElement marker = parent != null ? (DocumentElement) parent.getLastElement() : content;
        StyleProperties2 style = marker.getAttributes();
        int levelIndex = converter.getFrameIndex();

        if (active)
        {
            ListInstance chosen = list.getFont();
            boolean isOutline = "Outline".equals(list.getName());
            if (!isOutline && !converter.hasAnchor() && list.isFlag())
            {
                ListInstance current = chosen;
                if (current.getStyleProps().get(levelIndex).getFontCode() != 23)
                {
                    chosen = converter.getDocument().getRelationships().createList(1);
                    chosen.setDefinition(list.getFont().resolveList());

                    ListLevelProps levelProps = new ListLevelProps(converter.getDocument(), levelIndex);
                    levelProps.startValue = 1;
                    levelProps.hasStart = true;
                    chosen.getOverrides().add(levelProps);
                }
            }

            int targetLevel = isOutline ? converter.getTableIndex() : levelIndex;
            style.setCounter(chosen.getListIndex());
            style.setMarker(targetLevel);
            list.setFlag();
        }
        else
        {
            int offset = list.getFont().getStyleProps().getClamped(levelIndex).getLineFormat().getStart();
            style.setStart(offset);
        }
    }

    public static void processListItem(ImportContext converter, String elementName, String parentTag, ParentNode parent, ListState list, boolean header) throws Exception
    {
        converter.setInFrame(header);
        processParagraph(converter, elementName, parent);
        converter.setInFrame(false);

        boolean applyOutline = (list != null && !"list-header".equals(parentTag) && converter.isFrameOpen() ? 1 : 0) != 0;
        if (applyOutline)
        {
            applyOutlineLevel(converter, null, parent, list, header);
        }
    }

    public static void adjustListNumbering(DocumentElement content)
    {
        if (content.isInFieldStart() && content.getOwnerCell().getProperties().getKeepLines() == 3)
        {
            CellPropertySet parentProps = content.getOwnerCell().getProperties();
            int parentStart = parentProps.getOutlineLevel();

            StyleProperties2 childProps = content.getAttributes();
            int childStart = childProps.getLevel();

            if (parentStart == 2)
            {
                if (childStart == 0)
                {
                    parentProps.setOutlineLevel(0);
                }
                else if (childStart == 2)
                {
                    childProps.setLevel(0);
                }
                else if (childStart == 1)
                {
                    childProps.setLevel(0);
                    parentProps.setOutlineLevel(1);
                }
            }
            else
            {
                if (childStart == 0)
                {
                    childProps.setLevel(2);
                }
                else if (childStart == 2)
                {
                    parentProps.setOutlineLevel(2);
                }
                else if (childStart == 1)
                {
                    childProps.setLevel(2);
                    parentProps.setOutlineLevel(1);
                }
            }
        }
    }
}
