/*
 * Lookup helpers that sort integer codes into groups. getCodeMask maps each listed code to a bit
 * mask value and any other code to 0. The hasMaskBit and isMaskBit helpers test single bits of
 * that value, so they depend on how the masks overlap rather than on exact equality. The remaining
 * checks compare against fixed codes or against the "ar" language code reported by FontUtils2.
 */
package app.layout;

import app.core.FontUtils2;

public final class TextCodes {
    public static boolean isSpecialCode(int code) {
        // All three codes also map to mask 16 in getCodeMask.
        return code == 1028 || code == 3076 || code == 5124;
    }

    public static boolean isEighteenCode(int code) {
        // Neither code appears in getCodeMask, so both have mask 0.
        return 18 == code || code == 1042;
    }

    /**
     * Returns one of 1, 2, 6, 10, 16, 112, 128 or 256 for the listed codes and 0 otherwise;
     * several values share bits, for example 6 and 10 both contain bit 2, and 112 contains bit 16.
     */
    public static int getCodeMask(int code) {
        switch (code) {
            case 3:
            case 5:
            case 6:
            case 7:
            case 21:
            case 22:
            case 28:
            case 29:
            case 9:
            case 10:
            case 11:
            case 12:
            case 38:
            case 39:
            case 54:
            case 1027:
            case 1029:
            case 1030:
            case 1031:
            case 1033:
            case 1034:
            case 1035:
            case 1036:
            case 1045:
            case 1046:
            case 1052:
            case 1053:
            case 1062:
            case 1063:
            case 1076:
            case 1077:
            case 1078:
            case 1134:
            case 1136:
            case 1142:
            case 1150:
            case 2055:
            case 2057:
            case 2058:
            case 2060:
            case 2070:
            case 2077:
            case 3079:
            case 3081:
            case 3082:
            case 3084:
            case 4103:
            case 4105:
            case 4106:
            case 4108:
            case 5127:
            case 5129:
            case 5130:
            case 5132:
            case 5146:
            case 6153:
            case 6154:
            case 6156:
            case 7177:
            case 7178:
            case 7180:
            case 8201:
            case 8202:
            case 8204:
            case 9225:
            case 9226:
            case 9228:
            case 10249:
            case 10250:
            case 10252:
            case 11273:
            case 11274:
            case 11276:
            case 12297:
            case 12298:
            case 12300:
            case 13321:
            case 13322:
            case 13324:
            case 14345:
            case 14346:
            case 14348:
            case 15369:
            case 15370:
            case 15372:
            case 16393:
            case 16394:
            case 17417:
            case 17418:
            case 18441:
            case 18442:
            case 19466:
            case 20490:
                return 128;
            case 2:
            case 25:
            case 26:
            case 34:
            case 35:
            case 47:
            case 1026:
            case 1049:
            case 1050:
            case 1058:
            case 1059:
            case 1071:
            case 1087:
            case 1088:
            case 2073:
            case 3098:
            case 4122:
            case 7194:
            case 8218:
            case 31770:
            case 63:
            case 64:
                return 256;
            case 17:
            case 1041:
                return 112;
            case 1065:
                return 6;
            case 13:
            case 1037:
                return 1;
            case 1025:
            case 2049:
            case 3073:
            case 4097:
            case 5121:
            case 6145:
            case 7169:
            case 8193:
            case 9217:
            case 10241:
            case 11265:
            case 12289:
            case 13313:
            case 14337:
            case 15361:
            case 16385:
            case 1:
                return 2;
            case 1028:
            case 2052:
            case 3076:
            case 4100:
            case 5124:
                return 16;
            case 1056:
                return 10;
        }
        return 0;
    }

    public static boolean isPairCode(int code) {
        // Both codes belong to the mask-16 group in getCodeMask.
        return 2052 == code || code == 4100;
    }

    public static boolean hasMaskBitTwo(int code) {
        // True for masks 2, 6 and 10: code 1065 maps to 6, which has bit 2 set.
        return ((getCodeMask(code) & 2) == 2);
    }

    public static boolean hasMaskBit16(int code) {
        // True for masks 16 and 112, so code 17, which maps to 112, also passes.
        return ((getCodeMask(code) & 16) == 16);
    }

    public static boolean isMaskBitOne(int code) {
        // Only mask 1 has bit 1 set among the returned values.
        return ((getCodeMask(code) & 1) == 1);
    }

    public static boolean isArabicLocale() {
        // The literal comes first in the comparison, so a null language code gives false.
        return "ar".equals(FontUtils2.getLanguageCode());
    }
}
