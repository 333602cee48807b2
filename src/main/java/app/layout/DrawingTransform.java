/*
 * Wraps one Paint2 target as an element. process resolves the target against the render state's
 * computed layout and style, then returns the resulting Color2 inside a ValueHolder4. The target
 * is created as a TextValue3 the first time it is read, so getTarget never returns null.
 * duplicate, equals, hashCode and onContentChanged all read the target through that getter.
 */
package app.layout;

import app.core.Color2;
import app.core.GraphicsObject;
import app.core.ObjectUtils;
import app.core.ValueHolder4;

public class DrawingTransform extends Element2
{
    public Paint2 target;

    public DrawingTransform()
    {
    }

    @Override
    public final Element2 duplicate()
    {
        // Reads the target through getTarget, so duplicating an element whose target is null first
        // gives the original a fresh TextValue3 and then gives the copy that value's copy().
        DrawingTransform copy = new DrawingTransform();
        copy.target = getTarget().copy();
        return copy;
    }

    public final void setTarget(Paint2 target)
    {
        this.target = target;
    }

    public final Paint2 getTarget()
    {
        if (target == null)
        {
            target = new TextValue3();
        }
        return target;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!super.equals(obj))
            return false;

        // The cast assumes super.equals has already returned false for any object that is not a
        // DrawingTransform. Both targets are read through getTarget, so a null target compares as
        // a freshly made TextValue3.
        DrawingTransform objDrawingTransform = (DrawingTransform)obj;
        return ObjectUtils.equalsSafe(objDrawingTransform.getTarget(), getTarget());
    }

    @Override
    public int hashCode()
    {
        int hash = super.hashCode();
        hash ^= getTarget().hashCode();
        return hash;
    }

    public DrawingTransform(Paint2 target)
    {
        this.target = target;
    }

    @Override
    public final int getTypeCode()
    {
        return 5;
    }

    @Override
    public final void onContentChanged(Paint2 elem)
    {
        // The target is created if needed before it inherits from elem, so inheritance is never
        // dropped for lack of a target.
        getTarget().inherit(elem);
    }

    @Override
    public final GraphicsObject process(RenderState renderState) throws Exception
    {
        Color2 res = executeWith(renderState);
        return new ValueHolder4(res);
    }

    @Override
    public final Color2 executeWith(RenderState renderParams) throws Exception
    {
        // computeLayout is called on every execution, and nothing here keeps its result.
        return getTarget().resolve(renderParams.computeLayout(), renderParams.getStyle());
    }
}
