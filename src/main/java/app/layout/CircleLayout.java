/*
 * Lays out a 3D chart view that skips axis layout and always reports its series as swapped. It
 * runs in one of two modes chosen by isCircular, which tests for chart type 14. In circular mode,
 * updateRotation gives applyRotation a per-point share of getProgress and may widen the padding.
 * Otherwise the view uses perspective 90 and spreads getTop over the series as offsetY;
 * onPostLayout then caps the total depth and adjusts the padding.
 */
package app.layout;

import app.core.Rect2;

public final class CircleLayout extends Chart3dView
{
    public CircleLayout(ChartDocument document, Item2 model, LayoutContext4 settings, Rect2 bounds, boolean perspective) throws Exception
    {
        super(document, model, settings, bounds, perspective);
    }

    @Override
    public final void layoutAxes()
    {
    }

    @Override
    public final void onPostLayout() throws Exception
    {
        super.onPostLayout();
        if (!this.isCircular())
        {
            // Limit the series depth to three quarters of the available space
            float size = this.offsetY * this.getSeriesCount();
            if (size > this.getProgress() * 3.0F / 4.0F)
            {
                size = this.getProgress() * 3.0F / 4.0F;
                this.offsetY = size / this.getSeriesCount();
                // An inner plot-area layout (manual layout target 0) raises the bottom padding to at
                // least half the leftover height, and other layouts lower it.
                this.paddingBottom = this.chart.getLayoutContext().hasFixedStyle() ? Math.max(this.paddingBottom, (this.getBounds().getHeight() - size) / 2.0F) : Math.min(this.paddingBottom, (this.getBounds().getHeight() - size) / 2.0F);
                this.paddingRight = this.getBounds().getHeight() - this.paddingBottom;
            } else
            {
                // Half of what getProgress has beyond 4/3 of the depth shifts the plot; for
                // example, progress 100 and depth 60 give (100 - 80) / 2 = 10, added to both the
                // left and top padding.
                float space = (this.getProgress() - size * 4.0F / 3.0F) / 2.0F;
                this.paddingLeft += space;
                this.paddingTop += space;
            }
        }
    }

    @Override
    public final boolean isSeriesSwapped()
    {
        return true;
    }

    @Override
    public final int getPerspectiveMode()
    {
        return this.isCircular() ? super.getPerspectiveMode() : 90;
    }

    @Override
    public final int getSeriesCount()
    {
        // One fewer than the entries in the series list, so 4 entries count as 3 series.
        return this.axisSettings.getSeries().size() - 1;
    }

    @Override
    public final void updateRotation()
    {
        if (this.isCircular())
        {
            this.applyRotation(this.getProgress() / this.axisSettings.getPointCount());
            if (!this.isScaleApplied() && this.isCircular())
            {
                float size = computeOffset(this.bounds.getWidth(), this.bounds.getHeight());
                this.paddingRight += size;
                this.paddingBottom += size;
            }
        } else
        {
            // The vertical offset set here is the one onPostLayout later multiplies back into a
            // total depth.
            this.offsetX = 0.0F;
            this.offsetY = this.getTop() / this.getSeriesCount();
        }

    }

    /**
     * Whether applyRotation had to scale the depth down (a scale other than 1 is in force).
     */
    public final boolean isScaleApplied()
    {
        // While scaleSet is false, the scale counts as not applied whatever its value.
        return this.scaleSet && this.scale != 1.0F;
    }

    public final boolean isCircular()
    {
        return this.axisSettings.getChartType() == 14;
    }

    public static float computeOffset(float width, float height)
    {
        // A quarter of the height beyond 0.42 of the width: width 100 and height 60 give (60 - 42)
        // / 4 = 4.5, while height 40 (ratio 0.4) gives 0.
        return height / width > 0.42 ? (height - width * 0.42F) / 4.0F : 0.0F;
    }
}
