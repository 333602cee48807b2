/*
 * Imports table-of-contents and index elements from the context's XML reader into the document.
 * processIndexSection puts a fresh PropertyState on the context, derives the names of the source
 * and entry-template child elements from the current element name, sets a level and style name for
 * the two supported kinds, optionally pushes a section style, reads the element's attributes and
 * then calls applyIndexBody. applyIndexBody walks the element's children: the source child's
 * attributes extend the style name or are reported as unsupported, and index-body content is
 * imported. Both methods rely on the PropertyState stored on the context and on the reader being
 * positioned on the index element.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.XmlReader;

public final class TocIndexHandler {
    /**
     * The switch statements below match on positions in this list: 0 to 6 are index element names,
     * 7 to 14 attributes of the index element and 15 to 20 attributes of its source child, so
     * reordering it changes which branch runs.
     */
    public static final StringIndexMap indexAttributeNames = new StringIndexMap("table-of-content", "alphabetical-index", "illustration-index", "table-index", "object-index", "user-index", "bibliography", "style-name", "name", "protected", "protection-key", "display", "condition", "protection-key-digest-algorithm", "id", "outline-level", "use-outline-level", "use-index-marks", "use-index-source-styles", "index-scope", "relative-tab-stop-position");

    public static void applyIndexBody(ImportContext context, ParentNode collection) throws Exception {
        XmlReader xmlReader = context.getXmlReader();
        // The index element name stored by processIndexSection; the style set must already be on
        // the context here.
        String localName = context.getStyleSet().getFontName();
        while (xmlReader.containsChild(localName)) {
            if (Text2.equalsNullSafe(xmlReader.getText(), context.getStyleSet().getSourceName())) {
                // An alphabetical index source is reported as unsupported but its attributes and
                // children are still read.
                if ("alphabetical-index".equals(localName)) {
                    context.reportUnsupported(256, true, localName);
                }
                XmlReader childReader = context.getXmlReader();
                while (childReader.hasDeclaredAttributes()) {
                    switch (indexAttributeNames.indexOf(childReader.getText())) {
                        // Appends an outline range to the style name, e.g. style name "TOC" and a
                        // getPrefix value of "3" give TOC \o "1-3".
                        case 15:
                            context.getStyleSet().setStyleName(Text2.format("{0} \\o \"1-{1}\"", context.getStyleSet().getStyleName(), childReader.getPrefix()));
                            break;
                        // Cases 16 to 20 are source attributes that are only reported, with the
                        // flag false.
                        case 16:
                            context.reportUnsupported(256, false, context.getStyleSet().getSourceName());
                            break;
                        case 17:
                            context.reportUnsupported(256, false, context.getStyleSet().getSourceName());
                            break;
                        case 18:
                            context.reportUnsupported(256, false, context.getStyleSet().getSourceName());
                            break;
                        case 19:
                            context.reportUnsupported(256, false, context.getStyleSet().getSourceName());
                            break;
                        case 20:
                            context.reportUnsupported(256, false, context.getStyleSet().getSourceName());
                            break;
                        // Attributes missing from the list are reported against the source element
                        // name.
                        default:
                            context.reportUnexpectedTag(context.getStyleSet().getSourceName(), childReader.getText());
                            break;
                    }
                }
                XmlReader childReader2 = context.getXmlReader();
                // Title templates, entry templates and index source styles are reported as
                // unsupported; every other child of the source element is skipped.
                while (childReader2.containsChild(context.getStyleSet().getSourceName())) {
                    String localName2 = childReader2.getText();
                    if ("index-title-template".equals(localName2) || Text2.equalsNullSafe(localName2, context.getStyleSet().getValueText()) || "index-source-styles".equals(localName2)) {
                        context.reportUnsupported(256, true, context.getStyleSet().getSourceName());
                    } else {
                        childReader2.skipElement();
                    }
                }
            } else if ("index-body".equals(xmlReader.getText())) {
                TextContentImporter.importElements(context, "index-body", collection);
            } else {
                xmlReader.skipElement();
            }
        }
        // Read after the loop so the current style comes from the style-name attribute, falling
        // back to "Standard".
        context.setCurrentStyleName(BorderMerger.decodeNameChars(context.getXmlReader().findAttribute("style-name", "Standard")));
        // Only sections marked set get a paragraph and a trailing segment at the stored level.
        if (context.getStyleSet() != null && context.getStyleSet().isSet()) {
            ParentNode container2 = TextContentImporter.importParagraph(context, TextContentImporter.resolveStyle(context), collection);
            SegmentNode segment = new SegmentNode(context.getDocument(), new TextProperties2(), context.getStyleSet().getLevel(), true);
            // Reuse the trailing element or append a new one to hold the segment
            ((DocumentElement) (container2.getLastElement() instanceof DocumentElement ? container2.getLastElement() : container2.appendChild(new DocumentElement(context.getDocument())))).appendChild(segment);
        }
    }

    /**
     * Returns true only for the two kinds mapped to a level; for the five other index kinds the
     * body is still consumed and false is returned, and for any other name nothing is read and
     * false is returned.
     */
    public static boolean processIndexSection(ImportContext context, ParentNode collection, ElementRef element, String str) throws Exception {
        boolean match = false;
        // A new state per section, so values from an earlier index do not leak into this one;
        // applyIndexBody reads it back through the context.
        context.setStyleSet(new PropertyState());
        context.getStyleSet().setFontName(context.getXmlReader().getText());
        // For example, the element "table-of-content" gives "table-of-content-source" and
        // "table-of-content-entry-template".
        context.getStyleSet().setSourceName(Text2.format("{0}-source", context.getStyleSet().getFontName()));
        context.getStyleSet().setValueText(Text2.format("{0}-entry-template", context.getStyleSet().getFontName()));
        switch (indexAttributeNames.indexOf(context.getStyleSet().getFontName())) {
            case 0:
                context.getStyleSet().setLevel(13);
                context.getStyleSet().setStyleName("TOC");
                match = true;
                break;
            case 1:
                context.getStyleSet().setLevel(8);
                context.getStyleSet().setStyleName("INDEX");
                match = true;
                break;
            case 2:
            // These kinds are marked set and reported with code 1 using str, then their content is
            // imported while match stays false.
            case 3:
            case 4:
            case 5:
            case 6:
                context.getStyleSet().markSet();
                context.reportUnsupported(1, true, str);
                applyIndexBody(context, collection);
                break;
        }
        if (!match) {
            return false;
        }
        PropertyState styleSet = context.getStyleSet();
        // A non-empty style-name attribute opens a section style that is pushed onto the media
        // list here and popped after the body when the label has text.
        styleSet.setLabel(BorderMerger.decodeNameChars(context.getXmlReader().findAttribute("style-name", null)));
        if (StringUtils.hasText(styleSet.getLabel())) {
            DocumentNode node = SectionHandler2.getOrCreateStyle(element);
            node.getPropertyStore().setSectionStart(0);
            ParagraphContext context3 = (ParagraphContext) context.getDeclarations().findStyle(styleSet.getLabel(), "section", context.isMasterStylesMode());
            if (context3 != null && context3.getTarget() != null) {
                // The node's own attributes are saved, the declared section style's properties
                // replace them, and the saved ones are copied back on top so they win over the
                // declared style.
                PageSetup set2 = (PageSetup) node.getPropertyStore().cloneDetached();
                node.setProperties((PageSetup) context3.getTarget().cloneDetached());
                set2.copyAttributesTo(node.getPropertyStore());
            }
            context.getMediaList().push(node);
            context.setColumnBreakPending(true);
        }
        XmlReader childReader = context.getXmlReader();
        while (childReader.hasDeclaredAttributes()) {
            switch (indexAttributeNames.indexOf(childReader.getText())) {
                // Case 7 overwrites the label with the attribute value; cases 8 to 14 are only
                // reported.
                case 7:
                    styleSet.setLabel(childReader.getPrefix());
                    break;
                case 8:
                    context.reportUnsupported(256, false, styleSet.getFontName());
                    break;
                case 9:
                    context.reportUnsupported(256, false, styleSet.getFontName());
                    break;
                case 10:
                    context.reportUnsupported(256, false, styleSet.getFontName());
                    break;
                case 11:
                    context.reportUnsupported(256, false, styleSet.getFontName());
                    break;
                case 12:
                    context.reportUnsupported(256, false, styleSet.getFontName());
                    break;
                case 13:
                    context.reportUnsupported(256, false, styleSet.getFontName());
                    break;
                case 14:
                    context.reportUnsupported(256, false, styleSet.getFontName());
                    break;
                default:
                    context.reportUnexpectedTag(styleSet.getFontName(), childReader.getText());
                    break;
            }
        }
        applyIndexBody(context, collection);
        if (StringUtils.hasText(styleSet.getLabel())) {
            context.setPageBreakPending(true);
            context.getMediaList().pop();
        }
        // The segment goes into the last node of type 8 in the collection, or in the first
        // section's child when collection is null, or into a new DocumentElement when there is
        // none.
        if (styleSet.isSet()) {
            NodeCollection cursorNavigator = (collection == null ? context.getDocument().getFirstSection().findChild() : collection).createIterator(8, false);
            DocumentElement collection2 = cursorNavigator.getCount() == 0 ? new DocumentElement(context.getDocument()) : (DocumentElement) cursorNavigator.getNodeAt(cursorNavigator.getCount() - 1);
            collection2.appendChild(new SegmentNode(context.getDocument(), new TextProperties2(), styleSet.getLevel(), true));
        } else {
            // Unset sections are marked dirty instead of getting a segment.
            styleSet.markDirty();
        }
        return true;
    }
}
