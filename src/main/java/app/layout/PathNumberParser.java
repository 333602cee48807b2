package app.layout;

import java.util.ArrayList;

/**
 * Reads the numbers of an SVG path command. Numbers are separated by white space or commas, or
 * by nothing where the next one starts with a sign or a second decimal point: "10-5.5.5" is 10,
 * -5.5 and 0.5.
 */
public final class PathNumberParser {
    public static float[] parseNumbers(String text) {
        return parse(text, false);
    }

    /**
     * The numbers of arc commands, seven per arc: radii, rotation, the two flags, end point. The
     * flags are single digits and may be written without separators, as in "0 1150 50".
     */
    public static float[] parseArcParameters(String text) {
        return parse(text, true);
    }

    private static float[] parse(String text, boolean arcs) {
        ArrayList<Float> values = new ArrayList<Float>();
        int i = 0;
        int n = text == null ? 0 : text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (c == ',' || Character.isWhitespace(c)) {
                i++;
                continue;
            }
            int slot = values.size() % 7;
            if (arcs && (slot == 3 || slot == 4) && (c == '0' || c == '1')) {
                values.add(c == '1' ? 1.0f : 0.0f);
                i++;
                continue;
            }
            int start = i;
            if (c == '+' || c == '-') {
                i++;
            }
            boolean dot = false;
            while (i < n) {
                char d = text.charAt(i);
                if (Character.isDigit(d)) {
                    i++;
                } else if (d == '.' && !dot) {
                    dot = true;
                    i++;
                } else {
                    break;
                }
            }
            // An exponent follows only when digits come after the e and its sign.
            if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
                int e = i + 1;
                if (e < n && (text.charAt(e) == '+' || text.charAt(e) == '-')) {
                    e++;
                }
                if (e < n && Character.isDigit(text.charAt(e))) {
                    i = e;
                    while (i < n && Character.isDigit(text.charAt(i))) {
                        i++;
                    }
                }
            }
            if (i == start) {
                // Not a number: the character is skipped.
                i++;
                continue;
            }
            String number = text.substring(start, i);
            if (number.equals("+") || number.equals("-") || number.equals(".") || number.equals("-.") || number.equals("+.")) {
                continue;
            }
            values.add(Float.parseFloat(number));
        }
        float[] result = new float[values.size()];
        for (int k = 0; k < result.length; k++) {
            result[k] = values.get(k);
        }
        return result;
    }
}
