/*
 * Maps font names to integer codes and back through one static SymbolTable3, which the static
 * block fills with codes 0 to 35. fontName returns "Times New Roman" for any code the table lacks,
 * and that name is also registered under code 0. hasSymbolFont scans a list style's level
 * overrides and reports whether any font name set there is missing from the table.
 */
package app.layout;

import app.core.SymbolTable3;
import java.util.Iterator;

public final class FontNames {
    /**
     * Public, static and mutable, so a registration made anywhere is seen by every caller of this
     * class.
     */
    public static SymbolTable3 fontNames = new SymbolTable3();

    public static int fontIndex(String fontname) {
        return fontNames.lookupCode(fontname, 0);
    }

    public static String fontName(int index) {
        return fontNames.getNameOrDefault(index, "Times New Roman");
    }

    /**
     * Returns true at the first level whose line properties locally set a font key to a name for
     * which findCode gives Integer.MIN_VALUE, meaning the name is not registered; returns false
     * once every level has been checked.
     */
    public static boolean hasSymbolFont(ListStyleDefinition series) {
        Iterator<ShapeAttributes> it = series.getOverrides().iterator();

        while (true) {
            while (true) {
                LayeredAttributes attrs;
                ShapeAttributes level;
                // The nested loops only walk the levels; this do-while skips levels whose line
                // properties are null.
                do {
                    if (!it.hasNext()) {
                        return false;
                    }

                    level = it.next();
                    attrs = level.getLineProperties();
                } while (attrs == null);

                int[] keys = TextProperties2.fontKeys;
                int count = keys.length;

                // Only keys the level sets itself are checked (hasKey), and each such value is
                // expected to be a StringEncoder.
                for (int index = 0; index < count; ++index) {
                    int key = keys[index];
                    if (attrs.hasKey(key)) {
                        StringEncoder src = (StringEncoder) attrs.getLocal(key);
                        if (fontNames.findCode(src.getName()) == Integer.MIN_VALUE) {
                            return true;
                        }
                    }
                }
            }
        }
    }

    static {
        // These code-to-name pairs are what fontIndex and fontName resolve against, so renumbering
        // an entry changes the meaning of stored codes.
        fontNames.register(0, "Times New Roman");
        fontNames.register(1, "Arial");
        fontNames.register(2, "Courier New");
        fontNames.register(3, "Symbol");
        fontNames.register(4, "Helvetica");
        fontNames.register(5, "Courier");
        fontNames.register(6, "Tms Rmn");
        fontNames.register(7, "Helv");
        fontNames.register(8, "New York");
        fontNames.register(9, "System");
        fontNames.register(10, "Wingdings");
        fontNames.register(11, "MS Mincho");
        fontNames.register(12, "Batang");
        fontNames.register(13, "SimSun");
        fontNames.register(14, "PMingLiU");
        fontNames.register(15, "MS Gothic");
        fontNames.register(16, "Dotum");
        fontNames.register(17, "SimHei");
        fontNames.register(18, "MingLiU");
        fontNames.register(19, "Mincho");
        fontNames.register(20, "Gulim");
        fontNames.register(21, "Century");
        fontNames.register(22, "Angsana New");
        fontNames.register(23, "Cordia New");
        fontNames.register(24, "Mangal");
        fontNames.register(25, "Latha");
        fontNames.register(26, "Sylfaen");
        fontNames.register(27, "Vrinda");
        fontNames.register(28, "Raavi");
        fontNames.register(29, "Shruti");
        fontNames.register(30, "Sendnya");
        fontNames.register(31, "Gautami");
        fontNames.register(32, "Tunga");
        fontNames.register(33, "Estrangelo Edessa");
        fontNames.register(34, "Arial Unicode MS");
        fontNames.register(35, "Tahoma");
    }
}
