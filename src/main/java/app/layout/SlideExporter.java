/*
 * Turns drawing elements into forms ready for export. convertForExport picks a path from the
 * container's shape type. Groups are rebuilt recursively with scaled child geometry. Charts and
 * sheets go to helper classes, and most other shapes are cloned through cloneForExport.
 * cloneForExport copies attributes and content detached, grows the size by the insets, strips a
 * fixed set of attribute keys, and embeds the bytes toBytes renders from the original element.
 * Small helpers resolve a color, test for text layout and map a packed anchor point to a grid
 * index.
 */
package app.layout;

import app.core.BoundsEncoder;
import app.core.ByteBuffer2;
import app.core.Color2;
import app.core.ComponentLocator;
import app.core.FloatBits;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.StreamUtils2;
import app.core.StringUtils;
import app.core.UnitConverter2;
import java.util.Iterator;

public final class SlideExporter{
    /**
     * Adds the left and right attribute values to the width and the top and bottom values to the
     * height, each divided by 12700. For example, 127000 and 63500 on the sides add 10 + 5 = 15 to
     * a positive width. Each attribute must hold an Integer, because the casts unbox it.
     */
    public static void adjustInsets(DrawingElement el) {
        double topPx = ((Integer) el.get(4146)) / 12700.0;
        double bottomPx = ((Integer) el.get(4144)) / 12700.0;
        double leftPx = ((Integer) el.get(4143)) / 12700.0;
        double rightPx = ((Integer) el.get(4145)) / 12700.0;
        // Only a positive size grows; a zero or negative width or height is written back
        // unchanged, so empty shapes stay empty.
        if (el.getWidth() > 0.0) {
            el.setWidthNoRefresh(el.getWidth() + leftPx + rightPx);
        } else {
            el.setWidthNoRefresh(el.getWidth());
        }

        if (el.getHeight() > 0.0) {
            el.setHeightNoRefresh(el.getHeight() + topPx + bottomPx);
        } else {
            el.setHeightNoRefresh(el.getHeight());
        }
    }

    /**
     * Renders el through a ChartShape into an in-memory buffer and returns all of it. The options
     * carry the document id from doc.settings and, when those settings are also SaveOptions2,
     * their lock-level value as the dpi.
     */
    public static byte[] toBytes(DrawingElement el, ElementLayout doc) throws Exception {
        ShapeRenderer2 exportedShape = new ChartShape(el);
        SaveOptions docOpts = new SaveOptions(101);
        docOpts.setTrackChanges(false);
        docOpts.setDocumentId(doc.settings.getDocumentId());
        docOpts.setTrackChanges(false);
        // When the settings are not a SaveOptions2, the dpi keeps the value set by the
        // SaveOptions(101) constructor.
        SaveOptions2 sectionOpts = ComponentLocator.tryCast(doc.settings, SaveOptions2.class);
        if (sectionOpts != null) {
            docOpts.setDpi(sectionOpts.getLockLevelValue());
        }

        ByteBuffer2 tmpBuf = new ByteBuffer2();
        byte[] result;
        try {
            exportedShape.writeTo(tmpBuf, docOpts);
            // Rewinds before copying so the read starts at the first written byte.
            tmpBuf.setPosition(0L);
            result = StreamUtils2.toByteArray(tmpBuf);
        } finally {
            tmpBuf.close();
        }

        return result;
    }

