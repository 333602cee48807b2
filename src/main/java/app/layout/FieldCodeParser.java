/*
 * Turns parsed fields, each bounded by start, separator and end markers, into plain document
 * content. parseFieldCode dispatches on the start marker's level. Most branches move drawing nodes
 * out of the field result to just before the start marker, copy values parsed from the field onto
 * a shape, and then delete the marker range. finishField and findShapeNode do the node moving, and
 * parseFieldCode calls them in several of its branches.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.PathUtils;
import app.core.StringUtils;

public final class FieldCodeParser {
    /**
     * Moves the leading run of special blocks and type-17/18 nodes that follow the separator to
     * just before the start marker, stopping at the first other node, and then deletes the markers
     * and whatever remains between them. The loop re-reads the separator's next sibling after each
     * move, so it advances only because the moved node no longer follows the separator.
     */
    public static void finishField(FieldStructure field) throws Exception {
        Node5 node = field.getMiddleMarker().getNextSiblingNode();
        while (node != null && (NodeUtils2.isSpecialBlock(node) || node.getNodeType() == 18 || node.getNodeType() == 17)) {
            field.getStartMarker().getParent().insertBefore(node, field.getStartMarker());
            node = field.getMiddleMarker().getNextSiblingNode();
        }
        // Both ends are inclusive, so the start and end markers are deleted together with the
        // remaining result.
        RangeRemover.removeRangeWithMode(field.getStartMarker(), true, field.getEndMarker(), true, 0);
    }

    /**
     * Moves nodes from the separator up to the end marker to just before the start marker and
     * returns the last type-17/18 node moved. When returnFirst is true it returns the first such
     * node and leaves the nodes after it in place. If the start and end markers have different
     * parents, it warns through itemVisitor, moves nothing and returns null.
     */
    public static DrawingElement findShapeNode(FieldStructure field, boolean returnFirst, ItemVisitor itemVisitor) {
        Node5 next;
        Node5 child = field.getMiddleMarker().getNextSiblingNode();
        ParentNode parent = field.getStartMarker().getParent();
        ParentNode parent2 = field.getEndMarker().getParent();
        DrawingElement shape = null;
        if (parent != parent2) {
            Warnings.warn(itemVisitor, 17, "Invalid SHAPE field could not be parsed.");
            return null;
        }
        Node5 node = child;
        while (node != field.getEndMarker()) {
            // The next sibling is saved before the move, because moving node changes its siblings.
            next = node.getNextSiblingNode();
            field.getStartMarker().getParent().insertBefore(node, field.getStartMarker());
            if (node.getNodeType() == 18 || node.getNodeType() == 17) {
                shape = (DrawingElement) node;
                if (returnFirst) {
                    return shape;
                }
            }
            node = next;
        }
        return shape;
    }

    public static void parseFieldCode(FieldStructure field, DrawingShape drawingShape, ParseSettings parseSettings) throws Exception {
        // The start marker's level selects the field kind, and any level not listed leaves the
        // field untouched.
        int fieldType = field.getStartMarker().getLevel();
        switch (fieldType) {
            case 35: {
                field.getStartMarker().getLevel();
                DrawingElement position = ComponentLocator.safeCast(field.getMiddleMarker().getPreviousSiblingNode(), DrawingElement.class);
                // Only when the node just before the separator is a drawing with property 780 is the
                // content moved out and the field deleted. Otherwise the field is kept.
                if (position != null && position.getRawValue(780) != null) {
                    // Passing false moves every result node out, not only the first drawing.
                    findShapeNode(field, false, null);
                    RangeRemover.removeRangeWithMode(field.getStartMarker(), true, field.getEndMarker(), true, 0);
                }
                return;
            }
            case 49:
                // For level 49, the equation writer does all of the work.
                EquationFieldWriter.insertEquation(field);
                return;
            case 95: {
                // For level 95, the first drawing in the result is kept. If that drawing has a
                // type-18 child at index 0, the drawing takes the child's attributes, with keys 40
                // and 30 carried over from its own.
                ItemVisitor itemVisitor = parseSettings.getHandlerB();
                field.getStartMarker().getLevel();
                DrawingElement shape = findShapeNode(field, true, itemVisitor);
                if (shape != null) {
                    DrawingElement innerShape = (DrawingShape) shape.getChildAt(18, 0, false);
                    if (innerShape != null) {
                        StyleDefaults innerAttributes = innerShape.getAttributes();
                        StyleDefaults outerAttributes = shape.getAttributes();
                        // The drawing starts from a clone of the inner attributes and overwrites
                        // only keys 40 and 30 from the outer ones.
                        StyleDefaults attributes = (StyleDefaults) innerAttributes.cloneDetached();
                        outerAttributes.copyKeyTo(attributes, 40);
                        outerAttributes.copyKeyTo(attributes, 30);
                        shape.setAttributes(attributes);
                        // A difference of more than 0.3 in either dimension copies the inner
                        // values 4131 and 4132 into the outer 4160 and 4161. For example, widths
                        // 100 and 100.2 count as equal, while 100 and 100.5 do not.
                        if (Math.abs(shape.getWidth() - innerShape.getWidth()) > 0.3 || Math.abs(shape.getHeight() - innerShape.getHeight()) > 0.3) {
                            shape.set(4160, innerShape.get(4131));
                            shape.set(4161, innerShape.get(4132));
                        }
                        shape.setStyleType(0);
                    }
                    // The markers are deleted only when a drawing was found; otherwise the field
                    // stays in the document.
                    RangeRemover.removeRangeWithMode(field.getStartMarker(), true, field.getEndMarker(), true, 0);
                }
                return;
            }
            case 55:
            case 67:
                // When graphic fields are ignored, picture fields are left alone.
                if (!parseSettings.isGraphicFieldsIgnored()) {
                    if (field.getStartMarker().getLevel() != 67) {
                        field.getStartMarker().getLevel();
                    }
                    // The picture info is read from the field before findShapeNode moves the
                    // result nodes out.
                    NamedFlag pictureInfo = NamedFlag.read(field);
                    DrawingElement existingShape = findShapeNode(field, false, null);
                    if (existingShape == null) {
                        // With no drawing in the result, a new shape of kind 75 is inserted before
                        // the start marker. It is sized to DEFAULT_SIZE when the picture info is
                        // enabled, or to 1.0 otherwise, and is given the field's file name.
                        DrawingShape newShape = new DrawingShape(field.getStartMarker().getDocument(), 75);
                        field.getStartMarker().getParent().insertBefore(newShape, field.getStartMarker());
                        boolean useDefaultSize = pictureInfo.isEnabled();
                        double size = useDefaultSize ? DrawingElement.DEFAULT_SIZE : 1.0d;
                        newShape.setWidthScaled(size);
                        newShape.setHeightScaled(size);
                        newShape.setStyleType(0);
                        newShape.getTextBody().setFileName(pictureInfo.getName());
                        // When the end marker is not visible and image bytes are available, the
                        // shape takes the image's own size, shrunk uniformly to fit within 9690 by
                        // 13560.
                        if (!field.getEndMarker().isVisible()) {
                            byte[] nativeData = newShape.getTextBody().getImageBytes();
                            if (nativeData != null) {
                                LayoutRect imageSize = ImageFormats.readInfo(nativeData);
                                // Example: a 19380 by 6780 image gives a width scale of 0.5 and a
                                // height scale of 1.0. The smaller scale, 0.5, is used for both,
                                // giving 9690 by 3390.
                                double scale = imageSize.getWidth() > 9690.0 ? 9690.0 / imageSize.getWidth() : 1.0d;
                                double heightScale = imageSize.getHeight() > 13560.0 ? 13560.0 / imageSize.getHeight() : 1.0d;
                                if (scale < heightScale) {
                                    heightScale = scale;
                                }
                                newShape.setWidthScaled(imageSize.getWidth() * heightScale);
                                newShape.setHeightScaled(heightScale * imageSize.getHeight());
                            }
                        }
                    } else if (existingShape instanceof DrawingShape) {
                        // An existing picture shape is switched to style type 0 unless it is
                        // inline. It takes the field's file name only when its body does not need
                        // conversion and the name has text.
                        DrawingShape pictureShape = (DrawingShape) existingShape;
                        if (!pictureShape.isInline()) {
                            pictureShape.setStyleType(0);
                        }
                        if (!pictureShape.getTextBody().needsConversion() && StringUtils.hasText(pictureInfo.getName())) {
                            pictureShape.getTextBody().setFileName(pictureInfo.getName());
                        }
                    }
                    // The markers are deleted whether a shape was created, updated or left alone;
                    // a drawing that is not a DrawingShape is only moved out.
                    RangeRemover.removeRangeWithMode(field.getStartMarker(), true, field.getEndMarker(), true, 0);
                }
                return;
            case 56:
                field.getStartMarker().getLevel();
                // For level 56, work is done only when a shape was passed in and the parsed format
                // id is not 3. The shape's order is set to -2, the separator's handle is copied if
                // present, and the text model takes the link's URL, display text, bookmark, flag
                // and format id as its name, description, title, locked flag and height.
                if (drawingShape != null) {
                    HyperlinkField linkInfo = HyperlinkField.fromReader(field);
                    if (linkInfo.getFormatId() != 3) {
                        drawingShape.setOrder(-2);
                        if (field.getMiddleMarker().getHandle() != null) {
                            drawingShape.getTextModel().setShape(field.getMiddleMarker().getHandle());
                        }
                        ShapeWrapper2 objectInfo = drawingShape.getTextModel();
                        objectInfo.setName(linkInfo.getUrl());
                        objectInfo.setDescription(linkInfo.getDisplay());
                        objectInfo.setTitle(linkInfo.getBookmark());
                        objectInfo.setLocked(linkInfo.isFlagged());
                        objectInfo.setHeight(linkInfo.getFormatId());
                        // The insert type is the code of the last insert-as switch.
                        objectInfo.setWidth(linkInfo.getEscapeFlags());
                        // finishField keeps the leading drawings and special blocks from the
                        // result and deletes the rest of the field.
                        finishField(field);
                    }
                }
                return;
            case 88:
                field.getStartMarker().getLevel();
                if (field.getMiddleMarker() != null) {
                    Node5 nextNode = field.getMiddleMarker().getNextSiblingNode();
                    // For level 88, work is done only when the result is exactly one drawing
                    // between the separator and the end marker. That drawing gets the link address
                    // as its label, plus the tooltip and target when they have text.
                    if ((nextNode instanceof DrawingElement) && nextNode.getNextSiblingNode() == field.getEndMarker()) {
                        DrawingElement drawingElement = (DrawingElement) nextNode;
                        Hyperlink hyperlink = Hyperlink.fromSource(field);
                        drawingElement.setLabel(hyperlink.getAddress());
                        if (StringUtils.hasText(hyperlink.getTooltip())) {
                            drawingElement.setDescription(hyperlink.getTooltip());
                        }
                        if (StringUtils.hasText(hyperlink.getTarget())) {
                            drawingElement.setLinkTarget(hyperlink.getTarget());
                        }
                        finishField(field);
                    }
                }
                return;
            case 58:
            case 87:
            // Levels 58, 87 and 91 act only when a shape was passed in. If the separator has a
            // handle, the order is 201 for level 87 and -2 for the others, and the handle and
            // embed text are stored. Without a handle the order is 75. In both cases the field is
            // then finished.
            case 91: {
                if (field.getStartMarker().getLevel() != 87 && field.getStartMarker().getLevel() != 58) {
                    field.getStartMarker().getLevel();
                }
                if (drawingShape != null) {
                    int shapeType = -2;
                    if (field.getStartMarker().getLevel() == 87) {
                        shapeType = 201;
                    }
                    if (field.getMiddleMarker().getHandle() != null) {
                        drawingShape.setOrder(shapeType);
                        drawingShape.getTextModel().setShape(field.getMiddleMarker().getHandle());
                        EmbedField embedField = EmbedField.fromField(field);
                        drawingShape.getTextModel().setName(embedField.getText());
                    } else {
                        drawingShape.setOrder(75);
                    }
                    finishField(field);
                }
                return;
            }
            default:
                return;
        }
    }
}
