package app.layout;

/**
 * A layout container (node type 32): the flow of a story that holds the chain of layout boxes of
 * its content, built by AbstractParser.buildNode for each break element.
 */
public class ContainerNode4 extends NodeList4 {

    public ContainerNode4() {
    }

    @Override
    public final int getNodeType() {
        return 32;
    }
}
