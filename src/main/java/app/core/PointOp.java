package app.core;

/**
 * An outline entry in the rendered content: a heading's title at a packed position, with its
 * outline level (0 at the top). Writers turn it into a bookmark at that level.
 */
public final class PointOp extends NameFormatter {
    public int level;

    public PointOp(long position, String name, int level) {
        super(position, name);
        this.level = level;
    }

    @Override
    public void accept(DocumentVisitor2 visitor) throws Exception {
        visitor.visitPointOp(this);
    }

    public final int getLevel() {
        return level;
    }
}
