/*
 * Holds the window/viewport mapping plus an extra transform and builds the combined matrix from
 * them. Each of windowX, windowY, viewportX and viewportY packs two floats into one long, the
 * first in the low 32 bits and the second in the high 32 bits. getMatrix uses the X fields as
 * translations and the Y fields as sizes. Subclasses implement the per-mode and size setters that
 * the public methods here route into. Every state change ends with invalidate(), and
 * snapshot/restore save and reapply the whole state.
 */
package app.core;

/**
 * Represents the current viewport state of the document.
 */
public abstract class ViewportState extends TransformState {
    public long windowX;
    public long windowY;
    public long viewportX;
    public long viewportY;
    public int mapMode;
    public AffineTransform transform;

    public abstract void setModeMetric();

    public abstract void setModeLoMetric();

    public abstract void setModeHiMetric();

    public abstract void setModeLoEnglish();

    public abstract void setModeHiEnglish();

    public abstract void setModeTwips();

    public abstract void setModeIsotropic();



    public abstract void setWindowWidth(long width);

    public abstract void setWindowHeightInternal(long height);

    public abstract void setViewportWidthInternal(long width);

  
    public abstract void setViewportHeightInternal(long height);

    /**
     * windowY and viewportY stay at zero, so getMatrix throws until a viewport size has been set.
     */
    public ViewportState() {
        windowX = 0;
        viewportX = 0;
        transform = new AffineTransform();
    }

    /**
     * 获取当前变换后的视口矩阵。
     *
     * @return 变换矩阵。
     */
    @Override
    public final AffineTransform getMatrix() {
        // A viewport size component near zero is rejected. A window size component near zero only
        // makes that axis's scale 0.
        if (MathUtil.nearlyEquals(Float.intBitsToFloat((int) viewportY), 0.0)) {
            throw new IllegalStateException("Viewport width is invalid.");
        }

        if (MathUtil.nearlyEquals(FloatBits.unpackHighFloat(viewportY), 0.0)) {
            throw new IllegalStateException("Viewport height is invalid.");
        }

        // Each scale is the viewport extent divided by the window extent. A window of 100×200
        // mapped to a viewport of 50×50 gives scaleX 0.5 and scaleY 0.25.
        float scaleX = MathUtil.nearlyEquals(Float.intBitsToFloat((int) windowY), 0.0) ? 0.0f
                : Float.intBitsToFloat((int) viewportY) / Float.intBitsToFloat((int) windowY);
        float scaleY = !MathUtil.nearlyEquals(FloatBits.unpackHighFloat(windowY), 0.0)
                ? FloatBits.unpackHighFloat(viewportY) / FloatBits.unpackHighFloat(windowY) : 0.0f;

        // Steps in order: translate by the negated window origin, scale, translate by the viewport
        // origin, then concatenate the stored transform.
        AffineTransform third = new AffineTransform();
        third.translateWith(-Float.intBitsToFloat((int) windowX), -PointPacker.unpackY(windowX), 1);
        third.scaleWith(scaleX, scaleY, 1);
        third.translateWith(Float.intBitsToFloat((int) viewportX), PointPacker.unpackY(viewportX), 1);
        third.concatenate(transform, 0);

        return third;
    }

    /**
     * 获取当前视口状态快照。
     *
     * @return 视口状态快照。
     */
    public final ViewportSnapshot snapshot() {
        // The transform is copied, so later changes to this state do not reach the snapshot.
        return new ViewportSnapshot(mapMode, windowX, windowY, viewportX, viewportY, transform.copy());
    }

    /**
     * 设置新的映射模式。
     *
     * @param mode 映射模式编号。
     */
    public final void setMapMode(int mode) {
        // Setting the current mode again returns early, without calling a mode setter or
        // invalidate().
        if (this.mapMode == mode) {
            return;
        }

        // Modes outside 1–8 are ignored silently, and the previous mode stays.
        if (mode <= 0 || mode > 8) {
            return;
        }

        this.mapMode = mode;

        switch (mode) {
            case 1:
                setModeLoMetric();
                break;
            case 2:
                setModeHiMetric();
                break;
            case 3:
                setModeLoEnglish();
                break;
            case 4:
                setModeHiEnglish();
                break;
            case 5:
                setModeTwips();
                break;
            case 6:
                setModeIsotropic();
                break;
            case 7:
                setModeMetric();
                break;
            // Mode 8 is recorded without calling any mode setter.
            case 8:
                break;
            default:
                throw new IllegalStateException("Unexpected map mode.");
        }

        invalidate();
    }

    public final void transformPoints(long[] points) {
        // A new matrix is built on every call, so it always reflects the current state.
        AffineTransform tm = getMatrix();
        tm.transformArray(points);
    }

   

  
  

  
    public void setWindowScale(ScaleMapping scaleMapping) {
        // Maps viewportY through scaleMapping and passes the result to setViewportWidthInternal.
        // mapPoint throws IllegalStateException if either offset is zero.
        setViewportWidthInternal(scaleMapping.mapPoint(viewportY));
    }

  

    /**
     * 根据给定的快照恢复视口状态。
     *
     * @param snapshot 视口状态快照。
     */
    public final void restore(ViewportSnapshot snapshot) {
    	mapMode = snapshot.getMapMode();
        windowX = snapshot.getWindowX();
        windowY =snapshot.getWindowY();
        viewportX= snapshot.getViewportX();
        viewportY=snapshot.getViewportY();
        // The snapshot's transform object is assigned as returned, not copied here.
        transform = snapshot.getTransform();

        invalidate();
    }

    /**
     * 根据指定的变换类型应用仿射变换。
     *
     * @param value 仿射变换矩阵。
     * @param type  变换类型。
     */
    public final void applyTransform(AffineTransform value, int type) {
        // 1 resets to identity and ignores value. 2 and 3 concatenate value with flag 0 or 1. 4
        // keeps value itself, so later changes to that object affect this state. Any other type
        // throws.
        switch (type) {
            case 1:
                transform = new AffineTransform();
                break;
            case 2:
                transform.concatenate(value, 0);
                break;
            case 3:
                transform.concatenate(value, 1);
                break;
            case 4:
                transform = value;
                break;
            default:
                throw new IllegalStateException("Unexpected transform mode.");
        }

        invalidate();
    }

    /**
     * 设置视口比例因子。
     *
     * @param scaleMapping 比例映射规则。
     */
    public final void setViewportScale(ScaleMapping scaleMapping) {
        // Maps windowY through scaleMapping and passes the result to setViewportHeightInternal.
        // mapPoint throws IllegalStateException if either offset is zero.
        setViewportHeightInternal(scaleMapping.mapPoint(windowY));
    }

    /**
     * 设置视口宽度。
     *
     * @param width 宽度值。
     */
    public final void setViewportWidth(long width) {
        // Combines viewportX and width with BoundsEncoder.add and passes the result to
        // setWindowWidth.
        setWindowWidth(BoundsEncoder.add(viewportX, width));
    }

    /**
     * 设置视口高度。
     *
     * @param height 高度值。
     */
    public final void setViewportHeight(long height) {
        // Combines windowX and height with BoundsEncoder.add and passes the result to
        // setWindowHeightInternal.
        setWindowHeightInternal(BoundsEncoder.add(windowX, height));
    }

  
}
