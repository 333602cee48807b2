/*
 * Holds a ParagraphList2 and an ElementList7, each created in the constructor and exposed through
 * getters, with public fields that can be replaced directly.
 */
package app.layout;

public final class SectionLayout extends IntValueHolder {
    public SectionLayout() {
        super(3);
        section = new ParagraphList2();
        columns = new ElementList7();
    }

    public final ParagraphList2 getSection() {
        return section;
    }

    public final ElementList7 getColumns() {
        return columns;
    }

    public ParagraphList2 section;
    public ElementList7 columns;
}
