/*
 * Stateless unit conversions among points, 96-per-inch pixels, twips, EMUs at 12700 per point,
 * milli-units, 16.16 fixed point and angle units. Most integer results go through
 * MathUtil.roundInt; the pixel helpers round up with Math.ceil and toHalves uses Math.round.
 * Paired values travel packed in one long, as two floats or two ints, and the pair methods unpack,
 * convert and repack each half separately.
 */
package app.core;

public final class UnitConverter2 {
    public static int scaledBy2_5(int size) {
        // 4 becomes 10.
        return MathUtil.roundInt(size * 2.5d);
    }

    public static double roundUpTo635(final double value) {
        // Rounds up to a multiple of 635: 700 gives 1270, and 635 stays 635.
        return Math.ceil(value / 635.0) * 635.0;
    }

    public static double emuToAngle(final double emuValue) {
        // 60000 units per degree: 5400000 gives 90.
        return MathUtil.roundDouble(emuValue / 60000.0);
    }

    public static int toFixed16(double value) {
        // Clamping keeps the product within int: the upper bound times 65536 is 2147483647, and
        // -32768 times 65536 is -2147483648. 1.5 gives 98304.
        if (value > 32767.999984741211d) {
            value = 32767.999984741211d;
        } else if (value < -32768.0d) {
            value = -32768.0d;
        }
        return MathUtil.roundInt(value * 65536.0d);
    }

    public static int toHalfMilli(double coordinate) {
        return MathUtil.roundInt(coordinate * 500.0d);
    }

    public static int toMilli(final double value) {
        // 12.5 gives 12500.
        return MathUtil.roundInt(1000.0 * value);
    }

    public static int toAngleUnits(double degrees) {
        // 90 gives 3240000.
        return MathUtil.roundInt(degrees * 36000.00000000001d);
    }

    public static int toEmu(final double y) {
        return MathUtil.roundInt(y * 12700.0d);
    }

    public static int toTwips(final double value) {
        // 1440 per unit: 0.5 gives 720.
        return MathUtil.roundInt(value * 1440.0d);
    }

    public static int toTwentieths(final double value) {
        return MathUtil.roundInt(20.0 * value);
    }

    public static int toHalves(final double value) {
        // Math.round rounds halves upward: 1.25 gives 3 and -1.25 gives -2.
        return (int)Math.round(value * 2.0d);
    }

    public static int cmToTwips(double centimeters) {
        // 1440 / 2.54 per centimetre: 1 gives 567.
        return MathUtil.roundInt(566.9291338582677d * centimeters);
    }

    public static int mmToPixels(double mm) {
        // 25.4 mm gives 96.
        return MathUtil.roundInt((96.0d * mm) / 25.4d);
    }

    public static int mmToTwips(double mm) {
        return MathUtil.roundInt(56.69291338582678d * mm);
    }

    public static int unitsToMm(double fbUnits) {
        return MathUtil.roundInt(fbUnits / 0.0028346457984298468d);
    }

    public static long divideFixedPairMilli(long p) {
        // Each 32-bit half is read as a signed int and divided by 1000: halves 1500 and -2000 give
        // 1.5 and -2.0.
        return FloatBits.packFloats(((int) p) / 1000.0f, (((int) (p >>> 32)) / 1000.0f));
    }

    public static long divideFixedPairMilliY(long p) {
        return PointPacker.packFloats(((int) p) / 1000.0f, (((int) (p >> 32)) / 1000.0f));
    }

    public static Rect2 rectToAngleUnits(Rect2 rect) {
        return Rect2.fromCorners(toAngleUnits(rect.getLeft()), toAngleUnits(rect.getTop()), toAngleUnits(rect.getRight()), toAngleUnits(rect.getBottom()));
    }

    public static Rect2 rectFromEmu(Rect2 rect) {
        // Left, top, width and height are each divided by 12700.
        return new Rect2((float) (rect.getLeft() / 12700.0d), (float) (rect.getTop() / 12700.0d), (float) (rect.getWidth() / 12700.0d), (float) (rect.getHeight() / 12700.0d));
    }

