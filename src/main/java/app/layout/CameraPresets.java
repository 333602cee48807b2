/*
 * Builds and serves 62 DrawingTransform2 presets keyed 0–61, each made from four numbers: three go
 * into the borders of a new CellBorders3 clip and one into the rotation. getPreset fills the
 * shared map once, on first call, under the class lock. getPresetGroup sorts the same 62 keys into
 * groups 0, 1 and 2, and getPresetAngle gives a nonzero angle for keys 0–3, 5–8 and 39–46.
 * isValidPreset accepts only 0–17. The lookups are independent of each other, so a key can have a
 * transform and a group yet fail isValidPreset.
 */
package app.layout;

import app.core.IntMap;

public final class CameraPresets {
    /**
     * Null until the first getPreset call. getPreset only checks for null, so a map assigned here
     * from outside is used as is and never filled.
     */
    public static IntMap<DrawingTransform2> presetCache;

    /**
     * Returns the stored preset for i, or a new all-zero preset for any key outside the map. That
     * fallback is built on each call and is never added to the map.
     */
    public static synchronized DrawingTransform2 getPreset(int i) {
        if (presetCache == null) {
            // Capacity 62 matches the keys 0–61 put below.
            IntMap<DrawingTransform2> presets = new IntMap<>(62);
            presetCache = presets;
            // Keys 0–8 and 18 get all-zero presets; their groups come from getPresetGroup, not
            // from these values.
            presets.put(0, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(1, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(2, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(3, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(4, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(5, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(6, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(7, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(8, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            // Keys 9–17 form a 3×3 set: the first two numbers each take -600000, 0 or 600000, the
            // third is 0 and the fourth is 3900000.
            presetCache.put(9, makePreset(600000.0d, -600000.0d, 0.0d, 3900000.0d));
            presetCache.put(10, makePreset(600000.0d, 0.0d, 0.0d, 3900000.0d));
            presetCache.put(11, makePreset(600000.0d, 600000.0d, 0.0d, 3900000.0d));
            presetCache.put(12, makePreset(0.0d, -600000.0d, 0.0d, 3900000.0d));
            presetCache.put(13, makePreset(0.0d, 0.0d, 0.0d, 3900000.0d));
            presetCache.put(14, makePreset(0.0d, 600000.0d, 0.0d, 3900000.0d));
            presetCache.put(15, makePreset(-600000.0d, -600000.0d, 0.0d, 3900000.0d));
            presetCache.put(16, makePreset(-600000.0d, 0.0d, 0.0d, 3900000.0d));
            presetCache.put(17, makePreset(-600000.0d, 600000.0d, 0.0d, 3900000.0d));
            presetCache.put(18, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            // Keys 19–38 set only the first three numbers and leave the rotation at 0.
            presetCache.put(19, makePreset(1.9476E7d, 1.8882E7d, 3612000.0d, 0.0d));
            presetCache.put(20, makePreset(1.9476E7d, 2718000.0d, 1.7988E7d, 0.0d));
            presetCache.put(21, makePreset(2124000.0d, 2718000.0d, 3612000.0d, 0.0d));
            presetCache.put(22, makePreset(2124000.0d, 1.8882E7d, 1.7988E7d, 0.0d));
            presetCache.put(23, makePreset(1.95E7d, 2700000.0d, 0.0d, 0.0d));
            presetCache.put(24, makePreset(2100000.0d, 2700000.0d, 0.0d, 0.0d));
            presetCache.put(25, makePreset(2100000.0d, 1.89E7d, 0.0d, 0.0d));
            presetCache.put(26, makePreset(1.95E7d, 1.89E7d, 0.0d, 0.0d));
            presetCache.put(27, makePreset(1080000.0d, 3840000.0d, 0.0d, 0.0d));
            presetCache.put(28, makePreset(1080000.0d, 2.004E7d, 0.0d, 0.0d));
            presetCache.put(29, makePreset(1.8078E7d, 1.839E7d, 3456000.0d, 0.0d));
            presetCache.put(30, makePreset(1080000.0d, 1560000.0d, 0.0d, 0.0d));
            presetCache.put(31, makePreset(1080000.0d, 1.776E7d, 0.0d, 0.0d));
            presetCache.put(32, makePreset(1.8078E7d, 3210000.0d, 1.8144E7d, 0.0d));
            presetCache.put(33, makePreset(2.052E7d, 3840000.0d, 0.0d, 0.0d));
            presetCache.put(34, makePreset(2.052E7d, 2.004E7d, 0.0d, 0.0d));
            presetCache.put(35, makePreset(3522000.0d, 1.839E7d, 1.8144E7d, 0.0d));
            presetCache.put(36, makePreset(2.052E7d, 1560000.0d, 0.0d, 0.0d));
            presetCache.put(37, makePreset(2.052E7d, 1.776E7d, 0.0d, 0.0d));
            presetCache.put(38, makePreset(3522000.0d, 3210000.0d, 3456000.0d, 0.0d));
            // Keys 39–46 are all zero, like 0–8.
            presetCache.put(39, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(40, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(41, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(42, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(43, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(44, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(45, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            presetCache.put(46, makePreset(0.0d, 0.0d, 0.0d, 0.0d));
            // From key 47 on the rotation is 2700000, except keys 58 and 59, which use 4800000.
            presetCache.put(47, makePreset(0.0d, 0.0d, 0.0d, 2700000.0d));
            presetCache.put(48, makePreset(0.0d, 1200000.0d, 0.0d, 2700000.0d));
            presetCache.put(49, makePreset(0.0d, 2.04E7d, 0.0d, 2700000.0d));
            presetCache.put(50, makePreset(2.04E7d, 0.0d, 0.0d, 2700000.0d));
            presetCache.put(51, makePreset(1200000.0d, 0.0d, 0.0d, 2700000.0d));
            presetCache.put(52, makePreset(2358000.0d, 858000.0d, 2.0466E7d, 2700000.0d));
            presetCache.put(53, makePreset(2358000.0d, 2.0742E7d, 1134000.0d, 2700000.0d));
            presetCache.put(54, makePreset(624000.0d, 2634000.0d, 2.1384E7d, 2700000.0d));
            presetCache.put(55, makePreset(624000.0d, 1.8966E7d, 216000.0d, 2700000.0d));
            presetCache.put(56, makePreset(2.094E7d, 858000.0d, 156000.0d, 2700000.0d));
            presetCache.put(57, makePreset(2.094E7d, 2.0742E7d, 2.1444E7d, 2700000.0d));
            presetCache.put(58, makePreset(486000.0d, 2124000.0d, 2.1426E7d, 4800000.0d));
            presetCache.put(59, makePreset(486000.0d, 1.953E7d, 174000.0d, 4800000.0d));
            presetCache.put(60, makePreset(1.8576E7d, 0.0d, 0.0d, 2700000.0d));
            presetCache.put(61, makePreset(1.9488E7d, 0.0d, 0.0d, 2700000.0d));
        }
        // A key missing from the map goes to the all-zero fallback below.
        if (presetCache.containsKey(i)) {
            return presetCache.get(i);
        }
        return makePreset(0.0d, 0.0d, 0.0d, 0.0d);
    }

    /**
     * Maps each key 0–61 to a group: 2 for 0–8 and 39–46, 1 for 9–17 and 47–61, 0 for 18–38.
     * Unlike getPreset, this throws for anything else, e.g. -1 or 62.
     */
    public static int getPresetGroup(int i) {
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return 2;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
                return 1;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                return 0;
            default:
                throw new IllegalStateException("Unknown preset camera type.");
        }
    }

    /**
     * Builds a fresh transform and clip on every call. The first three arguments become the clip's
     * top, left and right borders, and the fourth becomes the rotation, each wrapped in a
     * TimeSpan.
     */
    public static DrawingTransform2 makePreset(double lat, double lon, double rot, double fov) {
        DrawingTransform2 transform = new DrawingTransform2();
        CellBorders3 aDrawable = new CellBorders3();

        // The clip is attached first because the setters below all reach it through getClip().
        transform.setClip(aDrawable);
        transform.getClip().setTopBorder(new TimeSpan(lat));
        transform.getClip().setLeftBorder(new TimeSpan(lon));
        transform.getClip().setRightBorder(new TimeSpan(rot));
        transform.setRotation(new TimeSpan(fov));
        return transform;
    }

    /**
     * Angles by key: 0/39 give 315, 1/40 give 270, 2/41 give 225, 3/42 give 360, 5/43 give 180,
     * 6/44 give 45, 7/45 give 90, and 8/46 give 135. Key 4 and every other key get 0, which is
     * distinct from the 360 of keys 3 and 42.
     */
    public static float getPresetAngle(int i) {
        switch (i) {
            case 0:
            case 39:
                return 315.0f;
            case 1:
            case 40:
                return 270.0f;
            case 2:
            case 41:
                return 225.0f;
            case 3:
            case 42:
                return 360.0f;
            case 5:
            case 43:
                return 180.0f;
            case 6:
            case 44:
                return 45.0f;
            case 7:
            case 45:
                return 90.0f;
            case 8:
            case 46:
                return 135.0f;
            default:
                return 0.0f;
        }
    }

    /**
     * True only for 0–17, a narrower set than the 62 keys getPreset and getPresetGroup handle;
     * keys 18–61 return false even though they have presets.
     */
    public static boolean isValidPreset(int i) {
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return true;
            default:
                return false;
        }
    }
}
