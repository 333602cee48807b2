/*
 * Writes the non-visual part of a drawing shape as Office Open XML drawing markup through the
 * exporter's shared writer. writeShapeNonVisual is the entry point: it picks a wrapper element
 * from the prefix and the shape. writeCNvPr then writes the id, name and optional hyperlink.
 * writeNonVisualDrawingProps writes the kind-specific cNv*Pr element, which calls
 * writeNonVisualProps to emit the a:*Locks child, one attribute per set lock via writeLock. Every
 * element is opened with writeLabeled and ended with endLine on the same writer, so these calls
 * must keep their nested order.
 */
package app.layout;

import app.core.Text2;
import app.core.TextWriter2;

public final class ShapeLocks {
    /**
     * Looks up the slot at index in the lock list and writes it under the matching attribute name,
     * using the stored object as the value. A null slot returns before the switch, so nothing is
     * written. For example, a non-null entry at index 4 becomes the noMove attribute.
     */
    public static void writeLock(int index, ObjectList locks, DocumentPartWriter writer) {
        Object locked = locks.getItem(index);
        if (locked == null) {
            return;
        }

        String attributeName;
        switch (index) {
            case 0:
                attributeName = "noGrp";
                break;
            case 1:
                attributeName = "noSelect";
                break;
            case 2:
                attributeName = "noRot";
                break;
            case 3:
                attributeName = "noChangeAspect";
                break;
            case 4:
                attributeName = "noMove";
                break;
            case 5:
                attributeName = "noResize";
                break;
            case 6:
                attributeName = "noEditPoints";
                break;
            case 7:
                attributeName = "noAdjustHandles";
                break;
            case 8:
                attributeName = "noChangeArrowheads";
                break;
            case 9:
                attributeName = "noChangeShapeType";
                break;
            case 10:
                attributeName = "noDrilldown";
                break;
            case 11:
                attributeName = "noUngrp";
                break;
            case 12:
                attributeName = "noCrop";
                break;
            case 13:
                attributeName = "noTextEdit";
                break;
            default:
                throw new IllegalArgumentException("Unexpected lock type.");
        }

        writer.writeAttributeObject(attributeName, locked);
    }

    public static void writeNonVisualProps(StyledElement props, AbstractDocxExporter exporter) throws Exception {
        // With no attributes at all nothing is written, not even an empty lock element.
        if (props.getAttributes().getCount() == 0) {
            return;
        }

        DocumentPartWriter writer = exporter.getWriter();
        String lockTag;
        // The holder's node type selects the lock element with the same codes 0 to 5 as the switch
        // in writeNonVisualDrawingProps, e.g. type 4 gives a:spLocks.
        switch (props.getNodeType()) {
            case 0:
                lockTag = "cxnSpLocks";
                break;
            case 1:
                lockTag = "graphicFrameLocks";
                break;
            case 2:
                lockTag = "grpSpLocks";
                break;
            case 3:
                lockTag = "picLocks";
                break;
            case 4:
                lockTag = "spLocks";
                break;
            case 5:
                lockTag = "cpLocks";
                break;
            default:
                throw new IllegalArgumentException("Unexpected non-visual properties holder.");
        }

        writer.writeLabeled(Text2.format("{0}:{1}", new Object[]{"a", lockTag}));
        // Locks are written in fixed slot order 0 to 13, so attribute order in the output follows
        // the switch in writeLock.
        writeLock(0, props.getAttributes(), writer);
        writeLock(1, props.getAttributes(), writer);
        writeLock(2, props.getAttributes(), writer);
        writeLock(3, props.getAttributes(), writer);
        writeLock(4, props.getAttributes(), writer);
        writeLock(5, props.getAttributes(), writer);
        writeLock(6, props.getAttributes(), writer);
        writeLock(7, props.getAttributes(), writer);
        writeLock(8, props.getAttributes(), writer);
        writeLock(9, props.getAttributes(), writer);
        writeLock(10, props.getAttributes(), writer);
        writeLock(11, props.getAttributes(), writer);
        writeLock(12, props.getAttributes(), writer);
        writeLock(13, props.getAttributes(), writer);
        // Extensions are written after all lock attributes, before the lock element is ended.
        ExtensionListWriter.writeExtLstPrefixed("a", props.getAttributes().getExtensions(), exporter);
        writer.endLine();
    }

