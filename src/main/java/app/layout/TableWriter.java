package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.Text2;

public final class TableWriter {

    public static final StringIndexMap TABLE_CHANGE_TAGS = new StringIndexMap(
            "w:tblPrChange", "w:tblPrExChange", "w:trPrChange");

    public static CellProperties copyRow(CellProperties rowProps) {
        CellProperties result = (CellProperties) rowProps.cloneDetached();
        result.clearRevisions();
        return result;
    }

    public static void writeTableExChange(TextRunProperties def, CellProperties sourceProps,
            AttributeWriter t, boolean useStrict, DocumentCursor context,
            boolean buildNode) throws Exception {
        if (useStrict || def.tablePropertyCount <= 0)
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
        if (!(def.rowPropertyCount > 0
                || sourceProps != null
                && (sourceProps.hasTableNode() || sourceProps.hasShapeNode())))
            return;

        boolean isRtl = context.getDepth() == 2;
        if (buildNode)
            t.writeLabeled("w:trPr");
        
        t.writeValueElement("w:divId", def.divId);
        if (0 != def.gridBefore)
            t.writeValueElement("w:gridBefore", CharUtil.toDecimal(def.gridBefore));
        if (0 < def.gridAfter)
            t.writeValueElement("w:gridAfter", CharUtil.toDecimal(def.gridAfter));

        if (0 < def.widthBefore)
            t.writeWidthElement("w:wBefore", def.widthBefore, isRtl);
        if (0 < def.widthAfter)
            t.writeWidthElement("w:wAfter", def.widthAfter, isRtl);

        if (def.hidden)
            t.writeSimple("w:hidden");

        if (def.cantSplit != null)
            if ((Boolean) def.cantSplit)
                t.writeIntElement("w:cantSplit", 0);
            else
                t.writeSimple("w:cantSplit");
        
        t.writeAttributedElement("w:trHeight", def.ooxml ? "w:hRule" : "w:h-rule",
                def.heightRule, "w:val", def.height);
        if (def.tableHeader)
            t.writeSimple("w:tblHeader");

        t.writeMeasureElement("w:tblCellSpacing", def.cellSpacing, isRtl);
        t.writeValueElement("w:jc", def.justification);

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

        if (sourceProps.hasChildValues()) {
            Span2 structureState = (Span2) sourceProps.cloneDetached();
            structureState.mergeFrom(copyRow(sourceProps));
            structureState.remove(10010);
            if (structureState.getCount() <= 0)
                sourceProps = null;
            else {
                structureState.setFormatRevision(sourceProps.getContext());
                sourceProps = (CellProperties) structureState;
            }
        } else if (!(sourceProps.hasTableNode() || sourceProps.hasShapeNode()))
            sourceProps = null;
        
        if (sourceProps != null)
            if (def.autoFit != null && (Boolean) def.autoFit)
                sourceProps.clearLayout();

        if (useStrict) {
            writeTableProps(def, sourceProps, t, buildNode, context, true);
        } else {
            if (def.ooxml) {
                t.writeRsid("w:rsidR", def.rsidR);
                t.writeRsid("w:rsidTr", def.rsidTr);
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

        boolean isRtl = context.getDepth() != 0;

        t.writeValueElement("w:tblStyle", def.styleName);
        t.writeValueElement("w:tblStyleRowBandSize", def.rowBandSize);
        t.writeValueElement("w:tblStyleColBandSize", def.colBandSize);

        if (def.ooxml && isRtl) {
            t.writeValueElement("w:tblCaption", def.caption);
            t.writeValueElement("w:tblDescription", def.description);
        }

        t.writeAttributedElement("w:tblpPr", "w:leftFromText", def.leftFromText, "w:rightFromText",
                def.rightFromText, "w:topFromText", def.topFromText, "w:bottomFromText",
                def.bottomFromText, "w:vertAnchor", def.vertAnchor, "w:horzAnchor",
                def.horzAnchor, "w:tblpXSpec", def.xAlign, "w:tblpX",
                def.x, "w:tblpYSpec", def.yAlign, "w:tblpY",
                def.y);
        
        if (!def.overlap)
            t.writeValueObject("w:tblOverlap", def.ooxml ? "never" : "Never");
        if (def.bidiVisual)
            t.writeSimple("w:bidiVisual");

        if (0 < def.tablePropertyCount)
            writeTableGrid(def, t, useStrict);

        writeRevision("w:tblPrChange", sourceProps, t, useStrict, context, context.isEmpty());

        if (buildNode)
            t.endElement();
    }

    public static void writeTableGrid(TextRunProperties def, AttributeWriter t, boolean useStrict) throws Exception {
        boolean isRtl = def.ooxml && def.outputMode == 2;

        t.writeMeasureElement("w:tblW", def.preferredWidth, isRtl);
        t.writeValueElement("w:jc", def.justification);
        t.writeMeasureElement("w:tblCellSpacing", def.cellSpacing, isRtl);
        t.writeMeasureElement("w:tblInd", def.indent, isRtl);

        t.writeBorders("w:tblBorders", "w:top", def.topBorder, isRtl ? "w:start"
                : "w:left", def.leftBorder, "w:bottom", def.bottomBorder, isRtl ? "w:end"
                : "w:right", def.rightBorder, "w:insideH", def.insideHBorder, "w:insideV",
                def.insideVBorder);

        t.writeShading(def.shading);
        if (!(useStrict || (Boolean) def.autoFit))
            t.writeElementIfAttributes("w:tblLayout", "w:type", def.ooxml ? "fixed" : "Fixed");

        t.writeCellMargins("w:tblCellMar", def.cellMarginTop, def.cellMarginLeft, def.cellMarginBottom,
                def.cellMarginRight, isRtl);

        if (def.ooxml || useStrict) {
            if (def.tableLook == null)
                return;

            if (def.ooxml && def.outputMode == 2) {
                int _lookFlags = CellProperties.toggleFlags(ShapeIds.parseHex(def.tableLook));

                if (_lookFlags != 0) {
                    t.writeLabeled("w:tblLook");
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
        } else if (def.tableLook == null) {
            t.writeValueElement("w:tblLook", CharUtil.toHex(CellProperties
                    .toggleFlags(0x2A0)));
            return;
        } else if (Text2.sameText(def.tableLook,
                CharUtil.toHex(CellProperties.toggleFlags(0x600)))) {
            return;
        }

        t.writeValueElement("w:tblLook", def.tableLook);
    }
    
    public static void writeRevision(String type, CellProperties p, AttributeWriter t,
            boolean useStrict, DocumentCursor context, boolean buildNode) throws Exception {
        if (p == null || (!p.hasChildValues()))
            return;
        
        TextRunProperties props = new TextRunProperties(p,
                useStrict, context);
        
        switch (TABLE_CHANGE_TAGS.indexOf(type)) {
            case 0:
                if (props.tablePropertyCount <= 0)
                    break;
                t.writeHyperlinkContent(p.getContext(), type, context.getPosition());
                writeTableProps(props, null, t, useStrict, context, buildNode);
                t.endElement();
                break;
            case 1:
                if (props.tablePropertyCount <= 0)
                    break;
                t.writeHyperlinkContent(p.getContext(), type, context.getPosition());
                writeTableExChange(props, null, t, useStrict, context, buildNode);
                t.endElement();
                break;
            case 2:
                if (props.rowPropertyCount <= 0)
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