    /**
     * Builds a DrawingShape in el's document from detached copies of el's attributes and content,
     * then stores el's rendered bytes in the text body.
     */
    public static DrawingElement cloneForExport(DrawingElement el, ElementLayout doc) throws Exception {
        DrawingShape newShape = new DrawingShape(el.getDocument());
        newShape.setAttributes((StyleDefaults) el.getAttributes().cloneDetached());
        // Must follow setAttributes, since adjustInsets reads the inset values from the copied
        // attributes.
        adjustInsets(newShape);
        newShape.setContent((TextProperties2) el.getContentHolder().cloneDetached());
        newShape.setOrder(75);
        // For container type 12, el's name is used when it has text, otherwise the new shape keeps
        // its own name; the tag and auto-size flag come from el.
        if (el.getContainer().getShapeType() == 12) {
            newShape.setName(StringUtils.hasText(el.getName()) ? el.getName() : newShape.getName());
            newShape.setTag(el.getTextValue());
            newShape.setAutoSize(el.isAspectLocked());
        }

        if (newShape.isLineVisible()) {
            newShape.setLineVisible(false);
        }

        // Strips a fixed list of keys from the copy, including the four frame keys
        // convertForExport checks and key 508, which it sets when any of them exists; the three
        // keys below go only for kind 0.
        newShape.getAttributes().removeKey(508);
        newShape.getAttributes().removeKey(459);
        newShape.getAttributes().removeKey(462);
        newShape.getAttributes().removeKey(461);
        newShape.getAttributes().removeKey(505);
        newShape.getAttributes().removeKey(471);
        newShape.getAttributes().removeKey(470);
        newShape.getAttributes().removeKey(464);
        newShape.getAttributes().removeKey(467);
        newShape.getAttributes().removeKey(466);
        newShape.getAttributes().removeKey(465);
        newShape.getAttributes().removeKey(469);
        newShape.getAttributes().removeKey(468);
        newShape.getAttributes().removeKey(460);
        newShape.getAttributes().removeKey(452);
        newShape.getAttributes().removeKey(448);
        newShape.getAttributes().removeKey(449);
        newShape.getAttributes().removeKey(4107);
        newShape.getAttributes().removeKey(4109);
        newShape.getAttributes().removeKey(4106);
        newShape.getAttributes().removeKey(4108);
        newShape.getAttributes().removeKey(257);
        newShape.getAttributes().removeKey(258);
        newShape.getAttributes().removeKey(259);
        newShape.getAttributes().removeKey(256);
        newShape.getAttributes().removeKey(4);
        newShape.getAttributes().removeKey(265);
        newShape.getAttributes().removeKey(264);
        if (newShape.getKind() == 0) {
            newShape.getAttributes().removeKey(4160);
            newShape.getAttributes().removeKey(4161);
            newShape.getAttributes().removeKey(4156);
        }

        // Renders the original el rather than the clone, so the embedded bytes still reflect the
        // attributes stripped above.
        newShape.getTextBody().setBytes(toBytes(el, doc));
        return newShape;
    }

