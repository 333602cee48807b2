/*
 * Builds a PDF structure tree while document content is visited. buildTree pushes a new root on a
 * stack and lets the subtree call the visit methods; then it gathers note groups and link targets
 * from the document's tag context into a StructTree attached to the root. Each visit method
 * creates a StructureElement of one structure type, attaches it under the element on top of the
 * stack and pushes it; the matching end method pops it, so visits and ends must pair up and nest.
 * Note references and links instead attach existing fragments and annotations to the current
 * element.
 */
package app.core;

/**
 * Builds up the tag tree for {@link PdfDocument}s.
 *
 */
public final class StructTreeBuilder extends NodeVisitor {

    /**
     * The top of this stack is the parent for the next element. buildTree pushes the root first.
     */
    public ReverseStack<StructNode> pot = new ReverseStack<StructNode>();
    public StructTreeRootDict root;
    public FormFieldContext document;


    public final void popElement() {
        pot.pop();
    }

    /**
     * Creates a new {@code StructTreeBuilder} instance.
     *
     * @param document {@link PdfDocument} to work with
     */
    public StructTreeBuilder(FormFieldContext document) {
        this.document = document;
    }

    public final StructNode peekElement() {
        return pot.peek();
    }

    /**
     * This needs a non-empty stack, so it only works during buildTree. The new element is linked
     * under the current top before becoming the top itself.
     */
    public final void pushElement(String type, String title) {
        StructureElement element = new StructureElement(document, type, title);
        peekElement().addLink(element);
        pot.push(element);
    }

    /**
     * Builds up the tree and returns it.
     *
     * @param subtree {@link Visitable} to process
     * @return built up {@link StructTreeRootDict PDF structure tree}
     */
    public final StructTreeRootDict buildTree(Visitable subtree) {
        // visit the content, building the element tree below the root
        root = new StructTreeRootDict(document);
        // The root must be on the stack before visiting, because every pushElement attaches to
        // whatever is on top.
        pot.push(root);
        subtree.visit(this);
        StructTreeRootDict stts = root;

        // collect notes and links into the structure tree
        StructTree structTree = new StructTree(document);
        // Key numbering in the structure tree continues from the tag context's next key.
        structTree.setNextKey(document.getTagContext().getNextKey());
        for (NoteGroup group : document.getTagContext().getNoteGroups()) {
            // Each note group becomes one array keyed by the group key. It maps each fragment id
            // to the value read by getFont, which visitNoteRef set to the element holding that
            // note reference.
            PdfArray entry = new PdfArray(group.getKey());
            for (TextFragment p : group.getFragments()) {
                entry.setItem(p.getId(), p.getFont());
            }
            structTree.add(entry);
        }
        for (LinkTarget link : document.getTagContext().getLinkTable().values()) {
            // Targets without a StructParent key (negative) or without an anchor get no entry.
            if ((link.getAnnotation().getStructParent() >= 0) && (link.getAnchor() != null))
                structTree.add(new LinkEntry(link.getAnchor(), link.getAnnotation().getStructParent()));
        }
        stts.setRoot(structTree);

        return root;
    }


    @Override
    public final void visitHeading(RepeatNode heading) {
        // A count of 0 gives /H1 and 5 gives /H6; counts of 6 and above fall back to /P.
        pushElement(heading.getCount() >= 6 ? "/P" : Text2.format("{0}{1}", "/H", heading.getCount() + 1), "");
    }

    @Override
    public final void visitTable(TextItem2 design) {
        pushElement("/Table", design.getText());
    }

    @Override
    public final void visitTableRow() {
        pushElement("/TR", "");
    }

    @Override
    public final void visitTableCell(BooleanNode cell) {
        // Cells whose flag is true become header cells (/TH); the rest are data cells (/TD).
        pushElement(cell.getFlag() ? "/TH" : "/TD", "");
    }

    @Override
    public final void visitList() {
        pushElement("/L", "");
    }

    @Override
    public final void visitListLabel() {
        pushElement("/Lbl", "");
    }

    @Override
    public final void visitListItem() {
        pushElement("/LI", "");
    }

    @Override
    public final void visitFigure(TaggedValue node) {
        String type = "/Figure";
        // Code 1 selects /Formula; code 0 and any other code keep /Figure.
        switch (node.getCode()) {
            case 0:
                break;
            case 1:
                type = "/Formula";
        }
        pushElement(type, node.getText());
    }

    @Override
    public final void visitNoteBody() {
        pushElement("/Footnote", "");
    }

    @Override
    public final void visitEndnote() {
        pushElement("/Endnote", "");
    }

    @Override
    public final void visitNoteRef(NoteRefNode ref) {
        // Unknown reference ids are skipped. Nothing is pushed either way, so visitNoteRef has no
        // matching end call.
        TextFragment fragment = document.getTagContext().findFragment(ref.getRefId());
        if (fragment == null)
            return;

        StructNode element = peekElement();
        // The fragment records its enclosing element here, and buildTree reads it back when note
        // groups are written.
        element.addLeaf(fragment.getId(), fragment.getText());
        fragment.setFont(element);
    }

    @Override
    public final void visitBoundaryNode() {
        pushElement("/Part", "");
    }

    @Override
    public final void visitAnnotation() {
        pushElement("/Annotation", "");
    }

    @Override
    public final void visitLink(LinkNode tag) {
        // The /Link element is pushed first, so peekElement in the loop returns it. Each found
        // annotation is attached to it and records it through setElement, and ids with no link
        // target are skipped.
        pushElement("/Link", "");
        for (int i = 0; i < tag.getRefIds().size(); i++) {
            int refId = tag.getRefIds().get(i);
            LinkTarget link = document.getTagContext().findLink(refId);
            if (link == null)
                continue;
            StructNode element = peekElement();
            element.addChild(link.getAnnotation(), link.getPageRef());
            link.setElement(element);
        }
    }

    @Override
    public final void visitListBody() {
        pushElement("/LBody", "");
    }

    @Override
    public final void endTableCell() {
        // Each end method pops exactly one element. An unmatched end would remove the parent that
        // later elements attach to.
        popElement();
    }

    @Override
    public final void endAnnotation() {
        popElement();
    }

    @Override
    public final void endEndnote() {
        popElement();
    }

    @Override
    public final void endNoteBody() {
        popElement();
    }

    @Override
    public final void endTable() {
        popElement();
    }

    @Override
    public final void endTableRow() {
        popElement();
    }

    @Override
    public final void endHeading() {
        popElement();
    }

    @Override
    public final void endListBody() {
        popElement();
    }

    @Override
    public final void endListLabel() {
        popElement();
    }

    @Override
    public final void endListItem() {
        popElement();
    }

    @Override
    public final void endList() {
        popElement();
    }

    @Override
    public final void endLink() {
        popElement();
    }

    @Override
    public final void endFigure() {
        popElement();
    }

    @Override
    public final void endBoundaryNode() {
        popElement();
    }
}
