package app.layout;

import java.util.ArrayList;

/**
 * The guide formulas of a shape geometry. getItems gives the built-in DrawingML guides that a
 * geometry's own guides may refer to (edges, centres, fractions of the width, height and shorter
 * side, and the circle angles in 60000ths of a degree). They are evaluated after "w" and "h" and
 * before the geometry's own guides. findItem makes a guide from a formula text.
 */
public final class ItemCollectionImpl implements ItemCollection {
    /**
     * Built-in guides as name and formula pairs, in evaluation order: a formula only refers to "w",
     * "h" or a guide listed before it.
     */
    public static final String[][] BUILT_IN_GUIDES = new String[][] {
        { "l", "val 0" },
        { "t", "val 0" },
        { "r", "val w" },
        { "b", "val h" },
        { "hc", "*/ w 1 2" },
        { "vc", "*/ h 1 2" },
        { "ss", "min w h" },
        { "ls", "max w h" },
        { "wd2", "*/ w 1 2" },
        { "wd3", "*/ w 1 3" },
        { "wd4", "*/ w 1 4" },
        { "wd5", "*/ w 1 5" },
        { "wd6", "*/ w 1 6" },
        { "wd8", "*/ w 1 8" },
        { "wd10", "*/ w 1 10" },
        { "wd12", "*/ w 1 12" },
        { "wd16", "*/ w 1 16" },
        { "wd32", "*/ w 1 32" },
        { "hd2", "*/ h 1 2" },
        { "hd3", "*/ h 1 3" },
        { "hd4", "*/ h 1 4" },
        { "hd5", "*/ h 1 5" },
        { "hd6", "*/ h 1 6" },
        { "hd8", "*/ h 1 8" },
        { "hd10", "*/ h 1 10" },
        { "ssd2", "*/ ss 1 2" },
        { "ssd4", "*/ ss 1 4" },
        { "ssd6", "*/ ss 1 6" },
        { "ssd8", "*/ ss 1 8" },
        { "ssd16", "*/ ss 1 16" },
        { "ssd32", "*/ ss 1 32" },
        { "cd2", "val 10800000" },
        { "cd4", "val 5400000" },
        { "cd8", "val 2700000" },
        { "3cd4", "val 16200000" },
        { "3cd8", "val 8100000" },
        { "5cd8", "val 13500000" },
        { "7cd8", "val 18900000" },
    };

    public NameResolver formulas = new FormulaFactory();
    public ArrayList<Style3> builtIns;

    /**
     * Built on the first call and then returned again, so every call gives the same list.
     */
    @Override
    public final ArrayList<Style3> getItems() {
        if (this.builtIns == null) {
            this.builtIns = new ArrayList<>(BUILT_IN_GUIDES.length);
            for (String[] guide : BUILT_IN_GUIDES) {
                this.builtIns.add(findItem(guide[1], guide[0], true));
            }
        }
        return this.builtIns;
    }

    /**
     * Makes a new guide named name from the formula text; the flag becomes the guide's enabled
     * flag. A formula that FormulaFactory does not know throws IllegalArgumentException.
     */
    @Override
    public final Style3 findItem(String formula, String name, boolean enabled) {
        return new Style3(name, this.formulas.resolve(formula), enabled);
    }
}
