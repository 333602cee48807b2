/*
 * Writes paragraph properties as XML through the cursor's AttributeWriter. writeParagraph
 * delegates to writeParagraphIfPresent and closes the element left open when that call returns
 * true. writeParagraphIfPresent writes either a single property set wrapped in w:pPr, or, when the
 * set carries a context, the context's revision properties followed by a w:pPrChange block that
 * holds the set in an inner w:pPr. writeParagraphProperties works in two passes: it gathers each
 * keyed property into a local and counts the ones that will produce output, then writes them in a
 * fixed order. The cursor's isEmpty flag chooses between two spellings of many names, such as
 * w:hRule versus w:h-rule and w:numPr versus w:listPr.
 */
package app.layout;

public final class ParagraphWriter2 {
    public static boolean writeParagraphIfPresent(StyleProperties2 ps2, DocumentCursor d) throws Exception {
        // A null or empty set writes nothing and returns false, so the caller has nothing to
        // close.
        if (ps2 == null || ps2.getCount() == 0) {
            return false;
        }
        AttributeWriter g = d.getWriter();
        // With a context, the context's revision properties go directly into an outer w:pPr,
        // followed by the w:pPrChange content and then ps2's own properties in an inner w:pPr.
        if (ps2.getContext() != null) {
            g.writeLabeled("w:pPr");
            ElementNode4 s = ps2.getContext().getRevisionProperties();
            s.reset();
            writeParagraphProperties(s, false, d, false);
            g.writeHyperlinkContent(ps2.getContext(), "w:pPrChange", d.getPosition());
            g.writeLabeled("w:pPr");
            // z is true here, so a list-change entry in ps2 is not collected on this pass.
            writeParagraphProperties(ps2, false, d, true);
            g.endElement();
        } else {
            // With flag true, the callee opens w:pPr itself and returns true only when it did. A
            // true result therefore leaves that element open for the caller.
            return writeParagraphProperties(ps2, true, d, false);
        }
        g.endElement();
        // In the context branch, true is returned whether or not either pass wrote any property.
        return true;
    }

    public static void writeParagraph(StyleProperties2 ps2, DocumentCursor d) throws Exception {
        if (writeParagraphIfPresent(ps2, d)) {
            d.getWriter().endElement();
        }
    }

