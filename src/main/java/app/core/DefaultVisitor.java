/*
 * Base visitor in which onBegin, onEnd and start do nothing. onMark, onFill, onSkip and onFinish
 * throw, so a subclass must override whichever of those four it expects to be called.
 */
package app.core;

public class DefaultVisitor
    {
    public void onBegin(ChartElement content) throws Exception
        {

        }

    public void onEnd(Contour displayRect) throws Exception
        {

        }

    public void onMark(Point3D point) throws Exception
        {
        // throw null raises a NullPointerException.
        throw null;
        }

    public void onFill(ItemCollection arc) throws Exception
        {
        throw null;
        }

    public void onSkip(ChartElement content) throws Exception
        {
        throw null;
        }

    public void onFinish(Contour displayRect) throws Exception
        {
        throw null;
        }

    public void start() throws Exception
        {
        }
    }
