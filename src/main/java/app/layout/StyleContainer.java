package app.layout;

/**
 * Int value holder built with 5 that owns a new ElementList6 of styles and a new BlockList of
 * lists.
 */
public final class StyleContainer extends IntValueHolder {
    public ElementList6 styles;
    public BlockList lists;

    public StyleContainer() {
        super(5);

        this.styles = new ElementList6();
        this.lists = new BlockList();
    }

    public final BlockList getLists() {
        return this.lists;
    }

    public final ElementList6 getStyles() {
        return this.styles;
    }
}
