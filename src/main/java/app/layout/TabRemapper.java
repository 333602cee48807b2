/*
 * Visitor over a NodeRange3 that replaces properties on two node kinds: type 21 nodes get new run
 * properties and type 28 nodes get new content runs. remap builds each replacement from a detached
 * clone of the document's run properties. It passes that clone with indexMap to the source's
 * copyKeys, so the result starts from the document's values. A null document makes visit do
 * nothing, and other node types are left alone.
 */
package app.layout;

import java.util.Iterator;

public final class TabRemapper implements ElementVisitor {
    public StructuredNode document;
    public int[] indexMap;

    public TabRemapper(StructuredNode document, int[] indexMap) {
        this.document = document;
        this.indexMap = indexMap;
    }

    @Override
    public final void visit(NodeRange3 range) {
        if (this.document == null) {
            return;
        }

        Iterator<Node5> iterator = range.iterator();

        while(iterator.hasNext()) {
            Node5 node = iterator.next();
            switch(node.getNodeType()) {
                case 21:
                    StructuredNode run = (TextRun6) node;
                    run.setRunProperties(this.remap(run.getRunProperties2()));
                    break;
                case 28:
                    Worksheet tag = (Worksheet)node;
                    tag.setContentRuns(this.remap(tag.getContentRuns()));
                    break;
                default:
            }
        }

    }

    public final TextProperties2 remap(TextProperties2 source) {
        TextProperties2 result = (TextProperties2)this.document.getRunProperties2().cloneDetached();
        source.copyKeys(result, this.indexMap);
        return result;
    }
}
