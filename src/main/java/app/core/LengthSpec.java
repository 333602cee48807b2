/*
 * Holds a length with its unit and resolves it into a Layout for an engine's current frame scale,
 * caching the result until the scale changes. The font reference is looked up once through the
 * construction context and reused on every later resolve.
 */
package app.core;

public final class LengthSpec {

    public boolean relative;
    public int mode;
    public float value;
    public int unit;
    public String lookupKey;

    public FontInfo2 resolvedRef;
    public LayoutEngine context;
    public Layout cachedResult;
    public float cachedScale;

    public LengthSpec(float value, int unit, int flags, String lookupKey, LayoutEngine context) {
        this.value = value;
        this.unit = unit;
        this.lookupKey = lookupKey;
        this.context = context;
        // Bit 4 of flags marks the length relative and the other bits become the mode, so flags 6
        // gives relative true and mode 2.
        this.relative = (flags & 4) != 0;
        this.mode = flags & ~4;
    }

    public final boolean isRelative() { return relative; }

    public final Layout resolve(LayoutEngine engine) throws Exception {
        
        float scale = engine.getFrameLayout().getTransform().getScale();
        
        // unit 2 does not depend on the scale, so the cached result stays valid
        if (null != cachedResult) {
            if (unit == 2 || MathUtil.areEqual(scale, cachedScale)) {
                return cachedResult;
            }
        }
        // Other units are converted and then divided by the scale; for example, a converted 10 at
        // scale 2 gives 5.
        float resolvedValue = unit == 2 ? value : (float)engine.getOptions().convertLength(value, unit) / engine.getFrameLayout().getTransform().getScale();
        int mode = this.mode;
        if (null == resolvedRef) {
            resolvedRef = context.getFontSource().lookup(lookupKey, this.mode);
        }
        cachedResult = new Layout(resolvedValue, mode, resolvedRef);
        cachedScale = scale;
        return cachedResult;
    }
}
