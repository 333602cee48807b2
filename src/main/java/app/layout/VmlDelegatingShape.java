package app.layout;

public class VmlDelegatingShape extends LayoutNode6 {

    public DrawingNode delegate;

    @Override
	public final int getInnerExtent() {
        return resolveDelegate().getInnerExtent();
    }

    /**
     * The delegate is resolved once and cached. Kinds 12 to 14 use the parent's trailing edge and
     * 15 to 17 its leading edge, and any other kind throws. The parent must be a DocumentPart.
     */
    public final DrawingNode resolveDelegate() {
        if (delegate == null) {
            int ctxFlag = getStory().getKind();

            switch (ctxFlag) {
                case 12:
                case 13:
                case 14:
                    delegate = ((DocumentPart)getParentContainer()).getTrailingEdge();
                    break;
                case 15:
                case 16:
                case 17:
                    delegate = ((DocumentPart)getParentContainer()).getLeadingEdge();
                    break;
                default:
                    throw new IllegalStateException();
            }
        }

        return delegate;
    }

    @Override
    public final int measureSize() throws Exception {
        int size = super.measureSize();
        boolean hasDimensions = false;

        if (size > 0) {
            hasDimensions = true;
        }

        if (!hasDimensions) {
            super.setOffsetX(getMinimumWidth());
        }

        return super.measureSize();
    }

    @Override
    public final int getPartType() {
        return 8192;
    }
}
