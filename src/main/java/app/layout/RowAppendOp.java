package app.layout;

public final class RowAppendOp extends AttributeHandler
{
    @Override
    public final void appendItem(final OleConverter oleConverter, final int n) {
        oleConverter.getShapeTree().add((LevelStyle)oleConverter.getDocument().getStyles().get(n));
    }
}
