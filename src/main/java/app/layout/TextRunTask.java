/*
 * Inserts an image at the start of a field's range when the task is processed. It first gets an
 * event handle from the range's container and then opens a DocumentEditor at the start paragraph.
 * The image comes from the stored output position. When either clip dimension is specified, the
 * new shape is fitted to sizes resolved against its format. The handle runs in finally, so it
 * executes whether or not insertion throws.
 */
package app.layout;

import app.core.OutputPosition;
import app.core.ThrowingRunnable;

public final class TextRunTask extends RangeHolder {
    public OutputPosition source;
    public MergeFieldImageDimension leftClip;
    public MergeFieldImageDimension rightClip;

    public TextRunTask(ContentNode2 field, OutputPosition source, MergeFieldImageDimension leftClip, MergeFieldImageDimension rightClip) {
        super(field);
        this.source = source;
        this.leftClip = leftClip;
        this.rightClip = rightClip;
    }

    @Override
    public final void process() throws Exception {
        ThrowingRunnable lock = this.getRange().getContainer().createEventHandle();

        try {
            DocumentEditor editor = new DocumentEditor(this.getStartParagraph());
            editor.moveToNode(this.getRange().getStart());
            // With a null source the editor is still positioned, but nothing is inserted.
            if (this.source != null) {
                DrawingShape shape = editor.insertImageFromStream(this.source);
                // The stream is closed as soon as the shape exists, before any resizing.
                this.source.close();
                // With neither dimension specified, the shape keeps the size it was inserted with.
                if (MergeFieldImageDimension.isSpecified(this.leftClip) || MergeFieldImageDimension.isSpecified(this.rightClip)) {
                    PageSize size = shape.getTextBody().getFormat();
                    // The left clip is resolved against the format's width in points, and the
                    // right clip against its height in points.
                    shape.fitToBounds(
                        MergeFieldImageDimension.resolveWidth(this.leftClip, size.getWidthPoints()),
                        MergeFieldImageDimension.resolveWidth(this.rightClip, size.getHeightPoints())
                    );
                }
            }
        } finally {
            lock.execute();
        }
    }
}
