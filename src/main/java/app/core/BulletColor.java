package app.core;

import java.util.HashMap;

/**
 * Finds the printer fonts of a PCL document: a family the options map to another name is printed
 * in that font, and the families every PCL 6 printer holds are used by name. Other families are
 * not found, and the caller falls back to another font.
 */
public final class BulletColor {
    /** The font families resident in PCL 6 printers. */
    public static final String[] RESIDENT_FONTS = {
        "Albertus", "Antique Olive", "Arial", "CG Omega", "CG Times", "Clarendon", "Coronet",
        "Courier", "Courier New", "Garamond", "Letter Gothic", "Line Printer", "Marigold",
        "Symbol", "Times New Roman", "Univers", "Wingdings"
    };

    public final StringDictionary substitutions;
    public final HashMap<String, FontFace> found = new HashMap<>();

    public BulletColor(StringDictionary substitutions) {
        this.substitutions = substitutions;
    }

    /** The printer font for the family, or null when the printer has none by that name. */
    public final FontFace findFont(String family) {
        if (family == null) {
            return null;
        }
        FontFace face = found.get(family);
        if (face != null) {
            return face;
        }
        String name = family;
        if (substitutions != null && substitutions.containsKey(family)) {
            name = substitutions.get6(family);
        }
        for (String resident : RESIDENT_FONTS) {
            if (resident.equalsIgnoreCase(name)) {
                face = new FontFace(resident);
                found.put(family, face);
                return face;
            }
        }
        return null;
    }
}
