/*
 * Converts layout values to and from the short text forms used in shape markup, and packs image
 * data into a gzip-wrapped container with a fixed 512-byte header. Most numeric formatters follow
 * one pattern: zero prints as "0", whole units print without a fraction, and other values keep a
 * unit or type suffix. The Object variants pass null through and cast anything else.
 * wrapInCompoundFile and stripFirst512 undo each other through prependGzipHeader and
 * decompressIfGzipped, and they only agree while the header layout and COMPOUND_HEADER_SIZE stay
 * in step.
 */
package app.layout;

import app.core.StringUtils;
import app.core.ArrayUtils2;
import app.core.BinaryWriter;
import app.core.ByteBuffer2;
import app.core.CharUtil;
import app.core.Color2;
import app.core.CrcCalculator;
import app.core.ImageFormats;
import app.core.LayoutRect;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.IntMap;
import app.core.Formatter;
import app.core.StringEncoder;
import app.core.Text2;
import app.core.ZlibUtil;

public final class CssUtil {
   
    /**
     * Formats a value with a "%" suffix; zero is written as "0"
     */
    public static String formatPercent(int value) {
        if (value == 0) {
            return "0";
        }
        return CharUtil.intToString(value) + "%";
    }

    public static String formatFixedDecimal(int v) {
        double r = (double) v / 65536.0;
        // The value is read as 16.16 fixed point. 131072 gives 2.0, which equals its half-even
        // rounding and prints "2". 98304 gives 1.5, which rounds to 2, so the raw "98304fd" is
        // written instead.
        return r == MathUtils.roundHalfEven(r) ? CharUtil.intToString((int) r)    // strip .0
                : CharUtil.intToString( v) + "fd";
    }

    public static String formatFloat(int v) {
        return formatInt(v, true);
    }

    public static String formatMillimeters(int value) {
        // The divisor is just above 36000, so 72000 comes out at about 2; only an input of 0 takes
        // the "0" branch.
        double d = value / 36000.00000000001;
        if (d == 0) {
            return "0";
        }
        return CharUtil.formatDecimal(d) + "mm";
    }

    /**
     * Example: 914400 / 12700 = 72, which formatPoints writes as "1in"; 25400 gives 2 and "2pt".
     */
    public static String formatEmuLength(int emu) {
        // 12700 EMU per point
        return formatPoints(emu / 12700.0);
    }

    public static String formatColor(BorderSpec2 border) {
        // A null border and a border without style both yield "" rather than null.
        return border == null || !border.hasStyle() ? ""
                : ColorFormat.toWordmlString(border.getKind());
    }

  

    /**
     * Strips '#' from the string and returns the checksum of its encoded bytes
     */
    public static int parseBinaryInt(String s) {
        // Because '#' is removed before encoding, "#abc" and "abc" give the same checksum.
        byte[] bytes = StringEncoder.getDefault().getBytes( Text2.stripChar( s, '#'));
        int a = new CrcCalculator().computeChecksum(bytes);
        return a;
    }

 

    /**
     * Parses a decimal value into an 8.24 fixed-point int
     */
    public static int parseFixed16(String s) {
        double v = CharUtil.parseDouble( s);
        // Example: "1.5" becomes 1.5 * 16777216 = 25165824; only magnitudes below 128 fit an int
        // in this format.
        return MathUtil.round( v * (1 << 24));    // 8.24
    }

    public static int[] parseFloatArray(String s) {
        String[] p = Text2.splitOnChar( s, ',');
        int[] q = new int[p.length];
        for (int a = 0; a < p.length; a++)
            q[a] = (int) MathUtils.roundHalfEven(CharUtil.parseDouble( p[ a]));
        return q;
    }

    /**
     * Formats a length in points, or as a rounded integer when points are not requested
     */
    public static String formatLength(double v, boolean ps) {
        return ps ? formatPoints(v)
                : CharUtil.intToString(MathUtil.round(v));
    }

    public static String formatInt(int value, boolean wck) {
        if (value == 0) {
            return "0";
        }
        // 0x4000 is a quarter of 0x10000, so only exact quarters print as decimals: 0x8000 gives
        // 0.5 and 0x30000 gives 3. 12345 prints as "12345f" when wck is set and as "12345"
        // otherwise.
        if (value % 0x4000 == 0) {
            // multiples of 0x4000 are written as a decimal fraction of 0x10000
            return CharUtil.formatNumber( (((double) value) / (0x10000)));
        } else {
            return wck ? Integer.toString(value) + "f" : Integer.toString(value);
        }
    }

    /**
     * Renders an 8.24 fixed-point value to a string
     */
    public static String formatFraction(int value) {
        // Inverse of parseFixed16: 25165824 / 16777216 = 1.5.
        double q = ((double) value) / (1 << 24);
        return CharUtil.formatPrecise( q);
    }

    public static String formatBool(boolean b) {
        return b ? "t" : "f";
    }

