/*
 * Turns raster-operation codes into display names. binaryRasterOpName maps the binary drawing
 * modes 1 to 16 to their R2_ names, and rasterOpName maps a fixed set of ternary raster-operation
 * codes and two single high-bit values. Any other code falls back to its number formatted as text.
 */
package app.core;

public final class RasterOpNames
{
    public static String binaryRasterOpName(int op)
    {
        switch (op)
        {
            case 1 : return "R2_BLACK";
            case 2 : return "R2_NOTMERGEPEN";
            case 3 : return "R2_MASKNOTPEN";
            case 4 : return "R2_NOTCOPYPEN";
            case 5 : return "R2_MASKPENNOT";
            case 6 : return "R2_NOT";
            case 7 : return "R2_XORPEN";
            case 8 : return "R2_NOTMASKPEN";
            case 9 : return "R2_MASKPEN";
            case 10: return "R2_NOTXORPEN";
            case 11: return "R2_NOP";
            case 12: return "R2_MERGENOTPEN";
            case 13: return "R2_COPYPEN";
            case 14: return "R2_MERGEPENNOT";
            case 15: return "R2_MERGEPEN";
            case 16: return "R2_WHITE";
            // Unlisted modes, including 0 and negative values, come back as the formatted number.
            default: return Text2.format("{0}", op);
        }
    }
    
    public static String rasterOpName(int rop3) {
        // Matching is on the whole int, so a code combined with a high bit, such as 0x40CC0020,
        // matches no case and is returned as a number.
        switch (rop3) {
            // 0x80000000 is negative as an int, but the case constant has the same value, so it
            // still matches.
            case 0x80000000: return "NoMirrorBitmap";
            case 0x00000042: return "Blackness";
            case 0x001100A6: return "NotSrcErase";
            case 0x00330008: return "NotSrcCopy";
            case 0x00440328: return "SrcErase";
            case 0x00550009: return "DstInvert";
            case 0x005A0049: return "PatInvert";
            case 0x00660046: return "SrcInvert";
            case 0x008800C6: return "SrcAnd";
            case 0x00AA0029: return "D";
            case 0x00BB0226: return "MergePaint";
            case 0x00C000CA: return "MergeCopy";
            case 0x00CC0020: return "SrcCopy";
            case 0x00EE0086: return "SrcPaint";
            case 0x00F00021: return "PatCopy";
            case 0x00FB0A09: return "PatPaint";
            case 0x00FF0062: return "Whiteness";
            case 0x40000000: return "CaptureBlt";
        }
        return Text2.format("{0}", rop3);
    }
}
