/*
 * Maps the four grow-direction codes to rectangle transforms and supplies helpers that mirror one
 * rectangle inside another along a single axis while keeping its size.
 */
package app.layout;

import app.core.PointPacker;
import app.core.Rect2;
import app.core.StringIndexMap;

public abstract class GrowDirection 
{
	public final static StringIndexMap GROW_DIRECTIONS = new StringIndexMap("tL", "tR", "bL", "bR");
	
	public static Rect2 adjustLeft(Rect2 main, Rect2 grown)
	{
		float x = edgeOffset(main.getY(), main.getHeight(), grown.getY(), grown.getHeight());

		// The mirrored vertical offset goes in the second packed position, next to main's
		// unchanged X; adjustTop mirrors horizontally and keeps main's Y.
		return new Rect2(PointPacker.packFloats(main.getX(), x), main.getSizeBits());
	}
	
	public static Rect2 adjustTop(Rect2 main, Rect2 grown)
	{
		float y = edgeOffset(main.getX(), main.getWidth(), grown.getX(), grown.getWidth());

		return new Rect2(PointPacker.packFloats(y, main.getY()), main.getSizeBits());
	}

	/**
	 * Mirrors the span pos..pos+size within mpos..mpos+msize, giving 2*mpos + msize - pos - size;
	 * for example pos 10 and size 20 inside 0..100 give 70, so 10..30 becomes 70..90.
	 */
	public static float edgeOffset(float pos, float size, float mpos, float msize)
	{
		float v1 = (mpos + msize) - (pos - mpos);
		return v1 - size;
	}

	public abstract Rect2 grow(Rect2 rect, Rect2 grown);
	
	/**
	 * tL, tR, bL and bR map to indices 0 to 3; any string not matched there throws
	 * IllegalStateException.
	 */
	public static GrowDirection parseGrowDirection(String str)
	{
		switch (GROW_DIRECTIONS.indexOf(str))
		{
			case 0:
				return new IdentityRectTransform();
			case 1:
				return new RectCombineOp();
			case 2:
				return new RectangleMerger();
			case 3:
				return new RectangleMerger2();
			default:
				throw new IllegalStateException("Unexpected grow direction parameter.");
		}		
	}

	
}
