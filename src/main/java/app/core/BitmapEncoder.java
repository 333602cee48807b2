/*
 * Encodes image data through BitmapImage into a byte array, falling back to the unconverted input
 * bytes when conversion fails or yields nothing. It also reports the bits per channel for an
 * Android bitmap configuration.
 */
package app.core;

import android.graphics.Bitmap;

public class BitmapEncoder {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    public static byte[] encode(OutputPosition data, long outputType, FilterStream params) throws Exception {
        byte buf[] = null;
        ByteBuffer2 output = null;
        BitmapImage image = null;
        if (!assertionsOff && (FloatBits.unpackHighFloat(outputType) == 0.0f || Float.intBitsToFloat((int) outputType) == 0.0f)) {
            throw new AssertionError();
        }
        try {
            image = new BitmapImage(data, params);
            output = new ByteBuffer2();
            image.saveFormat(output, 6);
            buf = StreamUtils2.toByteArray(output);
        }
        catch (Exception e) {
            // conversion failed; the raw input is returned below
        }
        finally {
			// Both resources are closed whether or not saving succeeded; a close failure on output
			// is swallowed so it cannot replace the result.
			if(image != null) image.close();
			if(output != null) {
				try {
					output.close();
				} catch (Exception ignored) {
				}
			}
        }
        // An exception, a null result or an empty array all lead to returning the whole input
        // instead, so callers get bytes unless this second read throws.
        return buf == null || buf.length <= 0 ? StreamUtils2.toByteArray(data) : buf;
    }

    /**
     * One entry per channel: four for the ARGB configs, one for ALPHA_8, and three for RGB_565 and
     * every other config, including a null one.
     */
    public static int[] getChannelBits(final Bitmap image) {
        if (image.getConfig() == Bitmap.Config.ARGB_8888) {
            return new int[]{8, 8, 8, 8};
        } else if (image.getConfig() == Bitmap.Config.ARGB_4444) {
            return new int[]{4, 4, 4, 4};
        } else if (image.getConfig() == Bitmap.Config.ALPHA_8) {
            return new int[]{8};
        } else if (image.getConfig() == Bitmap.Config.RGB_565) {
            return new int[]{8, 8, 8};
        } else {
            return new int[]{8, 8, 8};
        }
    }
}
