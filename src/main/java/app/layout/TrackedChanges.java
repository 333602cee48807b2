/*
 * Imports the tracked-changes section of an ODF text document. trackChanges records the
 * track-changes attribute on the document's lists, then turns each changed-region into a
 * NamedTarget named by its id. A deletion collects converted paragraphs, headings, lists and
 * tables into a DeletionChangeHolder, an insertion keeps only its change-info in a DefaultBase,
 * and a format change is reported as unsupported. readChangeInfo fills a Tag with the creator and
 * parsed date. emitLastChangedRegion copies that Tag from the last entry of the style list onto a
 * field's run properties.
 */
package app.layout;

import app.core.CharUtil;
import app.core.DictionaryUtil;
import app.core.IntMap;
import app.core.StringIndexMap;
import app.core.XmlReader;

public final class TrackedChanges {
    /**
     * The switches below use positions in this list as case labels: 0 to 3 for the change kinds
     * and change-info, 4 to 7 for content kept in deletions, 8 to 38 for elements that are only
     * reported, and 39 and 40 for creator and date. Inserting or reordering names shifts those
     * numbers and changes every switch.
     */
    public static final StringIndexMap changeTypes = new StringIndexMap(
            "deletion",
            "insertion",
            "format-change",
            "change-info",
            "p",
            "h",
            "list",
            "table",
            "numbered-paragraph",
            "soft-page-break",
            "regular-polygon",
            "page-thumbnail",
            "measure",
            "scene",
            "change",
            "change-end",
            "change-start",
            "section",
            "a",
            "caption",
            "circle",
            "connector",
            "control",
            "custom-shape",
            "ellipse",
            "frame",
            "g",
            "line",
            "path",
            "polygon",
            "polyline",
            "rect",
            "alphabetical-index",
            "table-of-content",
            "illustration-index",
            "table-index",
            "object-index",
            "user-index",
            "bibliography",
            "creator",
            "date");