    /**
     * Returns outer for ids 0, 24 to 31 and 136 to 175, and false for every other id; with outer
     * false the result is false for any id.
     */
    public static boolean isSupportedId(int nport, boolean outer) {
        switch (nport) {
            default:
                return false;

            case 136:
            case 137:
            case 138:
            case 139:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 0:
                return outer;
        }
    }

    

    /**
     * Returns the two end points of the line, offset by the local size where the anchor values are positive
     */
    public static double[] computeLineCoords(DrawingElement imageGeometry, double shapeY, double shapeX, double localX, double localY) {
        // Fewer than two points under property 325, or none at all, gives an empty array.
        Point[] p = (Point[]) imageGeometry.get(325);
        if (p != null && p.length >= 2) {
            // Yields x1, y1, x2, y2. Each coordinate starts at the shape origin and adds the local
            // extent only where that anchor component is positive, so an anchor of (0,1) maps to
            // (shapeX, shapeY + localY).
            return new double[]{
                (p[0].getX().getValue() > 0) ? shapeX + localX : shapeX,
                (p[0].getY().getValue() > 0) ? shapeY + localY : shapeY,
                (p[1].getX().getValue() > 0) ? shapeX + localX : shapeX,
                (p[1].getY().getValue() > 0) ? shapeY + localY : shapeY
            };
        }
        return new double[0];
    }

    /**
     * Formats a length in points, using inches when it is a whole number of inches
     */
    public static String formatPoints(double v) {
        if (v == 0) {
            return "0";
        }
        final double render = v;
        String s;
        // The remainder is taken on a double, so 144 gives "2in" while 72.5 falls to the points
        // branch.
        if (render % 72 == 0) {
            // whole inches are written in inches
            s = CharUtil.formatNumber( render / 72) + "in";
        } else {
            s = CharUtil.formatNumber( render) + "pt";    // otherwise in points
        }
        return s;
    }

    public static String formatPair(double width, double height, boolean wck) {
        return Text2.format("{0},{1}", formatLength(width, wck), formatLength(height, wck));
    }

    /**
     * Formats a value, prefixed with "@" when it is flagged
     */
    public static String formatAnchor(IntBoolPair val) {
        return val.getFlag() ? "@" + CharUtil.intToString(val.getValue()) : CharUtil.intToString(val.getValue());
    }

    public static String joinPairs(Point[] e, char news, char betweens) {
        // Each point is written as x, news, y, betweens, and the final betweens is then deleted,
        // so points (1,2) and (3,@4) with ',' and ' ' give "1,2 3,@4". The deletion needs at least
        // one point, because on an empty builder its start index is -1.
        StringBuilder buff = new StringBuilder();
        for (int a = 0; a < e.length; a++) {
            Point entry = e[a];
            Formatter.appendNonNull( buff, formatAnchor(entry.getX()));
            buff.append(news);
            Formatter.appendNonNull( buff, formatAnchor(entry.getY()));
            buff.append(betweens);
        }
        // chop off trailing separator
        buff.delete((buff.length() - 1), (buff.length() - 1) + (1 ));
        return buff.toString();
    }

    public static String formatLengthObject(Object v, boolean v0) {
        return v == null ? null : formatLength((Double) v, v0);
    }

    /**
     * Formats the low and high 32 bits of a value as "low,high"
     */
    public static String formatLongPair(long v) {
        // The low 32 bits come first: (5L << 32) | 7 is written "7,5".
        String s0 = CharUtil.intToString((int) v);
        String s1 = CharUtil.intToString((int) (v >> 32));
        return Text2.format("{0},{1}", s0, s1);
    }

