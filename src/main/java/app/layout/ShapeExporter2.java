/*
 * Writes drawing elements into the RTF stream of the reader context. A shape opens as a \shp or
 * \shpgrp group with \*\shpinst inside, plus \shptxt for containers, and writeShapeResult closes
 * them in reverse, optionally adding a \shprslt picture group. writeShapeElement and
 * writeShapeBody are the opening and closing halves for one element; they branch on the same kind
 * and state tests, so the groups and fields each opens are closed by the other. assignGroupIds
 * numbers chains of linked shapes.
 */
package app.layout;

import app.core.FloatBits;
import app.core.IntMap;
import app.core.PathUtils;
import app.core.StringUtils;
import app.core.Text2;

public final class ShapeExporter2 {
    public ReaderContext document;
    public ShapeRtfWriter shapeTextWriter;
    /**
     * Chains numbered so far; it is never reset, so repeated calls keep counting upward.
     */
    public int groupCounter;

    public ShapeExporter2(ReaderContext document) {
        super();
        this.document = document;
        this.shapeTextWriter = new ShapeRtfWriter(document);
        this.groupCounter = 0;
    }

    public static boolean isShapeContainer(DrawingElement element) {
        // Only containers get a \shptxt group and group ids.
        return !element.isSpecialMinus1() && (element.hasTextBox() || element.isSpecial());
    }

    public final void writeShape(DrawingElement element, boolean background) throws Exception {
        RtfWriter2 writer = this.document.getCharMap();
        writer.openNamedGroup(element.isSpecialMinus1() ? "\\shpgrp" : "\\shp");
        writer.openNamedGroup("\\*\\shpinst");
        if (background) {
            this.shapeTextWriter.writeBackgroundShape(element);
        } else {
            // Normal shapes get their properties written together with whether the context is
            // inside a field; background shapes use a separate method.
            this.shapeTextWriter.writeShapeProperties(element, this.document.isInField());
        }

        // This \shptxt group stays open; writeShapeResult closes it first with the same container
        // test.
        if (ShapeExporter2.isShapeContainer(element)) {
            writer.openNamedGroup("\\shptxt");
        }
    }

    public final void assignGroupIds(ReaderContext context) {
        // Frames are copied by key into a separate map that is then walked by position.
        IntMap shapesById = new IntMap<>();
        IntMap.Cursor cursor = context.getDocumentRef().frames.cursor();
        while (cursor.moveNext()) {
            shapesById.put(cursor.key(), cursor.value());
        }

        for (int i = 0; i < shapesById.size(); i++) {
            DrawingElement element = (DrawingElement) shapesById.valueAt(i);
            if (ShapeExporter2.isShapeContainer(element)) {
                // Linked shapes of one chain share the upper 16 bits of their id.
                int groupId = this.groupCounter + 1 << 16;
                while (element != null) {
                    int nextId = groupId + 1;
                    element.setHeightMode(groupId);
                    // Read as the id of the next linked shape; 0 ends the chain.
                    int nextShapeId = element.getTextRotation();
                    if (nextShapeId != 0) {
                        element = (DrawingShape) this.document.getDocumentRef().frames.get(nextShapeId);
                    } else {
                        element = null;
                    }

                    groupId = nextId;
                }

                ++this.groupCounter;
            }
        }
    }

    public final void closeShapeGroup(DrawingElement element) throws Exception {
        // Only top-level elements have the outer group opened by openShape.
        if (element.isTopLevel()) {
            this.document.getCharMap().closeBrace();
        }
    }

    public final void openShape(DrawingElement element) throws Exception {
        if (element.isTopLevel()) {
            this.document.getCharMap().openGroup();
            // The outer group begins with run properties built from the element.
            this.document.getStyleMap().writeRunProperties(StyleResolver3.buildProperties(element, 0), true);
        }
    }

    public final void writeShapeResult(DrawingElement element) throws Exception {
        RtfWriter2 writer = this.document.getCharMap();
        // Closes in reverse of writeShape: \shptxt for containers first, then \*\shpinst, and the
        // final closeGroup ends \shp or \shpgrp.
        if (ShapeExporter2.isShapeContainer(element)) {
            writer.closeGroup();
        }

        writer.closeGroup();
        // The \shprslt group, with a paragraph around a picture of the element, is written only
        // when isVisible8 is set and the element is drawable.
        if ((this.document.getDocument().isVisible8()) && (element.isDrawable())) {
            writer.openNamedGroup("\\shprslt");
            writer.writeIfValid("\\par");
            writer.writeIfValid("\\pard");
            new PictureWriter(this.document, element).writePicture(false, true, 255);
            writer.writeIfValid("\\par");
            writer.closeGroup();
        }

        writer.closeGroup();
    }

    public final void writeShapeBody(DrawingElement element) throws Exception {
        if (element.isKindZero()) {
            int state = element.getState();
            // Closes the shape left open inside the SHAPE field by writeShapeElement, writes a
            // picture in its own group, then ends the field result.
            if (state != -2 && state != 75 && state != 201 && element.isBlank()) {
                this.writeShapeResult(element);
                this.closeShapeGroup(element);
                this.openShape(element);
                PictureWriter.create(this.document, element).writePicture(true, false, 255);
                this.closeShapeGroup(element);
                this.document.getBookmarkState().writeFieldResult(true);
            }

            // Other kind-zero states were written completely by writeShapeElement.
            return;
        }

        // Special elements were opened and closed within writeShapeElement; others still have
        // their writeShape groups open.
        if (!element.isSpecial()) {
            this.writeShapeResult(element);
            this.closeShapeGroup(element);
        }
    }

