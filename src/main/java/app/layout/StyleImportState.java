/*
 * Holds state shared while styles are imported: an element stack created up front, and a style set
 * and a document property store that stay null until set.
 */
package app.layout;

public final class StyleImportState {

    public IndexedValues elementStack = new IndexedValues();

    public StyleSet2 styleInfo;

    public PropertyStore documentInfo;

    public StyleImportState() {
    }

    public final IndexedValues getElementStack() {
        return elementStack;
    }

    public final PropertyStore getDocumentInfo() {
        return documentInfo;
    }

    public final void setDocumentInfo(PropertyStore source) {
        documentInfo = source;
    }

    public final void setStyleInfo(StyleSet2 value) {
        styleInfo = value;
    }

    public final StyleSet2 getStyleInfo() {
        return styleInfo;
    }
}