    /**
     * Writes the kind-specific non-visual properties element, choosing the branch by the node type
     * of the style's props object and casting props to the class that type implies. Inside each
     * element the lock element is written before any extension list.
     */
    public static void writeNonVisualDrawingProps(String visualPrefix, AbstractDocxExporter exporter, ShapeElement shape) throws Exception {
        StyledElement props = shape.getStyle3().getProps();
        switch (props.getNodeType()) {
            case 0: {
                Bounds connector = (Bounds) props;
                DocumentPartWriter writer = exporter.getWriter();
                // At exporter depth 2 the connector element is named cNvCnPr, otherwise
                // cNvCxnSpPr. The wps prefix always gets wps:cNvCnPr, whatever the depth.
                String name = exporter.getDepth() == 2
                        ? "cNvCnPr"
                        : "cNvCxnSpPr";
                writer.writeLabeled(("wps".equals(visualPrefix)) ? "wps:cNvCnPr" : Text2.format("{0}:{1}", new Object[]{visualPrefix, name}));
                writeNonVisualProps(connector, exporter);
                ExtensionListWriter.writeExtLst(connector.getExtensions(), exporter);
                // getMax feeds stCxn and getMin feeds endCxn. Each is skipped when null, and the
                // stored object's width and height supply the id and idx attributes.
                if (connector.getMax() != null) {
                    writer.writeElementIfAttributes("a:stCxn", "id", connector.getMax().getWidth(), "idx", connector.getMax().getHeight());
                }
                if (connector.getMin() != null) {
                    writer.writeElementIfAttributes("a:endCxn", "id", connector.getMin().getWidth(), "idx", connector.getMin().getHeight());
                }

                writer.endLine();
                return;
            }
            case 1: {
                String name = "cNvGraphicFramePr";
                // A kind-12 shape is cast to GroupShape2. Without a wrapper shape it gets the
                // cNvFrPr name instead of cNvGraphicFramePr.
                if (shape.getKind() == 12) {
                    GroupShape2 group = (GroupShape2) shape;
                    if (!group.hasWrapperShape()) {
                        name = "cNvFrPr";
                    }
                }

                LinePathSegment frame = (LinePathSegment) props;
                DocumentPartWriter writer = exporter.getWriter();
                writer.writeLabeled(Text2.format("{0}:{1}", new Object[]{visualPrefix, name}));
                writeNonVisualProps(frame, exporter);
                ExtensionListWriter.writeExtLst(frame.getExtensions(), exporter);
                writer.endLine();
                return;
            }
            case 2: {
                SecondKindFeature group = (SecondKindFeature) props;
                DocumentPartWriter writer = exporter.getWriter();
                writer.writeLabeled(Text2.format("{0}:{1}", new Object[]{visualPrefix, "cNvGrpSpPr"}));
                writeNonVisualProps(group, exporter);
                ExtensionListWriter.writeExtLst(group.getExtensions(), exporter);
                writer.endLine();
                return;
            }
            case 3: {
                SvgBlock pic = (SvgBlock) props;
                DocumentPartWriter writer = exporter.getWriter();
                writer.writeLabeled(Text2.format("{0}:{1}", new Object[]{visualPrefix, "cNvPicPr"}));
                writeNonVisualProps(pic, exporter);
                ExtensionListWriter.writeExtLst(pic.getExtensions(), exporter);
                writer.endLine();
                return;
            }
            case 4: {
                FlagNode textBox = (FlagNode) props;
                DocumentPartWriter writer = exporter.getWriter();
                writer.writeLabeled(Text2.format("{0}:{1}", new Object[]{visualPrefix, "cNvSpPr"}));
                // txBox comes from the text box flag and is written before the lock element.
                writer.writeOnOffTrue("txBox", textBox.isEnabled());
                writeNonVisualProps(textBox, exporter);
                ExtensionListWriter.writeExtLst(textBox.getExtensions(), exporter);
                writer.endLine();
                return;
            }
            case 5: {
                BooleanOption option = (BooleanOption) props;
                DocumentPartWriter writer = exporter.getWriter();
                writer.writeLabeled(Text2.format("{0}:{1}", new Object[]{visualPrefix, "cNvContentPartPr"}));
                // isComment is written only when the option is off; an enabled option leaves the
                // attribute out.
                if (!option.isEnabled()) {
                    writer.writeOnOffAttribute("isComment", option.isEnabled());
                }
                writeNonVisualProps(option, exporter);

                writer.endLine();
                return;
            }
            default:
                throw new IllegalArgumentException("Unexpected non-visual properties holder.");
        }
    }

