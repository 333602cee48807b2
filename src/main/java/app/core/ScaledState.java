/*
 * Base state with a mode that starts at 0 and has only a getter, and a scale that starts at 1 with
 * a getter and setter.
 */
package app.core;

public abstract class ScaledState
{
    public int mode;
    public float scale;

    public ScaledState()
    {
        mode = 0;
        scale = 1;
    }

    public final float getScale()
    {
        return this.scale;
    }

    public final int getMode()
    {
        return this.mode;
    }

    public final void setScale( float value )
    {
        scale = value;
    }

}
