/*
 * Computes the 2D bounding rectangle of a shape after a 3D rotation and projection. ShapeParams
 * gathers depths, rotation angles, flip or perspective settings and base bounds. They are read
 * either from a DrawingShape's fixed-point properties or from a connection shape's 3D settings.
 * computeBounds transforms the eight corners of the extruded box and takes their extremes.
 * Disabled params or mode 2 give Rect2.EMPTY.
 */
package app.layout;

import app.core.Point3D;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.Transform3D;
import app.core.UnitConverter2;

public final class ShapeBoundsConverter
{
    /**
     * Mutable holder filled by readTransform or readFromShape; offsetX and offsetY stay as 16.16
     * fixed-point fractions until computeBounds scales them.
     */
    public static final class ShapeParams
    {
        public float backDepth;
        public float frontDepth;
        public float rotationX;
        public float rotationY;
        public float rotationZ;
        public boolean flipped;
        public float flipAngle;
        public int offsetX;
        public int offsetY;
        public float translateX;
        public float translateY;
        public float perspective;
        public int mode;
        public Rect2 bounds;
        public boolean enabled;
    }

    public static Rect2 readShapeBounds(DrawingShape shape)
    {
        ShapeParams params = readTransform(shape, false);
        return computeBounds(params);
    }

    public static Rect2 readShapeBoundsFull(DrawingShape shape)
    {
        ShapeParams params = readTransform(shape, true);
        return computeBounds(params);
    }

    public static Rect2 computeBounds(ShapeParams params)
    {
        // Params that are disabled, or that have mode 2, skip the projection entirely.
        if (params.enabled && params.mode != 2)
        {
            Transform3D frontTransform;
            // A flipped setup uses a rotation-only front transform from flipAngle; otherwise a
            // perspective transform is built around a point derived from the offsets.
            if (params.flipped)
            {
                frontTransform = Transform3D.fromRotation(params.flipAngle);
            }
            else
            {
                // Half the width plus offsetX as a 16.16 fraction of the width. For example, width
                // 200 with offsetX 32768 (0.5) gives 100 + 100 = 200.
                float cx = params.bounds.getWidth() / 2.0F + params.bounds.getWidth() * (float) ((double) params.offsetX / 65536.0);
                float cy = params.bounds.getHeight() / 2.0F + params.bounds.getHeight() * (float) ((double) params.offsetY / 65536.0);
                // Both floats are packed into one long, the form fromBitsAndScale takes.
                long vp = PointPacker.packFloats(cx, cy);
                frontTransform = Transform3D.fromBitsAndScale(
                        new Point3D(params.translateX, params.translateY, params.perspective), vp);
            }
            Transform3D rearTransform = new Transform3D();
            // Rotates about the box centre: move the centre to the origin, rotate with rotationY
            // negated, move back, then append the front transform.
            rearTransform.translate(-params.bounds.getWidth() / 2.0F, -params.bounds.getHeight() / 2.0F, 0.0D);
            rearTransform.rotate(params.rotationX, -params.rotationY, params.rotationZ);
            rearTransform.translate(params.bounds.getWidth() / 2.0F, params.bounds.getHeight() / 2.0F, 0.0D);
            rearTransform.concatenate(frontTransform);
            Point3D[] corners = new Point3D[8];
            float w = params.bounds.getWidth();
            float h = params.bounds.getHeight();
            // The front face sits at z = frontDepth and the back face at z = -backDepth, so both
            // depths widen the projected box.
            corners[0] = new Point3D(0.0D, 0.0D, params.frontDepth);
            corners[1] = new Point3D(w, 0.0D, params.frontDepth);
            corners[2] = new Point3D(w, h, params.frontDepth);
            corners[3] = new Point3D(0.0D, h, params.frontDepth);
            corners[4] = new Point3D(0.0D, 0.0D, -params.backDepth);
            corners[5] = new Point3D(w, 0.0D, -params.backDepth);
            corners[6] = new Point3D(w, h, -params.backDepth);
            corners[7] = new Point3D(0.0D, h, -params.backDepth);
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            // This constant is -Float.MAX_VALUE, so the first finite corner always replaces it.
            float maxX = -3.4028235E38F;
            float maxY = -3.4028235E38F;
            for (int i = 0; i < 8; ++i)
            {
                corners[i] = rearTransform.transformPoint(corners[i]);
                if (corners[i].getX() < minX)
                {
                    minX = (float) corners[i].getX();
                }
                if (corners[i].getY() < minY)
                {
                    minY = (float) corners[i].getY();
                }
                if (corners[i].getX() > maxX)
                {
                    maxX = (float) corners[i].getX();
                }
                if (corners[i].getY() > maxY)
                {
                    maxY = (float) corners[i].getY();
                }
            }
            // The rectangle spans the extremes of all eight transformed corners.
            return Rect2.fromCorners(minX, minY, maxX, maxY);
        }
        return Rect2.EMPTY;
    }

