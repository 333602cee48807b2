package app.layout;

/**
 * A diagram data model background (dgm:bg): a fill and an effect list. The fill starts as the
 * unset fill (type code 6), which the writer leaves out; the effect list starts null.
 */
public final class ContentHolder {
    public Element2 sheet = new DelegatingReader();
    public ElementMap2 owner;

    public final Element2 getSheet() {
        return this.sheet;
    }

    public final void setSheet(Element2 sheet) {
        this.sheet = sheet;
    }

    public final ElementMap2 getOwner() {
        return this.owner;
    }

    public final void setOwner(ElementMap2 owner) {
        this.owner = owner;
    }
}
