/*
 * Builds one shared table of fallback values keyed by integer property ids, filled once by the
 * static initializer when the class is first initialized. getProperty and getDefaults both hand
 * out that same instance. The typed getters read through getOrDefault and cast the stored object,
 * so each entry's boxed type must match the cast its readers use. Values are Integers, Booleans,
 * Strings, Doubles, Color2 and BorderSpec2 objects, UnitConverter2 conversions, or explicit nulls.
 * Keys are not put in numeric order, so finding a key means scanning the whole block.
 */
package app.layout;

import app.core.Color2;
import app.core.UnitConverter2;

public final class StyleDefaults extends LayeredAttributes {
    /**
     * The field is public and not final. Assigning another object here changes what getProperty
     * and every getDefaults call return, and the entries below exist only on the object created at
     * class initialization.
     */
    public static StyleDefaults instance = new StyleDefaults();
    static {
        // Integer literals such as 0 are autoboxed to Integer, so readers of these keys must cast
        // to Integer, not Long or Double.
        instance.put(4, 0);
        // Keys 119 through 127 are nine Boolean entries, each starting false.
        instance.put(119, false);
        instance.put(120, false);
        instance.put(121, false);
        instance.put(122, false);
        instance.put(123, false);
        instance.put(124, false);
        instance.put(125, false);
        instance.put(126, false);
        instance.put(127, false);
        instance.put(128, 0);
        // Keys 129 and 131 share the 7.2-point conversion, and 130 and 132 share 3.6. They are put
        // as 129, 131, 130, 132, so keep the pairs together when editing.
        instance.put(129, UnitConverter2.pointsToEmu(7.2));
        instance.put(131, UnitConverter2.pointsToEmu(7.2));
        instance.put(130, UnitConverter2.pointsToEmu(3.6));
        instance.put(132, UnitConverter2.pointsToEmu(3.6));
        instance.put(133, 0);
        instance.put(134, 0);
        instance.put(135, 0);
        instance.put(136, 0);
        instance.put(137, 0);
        instance.put(138, 0);
        instance.put(187, true);
        instance.put(188, false);
        instance.put(189, false);
        instance.put(190, false);
        instance.put(191, false);
        instance.put(192, "");
        instance.put(193, "");
        instance.put(194, 1);
        // These Fixed16 conversions are computed once here at class initialization, not on each
        // read.
        instance.put(195, UnitConverter2.toFixed16(36.0));
        instance.put(196, UnitConverter2.toFixed16(1.0));
        instance.put(197, "Arial");
        instance.put(240, false);
        instance.put(241, false);
        instance.put(242, false);
        instance.put(243, false);
        instance.put(244, false);
        instance.put(245, false);
        instance.put(246, false);
        instance.put(247, false);
        instance.put(248, false);
        instance.put(249, false);
        instance.put(250, false);
        instance.put(251, false);
        instance.put(252, false);
        instance.put(253, false);
        instance.put(254, false);
        instance.put(255, false);
        instance.put(256, 0);
        instance.put(257, 0);
        instance.put(258, 0);
        instance.put(259, 0);
        instance.put(261, 0);
        instance.put(260, 0);
        instance.put(404, 0);
        instance.put(402, 0);
        instance.put(401, 0);
        instance.put(403, 0);
        instance.put(391, "");
        // Color2.BLACK and Color2.WHITE are shared constants, reused by several keys below,
        // whereas 513 and 514 each get their own Color2 object.
        instance.put(263, Color2.BLACK);
        instance.put(264, UnitConverter2.toFixed16(1.0));
        instance.put(265, 0);
        instance.put(266, 0);
        instance.put(316, false);
        instance.put(317, false);
        instance.put(318, false);
        instance.put(319, false);
        // Keys such as 325 and 326 store an explicit null. A getter that unboxes such a key to a
        // primitive would throw NullPointerException if getOrDefault hands that null back.
        instance.put(325, null);
        instance.put(326, null);
        instance.put(327, 0);
        instance.put(328, 0);
        instance.put(329, 0);
        instance.put(330, 0);
        instance.put(331, 0);
        instance.put(332, 0);
        instance.put(333, 0);
        instance.put(334, 0);
        instance.put(335, 0);
        instance.put(336, 0);
        instance.put(337, null);
        instance.put(338, null);
        instance.put(339, 0);
        instance.put(340, 0);
        instance.put(341, null);
        instance.put(342, null);
        instance.put(343, null);
        instance.put(344, 0);
        // Keys 378 to 380 and 383 start true, unlike the false entries around them.
        instance.put(378, true);
        instance.put(379, true);
        instance.put(380, true);
        instance.put(381, false);
        instance.put(382, false);
        instance.put(383, true);
        instance.put(384, 0);
        instance.put(385, Color2.WHITE);
        instance.put(386, UnitConverter2.toFixed16(1.0));
        instance.put(387, Color2.WHITE);
        instance.put(388, UnitConverter2.toFixed16(1.0));
        instance.put(395, 0);
        instance.put(396, 0);
        instance.put(397, 0);
        instance.put(398, 0);
        instance.put(399, 0);
        instance.put(400, 0);
        instance.put(405, 0);
        instance.put(406, 0);
        instance.put(407, null);
        instance.put(408, 0);
        instance.put(409, 0);
        instance.put(410, 0);
        instance.put(411, 0);
        instance.put(441, false);
        instance.put(442, false);
        instance.put(443, true);
        instance.put(444, true);
        instance.put(445, true);
        instance.put(446, false);
        instance.put(447, false);
        instance.put(448, Color2.SHADOW_COLOR);
        instance.put(449, UnitConverter2.toFixed16(1.0));
        instance.put(450, Color2.WHITE);
        instance.put(452, 0);
        instance.put(458, 0);
        instance.put(459, 9525);
        instance.put(461, 0);
        instance.put(462, 0);
        instance.put(463, null);
        instance.put(464, 0);
        instance.put(465, 0);
        instance.put(466, 1);
        instance.put(467, 1);
        instance.put(468, 1);
        instance.put(469, 1);
        instance.put(470, 2);
        instance.put(471, 2);
        instance.put(507, false);
        instance.put(508, true);
        instance.put(509, true);
        instance.put(510, true);
        instance.put(511, false);
        instance.put(505, false);
        instance.put(512, 0);
        // Each of 513 and 514 holds its own Color2 built once from fixed RGB components, so they
        // do not share an object with each other or with the constants.
        instance.put(513, new Color2(128, 128, 128));
        instance.put(514, new Color2(203, 203, 203));
        instance.put(516, UnitConverter2.toFixed16(1.0));
        instance.put(517, 25400);
        instance.put(518, 25400);
        instance.put(519, 0);
        instance.put(520, 0);
        instance.put(521, UnitConverter2.toFixed16(1.0));
        instance.put(522, 0);
        instance.put(523, 0);
        instance.put(524, UnitConverter2.toFixed16(1.0));
        instance.put(525, 0);
        instance.put(526, 0);
        instance.put(527, 256);
        instance.put(528, 0);
        instance.put(529, 0);
        instance.put(574, false);
        instance.put(575, false);
        instance.put(576, 1);
        instance.put(577, 0);
        instance.put(578, 0);
        instance.put(579, 65536);
        instance.put(580, 0);
        instance.put(581, 0);
        instance.put(582, 65536);
        instance.put(583, 0);
        instance.put(584, 0);
        instance.put(585, 256);
        instance.put(586, 32768);
        instance.put(587, 32768);
        instance.put(639, false);
        instance.put(640, 0);
        instance.put(641, 65536);
        instance.put(642, 5);
        instance.put(643, 12700);
        instance.put(644, 0);
        instance.put(645, 457200);
        instance.put(646, 0);
        instance.put(647, Color2.BLACK);
        instance.put(648, Color2.BLACK);
        instance.put(700, false);
        instance.put(701, false);
        instance.put(702, false);
        instance.put(703, true);
        instance.put(704, 0);
        instance.put(705, 0);
        instance.put(706, 100);
        instance.put(707, 0);
        instance.put(708, 0);
        instance.put(709, 0);
        instance.put(710, 0);
        instance.put(711, 0);
        instance.put(712, 0);
        instance.put(713, 0);
        instance.put(714, 30000);
        instance.put(715, 1250000);
        // Keys 716, 719, 720 and 727, and 1280 further down, hold negative defaults, so readers
        // must not assume these properties are non-negative.
        instance.put(716, -1250000);
        instance.put(717, 9000000);
        instance.put(718, 32768);
        instance.put(719, -32768);
        instance.put(720, -8847360);
        instance.put(721, 50);
        instance.put(722, 20000);
        instance.put(723, 50000);
        instance.put(724, 0);
        instance.put(725, 10000);
        instance.put(726, 38000);
        instance.put(727, -50000);
        instance.put(728, 0);
        instance.put(729, 10000);
        instance.put(730, 38000);
        instance.put(763, true);
        instance.put(764, false);
        instance.put(765, true);
        instance.put(766, true);
        instance.put(767, false);
        instance.put(771, 3);
        instance.put(772, 1);
        instance.put(773, 1);
        instance.put(774, 1);
        instance.put(777, 0);
        instance.put(778, 0);
        instance.put(826, false);
        instance.put(827, false);
        instance.put(828, false);
        instance.put(830, false);
        instance.put(832, 3);
        instance.put(833, UnitConverter2.toTwips(6));
        instance.put(834, 0);
        instance.put(835, 3);
        instance.put(836, UnitConverter2.toTwips(9));
        instance.put(837, 0);
        instance.put(889, false);
        instance.put(890, false);
        instance.put(891, true);
        instance.put(892, false);
        instance.put(893, false);
        instance.put(894, false);
        instance.put(895, false);
        instance.put(896, "");
        instance.put(897, "");
        // Key 4157 sits among 896 to 898 rather than with the other keys above 4096.
        instance.put(4157, "");
        instance.put(898, "");
        instance.put(899, null);
        instance.put(900, UnitConverter2.toTwips(9));
        instance.put(901, 0);
        instance.put(902, UnitConverter2.toTwips(9));
        instance.put(903, 0);
        instance.put(909, "");
        instance.put(910, "");
        instance.put(911, 0);
        instance.put(913, 0);
        instance.put(912, 2);
        instance.put(914, 2);
        instance.put(915, 1000);
        instance.put(916, 0);
        instance.put(919, "");
        instance.put(944, true);
        instance.put(945, false);
        instance.put(946, false);
        instance.put(947, false);
        instance.put(948, false);
        instance.put(950, true);
        instance.put(951, false);
        instance.put(952, false);
        instance.put(953, false);
        instance.put(954, false);
        instance.put(955, false);
        instance.put(956, false);
        instance.put(957, false);
        instance.put(958, false);
        instance.put(959, true);
        // Key 1280 starts at -1 rather than 0, unlike the integer keys put around it.
        instance.put(1280, -1);
        instance.put(1281, 0);
        instance.put(1284, null);
        instance.put(1285, UnitConverter2.toFixed16(1.0));
        instance.put(1286, UnitConverter2.toFixed16(1.0));
        instance.put(1287, 12);
        instance.put(1288, null);
        instance.put(1289, UnitConverter2.toFixed16(1.0));
        instance.put(1340, false);
        instance.put(1341, false);
        instance.put(1342, false);
        instance.put(1343, false);
        instance.put(4096, 0);
        instance.put(4097, 3);
        instance.put(4098, 0);
        instance.put(4099, false);
        instance.put(4125, 0);
        instance.put(4126, 0);
        instance.put(4127, 21600);
        instance.put(4128, 21600);
        instance.put(4102, null);
        instance.put(4103, "");
        instance.put(4104, "");
        // Each of keys 4106 to 4109 gets its own BorderSpec2 instance, so changing the object
        // stored under one key does not change the others.
        instance.put(4106, new BorderSpec2());
        instance.put(4107, new BorderSpec2());
        instance.put(4108, new BorderSpec2());
        instance.put(4109, new BorderSpec2());
        instance.put(4111, null);
        instance.put(4110, null);
        instance.put(4112, null);
        instance.put(4113, "");
        instance.put(4114, "");
        instance.put(4115, "");
        instance.put(4116, false);
        instance.put(4117, false);
        instance.put(4118, 0);
        instance.put(4119, 0);
        instance.put(4120, "");
        instance.put(4121, 255);
        instance.put(4122, 255);
        instance.put(4124, 0);
        // Keys 4129 to 4132, like 4160 and 4161 below, hold Double 0.0 rather than Integer 0, so
        // an Integer cast on them throws ClassCastException.
        instance.put(4129, 0.0);
        instance.put(4130, 0.0);
        instance.put(4131, 0.0);
        instance.put(4132, 0.0);
        instance.put(1986, 0);
        instance.put(1987, 0);
        instance.put(1984, 0);
        instance.put(1985, 0);
        instance.put(1988, 1);
        instance.put(1989, 1);
        instance.put(4154, 0);
        instance.put(4155, 0);
        instance.put(1855, false);
        instance.put(4146, 0);
        instance.put(4143, 0);
        instance.put(4145, 0);
        instance.put(4144, 0);
        // Keys 1921 to 1928 default to null and are interleaved with the Booleans 1980 to 1983; of
        // those four, only 1980 starts true.
        instance.put(1927, null);
        instance.put(1981, false);
        instance.put(1921, null);
        instance.put(1983, false);
        instance.put(1922, null);
        instance.put(1980, true);
        instance.put(1926, null);
        instance.put(1982, false);
        instance.put(1928, null);
        instance.put(1923, null);
        instance.put(1924, null);
        instance.put(1925, null);
        instance.put(4160, 0.0);
        instance.put(4161, 0.0);
    }

    /**
     * Looks up the default value stored for the given key.
     */
    public static Object getProperty(int key) {
        // The lookup is static and always reads whatever object instance currently references,
        // through the same getOrDefault path the instance getters use.
        return instance.getOrDefault(key);
    }

    /**
     * @return the shared default collection
     */
    @Override
    public final LayeredAttributes getDefaults() {
        // Every StyleDefaults object, including instance itself, reports the same shared instance
        // as its defaults.
        return instance;
    }

    public final int getCurrentMode() {
        // The value is cast to Integer and unboxed: a stored null throws NullPointerException, and
        // a non-Integer throws ClassCastException.
        return (Integer) getOrDefault(4097);
    }

    public final boolean isDefaultMode() {
        // The table stores 3 under key 4097. When the lookup lands on that entry, getCurrentMode
        // returns 3 and this returns false; only a layer holding 0 makes it true.
        return getCurrentMode() == 0;
    }

    /**
     * Key 136, the text flow of the shape's text box (as VmlShapeImporter stores it; 0 is
     * horizontal).
     */
    public final int getTextDirection() {
        // The same cast-and-unbox rule as getCurrentMode applies here, and this table's own entry
        // for key 136 is 0.
        return (Integer) getOrDefault(136);
    }
}
