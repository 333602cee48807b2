/*
 * Holds a shape's formatting parts as a hashed value: background, outline, shadow, effects, fill
 * style, 3D scene, 3D shape and a hidden flag. create returns the shared EMPTY when no part is set
 * and the value is not hidden. Otherwise it builds an instance and, if it has a source and is not
 * yet cached, interns it in source.cmapCache so that equal values share one object. mixFields
 * feeds all eight fields into the hash, and equals compares the same eight after a hash check.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.DictionaryUtil;
import app.core.ObjectUtils;

public final class ShapeProperties extends HashedValue
{
    public DrawingShape2 background;
    public Element2 outline;
    public GraphicStyle shadow;
    public ShapeParams effects;
    public GraphicStyle2 fillStyle;
    public StyleProps scene3d;
    public ShapeFormat shape3d;
    public boolean hidden;
    /**
     * Built with a null source, so create's caching step never applies to it.
     */
    public static ShapeProperties EMPTY;

    static
    {
        EMPTY = new ShapeProperties(null);
    }

    public ShapeProperties(ResourceCaches source)
    {
        super(source);
    }

    public static ShapeProperties create(ResourceCaches source, DrawingShape2 background, Element2 outline, GraphicStyle shadow, ShapeParams effects, GraphicStyle2 fillStyle, StyleProps scene3d, ShapeFormat shape3d, boolean hidden)
    {
        // The hidden flag is checked here, so a hidden value with no parts gets its own instance.
        if (background == null && outline == null && shadow == null && effects == null && fillStyle == null && scene3d == null && shape3d == null && !hidden)
            return ShapeProperties.EMPTY;
        ShapeProperties shapeProperties = new ShapeProperties(source);
        // Each field write is preceded by ensureMutable; a field added later should follow the
        // same pattern.
        shapeProperties.ensureMutable();
        shapeProperties.background = background;
        shapeProperties.ensureMutable();
        shapeProperties.outline = outline;
        shapeProperties.ensureMutable();
        shapeProperties.shadow = shadow;
        shapeProperties.ensureMutable();
        shapeProperties.effects = effects;
        shapeProperties.ensureMutable();
        shapeProperties.fillStyle = fillStyle;
        shapeProperties.ensureMutable();
        shapeProperties.scene3d = scene3d;
        shapeProperties.ensureMutable();
        shapeProperties.shape3d = shape3d;
        shapeProperties.ensureMutable();
        shapeProperties.hidden = hidden;
        // Share one instance per distinct value within the source's cache
        if (shapeProperties.source != null && !shapeProperties.isCached())
        {
            // The lookup goes by value through equals and hashCode. If an equal instance exists,
            // it is returned and the new one is dropped; otherwise the new one is stored as both
            // key and value.
            ShapeProperties n = CacheUtil.lookup(shapeProperties.source.cmapCache, shapeProperties);
            if (n == null)
                DictionaryUtil.addUnique(shapeProperties.source.cmapCache, shapeProperties, shapeProperties);
            else
                shapeProperties = n;
        }
        return shapeProperties;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // Identity short-cuts the test; any other object is compared field by field only after
        // hasSameHash passes.
        return obj == this || hasSameHash(obj) && this.equalsImpl((ShapeProperties)(obj));
    }

    private boolean equalsImpl(ShapeProperties obj)
    {
        return ObjectUtils.equalsSafe(this.background, obj.background) && ObjectUtils.equalsSafe(this.outline, obj.outline) && ObjectUtils.equalsSafe(this.shadow, obj.shadow) && ObjectUtils.equalsSafe(this.effects, obj.effects) && ObjectUtils.equalsSafe(this.fillStyle, obj.fillStyle) && ObjectUtils.equalsSafe(this.scene3d, obj.scene3d) && ObjectUtils.equalsSafe(this.shape3d, obj.shape3d) && this.hidden == obj.hidden;
    }

    @Override
    public final int hashCode()
    {
        // Relies on the base hash built from mixFields, so mixFields, equalsImpl and create must
        // list the same fields.
        return super.hashCode();
    }

    @Override
    public final void mixFields()
    {
        this.mixObject(this.background);
        this.mixObject(this.outline);
        this.mixObject(this.shadow);
        this.mixObject(this.effects);
        this.mixObject(this.fillStyle);
        this.mixObject(this.scene3d);
        this.mixObject(this.shape3d);
        this.mixBoolean(this.hidden);
    }

    public final StyleProps getScene3d()
    {
        return this.scene3d;
    }

    public final ShapeParams getEffects()
    {
        return this.effects;
    }

    public final boolean hasAnyPart()
    {
        // Only the first five parts count, so a value holding just scene3d, shape3d or the hidden
        // flag reports false.
        return this.background != null || this.outline != null || this.shadow != null || this.effects != null || this.fillStyle != null;
    }

    public final boolean isHidden()
    {
        return this.hidden;
    }


    public final ShapeFormat getShape3d()
    {
        return this.shape3d;
    }

    public final GraphicStyle2 getFillStyle()
    {
        return this.fillStyle;
    }

    public final GraphicStyle getShadow()
    {
        return this.shadow;
    }

    public final DrawingShape2 getBackground()
    {
        return this.background;
    }

    public final Element2 getOutline()
    {
        return this.outline;
    }


}
