/*
 * Holds a SegmentedText built from a record list, string parts or a node range, with a CharFlags
 * cache created empty per instance that no method here replaces.
 */
package app.layout;

public final class FormulaHolder {
    public SegmentedText formula;
    public CharFlags cache = new CharFlags();

    public FormulaHolder(RecordList3 formula, DrawingState flags) {
        this.formula = new SegmentedText(formula, flags);
    }

    public final CharFlags getCache() {
        return this.cache;
    }

    public final SegmentedText getFormula() {
        return this.formula;
    }

    public FormulaHolder(String[] parts) {
        this.formula = new SegmentedText(parts);
    }

    public FormulaHolder(NodeRange3 range, DrawingState flags) {
        this.formula = new SegmentedText(range, flags);
    }
}
