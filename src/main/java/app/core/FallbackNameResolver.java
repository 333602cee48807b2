package app.core;

/**
 * The last resolver of a requested font: among the faces at hand it picks the one that covers the
 * request's code pages and Unicode ranges best and, among those, whose PANOSE classification is
 * nearest, and gives its name. Null when there are no faces.
 */
public final class FallbackNameResolver implements Formatter2 {

    @Override
    public final String format(CompositeKey key, FieldInfo[] faces) {
        if (faces == null) {
            return null;
        }
        FieldInfo best = null;
        int bestCoverage = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (FieldInfo face : faces) {
            if (face == null || !StringUtils.hasText(face.getName())) {
                continue;
            }
            int coverage = coverage(key, face);
            int distance = panoseDistance(key.getStyle(), face.getFormat());
            if (coverage > bestCoverage || (coverage == bestCoverage && distance < bestDistance)) {
                best = face;
                bestCoverage = coverage;
                bestDistance = distance;
            }
        }
        return best == null ? null : best.getName();
    }

    /** How many of the requested code page and Unicode range bits the face has too. */
    public static int coverage(CompositeKey key, FieldInfo face) {
        int count = 0;
        FlagSet pages = key.getBrush();
        FlagSet facePages = face.getRenderer();
        if (pages != null && facePages != null) {
            count += Integer.bitCount(pages.getLow() & facePages.getLow());
            count += Integer.bitCount(pages.getHigh() & facePages.getHigh());
        }
        CodePointMask ranges = key.getFormat();
        CodePointMask faceRanges = face.getDefaultValue();
        if (ranges != null && faceRanges != null) {
            count += Integer.bitCount(ranges.getWord0() & faceRanges.getWord0());
            count += Integer.bitCount(ranges.getWord1() & faceRanges.getWord1());
            count += Integer.bitCount(ranges.getWord2() & faceRanges.getWord2());
            count += Integer.bitCount(ranges.getWord3() & faceRanges.getWord3());
        }
        return count;
    }

    /**
     * The sum of the differences of the PANOSE digits both sides specify; a digit of 0 (any) or 1
     * (no fit) on either side does not count.
     */
    public static int panoseDistance(ByteArrayKey4 requested, ByteArrayKey4 face) {
        if (requested == null || face == null) {
            return Integer.MAX_VALUE / 2;
        }
        byte[] a = requested.getData();
        byte[] b = face.getData();
        int distance = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int x = a[i] & 0xFF;
            int y = b[i] & 0xFF;
            if (x > 1 && y > 1) {
                distance += Math.abs(x - y);
            }
        }
        return distance;
    }
}
