/*
 * Writes table, table-exception and row property elements to an AttributeWriter from a
 * CellProperties object. writeRow is the entry point: it builds a TextRunProperties view from a
 * copy without key 10010 and decides which source properties remain for revisions. It then writes
 * either table properties or the exception and row properties. Each writer adds its revision child
 * through writeRevision, which calls the matching writer again with null source properties, so
 * revisions go only one level deep. buildNode decides whether a writer opens and closes its own
 * wrapper element.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.Text2;

public final class TableWriter {

    public static final StringIndexMap TABLE_CHANGE_TAGS = new StringIndexMap(
            "w:tblPrChange", "w:tblPrExChange", "w:trPrChange");

    /**
     * Returns a detached clone with key 10010 removed, so the row view never carries that entry.
     */
    public static CellProperties copyRow(CellProperties rowProps) {
        CellProperties result = (CellProperties) rowProps.cloneDetached();
        result.removeKey(10010);
        return result;
    }

    public static void writeTableExChange(TextRunProperties def, CellProperties sourceProps,
            AttributeWriter t, boolean useStrict, DocumentCursor context,
            boolean buildNode) throws Exception {
        // Nothing is written in strict mode or when no properties were counted.
        if (useStrict || def.propCount <= 0)
            return;
        if (buildNode)
            t.writeLabeled("w:tblPrEx");
        writeTableGrid(def, t, useStrict);
        writeRevision("w:tblPrExChange", sourceProps, t, useStrict, context,
                context.isEmpty());
        if (buildNode)
            t.endElement();
    }

    public static void writeRowProps(TextRunProperties def, CellProperties sourceProps,
            AttributeWriter t, boolean useStrict, DocumentCursor context,
            boolean buildNode) throws Exception {
        // Returns early unless some flags were counted or the source holds a table or shape node.
        if (!(def.flagCount > 0
                || sourceProps != null
                && (sourceProps.hasTableNode() || sourceProps.hasShapeNode())))
            return;

        // isRtl is true only at cursor depth 2 and is passed to the width and spacing writers.
        boolean isRtl = context.getDepth() == 2;
        if (buildNode)
            t.writeLabeled("w:trPr");
        
        t.writeValueObject("w:divId", def.name);
        // gridBefore is written for any nonzero width, negative included, but gridAfter only for
        // positive spacing.
        if (0 != def.width)
            t.writeValueObject("w:gridBefore", CharUtil.toDecimal(def.width));
        if (0 < def.spacing)
            t.writeValueObject("w:gridAfter", CharUtil.toDecimal(def.spacing));

        if (0 < def.spaceBefore)
            t.writeWidthValue("w:wBefore", def.spaceBefore, isRtl);
        if (0 < def.kerning)
            t.writeWidthValue("w:wAfter", def.kerning, isRtl);

        if (def.locked)
            t.writeSimple("w:hidden");

        // marker has three states: null writes nothing, true writes cantSplit with value 0, and
        // false writes a bare cantSplit.
        if (def.marker != null)
            if ((Boolean) def.marker)
                t.writeIntElement("w:cantSplit", 0);
            else
                t.writeSimple("w:cantSplit");
        
        // The attribute name for the height rule depends on bidi: "w:hRule" when set, "w:h-rule"
        // otherwise.
        t.writeElementIfAttributes("w:trHeight", def.bidi ? "w:hRule" : "w:h-rule",
                def.urlTarget, "w:val", def.url);
        if (def.selected)
            t.writeSimple("w:tblHeader");

        t.writeBorderSide("w:tblCellSpacing", def.shading, isRtl);
        t.writeValueObject("w:jc", def.color);

        // The revision child is written before any table or shape node content, each of which is
        // closed right after its content.
        writeRevision("w:trPrChange", sourceProps, t, useStrict, context, context.isEmpty());
        
        if (sourceProps != null) {
            if (sourceProps.hasTableNode()) {
                t.writeFieldContent(sourceProps.getTableNode(), context.getPosition());
                t.endElement();
            }
            if (sourceProps.hasShapeNode()) {
                t.writeFieldContent(sourceProps.getShapeNode(), context.getPosition());
                t.endElement();
            }
        }
        
        if (buildNode)
            t.endElement();
    }

    public static void writeRow(CellProperties sourceProps, boolean useStrict, boolean buildNode,
            DocumentCursor context) throws Exception {
        if (sourceProps == null)
            return;
        AttributeWriter t = context.getWriter();

        TextRunProperties def = new TextRunProperties(copyRow(sourceProps), buildNode, context);

        // With child values, the source is cloned, the stripped copy is merged into it and 10010
        // is removed again. If nothing is left, the source is dropped; otherwise the merged copy
        // takes over the original context. Without child values, the source is kept only for its
        // table or shape node.
        if (sourceProps.hasChildValues()) {
            CellProperties structureState = (CellProperties) sourceProps.cloneDetached();
            structureState.mergeAllFrom(copyRow(sourceProps));
            structureState.removeKey(10010);
            if (structureState.getCount() <= 0)
                sourceProps = null;
            else {
                structureState.setContext(sourceProps.getContext());
                sourceProps = structureState;
            }
        } else if (!(sourceProps.hasTableNode() || sourceProps.hasShapeNode()))
            sourceProps = null;
        
        // A true hiddenFlag clears the layout of the remaining source before it is written.
        if (sourceProps != null)
            if (def.hiddenFlag != null && (Boolean) def.hiddenFlag)
                sourceProps.clearLayout();

        if (useStrict) {
            writeTableProps(def, sourceProps, t, buildNode, context, true);
        } else {
            // The rsid attributes are written only when bidi is set.
            if (def.bidi) {
                t.writeNonEmptyAttribute("w:rsidR", def.rsidR);
                t.writeNonEmptyAttribute("w:rsidTr", def.format);
            }

            writeTableExChange(def, sourceProps, t, buildNode, context, true);
            writeRowProps(def, sourceProps, t, buildNode, context, true);
        }
    }

    public static void writeTableProps(TextRunProperties def, CellProperties sourceProps,
            AttributeWriter t, boolean useStrict, DocumentCursor context,
            boolean buildNode) throws Exception {
        if (buildNode)
            t.writeLabeled("w:tblPr");

        // Unlike the row writer, any nonzero depth sets isRtl here.
        boolean isRtl = context.getDepth() != 0;

        t.writeValueObject("w:tblStyle", def.style);
        t.writeValueObject("w:tblStyleRowBandSize", def.leading);
        t.writeValueObject("w:tblStyleColBandSize", def.trailing);

        // Caption and description are written only when bidi is set and the depth is nonzero.
        if (def.bidi && isRtl) {
            t.writeValueObject("w:tblCaption", def.primary);
            t.writeValueObject("w:tblDescription", def.secondary);
        }

        t.writeElementIfAttributes("w:tblpPr", "w:leftFromText", def.tooltip, "w:rightFromText",
                def.fontFamily, "w:topFromText", def.altName, "w:bottomFromText",
                def.fontName, "w:vertAnchor", def.alignment, "w:horzAnchor",
                def.wrapMode, "w:tblpXSpec", def.script, "w:tblpX",
                def.font, "w:tblpYSpec", def.lang, "w:tblpY",
                def.langAsian);
        
        // Overlap is written only when enabled is false; bidi decides the casing of the value.
        if (!def.enabled)
            t.writeValueObject("w:tblOverlap", def.bidi ? "never" : "Never");
        if (def.suppressed)
            t.writeSimple("w:bidiVisual");

        if (0 < def.propCount)
            writeTableGrid(def, t, useStrict);

        writeRevision("w:tblPrChange", sourceProps, t, useStrict, context, context.isEmpty());

        if (buildNode)
            t.endElement();
    }

    public static void writeTableGrid(TextRunProperties def, AttributeWriter t, boolean useStrict) throws Exception {
        // isRtl requires bidi and code page 2; it also switches the left and right border names to
        // start and end.
        boolean isRtl = def.bidi && def.codePage == 2;

        t.writeBorderSide("w:tblW", def.backgroundColor, isRtl);
        t.writeValueObject("w:jc", def.color);
        t.writeBorderSide("w:tblCellSpacing", def.shading, isRtl);
        t.writeBorderSide("w:tblInd", def.fill, isRtl);

        t.writeChildrenIfPresent("w:tblBorders", "w:top", def.outlineStyle, isRtl ? "w:start"
                : "w:left", def.shadowStyle, "w:bottom", def.borderStyle, isRtl ? "w:end"
                : "w:right", def.lineStyle, "w:insideH", def.strokeStyle, "w:insideV",
                def.fillStyle);

        t.writeSettings(def.borders);
        // hiddenFlag is unboxed here, so it must be non-null unless useStrict is true; tblLayout
        // is written only outside strict mode when the flag is false.
        if (!(useStrict || (Boolean) def.hiddenFlag))
            t.writeElementIfAttributes("w:tblLayout", "w:type", def.bidi ? "fixed" : "Fixed");

        t.writeBorders("w:tblCellMar", def.border, def.foreground, def.outline,
                def.shadow, isRtl);

        // Bidi or strict output writes nothing for a null link. With bidi and code page 2, the hex
        // link is parsed, its flags toggled and written as separate on/off children, and the
        // method returns. Other cases fall through and write the raw link.
        if (def.bidi || useStrict) {
            if (def.link == null)
                return;

            if (def.bidi && def.codePage == 2) {
                int _lookFlags = CellProperties.toggleFlags(ShapeIds.parseHex(def.link));

                if (_lookFlags != 0) {
                    t.writeLabeled("w:tblLook");
                    // Bits map as 0x20 firstRow, 0x40 lastRow, 0x80 firstColumn, 0x100 lastColumn,
                    // while 0x200 and 0x400 clear mean no bands; toggled flags of 0xA0 turn on
                    // firstRow, firstColumn, noHBand and noVBand.
                    t.writeOnOffValue("w:firstColumn", (0x80 & _lookFlags) != 0);
                    t.writeOnOffValue("w:firstRow", (0x20 & _lookFlags) != 0);
                    t.writeOnOffValue("w:lastColumn", (0x100 & _lookFlags) != 0);
                    t.writeOnOffValue("w:lastRow", (0x40 & _lookFlags) != 0);
                    t.writeOnOffValue("w:noHBand", (!((0x200 & _lookFlags) != 0)));
                    t.writeOnOffValue("w:noVBand", (!((0x400 & _lookFlags) != 0)));
                    t.endElement();
                }
                return;
            }
        } else if (def.link == null) {
            // Without a link outside bidi and strict mode, a default look value is written as the
            // hex of toggleFlags(0x2A0).
            t.writeNonEmptyValue("w:tblLook", CharUtil.toHex((char) CellProperties
                    .toggleFlags(0x2A0)));
            return;
        } else if (Text2.equalsByMode(def.link,
                CharUtil.toHex((char) CellProperties.toggleFlags(0x600)), app.core.CompareMode.ORDINAL_IGNORE_CASE)) {
            return;
        }

        t.writeValueObject("w:tblLook", def.link);
    }
    
    public static void writeRevision(String type, CellProperties p, AttributeWriter t,
            boolean useStrict, DocumentCursor context, boolean buildNode) throws Exception {
        // Nothing is written without a source or when it has no child values.
        if (p == null || (!p.hasChildValues()))
            return;
        
        TextRunProperties props = new TextRunProperties(p,
                useStrict, context);
        
        // tblPrChange and tblPrExChange need a positive propCount and trPrChange a positive
        // flagCount; any other tag throws. Each inner writer gets null source properties, which
        // stops further recursion.
        switch (TABLE_CHANGE_TAGS.indexOf(type)) {
            case 0:
                if (props.propCount <= 0)
                    break;
                // writeHyperlinkContent opens the change element with the source's context; the
                // endElement after the inner writer closes it.
                t.writeHyperlinkContent(p.getContext(), type, context.getPosition());
                writeTableProps(props, null, t, useStrict, context, buildNode);
                t.endElement();
                break;
            case 1:
                if (props.propCount <= 0)
                    break;
                t.writeHyperlinkContent(p.getContext(), type, context.getPosition());
                writeTableExChange(props, null, t, useStrict, context, buildNode);
                t.endElement();
                break;
            case 2:
                if (props.flagCount <= 0)
                    break;
                t.writeHyperlinkContent(p.getContext(), type, context.getPosition());
                writeRowProps(props, null, t, useStrict, context, buildNode);
                t.endElement();
                break;
            default:
                throw new IllegalArgumentException(
                        "Unexpected tag name.");
        }
    }

}