    /**
     * flag controls whether this call opens the w:pPr wrapper, and z turns off the list-change
     * entry. When no entry counts, it returns false before writing anything, not even the wrapper.
     */
    public static boolean writeParagraphProperties(ElementNode4 s, boolean flag, DocumentCursor cursor, boolean z) throws Exception {
        boolean isEmpty = cursor.isEmpty();
        // Only with the isEmpty spelling at depth 2 does w:ind use w:start and w:end instead of
        // w:left and w:right.
        boolean useStartEnd = isEmpty && cursor.getDepth() == 2;
        AttributeWriter writer = cursor.getWriter();
        // Example: entries {1000: 0, 1350: a border with no style, 1050: true} raise count to 3.
        // The style index 0 and the unstyled border each take one back, leaving 1, so output is
        // written.
        int count = 0;
        Object pageBreakBefore = null;
        String styleName = null;
        Object divId = null;
        String textboxTightWrap = null;
        Object keepNext = null;
        Object keepLines = null;
        String dropCap = null;
        Object frameLines = null;
        Object frameWidth = null;
        Integer frameHeight = null;
        String frameHeightRule = null;
        Object frameHSpace = null;
        Object frameVSpace = null;
        String frameWrap = null;
        String vAnchor = null;
        String hAnchor = null;
        Object frameX = null;
        String xAlign = null;
        Object frameY = null;
        String yAlign = null;
        Object anchorLock = null;
        Object widowControl = null;
        Object listLevel = null;
        Object listId = null;
        LayoutState listChange = null;
        BorderSpec2 borderLeft = null;
        BorderSpec2 borderBottom = null;
        BorderSpec2 borderRight = null;
        BorderSpec2 borderBetween = null;
        BorderSpec2 borderBar = null;
        InheritableAttributes shading = null;
        TabStopList tabStops = null;
        Object suppressLineNumbers = null;
        BorderSpec2 borderTop = null;
        Object suppressAutoHyphens = null;
        Object kinsoku = null;
        Object wordWrap = null;
        Object overflowPunct = null;
        Object topLinePunct = null;
        Object autoSpaceDE = null;
        Object autoSpaceDN = null;
        Object bidi = null;
        Object adjustRightInd = null;
        Object snapToGrid = null;
        Object spacingBefore = null;
        Object beforeLines = null;
        Object beforeAutospacing = null;
        Object spacingAfter = null;
        Object afterLines = null;
        Object afterAutospacing = null;
        Integer line = null;
        String lineRule = null;
        Object indLeft = null;
        Object indRight = null;
        Integer hanging = null;
        Object firstLine = null;
        Object leftChars = null;
        Object rightChars = null;
        Integer hangingChars = null;
        Object firstLineChars = null;
        Object contextualSpacing = null;
        Object suppressOverlap = null;
        String jc = null;
        String textDirection = null;
        String textAlignment = null;
        Integer outlineLevel = null;
        Object mirrorIndents = null;
        Boolean collapsed = null;
        // every property counts unless its case leaves the switch with break
        for (int i = 0; i < s.getCount(); i++) {
            int key = s.keyAt(i);
            Object value = s.getValue(i);
            count++;
            switch (key) {
                case 1000: {
                    Integer styleIndex = (Integer) value;
                    // Style index 0 means no style, so the entry is not counted.
                    if (styleIndex.intValue() != 0) {
                        styleName = cursor.getNameAt(styleIndex);
                    } else {
                        count--;
                        styleName = null;
                    }
                    // A resolved style is dropped when its type is 4 or the writer allows
                    // children. The style lookup runs only when a name was found, so count drops
                    // at most once per entry.
                    if (styleName != null && (cursor.getStyle().getStyleAccess().findStyleById(styleIndex.intValue(), false).getType() == 4 || writer.allowsChildren())) {
                        count--;
                        styleName = null;
                    }
                    continue;
                }
                case 1020:
                    // The alignment name depends on the spelling flag and the cursor depth.
                    jc = ValueMappings.paragraphAlignName((Integer) value, isEmpty, cursor.getDepth());
                    continue;
                case 1022:
                    contextualSpacing = value;
                    continue;
                case 1040:
                    keepLines = value;
                    continue;
                case 1050:
                    keepNext = value;
                    continue;
                case 1060:
                    pageBreakBefore = value;
                    continue;
                case 1070:
                    kinsoku = value;
                    continue;
                case 1080:
                    wordWrap = value;
                    continue;
                case 1090:
                    overflowPunct = value;
                    continue;
                case 1100:
                    topLinePunct = value;
                    continue;
                case 1110:
                    listLevel = value;
                    continue;
                case 1120:
                    listId = value;
                    continue;
                case 1125:
                    // When z is true, the entry is skipped but still counted. When z is false, a
                    // list change that needs no update is cleared and not counted.
                    if (!z) {
                        listChange = (LayoutState) value;
                        if (!listChange.needsUpdate()) {
                            listChange = null;
                            break;
                        }
                    }
                    continue;
                case 1130:
                    suppressLineNumbers = value;
                    continue;
                case 1140:
                    tabStops = (TabStopList) value;
                    continue;
                case 1145:
                    mirrorIndents = value;
                    continue;
                case 1150:
                    indRight = value;
                    continue;
                case 1155:
                    rightChars = value;
                    continue;
                case 1160:
                    indLeft = value;
                    continue;
                case 1165:
                    leftChars = value;
                    continue;
                case 1170: {
                    Integer indent = (Integer) value;
                    // A negative first-line indent becomes a positive hanging value. For example,
                    // -360 gives hanging 360. Zero or a positive value stays as firstLine.
                    if (indent.intValue() < 0) {
                        hanging = -indent.intValue();
                        continue;
                    }
                    firstLine = value;
                    continue;
                }
                case 1175: {
                    Integer indent = (Integer) value;
                    if (indent.intValue() < 0) {
                        // Same split as key 1170, in character units.
                        hangingChars = -indent.intValue();
                        continue;
                    }
                    firstLineChars = value;
                    continue;
                }
                case 1200:
                    spacingBefore = value;
                    continue;
                case 1205:
                    beforeLines = value;
                    continue;
                case 1210:
                    beforeAutospacing = value;
                    continue;
                case 1220:
                    spacingAfter = value;
                    continue;
                case 1225:
                    afterLines = value;
                    continue;
                case 1230:
                    afterAutospacing = value;
                    continue;
                case 1240:
                    autoSpaceDE = value;
                    continue;
                case 1250:
                    autoSpaceDN = value;
                    continue;
                case 1260:
                    snapToGrid = value;
                    continue;
                case 1270:
                    adjustRightInd = value;
                    continue;
                case 1280:
                    outlineLevel = (Integer) value;
                    continue;
                case 1290:
                    xAlign = ValueMappings.horizontalAlignName((Integer) value);
                    continue;
                case 1292:
                    // A zero position is treated as absent, though the entry still counts.
                    frameX = value != null && ((Integer) value).intValue() == 0 ? null : value;
                    continue;
                case 1300:
                    yAlign = ValueMappings.floatingAlignName((Integer) value);
                    continue;
                case 1302:
                    frameY = value != null && ((Integer) value).intValue() == 0 ? null : value;
                    continue;
                case 1310:
                    frameWidth = value;
                    continue;
                case 1320:
                    hAnchor = ValueMappings.positionRelativeName((Integer) value);
                    continue;
                case 1330:
                    vAnchor = ValueMappings.anchorRelativeName((Integer) value);
                    continue;
                case 1340:
                    frameWrap = ValueMappings.frameWrapName((Integer) value, isEmpty);
                    continue;
                case 1350:
                    borderTop = (BorderSpec2) value;
                    // A border without a style is not counted, but it stays in the local and is
                    // still passed to w:pBdr below.
                    if (!borderTop.hasStyle()) {
                        break;
                    }
                    continue;
                case 1360:
                    borderLeft = (BorderSpec2) value;
                    if (!borderLeft.hasStyle()) {
                        break;
                    }
                    continue;
                case 1370:
                    borderBottom = (BorderSpec2) value;
                    if (!borderBottom.hasStyle()) {
                        break;
                    }
                    continue;
                case 1380:
                    borderRight = (BorderSpec2) value;
                    if (!borderRight.hasStyle()) {
                        break;
                    }
                    continue;
                case 1390:
                    borderBetween = (BorderSpec2) value;
                    if (!borderBetween.hasStyle()) {
                        break;
                    }
                    continue;
                case 1400:
                    borderBar = (BorderSpec2) value;
                    if (!borderBar.hasStyle()) {
                        break;
                    }
                    continue;
                case 1410:
                    suppressAutoHyphens = value;
                    continue;
                case 1430: {
                    LevelPair height = (LevelPair) value;
                    // Height and height rule both come from a single LevelPair entry.
                    frameHeightRule = ValueMappings.heightRuleName(height.getType(), isEmpty);
                    frameHeight = height.getValue();
                    continue;
                }
                case 1440:
                    dropCap = ValueMappings.dropCapName((Integer) value);
                    continue;
                case 1450:
                    frameLines = value;
                    continue;
                case 1460:
                    shading = (InheritableAttributes) value;
                    // Shading that is not effective is not counted, but it is still handed to
                    // writeSettings below.
                    if (!shading.isEffective()) {
                        break;
                    }
                    continue;
                case 1470:
                    widowControl = value;
                    continue;
                case 1480:
                    textDirection = ColorParser.formatTextDirection((Integer) value, isEmpty, cursor.getDepth());
                    continue;
                case 1490:
                    frameVSpace = value;
                    continue;
                case 1500:
                    frameHSpace = value;
                    continue;
                case 1510:
                    textAlignment = ValueMappings.verticalJustifyName((Integer) value);
                    continue;
                case 1520:
                    anchorLock = value;
                    continue;
                case 1560:
                    bidi = value;
                    continue;
                case 1585:
                    divId = value;
                    continue;
                case 1590:
                    textboxTightWrap = ValueMappings.lineSelectionName((Integer) value);
                    continue;
                case 1650: {
                    LineSpacing spacing = (LineSpacing) value;
                    line = spacing.getValue();
                    lineRule = ValueMappings.lineSpacingName(spacing.getRule(), isEmpty);
                    continue;
                }
                case 1660:
                    suppressOverlap = value;
                    continue;
                case 1670:
                    collapsed = (Boolean) value;
                    continue;
                default:
                    // Unknown keys fall out of the switch and are taken back off the count.
                    break;
            }
            count--;
        }
        // Zero means no entry will produce output, so nothing is written and no wrapper is opened.
        if (count == 0) {
            return false;
        }
        if (flag) {
            writer.writeLabeled("w:pPr");
        }
        // The order of the writes below fixes the element order in the output, whatever order the
        // entries had in s.
        writer.writeNonEmptyValue("w:pStyle", styleName);
        writer.writeNonEmptyValue("w:textboxTightWrap", textboxTightWrap);
        writer.writeValueObject("w:divId", divId);
        writer.writeValueObject("w:keepNext", keepNext);
        writer.writeValueObject("w:keepLines", keepLines);
        writer.writeValueObject("w:pageBreakBefore", pageBreakBefore);
        // Names alternate with their values, and each name's spelling follows isEmpty.
        writer.writeElementIfAttributes("w:framePr", isEmpty ? "w:dropCap" : "w:drop-cap", dropCap, "w:lines", frameLines, "w:w", frameWidth, "w:h", frameHeight,
                isEmpty ? "w:hRule" : "w:h-rule", frameHeightRule, isEmpty ? "w:hSpace" : "w:hspace", frameHSpace, isEmpty ? "w:vSpace" : "w:vspace", frameVSpace,
                "w:wrap", frameWrap, isEmpty ? "w:vAnchor" : "w:vanchor", vAnchor, isEmpty ? "w:hAnchor" : "w:hanchor", hAnchor, "w:x", frameX,
                isEmpty ? "w:xAlign" : "w:x-align", xAlign, "w:y", frameY, isEmpty ? "w:yAlign" : "w:y-align", yAlign,
                isEmpty ? "w:anchorLock" : "w:anchor-lock", anchorLock);
        writer.writeValueObject("w:widowControl", widowControl);
        boolean hasLevel = listLevel != null;
        boolean hasListId = listId != null;
        // Outside the isEmpty spelling, the cursor's title and text supply list text and font.
        // Either one alone is enough to open the list element.
        String listText = isEmpty ? null : cursor.getTitle();
        String listFont = isEmpty ? null : cursor.getText();
        // The update check is repeated because listChange is null whenever the collecting pass
        // skipped or cleared it.
        boolean hasListChange = listChange != null && listChange.needsUpdate();
        if (hasLevel || hasListId || hasListChange || listText != null || listFont != null) {
            writer.writeLabeled(isEmpty ? "w:numPr" : "w:listPr");
            if (hasLevel) {
                writer.writeValueObject("w:ilvl", listLevel);
            }
            if (hasListId) {
                // The list id is written as w:numId or w:ilfo depending on the spelling flag.
                writer.writeValueObject(isEmpty ? "w:numId" : "w:ilfo", listId);
            }
            if (listText != null) {
                writer.writeNonEmptyValue("wx:t", listText);
            }
            if (listFont != null) {
                writer.writeNonEmptyValue("wx:font", listFont);
            }
            if (hasListChange) {
                writer.writeSectionContent(listChange, cursor.getPosition());
            }
            writer.endElement();
        }
        writer.writeValueObject(isEmpty ? "w:suppressLineNumbers" : "w:supressLineNumbers", suppressLineNumbers);
        // Name/value pairs for w:pBdr in output order: top, left, bottom, right, between, bar.
        Object[] borders = new Object[12];
        borders[0] = "w:top";
        borders[1] = borderTop;
        borders[2] = "w:left";
        borders[3] = borderLeft;
        borders[4] = "w:bottom";
        borders[5] = borderBottom;
        borders[6] = "w:right";
        borders[7] = borderRight;
        borders[8] = "w:between";
        borders[9] = borderBetween;
        borders[10] = "w:bar";
        borders[11] = borderBar;
        writer.writeChildrenIfPresent("w:pBdr", borders);
        writer.writeSettings(shading);
        // A null or empty tab list writes no w:tabs element.
        if (tabStops != null && tabStops.size() != 0) {
            AttributeWriter state = cursor.getWriter();
            state.writeLabeled("w:tabs");
            for (int i = 0; i < tabStops.size(); i++) {
                Dimensions2 tabStop = tabStops.getTabStop(i);
                String leader = ValueMappings.underlineName(tabStop.getExtent(), cursor.isEmpty());
                // Positions are clamped from below. For example, -40000 becomes -31680, while -100
                // is written unchanged.
                int position = Math.max(tabStop.getTwips(), -31680);
                Object[] objArr = new Object[6];
                objArr[0] = "w:val";
                // The justification name depends on the spelling flag and on whether the depth is
                // 2.
                objArr[1] = ValueMappings.justificationName(tabStop.getKind(), cursor.isEmpty(), cursor.getDepth() == 2);
                objArr[2] = "w:leader";
                // A leader of "none" is dropped, so the w:leader attribute is left out.
                if ("none".equals(leader)) {
                    leader = null;
                }
                objArr[3] = leader;
                objArr[4] = "w:pos";
                objArr[5] = position;
                state.writeElementIfAttributes("w:tab", objArr);
            }
            state.endElement();
        }
        writer.writeValueObject("w:suppressAutoHyphens", suppressAutoHyphens);
        writer.writeValueObject("w:kinsoku", kinsoku);
        writer.writeValueObject("w:wordWrap", wordWrap);
        writer.writeValueObject("w:overflowPunct", overflowPunct);
        writer.writeValueObject("w:topLinePunct", topLinePunct);
        writer.writeValueObject("w:autoSpaceDE", autoSpaceDE);
        writer.writeValueObject("w:autoSpaceDN", autoSpaceDN);
        writer.writeValueObject("w:bidi", bidi);
        writer.writeValueObject("w:adjustRightInd", adjustRightInd);
        writer.writeValueObject("w:snapToGrid", snapToGrid);
        // line and lineRule both come from the single key-1650 entry. The before and after values
        // come from separate keys.
        writer.writeElementIfAttributes("w:spacing", "w:before", spacingBefore, isEmpty ? "w:beforeLines" : "w:before-lines", beforeLines,
                isEmpty ? "w:beforeAutospacing" : "w:before-autospacing", beforeAutospacing, "w:after", spacingAfter,
                isEmpty ? "w:afterLines" : "w:after-lines", afterLines, isEmpty ? "w:afterAutospacing" : "w:after-autospacing", afterAutospacing,
                "w:line", line, isEmpty ? "w:lineRule" : "w:line-rule", lineRule);
        // Only one of hanging and firstLine is filled per 1170 entry, chosen by sign. The same
        // holds for the character-unit pair from 1175.
        writer.writeElementIfAttributes("w:ind", useStartEnd ? "w:start" : "w:left", indLeft, useStartEnd ? "w:end" : "w:right", indRight, "w:hanging", hanging,
                isEmpty ? "w:firstLine" : "w:first-line", firstLine, isEmpty ? "w:leftChars" : "w:left-chars", leftChars,
                isEmpty ? "w:rightChars" : "w:right-chars", rightChars, isEmpty ? "w:hangingChars" : "w:hanging-chars", hangingChars,
                isEmpty ? "w:firstLineChars" : "w:first-line-chars", firstLineChars);
        writer.writeValueObject("w:contextualSpacing", contextualSpacing);
        writer.writeValueObject("w:suppressOverlap", suppressOverlap);
        writer.writeNonEmptyValue("w:jc", jc);
        writer.writeNonEmptyValue("w:textDirection", textDirection);
        writer.writeNonEmptyValue("w:textAlignment", textAlignment);
        writer.writeValueObject("w:outlineLvl", outlineLevel);
        // mirrorIndents is written only with the isEmpty spelling. Otherwise a value that is
        // present is reported through cursor.setValue instead of being written.
        if (isEmpty) {
            writer.writeValueObject("w:mirrorIndents", mirrorIndents);
        } else if (mirrorIndents != null) {
            cursor.setValue(65536, "MirrorIndents is not supported in WordML.");
        }
        // w15:collapsed is written as an empty element only when the value is true, the isEmpty
        // spelling is used and the depth is not 0.
        if (collapsed != null && collapsed && isEmpty && cursor.getDepth() != 0) {
            writer.writeSimple("w15:collapsed");
        }
        // Returns true even if every collected value ended up null, because count already counted
        // those entries.
        return true;
    }
}
