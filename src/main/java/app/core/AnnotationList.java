package app.core;

import java.util.ArrayList;

/** The annotations of a page, written as the page's /Annots array of indirect references. */
public final class AnnotationList {
    public final ArrayList<FormElement> items = new ArrayList<FormElement>();

    public final void add(FormElement annotation) {
        this.items.add(annotation);
    }

    public final int size() {
        return this.items.size();
    }

    /** Writes "[12 0 R 15 0 R]", one reference per annotation in the order they were added. */
    public final void writeTo(PdfWriter writer) throws Exception {
        writer.writeRaw("[");
        for (int i = 0; i < this.items.size(); i++) {
            if (i > 0) {
                writer.space();
            }
            writer.writeRaw(this.items.get(i).getReference());
        }
        writer.writeRaw("]");
    }
}
