package app.layout;

/**
 * Shared defaults for keys 0 to 9. Keys 0 and 1 share one boxed zero, and the single instance is
 * built when the class loads.
 */
public final class ChartDefaults extends AttributeMap {

    public ChartDefaults() {
        super();
        setDefault(3, 2);
        setDefault(6, 255);
        Double zero = 0.0;
        setDefault(0, zero);
        setDefault(2, 0);
        setDefault(4, Boolean.FALSE);
        setDefault(5, new ColorValue());
        setDefault(1, zero);
        setDefault(9, new PlainElement());
        setDefault(7, new CopyableElement());
        setDefault(8, new CloneableRun());
    }

    public static ChartDefaults getInstance() {
        return instance;
    }

    public static ChartDefaults instance = new ChartDefaults();
}
