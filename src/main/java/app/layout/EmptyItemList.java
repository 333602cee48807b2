package app.layout;

/**
 * Element holding an array of {@link app.layout.Adjustment}s (a diagram constraint list);
 * {@link #getInstance()} returns a shared instance that starts with none.
 */
public final class EmptyItemList extends Element3 {

    /**
     * One shared, mutable instance: setItems on it changes the array that every caller of
     * getInstance sees.
     */
    public static EmptyItemList INSTANCE = new EmptyItemList();

    public Adjustment[] items;

    static {
        // The empty array is set here, after construction; until then items is null.
        INSTANCE.items = new Adjustment[0];
    }

    public static EmptyItemList getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(ElementVisitor2 visitor) {
        visitor.visitEmptyItemList(this);
    }

    public Adjustment[] getItems() {
        return this.items;
    }

    public void setItems(Adjustment[] items) {
        this.items = items;
    }

    @Override
    public int getTypeCode() {
        return 2;
    }

}