    /**
     * Writes the cNvPr element, with id taken from the info's count and name from its text; a null
     * info writes nothing. An optional hyperlink child is written before the extension list.
     */
    public static void writeCNvPr(String visualPrefix, FormatInfo info, AbstractDocxExporter exporter) throws Exception {
        if (info == null) {
            return;
        }

        DocumentPartWriter writer = exporter.getWriter();
        writer.writeLabeled(Text2.format("{0}:{1}", new Object[]{visualPrefix, "cNvPr"}));
        writer.writeAttribute("id", Integer.toString(info.getCount()));
        writer.writeAttribute("name", info.getText());
        writer.writeNonEmptyAttribute("descr", info.getLabel());
        writer.writeOnOffTrue("hidden", info.isEnabled());
        HyperlinkInfo link = info.getLeftBorder();
        if (link != null) {
            HyperlinkWriter.writeHyperlink("a:hlinkClick", link.getName(), link.getUrl(), link.getText(), link.getExtensions(), exporter);
        }

        ExtensionListWriter.writeExtLst(info.getExtensions(), exporter);
        writer.endLine();
    }

    public static void writeShapeNonVisual(String visualPrefix, ShapeElement shape, AbstractDocxExporter exporter) throws Exception {
        // Without a style object the shape has no non-visual part and nothing is written.
        if (shape.getStyle3() == null) {
            return;
        }

        // Word processing prefixes write the non-visual parts without the nv* wrapper element
        if (("wpg".equals(visualPrefix)) || ("wpc".equals(visualPrefix)) || ("wps".equals(visualPrefix)) || ("wp".equals(visualPrefix))) {
            // For these prefixes cNvPr is written only when the shape's host has node type 17,
            // while the drawing-props element is always written.
            if ((shape.getHost() != null) && shape.getHost().getNodeType() == 17) {
                writeCNvPr(visualPrefix, shape.getStyle3().getStyleInfo(), exporter);
            }

            writeNonVisualDrawingProps(visualPrefix, exporter, shape);
            return;
        }

        String propsName;
        // For all other prefixes the style's child count picks the nv* wrapper, using the same 0
        // to 5 order as the lock tags, e.g. 3 gives nvPicPr.
        switch (shape.getStyle3().getChildCount()) {
            case 0:
                propsName = "nvCxnSpPr";
                break;
            case 1:
                propsName = "nvGraphicFramePr";
                break;
            case 2:
                propsName = "nvGrpSpPr";
                break;
            case 3:
                propsName = "nvPicPr";
                break;
            case 4:
                propsName = "nvSpPr";
                break;
            case 5:
                propsName = "nvContentPartPr";
                break;
            default:
                throw new IllegalArgumentException("Unexpected non-visual properties holder.");
        }

        String tagName = Text2.format("{0}:{1}", new Object[]{visualPrefix, propsName});
        TextWriter2 writer = exporter.getWriter();
        writer.writeLabeled(tagName);
        // Child count 5, the content-part wrapper, gets no cNvPr element.
        if (shape.getStyle3().getChildCount() != 5) {
            writeCNvPr(visualPrefix, shape.getStyle3().getStyleInfo(), exporter);
        }

        writeNonVisualDrawingProps(visualPrefix, exporter, shape);
        writer.endLine();
    }
}
