package app.layout;

/**
 * A formula that a chart data element refers to, with the direction its values run in (0 means
 * unspecified, and the direction is then not written).
 */
public final class FormulaRef {
    public String formula;
    public int direction;

    public FormulaRef(String formula, int direction) {
        this.formula = formula;
        this.direction = direction;
    }

    public final String getFormula() {
        return this.formula;
    }

    public final int getDirection() {
        return this.direction;
    }
}
