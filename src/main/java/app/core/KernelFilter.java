/*
 * Spreads a value onto neighbouring bytes of an 8-bit buffer using integer kernel weights divided
 * by their total. It stays inside the image using width, height, currentX, currentY and stride
 * inherited from PixelFilter.
 */
package app.core;

public class KernelFilter extends PixelFilter
{
    public KernelFilter(int[][] kernel)
    {
        this.kernel = kernel;
        
        // divisor is the sum of all weights, so each byte gains weight * value / divisor; a kernel
        // {{7},{3,5,1}} gives 16.
        divisor = 0;
        
        for (int[] arr : this.kernel)
        {
            for (int el : arr)
            {
                divisor += el;
            }
        }
    }

    @Override
    public final void apply(int value, byte[] data, int offset)
    {   
        int pixel;
        int offsetTemp;
                
        int[] arr = kernel[0];
                
        int halfCols = arr.length;
        
        // Row 0 touches only bytes to the right of offset, starting at x = 1; with value 32 the
        // right neighbour gains 7*32/16 = 14.
        for (int x = 1, i = 0; i < halfCols; ++i)
        {
            if (currentX + x >= width)
                break;
            
            pixel = (data[offset + x] & 0xFF) + (arr[i] * value / divisor);

            if (pixel < 0)
                pixel = 0;

            else if (pixel > 255)
                pixel = 255;
            
            data[offset + x] = (byte) pixel;

            ++x;
        }
        
        // we start with the second row here since the first row is
        // already handled in the loop above
        for (int y = 1; y < kernel.length; y++)
        {
            if (currentY + y >= height)
                break;
            
            // offset moves one stride per kernel row, so row y lands on image line currentY + y.
            offset += stride;
            
            arr = kernel[y];
            halfCols = arr.length;

			// Later rows are centred: a row of 3 starts at x = -1, adding 6, 10 and 2 for value
			// 32. Columns left of 0 or at width and beyond are skipped, and each result is clamped
			// to 0-255.
			for (int x = -(halfCols >> 1), i = 0; i < halfCols; ++i)
			{
                if (currentX + x >= width)
                    break;

                if (currentX + x >= 0)
                {
					offsetTemp = offset + x;
					pixel = (data[offsetTemp] & 0xFF)
							+ (arr[i] * value / divisor);

                    if (pixel < 0)
                        pixel = 0;
                    
                    else if (pixel > 255)
                        pixel = 255;

					data[offsetTemp] = (byte) pixel;
                }

                ++x;
            }
        }
    }
    
    public int[][] kernel;
    public int divisor;
}