    public final void writeShapeElement(DrawingElement element) throws Exception {
        if (element.isKindZero()) {
            long size = element.getAspectRatio();
            if (element.isTopLevel()) {
                size = ShapePicture.adjustRotation(size, element.getSpanWeight());
            }

            // The size packs height in the high 32 bits and width in the low 32 bits, and both are
            // set without a refresh.
            element.setHeightNoRefresh(FloatBits.unpackHighFloat(size));
            element.setWidthNoRefresh(Float.intBitsToFloat((int) size));
            int state = element.getState();
            if (state != -2 && state != 75) {
                if (state != 201) {
                    if (element.isBlank()) {
                        // A blank element is wrapped in a SHAPE field whose result and shape
                        // groups stay open for writeShapeBody.
                        this.document.getBookmarkState().writeFieldWithContent(" SHAPE  \\* MERGEFORMAT ", StyleResolver3.buildProperties(element, 0), true);
                        this.document.getBookmarkState().writeFieldResultStart();
                        this.openShape(element);
                        this.writeShape(element, false);
                        return;
                    }

                    new PictureWriter(this.document, element).writePicture(true, false, 255);
                    return;
                }

                // State 201 is written as an object.
                ObjectWriter.writeObject(this.document, (DrawingShape) element);
                return;
            }

            DrawingShape shape = (DrawingShape) element;
            shape.isKindZero();
            if (!shape.isEmptyKind()) {
                shape.getTextBody();
            }

            // A non-empty label wraps the output in a hyperlink field, split into address and
            // fragment, whose result is ended after the shape.
            if (StringUtils.hasText(shape.getLabel())) {
                Hyperlink link = new Hyperlink(PathUtils.removeFragment(shape.getLabel()), PathUtils.getFragment(shape.getLabel()), shape.getLinkTarget(), shape.getDescription());
                this.document.getBookmarkState().writeFieldWithContent(link.toString(), StyleResolver3.buildProperties(shape, 0), false);
                this.document.getBookmarkState().writeFieldResultStart();
            }

            // State 75 writes a picture; state -2 falls through to writeObject.
            if (shape.getState() == 75) {
                if (shape.getTextBody().isSupported()) {
                    shape.isKindZero();
                    shape.isEmptyKind();
                    shape.getTextBody().isSupported();
                    // Inside a table no INCLUDEPICTURE field is written and the picture stands
                    // alone; convertible bodies add the \d switch.
                    if (!this.document.isInTable()) {
                        String fieldCode = Text2.format(" INCLUDEPICTURE {0} \\* MERGEFORMAT ", Parse.quote(shape.getTextBody().getExtension()));
                        String code = shape.getTextBody().isConvertible() ? Text2.concatNullSafe(fieldCode, "\\d ") : fieldCode;
                        this.document.getBookmarkState().writeFieldWithContent(code, StyleResolver3.buildProperties(shape, 0), false);
                        this.document.getBookmarkState().writeFieldResultStart();
                    }

                    this.openShape(shape);
                    this.writeShapePicture(shape);
                    this.closeShapeGroup(shape);
                    if (!this.document.isInTable()) {
                        this.document.getBookmarkState().writeFieldResult(true);
                    }
                } else {
                    this.openShape(shape);
                    this.writeShapePicture(shape);
                    this.closeShapeGroup(shape);
                }
            } else {
                ObjectWriter.writeObject(this.document, shape);
            }

            if (StringUtils.hasText(shape.getLabel())) {
                this.document.getBookmarkState().writeFieldResult(true);
            }

            return;
        }

        // Special elements are written from start to end here, object included.
        if (element.isSpecial()) {
            DrawingShape shape = (DrawingShape) element;
            shape.isKindZero();
            shape.isSpecial();
            this.openShape(shape);
            this.writeShape(shape, false);
            ObjectWriter.writeObject(this.document, shape);
            this.writeShapeResult(shape);
            this.closeShapeGroup(shape);
            return;
        }

        // Any other element is left open after writeShape for writeShapeBody to close.
        this.openShape(element);
        this.writeShape(element, false);
    }

    public final void writeSimpleShape(DrawingElement element) throws Exception {
        // Background shapes are written and closed at once, without the outer group from
        // openShape.
        this.writeShape(element, true);
        this.writeShapeResult(element);
    }

    public final void writeShapePicture(DrawingShape shape) throws Exception {
        // Convertible bodies write no picture here.
        if (shape.getTextBody().isConvertible()) {
            return;
        }

        PictureWriter pictureWriter = new PictureWriter(this.document, shape);
        int imageType = shape.getTextBody().getByteCount();
        // Types 2, 3 and 7 get a single picture; others get a \*\shppict group and, when
        // isVisible8 is set, a \nonshppict alternative.
        if ((imageType != 2) && (imageType != 3) && (imageType != 7)) {
            RtfWriter2 writer = this.document.getCharMap();
            writer.openNamedGroup("\\*\\shppict");
            pictureWriter.writePicture(true, false, 255);
            writer.closeGroup();
            if (this.document.getDocument().isVisible8()) {
                writer.openNamedGroup("\\nonshppict");
                pictureWriter.writePicture(false, true, 255);
                writer.closeGroup();
            }

            return;
        }

        pictureWriter.writePicture(true, false, 255);
    }
}
