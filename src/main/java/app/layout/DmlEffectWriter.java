/*
 * Writes DrawingML effect elements (reflection, outer shadow, glow, inner and preset shadows, soft
 * edge, and effect list or DAG) through the exporter's DocumentPartWriter. Each writer opens its
 * element with writeLabeled, writes its attributes, writes any colour child through ColorWriter,
 * and closes with endElement, so the attribute writes must come before the colour child. The w14
 * flag picks the namespace prefix, which is applied to each attribute name through
 * NamespaceUris.qualify. writeEffectList dispatches each item in a list on its type code, and for
 * reflection, outer shadow and glow it reuses the standalone writers with the "a" prefix.
 */
package app.layout;

import app.core.MathUtils;
import app.core.Text2;
import java.util.Iterator;

public final class DmlEffectWriter {

    public static void writeReflection(GraphicStyle2 style, AbstractDocxExporter exporter, boolean w14) {
        // The prefix is "w14" when the flag is set and "a" otherwise; the same prefix qualifies
        // the tag and every attribute name below.
        String ns = w14 ? "w14" : "a";
        String tag = Text2.format("{0}:reflection", ns);
        // An exporter depth of exactly 2 sets the flag passed to every NumberConverter.formatValue
        // call in this method.
        boolean short_ = (exporter.getDepth() == 2);
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(tag);
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "blurRad"), style.getOriginX());
        writer.writeAttribute(NamespaceUris.qualify(ns, "stA"), NumberConverter.formatValue(style.getShearX(), short_));
        writer.writeAttribute(NamespaceUris.qualify(ns, "stPos"), NumberConverter.formatValue(style.getPivotY(), short_));
        writer.writeAttribute(NamespaceUris.qualify(ns, "endA"), NumberConverter.formatValue(style.getPivotX(), short_));
        writer.writeAttribute(NamespaceUris.qualify(ns, "endPos"), NumberConverter.formatValue(style.getShearY(), short_));
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "dist"), style.getOriginY());
        // Angle-like values are written as raw getMillis() values here, while writeOuterShadow
        // rounds its angles to whole numbers.
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "dir"), style.getTranslation().getMillis());
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "fadeDir"), style.getDistance().getMillis());
        writer.writeAttribute(NamespaceUris.qualify(ns, "sx"), NumberConverter.formatValue(style.getScaleX(), short_));
        writer.writeAttribute(NamespaceUris.qualify(ns, "sy"), NumberConverter.formatValue(style.getScaleY(), short_));
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "kx"), style.getScale().getMillis());
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "ky"), style.getRotation().getMillis());
        writer.writeAttribute(NamespaceUris.qualify(ns, "algn"), ColorParser2.formatAlignment(style.getOrder()));
        // rotWithShape is written only when isVisible() is false, so when present it always
        // carries false; when the flag is true the attribute is left out.
        if (!style.isVisible()) {
            writer.writeOnOffAttribute(NamespaceUris.qualify(ns, "rotWithShape"), style.isVisible());
        }
        writer.endElement();
    }

    public static void writeOuterShadow(GraphicStyle shadow, AbstractDocxExporter exporter, boolean w14) {
        String ns = w14 ? "w14" : "a";
        // The tag name differs by namespace: "w14:shadow" for w14 and "a:outerShdw" otherwise. The
        // attribute prefix still follows ns.
        String tag = w14 ? "w14:shadow" : "a:outerShdw";
        boolean short_ = (exporter.getDepth() == 2);
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(tag);
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "blurRad"), shadow.getOriginX());
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "dist"), shadow.getOriginY());
        // dir, kx and ky are rounded to zero decimal places before being written.
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "dir"), MathUtils.roundToDigits(shadow.getStartPoint().getMillis(), 0));
        writer.writeAttribute(NamespaceUris.qualify(ns, "sx"), NumberConverter.formatValue(shadow.getScaleX(), short_));
        writer.writeAttribute(NamespaceUris.qualify(ns, "sy"), NumberConverter.formatValue(shadow.getScaleY(), short_));
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "kx"), MathUtils.roundToDigits(shadow.getEndPoint().getMillis(), 0));
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "ky"), MathUtils.roundToDigits(shadow.getControlPoint().getMillis(), 0));
        writer.writeAttribute(NamespaceUris.qualify(ns, "algn"), ColorParser2.formatAlignment(shadow.getLevel()));
        if (!shadow.isVisible()) {
            writer.writeOnOffAttribute(NamespaceUris.qualify(ns, "rotWithShape"), shadow.isVisible());
        }
        // The colour child is written only after every attribute of the open shadow element.
        ColorWriter.writeColor(ns, shadow.getPattern(), exporter);
        writer.endElement();
    }

    public static void writeGlow(ShapeParams glow, AbstractDocxExporter exporter, boolean w14) {
        String ns = w14 ? "w14" : "a";
        String tag = Text2.format("{0}:glow", ns);
        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(tag);
        writer.writeDoubleValue(NamespaceUris.qualify(ns, "rad"), glow.getAngle());
        ColorWriter.writeColor(ns, glow.getShape(), exporter);
        writer.endElement();
    }

    /**
     * Without dag, a null or sealed list writes nothing. With dag, an element is always written,
     * and a null list produces an empty a:effectLst.
     */
    public static void writeEffectList(ElementMap2 list, AbstractDocxExporter exporter, boolean dag) throws Exception {
        if (!dag) {
            if (list == null) {
                return;
            }
            if (list.isSealed()) {
                return;
            }
        }
        DocumentPartWriter writer = exporter.getWriter();
        // A frozen list is written as a:effectDag carrying name and type attributes; any other
        // list, or a null one, is written as a:effectLst.
        writer.writeLabeled((list != null && list.isFrozen()) ? "a:effectDag" : "a:effectLst");
        if (list != null && list.isFrozen()) {
            writer.writeAttribute("name", list.getName());
            // "sib" is passed to writeAttributeOrDefault as the default value for the container
            // type.
            writer.writeAttributeOrDefault("type", ColorParser2.formatEffectContainerType(list.getIndex()), "sib");
        }
        if (list != null) {
            Iterator<TypedValue3> iter = list.iterator();
            while (iter.hasNext()) {
                TypedValue3 effect = iter.next();
                // Each type code casts the item to a fixed class, so an item whose class does not
                // match its code throws ClassCastException. An unknown code throws
                // IllegalArgumentException and stops the list part-way.
                switch (effect.getTypeCode()) {
                case 0:
                    EffectWriter.writeFillOverlay(((PropertySet2) effect).getAttributes(), exporter);
                    break;

                case 1:
                    // Inner and preset shadows are written inline with unqualified attribute names
                    // and a root colour child.
                    IndentSpec inner = (IndentSpec) effect;
                    DocumentPartWriter innerWriter = exporter.getWriter();
                    innerWriter.writeLabeled("a:innerShdw");
                    innerWriter.writeDoubleValue("blurRad", inner.getLeftIndent());
                    innerWriter.writeDoubleValue("dist", inner.getRightIndent());
                    innerWriter.writeDoubleValue("dir", inner.getAmount().getMillis());
                    ColorWriter.writeRootColor(inner.getBorder(), exporter);
                    innerWriter.endElement();
                    break;

                case 2:
                    StyleSnapshot shadow = (StyleSnapshot) effect;
                    DocumentPartWriter shadowWriter = exporter.getWriter();
                    shadowWriter.writeLabeled("a:prstShdw");
                    shadowWriter.writeAttribute("prst", ColorParser2.formatPresetShadow(shadow.getIndex()));
                    shadowWriter.writeDoubleValue("dist", shadow.getWeight());
                    shadowWriter.writeDoubleValue("dir", MathUtils.roundToDigits(shadow.getSpacing().getMillis(), 0));
                    ColorWriter.writeRootColor(shadow.getFill(), exporter);
                    shadowWriter.endElement();
                    break;

                case 3:
                    DoubleValue softEdge = (DoubleValue) effect;
                    // softEdge is a single element with one rad attribute, written through
                    // writeElementIfAttributes.
                    exporter.getWriter().writeElementIfAttributes("a:softEdge", "rad", softEdge.getNumber());
                    break;

                case 4:
                    EffectWriter.writeBlur(((FillProperties2) effect).getProperties(), exporter);
                    break;

                case 5:
                    // Effects nested in a list always use the "a" namespace, whatever prefix the
                    // caller used elsewhere.
                    writeGlow((ShapeParams) effect, exporter, false);
                    break;

                case 6:
                    writeOuterShadow((GraphicStyle) effect, exporter, false);
                    break;

                case 7:
                    writeReflection((GraphicStyle2) effect, exporter, false);
                    break;

                default:
                    throw new IllegalArgumentException("Unexpected Dml shape effect type.");
                }
            }
        }
        // Closes the a:effectLst or a:effectDag opened above, after all child effects.
        writer.endElement();
    }
}
