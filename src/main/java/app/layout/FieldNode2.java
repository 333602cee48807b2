package app.layout;

/**
 * Represents a field node in the document tree.
 */
public interface FieldNode2 extends IndexedObjectStore {

    /**
     * FieldSequenceBase copies getRunProperties() onto the quote runs it inserts, so quotes match
     * the field's formatting.
     */
    void setRun(TextProperties2 value);

    /**
     * Gets properties of the run at the specified position.
     *
     * @param index Position of the run
     * @return Text properties at the specified position
     */
    TextProperties2 getRun(int index);

    /**
     * Gets properties of this field's run.
     *
     * @return Properties of this field's run
     */
    TextProperties2 getRunProperties();

    /**
     * Gets the element that covers the field that the run belongs to.
     *
     * @return The element covering the field containing this node
     */
    DocumentElement getFieldRange();

    Document3 getOwner();

}
