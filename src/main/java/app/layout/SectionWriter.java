/*
 * Writes a section's w:sectPr element from a property store to a DocumentCursor's AttributeWriter.
 * writeSectionProperties opens the element, adds header and footer parts, then delegates the child
 * elements to writeSectPrBody. When the page setup has a revision context, the older properties
 * fill the outer element, and the current ones go into a nested w:sectPr after a w:sectPrChange
 * written from that context. writeSectPrBody first collects every known key from the property list
 * into locals, then emits children in a fixed order. So the order of keys in the store never
 * affects the output. The cursor's isEmpty() flag chooses between camelCase and hyphenated
 * attribute names and between two value mappings.
 */
package app.layout;

import app.core.CharUtil;
import app.core.ShortConverter;

public final class SectionWriter {
    /**
     * Writes header/footer kinds 0 through 5 in ascending order. Each kind is skipped unless a
     * node with that id exists and has children.
     */
    public static void writeAllHeaderFooters(DocumentNode document, DocumentCursor cursor) throws Exception {
        writeHeaderFooter(document, 0, cursor);
        writeHeaderFooter(document, 1, cursor);
        writeHeaderFooter(document, 2, cursor);
        writeHeaderFooter(document, 3, cursor);
        writeHeaderFooter(document, 4, cursor);
        writeHeaderFooter(document, 5, cursor);
    }

    /**
     * The cached node is visited only when it exists and hasNoChildren() returns false.
     */
    public static void writeHeaderFooter(DocumentNode document, int kind, DocumentCursor cursor) throws Exception {
        // The kind doubles as the id looked up in the document's layout cache.
        ShapeStyleNode node = document.getLayoutCache().findById(kind);
        if (node != null && !node.hasNoChildren()) {
            cursor.visit(node);
        }
    }

    public static void writeSectionProperties(DocumentNode document, DocumentCursor cursor) throws Exception {
        PageSetup pageSetup = document.getPropertyStore();
        AttributeWriter state = cursor.getWriter();
        state.writeLabeled("w:sectPr");
        // Written straight after w:sectPr opens so the attribute comes before any child content.
        if (cursor.isEmpty()) {
            state.writeNonEmptyAttribute("w:rsidSect", ShapeIds.integerToString(pageSetup.readSlot(2250)));
        }
        // A non-null context means the section carries a revision, so both the older and the
        // current property sets are written.
        if (pageSetup.getContext() != null) {
            // Header and footer parts go into the outer element only, never into the nested one.
            writeAllHeaderFooters(document, cursor);
            ElementNode4 previous = pageSetup.getContext().getRevisionProperties();
            // The older property set is reset before it is written with state false.
            previous.reset();
            // With state false, the older set gets default header, footer and column spacing when
            // those are missing.
            writeSectPrBody(previous, false, cursor);
            state.writeHyperlinkContent(pageSetup.getContext(), "w:sectPrChange", cursor.getPosition());
            // The nested w:sectPr repeats the rsidSect rule and holds the current properties with
            // state true, so no defaults are added.
            state.writeLabeled("w:sectPr");
            if (cursor.isEmpty()) {
                state.writeNonEmptyAttribute("w:rsidSect", ShapeIds.integerToString(pageSetup.readSlot(2250)));
            }
            writeSectPrBody(pageSetup, true, cursor);
            // This closes the nested w:sectPr; the final endElement below closes the outer one
            // opened at the top.
            state.endElement();
            state.writeBody();
        } else {
            writeAllHeaderFooters(document, cursor);
            writeSectPrBody(pageSetup, false, cursor);
        }
        state.endElement();
    }