    /**
     * Formats color stops as "position color;" entries
     */
    public static String formatStyleRules(ColorOpacity[] shading) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < shading.length; i++) {
            // Opacity 0 writes position 0, and an opacity equal to the last index writes position
            // 1. Every other opacity goes through formatInt as 16.16 fixed point.
            int d = shading[i].opacity;
            Color2 color = shading[i].fillColor;
            if (d == 0) {
                Formatter.appendNonNull( result, Text2.format("{0} {1};", 0, ColorFormat.toWordmlString(color)));
            } else if (d == (shading.length - 1)) {
                Formatter.appendNonNull( result, Text2.format("{0} {1};", 1, ColorFormat.toWordmlString(color)));
            } else {
                Formatter.appendNonNull( result, Text2.format("{0} {1};", formatInt(d, true), ColorFormat.toWordmlString(color)));
            }
        }
        // Drops the final ';'; an empty array gives "".
        if (result.length() > 0) {
            return result.substring(0, result.length() - 1 + 0);
        }
        return "";
    }

    public static String formatBooleanObject(Object value) {
        return value == null ? null : formatBool((Boolean) value);
    }

    public static String formatIntObject(Object value) {
        return value == null ? null : formatInt((Integer) value, true);
    }

    public static String getShapeName(DrawingElement element) {
        if (StringUtils.hasText(element.getName())) {
            return element.getName();
        }
        return ShapeIds.escapeName(element);
    }

    public static String formatOptionalBoolean(Object value, boolean v) {
        // Returns null when the value equals the default v, so only non-default flags are written.
        // The value must be a non-null Boolean for the unboxing.
        boolean b = (Boolean) value;
        return b == v ? null : formatBool(b);
    }

    /**
     * Formats properties 129 to 132 as comma-separated point lengths
     */
    public static String formatInsets(IntMap<Object> prop) {
        StringBuilder buff = new StringBuilder();
        // Each of the four slots adds a comma even when its property is missing, so positions
        // survive. With 129 absent and 130 to 132 at 12700 EMU, the result is ",1pt,1pt,1pt" once
        // trailing commas are stripped.
        for (int n = 129; n <= 132; n++) {
            Object o = prop.get(n);
            if (o != null) {
                Formatter.appendNonNull( buff, formatPoints(((Integer) o) / 12700.0));
            }
            buff.append(',');
        }
        return Text2.stripTrailingChar( buff.toString(), ',');
    }

    public static byte[] gzipHeader = new byte[]{ 31, -117, 8, 0, 0, 0, 0, 0, 2, 11 };
    
    public static byte[] decompressIfGzipped(byte[] bytes) throws Exception {
        boolean d = false;
        // Null input, input shorter than four bytes, and input whose start differs from gzipHeader
        // are all returned unchanged.
        if (bytes != null && bytes.length >= 4) {
            d = true;
            // only the first four header bytes are compared
            for (int any = 0; any < 4; any++) {
                if (bytes[ any] != gzipHeader[ any]) {
                    d = false;
                    break;
                }
            }
        }

        if (d) {
            // skip the 10-byte gzip header
            ByteBuffer2 buff = new ByteBuffer2( bytes, 10, bytes.length - 10);
            // The header is taken to be exactly the ten bytes that prependGzipHeader writes.
            bytes = ZlibUtil.decompressSafe(buff, 0, 0);
        }

        return bytes;
    }

    public static byte[] prependGzipHeader(byte[] bytes) throws Exception {
        // recompress back to gzip stream
        byte[] compressedMeta = ZlibUtil.compress( bytes, 0);
        // The output is the ten header bytes followed directly by the compressed bytes, so its
        // length is compressedMeta.length + 10.
        byte[] nbits = new byte[compressedMeta.length + gzipHeader.length];
        System.arraycopy(compressedMeta, 0, nbits, gzipHeader.length, compressedMeta.length);
        for (int any = 0; any < gzipHeader.length; any++) {
            nbits[ any] = gzipHeader[ any];
        }
        return nbits;
    }

    public static byte[] stripFirst512(byte[] bytes) throws Exception {
        // Decompression comes first because wrapInCompoundFile gzips the whole container. The
        // result must hold at least COMPOUND_HEADER_SIZE bytes, otherwise the array size below is
        // negative and allocation throws.
        bytes = decompressIfGzipped(bytes);
        byte[] nbits = new byte[bytes.length - COMPOUND_HEADER_SIZE];
        ArrayUtils2.copyArrayAny(bytes, COMPOUND_HEADER_SIZE, nbits, 0, nbits.length);
        return nbits;
    }

    /**
     * Prefixes the image data with a 512-byte MSOFFICE9.0 header and gzip-compresses the result
     */
    public static byte[] wrapInCompoundFile(byte[] value) throws Exception {
        final ByteBuffer2 buffer = new ByteBuffer2();
        final BinaryWriter eh = new BinaryWriter( buffer);

        // print MSOFFICE9.0 signature
        for (int any = 0; any < COMPOUND_MAGIC.length(); any++) {
            eh.writeByte((byte) COMPOUND_MAGIC.charAt(any));
        }

        // image data length
        eh.writeInt(value.length);

        // image bounds and size
        LayoutRect r = ImageFormats.readDimensions( value);

        // Bounds and point sizes use writeIntLE, unlike the length and the zero field, which use
        // writeInt; changing either call changes the byte layout.
        eh.writeIntLE( r.getX());
        eh.writeIntLE( r.getY());
        eh.writeIntLE( r.getRight());
        eh.writeIntLE( r.getBottom());

        eh.writeIntLE(r.getRoundedWidthInPoints());
        eh.writeIntLE(r.getRoundedHeightInPoints());

        eh.writeInt( 0);

        // The 467 padding bytes depend on the size of every field written before them. Adding or
        // removing a field means adjusting that count, so that the image data still starts at
        // COMPOUND_HEADER_SIZE, where stripFirst512 cuts.
        eh.writeShort( (short) 65024);

        // pad header to 0x200 bytes
        for (int x = 0; x < 467; x++) {
            eh.writeByte((byte) 0);
        }

        // image data
        eh.writeBytes( value);

        // Header and image are gzip-wrapped as one unit, which is why stripFirst512 decompresses
        // before cutting.
        byte[] nbits = buffer.toArray();
        nbits = prependGzipHeader(nbits);

        return nbits;
    }
    final static String COMPOUND_MAGIC = "MSOFFICE9.0";
    
    /**
     * Shared by the padding in wrapInCompoundFile and the cut in stripFirst512.
     */
    final static int COMPOUND_HEADER_SIZE = 0x200;
  
}
