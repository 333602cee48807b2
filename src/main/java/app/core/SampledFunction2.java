package app.core;

/**
 * Color space with per-component bounds that default to the range 0 to 1.
 * Conversion to RGB is not supported.
 */
public final class SampledFunction2 extends ColorSpace {
	
    public float[] upperBounds;
    public float[] lowerBounds;
    public boolean inverted;
    
    public final boolean clamped;
	
	public SampledFunction2(int type, int domainSize, boolean clampRange) {
		super(type, domainSize);
		lowerBounds = new float[domainSize];		
		upperBounds = new float[domainSize];	
		// Every component is bounded to 0..1 until a caller replaces the public arrays.
		for (int i = 0; i < domainSize; i++) { //set default
			lowerBounds[i] = 0F;
			upperBounds[i] = 1F;
		}		
		// Only types 5 and 6 are marked inverted.
		this.inverted = type == 5 || type == 6;
		this.clamped = clampRange;
	}	
	
	public SampledFunction2(int type, int domainSize) {
		this(type, domainSize, false);
	}		
	
	@Override
	final public float[] toRgb(float[] src) {
		// Always throws, so callers cannot convert this space to RGB.
		throw new UnsupportedOperationException();
	}
	
}
