/*
 * Default values for chart element attributes: the constructor fills slots 0 to 9 with fixed
 * numbers, a flag and new objects, and one shared instance is created statically.
 */
package app.layout;

public final class ChartDefaults extends AttributeMap {

    public ChartDefaults() {
        super();
        setAt(3, 2);
        setAt(6, 255);
        Double zero = 0.0;
        setAt(0, zero);
        setAt(2, 0);
        setAt(4, Boolean.FALSE);
        setAt(5, new DashStyle());
        setAt(1, zero);
        setAt(9, new PlainElement());
        setAt(7, new CopyableElement());
        setAt(8, new CloneableRun());
    }

    public static ChartDefaults getInstance() {
        return instance;
    }

    public static ChartDefaults instance = new ChartDefaults();
}