    public static void writeSectPrBody(LayeredAttributes node, boolean state, DocumentCursor cursor) throws Exception {
        AttributeWriter docProps = cursor.getWriter();
        // One flag chooses camelCase names such as w:countBy when true, or hyphenated names such
        // as w:count-by when false. It also chooses the page number and enum name mappings and
        // decides whether w15:footnoteColumns can appear.
        boolean result = cursor.isEmpty();
        BorderSpec2 topBorder = null;
        String headerDistance = null;
        String pageStart = null;
        String footerDistance = null;
        String columnSpace = null;
        String pageWidth = null;
        String pageHeight = null;
        String orientation = null;
        String paperCode = null;
        String sectionType = null;
        String marginTop = null;
        String marginRight = null;
        String marginBottom = null;
        String marginLeft = null;
        String gutter = null;
        String firstPaperSource = null;
        String otherPaperSource = null;
        BorderSpec2 leftBorder = null;
        BorderSpec2 bottomBorder = null;
        BorderSpec2 rightBorder = null;
        String borderZOrder = null;
        String borderDisplay = null;
        String borderOffsetFrom = null;
        String lineCountBy = null;
        String lineStart = null;
        String lineDistance = null;
        String lineRestart = null;
        String pageNumberFormat = null;
        String chapterStyle = null;
        String chapterSeparator = null;
        String columnCount = null;
        Object columnSeparator = null;
        Object equalWidth = null;
        ItemList16 columns = null;
        String verticalAlign = null;
        Object titlePage = null;
        Boolean formProtection = null;
        Object noEndnote = null;
        String textDirection = null;
        Object bidi = null;
        Object rtlGutter = null;
        String gridType = null;
        String linePitch = null;
        String charSpace = null;
        Integer footnoteColumns = null;
        // Collect the section attributes first, then write them in element order.
        for (int i = 0; i < node.getCount(); ++i) {
            // If a key appears more than once, the last value assigned wins, except where noted
            // for the page start.
            int key = node.keyAt(i);
            Object value = node.getValue(i);
            switch (key) {
                case 2010:
                    // With the flag set, the number format name comes from EnumParser, otherwise
                    // from ValueMaps.
                    pageNumberFormat = result ? EnumParser.getNumberFormatName(((Integer) value).intValue())
                            : ValueMaps.formatNumberFormat(((Integer) value).intValue());
                    break;
                case 2020:
                    chapterSeparator = EnumValueMapper.dashTypeName((Integer) value, result);
                    break;
                case 2030:
                    sectionType = EnumValueMapper.sectionTypeName((Integer) value, result);
                    break;
                case 2040:
                    titlePage = value;
                    break;
                case 2050:
                    // Sets the page start to "1" only if no start was set yet and the flag is
                    // true, so an explicit start from key 2200 seen earlier is kept.
                    if (pageStart == null && (Boolean) value) {
                        pageStart = CharUtil.intToString(1);
                    }
                    break;
                case 2060:
                    columnSeparator = value;
                    break;
                case 2070:
                    firstPaperSource = CharUtil.intToString((Integer) value);
                    break;
                case 2080:
                    otherPaperSource = CharUtil.intToString((Integer) value);
                    break;
                case 2090:
                    paperCode = CharUtil.intToString((Integer) value);
                    break;
                case 2100:
                    noEndnote = value;
                    break;
                case 2110:
                    lineRestart = EnumValueMapper.sectionStartName((Integer) value, result);
                    break;
                case 2120:
                    lineCountBy = CharUtil.intToString((Integer) value);
                    break;
                case 2130:
                    topBorder = (BorderSpec2) value;
                    break;
                case 2140:
                    leftBorder = (BorderSpec2) value;
                    break;
                case 2150:
                    bottomBorder = (BorderSpec2) value;
                    break;
                case 2160:
                    rightBorder = (BorderSpec2) value;
                    break;
                case 2170:
                    linePitch = CharUtil.intToString((Integer) value);
                    break;
                case 2180:
                    // Written one lower than stored, so a stored 1 becomes "0".
                    lineStart = CharUtil.intToString(((Integer) value).intValue() - 1);
                    break;
                case 2190:
                    chapterStyle = CharUtil.intToString((Integer) value);
                    break;
                case 2200:
                    // The flag is read from the store rather than from the loop, so an explicit
                    // start applies whichever of the two keys comes first. For example, if 2050 is
                    // true and 2200 holds 5, the result is "5" in either order. When the flag is
                    // false, key 2200 is ignored.
                    if ((Boolean) node.getOrDefault(2050)) {
                        pageStart = CharUtil.intToString((Integer) value);
                    }
                    break;
                case 2210:
                    orientation = EnumValueMapper.orientationName((Integer) value);
                    break;
                case 2220:
                    borderDisplay = EnumValueMapper.pageApplyName((Integer) value, result);
                    break;
                case 2230:
                    // A true value writes "front" and a false value writes "back".
                    borderZOrder = ((Boolean) value).booleanValue() ? "front" : "back";
                    break;
                case 2240:
                    borderOffsetFrom = EnumValueMapper.numberTypeName((Integer) value);
                    break;
                case 2260:
                    pageWidth = CharUtil.intToString((Integer) value);
                    break;
                case 2270:
                    pageHeight = CharUtil.intToString((Integer) value);
                    break;
                case 2280:
                    marginLeft = CharUtil.intToString((Integer) value);
                    break;
                case 2290:
                    marginRight = CharUtil.intToString((Integer) value);
                    break;
                case 2300:
                    marginTop = CharUtil.intToString((Integer) value);
                    break;
                case 2310:
                    marginBottom = CharUtil.intToString((Integer) value);
                    break;
                case 2312:
                    gutter = CharUtil.intToString((Integer) value);
                    break;
                case 2320:
                    headerDistance = CharUtil.intToString((Integer) value);
                    break;
                case 2330:
                    footerDistance = CharUtil.intToString((Integer) value);
                    break;
                case 2340:
                    verticalAlign = EnumValueMapper.verticalAlignName((Integer) value);
                    break;
                case 2350:
                    columnCount = CharUtil.intToString((Integer) value);
                    break;
                case 2360:
                    equalWidth = value;
                    break;
                case 2370:
                    columnSpace = CharUtil.intToString((Integer) value);
                    break;
                case 2380:
                    columns = (ItemList16) value;
                    break;
                case 2390:
                    // Stored inverted: a property value of true produces a w:formProt value of
                    // false.
                    formProtection = !(Boolean) value;
                    break;
                case 2400:
                    // This value goes through ShortConverter.toInt rather than an Integer
                    // cast, so it need not be boxed as Integer.
                    lineDistance = CharUtil.intToString(ShortConverter.toInt(value));
                    break;
                case 2410:
                    rtlGutter = value;
                    break;
                case 2420:
                    charSpace = CharUtil.intToString((Integer) value);
                    break;
                case 2430:
                    gridType = EnumValueMapper.lineGridTypeName((Integer) value, result);
                    break;
                case 2440:
                    // The stored value is first mapped to a text flow, then formatted with the
                    // flag and the cursor depth.
                    textDirection = ColorParser.formatTextDirection(TextOrientationMapper.toTextFlow((Integer) value), result,
                            cursor.getDepth());
                    break;
                case 2450:
                    bidi = value;
                    break;
                case 2540:
                    footnoteColumns = (Integer) value;
                    break;
                // Keys not listed here are skipped without error.
                default:
                    break;
            }
        }
        // Only the outer or unrevised body gets defaults: missing header distance, footer distance
        // and column space come from PageSetup.getOption. In that case columnSpace is never null.
        if (!state) {
            if (headerDistance == null) {
                headerDistance = CharUtil.intToString((Integer) PageSetup.getOption(2320));
            }

            if (footerDistance == null) {
                footerDistance = CharUtil.intToString((Integer) PageSetup.getOption(2330));
            }

            if (columnSpace == null) {
                columnSpace = CharUtil.intToString((Integer) PageSetup.getOption(2370));
            }
        }

        // Called before any child element is written.
        cursor.applyTo(node, false);
        docProps.writeNonEmptyValue("w:type", sectionType);
        // Each helper of this kind writes the element only when at least one of its attributes has
        // a value, leaving out null ones.
        docProps.writeElementIfAttributes("w:pgSz", "w:w", pageWidth, "w:h", pageHeight, "w:orient", orientation, "w:code", paperCode);
        docProps.writeElementIfAttributes("w:pgMar", "w:top", marginTop, "w:right", marginRight, "w:bottom", marginBottom, "w:left",
                marginLeft, "w:header", headerDistance, "w:footer", footerDistance, "w:gutter", gutter);
        docProps.writeElementIfAttributes("w:paperSrc", "w:first", firstPaperSource, "w:other", otherPaperSource);
        // w:pgBorders is written only when at least one border is set. The z-order, display and
        // offset attributes alone produce no element, and they are written before the border
        // children.
        if (topBorder != null || leftBorder != null || (bottomBorder != null || rightBorder != null)) {
            docProps.writeLabeled("w:pgBorders");
            docProps.writeNonEmptyAttribute(result ? "w:zOrder" : "w:z-order", borderZOrder);
            docProps.writeNonEmptyAttribute("w:display", borderDisplay);
            docProps.writeNonEmptyAttribute(result ? "w:offsetFrom" : "w:offset-from", borderOffsetFrom);
            docProps.writeChildIfPresent("w:top", topBorder);
            docProps.writeChildIfPresent("w:left", leftBorder);
            docProps.writeChildIfPresent("w:bottom", bottomBorder);
            docProps.writeChildIfPresent("w:right", rightBorder);
            docProps.endElement();
        }

        docProps.writeElementIfAttributes("w:lnNumType", result ? "w:countBy" : "w:count-by", lineCountBy, "w:start", lineStart,
                "w:distance", lineDistance, "w:restart", lineRestart);
        docProps.writeElementIfAttributes("w:pgNumType", "w:fmt", pageNumberFormat, "w:start", pageStart,
                result ? "w:chapStyle" : "w:chap-style", chapterStyle, result ? "w:chapSep" : "w:chap-sep", chapterSeparator);
        // The element stays open when written so that w:col children can follow, and the
        // endElement below closes it. If none of the four attributes has a value, the column list
        // is not written at all.
        if (docProps.writeAttributesIfAnyNonEmpty("w:cols", "w:num", columnCount, "w:sep", columnSeparator, "w:space", columnSpace,
                "w:equalWidth", equalWidth)) {
            if (columns != null) {
                for (int i = 0; i < columns.size(); ++i) {
                    // Width and space are each written only when positive. A column with first
                    // twips 0 and second 720 writes only w:space="720", and one with both at 0
                    // writes no w:col.
                    docProps.writeElementIfAttributes("w:col", "w:w",
                            columns.get(i).getFirstTwips() > 0 ? Integer.valueOf(columns.get(i).getFirstTwips()) : null, "w:space",
                            columns.get(i).getSecondTwips() > 0 ? Integer.valueOf(columns.get(i).getSecondTwips()) : null);
                }
            }

            docProps.endElement();
        }

        docProps.writeValueObject("w:formProt", formProtection);
        docProps.writeNonEmptyValue("w:vAlign", verticalAlign);
        docProps.writeValueObject("w:noEndnote", noEndnote);
        docProps.writeValueObject("w:titlePg", titlePage);
        // The same value is written under w:textDirection when the flag is set, or under
        // w:textFlow when it is not.
        docProps.writeValueObject(result ? "w:textDirection" : "w:textFlow", textDirection);
        docProps.writeValueObject("w:bidi", bidi);
        docProps.writeValueObject("w:rtlGutter", rtlGutter);
        docProps.writeElementIfAttributes("w:docGrid", "w:type", gridType, result ? "w:linePitch" : "w:line-pitch", linePitch,
                result ? "w:charSpace" : "w:char-space", charSpace);
        // The footnote column count is written only when the flag is set and the cursor depth is
        // not 0.
        if (result && cursor.getDepth() != 0) {
            docProps.writeElementIfAttributes("w15:footnoteColumns", "w:val", footnoteColumns);
        }
    }
}