    public static void trackChanges(ImportContext context) throws Exception {
        XmlReader xmlReader = context.getXmlReader();
        // Compares the attribute value, looked up with "true" as the second argument, to "true";
        // any other value turns tracking off.
        context.getDocument().getLists().trackRevisions = "true".equals(xmlReader.findAttribute("track-changes", "true"));
        // Only changed-region children are read; every other child of tracked-changes is skipped
        // whole.
        while (xmlReader.containsChild("tracked-changes")) {
            if ("changed-region".equals(xmlReader.getText())) {
                OdfStreamReader reader = context.getXmlReader();
                NamedTarget target = new NamedTarget();
                // The region id may come from either text:id or xml:id.
                while (reader.hasDeclaredAttributes()) {
                    String name = reader.getText();
                    if ("id".equals(name)) {
                        if ("text".equals(reader.getNamespace())) {
                            target.setName(reader.getPrefix());
                        }
                        if ("xml".equals(reader.getNamespace())) {
                            target.setName(reader.getPrefix());
                        }
                    }
                }
                // Each child of the region is dispatched by its position in changeTypes.
                while (reader.containsChild("changed-region")) {
                    switch (changeTypes.indexOf(reader.getText())) {
                        case 0:
                            OdfStreamReader reader2 = context.getXmlReader();
                            DeletionChangeHolder deletionChangeHolder = new DeletionChangeHolder();
                            while (reader2.containsChild("deletion")) {
                                // The element name is kept because processChildren takes it as an
                                // argument.
                                String str = reader2.getText();
                                switch (changeTypes.indexOf(reader2.getText())) {
                                    case 3:
                                        readChangeInfo(reader2, deletionChangeHolder);
                                        // continue bypasses the skipElement after the switch, so
                                        // only reported and unrecognized elements are skipped
                                        // there.
                                        continue;
                                    case 4:
                                    case 5:
                                        // Paragraphs and headings follow a fixed order:
                                        // processTextHeading, a paragraph style lookup,
                                        // processChildren with that style's geometry,
                                        // finishParagraph, renumbering, and finally storage in the
                                        // deletion.
                                        DocumentElement addParagraph = new DocumentElement(context.getDocument());
                                        OdfTextConverter.processTextHeading(context, addParagraph, null);
                                        // The lookup uses the current style name in the paragraph
                                        // family and honours master-styles mode. A missing style
                                        // leaves paragraphStyle null, and the following calls
                                        // receive null for it.
                                        ListStyleProperties paragraphStyle = (ListStyleProperties) context.getDeclarations().findStyleIn(context.getCurrentStyleName(), "paragraph", context.isMasterStylesMode(), true);
                                        OdfTextConverter.processChildren(context, addParagraph, str, paragraphStyle == null ? null : paragraphStyle.getGeometry(), null);
                                        OdfTextConverter.finishParagraph(context, paragraphStyle, addParagraph);
                                        OdfTextConverter.adjustListNumbering(addParagraph);
                                        app.core.ListUtils.addAndGetIndex(deletionChangeHolder.getElements(), addParagraph);
                                        continue;
                                    case 6:
                                        SimpleNode listNode = new SimpleNode(context.getDocument());
                                        ListConverter.processList(context, listNode, null);
                                        app.core.ListUtils.addAndGetIndex(deletionChangeHolder.getElements(), listNode);
                                        continue;
                                    case 7:
                                        SimpleNode tableNode = new SimpleNode(context.getDocument());
                                        TableConverter.convertTable(context, tableNode);
                                        app.core.ListUtils.addAndGetIndex(deletionChangeHolder.getElements(), tableNode);
                                        continue;
                                    // Other known elements inside a deletion are reported and skipped.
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
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 24:
                                    case 25:
                                    case 26:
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
                                        // The same report is made for each such element, naming
                                        // text:deletion.
                                        context.reportUnsupported(1, true, "text:deletion");
                                        break;
                                    default:
                                        break;
                                }
                                // Reached after a report or an unrecognized child; it skips that
                                // element before the next iteration.
                                reader2.skipElement();
                            }
                            target.setTarget(deletionChangeHolder);
                            break;
                        case 1:
                            // An insertion keeps no content, only the change-info author and date.
                            DefaultBase changeInfoHolder = new DefaultBase();
                            while (reader.containsChild("insertion")) {
                                if ("change-info".equals(reader.getText())) {
                                    readChangeInfo(reader, changeInfoHolder);
                                } else {
                                    reader.skipElement();
                                }
                            }
                            target.setTarget(changeInfoHolder);
                            break;
                        case 2:
                            // Format changes are reported as unsupported and skipped, so this
                            // child sets no target.
                            context.reportUnsupported(1, true, "changed-region");
                            reader.skipElement();
                            break;
                        default:
                            reader.skipElement();
                            break;
                    }
                }
                // Registered in the style map under the id read above, once all of the region's
                // children have been consumed.
                DictionaryUtil.addUnique(context.getStyleMap(), target.getName(), target);
            } else {
                xmlReader.skipElement();
            }
        }
    }

    /**
     * Writes the author and date of the last collected region into property 14 of the field's run
     * properties. It does nothing when the list is empty or its last entry is null. The last
     * entry's target must be a DefaultBase, otherwise the cast throws.
     */
    public static void emitLastChangedRegion(ImportContext context, FieldNode2 fieldNode) {
        IntMap<NamedTarget> styleList = context.getStyleList();
        if (styleList.size() <= 0) {
            return;
        }
        NamedTarget lastRegion = styleList.get(styleList.size() - 1);
        if (lastRegion == null) {
            return;
        }
        // readChangeInfo stores the creator as the Tag's name and the parsed date as its type, so
        // property 14 receives author, then date.
        Tag info = ((DefaultBase) lastRegion.getTarget()).getValue();
        fieldNode.getRunProperties().setLocal(14, new PropertyValue2(0, info.getName(), info.getType()));
    }

    public static void readChangeInfo(OdfStreamReader reader, ValueHolder3 holder) {
        // A fresh Tag replaces any earlier one, so if a region carries several change-info
        // elements, only the last one survives.
        holder.setValue(new Tag());
        while (reader.containsChild("change-info")) {
            switch (changeTypes.indexOf(reader.getText())) {
                // Indexes 39 and 40 are creator and date in changeTypes; the date text is parsed
                // with CharUtil.parseDate before it is stored.
                case 39:
                    holder.getValue().setName(reader.getLocalName());
                    break;
                case 40:
                    holder.getValue().setType(CharUtil.parseDate(reader.getLocalName()));
                    break;
                // Any other child, including unrecognized names, is skipped.
                default:
                    reader.skipElement();
                    break;
            }
        }
    }
}
