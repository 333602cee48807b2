/*
 * Holds the default value for each attribute slot of an AttributeMap. The constructor fills the
 * slots, and one shared instance is created when the class loads and is returned by getDefaults.
 */
package app.layout;

public final class DefaultAttributeValues extends AttributeMap
{
    /**
     * Public and not final, so it can be reassigned; getDefaults returns whatever it holds at the
     * time of the call.
     */
    public static DefaultAttributeValues defaults;

    static
    {
        defaults = new DefaultAttributeValues();
    }

    public DefaultAttributeValues()
    {
        // Slots 0 to 34 are set here, except slot 28. Slots 21 to 27 and 34 are set to null
        // explicitly.
        this.setAt(0, Integer.valueOf(0));
        this.setAt(1, Boolean.FALSE);
        this.setAt(2, Double.valueOf(0.0D));
        this.setAt(3, "");
        this.setAt(4, Integer.valueOf(0));
        this.setAt(5, Boolean.FALSE);
        this.setAt(6, Boolean.FALSE);
        this.setAt(7, Boolean.FALSE);
        this.setAt(8, new HundredthsValue());
        this.setAt(9, Boolean.FALSE);
        this.setAt(10, Integer.valueOf(0));
        this.setAt(11, Boolean.FALSE);
        this.setAt(12, Boolean.FALSE);
        this.setAt(13, Boolean.TRUE);
        // Integer.MIN_VALUE is autoboxed to an Integer, just like the Integer.valueOf slots.
        this.setAt(14, Integer.MIN_VALUE);
        this.setAt(15, new HundredthsValue());
        this.setAt(16, Integer.valueOf(0));
        // Slot 17 is the only HundredthsValue built with an argument (1800). Slots 8 and 15 use
        // the no-argument constructor.
        this.setAt(17, new HundredthsValue(1800));
        this.setAt(18, Integer.valueOf(0));
        this.setAt(19, new PlainElement());
        this.setAt(20, new DrawingShape2());
        this.setAt(21, null);
        this.setAt(22, null);
        this.setAt(23, null);
        this.setAt(24, null);
        this.setAt(25, null);
        this.setAt(26, null);
        this.setAt(27, null);
        this.setAt(29, new PlainElement());
        this.setAt(30, Boolean.FALSE);
        this.setAt(31, new DrawingShape2());
        this.setAt(32, Boolean.FALSE);
        this.setAt(33, Boolean.FALSE);
        this.setAt(34, null);
    }

    public static DefaultAttributeValues getDefaults()
    {
        return defaults;
    }
}
