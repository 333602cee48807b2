/*
 * Builds the command that inserts an image for a field. fromContext reads the file name from the
 * field, creates a 216 by 216 picture shape and loads its bytes. It then fits the image's point
 * size within limits taken from the enclosing table's attributes. The result wraps the shape in a
 * node range for ImageCommand, or is an error export when no name is given.
 */
package app.layout;

import app.core.*;

public final class ImageLoader {
    public ContentNode2 context;
    public NamedOption source;

    public ImageLoader(ContentNode2 field, NamedOption namedOption) {
        this.context = field;
        this.source = namedOption;
    }

    public static RangeHolder fromContext(ContentNode2 field) throws Exception {
        // The field is cast to NamedOption, so fromContext requires a field that also implements
        // it.
        ImageLoader loader = new ImageLoader(field, (NamedOption) field);
        if (!StringUtils.hasText(loader.source.getName())) {
            return new ExportTask(loader.context, "Error! Filename not specified.");
        }
        DrawingShape shape = new DrawingShape(loader.context.getStart().getDocument(), 75);
        // This 216 by 216 size stays on the shape when no image bytes are loaded.
        shape.setWidthScaled(216.0d);
        shape.setHeightScaled(216.0d);
        shape.setStyleType(0);
        shape.getTextBody().setFileName(loader.source.getName());
        byte[] imageBytes = shape.getTextBody().getImageBytes();
        if (imageBytes != null) {
            LayoutRect imageInfo = ImageFormats.readInfo(imageBytes);
            Size size = new Size(imageInfo.getWidthInPoints(), imageInfo.getHeightInPoints());
            StyleProperties2 pageSetup = loader.context.getStart().getEnclosingTable().getAttributes();
            // Without any layout flag the image keeps its own point size.
            if (pageSetup.hasAnyLayoutFlag()) {
                // With key 1310, mode 1 scales both sides by the smaller ratio, modes 0 and 2 cap
                // only the width, and any other mode throws. Example: 400 by 300 points against
                // limits of 360 by 288 gives ratios 0.9 and 0.96, so mode 1 yields 360 by 270.
                if (pageSetup.hasKey(1310)) {
                    int mode = pageSetup.getWidth();
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                throw new IllegalArgumentException();
                            }
                        } else {
                            // The limits are attribute values divided by 20 so they compare
                            // against the image's point size.
                            double maxWidth = pageSetup.getFirstLineIndent() / 20.0d;
                            double maxHeight = pageSetup.getHeight() / 20.0d;
                            // The check uses >=, so an image exactly at a limit is still scaled,
                            // by a factor of 1.
                            if (size.getWidth() >= maxWidth || size.getHeight() >= maxHeight) {
                                size = size.scale(Math.min(maxWidth / size.getWidth(), maxHeight / size.getHeight()));
                            }
                        }
                    }
                    if (mode != 1) {
                        double maxWidth2 = pageSetup.getFirstLineIndent() / 20.0d;
                        if (size.getWidth() >= maxWidth2) {
                            size = size.scale(maxWidth2 / size.getWidth());
                        }
                    }
                } else {
                    // Without key 1310, only mode 1 caps the height; modes 0 and 2 leave the size
                    // unchanged.
                    int mode2 = pageSetup.getWidth();
                    if (mode2 != 0) {
                        if (mode2 != 1) {
                            if (mode2 != 2) {
                                throw new IllegalArgumentException();
                            }
                        } else {
                            double maxHeight2 = pageSetup.getHeight() / 20.0d;
                            if (size.getHeight() >= maxHeight2) {
                                size = size.scale(maxHeight2 / size.getHeight());
                            }
                        }
                    }
                }
            }
            shape.setWidthScaled(size.getWidth());
            shape.setHeightScaled(size.getHeight());
            // When the source is not enabled the bytes are stored in the shape; otherwise only the
            // file name set above stays on it.
            if (!loader.source.isEnabled()) {
                shape.getTextBody().setBytes(imageBytes);
            }
        } else if (!loader.source.isEnabled()) {
            return new ExportTask(loader.context, "Error! Filename not specified.");
        }
        return new ImageCommand(loader.context, new DocumentPartWrapper(new NodeRange3(shape, shape)));
    }

    public static final class Size {
        public double width;
        public double height;

        public Size(double d, double d2) {
            this.width = d;
            this.height = d2;
        }

        public final double getHeight() {
            return this.height;
        }

        public final double getWidth() {
            return this.width;
        }

        public final Size scale(double d) {
            return new Size(this.width * d, this.height * d);
        }
    }
}