    public static int toUnitsProduct(double unitsPerEm, double dpiScale) {
        return MathUtil.roundInt((dpiScale * unitsPerEm) / 72000.0d);
    }

    public static long packTwipsPair(double pt1, double pt2) {
        return LongPacker.packLongs(toTwips(pt1), toTwips(pt2));
    }

    public static long packCmPair(double v1, double v2) {
        return LongPacker.packLongs(mmToTwips(v1), mmToTwips(v2));
    }

    public static int ratioToTwips(double pt, double fontSize) {
        // 6 over 12 gives 0.5, hence 720.
        return MathUtil.roundInt((pt / fontSize) * 1440.0d);
    }

    public static int ptsToPixelsMin1(double pt, double dpi) {
        // Never below 1, and partial pixels round up: 0.1 pt at 96 dpi gives 1, and 36 pt gives
        // 48.
        return Math.max((int) Math.ceil((pt / 72.0d) * dpi), 1);
    }

    public static int ptsToPixels(double pt, double dpi) {
        return MathUtil.roundInt((pt / 72.0d) * dpi);
    }

    public static Rect2 fontBoxToRect(Rectangle box) {
        // Each field is divided by 1000, so 500 gives 0.5.
        return new Rect2(box.getX() / 1000.0f, box.getY() / 1000.0f, box.getWidth() / 1000.0f, box.getHeight() / 1000.0f);
    }

    public static int scaledPixelsMin(float pt, float scale, double dpi, int minPixels) {
        if (scale <= 0.0f) {
            throw new IllegalArgumentException("Parameter name: scale");
        }
        if (dpi <= 0.0d) {
            throw new IllegalArgumentException("Parameter name: dpi");
        }
        // 72 pt at scale 1.5 and 96 dpi gives ceil(144) = 144; a non-positive scale or dpi throws
        // before this.
        return Math.max((int) Math.ceil(((pt * scale) / 72.0d) * dpi), minPixels);
    }

    public static long scaledSizePair(long size, float scale, double horizontalDpi, double verticalDpi) {
        // The low half is read as float bits for the width and the high half through
        // unpackHighFloat; each axis uses its own dpi and a minimum of 1 pixel.
        return LongPacker.packLongs(scaledPixelsMin(Float.intBitsToFloat((int) (size & 4294967295L)), scale, horizontalDpi, 1), scaledPixelsMin(FloatBits.unpackHighFloat(size), scale, verticalDpi, 1));
    }

    public static int ceilDiv50(int value) {
        // Ceiling division for non-negative input: 100 gives 2, and 101 gives 3.
        return (value / 50) + (value % 50 == 0 ? 0 : 1);
    }

    public static int toMilliUnits(int pt) {
        return MathUtil.roundInt(pt * 1000);
    }

    public static float emuToPoints(final int emu) {
        // Converts to points, then to 96-dpi pixels: 12700 gives 1.0, then 1.333.
        final double scaled = emu / 12700.0d;
        return (float) pointsToPixels(scaled);
    }

    public static int pointsToEmu(final double points) {
        return MathUtil.roundInt(points * 12700.0d);
    }

    public static int rawToEmuTenth(int pt) {
        return MathUtil.roundInt(pt * 635.0d);
    }

    public static int emuToTenth(final int emu) {
        return MathUtil.roundInt(emu / 635.0d);
    }

    public static double pointsToCm(final double value) {
        // 72 gives 2.54.
        return value * 2.54d / 72.0d;
    }

    public static double pixelsToPoints(final double screenDpi) {
        // 96 gives 72; pointsToPixels does the reverse.
        return (screenDpi / 96.0d) * 72.0d;
    }

    public static double pointsToPixels(final double pointsToPixels) {
        return (pointsToPixels / 72.0d) * 96.0d;
    }

    public static double fractionToPoints(final double fraction, final double dpi) {
        return ((fraction / dpi) * 72.0d) / 0.0028346457984298468d;
    }

    public static double fractionToEmu(final double y, final double dpi) {
        return ((y / dpi) * 72.0d) / 2.834645669291339d;
    }

    public static double twentiethsToPoints(final int twentieths) {
        // 240 gives 12.0.
        return twentieths / 20.0d;
    }

}