    /**
     * Returns an export form of el chosen by its container's shape type. It returns null for types
     * 4 and 11, unlisted types and childless group types. forceDrawingDefs is passed to each
     * recursive call and can force the native sheet path.
     */
    public static DrawingElement convertForExport(DrawingElement el, ElementLayout doc, boolean forceDrawingDefs) throws Exception {
        el.getKind();
        // Normalizes el before its attributes are read below.
        ShapeNormalizer.normalize(el);
        LayeredAttributes attrSet = el.getAttributes();
        // Any of the four keys counts as frame properties, and key 508 is then set locally on el
        // itself.
        boolean hasFrameProps = attrSet.hasKey(4106) || attrSet.hasKey(4108) || attrSet.hasKey(4109) || attrSet.hasKey(4107);
        if (hasFrameProps) {
            el.getAttributes().setLocal(508, true);
        }

        DrawingElement container;
        switch (el.getContainer().getShapeType()) {
            case 0:
            case 1:
            case 8:
                // The cast requires el to be a DrawingShape for types 0, 1 and 8.
                container = new ChartFormatter().buildProperties((DrawingShape)el);
                return container;
            case 2:
                // Sheets use the native copy only when keep-links is on or forceDrawingDefs is
                // set, and the layout source has neither layout3 nor spacing3; otherwise they fall
                // back to a plain clone.
                SaveOptions5 sheetExportOpts = ComponentLocator.tryCast(doc.settings, SaveOptions5.class);
                boolean exportAsNativeSheet = (sheetExportOpts != null && sheetExportOpts.isKeepLinks()) || forceDrawingDefs;
                if (exportAsNativeSheet) {
                    ShapeLayoutSource layoutSource = (ShapeLayoutSource) el.getContainer();
                    boolean olerenderingDisabled = layoutSource.getLayout3() != null || layoutSource.getSpacing3() != null;
                    if (!olerenderingDisabled) {
                        return new SheetCopier().copySheet((DrawingShape)el, doc);
                    }
                }

                container = cloneForExport(el, doc);
                return container;
            case 3:
            case 9:
            case 10:
                if (!el.hasChildren()) {
                    return null;
                } else {
                    GroupShape newGrp = new GroupShape(el.getDocument());
                    el.getAttributes().copyWithParent(newGrp.getAttributes(), false);
                    newGrp.setLineSpacing(el.getLineSpacing());
                    // Attributes 4127 and 4128 start at 21600; each scale below is 21600 divided
                    // by the chosen inner size, or 1.0 when el's own value is kept.
                    newGrp.set(4127, 21600);
                    newGrp.set(4128, 21600);
                    newGrp.setPaddingLeft(el.getPaddingBottom());
                    newGrp.setPaddingTop(el.getPaddingTop());
                    adjustInsets(newGrp);
                    // Inner sizes are the absolute padding values times a fixed factor, rounded
                    // half-even; for example, 994200 gives 9.99995, which rounds to 10.
                    int innerWidth = (int) MathUtils.roundHalfEven((double) Math.abs(newGrp.getPaddingBottom()) * 1.0058283810530921e-05);
                    int innerHeight = (int) MathUtils.roundHalfEven((double) Math.abs(newGrp.getPaddingTop()) * 1.0058283810530921e-05);
                    double scaleX;
                    // A positive paddingLeft no larger than the inner width replaces 4127 with
                    // scale 1. A larger one becomes the inner width with scale 21600 over it, so
                    // 43200 gives 0.5. Otherwise a near-zero width keeps scale 1, and any other
                    // width comes from the low float of the parent bounds' size bits converted by
                    // toEmu.
                    if (el.getPaddingLeft() > 0) {
                        if (el.getPaddingLeft() <= innerWidth) {
                            newGrp.set(4127, el.getPaddingLeft());
                            scaleX = 1.0;
                        } else {
                            innerWidth = el.getPaddingLeft();
                            scaleX = 21600.0 / innerWidth;
                        }
                    } else if (MathUtil.nearlyEquals(el.getWidth(), 0.0)) {
                        scaleX = 1.0;
                    } else {
                        innerWidth = UnitConverter2.toEmu(Float.intBitsToFloat((int) el.getBoundsInParent().getSizeBits()));
                        scaleX = 21600.0 / innerWidth;
                    }

                    double scaleY;
                    // Same choice for the vertical axis, using paddingRight, 4128, the height and
                    // the high float of the size bits.
                    if (el.getPaddingRight() > 0) {
                        if (el.getPaddingRight() <= innerHeight) {
                            newGrp.set(4128, el.getPaddingRight());
                            scaleY = 1.0;
                        } else {
                            innerHeight = el.getPaddingRight();
                            scaleY = 21600.0 / innerHeight;
                        }
                    } else if (MathUtil.nearlyEquals(el.getHeight(), 0.0)) {
                        scaleY = 1.0;
                    } else {
                        innerHeight = UnitConverter2.toEmu(FloatBits.unpackHighFloat(el.getBoundsInParent().getSizeBits()));
                        scaleY = 21600.0 / innerHeight;
                    }

                    // With a scale of 1.0 these only truncate the values to int.
                    newGrp.setPaddingLeft((int) ((double) newGrp.getPaddingBottom() * scaleX));
                    newGrp.setPaddingTop((int) ((double) newGrp.getPaddingTop() * scaleY));
                    Iterator childIter = el.getChildIterator().iterator();

                    while (childIter.hasNext()) {
                        DrawingElement child = (DrawingElement) childIter.next();
                        // Children convert recursively; null results are dropped, and the rest
                        // have position and size multiplied by the axis scales before being
                        // appended.
                        DrawingElement converted = convertForExport(child, doc, forceDrawingDefs);
                        if (converted != null) {
                            converted.setLeft(converted.getLeft() * scaleX);
                            converted.setTop(converted.getTop2() * scaleY);
                            converted.setWidthNoRefresh(converted.getWidth() * scaleX);
                            converted.setHeightNoRefresh(converted.getHeight() * scaleY);
                            int containerKind = el.getContainer().getShapeType();
                            double sp = converted.getSpanWeight();
                            // For span weights in [45,135) or [225,315), width and height swap
                            // scale factors, and the child shifts so its bounds center stays put.
                            // With scaleX 2 and scaleY 0.5, a scaled width of 10 becomes 10 / 2 ×
                            // 0.5 = 2.5.
                            if ((sp >= 45.0 && sp < 135.0) || (sp >= 225.0 && sp < 315.0)) {
                                long oldB = BoundsEncoder.centerOf(new Rect2((float) converted.getLeft(), (float) converted.getTop2(), (float) converted.getWidth(), (float) converted.getHeight()));
                                double oldWidth = converted.getWidth();
                                double oldHeight = converted.getHeight();
                                // Type 10 skips the resize, so the rectangle and its center do not
                                // change and the shift below is zero.
                                if (containerKind != 10) {
                                    converted.setWidthScaled(oldWidth / scaleX * scaleY);
                                    converted.setHeightScaled(oldHeight / scaleY * scaleX);
                                }

                                long newB = BoundsEncoder.centerOf(new Rect2((float) converted.getLeft(), (float) converted.getTop2(), (float) converted.getWidth(), (float) converted.getHeight()));
                                // The center X is the low 32 bits of the packed value read as a
                                // float; Y is unpacked by PointPacker.
                                double deltaX = Float.intBitsToFloat((int) oldB) - Float.intBitsToFloat((int) newB);
                                double deltaY = PointPacker.unpackY(oldB) - PointPacker.unpackY(newB);
                                converted.setLeft(converted.getLeft() + deltaX);
                                converted.setTop(converted.getTop2() + deltaY);
                            }

                            newGrp.appendChild(converted);
                        }
                    }

                    return newGrp;
                }
            case 5:
            case 6:
            case 7:
            case 12:
                container = cloneForExport(el, doc);
                return container;
            case 4:
            case 11:
            default:
                return null;
            case 13:
                // Clones the parent instead when a fallback is needed and a parent of kind 0
                // exists; otherwise clones el itself.
                if (FallbackChecker.needsFallback(el) && el.getParentShape() != null && el.getParentShape().getKind() == 0) {
                    return cloneForExport(el.getParentShape(), doc);
                }

                return cloneForExport(el, doc);
        }
    }

