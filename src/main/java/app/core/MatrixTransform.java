/*
 * Keeps windowY and viewportY as longs that each pack two floats, with the low half as numerator
 * and the high half as denominator. The mapping-mode setters rebuild these pairs from three packed
 * origins given at construction, then usually trim viewportY with applyScale so its ratio matches
 * a target. The extent setters act only in modes 7 and 8, and every extent change ends with
 * invalidate.
 */
package app.core;

public final class MatrixTransform extends ViewportState
{
	public long originX = 0;
	public long originY = 0;
	public long originZ = 0;
	
	/**
	 * Packs 1.0f into both halves, so toFloat of this value is 1.
	 */
	public static long identityScale = FloatBits.packFloats(1.0f, 1.0f);
	
	/**
	 * Divides the low 32 bits read as a float by the high half and drops the sign. For example,
	 * 3.0f over -6.0f gives 0.5. A zero high half gives Infinity, or NaN when both halves are
	 * zero.
	 */
	public static float toFloat(long value)
	{
		float numerator = Float.intBitsToFloat((int)value);
		float denominator = FloatBits.unpackHighFloat(value);
		return Math.abs(numerator / denominator);
	}
	
	public MatrixTransform(long x, long y, long z)
	{
		originX = x;
		originY = y;
		originZ = z;
		mapMode = 1;
		// A new transform starts in mode 1 with both packed pairs at identity.
		windowY = viewportY = identityScale;
	}

	@Override
	public void setModeMetric()
	{	
		// The window pair is the two int halves of originY, each multiplied by 10.
		windowY = FloatBits.packFloats((int)originY * 10, (int)(originY >>> 32) * 10);
		
		float num1 = toFloat(LongPacker.unpackLong(originX));
		float num2 = toFloat(LongPacker.unpackLong(originZ));
		float num3 = toFloat(LongPacker.unpackLong(originY));
		// The target ratio is the X ratio divided by the Z ratio, times the Y ratio. viewportY is
		// then reset from originX with its high half negated, and applyScale trims it to that
		// ratio.
		float defaultAdjust = (num1 / num2) * num3;
		viewportY = FloatBits.packFloats((int)originX, -(int)(originX >>> 32));
		applyScale(defaultAdjust);
	}

	@Override
	public void setModeLoMetric()
	{
		viewportY = windowY = identityScale;
	}

	@Override
	public void setModeHiMetric()
	{
		scaleBy(0.1f);
	}

	@Override
	public void setModeLoEnglish()
	{
		scaleBy(0.01f);
	}
	
	@Override
	public void setModeHiEnglish()
	{
		scaleBy(0.254f);
	}
	
	@Override
	public void setModeTwips()
	{
		scaleBy(0.0254f);
	}
	
	@Override
	public void setModeIsotropic()
	{
		scaleBy(0.017638888f);
	}

	@Override
	public void setWindowWidth(long x)
	{
		viewportX = x;
		
		invalidate();
	}
	
	@Override
	public void setWindowHeightInternal(long y)
	{
		windowX = y;
		
		invalidate();
	}
	
	@Override
	public void setViewportWidthInternal(long x)
	{
		switch (mapMode)
		{
			// Mode 8 takes the new value as it is.
			case 8:
				viewportY = x;
				break;
			case 7:
				{
					// Mode 7 reads the old ratio before overwriting viewportY, then trims the new
					// pair back to that ratio.
					float viewportYFloat = toFloat(viewportY);
					viewportY = x;
					applyScale(viewportYFloat);
				}
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;
			default:
				// Modes 1 to 6 ignore the call, and any other mode is an error.
				throw new IllegalStateException("Unexpected map mode.");
		}
		
		invalidate();
	}
	
	@Override
	public void setViewportHeightInternal(long y)
	{
		switch (mapMode)
		{
			case 8:
				windowY = y;
				break;
			case 7:
				{
					float windowYFloat = toFloat(windowY);
					float newWindowXFloat = toFloat(y);
					float viewportYFloat = toFloat(viewportY);
					// Mode 7 scales the viewport ratio by how the window ratio changes. For
					// example, a viewport ratio of 2 with a window ratio going from 1 to 3 gives a
					// target of 6.
					float defaultAdjust = (viewportYFloat * newWindowXFloat) / windowYFloat;
					windowY = y;
					applyScale(defaultAdjust);
				}
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;
			default:
				throw new IllegalStateException("Unexpected map mode.");
		}
		
		invalidate();
	}
	
	public void applyScale(float scale)
    {
        // Shrinks whichever half is too large so that |low| / |high| equals scale, and keeps each
        // half's sign. For example, a pair of 100 and 50 at scale 1 becomes 50 and 50, while 30
        // and 50 becomes 30 and 30.
        if (Math.abs(FloatBits.unpackHighFloat(viewportY)) * scale < Math.abs(Float.intBitsToFloat((int)viewportY)))
        {
            viewportY = FloatBits.packFloats(MathUtil.round(MathUtils.signum(Float.intBitsToFloat((int)viewportY)) * Math.abs(FloatBits.unpackHighFloat(viewportY)) * scale), FloatBits.unpackHighFloat(viewportY));
        }
        else
        {
			float f1 = (MathUtils.signum(FloatBits.unpackHighFloat(viewportY)) * Math.abs(Float.intBitsToFloat((int)viewportY))) / scale;
            viewportY = FloatBits.packFloats(Float.intBitsToFloat((int)viewportY), MathUtil.round(f1));
        }
    }
	
	public void scaleBy(float factor)
    {
        viewportY = FloatBits.packFloats((int)originX, -(int)(originX >>> 32));
        // Each half of originY is divided by the factor and rounded. For example, 20 at 0.01 gives
        // 2000.
        windowY = FloatBits.packFloats(MathUtil.round((int)originY / factor), MathUtil.round((int)(originY >>> 32) / factor));
    }
}
