/*
 * Fills an AttributeMap with fixed defaults at indexes 0–10, 12–14 and 20 when constructed;
 * getInstance hands out the one shared instance.
 */
package app.layout;

public final class DefaultProperties extends AttributeMap {
    public static DefaultProperties instance = new DefaultProperties();

    public DefaultProperties() {
        Integer zero = 0;
        setAt(0, zero);
        setAt(1, zero);
        setAt(2, 914400);
        Boolean yes = Boolean.TRUE;
        setAt(3, yes);
        setAt(4, 3);
        Boolean no = Boolean.FALSE;
        setAt(5, no);
        setAt(6, zero);
        setAt(7, no);
        setAt(8, zero);
        setAt(9, zero);
        setAt(10, no);
        // Each construction creates its own ScaleFactor and two PropertyHolder objects; 11 and
        // 15–19 stay unset.
        setAt(12, new ScaleFactor());
        setAt(13, new PropertyHolder());
        setAt(14, new PropertyHolder());
        setAt(20, null);
    }

    public static DefaultProperties getInstance() {
        return instance;
    }
}
