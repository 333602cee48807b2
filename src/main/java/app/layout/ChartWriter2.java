/*
 * Writes 3-D shape and scene properties as DrawingML-style XML through the exporter's writer.
 * writeChart3d and writeScene3d pick the w14 prefix when their flag is set and a otherwise, then
 * delegate to writeChartProps and writeSceneProps, which open an element, emit attributes and
 * nested children, and close it. writeBevel, writeRotation and ColorWriter fill in nested
 * children, and PointWriter writes the backdrop's norm and up points. Each element opened with
 * writeLabeled is closed with endElement, so nested elements must close before their parent.
 */
package app.layout;

import app.core.MathUtil;
import app.core.Text2;

/**
 * Writer for DrawingML 3D shape and scene properties.
 */
public final class ChartWriter2 {

    public static void writeChart3d(ShapeFormat props, AbstractDocxExporter context, boolean hasPart110) throws Exception {
        writeChartProps(hasPart110 ? "w14" : "a", props, context, false);
    }

    public static void writeScene3d(StyleProps props, AbstractDocxExporter context, boolean hasPart110) throws Exception {
        writeSceneProps(hasPart110 ? "w14" : "a", props, context, false);
    }

    public static void writeChartProps(String ns, ShapeFormat props, AbstractDocxExporter context, boolean outputEmpty) throws Exception {
        if (props == null) {
            return;
        }

        // Unless outputEmpty is set, nothing is written when isVisible reports true.
        if (!outputEmpty && props.isVisible()) {
            return;
        }

        // The w14 prefix names the element props3d; any other prefix gives sp3d, for example
        // a:sp3d.
        String tagName = Text2.format(
                "{0}:{1}",
                ns,
                "w14".equals(ns) ? "props3d" : "sp3d");

        var writer = context.getWriter();
        writer.writeLabeled(tagName);
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "extrusionH"), props.getHeight());
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "contourW"), props.getWidth());

        // prstMaterial is left out when the mapped material name equals warmMatte.
        writer.writeAttributeIfDifferent(NamespaceUris.qualify(ns, "prstMaterial"),
            ColorParser2.toMaterialName(props.getStrength()),
            "warmMatte");

        writer.writeDoubleValue(NamespaceUris.qualify(ns, "z"), props.getAngle());
        // The top bevel comes from the start paint and the bottom bevel from the end paint;
        // writeBevel skips null ones.
        writeBevel(ns, "bevelT", props.getStartPaint(), writer);
        writeBevel(ns, "bevelB", props.getEndPaint(), writer);

        // Both colour children are optional: extrusionClr from the end colour, contourClr from the
        // start colour, each wrapping one ColorWriter call.
        Paint2 extrusionClr = props.getEndColor();
        if (extrusionClr != null) {
            String extrusionClrName = Text2.format("{0}:extrusionClr", ns);
            context.getWriter().writeLabeled(extrusionClrName);
            ColorWriter.writeColor(ns, extrusionClr, context);
            context.getWriter().endElement();
        }

        Paint2 contourClr = props.getStartColor();
        if (contourClr != null) {
            String contourClrName = Text2.format("{0}:contourClr", ns);
            context.getWriter().writeLabeled(contourClrName);
            ColorWriter.writeColor(ns, contourClr, context);
            context.getWriter().endElement();
        }

        // The extension list always uses the a prefix, whatever ns is.
        ExtensionListWriter.writeExtLstPrefixed("a", props.getExtensions(), context);
        writer.endElement();
    }

    public static void writeSceneProps(String ns2, StyleProps properties, AbstractDocxExporter context, boolean outputEmpty) throws Exception {
        if (properties == null) {
            return;
        }

        if (!outputEmpty && properties.isDefault()) {
            return;
        }

        // The tag name is formatted before dgm is remapped, so the outer element stays dgm:scene3d
        // while camera, lightRig and backdrop use the a prefix.
        String tagName2 = Text2.format(
            "{0}:scene3d",
            ns2);

        if ("dgm".equals(ns2)) {
            ns2 = "a";
        }

        var writer = context.getWriter();
        writer.writeLabeled(tagName2);

        var drawingTransform = properties.getFill();
        // True only at exporter depth 2; it is passed to NumberConverter when the zoom value is
        // formatted.
        boolean shouldExport2 = context.getDepth() == 2;

        // camera
        writer.writeLabeled(Text2.format("{0}:camera", ns2));
        writer.writeAttribute(
            NamespaceUris.qualify(ns2, "prst"),
            ColorParser2.toCameraName(drawingTransform.getZOrder()));

        // fov is emitted only when the rotation's minutes are not close to 180, and then carries
        // the rotation's millis value.
        if (!MathUtil.areClose(drawingTransform.getRotation().getMinutes(), 180.0)) {
            writer.writeDoubleValue(
                NamespaceUris.qualify(ns2, "fov"),
                drawingTransform.getRotation().getMillis());
        }

        // zoom is omitted when the scale is close to 1.
        if (!MathUtil.areClose(drawingTransform.getScale(), 1.0)) {
            String value = NumberConverter.formatValue(drawingTransform.getScale(), shouldExport2);
            writer.writeAttribute(NamespaceUris.qualify(ns2, "zoom"), value);
        }

        writeRotation(ns2, drawingTransform.getClip(), writer);
        writer.endElement(); // camera
        var lightRig = properties.getBorder();

        // lightRig
        writer.writeLabeled(Text2.format("{0}:lightRig", ns2));
        writer.writeAttribute(NamespaceUris.qualify(ns2, "rig"), ColorParser2.toLightRigName(lightRig.getCount()));
        writer.writeAttribute(NamespaceUris.qualify(ns2, "dir"), ColorParser2.toLightDirectionName(lightRig.getRowIndex()));
        writeRotation(ns2, lightRig.getBorders(), writer);
        writer.endElement(); // lightRig

        var frame = properties.getFrame();
        // backdrop is written only when a frame exists; its anchor uses unprefixed x, y and z
        // attributes, while norm and up go through PointWriter.writeOffset.
        if (frame != null) {
            // backdrop
            var writer2 = context.getWriter();
            writer2.writeLabeled(Text2.format("{0}:backdrop", ns2));

            var anchor = frame.getStartCap();
            String anchorName = Text2.format("{0}:anchor", ns2);
            double width = anchor.getX();
            double height = anchor.getY();
            double depth = anchor.getZ();
            writer2.writeLabeled(anchorName);
            writer2.writeDoubleValue("x", width);
            writer2.writeDoubleValue("y", height);
            writer2.writeDoubleValue("z", depth);
            writer2.endElement();

            var normal = frame.getMidCap();
            String normName = Text2.format("{0}:norm", ns2);
            width = normal.getX();
            height = normal.getY();
            depth = normal.getZ();
            PointWriter.writeOffset(normName, width, height, depth, writer2);

            var up = frame.getEndCap();
            String upName = Text2.format("{0}:up", ns2);
            width = up.getX();
            height = up.getY();
            depth = up.getZ();
            PointWriter.writeOffset(upName, width, height, depth, writer2);

            ExtensionListWriter.writeExtLst(frame.getExtensions(), context);
            writer2.endElement(); // backdrop
        }

        ExtensionListWriter.writeExtLst(properties.getExtensions(), context);
        writer.endElement(); // scene3d
    }

    /**
     * Writes nothing for a null rotation; otherwise lat, lon and rev take the millis of the top,
     * left and right borders.
     */
    public static void writeRotation(String prefix, CellBorders3 rotation, AttributeWriter writer) {
        if (rotation == null) {
            return;
        }

        writer.writeLabeled(Text2.format("{0}:rot", prefix));
        writer.writeDoubleValue(NamespaceUris.qualify(prefix, "lat"), rotation.getTopBorder().getMillis());
        writer.writeDoubleValue(NamespaceUris.qualify(prefix, "lon"), rotation.getLeftBorder().getMillis());
        writer.writeDoubleValue(NamespaceUris.qualify(prefix, "rev"), rotation.getRightBorder().getMillis());
        writer.endElement();
    }

    /**
     * Writes nothing for a null point; w takes the point's Y and h its X, and the preset name
     * comes from its depth.
     */
    public static void writeBevel(String prefix, String tagName, Point2D point, AttributeWriter writer) {
        if (point == null) {
            return;
        }

        writer.writeLabeled(Text2.format("{0}:{1}", prefix, tagName));
        writer.writeDoubleValue(NamespaceUris.qualify(prefix, "w"), point.getY());
        writer.writeDoubleValue(NamespaceUris.qualify(prefix, "h"), point.getX());
        writer.writeAttribute(
            NamespaceUris.qualify(prefix, "prst"),
            ColorParser2.toBevelName(point.getDepth()));
        writer.endElement();
    }
}
