/*
 * Chooses a font family name from a CompositeKey: the style bytes are checked first, then x, then
 * the brush's low value, and last width and height pick the name; the keys array is not read. Null
 * means no rule matched.
 */
package app.core;

public final class FontNameResolver implements Formatter2 {

    @Override
    public final String format(final CompositeKey key, FieldInfo[] keys) {

        // The style data must hold at least one byte; a first byte other than 0 or 1 rejects the
        // key at once.
        if (key.getStyle().getData()[0] != 0 && key.getStyle().getData()[0] != 1) {
            return null;
        }

        boolean b = true;
        for (byte z : key.getStyle().getData()) {
            if (z != 0) {
                b = false;
                break;
            }
        }

        // Any nonzero style byte, for example data {1} or {0, 3}, gives Courier New before the
        // other fields are looked at.
        if (!b) {
            return "Courier New";
        } else if (key.getX() == 2) {
            if (key.getWidth() == 1)
                return "Symbol";
            return "Wingdings";

        } else if (key.getBrush().getLow() == Integer.MIN_VALUE) {
            return "Symbol";
        } else if (key.getBrush().getLow() == 1) {
            switch (key.getWidth()) {
                case 0:
                case 4:
                case 5:
                case 2:
                    return "Arial";
                case 1:
                    return "Times New Roman";

                case 3:
                    return "Courier New";
                default:
                    return null;
            }
        } else {
            switch (key.getWidth()) {
                case 0:
                case 1:
                    if (key.getHeight() == 1)
                        return "MS Mincho";
                    return "Times New Roman";
                case 2:
                case 3:
                    if (key.getHeight() == 1)
                        return "MS Gothic";
                    return "Arial";

                case 4:
                    return "Bradley Hand ITC";
                case 5:
                    return "Gabriola";
            }
        }
        // Reached when width falls outside 0 to 5 in the last switch, for example width 7.
        return null;
    }
}