    /**
     * A null r gives Color2.EMPTY without touching drawing.
     */
    public static Color2 resolveRect(DrawingTransform drawing, TableLookup r) {
        if (r != null) {
            return drawing.getTarget().resolve(r, null);
        }
        return Color2.EMPTY;
    }

    /**
     * Only top-level shapes qualify. Container type 13 always does, kind 2 rules out every other
     * type, and otherwise only types 8 to 11 qualify.
     */
    public static boolean hasTextLayout(DrawingElement shape, int kind) {
        if (!shape.isTopLevel()) {
            return false;
        } else {
            int containerType = shape.getContainer().getShapeType();
            if (containerType == 13) {
                return true;
            } else if (kind == 2) {
                return false;
            } else {
                return containerType == 8 || containerType == 9 || containerType == 10 || containerType == 11;
            }
        }
    }

    /**
     * Maps the nine points with coordinates in {-0.5, 0, 0.5} to 0..8 row by row, with x changing
     * fastest, using PointPacker equality; any other point gives 9. For example, (0.5, 0.0) gives
     * 5.
     */
    public static int anchorIndex(long anchor) {
        if (PointPacker.equalPoints(anchor, PointPacker.packFloats(-0.5F, -0.5F))) {
            return 0;
        } else if (PointPacker.equalPoints(anchor, PointPacker.packFloats(0.0F, -0.5F))) {
            return 1;
        } else if (PointPacker.equalPoints(anchor, PointPacker.packFloats(0.5F, -0.5F))) {
            return 2;
        } else if (PointPacker.equalPoints(anchor, PointPacker.packFloats(-0.5F, 0.0F))) {
            return 3;
        } else if (PointPacker.equalPoints(anchor, PointPacker.packFloats(0.0F, 0.0F))) {
            return 4;
        } else if (PointPacker.equalPoints(anchor, PointPacker.packFloats(0.5F, 0.0F))) {
            return 5;
        } else if (PointPacker.equalPoints(anchor, PointPacker.packFloats(-0.5F, 0.5F))) {
            return 6;
        } else if (PointPacker.equalPoints(anchor, PointPacker.packFloats(0.0F, 0.5F))) {
            return 7;
        } else {
            return PointPacker.equalPoints(anchor, PointPacker.packFloats(0.5F, 0.5F)) ? 8 : 9;
        }
    }
}
