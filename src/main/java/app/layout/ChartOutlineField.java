/*
 * Picture destination around a drawing shape; on finish, when the current type is 103, the target
 * gets layout kind 0 and joins the document's pending shapes before the base finish runs.
 */
package app.layout;

/**
 * Picture destination that creates a drawing shape of type 75.
 */
public final class ChartOutlineField extends PictureDestination {

    public ChartOutlineField(ParagraphLog context) {
        super(context, new DrawingShape(context.getContext(), 75));
    }

    @Override
    public final void finish() throws Exception {
        if (getCurrentType()
            .getType() == 103) {
            super.getTarget().setLayoutKind(0);
            getDocument().getPendingShapes().add(super.getTarget());
        }
        super.finish();
    }
}
