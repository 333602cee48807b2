/*
 * Captures a run of nodes together with a copy of the formatting object that describes them, and
 * renders a display text for them. That text is "Table" for a lone node of type 5, a described run
 * when the anchor holds a RevisionAuthor, and the joined node text otherwise. Each typed getter
 * searches the anchor for one component type.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ListUtils;
import app.core.Formatter;
import java.util.ArrayList;

public class SelectionRange {
    public String getText() {
        if (nodes.size() == 1 && nodes.get(0).getNodeType() == 5)
            return "Table";

        // getListFormat searches the anchor again on each call.
        if (getListFormat() != null)
            return FormatDescriber.describeRun(getListFormat(), getFirstNode().getDocument2());

        StringBuilder builder = new StringBuilder();
        // A composite node adds only its own content (a paragraph its mark), not its children's text.
        for (Node5 node : getFlatNodes())
            Formatter.appendNonNull(builder,
                    node.isComposite() ? ((ParentNode) node).getContentString() : node.getText());
        return builder.toString();
    }

    public SelectionRange(ArrayList<Node5> nodes, PropertyValue2 source) {
        // Each constructor builds a new anchor from the source's type and text instead of keeping
        // the source itself. The RevisionAuthor version also clones the revision properties
        // detached.
        anchor = new PropertyValue2(source.getType(), source.getText(), source.getType2());
        this.nodes = nodes;
    }

    public SelectionRange(ArrayList<Node5> nodes, RevisionAuthor source) {
        anchor = new RevisionAuthor((ElementNode4) source.getRevisionProperties().cloneDetached(), source.getText(),
                source.getType2());
        this.nodes = nodes;
    }

    public SelectionRange(ArrayList<Node5> nodes, TypedCopy source, String text) {
        anchor = new TypedCopy(source.getType(), source.getText(), source.getType2());
        this.nodes = nodes;
        this.rawText = text;
    }

    public NamedType anchor;
    public ArrayList<Node5> nodes;
    public String rawText;

    /**
     * True only when the anchor has a RevisionAuthor whose revision properties contain one of
     * SUPPORTED_TYPES.
     */
    public final boolean hasTableStyle() {
        return getListFormat() != null && getListFormat().getRevisionProperties()
                .matchesAnyType(SUPPORTED_TYPES);
    }

    public final String getRawText() {
        return rawText;
    }

    public final PropertyValue2 getCharacterFormat() {
        return ComponentLocator.find(anchor, PropertyValue2.class);
    }

    public final TypedCopy getBorderFormat() {
        return ComponentLocator.find(anchor, TypedCopy.class);
    }

    public static int[] SUPPORTED_TYPES = new int[]{230, 270, 235, 240};
    /**
     * Filled on the first getFlatNodes call and not recomputed if nodes changes afterwards.
     */
    public ArrayList<Node5> flatNodes;

    public final ArrayList<Node5> getFlatNodes() {
        if (flatNodes == null) {
            flatNodes = new ArrayList<>();

            // Only the first node may be kept once an element of type 8 in a text box is reached.
            for (Node5 node : nodes) {
                if (node.getNodeType() == 8 && ((DocumentElement) node).isInTextBox()) {
                    if (nodes.get(0) == node)
                        ListUtils.addAndGetIndex(flatNodes, node);

                    break;
                }

                // Nodes of type 28 are left out of the flattened list, and so out of the text.
                if (node.getNodeType() == 28)
                    continue;

                ListUtils.addAndGetIndex(flatNodes, node);
            }
        }

        return flatNodes;
    }

    public final Node5 getFirstNode() {
        // Throws IndexOutOfBoundsException when nodes is empty.
        return nodes.get(0);
    }

    public final RevisionAuthor getListFormat() {
        return ComponentLocator.find(anchor, RevisionAuthor.class);
    }
}
