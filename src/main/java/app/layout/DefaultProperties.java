package app.layout;

public final class DefaultProperties extends AttributeMap {
    /**
     * Shared default map returned by getInstance().
     */
    public static DefaultProperties instance = new DefaultProperties();

    public DefaultProperties() {
        // Keys 11 and 15 to 19 are never set, and key 20 is set explicitly to null.
        Integer zero = 0;
        set(0, zero);
        set(1, zero);
        set(2, 914400);
        Boolean yes = Boolean.TRUE;
        set(3, yes);
        set(4, 3);
        Boolean no = Boolean.FALSE;
        set(5, no);
        set(6, zero);
        set(7, no);
        set(8, zero);
        set(9, zero);
        set(10, no);
        set(12, new ScaleFactor());
        set(13, new PropertyHolder());
        set(14, new PropertyHolder());
        set(20, null);
    }

    public static DefaultProperties getInstance() {
        return instance;
    }
}
