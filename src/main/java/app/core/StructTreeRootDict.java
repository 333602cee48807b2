/*
 * Writes the structure tree root dictionary, taking its parent-tree key and reference from the
 * StructTree given to setRoot. write(Processor) prepares the tree before the base class handles
 * the node. write(PdfWriter) emits the dictionary with a fixed role map and the kids.
 */
package app.core;

public final class StructTreeRootDict extends StructNode {

    /**
     * Must be set before either write method runs, since both dereference it.
     */
    public StructTree root;

    /** Creates a structure root owned by the supplied document. */
    public StructTreeRootDict(FormFieldContext document) {
        super(document);
    }

    public final void setRoot(StructTree root) {
        this.root = root;
    }

    @Override
    public final void write(Processor processor) throws Exception {
        // The tree is prepared first, so its state is ready when the base-class write follows.
        this.root.prepare(processor);
        super.write(processor);
    }

    @Override
    public final void write(PdfWriter writer) throws Exception {
        writer.beginDictionary();
        writer.writeKeyValue("/Type", "/StructTreeRoot");
        writer.writeIntKeyValue("/ParentTreeNextKey", this.root.nextParentKey());
        writer.writeKeyValue("/ParentTree", this.root.parentTreeRef());

        // The role map maps the custom Footnote, Endnote and Annotation types onto the standard
        // Note and Sect types.
        writer.writeKeyword("/RoleMap");
        writer.beginDictionary();
        writer.writeKeyValue("/Footnote", "/Note");
        writer.writeKeyValue("/Endnote", "/Note");
        writer.writeKeyValue("/Annotation", "/Sect");
        writer.endDictionary();

        // Kids are written inside this dictionary, before it is closed.
        this.writeKids(writer);
        writer.endDictionary();
    }
}
