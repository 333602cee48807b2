/*
 * Writes a shape as a WordprocessingML drawing. For top-level shapes, writeDrawingStart opens
 * w:drawing and either wp:inline or wp:anchor, then writes distances, position, extent, wrapping,
 * document properties and frame locks from a DrawingProperties loaded from the shape's attributes.
 * DrawingMlWriter2 writes the shape content at the end of that call and at the start of
 * writeDrawingEnd. writeDrawingEnd then adds optional relative sizes and closes the two open
 * elements, so both calls must be paired around the same shape. A percentage offset is written
 * through mc:AlternateContent with an absolute fallback. An exporter depth of 2 is passed on as
 * the strict flag.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringKeyMap;
import app.core.UnitConverter2;

public final class Surface {

    /**
     * Non-top-level shapes only get writeDrawingItem and nothing is closed, matching
     * writeDrawingStart, which opens nothing for them.
     */
    public static void writeDrawingEnd(DrawingElement shape, AbstractDocxExporter exporter) throws Exception {
        DrawingMlWriter2.writeDrawingItem(shape, exporter);
        if (shape.isTopLevel()) {
            LayeredAttributes attrs = shape.getAttributes();
            boolean hasAttr = attrs.hasKey(1988);
            boolean strict = true;
            // wp14:sizeRelH is written only when both the relative-from attribute 1988 and the
            // percent width 1984 exist; either one alone produces nothing.
            if (hasAttr && attrs.hasKey(1984)) {
                AttributeWriter writer = exporter.getWriter();
                writer.writeLabeled("wp14:sizeRelH");
                writer.writeAttribute("relativeFrom", DrawingEnums.sizeRelHFrom(attrs.getRaw(1988)));
                Surface.writePercent("wp14:pctWidth", ((Integer) attrs.getRaw(1984)).intValue(), writer, exporter.getDepth() == 2);
                writer.endElement();
            }
            attrs = shape.getAttributes();
            if (attrs.hasKey(1989) && attrs.hasKey(1985)) {
                AttributeWriter writer2 = exporter.getWriter();
                writer2.writeLabeled("wp14:sizeRelV");
                writer2.writeAttribute("relativeFrom", DrawingEnums.sizeRelVFrom(attrs.getRaw(1989)));
                // strict is always true here, so this passes true exactly when depth is 2, the
                // same as for the width.
                Surface.writePercent("wp14:pctHeight", ((Integer) attrs.getRaw(1985)).intValue(), writer2, exporter.getDepth() != 2 ? false : strict);
                writer2.endElement();
            }
            // Closes the wp:inline or wp:anchor element, then the w:drawing block, both opened in
            // writeDrawingStart.
            exporter.getWriter().endElement();
            exporter.getWriter().endBlock();
        }
    }

    /**
     * For a top-level shape, opens w:drawing and wp:inline or wp:anchor, writes every child
     * element through wp:cNvGraphicFramePr, and leaves those two elements open for
     * writeDrawingEnd. The drawing content is then written for every shape.
     */
    public static void writeDrawingStart(DrawingElement shape, AbstractDocxExporter exporter) throws Exception {
        if (shape.isTopLevel()) {
            AttributeWriter writer = exporter.getWriter();
            writer.writeLabeled("w:drawing");
            DrawingProperties props = new DrawingProperties();
            props.load(shape.getAttributes());
            // Default-mode attributes produce an inline drawing, which skips every anchor-only
            // attribute and positioning element below.
            writer.writeLabeled(shape.getAttributes().isDefaultMode() ? "wp:inline" : "wp:anchor");
            writer.writeAttributeObject("distT", props.distTop);
            writer.writeAttributeObject("distB", props.distBottom);
            writer.writeAttributeObject("distL", props.distLeft);
            writer.writeAttributeObject("distR", props.distRight);
            if (!shape.getAttributes().isDefaultMode()) {
                writer.writeOnOffAttribute("simplePos", false);
                writer.writeIntAttribute("relativeHeight", exporter.getStyle5().getPosition(shape));
                // Each flag is omitted when it equals the default given as the third argument, for
                // example behindDoc false.
                writer.writeAttributeIfNotDefault("behindDoc", props.behindDoc, Boolean.FALSE);
                writer.writeAttributeIfNotDefault("locked", props.locked, Boolean.FALSE);
                writer.writeAttributeIfNotDefault("layoutInCell", props.layoutInCell, Boolean.TRUE);
                writer.writeAttributeIfNotDefault("allowOverlap", props.allowOverlap, Boolean.TRUE);
                Object hidden = props.hidden;
                if (hidden != null) {
                    writer.writeAttributeObject("hidden", (Boolean) hidden);
                }
                // simplePos is written as false above, so this point is always 0,0.
                PointWriter.writePoint("wp:simplePos", 0, 0, writer);
                AttributeWriter writer2 = exporter.getWriter();
                boolean strict = exporter.getDepth() == 2;
                // A percentage horizontal offset switches to mc:AlternateContent. Otherwise a
                // single positionH carries the absolute offset or the alignment.
                if (props.pctPosH != null) {
                    Surface.writeAlternatePosition(props, writer2, true, strict);
                } else {
                    Surface.writePositionH(props, writer2, true, strict);
                }
                AttributeWriter writer3 = exporter.getWriter();
                boolean strict2 = exporter.getDepth() == 2;
                if (props.pctPosV != null) {
                    Surface.writeAlternatePosition(props, writer3, false, strict2);
                } else {
                    Surface.writePositionV(props, writer3, true, strict2);
                }
            }
            // load must have set props.width and props.height. They are cast to Double and
            // converted to EMU, so a null value would throw here.
            PointWriter.writeCenter("wp:extent", UnitConverter2.toEmu(((Double) props.width).doubleValue()), UnitConverter2.toEmu(((Double) props.height).doubleValue()), exporter.getWriter());
            // wp:effectExtent appears only when at least one edge is set, and each edge equal to 0
            // is left out.
            if (props.effectL != null || props.effectT != null || props.effectR != null || props.effectB != null) {
                AttributeWriter writer4 = exporter.getWriter();
                writer4.writeLabeled("wp:effectExtent");
                writer4.writeAttributeIfNotDefault("l", props.effectL, 0);
                writer4.writeAttributeIfNotDefault("t", props.effectT, 0);
                writer4.writeAttributeIfNotDefault("r", props.effectR, 0);
                writer4.writeAttributeIfNotDefault("b", props.effectB, 0);
                writer4.endElement();
            }
            AttributeWriter wrapWriter = exporter.getWriter();
            Object wrapType = props.wrapType;
            // An unset wrap type counts as 3. The values map as follows: 1 gives wrapTopAndBottom,
            // 2 gives wrapSquare with wrapText, 3 gives the empty wrapNone, 4 gives wrapTight and
            // 5 gives wrapThrough. Both 4 and 5 add wrapText and a polygon. Any other value writes
            // no wrap element.
            int intValue = wrapType != null ? ((Integer) wrapType).intValue() : 3;
            if (intValue != 1) {
                if (intValue != 2) {
                    if (intValue != 3) {
                        if (intValue == 4) {
                            wrapWriter.writeLabeled("wp:wrapTight");
                            Surface.writeWrapText(props, exporter);
                            Surface.writeWrapPolygon(props, exporter);
                            wrapWriter.endElement();
                        } else if (intValue == 5) {
                            wrapWriter.writeLabeled("wp:wrapThrough");
                            Surface.writeWrapText(props, exporter);
                            Surface.writeWrapPolygon(props, exporter);
                            wrapWriter.endElement();
                        }
                    } else {
                        wrapWriter.writeSimple("wp:wrapNone");
                    }
                } else {
                    wrapWriter.writeLabeled("wp:wrapSquare");
                    Surface.writeWrapText(props, exporter);
                    wrapWriter.endElement();
                }
            } else {
                wrapWriter.writeLabeled("wp:wrapTopAndBottom");
                wrapWriter.endElement();
            }
            AttributeWriter writer5 = exporter.getWriter();
            boolean strict3 = exporter.getDepth() == 2;
            writer5.writeLabeled("wp:docPr");
            // The id is omitted when it is 0, while name is always written and is empty when
            // unset.
            writer5.writeAttributeIfNotDefault("id", props.docPrId, 0);
            writer5.writeAttribute("name", props.docName != null ? (String) props.docName : "");
            writer5.writeAttributeObject("descr", props.descr);
            writer5.writeAttributeObject("title", props.title);
            // When set, hidden goes on wp:docPr as well as on wp:anchor above for anchored shapes.
            Object hidden2 = props.hidden;
            if (hidden2 != null) {
                writer5.writeAttributeObject("hidden", (Boolean) hidden2);
            }
            // The hyperlink is nested inside wp:docPr, which stays open until the endElement after
            // the extension list.
            HyperlinkWriter.writeHyperlink("a:hlinkClick", (String) props.hyperlinkRid, (String) props.hyperlinkTooltip, (String) props.hyperlinkLocation, null, exporter);
            if (props.extLst != null) {
                ExtensionListWriter.writeExtensions("a", NamespaceUris2.getUri(6, strict3), (StringKeyMap<ObjectState>) props.extLst, exporter);
            }
            writer5.endElement();
            AttributeWriter frameWriter = exporter.getWriter();
            frameWriter.writeLabeled("wp:cNvGraphicFramePr");
            // wp:cNvGraphicFramePr is always written. a:graphicFrameLocks appears inside it only
            // when at least one lock flag is set, and it declares the DrawingML namespace itself.
            if (props.noChangeAspect != null || props.noGrp != null || props.noMove != null || props.noSelect != null || props.noDrilldown != null || props.noResize != null) {
                AttributeWriter writer6 = exporter.getWriter();
                writer6.writeLabeled("a:graphicFrameLocks");
                writer6.writeAttribute("xmlns:a", exporter.getContext().getDrawingmlMainUri());
                writer6.writeAttributeObject("noChangeAspect", props.noChangeAspect);
                writer6.writeAttributeObject("noGrp", props.noGrp);
                writer6.writeAttributeObject("noMove", props.noMove);
                writer6.writeAttributeObject("noSelect", props.noSelect);
                writer6.writeAttributeObject("noDrilldown", props.noDrilldown);
                writer6.writeAttributeObject("noResize", props.noResize);
                writer6.endElement();
            }
            frameWriter.endElement();
        }
        DrawingMlWriter2.writeDrawing(shape, exporter);
    }

    /**
     * The stored value is multiplied by 100 before conversion, so a stored 500 reaches
     * NumberConverter.fromRaw as 50000.0 and is then formatted using the strict flag.
     */
    public static void writePercent(String name, int value, AttributeWriter output, boolean strict) {
        // The value is kept as DrawingAnchorReader.readPercentValue stores it (500 for 50%).
        output.writeStatement(name, NumberConverter.formatValue(NumberConverter.fromRaw(value * 100.0), strict));
    }

    /**
     * Adds the wrapText attribute to the wrap element that is currently open; an unset value is
     * mapped as 0.
     */
    public static void writeWrapText(DrawingProperties props, AbstractDocxExporter exporter) {
        AttributeWriter output = exporter.getWriter();
        Object wrapText = props.wrapText;
        output.writeAttribute("wrapText", DrawingEnums.wrapTextValue(wrapText != null ? ((Integer) wrapText).intValue() : 0));
    }

    /**
     * With no alignment (null or 0), writes either wp:posOffset in EMU when useOffset is true (0
     * if no offset is set) or the wp14 percent offset when it is false. Any other alignment writes
     * wp:align instead and ignores both offsets. Passing false requires pctPosH to be set, because
     * the cast fails on null; writeDrawingStart only takes that path when pctPosH is non-null.
     */
    public static void writePositionH(DrawingProperties props, AttributeWriter output, boolean useOffset, boolean strict) {
        output.writeLabeled("wp:positionH");
        output.writeAttribute("relativeFrom", DrawingEnums.positionHFrom(props.relativeFromH));
        Object align = props.alignH;
        if (align == null || ((Integer) align).intValue() == 0) {
            if (useOffset) {
                Object offset = props.posOffsetH;
                output.writeStatement("wp:posOffset", CharUtil.formatInt(offset != null ? UnitConverter2.toEmu(((Double) offset).doubleValue()) : 0));
            } else {
                Surface.writePercent("wp14:pctPosHOffset", ((Integer) props.pctPosH).intValue(), output, strict);
            }
        } else {
            output.writeStatement("wp:align", DrawingEnums.horizontalAlign(props.alignH));
        }
        output.endBlock();
    }

    /**
     * Writes the percent offset inside mc:Choice, which requires c14, and the absolute offset
     * inside mc:Fallback, so readers without wp14 support still get a position. The three endBlock
     * calls close Choice, Fallback and AlternateContent, in that order.
     */
    public static void writeAlternatePosition(DrawingProperties props, AttributeWriter output, boolean horizontal, boolean strict) {
        output.writeLabeled("mc:AlternateContent");
        output.writeAttribute("xmlns:mc", NamespaceUris2.getUri(14, strict));
        output.writeLabeled("mc:Choice");
        output.writeAttribute("Requires", "c14");
        output.writeAttribute("xmlns:c14", NamespaceUris2.getUri(25, strict));
        if (horizontal) {
            Surface.writePositionH(props, output, false, strict);
        } else {
            Surface.writePositionV(props, output, false, strict);
        }
        output.endBlock();
        output.writeLabeled("mc:Fallback");
        if (horizontal) {
            Surface.writePositionH(props, output, true, strict);
        } else {
            Surface.writePositionV(props, output, true, strict);
        }
        output.endBlock();
        output.endBlock();
    }

    /**
     * Works like writePositionH, except that an alignment of -1 also counts as none and falls back
     * to the offset; the percent path needs pctPosV to be set.
     */
    public static void writePositionV(DrawingProperties props, AttributeWriter output, boolean useOffset, boolean strict) {
        output.writeLabeled("wp:positionV");
        output.writeAttribute("relativeFrom", DrawingEnums.positionVFrom(props.relativeFromV));
        Object align = props.alignV;
        if (align == null || ((Integer) align).intValue() == 0 || ((Integer) props.alignV).intValue() == -1) {
            if (useOffset) {
                Object offset = props.posOffsetV;
                output.writeStatement("wp:posOffset", CharUtil.formatInt(offset != null ? UnitConverter2.toEmu(((Double) offset).doubleValue()) : 0));
            } else {
                Surface.writePercent("wp14:pctPosVOffset", ((Integer) props.pctPosV).intValue(), output, strict);
            }
        } else {
            output.writeStatement("wp:align", DrawingEnums.verticalAlign(props.alignV));
        }
        output.endBlock();
    }

    /**
     * A given polygon is written as wp:start, then wp:lineTo for each later point, then one more
     * back to the first, so n points produce n lineTo elements. An empty array would fail on
     * points[0]. With no polygon, a fixed closed rectangle of five points is written.
     */
    public static void writeWrapPolygon(DrawingProperties props, AbstractDocxExporter exporter) {
        AttributeWriter writer = exporter.getWriter();
        writer.writeLabeled("wp:wrapPolygon");
        writer.writeAttributeObject("edited", props.wrapEdited);
        Object polygon = props.wrapPolygon;
        if (polygon != null) {
            Point[] points = (Point[]) polygon;
            Point pathPoint = points[0];
            PointWriter.writePoint("wp:start", pathPoint.getX().getValue(), pathPoint.getY().getValue(), writer);
            for (int i = 1; i < points.length; i++) {
                Surface.writeLineTo(points[i], writer);
            }
            // close the polygon back at its first point
            Surface.writeLineTo(points[0], writer);
        } else {
            PointWriter.writePoint("wp:start", -389, 0, writer);
            PointWriter.writePoint("wp:lineTo", -389, 21340, writer);
            PointWriter.writePoint("wp:lineTo", 21795, 21340, writer);
            PointWriter.writePoint("wp:lineTo", 21795, 0, writer);
            PointWriter.writePoint("wp:lineTo", -389, 0, writer);
        }
        writer.endElement();
    }

    public static void writeLineTo(Point point, AttributeWriter output) {
        PointWriter.writePoint("wp:lineTo", point.getX().getValue(), point.getY().getValue(), output);
    }
}
