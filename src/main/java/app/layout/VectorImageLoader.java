/*
 * Builds outline contours for an image. A simple format, or a bitmap with no alpha channel, gets a
 * single rectangle. Otherwise parseImage finds the leftmost and rightmost non-transparent pixel of
 * each row and joins them into one closed outline per vertical run of non-empty rows. parseImage
 * also stores the bitmap size in the instance fields, which loadVector reads right after the call
 * to scale and shift the contours from pixels into the given bounds.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BitmapImage;
import app.core.ImageData2;
import app.core.ImageFormats;
import app.core.PointPacker;
import app.core.Rect2;

public final class VectorImageLoader {
    public float imageHeight;
    public float imageWidth;

    public static RangeList loadVector(byte[] data, Rect2 bounds) throws Exception {
        // Simple formats skip decoding and use a path built directly from bounds.
        if (ImageFormats.isSimpleFormat(data)) {
            return new RangeList(new CurvePath(bounds));
        }
        VectorImageLoader loader = new VectorImageLoader();
        RangeList contours = loader.parseImage(data);
        if (contours.size() == 0) {
            return new RangeList();
        }
        float width = loader.imageWidth;
        float height = loader.imageHeight;
        // Scaling is skipped when the size already matches, when either image dimension is zero so
        // no division by zero occurs, or when bounds is empty. Example: a 100x50 image placed into
        // 200x100 bounds at (10,20) is scaled by 2 on both axes and translated by (10,20).
        if ((bounds.getWidth() != width || bounds.getHeight() != height) && width != 0.0f && height != 0.0f && !Rect2.areEqual(bounds, Rect2.EMPTY)) {
            AffineTransform transform = new AffineTransform();
            transform.applyScale(bounds.getWidth() / width, bounds.getHeight() / height);
            transform.translate(bounds.getX(), bounds.getY());
            for (int i = 0; i < contours.size(); i++) {
                contours.get(i).applyTransform(transform);
            }
        }
        return contours;
    }

    // Collinear points sharing the same x coordinate are merged into the last one.
    public static void addSegment(CurvePath path, long packedPoint) {
        int count = path.pointCount();
        if (count < 2) {
            path.addPackedPoint(packedPoint);
            return;
        }
        // The low 32 bits of each packed value hold the coordinate compared here. When the last
        // two points and the new one share it, the last point is overwritten, so a straight run
        // keeps only its two ends; for example, (5,9),(5,8) followed by (5,7) leaves (5,9),(5,7).
        long cp1 = path.getPoint(count - 2).getValue();
        long cp2 = path.getPoint(count - 1).getValue();
        float x1 = Float.intBitsToFloat((int) cp1);
        int lastBits = (int) cp2;
        if (x1 == Float.intBitsToFloat(lastBits)) {
            int newBits = (int) packedPoint;
            if (Float.intBitsToFloat(lastBits) == Float.intBitsToFloat(newBits)) {
                path.setPoint(count - 1, new LongIntKey(packedPoint));
                return;
            }
        }
        path.addPackedPoint(packedPoint);
    }

    /**
     * Appends (rowData[y], y) for each y from start up to end, in ascending order, and skips rows
     * marked -1.
     */
    public static void addRange(CurvePath path, int[] rowData, int start, int end) {
        for (int y = start; y < end; y++) {
            if (rowData[y] != -1) {
                addSegment(path, PointPacker.packFloats(rowData[y], y));
            }
        }
    }

    public final RangeList parseImage(byte[] data) throws Exception {
        BitmapImage bitmap = new BitmapImage(data);
        RangeList result;
        try {
            ImageData2 bitmapData = bitmap.toArgb8888();
            int width = bitmap.getWidth3();
            int height = bitmap.getHeight3();
            if (bitmapData.getAlpha() != null) {
                // These arrays hold, for each row, the leftmost and rightmost x with non-zero
                // alpha, or -1 for a fully transparent row.
                int[] firstPixelX = new int[height];
                int[] lastPixelX = new int[height];
                for (int y = 0; y < height; y++) {
                    int lastX = -1;
                    int x = 0;
                    while (true) {
                        if (x >= width) {
                            x = -1;
                            break;
                        } else if (bitmapData.getAlpha()[(width * y) + x] != 0) {
                            break;
                        } else {
                            x++;
                        }
                    }
                    firstPixelX[y] = x;
                    if (firstPixelX[y] != -1) {
                        // The right-to-left scan runs only when the row has an opaque pixel, so it
                        // finds one.
                        int x2 = width - 1;
                        while (true) {
                            if (x2 < 0) {
                                break;
                            } else if (bitmapData.getAlpha()[(width * y) + x2] != 0) {
                                lastX = x2;
                                break;
                            } else {
                                x2--;
                            }
                        }
                        lastPixelX[y] = lastX;
                    } else {
                        lastPixelX[y] = -1;
                    }
                }
                result = new RangeList();
                CurvePath currentPath = new CurvePath();
                boolean inShape = false;
                // Rows are walked bottom to top, appending right-edge points. When a run ends, the
                // left-edge points are appended top to bottom, which closes the outline.
                for (int y2 = height - 1; y2 >= 0; y2--) {
                    if (lastPixelX[y2] != -1) {
                        addSegment(currentPath, PointPacker.packFloats(lastPixelX[y2], y2));
                        if (!inShape) {
                            // height is reused as the exclusive bottom row of the current run.
                            // Example: with opaque rows 3 to 7, height becomes 8 at row 7, and
                            // when row 2 turns out empty, addRange walks rows 2 to 7 and skips row
                            // 2.
                            height = y2 + 1;
                        }
                        // Row 0 ends the scan, so a run that reaches the top is closed here.
                        if (y2 == 0) {
                            addRange(currentPath, firstPixelX, y2, height);
                        }
                        inShape = true;
                    } else if (inShape) {
                        addRange(currentPath, firstPixelX, y2, height);
                        result.add(currentPath);
                        currentPath = new CurvePath();
                        inShape = false;
                    }
                }
                // Adds the run closed at row 0; an empty path is not added.
                if (currentPath.pointCount() > 0) {
                    result.add(currentPath);
                }
            } else {
                // Without alpha, the whole image is a single rectangle from (0,0) to
                // (width,height).
                long[] contourData = new long[4];
                contourData[0] = PointPacker.packFloats(0.0f, 0.0f);
                contourData[1] = PointPacker.packFloats((float) width, 0.0f);
                contourData[2] = PointPacker.packFloats((float) width, (float) height);
                contourData[3] = PointPacker.packFloats(0.0f, (float) height);
                CurvePath fullRect = new CurvePath(contourData);
                result = new RangeList(fullRect);
            }
            // The size is stored before the finally block closes the bitmap.
            this.imageWidth = bitmap.getWidth3();
            this.imageHeight = bitmap.getHeight3();
        } finally {
            // The bitmap is closed even when decoding or scanning throws.
            bitmap.close();
        }
        return result;
    }
}
