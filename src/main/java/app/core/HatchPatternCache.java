/*
 * Produces an 8x8 two-color bitmap for each mask kind and returns it as encoded bytes, using a
 * mask table that is loaded once when the class initializes. getMask builds a string key from the
 * kind and both colors and looks it up in the shared map under cacheLock. On a miss it calls
 * renderMask while still holding the lock, so each key is rendered once and then stored.
 */
package app.core;

import java.util.HashMap;

// Renders 8x8 hatch masks and caches them by kind and colors.
public final class HatchPatternCache
{
    /**
     * Shared across threads, so every read and write in getMask happens under cacheLock, because
     * HashMap is not synchronized.
     */
    public static HashMap<String, byte[]> cache = new HashMap<String, byte[]>();

    public static Object cacheLock = new Object();

    public static byte[] getMask(GradientStop pseudo) throws Exception
    {
        byte[] bytes;
        String str = Text2.format("{0}{1:X}{2:X}", pseudo.getKind(), pseudo.getEnd().getArgb(), pseudo.getStart().getArgb());
        synchronized (cacheLock)
        {
            bytes = CacheUtil.get(cache, str);
        }
        if (bytes == null)
        {
            synchronized (cacheLock)
            {
                // Checked again inside the second lock in case another thread stored this key
                // between the two synchronized blocks.
                bytes = CacheUtil.get(cache, str);
                if (bytes == null)
                {
                    bytes = renderMask(pseudo);
                    cache.put(str, bytes);
                }
            }
        }
        return bytes;
    }

    public static byte[] maskData;

    public static byte[] renderMask(GradientStop result) throws Exception
    {
        byte[] temp = new byte[64 / 8];
        // Each kind owns 8 consecutive bytes of maskData, one per row; kind 2, for example, reads
        // bytes 16 to 23.
        ArrayUtils2.copyArrayAny(maskData, result.getKind() * 8, temp, 0, 8);
        BitmapImage bmpResult = new BitmapImage(8, 8);
        try
        {

            // Row i lands at y = 7 - i, so the first mask byte is the bottom row; if that byte is
            // 0x80, pixel (0, 7) gets the start color and the rest of the row gets the end color.
            for (int i = 0; i < 8; i++)
                for (int i2 = 0; i2 < 8; i2++)
                    // each mask byte is one row, most significant bit first
                    bmpResult.setPixelColor(i2, 7 - i, (temp[i] & 0xff & (1 << (8 - 1) >> i2)) > 0 ? result.getStart() : result.getEnd());

            ByteBuffer2 ms = new ByteBuffer2();
            bmpResult.saveFormat(ms, 6);
            return StreamUtils2.toByteArray(ms);
        }
        finally
        {
            bmpResult.close();
        }
    }

    static
    {
        try
        {
            // Any failure while loading the table is rethrown unchecked, so the class then fails
            // to initialize.
            OutputPosition hatchBase = FontUtils2.loadBundledFont("Aspose.Resources.HatchMasks.dat");
            try
            {
                maskData = new byte[(int) hatchBase.getLength()];
                hatchBase.read(maskData, 0, maskData.length);
            }
            finally
            {
                if (hatchBase != null)
                    hatchBase.close();
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