    public static Rect2 readFromShape(CxnShape connShape)
    {
        ShapeParams params = new ShapeParams();
        // Both the layout and spacing settings are required; otherwise the other fields keep their
        // defaults and computeBounds returns Rect2.EMPTY.
        params.enabled = connShape.getLayout3() != null
                && connShape.getSpacing3() != null;
        if (params.enabled)
        {
            params.mode = 0;
            params.backDepth = (float) connShape.getSpacing3().getHeight();
            params.frontDepth = 0.0F;
            DrawingTransform2 t;
            // The shape's own fill is used when it has a clip; otherwise a camera preset is chosen
            // by its z-order.
            if (connShape.getLayout3().getFill().getClip() != null)
            {
                t = connShape.getLayout3().getFill();
            }
            else
            {
                t = CameraPresets.getPreset(connShape.getLayout3().getFill().getZOrder());
            }
            // All three rotations are the preset or fill angles in minutes, negated.
            params.rotationX = -(float) t.getClip().getTopBorder().getMinutes();
            params.rotationY = -(float) t.getClip().getLeftBorder().getMinutes();
            params.rotationZ = -(float) t.getClip().getRightBorder().getMinutes();
            int group = CameraPresets.getPresetGroup(connShape.getLayout3().getFill().getZOrder());
            // Preset groups 0 and 2 use the flip-angle front transform.
            params.flipped = group == 0 || group == 2;
            params.flipAngle = CameraPresets.getPresetAngle(connShape.getLayout3().getFill().getZOrder());
            // Half the connector's width and height, converted to 16.16 fixed point.
            params.offsetX = UnitConverter2.toFixed16((float) connShape.getWidth() / 2.0F);
            params.offsetY = UnitConverter2.toFixed16((float) connShape.getHeight() / 2.0F);
            // Adding 0.01 keeps the divisor non-zero; a rotation of 0 gives 8000000 / 0.01 =
            // 800000000.
            params.perspective = (float) (8000000.0 / (t.getRotation().getMinutes() + 0.01));
            params.bounds = new Rect2();
        }
        return computeBounds(params);
    }

    /**
     * When the flag named empty is true the shape's bounds in its parent are used; when false a
     * new Rect2 is used.
     */
    public static ShapeParams readTransform(DrawingShape shape, boolean empty)
    {
        ShapeParams params = new ShapeParams();
        params.enabled = shape.hasTextContent();
        params.mode = shape.getWrapDistance();
        // Depth and translation values are divided by 12700 and angles by 65536 (16.16 fixed
        // point). rotationZ is not set here and stays 0.
        params.backDepth = (float) ((double) shape.getLevel() / 12700.0);
        params.frontDepth = (float) ((double) shape.getSubLevel() / 12700.0);
        params.rotationX = (float) ((double) shape.getBorderStyle2() / 65536.0);
        params.rotationY = (float) ((double) shape.getBorderWidth() / 65536.0);
        params.flipped = shape.isTextAutofit();
        params.flipAngle = (float) ((double) shape.getFrameWidth() / 65536.0);
        // Offsets are kept raw; computeBounds treats them as 16.16 fractions of width and height.
        params.offsetX = shape.getShadowOffsetX();
        params.offsetY = shape.getOutlineWidth();
        params.translateX = (float) ((double) shape.getSoftEdge() / 12700.0);
        params.translateY = (float) ((double) shape.getGlowRadius() / 12700.0);
        params.perspective = (float) ((double) shape.getShadowOffsetY() / 12700.0);
        params.bounds = empty ? shape.getBoundsInParent() : new Rect2();
        return params;
    }
}
