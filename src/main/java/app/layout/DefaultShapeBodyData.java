package app.layout;

/**
 * The non-visual properties of a picture (pic:nvPicPr): its drawing id and name, and the picture
 * properties with their locks. Kind 3 among the non-visual property holders.
 */
public final class DefaultShapeBodyData extends CopyableNode {
    @Override
    public final int getChildCount() {
        return 3;
    }
}
