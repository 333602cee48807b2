package app.layout;

/**
 * Provides a mechanism to store arbitrary document structure item.
 */
public final class SecondKindFeature extends StyledElement {

    @Override
    public int getNodeType() {
        // Always reports node type 2. This class adds nothing else.
        return 2;
    }
}
