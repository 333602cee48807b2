/*
 * Static checks and integer helpers for pixel layouts: classifying sample precision, recognising
 * layouts that need no conversion, testing sample sizes against the data type, and rounding
 * divisions.
 */
package app.core;

import java.io.IOException;

/**
 * Helpers for inspecting sample layouts.
 */
public final class SampleUtil
{
	/**
	 * A precision up to 8 gives 0, 9-16 gives 2 when signed or 1 when not, and anything wider
	 * gives 3.
	 */
	public static int sampleTypeFor(int precision, boolean signed)
    {
        if (precision <= 8)
            return 0;

        else if (precision <= 16)
            return signed ? 2 : 1;

        return 3;
    }

	public static boolean isSingleByte(PixelReader reader) {
		return reader instanceof PackedLayout
				&& ((PackedLayout) reader).pixelBitStride == 1
				&& reader.getNumBands() == 1
				&& reader.getDataType() == 0;
	}
	
	/**
	 * An InterleavedRaster qualifies only with one bank per band, bank indices in identity order
	 * and all band offsets zero; apart from that, only the one-bit, one-band, type 0 packed layout
	 * qualifies.
	 */
	public static boolean isNoOp(ImageRaster raster) {
		final PixelReader f = raster.getPixelReader();
		
		if (f instanceof InterleavedRaster) {
			final InterleavedRaster pr = (InterleavedRaster) f;
			
			if (pr.getNumBanks() != pr.getNumBands())
				return false;
			
			final int[] bands = pr.getBankIndices();
			
			// test if the bands are not permuted
			for (int i = 0; i < bands.length; i++) {
				if (bands[i] != i)
					return false;
			}
			
			// test if all band offsets are zero
			final int[] stride = pr.getBandOffsets();
			
			for (int i = 0; i < bands.length; i++) {
				if (stride[i] != 0)
					return false;
			}
			
			return true;
		}
		else if (isSingleByte(f)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Compares every size with the first; an empty size array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static boolean isUniform(PixelReader f) {
		final int[] precisions = f.getSampleSizes();
		final int first = precisions[0];
		
		for (int i = 1; i < precisions.length; i++) {
			if (precisions[i] != first)
				return false;
		}
		
		return true;
	}
	
	public static int sumSampleBits(PixelReader f) {
		final int[] precisions = f.getSampleSizes();
		int seperator = 0;
		
		for (int p : precisions)
			seperator += p;
		
		return seperator;
	}
	
	/**
	 * Maps the data type to bits per element: 0 to 8, 1 and 2 to 16, 3 and 4 to 32, 5 to 64.
	 * Interleaved rasters need every sample that wide, packed layouts need a pixel stride that
	 * divides it (8 % 3 fails), and interleaved layouts need sample sizes that sum to it; any
	 * other reader fails.
	 */
	public static boolean isUniformBitDepth(PixelReader f) throws IOException {
		final int type = f.getDataType();
		final int bitsPerSample;
		
        switch (type)
        {
        case 0:
        	bitsPerSample = 8;
        	break;
        	
        case 2:
        case 1:
        	bitsPerSample = 16;
        	break;
        	
        case 3:
        case 4:
        	bitsPerSample = 32;
        	break;
        	
        case 5:
        	bitsPerSample = 64;
        	break;
        	
        default:
            throw new IOException("Unknown data type " + type);
        }
		
		if (f instanceof InterleavedRaster)
		{
			for (int i = 0; i < f.getNumBands(); i++)
				if (f.getSampleSize(i) != bitsPerSample)
					return false;
		}
		else if (f instanceof PackedLayout)
		{
			if ((bitsPerSample % ((PackedLayout) f).pixelBitStride) != 0)
				return false;
		}
		else if (f instanceof InterleavedLayout) {
			int seperator = 0;
			
			for (int i = 0; i < f.getNumBands(); i++)
				seperator += f.getSampleSize(i);
			
			if (seperator != bitsPerSample)
				return false;
		}
		else
			return false;
		
		return true;
	}
	
	/**
	 * Rounds toward negative infinity for a positive divisor: -1 with divisor 4 becomes -4 / 4 =
	 * -1, where plain Java division gives 0.
	 */
	public static int floorDivide(int val, int divisor) {
        val += 0;
        
        if (val < 0)
            val = val + (1 - divisor);
        
        return val / divisor;
	}
	
	/**
	 * Same arithmetic as floorDivide: -5 with divisor 4 becomes -8 / 4 = -2.
	 */
	public static int floorDivideSigned(int val, int divisor) {
		val += 0;
		
		if (val < 0)
			val = val + (1 - divisor);
		
		return val / divisor;
	}
	
	/**
	 * For a negative val, subtracts divisor - 1 before dividing, so -1 with divisor 4 also gives
	 * -1; non-negative values divide directly.
	 */
	public static int ceilDiv(int val, int divisor) {
		if (val < 0)
			val = val - (divisor - 1);
		
		return val / divisor;
	}
	
	/**
	 * Rounds up for a positive divisor: 5 with 4 gives 8 / 4 = 2, and negatives already truncate
	 * upward, so -5 / 4 = -1.
	 */
	public static int roundUpDiv(int val, int divisor) {
		if (val > 0)
			val = val + (divisor - 1);
		
		return val / divisor;
	}
	
	/**
	 * Builds a run of bitCounts[offset] one bits shifted left past all later fields: {8, 8, 8} at
	 * offset 1 gives 0xFF << 8 = 0xFF00.
	 */
	public static int bitMask(int[] bitCounts, int offset) {
		int mask = (1 << bitCounts[offset]) - 1;
		
		for (int i = offset + 1; i < bitCounts.length; i++)
			mask <<= bitCounts[i];
		
		return mask;
	}
}
