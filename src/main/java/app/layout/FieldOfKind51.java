/*
 * A field whose text is the first name looked up in its result part and whose range comes from the
 * result's second argument, trimmed at field boundaries; the deprecated cursor methods report that
 * text and never close.
 */
package app.layout;

public class FieldOfKind51 extends ContentNode2 implements TextCursor2 {
    public String getText() {
        return getResultPart().lookupName(1);
    }

    @Override
    @Deprecated
    public String readLine() {
        return getText();
    }

    @Override
    public final NodeRange3 getTextRange() {
        MathTextRun endResultRun = getResultPart().getArgumentAt(1);
        if (endResultRun == null) {
            return null;
        }
        NodeRange3 range = FieldBoundaryTrimmer.trimFieldBoundaries(endResultRun.getStyleValue());
        // When the trimmed range starts at the node where argument 0's style value ends, it is
        // normalized and the result refreshed before returning; EMPTY is returned unchanged.
        if (range != NodeRange3.EMPTY && range.getStart().getNode() == getResultPart().getArgumentAt(0).getStyleValue().getEnd().getNode()) {
            range.normalize();
            refreshResult();
        }
        return range;
    }

    @Override
    @Deprecated
    public boolean hasMore() {
        return getStart().requireMainDocument().getOptions().isEnabled();
    }

    @Override
    @Deprecated
    public boolean isClosed() {
        return false;
    }
}
