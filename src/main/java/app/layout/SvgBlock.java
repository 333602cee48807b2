package app.layout;

/**
 * The non-visual properties of a picture (cNvPicPr): its locks and whether resizing keeps the
 * picture's original proportions (preferRelativeResize, true unless written otherwise).
 */
public final class SvgBlock extends StyledElement {
    public boolean preferRelativeResize = true;

    public final void setPreferRelativeResize(boolean value) {
        this.preferRelativeResize = value;
    }

    @Override
    public final int getNodeType() {
        return 3;
    }
}
