package app.core;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The parent tree of a tagged PDF, which leads from marked content and annotations back to
 * their structure elements, and its page side.
 * <p>
 * A page gets its own StructTree from the document's Factory, with the page's StructParents
 * key: it numbers the page's marked content (MCID) and gives each link annotation a
 * StructParent key, and records both in the document's TagContext. Once the structure elements
 * are built, StructTreeBuilder collects them into the document's StructTree (made with the
 * document alone), which is written as the /ParentTree number tree of the structure root.
 */
public final class StructTree extends FormElement {
    public final FormFieldContext owner;
    /** The reference of the page this tree numbers marked content for; null for the document tree. */
    public final String pageRef;
    /** The StructParents key of the page; -1 for the document tree. */
    public final int parentId;
    public int nextMcid;
    /** The number tree entries: a key and the structure element (or array of them) it leads to. */
    public final ArrayList<SizedWriter> entries = new ArrayList<>();
    /** The key the next StructParents or StructParent entry would get, as the TagContext counted. */
    public int nextKey;

    /** The parent tree of the document, written as its own object. */
    public StructTree(FormFieldContext document) {
        super(document);
        this.owner = document;
        this.pageRef = null;
        this.parentId = -1;
    }

    /** The side of the tree that one page writes into; it is not an object of its own. */
    public StructTree(FormFieldContext document, String pageRef, int parentId) {
        super((FormFieldContext) null);
        this.owner = document;
        this.pageRef = pageRef;
        this.parentId = parentId;
    }

    public final int getParentId() {
        return parentId;
    }

    /**
     * Numbers a marked-content sequence of the page and records it under the id of the node
     * that opens it, so the structure element made for that node can refer to it.
     */
    public final int assignId(NameIndexPair on) {
        int mcid = nextMcid++;
        owner.getTagContext().addFragment(on.getIndex(), parentId, new TextFragment(mcid, pageRef, on.childCount()));
        return mcid;
    }

    /**
     * Gives a link annotation of the page its StructParent key and records it under the id of
     * the link target, so the /Link element made for it can refer to it.
     */
    public final void addElement(LinkAnnotation link, TypedName target) {
        link.setStructParent(owner.getTagContext().nextKey());
        owner.getTagContext().addLink(target.getPosition(), link, pageRef);
    }

    public final void setNextKey(int nextKey) {
        this.nextKey = nextKey;
    }

    public final void add(SizedWriter entry) {
        entries.add(entry);
    }

    /** Writes the parent tree object; StructTreeRootDict calls this before writing itself. */
    public final void prepare(Processor processor) throws Exception {
        write(processor);
    }

    /** The key the next StructParents or StructParent entry would get. */
    public final int nextParentKey() {
        return nextKey;
    }

    public final String parentTreeRef() {
        return getReference();
    }

    /** "<< /Nums [key value ...] >>", with the keys in ascending order as a number tree needs. */
    @Override
    public final void write(PdfWriter writer) throws Exception {
        ArrayList<SizedWriter> sorted = new ArrayList<>(entries);
        sorted.sort(Comparator.comparingInt(SizedWriter::getSize));
        writer.beginDictionary();
        writer.writeKeyword("/Nums");
        writer.writeRaw("[");
        for (int i = 0; i < sorted.size(); i++) {
            if (i > 0) {
                writer.space();
            }
            sorted.get(i).writeTo(writer);
        }
        writer.writeRaw("]");
        writer.endDictionary();
    }

    /** Hands out the page sides of a document's parent tree, each with the next key. */
    public static final class Factory {
        public final FormFieldContext document;

        public Factory(FormFieldContext document) {
            this.document = document;
        }

        public final StructTree create(String pageRef) {
            return new StructTree(document, pageRef, document.getTagContext().nextKey());
        }
    }
}
