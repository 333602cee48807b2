/*
 * Copies a drawing shape for layout. When the element's format id is 50, 51 or 52 and the sheet
 * has children or picture extensions, copySheet returns SlideExporter.cloneForExport instead.
 * Otherwise it builds a new DrawingShape from detached clones of the sheet's attributes and
 * content. When attribute 446 is true, it rescales the copy's size with scaleRatio. It then copies
 * the image bytes and stores converted bytes when the text body is supported. The new shape is
 * kept in the copy field and returned.
 */
package app.layout;

import app.core.ImageFormats;
import app.core.Text2;

public final class SheetCopier {
    /**
     * Set by each copySheet call that builds a new shape; the export-clone path returns without
     * touching it.
     */
    public DrawingShape copy;

    public final DrawingShape copySheet(DrawingShape sheet, ElementLayout element) throws Exception {
        // Loads the sheet's text body before the chart is looked at.
        sheet.getTextBody();
        boolean isNativeDMLChart = false;
        int shapeId = element.settings.getFormatId();
        // Only these three format ids, together with child content or picture extensions, take the
        // export-clone path; every other sheet is rebuilt field by field below.
        if ((shapeId == 50 || shapeId == 51 || shapeId == 52) && (sheet.hasChildren() || sheet.hasPictureExtensions())) {
            isNativeDMLChart = true;
        }
        if (isNativeDMLChart) {
            return (DrawingShape) SlideExporter.cloneForExport(sheet, element);
        }
        // The copy gets detached clones of the attributes and the content holder rather than the
        // sheet's own objects.
        StyleDefaults shapeProperties = (StyleDefaults) sheet.getAttributes().cloneDetached();
        this.copy = new DrawingShape(sheet.getDocument());
        this.copy.setAttributes(shapeProperties);
        this.copy.setOrder(75);
        this.copy.setContent((TextProperties2) sheet.getContentHolder().cloneDetached());
        if (((Boolean) this.copy.getAttributes().getOrDefault(446)).booleanValue()) {
            LayeredAttributes attrs = this.copy.getAttributes();
            int aspectX = ((Integer) attrs.getOrDefault(404)).intValue();
            int aspectY = ((Integer) attrs.getOrDefault(401)).intValue();
            int futureY = ((Integer) attrs.getOrDefault(403)).intValue();
            int futureX = ((Integer) attrs.getOrDefault(402)).intValue();
            double verScale = ((Double) attrs.getOrDefault(260)).doubleValue();
            double horScale = ((Double) attrs.getOrDefault(261)).doubleValue();
            double width = this.copy.getWidth();
            double height = this.copy.getHeight();
            // Each axis gets a ratio from scaleRatio, and the axis with the larger ratio is shrunk
            // by the smaller one's share: topX 2 and topY 1 halve the height and leave the width.
            double topX = scaleRatio(width, verScale, aspectY, futureY);
            double topY = scaleRatio(height, horScale, futureX, aspectX);
            if (topX > topY) {
                height *= topY / topX;
            } else {
                width *= topX / topY;
            }
            // The adjusted size is written as local attributes on the copy, so it overrides any
            // inherited value.
            attrs.setLocal(4131, width);
            attrs.setLocal(4132, height);
        }
        if (sheet.getTextBody().hasImageData()) {
            // If normalising the image fails, the copy gets the no-image placeholder and the copy
            // goes on.
            try {
                this.copy.getTextBody().setBytes(ImageDecoder.normalizeBytes(sheet.getTextBody().getImageBytes()));
            } catch (Exception e) {
                this.copy.getTextBody().setBytes(ImageFormats.loadNoImage());
            }
        }
        if (this.copy.getTextBody().isSupported()) {
            byte[] bytes = this.copy.getTextBody().getConvertedBytes();
            DrawingShape storer = this.copy;
            ItemVisitor report = element.context.getFontSettings();
            // Null converted bytes leave the body as it is; a failure to store them becomes a
            // warning through the font settings visitor instead of an exception.
            if (bytes != null) {
                try {
                    storer.getTextBody().setBytes(bytes);
                } catch (Exception e2) {
                    Warnings.reportAt(report, 65536, 2, Text2.format("Some of DrawingML shape can not set image data loaded from specified link. {0}: {1}", "Detail message", e2.getMessage()));
                }
            }
        }
        return this.copy;
    }

    /**
     * Returns preferred divided by dimension times the span of the two converted raw values. A
     * span of zero or less leaves the dimension unscaled, and a non-positive result gives 1.0:
     * dimension 100, span 2, preferred 50 gives 0.25.
     */
    public static double scaleRatio(double dimension, double preferred, int rawMin, int rawMax) {
        double cellSpan = NumberConverter.fromRaw(rawMin) + NumberConverter.fromRaw(rawMax);
        double scaledDimension = dimension;
        if (cellSpan > 0.0d) {
            scaledDimension *= cellSpan;
        }
        if (scaledDimension > 0.0d) {
            return preferred / scaledDimension;
        }
        return 1.0d;
    }
}
