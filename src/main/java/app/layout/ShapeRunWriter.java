/*
 * Inserts a prepared node range before the target field's end marker through
 * NodeChainResolver.runInternal, filtered by FieldCodeFilter. When the field starts and ends under
 * different parents and the end's parent has node type 8, that paragraph's existing children first
 * move to a shallow copy placed before it. After the insertion, the paragraph now holding the end
 * marker gives its children, attributes and properties back to the original, and is removed.
 */
package app.layout;

public final class ShapeRunWriter extends ScopedAction {
    public NodeRange3 newNodes;

    public ShapeRunWriter(ContentNode2 field, NodeRange3 newNodes) {
        super(field);
        this.newNodes = newNodes;
    }

    @Override
    public void body() throws Exception {
        if (this.newNodes == null) {
            return;
        }
        if (!this.newNodes.hasDetached()) {
            if (!this.newNodes.isEmpty()) {
                // Both flags come from the same check, so the filter always receives matching
                // values for the first and last marks.
                final boolean omitFirstMark = BidiUtil.isEscapeField(getTarget().getType());
                final boolean omitLastMark = BidiUtil.isEscapeField(getTarget().getType());

                FieldCodeFilter filter = new FieldCodeFilter(this.newNodes, !omitLastMark, !omitFirstMark);

                DocumentElement newParagraph = null;
                if (getTarget().getStart().getParent() != getTarget().getEndMarker().getParent()
                        && getTarget().getEndMarker().getParent().getNodeType() == 8) {
                    newParagraph = (DocumentElement)getTarget().getEndMarker().getParent();

                    DocumentElement shallowCopy = (DocumentElement)newParagraph.cloneNode(false);

                    shallowCopy.moveRange(newParagraph.getFirstChild(), null, null);
                    newParagraph.getParent().insertBefore(shallowCopy, newParagraph);
                }

                NodeChainResolver.runInternal(this.newNodes, getTarget().getEndMarker(), filter, null, false, 7);

                if (newParagraph != null) {
                    DocumentElement tempParagraph = (DocumentElement)getTarget().getEndMarker().getParent();
                    newParagraph.moveRange(tempParagraph.getFirstChild(), null, null);
                    newParagraph.setAttributes(tempParagraph.getAttributes());
                    newParagraph.setPropertyMap(tempParagraph.getPropertyMap());
                    tempParagraph.removeFromParent();
                }
            }
        }
    }

}
