package app.core;

/**
 * A group of content nodes kept together, such as the drawing of one graphics state.
 */
public class TableRow extends CompositeNode2 {

    /**
     * The copy is of this node's own class, so it is a TableRow as well.
     */
    @Override
    public TableRow copyWith(boolean deep) {
        return (TableRow) super.copyWith(deep);
    }
}
