package app.layout;

/// <summary>
/// A shape that widens its shape data until a target fits.
/// </summary>
public final class SplitAllocator extends ShapeBase3
{
    public SplitAllocator(long bits, int mode, int algorithm, float scale)
    {
        super(bits, mode, algorithm, scale);
    }
    
    /// <summary>
    /// Replaces the shape data with a wider one, carrying over its points,
    /// until the target fits or is added at the head.
    /// </summary>
    @Override
    public final void render(SpacingMetrics target)
    {
        // Repeats until the target fits at the tail. A fit at the head returns at once; otherwise
        // the data is rebuilt wider and the tail is tried again.
        while (!(this.getShapeData().extendTail(target)))
        {
            
            if (this.getShapeData().extendHead(target))
            {
                return;
            }
            else
            {
                float hp = this.getShapeData().distanceToHead(target);
                float tp = this.getShapeData().distanceToTail(target);
                float yval = this.getShapeData().computeSpan();
                // The new size is the larger distance, raised to the span when that is positive:
                // distances 3 and 5 with span 8 give 8; with span -1 they give 5.
                float sr = Math.max(hp, tp);
                if (yval > 0)
                {
                    sr = Math.max(sr, yval);
                }
                LayoutPath graham = new LayoutPath(this.getShapeData().getBits(), sr, this.getShapeData().getMode(), this.getShapeData().getAlgorithm(), this.getScale());
                graham.saveCurrent();
                
                // Existing points are re-added tail first, with the head as fallback.
                for (SpacingMetrics tstpt : this.getShapeData().getPoints())
                {
                    if (!graham.extendTail(tstpt))
                    {
                        graham.extendHead(tstpt);
                    }
                }
                this.setShapeData(graham);
            }
        }
    }
    
    @Override
    public final boolean isValid()
    {
        
        // Always false for this shape.
        return false;
    }
}
